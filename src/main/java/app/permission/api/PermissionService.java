package app.permission.api;

import app.ads.api.Constants.Feature;

import prefs.KeyValueEditor;

/**
 * Runtime permissions of the game's features: whether each is granted, and asking for it, with
 * the number of requests kept in the settings.
 */
public interface PermissionService {
    boolean isPermissionGranted(Feature feature);

    /** True once the permission was requested before. */
    boolean hasPendingRequestCount(Feature feature);

    boolean shouldShowRationale(Feature feature);

    /**
     * requestCode tags this request so its result can be matched when it comes back.
     */
    void requestPermission(Feature feature, int requestCode, boolean save);

    void setRequestHandler(RequestHandler requestHandler);

    void setStorage(KeyValueEditor storage);
}
