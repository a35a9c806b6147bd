// Stand-in for the Unity Ads SCAR adapter's IAdsErrorHandler (obfuscated).
package com.unity3d.scar.adapter.common;

public interface d_2 {
    void handleError(b_2 error);
}
