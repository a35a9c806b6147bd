/*
 * AdPart with a reward amount. The deserializer creates it for non-SELF_GAME parts inside
 * REWARDED_VIDEO blocks, and the reward defaults to 0 when the JSON has none.
 */
package com.jalvono.common.advar.data;

import app.ads.api.Constants.AdNetwork;

import java.util.Map;

public class AdRewardedVideoPart extends AdPart {
    private int reward;

    public AdRewardedVideoPart(AdNetwork adType, String subType, String id, int weight, Map<String, Integer> weightC, AdPartLoc adLoc, int minSdk, int maxSdk, int reward, String param1, String param2) {
        super(adType, subType, id, weight, weightC, adLoc, minSdk, maxSdk, param1, param2);
        this.reward = reward;
    }

    public int getReward() {
        return reward;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
