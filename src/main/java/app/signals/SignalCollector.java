package app.signals;

import android.content.Context;

/**
 * Implementations enter the dispatch group once per collection and must leave it exactly once, or
 * the final callback never fires.
 */
public interface SignalCollector {
    /**
     * Collects the interstitial and rewarded bidding signals and reports them to the callback.
     */
    void collectSignals(Context context, SignalsCallback callback);

    /**
     * Collects signals for each of the given ad unit ids and reports them to the callback.
     */
    void collectSignalsForKeys(Context context,
                               String[] interstitialAdUnitIds,
                               String[] rewardedAdUnitIds,
                               SignalsCallback callback);

    /**
     * Collects the interstitial or rewarded bidding signal into the given result.
     */
    void collectBiddingSignals(
            Context context,
            boolean isInterstitial,
            com.unity3d.scar.adapter.common.DispatchGroup dispatchGroup,
            SignalResult signalResult);

    /**
     * Collects signals for a single ad unit id into the given result.
     */
    void collectSignalsForAdUnit(
            Context context,
            String adUnitId,
            boolean isInterstitial,
            com.unity3d.scar.adapter.common.DispatchGroup dispatchGroup,
            SignalResult signalResult);
}
