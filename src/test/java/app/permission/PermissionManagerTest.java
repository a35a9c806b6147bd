/*
 * Checks that the permission manager requests the notification permission through its requester
 * with the caller's request code and counts the request in its preferences. It then checks that
 * the manager reports the grant once Robolectric's application shadow grants it. The preferences
 * live in a headless preferences file in the activity's files directory.
 */
package app.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import app.ads.api.Constants.Feature;
import app.base.PrefsEditor;

import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.files.FileHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PermissionManagerTest {

    @Test
    public void requestsTheNotificationPermissionWithCode100AndCountsIt() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PrefsEditor prefs = new PrefsEditor(new HeadlessPreferences(new FileHandle(new File(activity.getFilesDir(), "prefs"))));
        PermissionManager manager = new PermissionManager(() -> activity, null, null);
        manager.setStorage(prefs);
        // The requester reaches the activity, so the request lands in Robolectric's activity
        // shadow and can be read back below.
        manager.setRequestHandler(new PermissionRequester(() -> activity));
        assertFalse(manager.isPermissionGranted(Feature.POST_NOTIFICATIONS));
        // No request has been counted before the first call.
        assertFalse(manager.hasPendingRequestCount(Feature.POST_NOTIFICATIONS));

        manager.requestPermission(Feature.POST_NOTIFICATIONS, 100, true);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        assertTrue(manager.hasPendingRequestCount(Feature.POST_NOTIFICATIONS));

        // The grant is made outside the manager, yet isPermissionGranted reflects it without any
        // further call into the manager.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertTrue(manager.isPermissionGranted(Feature.POST_NOTIFICATIONS));
    }
}
