// Stand-in for the Vungle 6 SDK's Vungle entry point (com.vungle.warren): init, load and play answer at once through the callbacks.
package com.vungle.warren;

import android.content.Context;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public class Vungle {
    /** Set by a test: the next ad load of this SDK fails. */
    public static boolean failNextLoad;

    private static boolean initialized;
    private static Consent consent;
    private static final Set<String> loaded = new HashSet<>();

    /**
     * Ignores every argument except the callback and reports success at once, unlike the SDK,
     * which initializes in the background.
     */
    public static void init(String appId, Context context, InitCallback callback, VungleSettings settings) {
        initialized = true;
        callback.onSuccess();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        if (failNextLoad) {
            failNextLoad = false;
            loaded.remove(placementId);
            callback.onError(placementId, new VungleException(1));
        } else {
            loaded.add(placementId);
            callback.onAdLoad(placementId);
        }
    }

    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        if (!loaded.remove(placementId)) {
            callback.onError(placementId, new VungleException(10));
            return;
        }
        callback.onAdStart(placementId);
        callback.onAdViewed(placementId);
        callback.onAdRewarded(placementId);
        callback.onAdEnd(placementId);
    }

    public static Consent getConsentStatus() {
        return consent;
    }

    /**
     * The version argument is dropped here, while the SDK keeps it.
     */
    public static void updateConsentStatus(Consent status, String version) {
        consent = status;
    }

    public enum Consent {
        OPTED_IN, OPTED_OUT
    }
}
