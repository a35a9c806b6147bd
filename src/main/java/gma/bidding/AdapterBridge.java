/*
 * Collects bidding signals by building an ad request, asking the Google Mobile Ads query API to
 * generate query info for the interstitial or rewarded format, and routing the asynchronous result
 * through a QueryInfoCallback. That callback feeds a collector bound to the caller's dispatch
 * group and result, so the signal arrives after this method returns.
 */
package gma.bidding;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

import adcache.AdRequestFactory;
import app.signals.AbstractSignalCollector;
import app.signals.DefaultSignalCollector;
import app.signals.SignalResult;

/**
 * Produces GMA bidding signals from ad requests supplied by the AdRequestFactory.
 */
public class AdapterBridge extends AbstractSignalCollector {

    private AdRequestFactory requestProvider;

    public AdapterBridge( AdRequestFactory requestProvider) {
        this.requestProvider = requestProvider;
    }

    @Override
    public void collectSignalsForAdUnit(
            Context context, String key,
            boolean interstitial, com.unity3d.scar.adapter.common.DispatchGroup dispatchGroup, SignalResult result) {

        // A fresh request is built from the factory on every call.
        AdRequest adRequest = requestProvider.createRequest();
        QueryInfo.generate(
                context , interstitial ? AdFormat.INTERSTITIAL : AdFormat.REWARDED, adRequest, new QueryInfoCallback(key, new DefaultSignalCollector<>(dispatchGroup,result))
        );


    }

    @Override
    public void collectBiddingSignals(Context context, boolean interstitial, com.unity3d.scar.adapter.common.DispatchGroup dispatchGroup, SignalResult result) {
        // The signal key depends only on the format flag, so each format always reports under the
        // same fixed key.
        collectSignalsForAdUnit(
                context,
                interstitial ? "gmaScarBiddingInterstitialSignal" : "gmaScarBiddingRewardedSignal",
                interstitial, dispatchGroup, result
        );


    }
}
