/*
 * Gives each network adapter a shared base around the AdHandlerConfig it is built with. The
 * controller's setUp call is split into onConsentUpdated, then prepare. The lifecycle callbacks
 * default to doing nothing and both SDK bounds default to 0. A set of protected helpers forward
 * each status query, state flag and event straight to the controller. Subclasses supply only the
 * network-specific work (consent, caching, showing, readiness) and use the helpers to read and
 * change the interstitial and rewarded state the controller keeps for each network type. All
 * adapters built with the same controller read and write that same state.
 */
package app.ads.handler;

import android.app.Activity;

import app.ads.AdEnvironment;
import app.ads.AdNetworkAdapter;
import app.ads.AdRecorder;
import app.ads.api.Constants.AdNetwork;
import app.ads.api.Constants.AdPlacement;

/**
 * Base of the network adapters: splits the controller's set-up call into consent and prepare, and
 * maps the adapter's calls onto the mediation controller, one method for each.
 */
public abstract class BaseAdHandler implements AdNetworkAdapter {
    /**
     * The controller that every helper below forwards to. It is set once in the constructor and
     * never checked for null, so a null config throws on the first forwarded call or on
     * getContext.
     */
    protected AdHandlerConfig adManager;
    /**
     * Holds the flag that setUp last passed through onConsentUpdated. A subclass that overrides
     * onConsentUpdated without calling super leaves it unchanged.
     */
    protected boolean gdprConsent;

    public BaseAdHandler(AdHandlerConfig config) {
        this.adManager = config;
    }

    public abstract AdNetwork getNetwork();

    public abstract void setGdprConsent(boolean value);

    public abstract void cacheInterstitial();

    public abstract void cacheRewarded();

    public abstract void showInterstitial(String placement);

    public abstract void showRewarded(String placement);

    public abstract boolean isInterstitialReady();

    /**
     * Sets the network up; rewarded video too when the flag is true.
     */
    public void onConsentUpdated(boolean rewarded) {
        gdprConsent = rewarded;
    }

    /**
     * Empty hook that setUp runs right after onConsentUpdated, with the same flag. Subclasses
     * override it for their own set-up.
     */
    public void prepare(boolean rewarded) {
    }

    /**
     * Goes through the controller's host on every call, so it returns whatever activity the host
     * holds at that moment rather than one captured at construction.
     */
    public Activity getContext() {
        return adManager.getHost().getActivity();
    }

    @Override
    public void setUp(boolean rewarded) {
        // The order matters: the flag is stored before prepare runs, so an override of prepare can
        // already read gdprConsent.
        onConsentUpdated(rewarded);
        prepare(rewarded);
    }

    /**
     * deactivate and the lifecycle callbacks below do nothing by default, so an adapter overrides
     * only those its SDK needs.
     */
    @Override
    public void deactivate() {
    }

    @Override
    public int getMinSdk() {
        return 0;
    }

    @Override
    public int getMaxSdk() {
        return 0;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    /**
     * From here on each helper is a one-line forward to the controller, passing the network type
     * through unchanged; an adapter normally passes its own getNetwork value.
     */
    protected AdEnvironment getEnvironment() {
        return adManager.getEnvironment();
    }

    protected boolean isInterstitialInitialized(AdNetwork type) {
        return adManager.isInterstitialInitialized(type);
    }

    protected boolean isInterstitialAllowed(AdNetwork type) {
        return adManager.isInterstitialAllowed(type);
    }

    protected boolean isRewardedInitialized(AdNetwork type) {
        return adManager.isRewardedInitialized(type);
    }

    protected boolean isRewardedAllowed(AdNetwork type) {
        return adManager.isRewardedAllowed(type);
    }

    protected void markInterstitialInitialized(AdNetwork type) {
        adManager.markInterstitialInitialized(type);
    }

    protected void markRewardedInitialized(AdNetwork type) {
        adManager.markRewardedInitialized(type);
    }

    protected void clearInterstitialInitialized(AdNetwork type) {
        adManager.clearInterstitialInitialized(type);
    }

    protected void clearRewardedInitialized(AdNetwork type) {
        adManager.clearRewardedInitialized(type);
    }

    protected void requestInterstitialCache(AdNetwork type) {
        adManager.requestInterstitialCache(type);
    }

    protected void requestRewardedCache(AdNetwork type) {
        adManager.requestRewardedCache(type);
    }

    protected void onInterstitialShowStarted(AdNetwork type) {
        adManager.onInterstitialShowStarted(type);
    }

    protected void onRewardedShowStarted(AdNetwork type) {
        adManager.onRewardedShowStarted(type);
    }

    protected boolean isInterstitialShowPending(AdNetwork type) {
        return adManager.isInterstitialShowPending(type);
    }

    protected boolean isRewardedShowPending(AdNetwork type) {
        return adManager.isRewardedShowPending(type);
    }

    protected void onInterstitialFailed(AdNetwork type) {
        adManager.onInterstitialFailed(type);
    }

    protected void onRewardedFailed(AdNetwork type) {
        adManager.onRewardedFailed(type);
    }

    protected void onInterstitialShown(AdNetwork type) {
        adManager.onInterstitialShown(type);
    }

    protected void onInterstitialClosed(AdNetwork type) {
        adManager.onInterstitialClosed(type);
    }

    protected void onRewardedShown(AdNetwork type) {
        adManager.onRewardedShown(type);
    }

    protected void onRewardedClosed(AdNetwork type) {
        adManager.onRewardedClosed(type);
    }

    /**
     * Nothing is recorded here: the call goes to the controller's reportAdEvent with completed
     * passed on as its flag.
     */
    protected void onRewardEarned(AdNetwork type, boolean completed) {
        adManager.reportAdEvent(type, completed);
    }

    protected AdRecorder getInterstitialRecorder() {
        return adManager.getInterstitialRecorder();
    }

    protected AdRecorder getRewardedRecorder() {
        return adManager.getRewardedRecorder();
    }

    protected AdPlacement getInterstitialPlacement() {
        return adManager.getInterstitialPlacement();
    }

    protected AdPlacement getRewardedPlacement() {
        return adManager.getRewardedPlacement();
    }

    protected boolean isConsentRequired() {
        return adManager.hasConnection();
    }

    protected boolean isNonPersonalized() {
        return adManager.canShowAds();
    }
}
