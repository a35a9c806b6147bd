package app.core;

/**
 * Key-value preference store. Getters take a fallback value, and put methods return a Storage so
 * calls can be chained.
 */
public interface Storage {
	/**
	 * Getters return defValue when the key holds no value.
	 */
	public boolean getBoolean (String key, boolean defValue);

	public int getInteger (String key, int defValue);

	public long getLong (String key, long defValue);

	public String getString (String key, String defValue);

	public Storage putString (String key, String value);

	public void flush ();

	/**
	 * @param key the key of the value to check
	 */
	public boolean contains (String key);

	public void remove (String key);

	/**
	 * Put methods return a Storage for chaining; flush is a separate call.
	 */
	public Storage putBoolean (String key, boolean val);

	public Storage putInteger (String key, int val);

	public Storage putLong (String key, long val);

}
