// Stand-in for the Chartboost SDK's Interstitial.
package com.chartboost.sdk.ads;

import com.chartboost.sdk.callbacks.InterstitialCallback;

public class Interstitial extends Ad {
    public Interstitial(String location, InterstitialCallback callback, Object mediation) {
        super(location, callback);
    }
}
