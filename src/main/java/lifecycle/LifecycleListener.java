/*
 * One callback for each of the seven Android activity lifecycle stages.
 */
package lifecycle;

/**
 * Follows the activity's lifecycle.
 */
public interface LifecycleListener {
    void onCreate();

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
