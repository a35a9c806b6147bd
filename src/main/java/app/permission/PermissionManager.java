/*
 * Answers permission questions for app features and records how often each feature's permission
 * was requested. getPermissionName maps features to Android permission names and is shared with
 * PermissionRequester. Checks go through ContextCompat, prompts through a replaceable
 * RequestHandler, and counts through a KeyValueEditor under a key for each feature. The checking,
 * counting and requesting methods catch every exception and fall back to a fixed result.
 */
package app.permission;

import app.ads.api.Constants.Feature;

import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import prefs.KeyValueEditor;

import app.permission.api.PermissionService;
import app.permission.api.RequestHandler;

import providers.ContextProvider;

public class PermissionManager implements PermissionService {
    private ContextProvider contextProvider;
    private RequestHandler requestHandler;
    private KeyValueEditor storage;

    public PermissionManager(ContextProvider contextProvider, RequestHandler requestHandler, KeyValueEditor storage) {
        this.contextProvider = contextProvider;
        this.requestHandler = requestHandler;
        this.storage = storage;
    }

    /**
     * Returns null for a null feature, for any feature other than the two cases handled, and for
     * notifications below API 33 (TIRAMISU), where that runtime permission does not exist.
     */
    public static String getPermissionName(Feature feature) {
        String permissionName = null;
        if (feature != null) {
            switch (feature) {
                case POST_NOTIFICATIONS:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        permissionName = "android.permission.POST_NOTIFICATIONS";
                    }
                    return permissionName;
                case USE_EXTERNAL_STORAGE:
                    return "android.permission.WRITE_EXTERNAL_STORAGE";
            }
        }
        return null;
    }

    // Features without a runtime permission, and failed checks, count as granted
    @Override
    public boolean isPermissionGranted(Feature feature) {
        // Granted is the default, so it covers both the no-permission case and a failed check.
        int result = PackageManager.PERMISSION_GRANTED;
        try {
            String permissionName = getPermissionName(feature);
            if (permissionName != null) {
                result = ContextCompat.checkSelfPermission(this.contextProvider.getContext(), permissionName);
            }
        } catch (Exception e) {
        }
        // Only a denied result from a check that succeeded returns false.
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingRequestCount(Feature feature) {
        boolean requested = false;
        if (this.storage != null && feature != null) {
            try {
                // A missing key reads as 0, so a feature never requested gives false. Any positive
                // count gives true, whether or not the request is still open.
                if (this.storage.getInt(getRequestCountKey(feature), 0) > 0) {
                    requested = true;
                }
            } catch (Exception e) {
            }
        }
        return requested;
    }

    @Override
    public boolean shouldShowRationale(Feature feature) {
        // Without a handler, or if the handler throws, rationale is reported as not needed.
        if (this.requestHandler != null) {
            try {
                return this.requestHandler.shouldShowRationale(feature);
            } catch (Exception e) {
            }
        }
        return false;
    }

    @Override
    public void requestPermission(Feature feature, int requestCode, boolean save) {
        if (this.requestHandler != null && feature != null) {
            try {
                // The count is raised before the prompt, so it is stored even if the handler then
                // throws.
                if (save) {
                    incrementRequestCount(feature);
                }
                this.requestHandler.requestPermission(feature, requestCode);
            } catch (Exception e) {
            }
        }
    }

    public void incrementRequestCount(Feature feature) {
        if (this.storage != null && feature != null) {
            try {
                // The edit is committed right away so a following hasPendingRequestCount sees it;
                // an exception from the write is ignored.
                this.storage.incrementIntBy(getRequestCountKey(feature), 1, 0).commit();
            } catch (Exception e) {
            }
        }
    }

    private String getRequestCountKey(Feature feature) {
        // Each feature value has its own key: a feature whose getValue() is 3 uses
        // KEY_PREF_SUFFIX_PERM_REQ_COUNT_3. The feature must not be null; callers check this
        // first.
        return "KEY_PREF_SUFFIX_PERM_REQ_COUNT_" + feature.getValue();
    }

    @Override
    public void setRequestHandler(RequestHandler requestHandler) {
        // Setting null disables both requestPermission and shouldShowRationale, which then do
        // nothing or return false.
        this.requestHandler = requestHandler;
    }

    @Override
    public void setStorage(KeyValueEditor storage) {
        this.storage = storage;
    }
}
