/*
 * Shares a title and message through the system chooser, built as a plain-text ACTION_SEND with
 * the title as subject. It needs the provider's context to be an Activity, because the chooser is
 * started on that activity's UI thread.
 */
package platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import events.MessageSharer;

import providers.ContextProvider;

/**
 * Shares a message (a text to tell friends, with the store link): the system's share sheet, titled.
 */
public class ActivityPlatformServices implements MessageSharer {

    private final ContextProvider contextProvider;

    public ActivityPlatformServices(ContextProvider contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public void share(final String title, final String message) {
        // The context is read on each call, so the share uses whatever the provider holds at that
        // moment.
        final Context context = contextProvider.getContext();
        if (!(context instanceof Activity)) {
            // Any other context, null included, ends the call without sharing or reporting.
            return;
        }
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, message);
                context.startActivity(Intent.createChooser(intent, title));
            }
        });
    }
}
