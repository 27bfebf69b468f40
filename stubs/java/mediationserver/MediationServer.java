/*
 * Stand-in for the mediation SDK's config and report server (not available here): a small server
 * on localhost that answers the SDK's config requests (POST /adn/bidding/v2) with the slot's
 * mediation config from the data file mediationserver/mediation-data.json (a slot it does not
 * list gets the file's "default" entries, with the slot id as the networks' code ids), and records
 * the reports it receives (/adn/bidding/report/v2, /v2/send). It also serves the YLH network's app
 * info (/standin/ylh/appinfo?pkgName=..., the data file's "ylhAppInfo"), which the YLH stand-in's
 * ads link to. start() points the SDK at it through
 * the settings "fenvezo.bidding.host" and "fenvezo.bidding.report.host".
 */
package mediationserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class MediationServer {
    public static final String HOST_PROPERTY = "fenvezo.bidding.host";
    public static final String REPORT_HOST_PROPERTY = "fenvezo.bidding.report.host";

    private static HttpServer server;
    private static String baseUrl;
    private static JsonObject data;
    private static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<String>());
    private static final List<String> REPORTS = Collections.synchronizedList(new ArrayList<String>());

    private MediationServer() {
    }

    /**
     * Starts the server once (on a free port) and returns its base URL.
     */
    public static synchronized String start() throws IOException {
        if (server != null) {
            return baseUrl;
        }
        try (InputStream in = MediationServer.class.getResourceAsStream("/mediationserver/mediation-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/adn/bidding/v2", MediationServer::config);
        server.createContext("/adn/bidding/cache/v2", MediationServer::cacheConfig);
        server.createContext("/standin/ylh/appinfo", MediationServer::ylhAppInfo);
        server.createContext("/", MediationServer::report);
        server.start();
        baseUrl = "http://localhost:" + server.getAddress().getPort();
        System.setProperty(HOST_PROPERTY, baseUrl);
        System.setProperty(REPORT_HOST_PROPERTY, baseUrl);
        return baseUrl;
    }

    /** Slot ids of the config requests received, in order. */
    public static List<String> requests() {
        return new ArrayList<>(REQUESTS);
    }

    /** Bodies of the reports received, in order. */
    public static List<String> reports() {
        return new ArrayList<>(REPORTS);
    }

    private static String read(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return out.toString("UTF-8");
    }

    private static void answer(HttpExchange exchange, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The request names its slot under the empty key ({"": {"slotId": ...}}).
     */
    private static void config(HttpExchange exchange) throws IOException {
        String slotId = null;
        try {
            JsonObject request = JsonParser.parseString(read(exchange)).getAsJsonObject();
            JsonObject slot = request.getAsJsonObject("");
            if (slot != null && slot.has("slotId")) {
                slotId = slot.get("slotId").getAsString();
            }
        } catch (RuntimeException ignored) {
        }
        REQUESTS.add(String.valueOf(slotId));
        JsonObject response = new JsonObject();
        if (slotId == null || slotId.isEmpty()) {
            response.addProperty("code", 400);
            response.addProperty("msg", "slotId missing");
            answer(exchange, response);
            return;
        }
        JsonObject slots = data.getAsJsonObject("slots");
        JsonObject slotConfig = slots.has(slotId) ? slots.getAsJsonObject(slotId).deepCopy() : defaultFor(slotId);
        response.addProperty("code", 200);
        response.addProperty("searchId", UUID.randomUUID().toString().replace("-", ""));
        response.add("data", slotConfig);
        answer(exchange, response);
    }

    /**
     * The default entries with "{slot}" in their code ids replaced by the slot id.
     */
    private static JsonObject defaultFor(String slotId) {
        String text = data.getAsJsonObject("default").toString().replace("{slot}", slotId);
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /**
     * The SDK's periodic config refresh: answered without a cacheable config (expiredAt 0), so every
     * request asks for its slot online.
     */
    private static void cacheConfig(HttpExchange exchange) throws IOException {
        read(exchange);
        JsonObject body = new JsonObject();
        body.addProperty("code", 200);
        JsonObject empty = new JsonObject();
        empty.addProperty("expiredAt", 0);
        empty.add("list", new JsonArray());
        body.add("data", empty);
        answer(exchange, body);
    }

    /** The app info of the package named in the query ({"ret": 0, "data": {...}}), else ret 404. */
    private static void ylhAppInfo(HttpExchange exchange) throws IOException {
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        JsonObject apps = data.getAsJsonObject("ylhAppInfo");
        JsonObject body = new JsonObject();
        for (String param : query.split("&")) {
            if (param.startsWith("pkgName=") && apps.has(param.substring(8))) {
                body.add("data", apps.get(param.substring(8)));
            }
        }
        body.addProperty("ret", body.has("data") ? 0 : 404);
        answer(exchange, body);
    }

    private static void report(HttpExchange exchange) throws IOException {
        REPORTS.add(read(exchange));
        JsonObject body = new JsonObject();
        body.addProperty("code", 200);
        answer(exchange, body);
    }

    public static void main(String[] args) throws Exception {
        System.out.println(start());
        Thread.currentThread().join();
    }
}
