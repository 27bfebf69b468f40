/*
 * Walks the gift-pack screens reached from Mine and the ad-app detail reached from a Home ad row.
 * openGifts goes from Mine's gift packs to the more list, then to the first app's gift packs.
 * claimFirst taps the first row's claim button. install adds a bare package so a claim finds the
 * app installed. The claim tests cover the success path (code shown, copied, then listed in My
 * gift packs) and both failures (app not installed, no network). The ad test starts the mediation
 * server and a returning user so the home list carries its mediated ad.
 */
package com.obtezo.market.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obtezo.appstore.R;
import com.obtezo.market.AppLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import mediationserver.MediationServer;


/** Gift packs from the Mine tab: my gift packs, more gift packs, an app's gift packs, claim and redeem code; the ad-app detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class GiftAndAdDetailJobsTest {

    @Before
    public void setUp() {
        // Mine shows "my gift packs" on a phone with an Android id
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c9a01d4e3b786");
    }

    /**
     * Runs until screen is current (at most 40 steps), steps up to 30 more until wanted shows,
     * then fails unless both hold; returns the activity for the caller's view lookups.
     */
    private static Activity waitFor(AppLauncher app, String screen, String wanted) throws Exception {
        Activity shown = app.runUntil(screen, 40);
        for (int i = 0; i < 30 && !app.visibleTexts().contains(wanted); i++) {
            app.step();
        }
        assertEquals(screen, shown.getClass().getSimpleName());
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains(wanted));
        return shown;
    }

    /** Mine's gift packs, empty until a claim; its "more gift packs" list; Block Puzzle's gift packs from there. */
    private static Activity openGifts(AppLauncher app) throws Exception {
        app.skipOneKeyOffer();
        assertTrue(app.openTab("Mine", "v_my_gift_bag"));
        assertTrue(app.tap("v_my_gift_bag"));
        // The empty-state text must show, so the list holds nothing before any claim.
        waitFor(app, "MyGiftPackActivity", app.current().getString(R.string.if_get_gift_pack_success));
        assertTrue(app.tap("tv_bottom"));
        waitFor(app, "GiftPackMoreDataActivity", "Block Puzzle");
        assertTrue(app.tap("cl_app")); // its first row
        return waitFor(app, "GiftPackDetailActivity", "Starter pack");
    }

    private static void claimFirst(AppLauncher app, Activity gifts) throws Exception {
        RecyclerView list = gifts.findViewById(R.id.rv);
        // Only the first row's claim button; one step lets its result (toast, dialog or code)
        // appear.
        list.getChildAt(0).findViewById(R.id.tv_get).performClick();
        app.step();
    }


    /**
     * A package with only its name set, added to the shadow package manager.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void claimedGiftShowsItsCodeToCopyAndStandsInMyGiftPacks() throws Exception {
        try (AppLauncher app = AppLauncher.startConsented()) {
            Activity gifts = openGifts(app);
            // Installed after the gift screens open and before the claim, so the claim passes its
            // installed check.
            install("com.sample.puzzle");
            claimFirst(app, gifts);
            String code = "GIFT-501-0001";
            // Matches against the joined text list, so the code may sit inside a longer text.
            for (int i = 0; i < 30 && !app.visibleTexts().toString().contains(code); i++) {
                app.step();
            }
            assertTrue(app.visibleTexts().toString(), app.visibleTexts().toString().contains(code));
            // Tapping tv_single must put exactly the code on the clipboard.
            assertTrue(app.tap("tv_single"));
            ClipboardManager clipboard = (ClipboardManager) gifts.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

            // back to Mine, whose gift packs now hold the claimed one with its code
            gifts.finish();
            app.step();
            // Three finishes, each followed by a step: the gift detail, the more list and My gift
            // packs; Mine is left on top to tap again.
            app.current().finish();
            app.step();
            app.current().finish();
            app.step();
            assertTrue(app.tap("v_my_gift_bag"));
            waitFor(app, "MyGiftPackActivity", "Starter pack");
            assertTrue(app.visibleTexts().toString(), app.visibleTexts().toString().contains(code));
        }
    }

    // The claim's error branches: before the app is installed only a toast; offline, a failure dialog with nothing to copy.
    @Test
    public void claimNeedsTheAppInstalledAndANetwork() throws Exception {
        try (AppLauncher app = AppLauncher.startConsented()) {
            Activity gifts = openGifts(app);
            claimFirst(app, gifts);
            assertEquals(gifts.getString(R.string.get_gift_pack_after_install_app), ShadowToast.getTextOfLatestToast());
            assertTrue(app.dialogs().isEmpty());

            install("com.sample.puzzle");
            // With no active network the second claim takes the failure path.
            shadowOf(gifts.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
            claimFirst(app, gifts);
            assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains(gifts.getString(R.string.get_fail)));
            assertTrue(app.tap("tv_single"));
            // The clipboard never received a clip in this test, so it is still null after the
            // failure dialog's tap.
            assertEquals(null, ((ClipboardManager) gifts.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip());
        }
    }

    /** A returning user's home list gets the mediated YLH download ad in its recommended row; tapped, it opens the ad-app detail and reports it. */
    @Test
    public void homeRowAdOpensTheAdAppDetail() throws Exception {
        // The server must be up before the first start so that start caches the config with ads
        // on.
        MediationServer.start();
        AppLauncher.firstStart(); // the first start caches the config that turns ads on
        try (AppLauncher app = AppLauncher.start(false)) {
            app.runUntil("MainActivity", 60);
            String ad = "YLH app ylh_home_row";
            // Up to 30 rounds of a tap and a step until the ad row's text shows; the tap's result
            // is ignored because there may be no offer to skip.
            for (int i = 0; i < 30 && !app.visibleTexts().contains(ad); i++) {
                app.tap("tv_skip"); // the first start's one-key offer, when it came too late there, opens now
                app.step();
            }
            assertTrue(app.visibleTexts().toString(), AppLauncher.clickText(app.current().getWindow().getDecorView(), ad));
            waitFor(app, "AdDetailActivity", ad);
            // below the app's name, its pager shows the introduction with the developer
            assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains(app.current().getString(R.string.app_introduce)));
            // Among the reports the market server recorded, one body must contain goAdDetail.
            assertTrue(marketserver.MarketServer.reports().stream().anyMatch(r -> r.body.contains("goAdDetail")));
        }
    }
}
