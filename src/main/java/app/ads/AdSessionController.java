package app.ads;

import app.ads.api.Constants.AdPlacement;

/**
 * initRewarded takes the placement plus a sink, a recorder and a listener; setHandler links it to
 * a lifecycle manager.
 */
public interface AdSessionController extends AdEnvironmentAware {
    void startInterstitial(events.DialogEventListener listener);

    boolean isActive();

    void initRewarded(AdPlacement placement, AdEventSink eventSink, AdRecorder recorder, AdEventListener listener);

    void startRewarded(int rewardId);

    void setHandler(AdLifecycleManager manager);

    void onDestroy();

    void onPause();

    void onResume();

    void onStart();

    void onStop();
}
