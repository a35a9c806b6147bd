// Stand-in for the Unity Ads SCAR adapter's ScarAdapterBase (obfuscated: a = signals collector, b = loaded ads, d = error handler; c/d load an interstitial/rewarded ad).
package com.unity3d.scar.adapter.common;

import android.content.Context;

import adapter.AdConfig;
import adapter.FullScreenAd;
import app.signals.SignalCollector;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class j_2 {
    protected SignalCollector a;
    protected Map<String, FullScreenAd> b = new ConcurrentHashMap<>();
    protected d_2 d;

    public j_2(d_2 errorHandler) {
        this.d = errorHandler;
    }

    public abstract void c(Context context, AdConfig metadata, g_2 listener);

    public abstract void d(Context context, AdConfig metadata, h_2 listener);
}
