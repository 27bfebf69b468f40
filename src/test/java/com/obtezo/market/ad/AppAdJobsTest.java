/*
 * Drives the app's ad paths end to end under Robolectric against local servers. setUp starts the
 * mediation server before every test. The splash and interstitial test runs a returning user's
 * start through AppLauncher and reads the shown ads from StandInAd.EVENTS. The template test
 * starts a union ad server and points HttpRequester at it before the app starts. The landing-page
 * test builds AdWebViewActivity from the intent its start method fires and counts its local close
 * broadcasts. Static state such as StandInAd.EVENTS and Constants.isAssociateVip is shared across
 * tests, so each test clears or resets what it relies on.
 */
package com.obtezo.market.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bytedance.sdk.openadsdk.StandInAd;
import com.fenvezo.sdk.bidding.mediation.nativelize.AdWebViewActivity;
import com.fenvezo.sdk.union.device.HttpRequester;
import com.fenvezo.sdk.union.server.UnionAdServer;
import com.fenvezo.sdk.union.template.TemplateAdView;
import com.obtezo.common.constant.Constants;
import com.obtezo.market.AppLauncher;
import com.obtezo.ui.fragment.MineJobsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mediationserver.MediationServer;

/**
 * The app's ad layer as the app runs it: its start path and screens call AdManager, which goes through the
 * mediation SDK to the stand-in mediation server and ad networks.
 */
@RunWith(RobolectricTestRunner.class)
public class AppAdJobsTest {
    @Before
    public void setUp() throws Exception {
        // Runs before every test so the mediation SDK always has its server; the landing-page test
        // calls start again only to read the base URL.
        MediationServer.start();
    }

    // A returning user (the config with the ad settings cached from the first start): Splash
    // inits the SDK through AdManager, StartUpLayout shows the splash ad and its close goes home, where the
    // main interstitial of the config's slot loads and shows.
    @Test
    public void returningUserSeesSplashAdThenMainInterstitial() throws Exception {
        // firstStart runs a first launch so the start below is a returning user's with the cached
        // ad config; EVENTS is cleared after it so only this start's ad events count.
        AppLauncher.firstStart();
        StandInAd.EVENTS.clear();
        try (AppLauncher launcher = AppLauncher.start(false)) {
            // the ad SDK's start and the splash ad's load run on their own threads, the splash's 5 s timeout on the
            // main looper's clock: each step leaves those threads more time
            launcher.stepMillis = 600;
            // MainActivity must become current within 60 steps.
            Activity main = launcher.runUntil("MainActivity", 60);
            // At most 30 further steps, ending early once the interstitial has shown; if it never
            // shows, the asserts below print the whole event list.
            for (int i = 0; i < 30 && !StandInAd.EVENTS.contains("show:csj_standin_interstitial"); i++) {
                launcher.step();
            }
            assertEquals("MainActivity", main.getClass().getSimpleName());
            // The splash ad object that AdManager keeps must exist after the start.
            assertNotNull(AdManager.getISplashAd());
            assertTrue(StandInAd.EVENTS.toString(), StandInAd.EVENTS.contains("show:csj_YOUR_FENVEZO_SPLASH_AD_ID"));
            assertTrue(StandInAd.EVENTS.toString(), StandInAd.EVENTS.contains("show:csj_standin_interstitial"));
        }
    }

    // Mine's template ad (the config's myPageAdInfo slot, which the mediation data serves from the union
    // network) fills Mine's card through the union SDK, its image fetched as served; members get none.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // images decode as on a phone: bytes that are no image give no bitmap
    public void mineTemplateAdComesFromTheUnionNetworkExceptForMembers() throws Exception {
        // The union server serves the ads in the stub file, and both HttpRequester URLs point at
        // it; they are set before the start so the union SDK's requests reach this server.
        UnionAdServer union = new UnionAdServer(new File("../stubs/union/ads.json")).start();
        HttpRequester.setServerUrls(union.url(), union.url());
        AppLauncher.firstStart(); // a returning user: the start applies the cached config's ad slots
        try (AppLauncher launcher = MineJobsTest.startAtMine()) {
            Activity main = launcher.current();
            FrameLayout card = main.findViewById(com.obtezo.appstore.R.id.fl_ad);
            // Up to 20 steps until the template ad's view lands in the card.
            for (int i = 0; i < 20 && card.getChildCount() == 0; i++) {
                launcher.step();
            }
            assertEquals(1, card.getChildCount());
            // The first request to the ad endpoint must name the slot as the mediation data gives
            // it.
            assertTrue(union.hits("/adx/sdk/v2").get(0).body.contains("union-express-1"));
            // the card is bound once its image arrives as served: the ad's title and description, the button's start state
            for (int i = 0; i < 20 && !launcher.visibleTexts().contains("单词卡"); i++) {
                launcher.step();
            }
            assertTrue(launcher.visibleTexts().toString(), launcher.visibleTexts().containsAll(Arrays.asList("单词卡", "每天十个新单词")));
            // find searches the card's subtree for the TemplateAdView; its button must show the
            // start-state text.
            assertEquals("查看", ((TemplateAdView) find(card, TemplateAdView.class)).downloadButton.getBtnDisplayText());

            FrameLayout memberCard = new FrameLayout(main);
            // The member flag is static and read at load time, so it is set only around this call
            // and reset before anything else runs; one step later the member's card must still be
            // empty.
            Constants.isAssociateVip = true;
            AdManager.loadNativeTemplateAd(main, true, Constants.MY_TEMPLATE_AD_ID, "我的", memberCard, null);
            Constants.isAssociateVip = false;
            launcher.step();
            assertEquals(0, memberCard.getChildCount());
        } finally {
            // Stopped in finally so a failed assert does not leave the server running into the
            // next test.
            union.stop();
        }
    }

    /**
     * Depth-first search in child order: the loop stops descending once view itself matches, so it
     * returns view when it is of the type, else the first match below it, else null. For a card
     * holding a FrameLayout that wraps a TemplateAdView, it returns the wrapped view.
     */
    private static View find(View view, Class<?> type) {
        for (int i = 0; !type.isInstance(view) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(view) ? view : null;
    }

    // An ad template's link opens the landing page; its close button ends it and tells the SDK.
    @Test
    public void landingPageLoadsAndAnnouncesItsClose() throws Exception {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        final List<String> closed = new ArrayList<>();
        // Records the action of every close broadcast; the last assert needs exactly one.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                closed.add(intent.getAction());
            }
        }, new IntentFilter("com.fenvezo.adwebview.closed"));
        AdWebViewActivity.start(app, MediationServer.start() + "/page/privacy", "隐私协议");
        // start only fires an intent, so the activity is built from the captured intent, extras
        // included, and run through its lifecycle.
        Intent started = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AdWebViewActivity page = Robolectric.buildActivity(AdWebViewActivity.class, started).setup().get();
        android.webkit.WebView web = page.findViewById(com.obtezo.appstore.R.id.fenvezo_ec_landing_page_webview);
        // The base URL from start must be the same on each call for the loaded URL to equal the
        // one passed in.
        assertEquals(MediationServer.start() + "/page/privacy", shadowOf(web).getLastLoadedUrl());
        assertFalse(page.isFinishing());
        page.findViewById(com.obtezo.appstore.R.id.close_btn).performClick();
        assertTrue(page.isFinishing());
        // LocalBroadcastManager delivers on the main looper, so the looper is idled before the
        // broadcasts are counted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, closed.size());
    }
}
