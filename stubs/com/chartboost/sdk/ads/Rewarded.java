// Stand-in for the Chartboost SDK's Rewarded: a show earns the reward before the dismiss.
package com.chartboost.sdk.ads;

import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.events.RewardEvent;

public class Rewarded extends Ad {
    private final RewardedCallback callback;

    public Rewarded(String location, RewardedCallback callback, Object mediation) {
        super(location, callback);
        this.callback = callback;
    }

    @Override
    void shown() {
        callback.onRewardEarned(new RewardEvent());
    }
}
