// Stand-in for Google Mobile Ads' MobileAds (play-services-ads): shows nothing, answers through the callbacks.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    /** Set by a test: the next ad load of this SDK fails. */
    public static boolean failNextLoad;

    public static String appId;

    public static void initialize(Context context, String applicationId) {
        appId = applicationId;
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }

    /** Takes the one-shot failure flag. */
    public static boolean takeFailure() {
        boolean fail = failNextLoad;
        failNextLoad = false;
        return fail;
    }
}
