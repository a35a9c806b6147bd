package app.ads.handler;

import android.app.Activity;

import app.ads.AdEnvironment;
import app.ads.AdNetworkAdapter;
import app.ads.AdRecorder;
import app.ads.api.Constants.AdNetwork;
import app.ads.api.Constants.AdPlacement;

/**
 * Base of the network adapters: maps the controller's calls onto the adapter's set-up, consent,
 * cache and show, and the adapter's calls onto the mediation controller, one method for each.
 */
public abstract class BaseAdHandler implements AdNetworkAdapter {
    protected AdHandlerConfig adManager;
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

    public void prepare(boolean rewarded) {
    }

    public Activity getContext() {
        return adManager.getHost().getActivity();
    }

    @Override
    public void setMuted(boolean rewarded) {
        onConsentUpdated(rewarded);
        prepare(rewarded);
    }

    @Override
    public boolean isReady() {
        return isInterstitialReady();
    }

    @Override
    public void setForeground(boolean consent) {
        setGdprConsent(consent);
    }

    @Override
    public void play() {
        cacheInterstitial();
    }

    @Override
    public void stop() {
        cacheRewarded();
    }

    @Override
    public void setTag(String placement) {
        showInterstitial(placement);
    }

    @Override
    public void setPlacement(String placement) {
        showRewarded(placement);
    }

    @Override
    public void deactivate() {
    }

    @Override
    public AdNetwork getType() {
        return getNetwork();
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public int getState() {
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

    protected AdEnvironment getManager() {
        return adManager.getEnvironment();
    }

    protected AdEnvironment getAppKeyProvider() {
        return adManager.getEnvironment();
    }

    protected AdEnvironment getAdManager() {
        return adManager.getEnvironment();
    }

    protected boolean isInCooldown(AdNetwork type) {
        return adManager.isInterstitialInitialized(type);
    }

    protected boolean isReadyToLoad(AdNetwork type) {
        return adManager.isInterstitialAllowed(type);
    }

    protected boolean isBlocked(AdNetwork type) {
        return adManager.isRewardedInitialized(type);
    }

    protected boolean isAllowed(AdNetwork type) {
        return adManager.isRewardedAllowed(type);
    }

    protected void onInterstitialInitialized(AdNetwork type) {
        adManager.markInterstitialInitialized(type);
    }

    protected void onRewardedInitialized(AdNetwork type) {
        adManager.markRewardedInitialized(type);
    }

    protected void notifyInitStarted(AdNetwork type) {
        adManager.clearInterstitialInitialized(type);
    }

    protected void notifyInitRequested(AdNetwork type) {
        adManager.clearRewardedInitialized(type);
    }

    protected void onInterstitialLoadRequested(AdNetwork type) {
        adManager.requestInterstitialCache(type);
    }

    protected void onRewardedLoadRequested(AdNetwork type) {
        adManager.requestRewardedCache(type);
    }

    protected void onInterstitialShowStarted(AdNetwork type) {
        adManager.onInterstitialShowStarted(type);
    }

    protected void onRewardedShowStarted(AdNetwork type) {
        adManager.onRewardedShowStarted(type);
    }

    protected boolean shouldRetryInterstitial(AdNetwork type) {
        return adManager.isInterstitialShowPending(type);
    }

    protected boolean shouldRetryRewarded(AdNetwork type) {
        return adManager.isRewardedShowPending(type);
    }

    protected void onInterstitialShowFailed(AdNetwork type) {
        adManager.onInterstitialFailed(type);
    }

    protected void onRewardedShowFailed(AdNetwork type) {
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

    protected void grantReward(AdNetwork type, boolean completed) {
        adManager.reportAdEvent(type, completed);
    }

    protected void onRewardEarned(AdNetwork type, boolean completed) {
        adManager.reportAdEvent(type, completed);
    }

    protected AdRecorder getInterstitialCallback() {
        return adManager.getInterstitialRecorder();
    }

    protected AdRecorder getInterstitialListener() {
        return adManager.getInterstitialRecorder();
    }

    protected AdRecorder getRewardedCallback() {
        return adManager.getRewardedRecorder();
    }

    protected AdRecorder getRewardedListener() {
        return adManager.getRewardedRecorder();
    }

    protected AdPlacement getInterstitialParts() {
        return adManager.getInterstitialPlacement();
    }

    protected AdPlacement getInterstitialSettings() {
        return adManager.getInterstitialPlacement();
    }

    protected AdPlacement getInterstitialZones() {
        return adManager.getInterstitialPlacement();
    }

    protected AdPlacement getRewardedParts() {
        return adManager.getRewardedPlacement();
    }

    protected AdPlacement getRewardedSettings() {
        return adManager.getRewardedPlacement();
    }

    protected AdPlacement getRewardedZones() {
        return adManager.getRewardedPlacement();
    }

    protected boolean isConsentRequired() {
        return adManager.hasConnection();
    }

    protected boolean needsGdprUpdate() {
        return adManager.hasConnection();
    }

    protected boolean isConsentEnabled() {
        return adManager.hasConnection();
    }

    protected boolean isNonPersonalized() {
        return adManager.canShowAds();
    }

    protected boolean hasGdprConsent() {
        return adManager.canShowAds();
    }

    protected boolean isConsentDenied() {
        return adManager.canShowAds();
    }
}
