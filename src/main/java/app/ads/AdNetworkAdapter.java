/*
 * Declares one ad network's interface: set-up, caching, showing, consent, deactivation and the
 * activity lifecycle calls.
 */
package app.ads;

import app.ads.api.Constants.AdNetwork;

/**
 * One network's ad unit; the manager finds it by getNetwork.
 */
public interface AdNetworkAdapter {
    void setUp(boolean rewarded);

    boolean isInterstitialReady();

    void setGdprConsent(boolean consent);

    void cacheInterstitial();

    void deactivate();

    AdNetwork getNetwork();

    /**
     * These bounds are checked against the device at activation, and a failing range drops the
     * adapter.
     */
    int getMinSdk();

    void showRewarded(String placement);

    void showInterstitial(String placement);

    int getMaxSdk();

    void cacheRewarded();

    void onDestroy();

    void onPause();

    void onResume();

    void onStart();

    void onStop();
}
