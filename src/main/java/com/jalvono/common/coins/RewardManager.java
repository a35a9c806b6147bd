package com.jalvono.common.coins;

import app.ads.PromoReporter;

/**
 * Tracks rewards for installing promoted apps; an app can be rewarded only once.
 */
public interface RewardManager {

    enum RewardType {
        UNKNOWN(-1, "unknown"),
        NOTHING(0, "nothing"),
        COINS(1, "coins"),
        ADS_OFF(2, "ads_off"),
        GAME_SPECIFIC(3, "game_specific");

        int code;
        String label;

        RewardType(int code, String label) {
            this.code = code;
            this.label = label;
        }

        /**
         * Linear search over the values; a code no constant has, such as 7, returns def, which may
         * be null.
         */
        public static RewardType fromCode(int code, RewardType def) {
            for (RewardType rt : RewardType.values()) {
                if (rt.getCode() == code) {
                    return rt;
                }
            }
            return def;
        }

        public int getCode() {
            return code;
        }

        public String getLabel() {
            return label;
        }
    }

    void setCallback(PromoReporter callback);

    /**
     * Checks current rewards status
     */
    void checkRewards();

    /**
     * Will return true if the app could still be used to get reward
     */
    boolean canReward(String appId);

    /**
     * Remembers the reward for the given app.
     * @return 0 in case of success, non-zero code in case of a failure
     */
    int requestReward(String appId, int reward, String appTitle, String where, RewardType rewardType);

}
