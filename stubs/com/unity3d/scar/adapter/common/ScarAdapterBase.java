// Stand-in for the Unity Ads SCAR adapter's ScarAdapterBase: the signals collector, the loaded ads, the error handler, and the interstitial and rewarded loads.
package com.unity3d.scar.adapter.common;

import android.content.Context;

import adapter.ScarAdMetadata;
import adapter.FullScreenAd;
import app.signals.SignalCollector;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ScarAdapterBase {
    protected SignalCollector signalCollector;
    protected Map<String, FullScreenAd> loadedAds = new ConcurrentHashMap<>();
    protected IAdsErrorHandler adsErrorHandler;

    public ScarAdapterBase(IAdsErrorHandler errorHandler) {
        this.adsErrorHandler = errorHandler;
    }

    public abstract void loadInterstitialAd(Context context, ScarAdMetadata metadata, IScarInterstitialAdListenerWrapper listener);

    public abstract void loadRewardedAd(Context context, ScarAdMetadata metadata, IScarRewardedAdListenerWrapper listener);
}
