/*
 * Stand-in for the three hosts the app talks to (the store's app pages, the consent host and the
 * ads backend), which can't be reached here: a JDK HTTP server on 127.0.0.1 at a free port, that
 * answers from the data it is given.
 *   GET  /store/apps/details?id=PKG   the store page of PKG in `catalog`; 404 for other packages
 *   GET  /consent/privacy-policy      the consent data: `eea` and the address of the policy page
 *   POST /consent/policy-button       records the posted choice in `choices`
 *   GET  /consent/policy              the policy page
 *   GET  /app/getAds?appKey=KEY       the server ads of KEY in `ads`; 404 for other keys
 * start() points the app's three address settings at it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class HostStandIn {
    /** Package name to {version, date like "March 5, 2019"} of the app on the store. */
    public final Map<String, String[]> catalog = new ConcurrentHashMap<>();
    /** App key to the JSON of its server ads. */
    public final Map<String, String> ads = new ConcurrentHashMap<>();
    /** The bodies posted to /consent/policy-button, in order. */
    public final List<String> choices = new CopyOnWriteArrayList<>();
    public volatile boolean eea;
    private HttpServer server;
    private int port;

    /** Starts serving (again on the same port after stop()) and sets the app's settings. */
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        port = server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
        String base = "http://127.0.0.1:" + port + "/";
        System.setProperty("appupdatelite.store.url", base + "store/apps/details?id=");
        System.setProperty("appupdatelite.consent.url", base);
        System.setProperty("appupdatelite.backend.url", base);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String type = "application/json";
        String body = null;
        if (path.equals("/store/apps/details")) {
            String[] app = catalog.get(param(query, "id"));
            type = "text/html";
            if (app != null) {
                body = "<html><body><div class=\"info\">"
                        + "<div><div>Updated</div><span>" + app[1] + "</span></div>"
                        + "<div><div>Current Version</div><span>" + app[0] + "</span></div>"
                        + "</div></body></html>";
            }
        } else if (path.equals("/consent/privacy-policy")) {
            body = "{\"data\":{\"isEEA\":" + eea + ",\"account\":{\"urlPp\":\"http://127.0.0.1:" + port
                    + "/consent/policy\"}}}";
        } else if (path.equals("/consent/policy-button") && exchange.getRequestMethod().equals("POST")) {
            choices.add(read(exchange.getRequestBody()));
            body = "{}";
        } else if (path.equals("/consent/policy")) {
            type = "text/html";
            body = "<html><body><h1>Privacy policy</h1></body></html>";
        } else if (path.equals("/app/getAds")) {
            body = ads.get(param(query, "appKey"));
        }
        byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String param(String query, String name) throws IOException {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                }
            }
        }
        return null;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
