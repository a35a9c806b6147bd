/*
 * Reports the device's connection state and country to the network and ad code. getConnectionType
 * maps the active network's capabilities to a State, and isActive and isOnline build on it. Each
 * added listener is wrapped in a default network callback that is kept in a map, so removeListener
 * can unregister that same callback. Both methods synchronize on the instance.
 */
package device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.telephony.TelephonyManager;

import network.NetworkChangeListener;
import network.NetworkMonitor;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The device's connection, read from the ConnectivityManager; listeners are told through the
 * default network callback.
 */
public class DeviceInfo implements NetworkMonitor {

    private final Context context;
    /**
     * The key check in addListener stops a listener from getting a second callback, and
     * unregistering needs this exact callback object.
     */
    private final Map<NetworkChangeListener, ConnectivityManager.NetworkCallback> callbacks = new HashMap<NetworkChangeListener, ConnectivityManager.NetworkCallback>();

    public DeviceInfo(Context context) {
        this.context = context;
    }

    private ConnectivityManager getManager() {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public State getConnectionType() {
        ConnectivityManager manager = getManager();
        NetworkCapabilities capabilities = manager == null ? null : manager.getNetworkCapabilities(manager.getActiveNetwork());
        // Internet capability is tested first, so a wifi or cellular network without it still
        // counts as NONE.
        if (capabilities == null || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            return State.NONE;
        }
        // When a network reports both transports, wifi wins over cellular, and any other transport
        // with internet gives OTHER.
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return State.WIFI;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return State.MOBILE;
        }
        return State.OTHER;
    }

    @Override
    public boolean isActive() {
        return getConnectionType() != State.NONE;
    }

    @Override
    public boolean isOnline() {
        return isActive();
    }

    @Override
    public boolean isTriggered(State state) {
        // Judges the state passed in, not the current one: null and NONE give false.
        return state != null && state != State.NONE;
    }

    /** The network's country (lower-case ISO code), or "" when the device has none. */
    public String getPhoneCountryCode() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony == null ? null : telephony.getNetworkCountryIso();
        // For example, an ISO of "US" comes back as "us", while a missing telephony service or a
        // null ISO gives an empty string.
        return country == null ? "" : country.toLowerCase(Locale.ROOT);
    }

    /** The network's country when asked for and known, else the locale's (lower-case ISO code). */
    public String getDeviceCountryCode(boolean fromNetwork) {
        String country = fromNetwork ? getPhoneCountryCode() : "";
        // When fromNetwork is false or the network has no country, the locale's country is used,
        // in lower case.
        return country.isEmpty() ? getLocale().toLowerCase(Locale.ROOT) : country;
    }

    /** The locale's country, which per-country ad weights use. */
    public String getLocale() {
        return Locale.getDefault().getCountry();
    }

    /** The id that ad parts are filtered by: the device's country. */
    public String getHash() {
        return getDeviceCountryCode(true);
    }

    @Override
    public synchronized void addListener(final NetworkChangeListener listener) {
        if (callbacks.containsKey(listener)) {
            return;
        }
        ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // Both callbacks re-read getConnectionType instead of using the network passed in,
                // so after a loss the listener may get another network's state or NONE.
                listener.onNetworkChanged(getConnectionType());
            }

            @Override
            public void onLost(Network network) {
                listener.onNetworkChanged(getConnectionType());
            }
        };
        getManager().registerDefaultNetworkCallback(callback);
        callbacks.put(listener, callback);
    }

    @Override
    public synchronized void removeListener(NetworkChangeListener listener) {
        ConnectivityManager.NetworkCallback callback = callbacks.remove(listener);
        // A listener that was never added, or was already removed, has no callback, so nothing is
        // unregistered.
        if (callback != null) {
            getManager().unregisterNetworkCallback(callback);
        }
    }
}
