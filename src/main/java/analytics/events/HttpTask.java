/*
 * Runs an HTTP request whose body and response are handled by pluggable serializers. execute
 * installs a listener on the base request before starting it. The listener writes the request,
 * fills the response field from the input stream, and then reports it to the callback. The fields
 * are read only inside the listener methods, so their values at those moments are the ones used.
 */
package analytics.events;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * HTTP task that writes a serialized request and reads a deserialized response.
 */
public final class HttpTask<RequestObjectType, ResponseObjectType> extends HttpRequest {

    public RequestObjectType request;

    /**
     * Stays null unless a response deserializer is set and readResponse has run.
     */
    ResponseObjectType response;

    public Serializer<RequestObjectType> requestSerializer;
    public Serializer<ResponseObjectType> responseDeserializer;

    public Callback<RequestObjectType, ResponseObjectType> callback;


    @Override
    public void execute() {
        // The listener has to be installed before super.execute, because the base request calls
        // these hooks while it runs.
        setListener(new HttpRequest.Listener() {
            @Override
            public void readResponse(InputStream inputStream) throws IOException {
                if (responseDeserializer != null) {
                    response = responseDeserializer.deserialize(inputStream);
                }
            }

            @Override
            public void writeRequest(OutputStream outputStream) throws IOException {
                // No body is written unless both the request object and its serializer are
                // present.
                if (request != null && requestSerializer != null) {
                    requestSerializer.serialize(outputStream, request);
                }
            }

            @Override
            public void notifyCallback() {
                // A cancelled task gets no callback, even after a response has been read.
                if (callback != null && !isCancelled()) {
                    callback.onComplete(HttpTask.this, response);
                }
            }
        });
        // Starts the base request, which now calls back into the listener above.
        super.execute();
    }

    public interface Callback<RequestObjectType, ResponseObjectType> {
        void onComplete(HttpTask<RequestObjectType, ResponseObjectType> task, ResponseObjectType response);
    }

}
