/*
 * Loads Google Mobile Ads interstitial and rewarded ads for the Unity SCAR adapter. The
 * constructor shares one request factory between the ads it creates and the signal collector. Each
 * load builds an ad, starts it on the UI thread and, on success, puts it into the inherited
 * loadedAds map keyed by placement id. Both ad kinds use that same map, so ads with the same
 * placement id overwrite each other.
 */
package app.scar;

import android.content.Context;

import adcache.AdRequestFactory;

import adloaders.ScarInterstitialAd;
import adloaders.ScarRewardedAd;

import com.unity3d.scar.adapter.common.IAdsErrorHandler;
import com.unity3d.scar.adapter.common.IScarInterstitialAdListenerWrapper;
import com.unity3d.scar.adapter.common.IScarRewardedAdListenerWrapper;
import com.unity3d.scar.adapter.common.ScarAdapterBase;
import com.unity3d.scar.adapter.common.Utils;

import gma.bidding.AdapterBridge;

import adunit.RequestExtras;

import adapter.AdLoadListener;
import adapter.ScarAdMetadata;

public class ScarLoader extends ScarAdapterBase {

    private AdRequestFactory requestFactory;

    public ScarLoader(IAdsErrorHandler errorHandler, String id) {
        super(errorHandler);
        // The same factory instance is passed to the signal collector and to every ad, so all of
        // them build requests with these extras.
        requestFactory = new AdRequestFactory(new RequestExtras(id));
        signalCollector = new AdapterBridge(requestFactory);
    }

    @Override
    public void loadInterstitialAd(Context ctx, ScarAdMetadata adRequest, IScarInterstitialAdListenerWrapper listener) {
        ScarInterstitialAd interstitialAd = new ScarInterstitialAd(ctx, requestFactory, adRequest, adsErrorHandler, listener);
        // The ad is built on the calling thread, but its load call is posted to the UI thread, so
        // this method returns before loading starts.
        Utils.runOnUiThread(new Runnable() {
            public void run() {
                interstitialAd.load(new AdLoadListener() {
                    @Override
                    public void onAdLoaded() {
                        // Only the success callback is handled here. The ad is registered only
                        // after it loads, so a failed load leaves any earlier ad for this
                        // placement in place, and a success replaces it.
                        ScarLoader.this.loadedAds.put(adRequest.getPlacementId(), interstitialAd);
                    }
                });
            }
        });
    }

    @Override
    public void loadRewardedAd(Context ctx, ScarAdMetadata adRequest, IScarRewardedAdListenerWrapper listener) {
        // Same flow as the interstitial path. The rewarded ad is stored in the same map, under its
        // placement id.
        ScarRewardedAd rewardedAd = new ScarRewardedAd(ctx, requestFactory, adRequest, adsErrorHandler, listener);
        Utils.runOnUiThread(new Runnable() {
            public void run() {
                rewardedAd.load(new AdLoadListener() {
                    @Override
                    public void onAdLoaded() {
                        ScarLoader.this.loadedAds.put(adRequest.getPlacementId(), rewardedAd);
                    }
                });
            }
        });
    }

}
