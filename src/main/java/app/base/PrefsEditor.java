/*
 * Adapts a libGDX Preferences store to the KeyValueEditor interface. Each call delegates directly
 * to the store. Writes stay in memory until flush() persists them.
 */
package app.base;

import prefs.KeyValueEditor;

import com.badlogic.gdx.Preferences;

public class PrefsEditor implements KeyValueEditor {

    private Preferences storage;

    public PrefsEditor(Preferences storage) {
        this.storage = storage;
    }

    /**
     * Read-add-write with no locking, so concurrent increments can lose updates, and int addition
     * wraps on overflow. The increment argument is ignored. Example: with the key absent, defVal 5
     * and value 2, 7 is stored.
     */
    public KeyValueEditor incrementInt(String key, int value, int defVal, Increment increment) {
        int n = getInt(key, defVal);
        n += value;
        return putInt(key, n);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return storage.getBoolean(key, defValue);
    }

    @Override
    public KeyValueEditor putString(String key, String value) {
        storage.putString(key, value);
        return this;
    }

    @Override
    public long getLong(String key, long defValue) {
        return storage.getLong(key, defValue);
    }

    @Override
    public int getInt(String key, int defValue) {
        return storage.getInteger(key, defValue);
    }

    @Override
    public KeyValueEditor putLong(String key, long value) {
        storage.putLong(key, value);
        return this;
    }

    @Override
    public String getString(String key, String defValue) {
        return storage.getString(key, defValue);
    }

    @Override
    public boolean contains(String key) {
        return storage.contains(key);
    }

    @Override
    public KeyValueEditor putBoolean(String key, boolean value) {
        storage.putBoolean(key, value);
        return this;
    }

    @Override
    public KeyValueEditor incrementIntBy(String key, int value, int defVal) {
        return incrementInt(key, value, defVal, null);
    }

    @Override
    public boolean flush() {
        storage.flush();
        return true;
    }

    public KeyValueEditor putInt(String key, int value) {
        storage.putInteger(key, value);
        return this;
    }

    @Override
    public KeyValueEditor remove(String key) {
        storage.remove(key);
        return this;
    }
}
