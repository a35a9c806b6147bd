// Stand-in for the analytics SDK's HTTP request: posts what the listener writes to url and hands it the answer.
package analytics.events;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts on the calling thread what the listener writes to url and hands it the answer; an
 * IOException is only logged, and notifyCallback follows either way.
 */
public class HttpRequest {
    public String url;
    private Listener listener;
    private volatile boolean cancelled;

    public interface Listener {
        void readResponse(InputStream inputStream) throws IOException;

        void writeRequest(OutputStream outputStream) throws IOException;

        void notifyCallback();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void execute() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    listener.writeRequest(out);
                }
                try (InputStream in = connection.getInputStream()) {
                    listener.readResponse(in);
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            SdkLog.log(6, "HttpRequest", "Request to " + url + " failed: " + e);
        }
        listener.notifyCallback();
    }
}
