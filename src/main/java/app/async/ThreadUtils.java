package app.async;

/**
 * Static helper. A yield is only a hint, and it may return immediately.
 */
public class ThreadUtils {
	/** Signals the thread scheduler that it can switch to another thread. */
	public static void yieldThread () {
		Thread.yield();
	}
}
