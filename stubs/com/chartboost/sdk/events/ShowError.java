// Stand-in for the Chartboost SDK's ShowError.
package com.chartboost.sdk.events;

public class ShowError {
    private final Code code;

    public ShowError(Code code) {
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
