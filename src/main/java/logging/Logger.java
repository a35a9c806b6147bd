/*
 * Process-wide logger that writes every message to the Android log under one fixed tag; log and
 * info both write at info level.
 */
package logging;

import android.util.Log;

/**
 * The game's log, written to the Android log under one tag.
 */
public class Logger {

    private static final Logger instance = new Logger();
    /**
     * Every entry uses this one tag, so filtering the log by it shows all of the game's output.
     */
    private static final String TAG = "ColorMatch";

    private LoggerHost host;

    public static Logger getInstance() {
        return instance;
    }

    public void init(LoggerHost host) {
        this.host = host;
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    public void debug(String message) {
        Log.d(TAG, message);
    }

    public void info(String message) {
        Log.i(TAG, message);
    }

    public void warn(String message) {
        Log.w(TAG, message);
    }

    public void error(String message) {
        Log.e(TAG, message);
    }

    /**
     * Passing the throwable appends its stack trace to the log entry.
     */
    public void error(String message, Throwable e) {
        Log.e(TAG, message, e);
    }
}
