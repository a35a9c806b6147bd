package network;

/**
 * Told when the device's connection changes.
 */
public interface NetworkChangeListener {
    /**
     * state is the connection type after the change.
     */
    void onNetworkChanged(NetworkMonitor.State state);
}
