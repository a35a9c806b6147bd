package events;

/**
 * Shows a short message to the player.
 */
public interface Navigator {
    void showMessage(String message);
}
