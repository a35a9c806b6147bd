// Stand-in for the OMID SDK's argument and state checks (com.iab.omid.library.*.utils.g).
package app.ads.util;

import android.os.Looper;
import android.text.TextUtils;

public final class Preconditions {

    /**
     * Sessions are made and driven on the main thread only.
     */
    public static void checkState() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Method not called on main UI thread");
        }
    }

    public static void checkNotNull(Object object, String message) {
        if (object == null) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkNotNullOrEmpty(String string, String message) {
        if (TextUtils.isEmpty(string)) {
            throw new IllegalArgumentException(message);
        }
    }
}
