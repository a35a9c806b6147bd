// Stand-in for the Unity Ads SCAR adapter's IScarInterstitialAdListenerWrapper.
package com.unity3d.scar.adapter.common;

public interface IScarInterstitialAdListenerWrapper {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode, String errorString);

    void onAdOpened();

    void onAdClosed();

    void onAdFailedToShow(int errorCode, String errorString);
}
