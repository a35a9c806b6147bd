/*
 * Connects the app's ad handler framework to Google Mobile Ads interstitial and rewarded video
 * ads. prepare posts loadAds to the environment's task runner. loadAds initializes the SDK with
 * the network's app key when the device API level fits, picks an ad part per type, creates each ad
 * object once, requests a cache and marks the type initialized. cacheInterstitial and
 * cacheRewarded build an AdRequest and post the actual load to the same task runner. The two inner
 * listeners turn SDK callbacks into the base class hooks for shown, closed, failed and rewarded.
 * The show methods call show when an ad is loaded and otherwise report failure and ask for a new
 * load.
 */
package app.ads.advar;

import android.os.Bundle;

import app.ads.api.Constants;
import app.ads.handler.AdHandlerConfig;
import app.ads.handler.BaseAdHandler;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.jalvono.common.advar.data.AdAppKey;
import com.jalvono.common.advar.data.AdPart;
import com.jalvono.common.advar.data.AdRewardedVideoPart;

public class AdMobHandler extends BaseAdHandler {

    /**
     * Created once in loadAds from the SDK's shared rewarded instance, and only on a forced
     * prepare; null until then.
     */
    private RewardedVideoAd rewardedVideoAd;
    /**
     * The picked part whose id is the ad unit passed to every rewarded load; it is set in the same
     * step as rewardedVideoAd.
     */
    private AdRewardedVideoPart rewardedPart;
    /**
     * Created once in loadAds with the picked part's ad unit id; null before that, which
     * cacheInterstitial and isInterstitialReady check for.
     */
    private InterstitialAd interstitialAd;

    /**
     * Wall-clock millis when showInterstitial first found a load still running; null when no
     * running load is being timed.
     */
    private Long loadStartTime = null;

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public Constants.AdNetwork getNetwork() {
        return Constants.AdNetwork.ADMOB;
    }

    /**
     * Forwards rewarded SDK callbacks to the handler, tagged with the network given at
     * construction (getNetwork() in loadAds).
     */
    class RewardedListener implements RewardedVideoAdListener {

        Constants.AdNetwork adType = null;

        public RewardedListener(Constants.AdNetwork adType)
        {
            this.adType = adType;
        }

        Constants.AdNetwork getAdType()
        {
            return adType;
        }

        @Override
        public void onRewardedVideoAdLoaded() {

        }

        @Override
        public void onRewardedVideoAdOpened() {

        }

        @Override
        public void onRewardedVideoStarted() {
            // For rewarded ads, video start rather than ad opened counts as shown.
            AdMobHandler.this.onRewardedShown(getAdType());
        }

        @Override
        public void onRewardedVideoAdClosed() {
            // Records the close and notifies listeners before asking for a new cache, so the next
            // show has a fresh ad to load.
            AdMobHandler.this.getRewardedRecorder().recordClose(getAdType(), null, null);
            AdMobHandler.this.onRewardedClosed(getAdType());
            AdMobHandler.this.requestRewardedCache(getAdType());
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            // A load failure is reported only while a show is waiting on it; failures of
            // background caching pass silently.
            if (AdMobHandler.this.isRewardedShowPending(getAdType()))
            {
                AdMobHandler.this.onRewardedFailed(getAdType());
            }
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            // The RewardItem's amount and type are not read; any reward callback counts as earned.
            AdMobHandler.this.onRewardEarned(getAdType(), true);
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {

        }

        @Override
        public void onRewardedVideoCompleted() {

        }
    }

    /**
     * Forwards interstitial SDK callbacks to the handler, tagged with the network given at
     * construction.
     */
    class InterstitialListener extends AdListener {

        Constants.AdNetwork adType = null;

        public InterstitialListener(Constants.AdNetwork adType)
        {
            this.adType = adType;
        }

        Constants.AdNetwork getAdType()
        {
            return adType;
        }

        @Override
        public void onAdClosed() {
            // Same order as the rewarded close: record, notify, then request a new cache.
            AdMobHandler.this.getInterstitialRecorder().recordClose(getAdType(), null, null);
            AdMobHandler.this.onInterstitialClosed(getAdType());
            AdMobHandler.this.requestInterstitialCache(getAdType());
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // As with rewarded ads, failure is reported only if a show is pending.
            if (AdMobHandler.this.isInterstitialShowPending(getAdType()))
            {
                AdMobHandler.this.onInterstitialFailed(getAdType());
            }
        }

        @Override
        public void onAdLeftApplication() {

        }

        @Override
        public void onAdOpened() {
            // For interstitials, ad opened counts as shown.
            AdMobHandler.this.onInterstitialShown(getAdType());
        }

        @Override
        public void onAdLoaded() {

        }
    }

    public AdMobHandler(AdHandlerConfig config) {
        super(config);
    }

    /**
     * Runs on the task runner through prepare; any exception ends setup silently.
     */
    private void loadAds(boolean force)
    {
        try
        {
            Constants.AdNetwork adType = getNetwork();
            // Each type is set up at most once per handler: after markInterstitialInitialized or
            // markRewardedInitialized, later prepare calls skip it.
            boolean activeInterstitial = !isInterstitialInitialized(adType) && isInterstitialAllowed(adType);
            // Rewarded video is only set up when forced.
            boolean activeRV = force && !isRewardedInitialized(adType) && isRewardedAllowed(adType);
            // Starts true, so when there is no app key the SDK is not initialized here, yet ad
            // objects are still set up below.
            boolean sdkSupported = true;

            if (activeInterstitial || activeRV) {
                AdAppKey adAppKey = getEnvironment().getAppKey(adType);
                if (adAppKey != null) {
                    // The min and max API levels come from the app key; isSdkSupported treats a
                    // bound of zero or less as open.
                    sdkSupported = getEnvironment().isSdkSupported(adAppKey.getMinSdk(), adAppKey.getMaxSdk(), true);
                    if (sdkSupported) {
                        // MobileAds.initialize is called only with a non-blank key.
                        if (adAppKey.getKey() != null && !adAppKey.getKey().trim().isEmpty()) {
                            MobileAds.initialize(getContext(), adAppKey.getKey());
                        }
                    }
                }
            }

            if (sdkSupported)
            {
                if (activeInterstitial) {
                    // If no part is picked the type stays uninitialized, so a later prepare tries
                    // again.
                    AdPart adPart = adManager.pickAdPart(getInterstitialPlacement(), adType, null, 1, true, true, true);
                    if (adPart != null) {
                        // Keeps one InterstitialAd even if setup runs again; its ad unit id stays
                        // the one first picked.
                        if (interstitialAd == null) {
                            interstitialAd = new InterstitialAd(getContext());
                            interstitialAd.setAdUnitId(adPart.getId());
                            interstitialAd.setAdListener(new InterstitialListener(adType));
                        }
                        requestInterstitialCache(adType);
                        markInterstitialInitialized(adType);
                    }
                }

                // Rewarded video
                if (activeRV) {
                    AdPart adPart = adManager.pickAdPart(getRewardedPlacement(), adType, null, 1, true, true, true);
                    // A picked part that is not an AdRewardedVideoPart is ignored and the type
                    // stays uninitialized.
                    if (adPart != null && adPart instanceof AdRewardedVideoPart) {
                        if (rewardedVideoAd == null) {
                            // Set only together with the ad instance, so a later pick never
                            // changes the ad unit used by cacheRewarded.
                            rewardedPart = (AdRewardedVideoPart) adPart;
                            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getContext());

                            RewardedVideoAdListener listener = new RewardedListener(adType);
                            rewardedVideoAd.setRewardedVideoAdListener(listener);

                        }
                        requestRewardedCache(adType);
                        markRewardedInitialized(adType);
                    }
                }

            }
        }
        catch (Exception e) {}
    }


    @Override
    public void cacheInterstitial() {
        // Does nothing before loadAds has created the interstitial.
        if (interstitialAd != null) {
            AdRequest adRequest = null;
            // Example: consent required and non-personalized chosen gives a request with "npa" set
            // to "1" (non-personalized ads); any other case falls through to a plain request.
            if (isConsentRequired())
            {
                if (isNonPersonalized())
                {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                }
            }

            if (adRequest == null) {
                adRequest = new AdRequest.Builder().build();
            }
            try {
                final AdRequest toLoad = adRequest;
                // The load runs on the task runner, not the caller's thread; errors from posting
                // or loading are swallowed.
                getEnvironment().getTaskRunner().post(new Runnable() {
                    @Override
                    public void run()
                    {
                        try {
                            interstitialAd.loadAd(toLoad);
                        } catch (Exception e) {

                        }
                    }
                });

            } catch (Exception e){}
        }
    }

    @Override
    public void showRewarded(String placementId) {
        // When nothing is loaded, the failure is reported at once and a new cache is requested for
        // a later call.
        if (rewardedVideoAd.isLoaded())
        {
            onRewardedShowStarted(getNetwork());
            rewardedVideoAd.show();
        }
        else
        {
            onRewardedFailed(getNetwork());
            requestRewardedCache(getNetwork());
        }
    }

    @Override
    public void cacheRewarded() {
        // Both are set together in loadAds, so this is false until a forced prepare has set up
        // rewarded ads.
        if (rewardedVideoAd != null && rewardedPart != null) {
            AdRequest adRequest = null;
            if (isConsentRequired())
            {
                if (isNonPersonalized())
                {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                }
            }

            if (adRequest == null) {
                adRequest = new AdRequest.Builder().build();
            }
            try {
                final AdRequest toLoad = adRequest;
                getEnvironment().getTaskRunner().post(new Runnable() {
                    @Override
                    public void run()
                    {
                        try {
                            // The rewarded ad unit id is passed on each load, not stored on the ad
                            // object.
                            rewardedVideoAd.loadAd(rewardedPart.getId(), toLoad);
                        } catch (Exception e) {

                        }
                    }
                });
            } catch (Exception e){}
        }
    }

    @Override
    public void setGdprConsent(boolean consent) {

    }

    @Override
    public void prepare(final boolean force) {
        // Returns at once; setup happens later on the task runner.
        try
        {
            getEnvironment().getTaskRunner().post(new Runnable() {
                @Override
                public void run()
                {
                    try {
                        loadAds(force);
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception e){}
    }

    @Override
    public void showInterstitial(String placementId) {
        if (interstitialAd.isLoaded())
        {
            onInterstitialShowStarted(getNetwork());
            interstitialAd.show();
            // A shown ad ends any stall timing.
            loadStartTime = null;
        }
        else
        {
            onInterstitialFailed(getNetwork());
            // Nothing loading means the last load ended without an ad, so a new load is requested
            // straight away.
            if (!interstitialAd.isLoading())
            {
                requestInterstitialCache(getNetwork());
                loadStartTime = null;
            }
            else
            {
                // Example: a failed show at t=0 with a load running starts the clock; one at t=60
                // s does nothing; one at t=95 s requests a new load and clears the clock.
                if (loadStartTime == null)
                {
                    loadStartTime = System.currentTimeMillis();
                }
                else
                {
                    // A load running for more than 90 seconds is restarted.
                    if (System.currentTimeMillis() - loadStartTime > 1000 * 90)
                    {
                        requestInterstitialCache(getNetwork());
                        loadStartTime = null;
                    }
                }
            }
        }
    }

    @Override
    public boolean isInterstitialReady() {
        try {
            // False before the ad exists; any exception from the SDK also yields false.
            return interstitialAd != null && interstitialAd.isLoaded();
        } catch (Exception e) {

        }
        return false;
    }
}
