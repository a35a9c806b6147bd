package extras;

/**
 * A background job of the game core, started with it; setPaused tells it whether the player has
 * left the game (true) or has it shown (false).
 */
public interface ExtraManager {
    void start();

    /**
     * True when the player leaves the game, false when it is shown again.
     */
    void setPaused(boolean paused);
}
