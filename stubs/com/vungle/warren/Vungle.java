// Stand-in for the Vungle 6 SDK's Vungle entry point (com.vungle.warren): init, load and play answer at once through the callbacks.
package com.vungle.warren;

import android.content.Context;

import com.vungle.warren.error.a_2;

import java.util.HashSet;
import java.util.Set;

public class Vungle {
    /** Set by a test: the next ad load of this SDK fails. */
    public static boolean failNextLoad;

    private static boolean initialized;
    private static Consent consent;
    private static final Set<String> loaded = new HashSet<>();

    public static void init(String appId, Context context, n_2 callback, e0_2 settings) {
        initialized = true;
        callback.onSuccess();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    public static void loadAd(String placementId, p_2 callback) {
        if (failNextLoad) {
            failNextLoad = false;
            loaded.remove(placementId);
            callback.a(placementId, new a_2(1));
        } else {
            loaded.add(placementId);
            callback.c(placementId);
        }
    }

    public static void playAd(String placementId, AdConfig config, u_2 callback) {
        if (!loaded.remove(placementId)) {
            callback.a(placementId, new a_2(10));
            return;
        }
        callback.b(placementId);
        callback.h(placementId);
        callback.f(placementId);
        callback.i(placementId);
    }

    public static Consent getConsentStatus() {
        return consent;
    }

    public static void updateConsentStatus(Consent status, String version) {
        consent = status;
    }

    public enum Consent {
        OPTED_IN, OPTED_OUT
    }
}
