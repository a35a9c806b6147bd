// Stand-in for the Unity Ads SCAR adapter's IScarRewardedAdListenerWrapper.
package com.unity3d.scar.adapter.common;

public interface IScarRewardedAdListenerWrapper {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode, String errorString);

    void onAdOpened();

    void onAdClosed();

    void onAdFailedToShow(int errorCode, String errorString);

    void onUserEarnedReward();
}
