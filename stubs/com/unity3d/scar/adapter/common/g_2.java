// Stand-in for the Unity Ads SCAR adapter's IScarInterstitialAdListenerWrapper (obfuscated).
package com.unity3d.scar.adapter.common;

public interface g_2 {
}
