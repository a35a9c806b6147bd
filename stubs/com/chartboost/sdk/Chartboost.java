// Stand-in for the Chartboost SDK's Chartboost entry point: start answers at once, consent is kept in memory.
package com.chartboost.sdk;

import android.content.Context;

import com.chartboost.sdk.callbacks.StartCallback;
import com.chartboost.sdk.privacy.model.GDPR;

public class Chartboost {
    /** Set by a test: the next ad cache of this SDK fails. */
    public static boolean failNextLoad;

    private static boolean started;
    private static GDPR gdpr;

    public static Object getDataUseConsent(Context context, String privacyStandard) {
        return gdpr;
    }

    public static void addDataUseConsent(Context context, GDPR consent) {
        gdpr = consent;
    }

    /**
     * Succeeds at once, ignoring id and signature; the real start is asynchronous.
     */
    public static void startWithAppId(Context context, String appId, String appSignature, StartCallback callback) {
        started = true;
        callback.onStartCompleted(null);
    }

    public static boolean isSdkStarted() {
        return started;
    }

    /** Takes the one-shot failure flag. */
    public static boolean takeFailure() {
        boolean fail = failNextLoad;
        failNextLoad = false;
        return fail;
    }
}
