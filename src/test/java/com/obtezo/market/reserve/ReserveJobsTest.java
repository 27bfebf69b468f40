package com.obtezo.market.reserve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtezo.appstore.R;
import com.obtezo.common.widgets.DownLoadProgressButton;
import com.obtezo.market.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import marketserver.MarketServer;

/** Reservations against the stand-in market server, which keeps them while it runs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ReserveJobsTest {
    /**
     * The Robolectric application of the current test; it supplies the content resolver for the
     * Android id and the shadow that records started services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Steps at most 40 times and never fails by itself; each caller asserts afterwards.
     */
    private static void until(AppLauncher launcher, BooleanSupplier done) throws Exception {
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            launcher.step();
        }
    }

    /** Taps the view showing this text, or the nearest of its parents that takes taps. */
    private static View byText(View v, String text) {
        // Returns the first view, depth-first, whose text equals the wanted string exactly, or
        // null when none does; callers use it only to test whether a row holds the text.
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void reserveFromTheDetailShowsInMyReservationsAndCancelThere() throws Exception {
        // a phone has an Android id (the Mine tab lists reservations only then)
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5f3c2a9d81e04b67");
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            // The details link is sent explicitly to SchemeActivity, which must then bring up
            // AppDetailActivity for the package.
            launcher.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.sample.dragon"))
                .setComponent(new ComponentName(app, "com.obtezo.market.SchemeActivity")));
            Activity detail = launcher.runUntil("AppDetailActivity", 40);
            DownLoadProgressButton button = detail.findViewById(R.id.btn_download);
            // Waits for the button's state to read 11 before tapping, and afterwards waits for 12,
            // which the assertion then requires.
            until(launcher, () -> button.getDownLoadState() == 11);
            assertTrue(launcher.tap("btn_download"));
            until(launcher, () -> button.getDownLoadState() == 12);
            assertEquals(12, button.getDownLoadState());

            // After the detail screen is finished, the one-key offer is skipped before Mine is
            // opened.
            detail.finish();
            launcher.skipOneKeyOffer();
            assertTrue(launcher.openTab("Mine", "v_my_reserve"));
            assertTrue(launcher.tap("v_my_reserve"));
            launcher.runUntil("MyReserveActivity", 10);
            until(launcher, () -> launcher.visibleTexts().contains("Dragon Quest Land"));
            assertTrue(launcher.visibleTexts().toString(), launcher.visibleTexts().contains("Dragon Quest Land"));

            ViewGroup list = launcher.current().findViewById(R.id.rv);
            View row = list.getChildAt(0);
            // Scans the list's rows in order for the one that holds the game's name; the assertion
            // above ensures that such a text is showing.
            for (int i = 1; byText(row, "Dragon Quest Land") == null; i++) {
                row = list.getChildAt(i);
            }
            assertTrue(row.findViewById(R.id.btn_download).performClick()); // the reserved game's button cancels
            // The game's name must leave the screen once the row's button has been tapped.
            until(launcher, () -> !launcher.visibleTexts().contains("Dragon Quest Land"));
            assertFalse(launcher.visibleTexts().contains("Dragon Quest Land"));
        }
    }

    @Test
    public void aReservedGameThatIsReleasedDownloadsWhenTheMarketStarts() throws Exception {
        MarketServer.start();
        // Reserves directly through the manager before any launcher exists, so the wait below
        // sleeps in real time instead of stepping, up to 50 times 100 ms, until request code
        // 101201 is recorded.
        ReserveOperationManager.get().reserveOperation(11, null, null, 2001, null);
        for (int i = 0; i < 50 && !MarketServer.requests().contains(101201); i++) {
            Thread.sleep(100);
        }
        try (AppLauncher launcher = AppLauncher.startConsented()) {
            boolean asked = false;
            for (int i = 0; i < 30 && !asked; i++) {
                launcher.step();
                // On each step, drains every service started since the last check. asked becomes
                // true once any of them names com.sample.racer, and |= keeps it true.
                for (Intent s = shadowOf(app).getNextStartedService(); s != null; s = shadowOf(app).getNextStartedService()) {
                    asked |= "com.sample.racer".equals(s.getStringExtra("eventKeyPkgName"));
                }
            }
            assertTrue(asked);
        }
    }
}
