package app.signals;

/**
 * Gets the result of one signal (query info) generation.
 */
public interface GenericSignalCollector<T> {
    void onSuccess(String key, String signal, T queryInfo);

    void onFailure(String error);
}
