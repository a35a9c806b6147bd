// Stand-in for the Unity Ads SCAR adapter's IAdsErrorHandler.
package com.unity3d.scar.adapter.common;

public interface IAdsErrorHandler {
    void handleError(GMAAdsError error);
}
