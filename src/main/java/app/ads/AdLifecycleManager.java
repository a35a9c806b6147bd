/*
 * Declares the ad lifecycle: set-up, caching, showing with a result code, per-type permission
 * checks, reset and the activity lifecycle calls.
 */
package app.ads;

import app.ads.api.Constants.AdNetwork;

import java.util.Set;

/**
 * The lifecycle calls go to every adapter; showRewarded and showInterstitial return a ResultCode.
 */
public interface AdLifecycleManager {
    void initAds(boolean withRewarded);

    boolean isAnyInterstitialReady();

    void cacheInterstitial(AdNetwork adType);

    ResultCode showRewarded(AdNetwork adType, String placement);

    boolean isRewardedAllowed(AdNetwork adType);

    ResultCode showInterstitial(AdNetwork adType, String placement);

    void cacheRewarded(AdNetwork adType);

    void resetAds();

    Set<AdNetwork> getEnabledTypes();

    boolean isInterstitialAllowed(AdNetwork adType);

    Set<AdNetwork> getActivatedTypes();

    void onDestroy();

    void onPause();

    void onResume();

    void onStart();

    void onStop();

    /**
     * In BaseAdManager, NOT_SUPPORTED means the type is not allowed, and NOT_IMPLEMENTED means it
     * is allowed but no adapter matches it.
     */
    enum ResultCode {
        OK, NOT_SUPPORTED, NOT_IMPLEMENTED
    }
}
