/*
 * Stand-in for the app market's HTTP API server (not available here): a small server on localhost that
 * speaks the protocol of Repository/EncryptInterceptor (an AES-encrypted JSON form {"header", "body"},
 * the command code in the header) and answers each command code from the data file
 * marketserver/market-data.json, computing each answer from the request. It also serves small APK files
 * (minimal real APKs of each app's package and version, with their real MD5) and records the statistics reports it
 * receives.
 */
package marketserver;

import com.google.gson.Gson;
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
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import domain.DomainUtil;

public final class MarketServer {

    /** One report (statistics) request as received: its command code and body. */
    public static final class Report {
        public final int code;
        public final String body;

        Report(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    private static final String KEY_PROPERTY = "market.aes.key";
    // Must match the app's AesKeyTool default.
    private static final String DEFAULT_KEY = "MarketLocalKey16";
    private static final Set<Integer> REPORT_CODES = new HashSet<>(java.util.Arrays.asList(
            101106, 101102, 101109, 102005, 101080, 101108, 101105, 101104, 102001, 102002));

    private static MarketServer instance;
    private static final String SELF_APK = "com.obtezo.appstore";

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final Map<String, JsonObject> apps = new LinkedHashMap<>();
    private final Map<String, byte[]> apks = new LinkedHashMap<>();
    private final List<Report> reports = Collections.synchronizedList(new ArrayList<>());
    private final List<Integer> requests = Collections.synchronizedList(new ArrayList<>());
    private final Set<Integer> reserved = Collections.synchronizedSet(new LinkedHashSet<>());
    private final Map<Integer, String> claimedGifts = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<JsonObject> uploads = Collections.synchronizedList(new ArrayList<>());
    private final byte[] key;
    private volatile String teenagerPassword;
    private volatile String teenagerAnswer;
    private volatile String teenagerQuestion;
    private HttpServer server;
    private String baseUrl;

    private MarketServer() throws IOException {
        try (InputStream in = MarketServer.class.getResourceAsStream("/marketserver/market-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        key = System.getProperty(KEY_PROPERTY, DEFAULT_KEY).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Starts the server once (later calls return the running one), points DomainUtil.MARKET_URL at it and
     * returns its base URL.
     */
    public static synchronized String start() {
        try {
            if (instance == null) {
                MarketServer s = new MarketServer();
                s.listen();
                instance = s;
            }
            DomainUtil.setMarketUrl(instance.baseUrl);
            return instance.baseUrl;
        } catch (IOException e) {
            throw new IllegalStateException("market server did not start", e);
        }
    }

    /** The reports received so far, oldest first. */
    public static List<Report> reports() {
        synchronized (instance.reports) {
            return new ArrayList<>(instance.reports);
        }
    }

    /** The command codes received so far, oldest first. */
    public static List<Integer> requests() {
        synchronized (instance.requests) {
            return new ArrayList<>(instance.requests);
        }
    }

    /** Runs the server on its own (the start command): prints the base URL and serves until killed. */
    public static void main(String[] args) throws InterruptedException {
        System.out.println(start());
        Thread.currentThread().join();
    }

    private void listen() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        baseUrl = "http://localhost:" + server.getAddress().getPort() + "/";
        for (JsonElement e : data.getAsJsonArray("apps")) {
            JsonObject app = e.getAsJsonObject();
            String pkg = app.get("pName").getAsString();
            byte[] apk = buildApk(pkg, app.get("verCode").getAsLong());
            apks.put(pkg, apk);
            app.addProperty("fileSize", apk.length);
            app.addProperty("md5", md5(apk));
            app.addProperty("downUrl", baseUrl + "apk/" + pkg + ".apk");
            app.addProperty("iconUrl", baseUrl + "img/" + pkg + ".png");
            apps.put(pkg, app);
        }
        // the market's own new version, offered by the self-update answer
        apks.put(SELF_APK, buildApk(SELF_APK, data.getAsJsonObject("selfUpdate").get("ver").getAsLong()));
        server.createContext("/market/api", this::handleApi);
        server.createContext("/market/upload", this::handleUpload);
        server.createContext("/apk/", this::handleApk);
        server.createContext("/img/", this::handleImage);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "market-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    // ---- protocol ----

    private void handleApi(HttpExchange exchange) throws IOException {
        String request = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        JsonObject form = JsonParser.parseString(new String(decrypt(request), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject header = JsonParser.parseString(form.get("header").getAsString()).getAsJsonObject();
        int code = header.get("messageCode").getAsInt();
        requests.add(code);
        String bodyText = form.has("body") ? form.get("body").getAsString() : "{}";
        JsonObject answer;
        if (REPORT_CODES.contains(code)) {
            reports.add(new Report(code, bodyText));
            answer = ok();
        } else {
            JsonElement body = JsonParser.parseString(bodyText.isEmpty() ? "{}" : bodyText);
            answer = answer(code, body.isJsonObject() ? body.getAsJsonObject() : new JsonObject());
        }
        log(code + " errorCode=" + answer.get("errorCode") + " req=" + withoutDevice(bodyText));
        JsonObject envelope = new JsonObject();
        envelope.add("header", header);
        envelope.addProperty("body", gson.toJson(answer));
        send(exchange, 200, "application/json; charset=UTF-8",
                encrypt(gson.toJson(envelope).getBytes(StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
    }

    private void handleUpload(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        JsonObject upload = new JsonObject();
        upload.addProperty("size", body.length);
        uploads.add(upload);
        String url = baseUrl + "img/upload" + uploads.size() + ".png";
        JsonObject answer = ok();
        answer.addProperty("avatarUrl", url);
        JsonArray urls = new JsonArray();
        urls.add(url);
        answer.add("urlList", urls);
        send(exchange, 200, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private void handleApk(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/apk/".length());
        byte[] apk = apks.get(name.replaceFirst("\\.apk$", ""));
        if (apk == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else if (exchange.getRequestHeaders().getFirst("Range") != null) {
            // a ranged request, as a CDN answers it: "bytes=start-[end]"
            String[] r = exchange.getRequestHeaders().getFirst("Range").substring("bytes=".length()).split("-");
            int start = Integer.parseInt(r[0]);
            int end = r.length > 1 && !r[1].isEmpty() ? Math.min(apk.length - 1, Integer.parseInt(r[1])) : apk.length - 1;
            exchange.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + apk.length);
            send(exchange, 206, "application/vnd.android.package-archive", java.util.Arrays.copyOfRange(apk, start, end + 1));
        } else {
            send(exchange, 200, "application/vnd.android.package-archive", apk);
        }
    }

    /** The image files of the data (marketserver/img: the game promotion's buttons, a sub-menu's image), else the grey placeholder. */
    private void handleImage(HttpExchange exchange) throws IOException {
        try (InputStream in = MarketServer.class.getResourceAsStream("/marketserver" + exchange.getRequestURI().getPath())) {
            send(exchange, 200, "image/png", in == null ? PNG : readAll(in));
        }
    }

    // ---- answers ----

    /** The server's log (target/market-server.log): each command code received, its answer's error code and body (device info left out). */
    private synchronized void log(String line) {
        try (java.io.FileWriter out = new java.io.FileWriter("target/market-server.log", true)) {
            out.write(line.length() > 400 ? line.substring(0, 400) + "...\n" : line + "\n");
        } catch (IOException ignored) {
            // no log where target/ is missing
        }
    }

    private static String withoutDevice(String body) {
        try {
            JsonObject o = JsonParser.parseString(body).getAsJsonObject();
            o.remove("base");
            o.remove("terminalInfo");
            return o.toString();
        } catch (RuntimeException e) {
            return body;
        }
    }

    private JsonObject answer(int code, JsonObject req) {
        switch (code) {
            case 101154: return pageData(req);
            case 101031: return appDetail(req);
            case 101149: return search(req);
            case 101007: return searchPre(req);
            case 101008: return hotWords();
            case 101131: case 101132: return hotApps(req, "appList");
            case 101166: case 101181: return recommend(req);
            case 101134: return updates(req);
            case 101136: return startPage();
            case 101139: return config();
            case 101140: return list(appsWhere(a -> true, installed(req)), "appList");
            case 101148: return widget();
            case 101163: return list(appsWhere(a -> a.get("categoryType").getAsInt() == 2, installed(req)), "appList");
            case 101052: return labelApps(req);
            case 101065: return gameBar(req);
            case 101191: return gamePromote(req);
            case 101161: case 101168: return categories(code);
            case 101162: case 101169: return categoryApps(req);
            case 101165: return tagApps(req);
            case 101174: return ageGrading();
            case 101201: return reserve(req);
            case 101202: return list(reservedApps(true), "appList");
            case 101203: reserved.remove(req.has("appId") ? req.get("appId").getAsInt() : -1); return ok();
            case 101204: return page(reservedApps(false), req, "data");
            case 101205: return myGifts();
            case 101206: return claimGift(req);
            case 101207: return moreGifts(req);
            case 101170: return teenagerQuestion();
            case 101171: return teenagerCheck(req);
            case 101172: return teenagerSwitch(req);
            case 101173: return teenagerUpdate(req);
            case 101130: return merge(ok(), data.getAsJsonObject("selfUpdateTimes"));
            case 103001: return selfUpdate(req);
            case 101038: case 101120: case 101144: case 101208: return ok();
            default: return error(1, "unknown command " + code);
        }
    }

    private JsonObject pageData(JsonObject req) {
        Set<String> installed = installed(req);
        List<JsonObject> blocks = new ArrayList<>();
        if (req.has("blocks") && req.get("blocks").isJsonArray() && req.getAsJsonArray("blocks").size() > 0) {
            for (JsonElement e : req.getAsJsonArray("blocks")) {
                JsonObject wanted = e.getAsJsonObject();
                JsonObject block = findBlock(str(wanted, "blockId"));
                // a single-line block stands in the frame once per row: it is answered once
                if (block != null && !blocks.contains(block)) {
                    blocks.add(block);
                }
            }
        } else {
            for (JsonElement e : data.getAsJsonArray("pages")) {
                JsonObject page = e.getAsJsonObject();
                if (page.get("pageId").getAsString().equals(str(req, "pageId"))) {
                    for (JsonElement b : page.getAsJsonArray("blocks")) {
                        blocks.add(b.getAsJsonObject());
                    }
                }
            }
        }
        if (blocks.isEmpty() && findBlock(str(req, "pageId")) != null) {
            // a block's "more" list asks by the block id: that block's apps, paged
            blocks.add(findBlock(str(req, "pageId")));
        }
        if (blocks.isEmpty()) {
            return error(404, "no such page");
        }
        int start = parseInt(str(req, "next"));
        int size = req.has("blocks") && req.getAsJsonArray("blocks").size() > 0
                ? Math.max(1, intOf(req.getAsJsonArray("blocks").get(0).getAsJsonObject(), "size", 10)) : 10;
        JsonArray blockList = new JsonArray();
        boolean haveMore = false;
        Set<String> inLines = new HashSet<>();
        Set<Integer> lineKinds = new HashSet<>();
        for (JsonObject block : blocks) {
            if (intOf(block, "type", 0) == 102 && block.has("apps")) {
                for (JsonElement p : block.getAsJsonArray("apps")) {
                    inLines.add(p.getAsString());
                    if (apps.containsKey(p.getAsString())) {
                        lineKinds.add(apps.get(p.getAsString()).get("categoryType").getAsInt());
                    }
                }
            }
        }
        for (JsonObject block : blocks) {
            JsonObject out = new JsonObject();
            out.addProperty("blockId", str(block, "blockId"));
            out.addProperty("name", str(block, "name"));
            out.addProperty("type", intOf(block, "type", 0));
            if (block.has("topPic")) {
                out.addProperty("topPic", baseUrl + str(block, "topPic"));
            }
            if (block.has("apps")) {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement p : block.getAsJsonArray("apps")) {
                    JsonObject app = apps.get(p.getAsString());
                    if (app != null && !installed.contains(p.getAsString())) {
                        list.add(app);
                    }
                }
                int end = Math.min(list.size(), start + size);
                out.add("appList", appInfos(list.subList(Math.min(start, end), end)));
                haveMore |= end < list.size();
                out.addProperty("next", String.valueOf(end));
            }
            if (block.has("images")) {
                JsonArray images = new JsonArray();
                for (JsonElement i : block.getAsJsonArray("images")) {
                    JsonObject image = i.getAsJsonObject().deepCopy();
                    image.addProperty("imageUrl", baseUrl + str(image, "imageUrl"));
                    if (image.has("adAppInfo")) {
                        image.add("adAppInfo", appInfo(apps.get(str(image, "adAppInfo"))));
                    }
                    if (image.has("videoUrl")) {
                        image.addProperty("videoUrl", baseUrl + str(image, "videoUrl"));
                    }
                    images.add(image);
                }
                out.add("imgList", images);
            }
            blockList.add(out);
        }
        JsonObject answer = ok();
        answer.add("blockList", blockList);
        // apps that fill a single-line row whose own app the phone hides (installed, or shown already):
        // the other apps of the same kind as those rows, not installed
        answer.add("fillAppList", appInfos(appsWhere(a -> !inLines.contains(str(a, "pName"))
                && lineKinds.contains(a.get("categoryType").getAsInt()), installed)));
        answer.addProperty("haveMore", haveMore);
        answer.addProperty("next", haveMore ? String.valueOf(start + size) : null);
        return answer;
    }

    private JsonObject appDetail(JsonObject req) {
        JsonObject app = apps.get(str(req, "pName"));
        if (app == null && req.has("appId")) {
            for (JsonObject a : apps.values()) {
                if (a.get("apkId").getAsInt() == req.get("appId").getAsInt()) {
                    app = a;
                }
            }
        }
        if (app == null) {
            return error(404, "app not found");
        }
        JsonObject detail = app.deepCopy();
        detail.addProperty("iconUrl", str(app, "iconUrl"));
        detail.addProperty("downNum", String.valueOf(app.get("downNum").getAsLong()));
        detail.add("labelNames", app.get("tags"));
        detail.addProperty("newLabelName", String.join(",", strings(app.getAsJsonArray("tags"))));
        detail.addProperty("isShowComment", false);
        detail.addProperty("shotImg", baseUrl + "img/shot1.png," + baseUrl + "img/shot2.png");
        if (reserved.contains(app.get("apkId").getAsInt()) || intOf(app, "proType", 0) == 7) {
            JsonObject order = new JsonObject();
            order.addProperty("status", reserved.contains(app.get("apkId").getAsInt()) ? 2 : 1);
            detail.add("orderInfo", order);
        }
        JsonObject answer = ok();
        answer.add("detailInfo", detail);
        return answer;
    }

    private JsonObject search(JsonObject req) {
        String word = str(req, "keyword");
        if (word == null || word.trim().isEmpty()) {
            return error(2, "empty keyword");
        }
        List<JsonObject> found = matching(word.trim().toLowerCase(Locale.ROOT));
        int cursor = intOf(req, "cursor", 0);
        int size = Math.max(1, intOf(req, "size", 16));
        int end = Math.min(found.size(), cursor + size);
        JsonObject answer = ok();
        answer.add("searchResultData", appInfos(found.subList(Math.min(cursor, end), end)));
        answer.addProperty("haveMore", end < found.size());
        return answer;
    }

    private JsonObject searchPre(JsonObject req) {
        String word = str(req, "keyword");
        List<JsonObject> found = word == null ? new ArrayList<>() : matching(word.trim().toLowerCase(Locale.ROOT));
        JsonObject answer = ok();
        answer.add("appList", appInfos(found.subList(0, Math.min(3, found.size()))));
        JsonArray words = new JsonArray();
        for (JsonObject app : found) {
            words.add(str(app, "apkName"));
        }
        answer.add("wordList", words);
        return answer;
    }

    private List<JsonObject> matching(String word) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject app : apps.values()) {
            String text = (str(app, "apkName") + " " + str(app, "brief") + " " + str(app, "pName") + " "
                    + String.join(" ", strings(app.getAsJsonArray("tags")))).toLowerCase(Locale.ROOT);
            if (text.contains(word)) {
                found.add(app);
            }
        }
        return found;
    }

    private JsonObject hotWords() {
        JsonObject answer = ok();
        answer.add("hotWordList", data.getAsJsonArray("hotWords"));
        return answer;
    }

    private JsonObject hotApps(JsonObject req, String field) {
        List<JsonObject> list = appsWhere(a -> true, installed(req));
        list.sort((a, b) -> Long.compare(b.get("downNum").getAsLong(), a.get("downNum").getAsLong()));
        return list(list, field);
    }

    /** Apps sharing a tag with the given ones (by package or tag names), the given ones and installed ones left out. */
    private JsonObject recommend(JsonObject req) {
        Set<String> given = new HashSet<>(split(str(req, "pName")));
        Set<String> tags = new HashSet<>(split(str(req, "tagNames")));
        for (String pkg : given) {
            JsonObject app = apps.get(pkg);
            if (app != null) {
                tags.addAll(strings(app.getAsJsonArray("tags")));
            }
        }
        Set<String> installed = installed(req);
        List<JsonObject> list = appsWhere(a -> !given.contains(str(a, "pName"))
                && (tags.isEmpty() || !Collections.disjoint(tags, strings(a.getAsJsonArray("tags")))), installed);
        return list(list.subList(0, Math.min(list.size(), Math.max(1, intOf(req, "size", 20)))), "appList");
    }

    /** The installed apps whose version is older than the market's. */
    private JsonObject updates(JsonObject req) {
        JsonArray out = new JsonArray();
        if (req.has("appList") && req.get("appList").isJsonArray()) {
            for (JsonElement e : req.getAsJsonArray("appList")) {
                JsonObject installed = e.getAsJsonObject();
                JsonObject app = apps.get(str(installed, "pName"));
                if (app != null && app.get("verCode").getAsLong() > intOf(installed, "verCode", 0)) {
                    out.add(appInfo(app));
                }
            }
        }
        JsonObject answer = ok();
        answer.add("appLst", out);
        return answer;
    }

    private JsonObject startPage() {
        JsonObject start = data.getAsJsonObject("startPage");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement p : start.getAsJsonArray("apps")) {
            JsonObject app = appInfo(apps.get(p.getAsString()));
            app.addProperty("resType", 1);
            app.addProperty("webUrl", baseUrl + "img/start.png");
            list.add(app);
        }
        JsonObject answer = ok();
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        answer.add("appList", array);
        answer.add("popularizeAdAppList", new JsonArray());
        answer.addProperty("show", true);
        answer.addProperty("isMindInstalled", 1);
        answer.addProperty("date", str(start, "date"));
        answer.addProperty("interval", intOf(start, "interval", 60));
        return answer;
    }

    private JsonObject config() {
        JsonObject answer = ok();
        JsonArray hot = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("hotWords")) {
            JsonObject word = new JsonObject();
            word.addProperty("keyword", str(e.getAsJsonObject(), "text"));
            word.addProperty("hot", intOf(e.getAsJsonObject(), "hot", 0));
            hot.add(word);
        }
        answer.add("hotSearchList", hot);
        answer.addProperty("isNewInstall", true);
        answer.addProperty("isInstall", true); // silent install allowed (the app still needs the system's install permission)
        answer.addProperty("clientFrameConf", gson.toJson(frame()));
        if (data.has("adConfig")) {
            // the ad settings of the config (ad switch, splash and interstitial slots), as the data file gives them
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("adConfig").entrySet()) {
                answer.add(e.getKey(), e.getValue());
            }
        }
        // basic mode's market page and config, kept by the app for when the user picks basic mode
        answer.add("basicModeMarketFrameUrl", data.get("basicModeMarketFrameUrl"));
        answer.add("basicModeMarketConfig", data.get("basicModeMarketConfig"));
        return answer;
    }

    /**
     * The frame (bottom tabs) of the config: one page per page of the data that "tabs" names, in that order, its
     * blocks as its one tab; its sub-menus are the pages its "subMenu" names, each with its blocks as its one
     * tab, or else the page itself. A single-line block stands once per row it shows.
     */
    private JsonObject frame() {
        Map<String, JsonObject> pages = new LinkedHashMap<>();
        for (JsonElement e : data.getAsJsonArray("pages")) {
            pages.put(str(e.getAsJsonObject(), "pageId"), e.getAsJsonObject());
        }
        JsonArray pageList = new JsonArray();
        for (String id : strings(data.getAsJsonArray("tabs"))) {
            JsonObject page = pages.get(id);
            JsonObject out = menu(page);
            // the home prefetch reads the first tab of the first sub-menu
            JsonArray subMenu = new JsonArray();
            if (page.has("subMenu")) {
                for (String sub : strings(page.getAsJsonArray("subMenu"))) {
                    subMenu.add(menu(pages.get(sub)));
                }
            } else {
                subMenu.add(out.deepCopy());
            }
            out.add("subMenu", subMenu);
            pageList.add(out);
        }
        JsonObject frame = new JsonObject();
        frame.add("pageList", pageList);
        return frame;
    }

    /** A page of the frame: its id, name and type, its image (a sub-menu's title) if it has one, and its blocks as its one tab. */
    private JsonObject menu(JsonObject page) {
        JsonArray blocks = new JsonArray();
        for (JsonElement b : page.getAsJsonArray("blocks")) {
            int rows = intOf(b.getAsJsonObject(), "type", 0) == 102
                    ? Math.min(10, b.getAsJsonObject().getAsJsonArray("apps").size()) : 1;
            for (int i = 0; i < rows; i++) {
                JsonObject block = new JsonObject();
                block.addProperty("blockId", str(b.getAsJsonObject(), "blockId"));
                block.addProperty("size", 10);
                blocks.add(block);
            }
        }
        JsonObject tab = new JsonObject();
        tab.addProperty("pageId", str(page, "pageId"));
        tab.addProperty("pageName", str(page, "pageName"));
        tab.add("pageAssList", blocks);
        JsonArray tabs = new JsonArray();
        tabs.add(tab);
        JsonObject out = new JsonObject();
        out.addProperty("pageId", str(page, "pageId"));
        out.addProperty("pageName", str(page, "pageName"));
        out.addProperty("pageType", intOf(page, "pageType", 0));
        if (page.has("pageImgUrl")) {
            out.addProperty("pageImgUrl", baseUrl + str(page, "pageImgUrl"));
        }
        out.add("tabMenu", tabs);
        return out;
    }

    private JsonObject widget() {
        JsonObject data = new JsonObject();
        JsonObject search = new JsonObject();
        search.addProperty("scene", 1);
        data.add("site1", search);
        JsonObject update = new JsonObject();
        update.addProperty("scene", 2);
        data.add("site2", update);
        JsonArray out = new JsonArray();
        for (JsonObject app : appsWhere(a -> a.get("hot").getAsInt() == 1, Collections.emptySet())) {
            JsonObject w = new JsonObject();
            w.addProperty("resType", 1);
            w.addProperty("resName", str(app, "apkName"));
            w.addProperty("pName", str(app, "pName"));
            w.addProperty("icon", str(app, "iconUrl"));
            w.addProperty("brief", str(app, "brief"));
            out.add(w);
        }
        data.add("site3", out);
        JsonObject answer = ok();
        answer.add("data", data);
        return answer;
    }

    private JsonObject labelApps(JsonObject req) {
        JsonObject block = findBlock(str(req, "blockId"));
        List<JsonObject> list = new ArrayList<>();
        if (block != null && block.has("apps")) {
            for (JsonElement p : block.getAsJsonArray("apps")) {
                list.add(apps.get(p.getAsString()));
            }
        }
        return page(list, req, "appList");
    }

    private JsonObject gameBar(JsonObject req) {
        JsonArray images = new JsonArray();
        int size = Math.max(1, intOf(req, "size", 10));
        for (JsonObject app : appsWhere(a -> a.get("categoryType").getAsInt() == 2, Collections.emptySet())) {
            if (images.size() >= size) {
                break;
            }
            JsonObject image = new JsonObject();
            image.addProperty("imageUrl", baseUrl + "img/game.png");
            image.addProperty("imageName", str(app, "apkName"));
            image.addProperty("gameBrief", str(app, "brief"));
            image.add("adAppInfo", appInfo(app));
            images.add(image);
        }
        JsonObject answer = ok();
        answer.add("imgList", images);
        return answer;
    }

    private JsonObject gamePromote(JsonObject req) {
        List<JsonObject> games = appsWhere(a -> a.get("categoryType").getAsInt() == 2 && a.get("hot").getAsInt() == 1,
                installed(req));
        JsonObject answer = ok();
        if (!games.isEmpty()) {
            JsonObject promotion = new JsonObject();
            promotion.add("appInfo", appInfo(games.get(0)));
            promotion.addProperty("promoteImg", baseUrl + "img/promote.png");
            promotion.addProperty("dlButtonImg", baseUrl + "img/download.png");
            promotion.addProperty("startButtonImg", baseUrl + "img/open.png");
            promotion.addProperty("maxShowCount", 1);
            answer.add("promotion", promotion);
        }
        return answer;
    }

    private JsonObject categories(int code) {
        JsonArray appCate = new JsonArray();
        JsonArray gameCate = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject second = new JsonObject();
            second.addProperty("cate", str(c, "cate"));
            second.addProperty("cateId", c.get("cateId").getAsInt());
            second.addProperty("icon", baseUrl + "img/cate.png");
            second.add("cateList", c.getAsJsonArray("third"));
            (c.get("game").getAsBoolean() ? gameCate : appCate).add(second);
        }
        JsonObject answer = ok();
        if (code == 101161) {
            JsonArray first = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("categories")) {
                JsonObject c = new JsonObject();
                c.addProperty("cate", str(e.getAsJsonObject(), "cate"));
                c.addProperty("cateId", e.getAsJsonObject().get("cateId").getAsInt());
                first.add(c);
            }
            answer.add("data", first);
        } else {
            JsonObject tree = new JsonObject();
            tree.add("appCate", appCate);
            tree.add("gameCate", gameCate);
            answer.add("data", tree);
        }
        return answer;
    }

    private JsonObject categoryApps(JsonObject req) {
        int cateId = intOf(req, "cateId", -1);
        Set<Integer> ids = new HashSet<>();
        ids.add(cateId);
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("cateId").getAsInt() == cateId) {
                for (JsonElement t : c.getAsJsonArray("third")) {
                    ids.add(t.getAsJsonObject().get("cateId").getAsInt());
                }
            }
        }
        return page(appsWhere(a -> ids.contains(a.get("cateId").getAsInt()), installed(req)), req, "appList");
    }

    private JsonObject tagApps(JsonObject req) {
        String tag = str(req, "detailTag");
        return page(appsWhere(a -> tag != null && strings(a.getAsJsonArray("tags")).contains(tag), installed(req)),
                req, "appList");
    }

    private JsonObject ageGrading() {
        return merge(ok(), data.getAsJsonObject("ageGrading"));
    }

    private JsonObject reserve(JsonObject req) {
        int appId = intOf(req, "appId", -1);
        JsonObject app = null;
        for (JsonObject a : apps.values()) {
            if (a.get("apkId").getAsInt() == appId || str(a, "pName").equals(str(req, "pName"))) {
                app = a;
            }
        }
        if (app == null) {
            return error(404, "app not found");
        }
        int id = app.get("apkId").getAsInt();
        if (intOf(req, "opt", 1) == 1) {
            reserved.add(id);
        } else {
            reserved.remove(id);
        }
        JsonObject answer = ok();
        answer.addProperty("reserved", reserved.contains(id) ? 1 : 0);
        answer.addProperty("reserveNum", reserved.size());
        return answer;
    }

    /** Reserved games; only the released ones (proType other than 7) when releasedOnly. */
    private List<JsonObject> reservedApps(boolean releasedOnly) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject app : apps.values()) {
            if (reserved.contains(app.get("apkId").getAsInt()) && (!releasedOnly || intOf(app, "proType", 0) != 7)) {
                list.add(app);
            }
        }
        return list;
    }

    private JsonObject myGifts() {
        Map<String, JsonArray> byApp = new LinkedHashMap<>();
        for (JsonElement e : data.getAsJsonArray("giftPacks")) {
            JsonObject gift = e.getAsJsonObject();
            String code = claimedGifts.get(gift.get("giftId").getAsInt());
            if (code != null) {
                JsonObject g = gift.deepCopy();
                g.addProperty("code", code);
                byApp.computeIfAbsent(str(gift, "pName"), k -> new JsonArray()).add(g);
            }
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> entry : byApp.entrySet()) {
            JsonObject app = apps.get(entry.getKey());
            JsonObject item = new JsonObject();
            item.addProperty("apkName", str(app, "apkName"));
            item.addProperty("packageName", entry.getKey());
            item.addProperty("apkIcon", str(app, "iconUrl"));
            item.add("appInfo", appInfo(app));
            item.add("giftList", entry.getValue());
            out.add(item);
        }
        JsonObject answer = ok();
        answer.add("data", out);
        answer.addProperty("haveMore", false);
        return answer;
    }

    private JsonObject claimGift(JsonObject req) {
        int giftId = intOf(req, "giftId", -1);
        for (JsonElement e : data.getAsJsonArray("giftPacks")) {
            if (e.getAsJsonObject().get("giftId").getAsInt() == giftId) {
                String code = claimedGifts.computeIfAbsent(giftId,
                        id -> String.format(Locale.ROOT, "GIFT-%d-%04d", id, claimedGifts.size() + 1));
                JsonObject answer = ok();
                answer.addProperty("giftCode", code);
                return answer;
            }
        }
        return error(404, "gift pack not found");
    }

    private JsonObject moreGifts(JsonObject req) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("giftPacks")) {
            JsonObject gift = e.getAsJsonObject();
            if (str(gift, "pName").equals(str(req, "pName"))) {
                JsonObject g = gift.deepCopy();
                g.addProperty("code", claimedGifts.get(gift.get("giftId").getAsInt()));
                out.add(g);
            }
        }
        JsonObject answer = ok();
        answer.add("data", out);
        return answer;
    }

    private JsonObject teenagerQuestion() {
        JsonObject answer = ok();
        answer.addProperty("question", teenagerQuestion);
        answer.addProperty("answer", teenagerAnswer);
        return answer;
    }

    private JsonObject teenagerCheck(JsonObject req) {
        JsonObject answer = ok();
        answer.addProperty("isSame", teenagerPassword != null && teenagerPassword.equals(str(req, "password")));
        return answer;
    }

    /** switch 1 sets the password (and question and answer); switch 0 turns the mode off when the password matches. */
    private JsonObject teenagerSwitch(JsonObject req) {
        if (intOf(req, "switch", 0) == 1) {
            teenagerPassword = str(req, "password");
            teenagerAnswer = str(req, "answer");
            teenagerQuestion = str(req, "question");
            return ok();
        }
        if (teenagerPassword != null && !teenagerPassword.equals(str(req, "password"))) {
            return error(3, "wrong password");
        }
        teenagerPassword = null;
        teenagerAnswer = null;
        teenagerQuestion = null;
        return ok();
    }

    private JsonObject teenagerUpdate(JsonObject req) {
        if (teenagerAnswer != null && !teenagerAnswer.equals(str(req, "answer"))) {
            return error(3, "wrong answer");
        }
        teenagerPassword = str(req, "password");
        return ok();
    }

    private JsonObject selfUpdate(JsonObject req) {
        JsonObject update = data.getAsJsonObject("selfUpdate");
        JsonObject terminal = req.has("terminalInfo") ? req.getAsJsonObject("terminalInfo") : new JsonObject();
        JsonObject answer = ok();
        long current = intOf(terminal, "apkVersion", 0);
        if (update.get("ver").getAsLong() > current) {
            answer.addProperty("policy", 1);
            answer.add("ver", update.get("ver"));
            answer.add("title", update.get("title"));
            answer.add("content", update.get("content"));
            answer.addProperty("fileUrl", baseUrl + "apk/" + SELF_APK + ".apk");
            answer.addProperty("md5", md5(apks.get(SELF_APK)));
            answer.addProperty("totalSize", apks.get(SELF_APK).length);
        } else {
            answer.addProperty("policy", -1);
        }
        return answer;
    }

    // ---- helpers ----

    /** The block of a page of the data, or of the data's "blocks" (those that stand on no page, asked by id). */
    private JsonObject findBlock(String blockId) {
        List<JsonElement> all = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("pages")) {
            e.getAsJsonObject().getAsJsonArray("blocks").forEach(all::add);
        }
        data.getAsJsonArray("blocks").forEach(all::add);
        for (JsonElement b : all) {
            if (str(b.getAsJsonObject(), "blockId").equals(blockId)) {
                return b.getAsJsonObject();
            }
        }
        return null;
    }

    private interface AppFilter {
        boolean test(JsonObject app);
    }

    private List<JsonObject> appsWhere(AppFilter filter, Set<String> installed) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject app : apps.values()) {
            if (filter.test(app) && !installed.contains(str(app, "pName"))) {
                list.add(app);
            }
        }
        return list;
    }

    private Set<String> installed(JsonObject req) {
        Set<String> set = new HashSet<>();
        if (req.has("appList") && req.get("appList").isJsonArray()) {
            for (JsonElement e : req.getAsJsonArray("appList")) {
                JsonObject app = apps.get(str(e.getAsJsonObject(), "pName"));
                // An installed app stays listed when the market has a newer version of it.
                if (app == null || app.get("verCode").getAsLong() <= intOf(e.getAsJsonObject(), "verCode", 0)) {
                    set.add(str(e.getAsJsonObject(), "pName"));
                }
            }
        }
        return set;
    }

    /** The app as the lists carry it (AppInfoBto's keys). */
    private JsonObject appInfo(JsonObject app) {
        JsonObject a = new JsonObject();
        for (String k : new String[]{"apkId", "apkName", "pName", "verCode", "verName", "brief", "desc", "hot",
                "downNum", "fileSize", "md5", "downUrl", "iconUrl", "categoryType", "gift", "proType", "wxUserName",
                "score", "adType", "adBiddingType"}) {
            if (app.has(k)) {
                a.add(k, app.get(k));
            }
        }
        a.addProperty("newLabelName", String.join(",", strings(app.getAsJsonArray("tags"))));
        a.addProperty("trackData", "{\"apkId\":" + app.get("apkId") + "}");
        if (reserved.contains(app.get("apkId").getAsInt()) || intOf(app, "proType", 0) == 7) {
            JsonObject order = new JsonObject();
            order.addProperty("status", reserved.contains(app.get("apkId").getAsInt()) ? 2 : 1);
            a.add("orderInfo", order);
        }
        return a;
    }

    private JsonArray appInfos(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject app : list) {
            array.add(appInfo(app));
        }
        return array;
    }

    private JsonObject list(List<JsonObject> list, String field) {
        JsonObject answer = ok();
        answer.add(field, appInfos(list));
        return answer;
    }

    /**
     * A page of list from the request's "next" (an offset, "over" past the end) and "size", with "next" and
     * "haveMore" for the rest.
     */
    private JsonObject page(List<JsonObject> list, JsonObject req, String field) {
        int start = "over".equals(str(req, "next")) ? list.size() : parseInt(str(req, "next"));
        int end = Math.min(list.size(), start + Math.max(1, intOf(req, "size", 10)));
        JsonObject answer = list(list.subList(Math.min(start, end), end), field);
        answer.addProperty("next", end < list.size() ? String.valueOf(end) : "over");
        answer.addProperty("haveMore", end < list.size());
        return answer;
    }

    private static JsonObject merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            into.add(e.getKey(), e.getValue());
        }
        return into;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", 0);
        return o;
    }

    private static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("errorMessage", message);
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static int intOf(JsonObject o, String key, int def) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : def;
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Math.max(0, Integer.parseInt(s));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<String> split(String s) {
        List<String> list = new ArrayList<>();
        if (s != null) {
            for (String part : s.split(",")) {
                if (!part.trim().isEmpty()) {
                    list.add(part.trim());
                }
            }
        }
        return list;
    }

    private static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            array.forEach(e -> list.add(e.getAsString()));
        }
        return list;
    }

    private String encrypt(byte[] plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(Base64.getDecoder().decode(base64.trim()));
        } catch (Exception e) {
            throw new IllegalStateException("request is not encrypted with the market key", e);
        }
    }

    /**
     * The app's APK at this version: a minimal one whose manifest carries the package name and version code,
     * made with aapt from the data file at build time (tools/gen_r.py), so the package manager reads it.
     */
    private static byte[] buildApk(String pkg, long verCode) throws IOException {
        try (InputStream in = MarketServer.class.getResourceAsStream("/marketserver/apk/" + pkg + "_" + verCode + ".apk")) {
            if (in == null) {
                throw new IOException("no APK of " + pkg + " " + verCode + " on the class path (tools/gen_r.py builds them)");
            }
            return readAll(in);
        }
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format(Locale.ROOT, "%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 1x1 grey PNG for every other image URL. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGOYCQAAmwCarS5ItAAAAABJRU5ErkJggg==");
}
