/*
 * Declares callback-based HTTP: a request goes to sendHttpRequest with a listener, which gets
 * either a response or a failure Throwable. A response offers its body as bytes or as a string,
 * plus its status. HttpRequest is a poolable holder of method, URL, headers, body and options.
 */
package app.core;

import com.badlogic.gdx.utils.Pool;

import com.badlogic.gdx.net.HttpStatus;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public interface Net {

    void sendHttpRequest(HttpRequest httpRequest, HttpResponseListener httpRequestCallback);

    interface HttpResponse {

        byte[] getResult();

        String getResultString();

        HttpStatus getStatus();
    }

    interface HttpResponseListener {

        void handleResponse(HttpResponse httpResponse);
        void failed(Throwable t);
    }

    /**
     * reset clears the fields so a pooled instance can be reused. Timeout returns to 0 and
     * followRedirects to true, and the headers map is emptied but kept.
     */
    public static class HttpRequest implements Pool.Poolable {
        private String method;
        private String url;
        private String content;
        private InputStream contentStream;
        private long contentLength;
        private int timeout = 0;
        private boolean followRedirects = true;
        private boolean cancelled = false;
        /**
         * getHeaders returns this map itself, so callers add headers by editing it.
         */
        private Map<String, String> headers = new HashMap<>();

        @Override
        public void reset() {
            method = null;
            url = null;
            headers.clear();
            timeout = 0;
            content = null;
            contentStream = null;
            contentLength = 0;
            followRedirects = true;
        }

        public String getContent() {
            return content;
        }

        public InputStream getContentStream() {
            return contentStream;
        }

        public boolean isFollowRedirects() {
            return followRedirects;
        }

        public Map<String, String> getHeaders() {
            return headers;
        }

        public String getMethod() {
            return method;
        }

        public int getTimeout() {
            return timeout;
        }

        public String getUrl() {
            return url;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
