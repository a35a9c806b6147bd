// Stand-in for the analytics SDK's log, over android.util.Log.
package analytics.events;

import android.util.Log;

public final class SdkLog {
    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }
}
