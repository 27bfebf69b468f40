// Stand-in for the union SDK's ad server and report server (the real ones can't be had here).
// A plain HTTP server on localhost: POST /adx/sdk/v2 answers the slot asked (imp[0].tag_id) with
// the ads a small data file lists for it, POST /adx/sdk/eventReport/v2 and every other path
// (track links) are recorded, and /img/<name> serves a small solid PNG, /apk/<name> the file of that
// name beside the data file (puzzle.apk: a small real APK) or else a small file (/apk/big-<name>:
// 256 KB sent slowly, so a download can be paused midway); Range is honoured.
// "${base}" in the data file stands for this server's URL. Point the SDK at it with
// HttpRequester.setServerUrls(url(), url()).
package com.fenvezo.sdk.union.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class UnionAdServer {

    /** One recorded request: its path (with query) and body. */
    public static final class Hit {
        public final String method;
        public final String path;
        public final String body;
        /** The Range header, or null. */
        public final String range;

        Hit(String method, String path, String body, String range) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.range = range;
        }
    }

    private final JSONObject slots;
    private final File fileDir;
    private final List<Hit> hits = Collections.synchronizedList(new ArrayList<Hit>());
    private final AtomicInteger bidCounter = new AtomicInteger();
    private HttpServer server;

    /** dataFile: {"slots": {"<slot id>": [ad, ...]}} with ads in the bid format the SDK parses. */
    public UnionAdServer(File dataFile) throws IOException, org.json.JSONException {
        this.slots = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getJSONObject("slots");
        this.fileDir = dataFile.getAbsoluteFile().getParentFile();
    }

    public UnionAdServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Every request received, in order. */
    public List<Hit> hits() {
        synchronized (hits) {
            return new ArrayList<>(hits);
        }
    }

    /** The recorded requests whose path starts with the prefix. */
    public List<Hit> hits(String pathPrefix) {
        List<Hit> result = new ArrayList<>();
        for (Hit hit : hits()) {
            if (hit.path.startsWith(pathPrefix)) {
                result.add(hit);
            }
        }
        return result;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().toString();
        String body = readAll(exchange.getRequestBody());
        String range = exchange.getRequestHeaders().getFirst("Range");
        hits.add(new Hit(exchange.getRequestMethod(), path, body, range));
        try {
            if (path.startsWith("/adx/sdk/v2")) {
                reply(exchange, 200, "application/json", answerAds(body).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/adx/sdk/eventReport")) {
                reply(exchange, 200, "application/json", "{\"code\":200,\"msg\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/")) {
                reply(exchange, 200, "image/png", solidPng(16, 9, path.hashCode() | 0xFF000000));
            } else if (path.startsWith("/apk/")) {
                File file = new File(fileDir, path.substring(5));
                byte[] content = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
                sendFile(exchange, content, path.startsWith("/apk/big-") ? 256 * 1024 : 4096, range, path.startsWith("/apk/big-"));
            } else {
                reply(exchange, 200, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            reply(exchange, 500, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The ads of the slot asked, or code 204 with no bids when the slot has none. */
    private String answerAds(String body) throws Exception {
        JSONObject request = new JSONObject(body);
        JSONArray imps = request.optJSONArray("imp");
        String slotId = imps != null && imps.length() > 0 ? imps.getJSONObject(0).optString("tag_id") : "";
        int count = imps != null && imps.length() > 0 ? Math.max(1, imps.getJSONObject(0).optInt("count", 1)) : 1;
        JSONArray ads = slots.optJSONArray(slotId);
        JSONObject response = new JSONObject();
        if (ads == null || ads.length() == 0) {
            return response.put("code", 204).put("msg", "no ad for slot " + slotId).toString();
        }
        JSONArray bids = new JSONArray();
        for (int i = 0; i < Math.min(count, ads.length()); i++) {
            bids.put(new JSONObject(ads.getJSONObject(i).toString().replace("${base}", url())));
        }
        return response.put("code", 200).put("msg", "ok")
                .put("bid_id", "bid-" + bidCounter.incrementAndGet())
                .put("seat_bid", new JSONArray().put(new JSONObject().put("bid", bids)))
                .toString();
    }

    /**
     * The content given, else bytes of a file of the given size (byte i is i mod 251), whole or
     * from the Range start.
     */
    private static void sendFile(HttpExchange exchange, byte[] content, int size, String range, boolean slow) throws IOException {
        if (content != null) {
            size = content.length;
        }
        int start = 0;
        int end = size - 1;
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring(6).split("-", -1);
            start = bounds[0].isEmpty() ? 0 : Math.min(size, Integer.parseInt(bounds[0]));
            end = bounds.length > 1 && !bounds[1].isEmpty() ? Math.min(size - 1, Integer.parseInt(bounds[1])) : size - 1;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        if (range != null) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + size);
        }
        exchange.sendResponseHeaders(range != null ? 206 : 200, end + 1 - start);
        try (OutputStream out = exchange.getResponseBody()) {
            byte[] chunk = new byte[8 * 1024];
            for (int pos = start; pos <= end; pos += chunk.length) {
                int n = Math.min(chunk.length, end + 1 - pos);
                for (int i = 0; i < n; i++) {
                    chunk[i] = content != null ? content[pos + i] : (byte) ((pos + i) % 251);
                }
                out.write(chunk, 0, n);
                out.flush();
                if (slow) {
                    try {
                        Thread.sleep(15);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        } catch (IOException closedByClient) {
            // A paused download drops the connection midway.
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    /** A width x height PNG of one colour (ARGB). */
    static byte[] solidPng(int width, int height, int argb) throws IOException {
        byte[] raw = new byte[height * (1 + width * 4)];
        for (int y = 0, p = 0; y < height; y++) {
            raw[p++] = 0;
            for (int x = 0; x < width; x++) {
                raw[p++] = (byte) (argb >> 16);
                raw[p++] = (byte) (argb >> 8);
                raw[p++] = (byte) argb;
                raw[p++] = (byte) (argb >>> 24);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeInt(ihdr, width);
        writeInt(ihdr, height);
        ihdr.write(new byte[]{8, 6, 0, 0, 0});
        chunk(png, "IHDR", ihdr.toByteArray());
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }
}
