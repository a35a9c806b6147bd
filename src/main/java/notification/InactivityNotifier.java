package notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import app.ads.api.Constants.Feature;
import app.permission.api.PermissionService;

import com.jalvono.android.impl.update.AInactivityHandler;

import extras.ExtraManager;

import inactivity.InactivityHandler;

/**
 * Reminds an inactive player: an alarm set the first delay after the game was last left shows a
 * notification, which repeats after the repeat delay up to the maximum count. The next alarm
 * time and the count are kept in prefs, so a boot can set the alarm again.
 */
public class InactivityNotifier implements InactivityHandler, ExtraManager {
    /**
     * Serves as the request code of both pending intents and as the notification id, so each new
     * reminder replaces the previous one.
     */
    private static final int NOTIFICATION_ID = 1;
    private static final String KEY_NEXT_TIME = "next_time";
    private static final String KEY_COUNT = "count";

    private final InactivityNotifierConfig config;
    private final PermissionService permissions;

    public InactivityNotifier(InactivityNotifierConfig config, PermissionService permissions) {
        this.config = config;
        this.permissions = permissions;
    }

    private Context getContext() {
        return config.getContext();
    }

    private SharedPreferences getPrefs() {
        // One private prefs file holds the next alarm time and the count.
        return getContext().getSharedPreferences("inactivity_notifier", Context.MODE_PRIVATE);
    }

    private PendingIntent getAlarmIntent() {
        Intent intent = new Intent(getContext(), AInactivityHandler.class);
        // The same request code and intent every time, so cancel() matches the alarm that
        // setAlarm() set.
        return PendingIntent.getBroadcast(getContext(), NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void setAlarm(long time) {
        AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        // RTC uses wall-clock time and does not wake the device. The alarm is delivered once, at
        // time or later.
        alarmManager.set(AlarmManager.RTC, time, getAlarmIntent());
    }

    private void schedule(int delaySec, int count) {
        // The 1000L keeps the product in long. For example, 86400 s gives 86,400,000 ms after now.
        long time = System.currentTimeMillis() + delaySec * 1000L;
        // Saved before the alarm is set, so reschedule() can set it again after a boot.
        getPrefs().edit().putLong(KEY_NEXT_TIME, time).putInt(KEY_COUNT, count).apply();
        setAlarm(time);
    }

    private void cancel() {
        // KEY_COUNT stays, and the next schedule() overwrites it.
        getPrefs().edit().remove(KEY_NEXT_TIME).apply();
        AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getAlarmIntent());
    }

    /** Sets the alarm that is due, if any. */
    @Override
    public void start() {
        reschedule();
    }

    /** The game was left: the reminders start from the first delay. It is shown: they stop. */
    @Override
    public void setPaused(boolean paused) {
        // A maximum count of 0 or less means no reminders at all.
        if (paused && config.isEnabled() && config.getMaxCount() > 0) {
            // The count starts again at 0 each time the game is left.
            schedule(config.getFirstDelay(), 0);
        } else {
            cancel();
        }
    }

    /** Sets the stored alarm again, as alarms do not outlive a reboot. */
    @Override
    public void reschedule() {
        // 0 means no alarm is pending.
        long time = getPrefs().getLong(KEY_NEXT_TIME, 0);
        if (time > 0 && config.isEnabled()) {
            // A time already past fires at once instead of being lost.
            setAlarm(Math.max(time, System.currentTimeMillis()));
        }
    }

    /** The alarm went off: shows the reminder and sets the next one until the maximum count. */
    @Override
    public void handleIntent(Intent intent) {
        if (!config.isEnabled()) {
            return;
        }
        // This alarm's number, counting from 1.
        int count = getPrefs().getInt(KEY_COUNT, 0) + 1;
        // Without a permission service the reminder is always shown. A denied permission still
        // counts toward the maximum.
        if (permissions == null || permissions.isPermissionGranted(Feature.POST_NOTIFICATIONS)) {
            show();
        }
        // For example, with a maximum of 3, alarms 1 and 2 each set the next one, and alarm 3 ends
        // the series.
        if (count < config.getMaxCount()) {
            schedule(config.getRepeatDelay(), count);
        } else {
            // Removing the time stops reschedule() from setting the alarm again after a boot.
            getPrefs().edit().remove(KEY_NEXT_TIME).putInt(KEY_COUNT, count).apply();
        }
    }

    private void show() {
        Context context = getContext();
        Intent open = new Intent(context, config.getActivityClass());
        // NEW_TASK is needed because the notification starts the activity from outside any task.
        // CLEAR_TOP reuses a running game instead of stacking another.
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The builder without a channel serves older systems. From Android O a channel is
        // required.
        Notification.Builder builder = new Notification.Builder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(config.getChannelId(), config.getChannelName(),
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(config.getChannelDescription());
            // Creating a channel that already exists keeps the user's settings for it.
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, config.getChannelId());
        }
        // setAutoCancel makes a tap dismiss the notification.
        builder.setSmallIcon(config.getSmallIcon())
                .setContentTitle(config.getTitle())
                .setContentText(config.getBody())
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
