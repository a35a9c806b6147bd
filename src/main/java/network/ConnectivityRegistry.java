package network;

/**
 * Registers listeners told when the device's connection changes.
 */
public interface ConnectivityRegistry {
    void addConnectivityListener(NetworkChangeListener listener);

    /**
     * Pass the same instance that was added.
     */
    void removeConnectivityListener(NetworkChangeListener listener);

    NetworkMonitor getConnectivityMonitor();
}
