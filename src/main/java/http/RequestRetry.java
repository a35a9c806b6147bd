package http;

import com.jalvono.common.storage.ServerInfo;

/**
 * Retries one request over the server list: reset() gives up the current server, canRetry() tells
 * whether another one is left. Once pending, the next request starts again from the first server
 * of a freshly read list.
 */
public class RequestRetry<T extends ServerInfo> extends ServerSelector<T> {

    private boolean pending;

    public RequestRetry(ServerListProvider<T> provider) {
        super(provider);
    }

    public void reset() {
        // Moves past the current server; the list is not read again.
        next();
    }

    public boolean canRetry() {
        return hasMore();
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    @Override
    public T resolve() {
        if (pending) {
            pending = false;
            // The pending flag is used only once: the list is read again and the index goes back
            // to the first server.
            reset(true);
        }
        return super.resolve();
    }
}
