/*
 * Each request becomes a job that fetches the body, base64-decodes and inflates it through Codec
 * when zipped, then passes it to the callback by the callback's return type. The job runs on a
 * pool thread when async, otherwise on the caller's thread. A status other than 200, an I/O error
 * or a bad zipped body all reach the callback as null.
 */
package http;

import app.ads.api.Codec;

import encoding.Base64Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends GET requests over java.net and hands the answer to a ResponseCallback, as a string or as
 * bytes, or null when the request fails. A zipped answer is base64 text of deflated data.
 */
public class RequestSender {

    private static RequestSender instance;

    /**
     * Daemon threads do not keep the JVM alive for pending requests, and the cached pool adds a
     * thread for each request that runs at the same time.
     */
    private ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "http");
        thread.setDaemon(true);
        return thread;
    });

    public static synchronized RequestSender getInstance() {
        if (instance == null) {
            instance = new RequestSender();
        }
        return instance;
    }

    public void request(final String url, final ResponseCallback callback, final boolean zipped, boolean async) {
        Runnable job = new Runnable() {
            @Override
            public void run() {
                byte[] body = fetch(url);
                if (body != null && zipped) {
                    try {
                        // trim strips whitespace around the base64 text before decoding, and any
                        // decode or inflate error turns the body into null.
                        body = Codec.inflate(Base64Util.decode(new String(body, StandardCharsets.UTF_8).trim()));
                    } catch (Exception e) {
                        body = null;
                    }
                }
                // With no callback the body is dropped after it is fetched, which is how send
                // works.
                if (callback == null) {
                    return;
                }
                if (callback.getReturnType() == ResponseCallback.ReturnType.BYTES) {
                    callback.onBytes(body);
                } else {
                    // A failed request gives null here, not an empty string.
                    callback.onResponse(body == null ? null : new String(body, StandardCharsets.UTF_8));
                }
            }
        };
        if (async) {
            executor.execute(job);
        } else {
            job.run();
        }
    }

    public void send(String url) {
        // Asynchronous, not zipped, and with no callback.
        request(url, null, false, true);
    }

    private byte[] fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each give up after 15 seconds, and the timeout exception
            // becomes a null body.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                return out.toByteArray();
            } finally {
                // Disconnect runs on the non-200 return too.
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
