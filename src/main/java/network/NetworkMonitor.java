package network;

/**
 * The device's connection: its type now, and listeners told when it changes.
 */
public interface NetworkMonitor extends NetworkChecker {

    enum State {
        NONE, WIFI, MOBILE, OTHER
    }

    /**
     * The type at this moment. isTriggered tells whether a change should start the waiting work.
     */
    State getConnectionType();

    /** True while the device is online. */
    boolean isActive();

    /** True when a change to this state calls for the work that waits for a connection. */
    boolean isTriggered(State state);

    void addListener(NetworkChangeListener listener);

    void removeListener(NetworkChangeListener listener);
}
