/*
 * Checks that the network change receiver tells its static listener about a connection only when
 * the state differs from the last one reported. The shadowed connectivity manager gets a wifi
 * network with internet, and the receiver is sent the same connectivity broadcast twice. Then all
 * networks are cleared and a third broadcast arrives; the listener must see WIFI once, then NONE.
 */
package com.jalvono.android.impl.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import org.robolectric.RuntimeEnvironment;

import network.NetworkChangeListener;
import network.NetworkMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetworkChangeReceiverTest {

    @Test
    public void tellsTheListenerEachChangeOfConnection() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The active network gets the wifi transport plus the internet capability, which the
        // receiver is expected to report as WIFI.
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), wifi);

        final List<NetworkMonitor.State> changes = new ArrayList<>();
        NetworkChangeListener listener = changes::add;
        NetworkChangeReceiver.setListener(listener);
        NetworkChangeReceiver receiver = new NetworkChangeReceiver();
        Intent broadcast = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver.onReceive(context, broadcast);
        // A second identical broadcast with nothing changed; no second WIFI may be recorded.
        receiver.onReceive(context, broadcast);
        shadowOf(manager).clearAllNetworks();
        receiver.onReceive(context, broadcast);
        // Removed so that the static listener does not outlive this test.
        NetworkChangeReceiver.removeListener(listener);
        assertEquals(List.of(NetworkMonitor.State.WIFI, NetworkMonitor.State.NONE), changes);
    }
}
