/*
 * Drives the market's self-update from end to end. A first start records a returning user, and
 * offerNextMarketVersion raises the version MarketServer offers. A second start must then open the
 * update tip, download the file through the app's downloader services, and hand it to an outside
 * installer. setUp makes every path the download may check report mounted storage with free space.
 * run wraps AppLauncher.runUntilOutside, so the two download services are created and bound before
 * each turn.
 */
package com.market.updateSelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.market.download.service.RuntimeService;
import com.market.downloader.service.DownloaderService;
import com.obtezo.appstore.R;
import com.google.gson.JsonObject;
import com.obtezo.market.AppLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import marketserver.MarketServer;


/**
 * The market's own update as a returning user meets it, with the stand-in market server offering a
 * newer market. Its own class: FileProvider and the download folder are kept in statics per process.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfUpdateJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The device has mounted storage with room to spare. */
    @Before
    public void setUp() {
        // Every listed path reports 2^20 blocks with half of them free and available, so space
        // checks on any of them pass.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (String path : new String[]{"/", Environment.getExternalStorageDirectory().getPath(),
            DownloadStorage.getFolderPath(), app.getFilesDir().getPath()}) {
            ShadowStatFs.registerStats(path, 1 << 20, 1 << 19, 1 << 19);
        }
    }

    /** Lets the app and its started services run until the condition holds; returns an outside activity it starts. */
    private Intent run(AppLauncher launcher, int steps, BooleanSupplier until) throws Exception {
        return launcher.runUntilOutside(steps, until, DownloaderService.class, RuntimeService.class);
    }

    /**
     * The stand-in server offers the market's next version: its data file offers 2169, the version the market
     * itself reports, which is no update (and the other tests' returning users see none).
     */
    public static void offerNextMarketVersion() throws Exception {
        MarketServer.start();
        // The private static instance and its data JSON are read by reflection; start() runs first
        // so instance is set. The change lives in the running server, so later requests in the
        // process see version 2170.
        Field instance = MarketServer.class.getDeclaredField("instance");
        Field data = MarketServer.class.getDeclaredField("data");
        instance.setAccessible(true);
        data.setAccessible(true);
        ((JsonObject) data.get(instance.get(null))).getAsJsonObject("selfUpdate").addProperty("ver", 2170);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    // The server offers a newer market; back at Main the tip opens, its download runs to the end
    // (the file with the offered MD5) and "install" hands the file to the system installer.
    @Test
    public void marketUpdateOpensTheTipDownloadsAndInstalls() throws Exception {
        AppLauncher.firstStart();
        offerNextMarketVersion();
        try (AppLauncher launcher = AppLauncher.start(false)) {
            // Up to 80 turns allow for start-up to reach the tip. If it never appears, another
            // activity is returned, which is why its class name is checked next.
            Activity tip = launcher.runUntil("SelfUpdateActivity", 80);
            assertEquals("SelfUpdateActivity", tip.getClass().getSimpleName());
            // the tip reads its title and notes above its buttons
            android.graphics.Rect notes = AppLauncher.onScreen(tip.findViewById(R.id.zy_self_update_tip));
            android.graphics.Rect buttons = AppLauncher.onScreen(tip.findViewById(R.id.tv_right));
            // The rectangles go into the failure message; the notes must have a size and end at or
            // above the top of the buttons.
            assertTrue(notes + " " + buttons, !text(tip, R.id.zy_update_dialog_title).isEmpty()
                && !notes.isEmpty() && notes.bottom <= buttons.top);
            assertTrue(launcher.tap("tv_right"));
            Activity downloading = launcher.runUntil("SelfUpdateDownloadingActivity", 5);
            assertTrue(launcher.visibleTexts().toString(), launcher.visibleTexts().containsAll(java.util.List.of(
                app.getString(R.string.self_update_dialog_title), app.getString(R.string.zy_download_pause))));
            String install = app.getString(R.string.zy_app_install);
            // The condition only ends the loop early; the assertion on the next line is what fails
            // if 60 turns pass without the button reading install.
            run(launcher, 60, () -> install.equals(text(downloading, R.id.tv_bottom)));
            assertEquals(install, text(downloading, R.id.tv_bottom));
            UpdateInfo info = UpdateCacheStore.loadCachedUpdate(app, true);
            assertEquals(2170, info.getVersionCode());
            // The downloaded file's MD5 must equal the one cached with the update, so a partial
            // file fails here.
            assertEquals(info.getMd5(), DownloadStorage.fileMd5(info.getFilePath()));
            assertTrue(launcher.tap("tv_bottom"));
            // A condition that is never true keeps turns running until the app starts an activity
            // outside its own package, or null after 30 turns.
            Intent installer = run(launcher, 30, () -> false);
            assertNotNull(installer);
            assertEquals("application/vnd.android.package-archive", installer.getType());
        }
    }
}
