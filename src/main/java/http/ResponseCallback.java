package http;

/**
 * Receives the answer of a RequestSender request, as a string or as bytes; null when the request
 * failed.
 */
public interface ResponseCallback {

    enum ReturnType {
        STRING,
        BYTES
    }

    void onResponse(String response);

    void onBytes(byte[] response);

    /**
     * Chooses which of onResponse or onBytes RequestSender calls.
     */
    ReturnType getReturnType();
}
