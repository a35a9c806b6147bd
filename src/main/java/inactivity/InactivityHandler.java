package inactivity;

import android.content.Intent;

/**
 * The inactivity reminder as the receivers reach it: set its alarm again (after a boot), and
 * handle the alarm's broadcast.
 */
public interface InactivityHandler {
    /**
     * Called after a boot, since the alarm does not survive it.
     */
    void reschedule();

    void handleIntent(Intent intent);
}
