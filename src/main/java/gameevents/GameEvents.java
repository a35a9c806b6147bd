/*
 * Keeps one shared listener list and hands each posted event to every listener in turn,
 * synchronously on the thread that posts it, in registration order.
 */
package gameevents;

import screens.GameEvent;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game's event queue: an event posted here reaches every registered listener.
 */
public class GameEvents {

    private static final GameEvents instance = new GameEvents();

    /**
     * A copy-on-write list lets a listener register or unregister while an event is being posted,
     * without breaking the loop, which walks a snapshot of the list.
     */
    private final CopyOnWriteArrayList<GameEventListener> listeners = new CopyOnWriteArrayList<GameEventListener>();

    public static GameEvents getInstance() {
        return instance;
    }

    public void register(GameEventListener listener) {
        // addIfAbsent keeps a listener registered twice from getting each event twice.
        listeners.addIfAbsent(listener);
    }

    public void unregister(GameEventListener listener) {
        listeners.remove(listener);
    }

    public void post(GameEvent<?> event) {
        for (GameEventListener listener : listeners) {
            listener.onGameEvent(event);
        }
    }
}
