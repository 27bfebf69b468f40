/*
 * Checks that the app's statistics reports arrive at MarketServer. Each test drives the app
 * through AppLauncher inside try-with-resources, so its activities are torn down afterwards. It
 * then causes one kind of event (start-up, a row tap, a mode change, a package install). Reports
 * are matched by their numeric code plus fragments of the JSON body. The main looper only moves
 * when a test idles it, so every wait goes through received or AppLauncher steps.
 */
package com.market.statistics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtezo.market.AppLauncher;
import com.obtezo.market.activity.mine.InstallManageActivity;
import com.obtezo.market.setting.config.SelectModeConfig;
import com.obtezo.market.utils.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.Predicate;

import app.download.task.DownloadEventInfo;
import displaymode.DisplayModeManager;
import download.DownloadManager;
import marketserver.MarketServer;

/** The statistics the app sends reach the market's report endpoint. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StatisticsReportTest {

    /**
     * Polls up to 40 rounds. Each round advances the main looper's clock 100 ms so posted and
     * delayed work runs, then sleeps 100 ms of real time for background threads, about 4 s of each
     * in total before returning false. The whole report list is scanned each round, so a match
     * sent before the call also counts.
     */
    private static boolean received(Predicate<MarketServer.Report> wanted) throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (MarketServer.reports().stream().anyMatch(wanted)) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /** Started and consented, the app reports its start (M1) and the home list's shown apps (unified). */
    @Test
    public void startedAppReportsReachTheServer() throws Exception {
        // The launcher is not used directly; closing it destroys the activities when the block
        // ends.
        try (AppLauncher ignored = AppLauncher.startConsented()) {
            assertTrue(received(r -> r.code == 101102 && r.body.contains("\"reportType\":\"page_show\"")));
            assertTrue(received(r -> r.code == 101106 && r.body.contains("\"event\":\"show\"")
                    && r.body.contains("101AWN101")));
        }
    }

    /** A tap on a partner app's Home row (Photo Editor, adType 1005: the YYB channel) sends its click report (101080). */
    @Test
    public void partnerAppClickSendsItsChannelReport() throws Exception {
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            launcher.skipOneKeyOffer();
            View row = byText(launcher.current().getWindow().getDecorView(), "Photo Editor");
            // The label itself has no click listener. Climbing parents until one has reaches the
            // row a user would tap, and that tap is what sends the click report.
            while (!row.hasOnClickListeners()) {
                row = (View) row.getParent();
            }
            row.performClick();
            assertTrue(received(r -> r.code == 101080 && r.body.contains("click_200") && r.body.contains("com.sample.photo")));
        }
    }

    /** Taps on the download manager's picks of promoted (Step Counter, adType 1009) and Tencent (Tank Battle, 1010) apps send 101104 and 101105. */
    @Test
    public void promotedAndTencentAppClicksSendTheirReports() throws Exception {
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            launcher.launch(new Intent(RuntimeEnvironment.getApplication(), InstallManageActivity.class));
            // The picks load asynchronously. Up to 30 turns run until the second pick's name is on
            // screen, and then both rows are looked up.
            for (int i = 0; i < 30 && !launcher.visibleTexts().contains("Tank Battle"); i++) {
                launcher.step();
            }
            // Both rows are tapped before any waiting; received searches all reports, so the order
            // in which the two arrive does not matter.
            for (String name : new String[]{"Step Counter", "Tank Battle"}) {
                View row = byText(launcher.current().getWindow().getDecorView(), name);
                while (!row.hasOnClickListeners()) {
                    row = (View) row.getParent();
                }
                row.performClick();
            }
            assertTrue(received(r -> r.code == 101104 && r.body.contains("click_app") && r.body.contains("com.sample.steps")));
            assertTrue(received(r -> r.code == 101105 && r.body.contains("click_app") && r.body.contains("com.sample.tank")));
        }
    }

    /**
     * Depth-first search for the first shown TextView whose text equals the string exactly.
     * contentEquals compares characters, so styled text matches too; null when no shown view
     * matches.
     */
    private static View byText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = byText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** M1 reports wait for consent in full mode; basic mode sends its mode events without it. */
    @Test
    public void m1ReportsWaitForConsentInFullMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // start(false) never steps the app, so AppLauncher's automatic consent taps never happen
        // and consent is not given.
        try (AppLauncher ignored = AppLauncher.start(false)) {
            PreferenceManager.getInstance().putBoolean("IS_IGNORE_TIP", false);
            DisplayModeManager.setSelectMode(app, SelectModeConfig.FULL_MODE);
            StatisticsReporter.getInstance(app).reportAppMode("event_gate_full");
            DisplayModeManager.setSelectMode(app, SelectModeConfig.BASIC_MODE);
            StatisticsReporter.getInstance(app).reportAppMode("event_gate_basic");
            // The absence check runs only after the basic report has arrived, so the full-mode
            // report, sent first, has had at least as long to appear.
            assertTrue(received(r -> r.code == 101102 && r.body.contains("event_gate_basic")));
            assertFalse(MarketServer.reports().stream().anyMatch(r -> r.body.contains("event_gate_full")));
        }
    }

    /** An app the market downloaded is installed (the system's package-added broadcast): its install-finish reports are sent. */
    @Test
    public void finishedInstallReportsReachTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (AppLauncher ignored = AppLauncher.startConsented()) {
            // Registers a download event for com.sample.music pointing at the server's APK URL;
            // home_list among its arguments is the text the install-finish report must contain at
            // the end.
            DownloadManager.getInstance().addDownloadEvent(new DownloadEventInfo("com.sample.music", "Music Box", null,
                    MarketServer.start() + "apk/com.sample.music.apk", "1004", false, false, false, 21, 1004, "2.1", 100, 0,
                    null, 0, "home", "home_list", "{\"apkId\":1004}", 0, null, null, null, null, 0));
            PackageInfo installed = new PackageInfo();
            installed.packageName = "com.sample.music";
            installed.setLongVersionCode(21);
            installed.applicationInfo = new ApplicationInfo();
            installed.applicationInfo.packageName = installed.packageName;
            // The package is added to the shadow package manager before the broadcast, so by the
            // time the broadcast is handled the package manager already lists it.
            shadowOf(app.getPackageManager()).installPackage(installed);
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.sample.music")));
            assertTrue(received(r -> r.code == 101106 && r.body.contains("\"installFinish\"") && r.body.contains("home_list")));
            assertTrue(received(r -> r.code == 101102 && r.body.contains("\"install_complete\"") && r.body.contains("com.sample.music")));
        }
    }
}
