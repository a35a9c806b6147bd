/*
 * Passes received broadcasts to a static boot callback, forwarding only the context and not the
 * intent; without a callback the broadcast is ignored.
 */
package com.jalvono.android.impl.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import updates.BootCallback;

public class AUpdateBootHandler extends BroadcastReceiver {
    public static BootCallback bootHandler = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Local copy keeps a concurrent setBootHandler(null) from clearing the callback between
        // check and call.
        BootCallback updateBootHandler = bootHandler;
        if (updateBootHandler != null) {
            updateBootHandler.onBoot(context);
        }
    }

    public static void setBootHandler(BootCallback updateBootHandler) {
        bootHandler = updateBootHandler;
    }
}
