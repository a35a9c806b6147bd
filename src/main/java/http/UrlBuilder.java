package http;

import com.jalvono.common.storage.ServerInfo;

import java.util.List;

/**
 * Builds request URLs as http://ip:port + server name (its REST path) + endpoint key + path, with
 * the tag as a query parameter. The system property "game.server" (host:port) replaces the ip and
 * port of every server, so that runs and tests on this machine use a local server.
 */
public class UrlBuilder {

    public static String build(String key, String path, ServerInfo server, String tag) {
        if (server == null) {
            return null;
        }
        String host = System.getProperty("game.server", server.getIp() + ":" + server.getPort());
        String url = "http://" + host + server.getName() + (key != null ? key : "") + path;
        if (tag != null) {
            // Joined with & when the path already has a query.
            url += (path.contains("?") ? "&" : "?") + "r=" + tag;
        }
        return url;
    }

    public static String build(String key, String path, ServerSelector<?> selector, String tag) {
        return build(key, path, selector.resolve(), tag);
    }

    public static String build(String key, String path, List<? extends ServerInfo> servers, String tag) {
        // Only the first server is used; a null or empty list gives a null URL.
        return build(key, path, servers == null || servers.isEmpty() ? null : servers.get(0), tag);
    }
}
