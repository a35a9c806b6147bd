/*
 * Event keys whose string form is the constant name in lower case, whatever the default locale.
 */
package analytics;

import java.util.Locale;

public enum EventKey {
    PLACEMENT_ID, TIMESTAMP, SUCCESS, EVENT_ID, ORIENTATION, VIDEO_CACHED, USED, URL, MUTED, ENABLED, REASON;

    @Override
    public String toString() {
        return name().toLowerCase(Locale.ROOT);
    }
}
