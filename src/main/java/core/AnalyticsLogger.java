package core;

/**
 * Sends analytics events, alone or with a named parameter.
 */
public interface AnalyticsLogger {

    enum Result {
        SUCCESS, INVALID_ARGS
    }

    Result logEvent(String event);

    /**
     * One event carrying a single named parameter, name set to value.
     */
    Result track(String event, String name, String value);
}
