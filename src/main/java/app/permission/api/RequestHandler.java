package app.permission.api;

import app.ads.api.Constants.Feature;

/**
 * Asks the system for a permission on behalf of the activity.
 */
public interface RequestHandler {
    void requestPermission(Feature feature, int requestCode);

    /**
     * True when the system advises explaining the permission before asking again.
     */
    boolean shouldShowRationale(Feature feature);
}
