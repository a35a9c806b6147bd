// Stand-in for the analytics SDK's settings.
package analytics.events;

public final class SdkSettings {
    public static volatile boolean internalLoggingEnabled;

    public static boolean isInternalLoggingEnabled() {
        return internalLoggingEnabled;
    }
}
