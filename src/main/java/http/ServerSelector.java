package http;

import com.jalvono.common.storage.ServerInfo;

import java.util.List;

/**
 * Walks a server list in order. The list is read from the provider on first use and again after
 * reset(true).
 */
public class ServerSelector<T extends ServerInfo> {

    private ServerListProvider<T> provider;
    private List<T> servers;
    private int index;

    public ServerSelector(ServerListProvider<T> provider) {
        this.provider = provider;
    }

    private List<T> getServers() {
        if (servers == null) {
            // Cached, so later changes by the provider are seen only after reset(true).
            servers = provider.getServers();
        }
        return servers;
    }

    /**
     * The current server, or null when the list is empty or used up.
     */
    public T resolve() {
        return hasMore() ? getServers().get(index) : null;
    }

    public void next() {
        // May step past the end; resolve then returns null.
        index++;
    }

    public boolean hasMore() {
        List<T> list = getServers();
        // A null list counts as no servers, and the provider is asked again on each call while it
        // stays null.
        return list != null && index < list.size();
    }

    public void reset(boolean reload) {
        index = 0;
        if (reload) {
            servers = null;
        }
    }
}
