/*
 * Shows Android permission prompts for features on the activity from an ActivityProvider, using
 * PermissionManager's feature-to-permission mapping. Below API 23 (M), which has no runtime
 * permissions, and for features with no mapped permission, both methods do nothing and rationale
 * is false.
 */
package app.permission;

import app.ads.api.Constants.Feature;

import android.os.Build;

import providers.ActivityProvider;

import app.permission.api.RequestHandler;

public class PermissionRequester implements RequestHandler {
    private ActivityProvider activityProvider;

    public PermissionRequester(ActivityProvider activityProvider) {
        this.activityProvider = activityProvider;
    }

    @Override
    public void requestPermission(Feature feature, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String permissionName = PermissionManager.getPermissionName(feature);
            if (permissionName != null) {
                // The answer arrives in the activity's onRequestPermissionsResult with this
                // requestCode.
                this.activityProvider.getActivity().requestPermissions(new String[]{permissionName}, requestCode);
            }
        }
    }

    @Override
    public boolean shouldShowRationale(Feature feature) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String permissionName = PermissionManager.getPermissionName(feature);
            if (permissionName != null) {
                return this.activityProvider.getActivity().shouldShowRequestPermissionRationale(permissionName);
            }
        }
        return false;
    }
}
