/*
 * Forwards each received broadcast to a static callback when one is set and ignores it otherwise.
 */
package com.jalvono.android.impl.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import updates.InactivityCallback;

public class AInactivityHandler extends BroadcastReceiver {
    public static InactivityCallback updateHandler = null;
    protected String logPrefix = "varr ih:";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Local copy keeps a concurrent setUpdateHandler(null) from clearing the callback between
        // check and call.
        InactivityCallback handler = updateHandler;
        if (handler != null) {
            // Any Exception from the callback is caught and dropped, so onReceive returns
            // normally.
            try {
                handler.handle(context, intent);
            } catch (Exception e) {
            }
        }
    }

    public static void setUpdateHandler(InactivityCallback handler) {
        updateHandler = handler;
    }
}
