/*
 * Holds a parsed server check reply: the ids of apps the server reports as rewarded and a count of
 * rewards still waiting. ServerRewardManager uses that count to decide whether polling continues.
 */
package com.jalvono.common.coins;

import com.jalvono.common.IMarkerGsonSerializable;

import java.util.Set;

public class RewardCheckData implements IMarkerGsonSerializable {

    private Set<String> rewardedAppIds;
    private int waitingCount;

    public RewardCheckData(Set<String> rewardedAppIds, int waitingCount) {
        this.rewardedAppIds = rewardedAppIds;
        this.waitingCount = waitingCount;
    }

    public Set<String> getRewardedAppIds() {
        return rewardedAppIds;
    }

    public int getWaitingCount() {
        return waitingCount;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
