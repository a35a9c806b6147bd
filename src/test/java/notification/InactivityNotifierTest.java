/*
 * Drives an InactivityNotifier under Robolectric with a fixed config and checks its alarm chain.
 * Pausing schedules the first reminder, each delivered alarm posts a notification and sets the
 * next one, and a boot broadcast reschedules until the maximum count is reached. Robolectric does
 * not fire alarms itself, so fire() takes the scheduled one, cancels it and hands its intent to
 * AInactivityHandler, whose static hook the test points at the notifier.
 */
package notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import app.permission.PermissionManager;

import com.jalvono.android.impl.update.AInactivityHandler;
import com.jalvono.android.impl.update.AUpdateBootHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InactivityNotifierTest {
    /**
     * JUnit builds a new test instance for each test method, so every test gets its own notifier
     * and config.
     */
    final Application context = RuntimeEnvironment.getApplication();
    final AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * fire() expects 3 600 000 ms and then 60 000 ms, so the two delays are taken as seconds; a
     * maximum of 2 allows two reminders.
     */
    final InactivityNotifier notifier = new InactivityNotifier(new InactivityNotifierConfig() {
        public boolean isEnabled() { return true; }
        public Context getContext() { return context; }
        public Class getActivityClass() { return Activity.class; }
        public String getChannelId() { return "channel"; }
        public String getChannelName() { return "Reminders"; }
        public String getChannelDescription() { return "Come back"; }
        public String getTitle() { return "Title"; }
        public String getBody() { return "Body"; }
        public int getSmallIcon() { return android.R.drawable.ic_dialog_info; }
        public int getFirstDelay() { return 3600; }
        public int getRepeatDelay() { return 60; }
        public int getMaxCount() { return 2; }
    }, new PermissionManager(() -> context, null, null));

    private Intent fire(long expectedDelayMs) {
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        long delay = alarm.getTriggerAtMs() - System.currentTimeMillis();
        // The delay is measured after scheduling, so it can only shrink: for 60 000 the accepted
        // range is 55 001 to 60 000 ms.
        assertTrue(delay > expectedDelayMs - 5000 && delay <= expectedDelayMs);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AInactivityHandler.class.getName(), intent.getComponent().getClassName());
        // Cancelled before delivery, so the next lookup finds only the alarm the handler sets
        // again.
        alarms.cancel(alarm.operation);
        new AInactivityHandler().onReceive(context, intent);
        return intent;
    }

    @Test
    public void remindsAfterTheDelaysUpToTheMaximumAndAgainAfterBoot() {
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Both handlers are static hooks, set before any broadcast is delivered so that they reach
        // this test's notifier.
        AInactivityHandler.setUpdateHandler((c, intent) -> notifier.handleIntent(intent));
        AUpdateBootHandler.setBootHandler(c -> notifier.reschedule());
        // Pausing is what sets the first alarm; the next step depends on one being there.
        notifier.setPaused(true);

        // a reboot drops the alarm; the boot broadcast sets it again
        alarms.cancel(shadowOf(alarms).getNextScheduledAlarm().operation);
        // Through the boot hook this calls reschedule(), which must set the cancelled alarm again
        // for fire() to find it.
        new AUpdateBootHandler().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));

        fire(3600_000);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Title", shadowOf(shown).getContentTitle());
        assertEquals("Body", shadowOf(shown).getContentText());
        assertEquals("channel", shown.getChannelId());
        assertEquals("Reminders", notifications.getNotificationChannel("channel").getName());
        assertEquals(android.R.drawable.ic_dialog_info, shown.getSmallIcon().getResId());
        assertEquals(Activity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // The second reminder uses the repeat delay and reaches the maximum of 2, so no further
        // alarm follows, not even after a boot.
        fire(60_000);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        new AUpdateBootHandler().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void showsNothingWithoutTheNotificationPermission() {
        // POST_NOTIFICATIONS is not granted here, so even a direct handleIntent call must post
        // nothing.
        notifier.setPaused(true);
        notifier.handleIntent(new Intent());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
