// Stand-in for the analytics agent (FlurryAgent): builder with context and key, sessions, events; it keeps them in memory and logs them.
package analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class AnalyticsAgent {
    private static final String TAG = "Analytics";
    static String apiKey;
    static Context sessionContext;
    /** Each logged event: its name and its parameters (empty when it has none). */
    public static final List<Object[]> events = Collections.synchronizedList(new ArrayList<>());

    /** Session start. */
    public static void onStartSession(Context context) {
        sessionContext = context;
        Log.i(TAG, "session start " + apiKey);
    }

    /** Session end. */
    public static void onEndSession(Context context) {
        if (sessionContext == context) {
            sessionContext = null;
        }
        Log.i(TAG, "session end " + apiKey);
    }

    /** An event without parameters. */
    public static void logEvent(String event) {
        logEvent(event, Collections.emptyMap());
    }

    /** An event with parameters. */
    public static void logEvent(String event, Map<String, String> parameters) {
        // This throws before build; FlurryAgent does not throw here but gives the event a failed
        // status.
        if (apiKey == null) {
            throw new IllegalStateException("Analytics agent not built");
        }
        events.add(new Object[]{event, parameters});
        Log.i(TAG, event + " " + parameters);
    }

    /** The builder. */
    public static class Builder {
        /** Builds the agent for the application context with the API key. */
        public void build(Context context, String key) {
            if (context == null || key == null || key.isEmpty()) {
                throw new IllegalArgumentException("Context and API key are needed");
            }
            apiKey = key;
        }
    }
}
