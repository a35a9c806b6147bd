package app.ads;

/**
 * Reports availability, pause state and the app name.
 */
public interface AdStateProvider {
    boolean isAvailable();

    boolean isPaused();

    String getAppName();
}
