package notification;

import android.content.Context;

/**
 * What the inactivity notifier shows and when: delays in seconds, the channel, the texts, the
 * icon and the activity that the notification opens.
 */
public interface InactivityNotifierConfig {
    boolean isEnabled();

    Context getContext();

    Class getActivityClass();

    String getChannelId();

    String getChannelName();

    String getChannelDescription();

    String getTitle();

    String getBody();

    int getSmallIcon();

    /**
     * Both this and the repeat delay are in seconds, not milliseconds.
     */
    int getFirstDelay();

    int getRepeatDelay();

    int getMaxCount();
}
