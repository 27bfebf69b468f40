/*
 * Starts the consented app and exercises features that cross from broadcasts and screens into the
 * download manager. They are an external download request, the update manager's list with ignoring
 * and teenager mode, its recommendation rows and exposure report, and the Settings route to the
 * market's own update. setUp gives every storage path room before each test, and run steps the app
 * and its two services until a condition holds. installOld and md5 prepare the device state and
 * the checksums the server apps are compared against. Unlike its sibling classes it keeps its own
 * Application handle rather than extending DownloadJobBase.
 */
package com.market.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;

import com.market.download.service.RuntimeService;
import com.market.download.updates.UpdateIgnoreManager;
import com.market.downloader.service.DownloaderService;
import com.market.updateSelf.SelfUpdateJobTest;
import com.market.updateSelf.UpdateCacheStore;
import com.market.updateSelf.UpdateInfo;
import com.obtezo.appstore.R;
import com.obtezo.common.constant.Constants;
import com.obtezo.market.AppLauncher;
import com.obtezo.market.appManage.update.MarketUpdateActivity;
import com.obtezo.market.dialog.teenager.TeenagerInputPasswordDialog;
import com.obtezo.market.setting.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.InputStream;
import java.net.URL;
import java.util.function.BooleanSupplier;

import app.download.task.DownloadEventInfo;
import download.DownloadManager;
import marketserver.MarketServer;

/**
 * The third-party download API, the download/update manager screens and the Settings way to the
 * market's own update on a started app, with the stand-in market server.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The device has mounted storage with room to spare. */
    @Before
    public void setUp() {
        // External storage is reported as mounted for every test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (String path : new String[]{"/", Environment.getExternalStorageDirectory().getPath(),
            app.getFilesDir().getPath()}) {
            // Each path gets 1<<20 blocks with 1<<19 (524288) free and available, half the total,
            // so free-space queries on the root, external storage and files directory all see
            // ample room.
            ShadowStatFs.registerStats(path, 1 << 20, 1 << 19, 1 << 19);
        }
    }

    /** Lets the app and its started services run until the condition holds; returns an outside activity it starts. */
    private void run(AppLauncher launcher, int steps, BooleanSupplier until) throws Exception {
        // an activity that the app opens outside itself on the way (a permission prompt) doesn't end the wait
        for (int i = 0; i < steps && !until.getAsBoolean(); i++) {
            // Each round hands runUntilOutside a budget of 1 plus the condition and the two
            // service classes; the loop stops early once until holds and never fails on its own,
            // so callers assert afterwards.
            launcher.runUntilOutside(1, until, DownloaderService.class, RuntimeService.class);
        }
    }

    /** An older version of a server app stands installed on the phone. */
    private void installOld(String pkg, int versionCode) {
        PackageInfo old = new PackageInfo();
        old.packageName = pkg;
        old.versionCode = versionCode;
        old.applicationInfo = new ApplicationInfo();
        old.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(old);
    }

    private static String md5(byte[] bytes) throws Exception {
        byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(bytes);
        // Signum 1 keeps the digest positive and %032x pads it to 32 hex digits, so a digest with
        // leading zero bytes keeps its full length.
        return String.format("%032x", new java.math.BigInteger(1, digest));
    }

    // Another app's "extern.download" broadcast (RuntimeService's extras, with its listener component)
    // starts the download of a server app; the provider answers the task's state and the listener hears it.
    @Test
    public void anotherAppsBroadcastStartsADownloadThatTheProviderReports() throws Exception {
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            String pkg = "com.sample.weather";
            String url = MarketServer.start() + "apk/" + pkg + ".apk";
            byte[] apk;
            // The APK is read from the server first so the broadcast can carry its real MD5 and
            // length, matching what the download will fetch.
            try (InputStream in = new URL(url).openStream()) {
                apk = in.readAllBytes();
            }
            // Extra keys are used exactly as spelled, including evnetKeyMd5; the receiver package
            // and class name the component to be notified.
            app.sendBroadcast(new Intent("com.obtezo.market.extern.download").putExtra("eventKeyPkgName", pkg)
                .putExtra("eventKeyAppName", "Weather Now").putExtra("eventKeyUrl", url).putExtra("evnetKeyMd5", md5(apk))
                .putExtra("eventKeyVerCode", 30L).putExtra("eventKeyTotalSize", (long) apk.length)
                .putExtra("eventKeyReceiverPkg", "com.caller").putExtra("eventKeyReceiverClass", "com.caller.StateReceiver"));
            // Up to 200 rounds; the event alone is not enough, its APK file must also be on disk.
            run(launcher, 200, () -> {
                DownloadEventInfo info = DownloadManager.getInstance().getDownloadEvent(pkg);
                return info != null && info.getApkFile().exists();
            });
            DownloadEventInfo info = DownloadManager.getInstance().getDownloadEvent(pkg);
            assertTrue(info.getApkFile().exists());
            // The provider's getType is queried with the package as the last path segment and must
            // return the task's state as a decimal string.
            assertEquals(String.valueOf(info.getState()),
                app.getContentResolver().getType(Uri.parse("content://com.obtezo.appstore.downloadprovider/" + pkg)));
            boolean heard = false;
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                // Results are OR-ed over every sent broadcast, so one matching intent suffices;
                // the action check comes first, so getComponent is read only for downStateNotify
                // intents.
                heard |= "com.obtezo.market.cloud.downStateNotify".equals(sent.getAction())
                    && "com.caller.StateReceiver".equals(sent.getComponent().getClassName())
                    && pkg.equals(sent.getStringExtra("packageName")) && sent.getIntExtra("downState", 0) == 5;
            }
            assertTrue(heard);
        }
    }

    // An installed app with a newer version on the server is listed under the update manager's heading;
    // ignoring it (expand its row, "ignore") moves it to the ignored updates, which the menu opens, with a restore button.
    @Test
    public void anOfferedUpdateIsListedAndIgnoringItMovesItToTheIgnoreList() throws Exception {
        // Version 5 is installed so the server's Notes Plus counts as a newer version.
        installOld("com.sample.notes", 5);
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            MarketUpdateActivity.start(launcher.current());
            launcher.runUntil("MarketUpdateActivity", 5);
            // The list fills in over several steps; up to 20 are given for the row to appear
            // before the assertion.
            for (int i = 0; i < 20 && !launcher.visibleTexts().contains("Notes Plus"); i++) {
                launcher.step();
            }
            assertTrue(launcher.visibleTexts().toString(), launcher.visibleTexts().contains("Notes Plus"));
            assertTrue(launcher.visibleTexts().contains(app.getString(R.string.zy_update_group_title)));
            // Tapping the row expands it, which is what makes tv_ignore reachable on the next
            // step.
            assertTrue(launcher.tap("cl_app"));
            launcher.step();
            assertTrue(launcher.tap("tv_ignore"));
            launcher.step();
            // After ignoring, the update count must be zero, showing the ignore took Notes Plus
            // out of the counted updates.
            assertEquals(0, UpdateIgnoreManager.getUpdateCount());
            // The right-hand title button is the menu entry that opens the ignored-updates screen.
            assertTrue(launcher.tap("tv_right"));
            launcher.runUntil("UpdateManageIgnoreActivity", 5);
            assertEquals("UpdateManageIgnoreActivity", launcher.current().getClass().getSimpleName());
            assertTrue(launcher.visibleTexts().toString(), launcher.visibleTexts().contains("Notes Plus"));
            assertTrue(launcher.visibleTexts().contains(app.getString(R.string.zy_update_cancel_ignore)));
        }
    }

    // In teenager mode, "update all" first asks the teenager password and queues nothing before it is given.
    @Test
    public void updateAllInTeenagerModeAsksThePasswordFirst() throws Exception {
        installOld("com.sample.notes", 5);
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            // Set after startup on the shared constants, so the switch is already on when the
            // update screen opens and its button is tapped.
            Constants.marketTeenagerSwitch = 1;
            MarketUpdateActivity.start(launcher.current());
            launcher.runUntil("MarketUpdateActivity", 5);
            for (int i = 0; i < 20 && !launcher.visibleTexts().contains("Notes Plus"); i++) {
                launcher.step();
            }
            // tv_bottom is the update-all button; five steps then let the password dialog come up.
            assertTrue(launcher.tap("tv_bottom"));
            for (int i = 0; i < 5; i++) {
                launcher.step();
            }
            assertTrue(String.valueOf(ShadowDialog.getLatestDialog()), ShadowDialog.getLatestDialog() instanceof TeenagerInputPasswordDialog
                && ShadowDialog.getLatestDialog().isShowing());
            // No download event for the package proves nothing was queued while the password is
            // outstanding.
            assertNull(DownloadManager.getInstance().getDownloadEvent("com.sample.notes"));
        }
    }

    // The updates screen shows, below the update list (a partner store's app, whose exposure is reported),
    // the server's block 101AWG001 and the picks of its recommend request (101AWG002).
    @Test
    public void theUpdatesScreenShowsItsRecommendationRows() throws Exception {
        installOld("com.sample.photo", 1);
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            MarketUpdateActivity.start(launcher.current());
            launcher.runUntil("MarketUpdateActivity", 5);
            java.util.List<String> rows = java.util.List.of("Photo Editor", app.getString(R.string.update_ad_scroll_title),
                "Tank Battle", app.getString(R.string.more_related_apps), "Notes Plus");
            androidx.recyclerview.widget.RecyclerView list = launcher.current().findViewById(R.id.rv);
            java.util.Set<String> seen = new java.util.HashSet<>();
            for (int i = 0; i < 30 && !seen.containsAll(rows); i++) {
                // Modulo the item count the position wraps back to the top, so later rounds scroll
                // through the list again; with 8 items, for instance, round 9 scrolls back to
                // position 1.
                list.scrollToPosition(i % list.getAdapter().getItemCount()); // a user scrolls down the list, and again
                launcher.step();
                // Texts accumulate over all rounds, so the five rows need not be on screen at the
                // same time.
                seen.addAll(launcher.visibleTexts());
            }
            assertTrue(seen.toString(), seen.containsAll(rows));
            // The exposure report is matched by its report code, the exposure_update marker and
            // the package name in its body, since the server collects other reports too.
            BooleanSupplier exposed = () -> MarketServer.reports().stream().anyMatch(r -> r.code == 101080
                && r.body.contains("exposure_update") && r.body.contains("com.sample.photo"));
            for (int i = 0; i < 30 && !exposed.getAsBoolean(); i++) {
                launcher.step();
            }
            assertTrue(exposed.getAsBoolean());
        }
    }

    // From Settings: entering it caches the offered update; "check update" shows its tip (type 2), whose
    // download is queued in the download manager as the market's own package, into the UpdateSelf folder.
    @Test
    public void settingsCheckUpdateQueuesTheMarketInTheDownloadManager() throws Exception {
        // The server is primed to offer a newer market version before the app starts, so entering
        // Settings can cache it.
        SelfUpdateJobTest.offerNextMarketVersion();
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            Activity settings = launcher.launch(new Intent(app, SettingActivity.class));
            // Waits until Settings has stored the offered update, which the assertions below read
            // back.
            run(launcher, 20, () -> UpdateCacheStore.loadCachedUpdate(app, true) != null);
            assertTrue(settings.findViewById(R.id.zy_setting_check_selfupdate).performClick());
            // The tip activity started by the click is launched by hand from the recorded intent,
            // because Robolectric only records activity starts.
            Activity tip = launcher.launch(shadowOf(app).getNextStartedActivity());
            assertEquals(2, tip.getIntent().getIntExtra("SELF_UPDATE_TYPE", 0));
            assertTrue(tip.findViewById(R.id.tv_right).performClick());
            // The queued download is keyed by the market's own package name.
            run(launcher, 10, () -> DownloadManager.getInstance().getDownloadEvent(app.getPackageName()) != null);
            DownloadEventInfo info = DownloadManager.getInstance().getDownloadEvent(app.getPackageName());
            UpdateInfo offered = UpdateCacheStore.loadCachedUpdate(app, true);
            assertEquals(offered.getDownloadUrl(), info.getDownloadUrl());
            // The file must sit in the UpdateSelf folder and be named with the cached update's
            // MD5, so the expected name is built from that update rather than fixed.
            assertEquals("UpdateSelf/Update_" + offered.getMd5() + "_2170.apk",
                info.getApkFile().getParentFile().getName() + "/" + info.getApkFile().getName());
        }
    }
}
