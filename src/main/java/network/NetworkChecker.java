package network;

/**
 * Tells whether the device is online now.
 */
public interface NetworkChecker {
    /**
     * Answers for this moment. Listeners follow later changes.
     */
    boolean isOnline();
}
