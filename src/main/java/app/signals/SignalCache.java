/*
 * Holds query info per signal key in a concurrent map, so threads can put and read entries at
 * once.
 */
package app.signals;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Thread-safe cache keyed by string.
 */
public class SignalCache<T> {
    private final Map<String, T> cache = new ConcurrentHashMap<>();

    /**
     * Gives null for a key never stored.
     */
    public T get(String key) {
        return cache.get(key);
    }

    public void put(String key, T value) {
        cache.put(key, value);
    }
}
