package app.base.media;

/**
 * The game's media player, when it has one.
 */
public interface MediaManager {
}
