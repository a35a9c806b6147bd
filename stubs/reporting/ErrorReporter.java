// Stand-in for the analytics SDK's error reporter, over android.util.Log.
package reporting;

import android.util.Log;

import java.util.Map;

public final class ErrorReporter {
    public static void reportError(String errorId, String message, Throwable throwable, Map<String, String> parameters) {
        Log.e("ErrorReporter", errorId + ": " + message + " " + parameters, throwable);
    }
}
