package app.base;

/**
 * Ads that a game holds for its whole run, released when the game is disposed.
 */
public interface AdsProvider {
    void release();
}
