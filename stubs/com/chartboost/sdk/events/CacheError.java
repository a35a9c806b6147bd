// Stand-in for the Chartboost SDK's CacheError.
package com.chartboost.sdk.events;

public class CacheError {
    private final Code code;

    public CacheError(Code code) {
        this.code = code;
    }

    public Code getCode() {
        return code;
    }

    /**
     * Fewer codes than the SDK's enum.
     */
    public enum Code {
        SESSION_NOT_STARTED, NO_AD_FOUND, NO_CACHED_AD
    }
}
