package providers;

import android.app.Activity;

/**
 * Hands out the current activity.
 */
public interface ActivityProvider {
    /**
     * Returns whichever activity is current at the call, so fetch it where it is used.
     */
    Activity getActivity();
}
