/*
 * Connects the Vungle ad SDK to the BaseAdHandler lifecycle for interstitial and rewarded ads.
 * prepare stores the auto-load choice and a timestamp. initAndLoad then picks placement ids
 * through adManager and calls Vungle.init, whose success callback marks each requested format
 * initialized and asks for a cache. The cache methods load ads once the SDK is up, and the show
 * methods play them, reporting start, shown, reward, failure and close back through the base
 * class. When the SDK is not initialized or init fails, reinitialize reruns initAndLoad, throttled
 * by isRetryDue through lastPrepareTime and lastInitTime.
 */
package app.ads.advar;

import app.ads.api.Constants;
import com.jalvono.common.advar.data.AdAppKey;
import com.jalvono.common.advar.data.AdPart;
import com.vungle.warren.AdConfig;
import com.vungle.warren.Vungle;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.VungleSettings;
import com.vungle.warren.error.VungleException;
import app.ads.handler.AdHandlerConfig;
import app.ads.handler.BaseAdHandler;

public class VungleAdapter extends BaseAdHandler {
    /**
     * Set by prepare; while lastInitTime is still -1, isRetryDue measures its 5 s window from this
     * stamp.
     */
    private long lastPrepareTime = -1;
    /**
     * Stays -1 until the first reinitialize; after that, isRetryDue waits 30 s from this stamp.
     */
    private long lastInitTime = -1;
    /**
     * Saved by prepare so later retries from callbacks and cache or show calls reinitialize with
     * the same choice; when false, rewarded is never set up.
     */
    private boolean autoLoad;
    /**
     * Filled by initAndLoad from pickAdPart and kept across calls; a null id means that format is
     * never cached or shown.
     */
    String interstitialPlacementId, rewardedPlacementId;
    @Deprecated
    boolean interstitialPrefetchDisabled;
    @Deprecated
    boolean rewardedPrefetchDisabled;

    public VungleAdapter(AdHandlerConfig handler) {
        super(handler);
    }

    // A new init attempt is allowed 5 s after prepare, later 30 s after the last attempt.
    private boolean isRetryDue() {
        if (lastInitTime < 0) {
            return System.currentTimeMillis() - lastPrepareTime > 5 * 1000;
        } else {
            return System.currentTimeMillis() - lastInitTime > 30 * 1000;
        }
    }

    /**
     * Only exception code 9 triggers reinitialize, and it does so without the isRetryDue throttle;
     * any other code does nothing, and exceptions from the retry are swallowed.
     */
    private void retryOnError(VungleException error) {
        try {
            if (error.getExceptionCode() == 9) {
                reinitialize(autoLoad);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns early unless an app key exists, at least one format still needs init, and the key's
     * min/max SDK range is supported. A format needs init when it is allowed and not yet marked
     * initialized; rewarded also needs autoLoad. Every exception is swallowed.
     */
    private void initAndLoad(boolean autoLoad) {
        try {
            final Constants.AdNetwork network = Constants.AdNetwork.VUNGLE;
            boolean interstitial = !isInterstitialInitialized(network) && isInterstitialAllowed(network);
            boolean rewarded = autoLoad && !isRewardedInitialized(network) && isRewardedAllowed(network);
            AdAppKey appKey = getEnvironment().getAppKey(network);
            if (appKey != null && (interstitial || rewarded)) {
                if (!getEnvironment().isSdkSupported(appKey.getMinSdk(), appKey.getMaxSdk(), true)) {
                    return;
                }
            } else {
                return;
            }
            if (interstitial) {
                AdPart placement = adManager.pickAdPart(getInterstitialPlacement(), network, null, 1, true, true, true);
                if (placement != null) {
                    interstitialPlacementId = placement.getId();
                    try {
                        // Boolean.parseBoolean gives true only for "true" in any letter case; null
                        // or any other text leaves prefetch enabled.
                        interstitialPrefetchDisabled = Boolean.parseBoolean(placement.getParam1());
                    } catch (Exception e) {
                        interstitialPrefetchDisabled = false;
                    }
                }
            }

            if (rewarded) {
                AdPart placement = adManager.pickAdPart(getRewardedPlacement(), network, null, 1, true, true, true);
                if (placement != null) {
                    rewardedPlacementId = placement.getId();
                    try {
                        rewardedPrefetchDisabled = Boolean.parseBoolean(placement.getParam1());
                    } catch (Exception e) {
                        rewardedPrefetchDisabled = false;
                    }
                }
            }
            // Ids from earlier calls are kept, so init can still run when pickAdPart found nothing
            // this time.
            if (interstitialPlacementId != null || rewardedPlacementId != null) {
                // Init is always requested with the Android ID opt-out set.
                VungleSettings initializationConfig = new VungleSettings.Builder().setAndroidIdOptOut(true).build();

                Vungle.init(appKey.getKey(), getContext().getApplicationContext(),
                        new InitCallback() {

                            @Override
                            public void onSuccess() {
                                // The consent sync runs before the cache requests below, so the
                                // SDK holds the current choice before any load.
                                if (isConsentRequired()) {
                                    loadIfConsented();
                                }

                                // interstitial and rewarded are the values captured in this call,
                                // so only the formats requested here are marked and cached.
                                if (interstitial) {
                                    markInterstitialInitialized(network);
                                    requestInterstitialCache(network);
                                }

                                if (rewarded) {
                                    markRewardedInitialized(network);
                                    requestRewardedCache(network);
                                }
                            }

                            @Override
                            public void onError(VungleException throwable) {
                                try {
                                    // Example: prepare at 0 s and init fails at 2 s, so there is
                                    // no retry (the 5 s window has not passed). A failure at 6 s
                                    // retries and stamps lastInitTime, so a further failure at 10
                                    // s is ignored until 36 s have passed.
                                    if (isRetryDue()) {
                                        reinitialize(autoLoad);
                                    }
                                } catch (Exception ignored) {
                                }
                            }

                            @Override
                            public void onAutoCacheAdAvailable(String placementId) {

                            }
                        }, initializationConfig);
            }
        } catch (Exception ignored) {
        }
    }

    // True when the consent stored in the SDK disagrees with the current choice.
    private boolean isConsentValid() {
        try {
            Vungle.Consent consent = Vungle.getConsentStatus();
            boolean isEuTraffic = isNonPersonalized();
            // A null stored consent counts as a mismatch only when isNonPersonalized is true; an
            // exception gives false, so no update is sent.
            return (isEuTraffic && (consent == Vungle.Consent.OPTED_IN || consent == null)) || (!isEuTraffic && consent == Vungle.Consent.OPTED_OUT);
        } catch (Exception ignored) {
        }
        return false;
    }

    private void reinitialize(boolean autoLoad) {
        // The stamp is set before the retry, so isRetryDue blocks further attempts for 30 s even
        // if this one fails at once.
        lastInitTime = System.currentTimeMillis();
        // Clearing both flags lets initAndLoad treat each allowed format as needing init again.
        clearInterstitialInitialized(getNetwork());
        clearRewardedInitialized(getNetwork());
        initAndLoad(autoLoad);
    }

    private void loadIfConsented() {
        if (isConsentValid()) {
            // A true from isNonPersonalized is sent as opted out and false as opted in, the same
            // mapping isConsentValid checks against.
            updateConsent(isNonPersonalized());
        }
    }

    @Override
    public void prepare(boolean autoLoad) {
        // Both fields must be set before initAndLoad, since retries from its callbacks read them.
        this.autoLoad = autoLoad;
        lastPrepareTime = System.currentTimeMillis();
        initAndLoad(autoLoad);
    }

    @Override
    public boolean isInterstitialReady() {
        try {
            // Short-circuit order keeps canPlayAd from being called with a null id; any exception
            // counts as not ready.
            return Vungle.isInitialized() && interstitialPlacementId != null && Vungle.canPlayAd(interstitialPlacementId);
        } catch (Exception ignored) {
        }
        return false;
    }

    @Override
    public void cacheInterstitial() {
        if (Vungle.isInitialized()) {
            // The load callbacks are empty, so the result is not reported here; readiness is
            // checked later through canPlayAd.
            if (!interstitialPrefetchDisabled && interstitialPlacementId != null)
                Vungle.loadAd(interstitialPlacementId, new LoadAdCallback() {
                    @Override
                    public void onAdLoad(String placementId) {

                    }

                    @Override
                    public void onError(String placementId, VungleException throwable) {

                    }
                });
        } else {
            // The SDK is not up, so init is retried instead of loading, at most as often as
            // isRetryDue allows.
            try {
                if (isRetryDue()) {
                    reinitialize(autoLoad);
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void showRewarded(String zoneId) {
        if (Vungle.isInitialized() && rewardedPlacementId != null) {
            // When the SDK is initialized and an id exists but nothing is playable, the request
            // fails and a new cache is requested.
            if (Vungle.canPlayAd(rewardedPlacementId)) {
                onRewardedShowStarted(getNetwork());

                final AdConfig config = new AdConfig();
                // The rewarded and interstitial configs differ only in the muted flag.
                config.setMuted(false);
                config.setBackButtonImmediatelyEnabled(false);
                Vungle.playAd(rewardedPlacementId, config, new PlayAdCallback() {

                    @Override
                    public void onAdRewarded(String placementId) {
                        onRewardEarned(getNetwork(), true);
                    }

                    @Override
                    public void onAdViewed(String placementId) {
                        onRewardedShown(getNetwork());
                    }

                    @Override
                    public void onError(String placementId, VungleException throwable) {
                        // retryOnError runs first; onRewardedFailed is then sent only if
                        // isRewardedShowPending returns true for this network.
                        retryOnError(throwable);
                        if (isRewardedShowPending(getNetwork())) {
                            onRewardedFailed(getNetwork());
                        }
                    }

                    @Override
                    public void onAdEnd(String placementId) {
                        // A close is recorded only when the recorder holds a last type; either way
                        // the close is reported, and a new ad is cached for the next show.
                        if (getRewardedRecorder().getLastType() != null) {
                            getRewardedRecorder().recordClose(getNetwork(), null, null);
                        }
                        onRewardedClosed(getNetwork());
                        requestRewardedCache(getNetwork());
                    }

                    @Override
                    public void c(String placementId) {

                    }


                    @Override
                    public void d(String placementId) {

                    }

                    @Override
                    public void onAdEnd(String placementId, boolean completed, boolean clicked) {

                    }

                    @Override
                    public void g(String placementId) {

                    }

                    @Override
                    public void onAdStart(String placementId) {

                    }
                });
                return;
            }
            onRewardedFailed(getNetwork());
            requestRewardedCache(getNetwork());
            return;
        }
        // This point is reached when the SDK is not initialized or no rewarded id was picked; init
        // is retried only in the first case, and the show always fails.
        try {
            if (!Vungle.isInitialized()) {
                if (isRetryDue()) {
                    reinitialize(autoLoad);
                }
            }
        } catch (Exception ignored) {
        }

        onRewardedFailed(getNetwork());
    }

    @Override
    public void showInterstitial(String zoneId) {
        if (Vungle.isInitialized() && interstitialPlacementId != null) {
            // When the SDK is initialized but nothing is playable for the id, the show fails below
            // and a new cache is requested.
            if (Vungle.canPlayAd(interstitialPlacementId)) {
                onInterstitialShowStarted(getNetwork());

                final AdConfig config = new AdConfig();
                config.setMuted(true);
                config.setBackButtonImmediatelyEnabled(false);
                Vungle.playAd(interstitialPlacementId, config, new PlayAdCallback() {
                    @Override
                    public void onAdRewarded(String placementId) {
                    }

                    @Override
                    public void onAdViewed(String placementId) {
                        onInterstitialShown(getNetwork());
                    }

                    @Override
                    public void onError(String placementId, VungleException throwable) {
                        // onInterstitialFailed is sent only if isInterstitialShowPending returns
                        // true after the retry check.
                        retryOnError(throwable);
                        if (isInterstitialShowPending(getNetwork())) {
                            onInterstitialFailed(getNetwork());
                        }
                    }

                    @Override
                    public void onAdEnd(String placementId) {
                        // The close is recorded only when the recorder holds a last type; a fresh
                        // cache is always requested after the close.
                        if (getInterstitialRecorder().getLastType() != null) {
                            getInterstitialRecorder().recordClose(getNetwork(), null, null);
                        }
                        onInterstitialClosed(getNetwork());
                        requestInterstitialCache(getNetwork());
                    }

                    @Override
                    public void c(String placementId) {

                    }

                    @Override
                    public void d(String placementId) {

                    }

                    @Override
                    public void onAdEnd(String placementId, boolean completed, boolean clicked) {

                    }

                    @Override
                    public void g(String placementId) {

                    }

                    @Override
                    public void onAdStart(String placementId) {

                    }
                });
                return;
            }
            onInterstitialFailed(getNetwork());
            requestInterstitialCache(getNetwork());
            return;
        }
        // Init is retried only when the SDK itself is not initialized; a missing id just fails the
        // show.
        try {
            if (!Vungle.isInitialized()) {
                if (isRetryDue()) {
                    reinitialize(autoLoad);
                }
            }
        } catch (Exception ignored) {
        }

        onInterstitialFailed(getNetwork());
    }

    @Override
    public void cacheRewarded() {
        if (Vungle.isInitialized()) {
            // Skipped when param1 disabled prefetch or no id was picked; load results are not
            // handled.
            if (!rewardedPrefetchDisabled && rewardedPlacementId != null)
                Vungle.loadAd(rewardedPlacementId, new LoadAdCallback() {
                    @Override
                    public void onAdLoad(String placementId) {

                    }

                    @Override
                    public void onError(String placementId, VungleException throwable) {

                    }
                });
        } else {
            try {
                if (isRetryDue()) {
                    reinitialize(autoLoad);
                }
            } catch (Exception ignored) {
            }
        }
    }

    public void updateConsent(boolean confirmed) {
        try {
            // confirmed true maps to OPTED_OUT and false to OPTED_IN, sent with a fixed version
            // string; exceptions are swallowed.
            Vungle.updateConsentStatus(confirmed ? Vungle.Consent.OPTED_OUT : Vungle.Consent.OPTED_IN, "1.0.0");
        } catch (Exception ignored) {
        }
    }

    @Override
    public void setGdprConsent(boolean confirmed) {
        updateConsent(confirmed);
    }

    @Override
    public Constants.AdNetwork getNetwork() {
        // This is the same constant initAndLoad uses, so reinitialize clears the flags that
        // onSuccess marks.
        return Constants.AdNetwork.VUNGLE;
    }

    @Override
    public int getMinSdk() {
        return 21;
    }

}
