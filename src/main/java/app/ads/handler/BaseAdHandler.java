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
        return adManager.getBlockManager();
    }

    protected AdEnvironment getAppKeyProvider() {
        return adManager.getBlockManager();
    }

    protected AdEnvironment getAdManager() {
        return adManager.getBlockManager();
    }

    protected boolean isInCooldown(AdNetwork type) {
        return adManager.isTypeCached(type);
    }

    protected boolean isReadyToLoad(AdNetwork type) {
        return adManager.isInterstitialAllowed(type);
    }

    protected boolean isBlocked(AdNetwork type) {
        return adManager.isTypeAvailable(type);
    }

    protected boolean isAllowed(AdNetwork type) {
        return adManager.isRewardedAllowed(type);
    }

    protected void onInterstitialInitialized(AdNetwork type) {
        adManager.onTypeShown(type);
    }

    protected void onRewardedInitialized(AdNetwork type) {
        adManager.onTypeClicked(type);
    }

    protected void notifyInitStarted(AdNetwork type) {
        adManager.isPreloaded(type);
    }

    protected void notifyInitRequested(AdNetwork type) {
        adManager.notifyCompleted(type);
    }

    protected void onInterstitialLoadRequested(AdNetwork type) {
        adManager.notifyStarted(type);
    }

    protected void onRewardedLoadRequested(AdNetwork type) {
        adManager.notifyResumed(type);
    }

    protected void onInterstitialShowStarted(AdNetwork type) {
        adManager.onTypeRequested(type);
    }

    protected void onRewardedShowStarted(AdNetwork type) {
        adManager.onTypeClosed(type);
    }

    protected boolean shouldRetryInterstitial(AdNetwork type) {
        return adManager.isTypeReady(type);
    }

    protected boolean shouldRetryRewarded(AdNetwork type) {
        return adManager.notifyClicked(type);
    }

    protected void onInterstitialShowFailed(AdNetwork type) {
        adManager.onTypeSkipped(type);
    }

    protected void onRewardedShowFailed(AdNetwork type) {
        adManager.notifySkipped(type);
    }

    protected void onInterstitialShown(AdNetwork type) {
        adManager.onTypeLoaded(type);
    }

    protected void onInterstitialClosed(AdNetwork type) {
        adManager.onTypeFailed(type);
    }

    protected void onRewardedShown(AdNetwork type) {
        adManager.onTypeError(type);
    }

    protected void onRewardedClosed(AdNetwork type) {
        adManager.onTypeDismissed(type);
    }

    protected void grantReward(AdNetwork type, boolean completed) {
        adManager.reportAdEvent(type, completed);
    }

    protected void onRewardEarned(AdNetwork type, boolean completed) {
        adManager.reportAdEvent(type, completed);
    }

    protected AdRecorder getInterstitialCallback() {
        return adManager.getHostRecorder();
    }

    protected AdRecorder getInterstitialListener() {
        return adManager.getHostRecorder();
    }

    protected AdRecorder getRewardedCallback() {
        return adManager.getStatRecorder();
    }

    protected AdRecorder getRewardedListener() {
        return adManager.getStatRecorder();
    }

    protected AdPlacement getInterstitialParts() {
        return adManager.getCurrentType();
    }

    protected AdPlacement getInterstitialSettings() {
        return adManager.getCurrentType();
    }

    protected AdPlacement getInterstitialZones() {
        return adManager.getCurrentType();
    }

    protected AdPlacement getRewardedParts() {
        return adManager.getSessionType();
    }

    protected AdPlacement getRewardedSettings() {
        return adManager.getSessionType();
    }

    protected AdPlacement getRewardedZones() {
        return adManager.getSessionType();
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
