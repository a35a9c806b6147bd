/*
 * Receives an application's pause, resume and dispose notifications.
 */
package app.core;

public interface LifecycleListener {
	public void dispose();

	public void pause();

	public void resume();
}
