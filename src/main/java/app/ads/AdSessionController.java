package app.ads;

import app.ads.api.Constants.AdPlacement;

/**
 * startSession takes the placement plus a sink, a recorder and a listener; setHandler links it to
 * a lifecycle manager.
 */
public interface AdSessionController extends AdEnvironmentAware {
    void setListener(events.DialogEventListener listener);

    boolean isActive();

    void startSession(AdPlacement placement, AdEventSink eventSink, AdRecorder recorder, AdEventListener listener);

    void setLimit(int limit);

    void setHandler(AdLifecycleManager manager);

    void onDestroy();

    void onPause();

    void onResume();

    void onStart();

    void onStop();
}
