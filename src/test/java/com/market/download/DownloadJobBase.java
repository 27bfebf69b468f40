/*
 * Holds what the download job tests share. Before each test, setUpStorage marks external storage
 * as mounted and the device as provisioned, and gives every path the download code checks room to
 * spare. task and heldTask fetch an app's APK from the market server and register it with
 * DownloadManager as a download event, with its true MD5 and size. heldTask routes the download
 * through a relay that holds the first request until the test opens the static door. reported
 * searches the server's reports, and run steps the app and its download services until a condition
 * holds.
 */
package com.market.download;

import android.app.Application;
import android.os.Environment;

import com.market.download.service.RuntimeService;
import com.market.downloader.service.DownloaderService;
import com.obtezo.common.constant.Constants;
import com.obtezo.market.AppLauncher;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import app.download.task.DownloadEventInfo;
import download.DownloadManager;
import marketserver.MarketServer;

/** What the download job tests share: a set-up phone with mounted storage, the server's APKs as tasks, the app's services run. */
abstract class DownloadJobBase {
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUpStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        android.provider.Settings.Global.putInt(app.getContentResolver(), android.provider.Settings.Global.DEVICE_PROVISIONED, 1);
        for (String path : new String[]{"/", Environment.getExternalStorageDirectory().getPath(),
            app.getExternalCacheDir().getPath(), Constants.DOWNLOAD_PATH + Constants.download_dir_name,
            app.getFilesDir().getPath()}) {
            // Each path gets 1 << 20 blocks, with 1 << 19 of them free and available, so every
            // free-space check passes.
            ShadowStatFs.registerStats(path, 1 << 20, 1 << 19, 1 << 19);
        }
    }

    /** A task for the server's APK of this app, as a download button hands it to the download service. */
    static DownloadEventInfo task(String pkg, long verCode, boolean downloaded) throws Exception {
        // The base URL from MarketServer.start() is used with "apk/" appended, so it ends in a
        // slash.
        return task(pkg, verCode, downloaded, MarketServer.start() + "apk/" + pkg + ".apk");
    }

    /** Opened by the test: until then the first request of a held task waits, as on a slow connection. */
    static final CountDownLatch door = new CountDownLatch(1);

    /** A task whose APK comes through a relay to the server that holds the first request at the door. */
    static DownloadEventInfo heldTask(String pkg, long verCode) throws Exception {
        // Port 0 lets the system pick a free port; the task's URL reads that port back.
        HttpServer relay = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only the first request through this relay is held; retries and later range requests pass
        // straight through.
        AtomicBoolean first = new AtomicBoolean(true);
        relay.createContext("/", exchange -> {
            try {
                // If the door stays shut for 30 s, the exchange fails instead of hanging the test
                // forever.
                if (first.getAndSet(false) && !door.await(30, TimeUnit.SECONDS)) {
                    throw new IOException("the door stayed shut");
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // The request path starts with a slash and the base URL ends with one, so the first
            // character is cut off.
            HttpURLConnection served = (HttpURLConnection) new URL(MarketServer.start()
                + exchange.getRequestURI().getPath().substring(1)).openConnection();
            // The Range header is passed on and Content-Range copied back, so a resumed download
            // gets the right part of the file.
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range != null) {
                served.setRequestProperty("Range", range);
                exchange.getResponseHeaders().add("Content-Range", served.getHeaderField("Content-Range"));
            }
            // The whole body is read first, so its length is known for sendResponseHeaders.
            byte[] body = served.getInputStream().readAllBytes();
            exchange.sendResponseHeaders(served.getResponseCode(), body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // A cached pool keeps later requests from waiting behind the held first one on a single
        // thread.
        relay.setExecutor(Executors.newCachedThreadPool());
        relay.start();
        return task(pkg, verCode, false, "http://localhost:" + relay.getAddress().getPort() + "/apk/" + pkg + ".apk");
    }

    /**
     * The APK is always fetched from the market server, even when url points at the relay, so the
     * MD5 and size match the real file.
     */
    private static DownloadEventInfo task(String pkg, long verCode, boolean downloaded, String url) throws Exception {
        byte[] apk;
        try (InputStream in = new URL(MarketServer.start() + "apk/" + pkg + ".apk").openStream()) {
            apk = in.readAllBytes();
        }
        // BigInteger with signum 1 makes the digest a positive number, and %032x pads it to 32 hex
        // digits with leading zeros.
        String md5 = String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(apk)));
        DownloadEventInfo info = DownloadManager.getInstance().addDownloadEvent(new DownloadEventInfo(pkg, pkg, md5, url, null,
            "home", false, false, false, verCode, 1, apk.length, null, 0, null, 0, 0, null, null, null, 0));
        // When downloaded is true, the APK is written where the event expects its file, so the
        // task starts out finished.
        if (downloaded) {
            info.getApkFile().getParentFile().mkdirs();
            java.nio.file.Files.write(info.getApkFile().toPath(), apk);
        }
        return info;
    }

    /** A report of this code about this package reached the server. */
    static boolean reported(int code, String pkg) {
        for (MarketServer.Report r : MarketServer.reports()) {
            if (r.code == code && r.body.contains(pkg)) {
                return true;
            }
        }
        return false;
    }

    /** Lets the app and its services run until the condition holds or steps run out. */
    static void run(AppLauncher launcher, BooleanSupplier until) throws Exception {
        // Stops after 60 steps even if the condition never holds; callers assert afterwards.
        for (int i = 0; i < 60 && !until.getAsBoolean(); i++) {
            launcher.runServices(DownloaderService.class, RuntimeService.class);
            launcher.step();
        }
    }
}
