package platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import events.MessageSink;

import providers.ContextProvider;

/**
 * Shows messages with a title in a native dialog over the activity.
 */
public class ActivityPlatformServices implements MessageSink {

    private final ContextProvider contextProvider;

    public ActivityPlatformServices(ContextProvider contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public void show(final String title, final String message) {
        final Context context = contextProvider.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                        .setPositiveButton(android.R.string.ok, null).show();
            }
        });
    }
}
