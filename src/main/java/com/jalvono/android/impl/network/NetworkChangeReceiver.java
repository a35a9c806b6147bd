/*
 * Turns connectivity broadcasts into change events. Each receive reads the current connection
 * state and calls the single static listener only when that state differs from the last one this
 * receiver saw. The listener is process-wide and replaced by setListener, and removeListener
 * clears it only if the given listener is still the registered one.
 */
package com.jalvono.android.impl.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import device.DeviceInfo;

import network.NetworkChangeListener;
import network.NetworkMonitor;

public class NetworkChangeReceiver extends BroadcastReceiver {
    private static NetworkChangeListener listener;
    /**
     * Starts null, so the first broadcast reports a change unless the state read is also null.
     */
    NetworkMonitor.State lastNetwork = null;
    private NetworkMonitor networkMonitor;

    public static void removeListener(NetworkChangeListener oldListener) {
        // Reference comparison: a different listener object, even an equal one, leaves the
        // registration in place.
        if (listener == oldListener) {
            setListener(null);
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Created lazily from the first broadcast's context and reused after that.
        if (this.networkMonitor == null) {
            this.networkMonitor = new DeviceInfo(context);
        }
        NetworkMonitor.State currentNetwork = this.networkMonitor.getConnectionType();
        if (this.lastNetwork != currentNetwork) {
            this.lastNetwork = currentNetwork;
            // Reads the static field once into a local, so a setListener(null) between the check
            // and the call cannot clear it.
            NetworkChangeListener currentListener = listener;
            if (currentListener != null) {
                currentListener.onNetworkChanged(currentNetwork);
            }
        }
    }

    public static void setListener(NetworkChangeListener newListener) {
        listener = newListener;
    }
}
