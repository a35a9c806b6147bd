// Stand-in for the Unity Ads SCAR adapter's IScarRewardedAdListenerWrapper (obfuscated).
package com.unity3d.scar.adapter.common;

public interface h_2 {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode, String errorString);

    void onAdOpened();

    void onAdClosed();

    void onAdFailedToShow(int errorCode, String errorString);

    void onUserEarnedReward();
}
