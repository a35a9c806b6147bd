// Stand-in for the Unity Ads 4 SDK's UnityAds: init, load and show answer at once through the listeners.
package com.unity3d.ads;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Init, load and show answer at once, unlike the Unity Ads SDK, which calls its listeners back
 * later.
 */
public class UnityAds {
    /** Set by a test: the next ad load of this SDK fails. */
    public static boolean failNextLoad;

    private static boolean initialized;
    private static final Set<String> loaded = new HashSet<>();

    public static boolean isSupported() {
        return true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Ignores the game id and never fails, unlike the SDK.
     */
    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        initialized = true;
        listener.onInitializationComplete();
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        if (failNextLoad) {
            failNextLoad = false;
            loaded.remove(placementId);
            listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "no fill");
        } else {
            loaded.add(placementId);
            listener.onUnityAdsAdLoaded(placementId);
        }
    }

    public static void show(Context context, String placementId, IUnityAdsShowListener listener) {
        if (!loaded.remove(placementId)) {
            listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NO_CONNECTION, "not loaded");
            return;
        }
        listener.onUnityAdsShowStart(placementId);
        listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
    }

    public enum UnityAdsInitializationError {
        INTERNAL_ERROR
    }

    public enum UnityAdsLoadError {
        INITIALIZE_FAILED, NO_FILL
    }

    public enum UnityAdsShowError {
        NOT_INITIALIZED, NO_CONNECTION
    }

    public enum UnityAdsShowCompletionState {
        SKIPPED, COMPLETED
    }
}
