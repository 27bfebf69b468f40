package com.market.statistics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.obtezo.market.AppLauncher;
import com.obtezo.market.setting.config.SelectModeConfig;
import com.obtezo.market.utils.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.Predicate;

import displaymode.DisplayModeManager;
import marketserver.MarketServer;

/** J46: the statistics the app sends reach the market's report endpoint. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StatisticsReportTest {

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
        try (AppLauncher ignored = AppLauncher.startConsented()) {
            assertTrue(received(r -> r.code == 101102 && r.body.contains("\"reportType\":\"page_show\"")));
            assertTrue(received(r -> r.code == 101106 && r.body.contains("\"event\":\"show\"")
                    && r.body.contains("101AWB101")));
        }
    }

    /** M1 reports wait for consent in full mode; basic mode sends its mode events without it. */
    @Test
    public void m1ReportsWaitForConsentInFullMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (AppLauncher ignored = AppLauncher.start(false)) {
            PreferenceManager.getInstance().putBoolean("IS_IGNORE_TIP", false);
            DisplayModeManager.setSelectMode(app, SelectModeConfig.FULL_MODE);
            StatisticsReporter.getInstance(app).reportAppMode("event_gate_full");
            DisplayModeManager.setSelectMode(app, SelectModeConfig.BASIC_MODE);
            StatisticsReporter.getInstance(app).reportAppMode("event_gate_basic");
            assertTrue(received(r -> r.code == 101102 && r.body.contains("event_gate_basic")));
            assertFalse(MarketServer.reports().stream().anyMatch(r -> r.body.contains("event_gate_full")));
        }
    }
}
