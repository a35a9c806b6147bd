package events;

/**
 * Shows a short message to the player.
 */
public interface MessageDisplay {
    /**
     * Shows the given text to the player as a short message.
     */
    void showMessage(String message);
}
