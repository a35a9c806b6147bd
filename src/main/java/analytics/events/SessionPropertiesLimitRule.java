/*
 * Limits how many distinct session-property names are accepted. The set of names seen so far is
 * static, so every instance shares one count, and reset on any instance clears it for all of them.
 */
package analytics.events;

import java.util.HashSet;
import java.util.Set;

/**
 * Rule for validating {@code SessionPropertiesParams}.
 */
public final class SessionPropertiesLimitRule implements EventRule {
    private static final int MAX_SESSION_PROPERTIES = 10;
    private static final String TAG = "SessionPropertiesParamsDropRule";
    protected static final Set<String> sessionKeys = new HashSet<>();

    @Override
    public final void reset() {
        sessionKeys.clear();
    }

    @Override
    public final EventRule.Result evaluate(Frame event) {
        // Frames of any other type pass through without touching the name set.
        if (!event.getType().equals(FrameType.SESSION_PROPERTIES_PARAMS)) {
            return EventRule.ACCEPT;
        }

        // This cast assumes every SESSION_PROPERTIES_PARAMS frame carries a
        // SessionPropertiesParamsPayload.
        final String key = ((SessionPropertiesParamsPayload) event.getPayload()).name;
        // Once 10 names are stored, an 11th new name is rejected, but any of the 10 stored names
        // is still accepted.
        if (sessionKeys.size() >= MAX_SESSION_PROPERTIES && !sessionKeys.contains(key)) {
            SdkLog.warn(TAG, "MaxSessionPropertiesParams exceeded: " + MAX_SESSION_PROPERTIES);
            return EventRule.SESSION_PROPERTIES_PARAMS_EXCEEDED;
        } else {
            sessionKeys.add(key);
        }

        return EventRule.ACCEPT;
    }
}
