// Stands in for the game's remote servers (game config, ad config, statistics, install rewards): one local JDK HTTP server.
package server;

import app.ads.api.Codec;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import encoding.Base64Util;
import encoding.ByteCompressor;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers the paths the client code builds, under any REST prefix: config/ (the game config, or
 * the ad config on an "AdVarServer"), hello/ (the ad config version), the reward server's wait/,
 * new/ and check/, and records every other request as a statistics event. The configs are the
 * files data/server/game_config.json and ad_config.json of the assets. start() points the clients
 * at it through the "game.server" property. While down, it records the requests and answers
 * each with an error.
 */
public class GameServer {

    public final List<String> received = new CopyOnWriteArrayList<String>();
    public String gameConfig = read("data/server/game_config.json");
    public String adConfig = read("data/server/ad_config.json");
    public boolean down;

    private HttpServer http;
    // adId + " " + encoded source package + " " + encoded app id, waiting and confirmed
    private Set<String> waiting = new HashSet<String>();
    private Set<String> confirmed = new HashSet<String>();

    public static GameServer start(int port) throws Exception {
        GameServer server = new GameServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        System.setProperty("game.server", "127.0.0.1:" + server.http.getAddress().getPort());
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    private static String read(String name) {
        InputStream in = GameServer.class.getClassLoader().getResourceAsStream(name);
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    private synchronized void handle(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        received.add(path + (query != null ? "?" + query : ""));
        String answer = "ok";
        if (down) {
            answer = null;
        } else if (path.contains("/config/")) {
            answer = path.contains("/AdVarServer/") ? adConfig : gameConfig;
            if (query != null && query.contains("zipb64=true")) {
                answer = Base64Util.encode(ByteCompressor.deflate(answer.getBytes(StandardCharsets.UTF_8)));
            }
        } else if (path.contains("/hello/")) {
            answer = JsonParser.parseString(adConfig).getAsJsonObject().get("version").getAsString();
        } else if (path.contains("/RewardServer/")) {
            answer = reward(path);
        }
        try {
            byte[] body = answer != null ? answer.getBytes(StandardCharsets.UTF_8) : new byte[0];
            exchange.sendResponseHeaders(answer != null ? 200 : 503, body.length > 0 ? body.length : -1);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (Exception e) {
        }
    }

    /**
     * wait/<adId>/<pkg>/<app> records a wait; new/<adId>/<app> (sent by the installed app)
     * confirms the waits for it; check/<adId>/<pkg> hands out the confirmed app ids once, found by
     * encoding the package ids of the ad config, and the count still waiting.
     */
    private String reward(String path) {
        String[] parts = path.split("/");
        int n = parts.length;
        if (parts[n - 4].equals("wait")) {
            waiting.add(parts[n - 3] + " " + parts[n - 2] + " " + parts[n - 1]);
        } else if (parts[n - 3].equals("new")) {
            for (String wait : new ArrayList<String>(waiting)) {
                if (wait.startsWith(parts[n - 2] + " ") && wait.endsWith(" " + parts[n - 1])) {
                    waiting.remove(wait);
                    confirmed.add(wait);
                }
            }
        } else if (parts[n - 3].equals("check")) {
            Map<String, String> ids = new HashMap<String, String>();
            collectPackageIds(JsonParser.parseString(adConfig), ids);
            Set<String> rewarded = new HashSet<String>();
            int count = 0;
            String prefix = parts[n - 2] + " " + parts[n - 1] + " ";
            for (String wait : new ArrayList<String>(confirmed)) {
                if (wait.startsWith(prefix) && ids.containsKey(wait.substring(prefix.length()))) {
                    rewarded.add(ids.get(wait.substring(prefix.length())));
                    confirmed.remove(wait);
                }
            }
            for (String wait : waiting) {
                if (wait.startsWith(prefix)) {
                    count++;
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("rewardedAppIds", new Gson().toJsonTree(rewarded));
            reply.addProperty("waitingCount", count);
            return reply.toString();
        }
        return "ok";
    }

    private static void collectPackageIds(JsonElement element, Map<String, String> ids) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                if (e.getKey().equals("packageId") && e.getValue().isJsonPrimitive()) {
                    ids.put(Codec.decodeKey("App version", e.getValue().getAsString()), e.getValue().getAsString());
                }
                collectPackageIds(e.getValue(), ids);
            }
        } else if (element.isJsonArray()) {
            for (JsonElement e : element.getAsJsonArray()) {
                collectPackageIds(e, ids);
            }
        }
    }
}
