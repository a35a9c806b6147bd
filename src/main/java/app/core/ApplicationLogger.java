/*
 * Tagged logging at debug, info, error and warning levels. Error and one warning variant also take
 * a Throwable.
 */
package app.core;

public interface ApplicationLogger {
	public void logDebug(String tag, String message);

	public void logInfo(String tag, String message);

	public void logError(String tag, String message, Throwable exception);
	public void logWarn(String tag, String message);

	public void logWarn(String tag, String message, Throwable exception);
}
