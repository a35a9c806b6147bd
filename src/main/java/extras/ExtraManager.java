package extras;

/**
 * A background job of the game core, started with it and paused while the game is shown.
 */
public interface ExtraManager {
    void start();

    void setPaused(boolean paused);
}
