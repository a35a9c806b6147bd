package app.signals;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

/**
 * Base {@link SignalCollector} that counts pending collections with a dispatch group and
 * reports the result once all of them have finished.
 */
public abstract class AbstractSignalCollector implements SignalCollector {
    @Override
    public void collectSignals(Context context, SignalsCallback callback) {
        com.unity3d.scar.adapter.common.DispatchGroup dispatchGroup = new com.unity3d.scar.adapter.common.DispatchGroup();
        SignalResult resultHolder = new SignalResult();
        // Enter before each collect call so the group cannot reach zero while collections are
        // still pending.
        dispatchGroup.enter();
        this.collectBiddingSignals(context, true, dispatchGroup, resultHolder);
        dispatchGroup.enter();
        this.collectBiddingSignals(context, false, dispatchGroup, resultHolder);
        // The dispatcher runs once both collections have left the group, interstitial and rewarded.
        dispatchGroup.notify(new SignalsDispatcher(callback, resultHolder));
    }

    @Override
    public void collectSignalsForKeys(Context context,
                                      String[] interstitialAdUnitIds,
                                      String[] rewardedAdUnitIds,
                                      SignalsCallback callback) {
        com.unity3d.scar.adapter.common.DispatchGroup dispatchGroup = new com.unity3d.scar.adapter.common.DispatchGroup();
        SignalResult resultHolder = new SignalResult();
        // Null arrays throw here; empty arrays enter nothing, so the dispatcher runs with an empty
        // result and reports "".
        for (String adUnitId: interstitialAdUnitIds) {
            dispatchGroup.enter();
            collectSignalsForAdUnit(context, adUnitId, true, dispatchGroup, resultHolder);
        }
        for (String adUnitId: rewardedAdUnitIds) {
            dispatchGroup.enter();
            collectSignalsForAdUnit(context, adUnitId, false, dispatchGroup, resultHolder);
        }
        dispatchGroup.notify(new AbstractSignalCollector.SignalsDispatcher(callback, resultHolder));
    }

    /**
     * Records that the operation is not supported for the given id and leaves the dispatch group.
     */
    public void reportUnsupported(String operation,
                                   com.unity3d.scar.adapter.common.DispatchGroup dispatchGroup,
                                   SignalResult resultHolder) {
        // Later errors overwrite earlier ones; only the last error is kept.
        resultHolder.setError(String.format("Operation Not supported: %s.", operation));
        // Leave must follow setError so the dispatcher sees the error when the count reaches zero.
        dispatchGroup.leave();
    }

    /**
     * Reports the collected signals as JSON, an empty string when nothing was collected
     * and no error was recorded, or else the error.
     */
    private class SignalsDispatcher implements Runnable {
        private SignalsCallback callback;
        private SignalResult result;
        public SignalsDispatcher(SignalsCallback incomingCallback,
                                 SignalResult incomingResult) {
            this.callback = incomingCallback;
            this.result = incomingResult;
        }

        public void run() {
            Map<String,String> signals = result.getSignals();
            // Any signal wins: errors are reported only when nothing at all was collected.
            if (signals.size() > 0) {
                JSONObject json = new JSONObject(signals);
                callback.onSignalsCollected(json.toString());
                return;
            }

            if (result.getError() == null) {
                // Empty string means neither signals nor error.
                callback.onSignalsCollected("");
                return;
            }

            callback.onSignalsCollectionFailed(result.getError());
        }
    }
}
