package updates;

import android.content.Context;
import android.content.Intent;

/**
 * Handles the inactivity alarm's broadcast (AInactivityHandler).
 */
public interface InactivityCallback {
    /**
     * Receives the alarm's broadcast intent, so what the alarm put on it can be read here.
     */
    void handle(Context context, Intent intent);
}
