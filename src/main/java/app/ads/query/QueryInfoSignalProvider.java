/*
 * Generates query info for one placement and sends the result into a shared SignalCache through a
 * DefaultSignalCollector, which reports to the caller's dispatch group and signal result. Only
 * collection for a placement produces a signal; bidding collection, which gets no placement id,
 * reports the request as unsupported.
 */
package app.ads.query;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

import app.signals.AbstractSignalCollector;
import app.signals.DefaultSignalCollector;
import app.signals.SignalCache;
import app.signals.SignalResult;

public class QueryInfoSignalProvider extends AbstractSignalCollector {
    private SignalCache<QueryInfo> queryStore;

    public QueryInfoSignalProvider(SignalCache<QueryInfo> queryStore) {
        this.queryStore = queryStore;
    }

    @Override
    public void collectSignalsForAdUnit(Context context, String placementId, boolean isInterstitial, com.unity3d.scar.adapter.common.DispatchGroup signalGroup, SignalResult signalResult) {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Interstitial requests use the interstitial format and all others the rewarded format. A
        // new callback and collector are built on each call, so each asynchronous result keeps its
        // own placement id.
        QueryInfo.generate(context, isInterstitial ? AdFormat.INTERSTITIAL : AdFormat.REWARDED, adRequest, new PlacementCallback(placementId, new DefaultSignalCollector<>(signalGroup, this.queryStore, signalResult)));
    }

    @Override
    public void collectBiddingSignals(Context context, boolean isInterstitial, com.unity3d.scar.adapter.common.DispatchGroup signalGroup, SignalResult signalResult) {
        // No query is generated here; the unsupported notice goes through the same group and
        // result, so callers waiting on them still get an answer.
        reportUnsupported("GMA v1950 - SCAR signal retrieval required a placementId", signalGroup, signalResult);
    }
}
