/*
 * Callbacks for an application's creation, per-frame render, pause, resume, resize and disposal.
 */
package app.core;

public interface ApplicationListener {
    public void create();
    public void dispose();
    public void render();

    public void pause();
    public void resume();

    public void resize(int width, int height);
}
