// Stand-in for the Unity Ads SCAR adapter's Utils (obfuscated: a = run on the UI thread).
package com.unity3d.scar.adapter.common;

import android.os.Handler;
import android.os.Looper;

public class k_2 {
    public static void a(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
