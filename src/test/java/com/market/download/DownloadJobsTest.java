package com.market.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.market.download.service.RuntimeService;
import com.market.downloader.service.DownloaderService;
import com.obtezo.appstore.R;
import com.obtezo.market.AppLauncher;
import com.obtezo.market.listener.DownloadCallBackInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import app.download.task.DownloadEventInfo;
import app.download.task.DownloadTaskManager;
import download.DownloadManager;
import marketserver.MarketServer;

/**
 * The download jobs as the app starts them (download, install with its install notices, one-key install), on a started app
 * with the stand-in market server serving the APKs.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private static final String PKG = "com.sample.notes";

    /** The device has mounted storage with room to spare. */
    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (String path : new String[]{"/", Environment.getExternalStorageDirectory().getPath(),
            app.getExternalCacheDir().getPath(), app.getExternalCacheDir().getPath() + "/ObtezoMarket",
            app.getFilesDir().getPath()}) {
            ShadowStatFs.registerStats(path, 1 << 20, 1 << 19, 1 << 19);
        }
    }

    private static String md5(byte[] bytes) throws Exception {
        byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(bytes);
        return String.format("%032x", new java.math.BigInteger(1, digest));
    }

    /** What a list item's download button hands to its screen (DownloadCallBackInterface), for the server's app. */
    private static void tapDownload(Activity screen, String pkg, long verCode, boolean rightMd5) throws Exception {
        String url = MarketServer.start() + "apk/" + pkg + ".apk";
        byte[] apk;
        try (InputStream in = new URL(url).openStream()) {
            apk = in.readAllBytes();
        }
        ((DownloadCallBackInterface) screen).startDownloadApp(pkg, pkg, null,
            rightMd5 ? md5(apk) : "0123456789abcdef0123456789abcdef", url, "b1", verCode, 1001, apk.length, null, -1,
            null, 0, 1, 0, null, "home", "home", null, null, 0, null, null, null, null, null);
    }

    /** Lets the app and its services run; returns the first activity it starts outside itself (the installer). */
    private Intent run(AppLauncher launcher, int steps, java.util.function.BooleanSupplier until) throws Exception {
        for (int i = 0; i < steps && !until.getAsBoolean(); i++) {
            launcher.runServices(DownloaderService.class, RuntimeService.class);
            Thread.sleep(150);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                    return next;
                }
            }
        }
        return null;
    }

    private static int state(String pkg) {
        DownloadEventInfo info = DownloadManager.getInstance().getDownloadEvent(pkg);
        return info == null ? -1 : info.getState();
    }

    /** The install pipeline's "installStart" report of a click install, sent as it opens the system installer. */
    private static boolean installerOpened() {
        for (MarketServer.Report r : MarketServer.reports()) {
            if (r.code == 101106 && r.body.contains("\"installStart\"") && r.body.contains("installByClick")) {
                return true;
            }
        }
        return false;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the notice's logo decodes as on a phone: a resource that is no image gives no bitmap
    public void downloadFromAListButtonEndsInTheSystemInstallerAndItsInstallIsAnnounced() throws Exception {
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            tapDownload(launcher.current(), PKG, 12, true);
            run(launcher, 200, () -> state(PKG) == 5 && installerOpened());
            // the run ends as the installer opens; its report may still be on its way
            DownloadJobBase.run(launcher, DownloadJobsTest::installerOpened);
            assertEquals(5, state(PKG));
            assertTrue(DownloadManager.getInstance().getDownloadEvent(PKG).getApkFile().exists());
            assertTrue(installerOpened());

            // the system installer has installed it: a notice and the in-app tip say so, the old install report goes out
            PackageInfo installed = new PackageInfo();
            installed.packageName = PKG;
            installed.versionCode = 12;
            installed.applicationInfo = new ApplicationInfo();
            installed.applicationInfo.packageName = PKG;
            shadowOf(app.getPackageManager()).installPackage(installed);
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
            DownloadJobBase.run(launcher, () -> DownloadJobBase.reported(102002, PKG) && shadowOf(app).getLatestPopupWindow() != null);
            assertEquals(6, state(PKG));
            assertTrue(DownloadJobBase.reported(102002, PKG));
            boolean notice = false;
            for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
                notice |= n.getChannelId().startsWith("install_success");
            }
            assertTrue(notice);
            assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        }
    }

    @Test
    public void aWrongMd5FailsTheDownloadAndStartsNoInstall() throws Exception {
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            tapDownload(launcher.current(), "com.sample.photo", 7, false);
            Intent install = run(launcher, 60, () -> state("com.sample.photo") == 7);
            assertEquals(null, install);
            assertEquals(7, state("com.sample.photo"));
            assertEquals(15, DownloadManager.getInstance().getDownloadEvent("com.sample.photo").failCode);
        }
    }

    /** A double tap (100 ms apart) on one-key install's button acts once. */
    @Test
    public void aDoubleTapOnOneKeyInstallActsOnce() {
        int[] acted = new int[1];
        android.view.View button = new android.view.View(app);
        button.setId(R.id.tv_install);
        button.setOnClickListener(new com.obtezo.market.listener.NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(android.view.View v) {
                acted[0]++;
            }
        });
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        button.performClick();
        assertEquals(1, acted[0]);
    }

    @Test
    public void oneKeyInstallDownloadsTheOfferedApps() throws Exception {
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            launcher.runUntil("OneKeyInstallActivity", 30);
            assertEquals("OneKeyInstallActivity", launcher.current().getClass().getSimpleName());
            assertTrue(launcher.current().findViewById(R.id.tv_name).getWidth() > 0); // names show under the icons
            assertTrue(launcher.visibleTexts().contains(app.getString(R.string.zy_now_install)));
            assertTrue(launcher.tap("tv_install"));
            run(launcher, 20, () -> DownloadTaskManager.getEventInfoList(app).size() > 1);
            assertTrue(DownloadTaskManager.getEventInfoList(app).size() > 1);
            // the offered downloads end before the test does, so no download thread outlives it
            java.util.function.BooleanSupplier ended = () -> DownloadTaskManager.getEventInfoList(app).stream()
                .allMatch(e -> state(e.getPkgName()) >= 5);
            for (int i = 0; i < 30 && !ended.getAsBoolean(); i++) {
                run(launcher, 40, ended); // returns early at each system installer it opens
            }
        }
    }
}
