/*
 * Each request under /api/ is recorded before it is answered. Its query parameters are merged with
 * its form body, and a body value replaces a query value of the same name. The answer is then
 * chosen by path while the data object's lock is held, so answers do not interleave with a caller
 * who edits data() under the same lock. Any exception becomes a 500 carrying the exception text.
 * Text answers have every {base} replaced by baseUrl(). files/<name> decodes a Base64 entry from
 * files, an unknown package on init or reinit gets 401 with a Reason, offerwall/request is capped
 * by count, and other paths get 404.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ad backend, which is not rebuilt here: a small HTTP server on 127.0.0.1 and a
 * free port that answers every request the SDK makes from one data file (stubs/backend.json).
 * It keeps each request it was sent, so a caller can see which ones arrived. Point the SDK at it
 * with the system property com.jalreno.ads.baseUrl = {@link #baseUrl()}.
 */
public class AdBackend {

    /** One request as it arrived: method, path below /api/, and its form or query parameters. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;

        Request(String method, String path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.params = params;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    private final HttpServer server;
    private final JSONObject data;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

    public AdBackend() throws IOException {
        try (InputStream in = AdBackend.class.getResourceAsStream("backend.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IOException("backend.json could not be read", e);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    /** The data the answers come from; a caller may change it to shape later answers. */
    public JSONObject data() {
        return data;
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The requests that arrived for one path, oldest first. */
    public List<Request> requests(String path) {
        List<Request> found = new ArrayList<>();
        for (Request r : requests()) {
            if (r.path.equals(path)) found.add(r);
        }
        return found;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
        params.putAll(parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        requests.add(new Request(exchange.getRequestMethod(), path, params));

        try {
            synchronized (data) {
                answer(exchange, path, params);
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void answer(HttpExchange exchange, String path, Map<String, String> params) throws Exception {
        switch (path) {
            case "init":
            case "reinit": {
                JSONObject app = data.getJSONObject("apps").optJSONObject(String.valueOf(params.get("package")));
                if (app == null) {
                    sendText(exchange, 401, "application/json", new JSONObject().put("Reason", data.getString("refusal")).toString());
                } else {
                    sendText(exchange, 200, "application/json", app.toString());
                }
                return;
            }
            case "register/impression":
            case "register/click":
            case "register/appInstall":
                sendText(exchange, 200, "text/plain", "OK");
                return;
            case "installDetectionMode":
                sendText(exchange, 200, "text/plain", data.getString("installDetectionMode"));
                return;
            case "video/request/v":
                sendText(exchange, 200, "application/json", data.getJSONObject("video").toString());
                return;
            case "video/request/i":
                sendText(exchange, 200, "text/html", data.getString("videoPage"));
                return;
            case "interstitial/request":
                sendText(exchange, 200, "text/html", data.getString("interstitialPage"));
                return;
            case "banner/request":
                sendText(exchange, 200, "text/html", data.getString("bannerPage"));
                return;
            case "notification/request":
                sendText(exchange, 200, "application/json", data.getJSONObject("notification").toString());
                return;
            case "offerwall/request": {
                // At most the number of offers asked for.
                JSONArray offers = data.getJSONArray("offers");
                JSONArray answer = new JSONArray();
                int count = params.containsKey("count") ? Integer.parseInt(params.get("count")) : offers.length();
                for (int i = 0; i < offers.length() && i < count; i++) {
                    answer.put(offers.get(i));
                }
                sendText(exchange, 200, "application/json", answer.toString());
                return;
            }
            default:
                if (path.startsWith("files/") && data.getJSONObject("files").has(path.substring(6))) {
                    byte[] bytes = Base64.getDecoder().decode(data.getJSONObject("files").getString(path.substring(6)));
                    send(exchange, 200, "application/octet-stream", bytes);
                } else {
                    sendText(exchange, 404, "text/plain", "Not found");
                }
        }
    }

    private void sendText(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.replace("{base}", baseUrl()).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) return params;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }
}
