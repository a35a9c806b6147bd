package prefs;

/**
 * A named set of saved key-value settings. The put methods return this editor so calls can be
 * chained and ended with commit().
 */
public interface KeyValueEditor {

    boolean getBoolean(String key, boolean defValue);

    int getInt(String key, int defValue);

    long getLong(String key, long defValue);

    String getString(String key, String defValue);

    boolean contains(String key);

    KeyValueEditor putString(String key, String value);

    KeyValueEditor putLong(String key, long value);

    KeyValueEditor putBoolean(String key, boolean value);

    KeyValueEditor putInt(String key, int value);

    KeyValueEditor remove(String key);

    /**
     * Adds value to the stored int, counting from defVal when the key is absent; returns this
     * editor so chains continue.
     */
    KeyValueEditor incrementIntBy(String key, int value, int defVal);

    /** Writes the changes out; true when they were written. */
    boolean flush();

    /**
     * Only another name for flush, so a chain of puts can end with commit().
     */
    default boolean commit() {
        return flush();
    }

    /** How an increment is applied; the editors here only add. */
    interface Increment {
    }
}
