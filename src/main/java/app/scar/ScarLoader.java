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

    private AdRequestFactory loader;

    public ScarLoader(IAdsErrorHandler apiClient, String id) {
        super(apiClient);
        loader = new AdRequestFactory(new RequestExtras(id));
        signalCollector = new AdapterBridge(loader);
    }

    @Override
    public void loadInterstitialAd(Context ctx, ScarAdMetadata adRequest, IScarInterstitialAdListenerWrapper listener) {
        ScarInterstitialAd banner = new ScarInterstitialAd(ctx, loader, adRequest, adsErrorHandler, listener);
        Utils.runOnUiThread(new Runnable() {
            public void run() {
                banner.load(new AdLoadListener() {
                    @Override
                    public void onAdLoaded() {
                        ScarLoader.this.loadedAds.put(adRequest.getPlacementId(), banner);
                    }
                });
            }
        });
    }

    @Override
    public void loadRewardedAd(Context ctx, ScarAdMetadata adRequest, IScarRewardedAdListenerWrapper listener) {
        ScarRewardedAd interstitial = new ScarRewardedAd(ctx, loader, adRequest, adsErrorHandler, listener);
        Utils.runOnUiThread(new Runnable() {
            public void run() {
                interstitial.load(new AdLoadListener() {
                    @Override
                    public void onAdLoaded() {
                        ScarLoader.this.loadedAds.put(adRequest.getPlacementId(), interstitial);
                    }
                });
            }
        });
    }

}
