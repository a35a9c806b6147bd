package gameevents;

import screens.GameEvent;

/**
 * Takes the game's events: sound effects, and events posted to the game's queue.
 */
public interface GameEventListener {
    void playSound(Integer soundId);

    /**
     * Empty by default, so a listener that only plays sounds need not implement it.
     */
    default void onGameEvent(GameEvent<?> event) {
    }
}
