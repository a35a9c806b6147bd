/*
 * Declares the platform services an application offers: its type, input, network access, named
 * preference storage, lifecycle listener registration, posting of runnables, orientation, exit and
 * tagged logging.
 */
package app.core;

public interface Application {

    /**
     * The platforms getType can report.
     */
    enum ApplicationType {
        Android, Desktop, HeadlessDesktop, Applet, WebGL, iOS
    }

    public ApplicationType getType();

    public Input getInput();

    public void addLifecycleListener(LifecycleListener listener);

    public void removeLifecycleListener(LifecycleListener listener);

    public Net getNet();

    /**
     * @param name the name of the preferences
     * @return the preferences by the specified name
     */
    public Storage getPreferences(String name);

    public void postRunnable(Runnable runnable);

    public void setRequestedOrientation(int orientation);

    public void exit();

    /** @return the {@link ApplicationListener} **/
    public ApplicationListener getApplicationListener();

    /**
     * Tagged logging at four levels. Error and one warning variant also take a Throwable.
     */
    public void logDebug(String tag, String message);
    public void logInfo(String tag, String message);
    public void logError(String tag, String message, Throwable exception);
    public void logWarn(String tag, String message);
    public void logWarn(String tag, String message, Throwable exception);
}
