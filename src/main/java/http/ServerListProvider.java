package http;

import java.util.List;

/**
 * Supplies the current list of servers, in the order they are tried.
 */
public interface ServerListProvider<T> {
    /**
     * Servers are tried in list order, first one first. A null list means none are available.
     */
    List<T> getServers();
}
