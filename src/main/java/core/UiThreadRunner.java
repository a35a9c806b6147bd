package core;

/**
 * Runs work on the Android main thread.
 */
public interface UiThreadRunner {
    /**
     * Hands the runnable to the Android main thread to run there.
     */
    void runOnUi(Runnable runnable);
}
