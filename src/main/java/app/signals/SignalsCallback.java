package app.signals;

/**
 * Receives the result of a signal collection.
 */
public interface SignalsCallback {
    /**
     * Called with the collected signals encoded as a JSON object, or with an empty string
     * when nothing was collected and no error was recorded.
     */
    void onSignalsCollected(String signals);

    /**
     * Called with the recorded error when no signals were collected.
     */
    void onSignalsCollectionFailed(String error);
}
