/*
 * Two maps keyed by app id hold reward entries, first in waiting after a request and then in
 * rewarded once moveToRewarded is called. Gson serializes the whole object, including both maps.
 * RewardAppData stores the type as its integer code, and getRewardTypeE maps it back with a
 * caller-given fallback.
 */
package com.jalvono.common.coins;

import com.jalvono.common.IMarkerGsonSerializable;
import com.jalvono.common.coins.RewardManager.RewardType;

import java.util.HashMap;
import java.util.Map;

public class RewardData implements IMarkerGsonSerializable {

    private Map<String,RewardAppData> rewarded = new HashMap<>();
    private Map<String,RewardAppData> waiting = new HashMap<>();

    /**
     * Moves an entry only if it is waiting; an unknown id is ignored, and an older rewarded entry
     * for the same id is replaced.
     */
    public void moveToRewarded(String id) {
        RewardAppData data = waiting.remove(id);
        if (data != null) {
            rewarded.put(id, data);
        }
    }

    /**
     * Returns the live map, not a copy; BaseRewardManager reads and writes these maps directly.
     */
    public Map<String, RewardAppData> getRewarded() {
        return rewarded;
    }

    public Map<String, RewardAppData> getWaiting() {
        return waiting;
    }

    public void revertWait(String appId) {
        waiting.remove(appId);
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public static class RewardAppData implements IMarkerGsonSerializable {
        int reward;
        String title;
        String where;
        /**
         * Kept as the RewardType code rather than the enum, so a code with no matching constant
         * still loads and later maps to the fallback.
         */
        int rewardType;

        public RewardAppData(int reward, String title, String where, RewardType rewardType) {
            this.reward = reward;
            this.title = title;
            this.where = where;
            this.rewardType = rewardType.getCode();
        }

        public int getReward() {
            return reward;
        }

        public int getRewardType() {
            return rewardType;
        }

        public RewardType getRewardTypeE(RewardType def) {
            return RewardType.fromCode(getRewardType(), def);
        }

        public String getTitle() {
            return title;
        }

        public String getWhere() {
            return where;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Replaces any earlier waiting entry for the same app id.
     */
    public void waitForReward(String appId, int reward, String title, String where, RewardType rewardType) {
        waiting.put(appId, new RewardAppData(reward, title, where, rewardType));
    }
}
