// Stand-in for the ad SDK's activity tracker (Vungle ActivityManager); only its left-application callback type is used.
package com.vungle.warren.utility;

public class ActivityManager {
    public interface LeftApplicationCallback {
        void onLeftApplication();
    }
}
