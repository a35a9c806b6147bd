// Stand-in for the Unity Ads SCAR adapter's IScarRewardedAdListenerWrapper (obfuscated).
package com.unity3d.scar.adapter.common;

public interface h_2 {
}
