// Stand-in for the Unity Ads SCAR adapter's IScarInterstitialAdListenerWrapper (obfuscated).
package com.unity3d.scar.adapter.common;

public interface g_2 {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode, String errorString);

    void onAdOpened();

    void onAdClosed();

    void onAdFailedToShow(int errorCode, String errorString);
}
