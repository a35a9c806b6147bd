/*
 * Callback that receives, per dispatch, the newly rewarded app ids and their entries.
 */
package com.jalvono.common.coins;

import java.util.Map;

public interface RewardListener {
    void onRewarded(Map<String, RewardData.RewardAppData> rewardedApps);
}
