package input;

/**
 * A media player started when the game is shown.
 */
public interface PauseAware {
    /**
     * Called when the game is shown, to start the player.
     */
    void activate();
}
