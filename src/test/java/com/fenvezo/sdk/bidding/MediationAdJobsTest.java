package com.fenvezo.sdk.bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.robolectric.RuntimeEnvironment;

import com.fenvezo.sdk.bidding.api.INativeAd;
import com.fenvezo.sdk.bidding.api.IRewardVideoAd;
import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.listener.AdLoadListener;
import com.fenvezo.sdk.bidding.listener.AdsLoadListener;
import com.fenvezo.sdk.bidding.listener.InterstitialAdEventListener;
import com.fenvezo.sdk.bidding.listener.NativeRenderAdEventListener;
import com.fenvezo.sdk.bidding.listener.RewardVideoAdEventListener;
import com.fenvezo.sdk.bidding.mediation.gdt.GdtInterstitialAdLoader;
import com.fenvezo.sdk.bidding.mediation.nativelize.widget.RoundRelativeLayout;
import com.fenvezo.sdk.bidding.mediation.widget.NativeSelfRenderAdContainer;
import com.fenvezo.sdk.bidding.util.FenvezoError;
import com.fenvezo.sdk.union.device.HttpClientHolder;
import com.fenvezo.sdk.union.device.HttpRequester;
import com.fenvezo.sdk.union.server.UnionAdServer;
import com.obtezo.market.ad.AdManager;
import com.obtezo.market.ad.adcore.MarketAdManager;
import com.obtezo.market.ad.base.api.IInterstitialAd;
import com.obtezo.market.ad.base.api.INativeAdLoader;
import com.obtezo.market.ad.base.api.INativeAdResponse;
import com.obtezo.market.ad.base.api.ISplashAd;
import com.obtezo.market.ad.base.listener.MarketAdSdkInitListener;
import com.obtezo.market.ad.base.listener.MarketInterstitialAdListener;
import com.obtezo.market.ad.base.listener.MarketNativeAdLoadListener;
import com.obtezo.market.ad.base.listener.MarketSplashAdListener;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import mediationserver.MediationServer;
import okhttp3.OkHttpClient;

/**
 * The app's ad jobs through its own ad manager into the mediation SDK, against the stand-in
 * mediation server and the stand-in ad networks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediationAdJobsTest {
    private Application app;
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        MediationServer.start();
        app = RuntimeEnvironment.getApplication();
        MarketAdManager.INSTANCE.initialize(app, "standin_app", true, false, () -> "", new MarketAdSdkInitListener() {
            @Override
            public void initializeSucceed() {
                events.add("init");
            }

            @Override
            public void initializeFail(int code, String message) {
                events.add("initFail:" + message);
            }
        }, "standin_ylh_app", "standin_bd_app", "standin_csj_app", "");
    }

    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    // The facade initializes the SDK once with the mediation ids; later calls succeed at once.
    @Test
    public void initHandsTheMediationIdsToTheSdk() {
        assertEquals("init", events.get(0));
        assertTrue(FenvezoBiddingTestAccess.initialized());
    }

    // A home-row native request comes back as the app's ad responses, with the network's
    // channel as the ad source.
    @Test
    public void nativeRowAdLoads() throws Exception {
        final List<INativeAdResponse> ads = new ArrayList<>();
        MarketAdManager.INSTANCE.loadNativeAd(app, "standin_native", null, "trace-1", new MarketNativeAdLoadListener() {
            @Override
            public void onAdLoaded(List<? extends INativeAdResponse> adList, INativeAdLoader loader) {
                ads.addAll(adList);
            }

            @Override
            public void onAdFailed(String errorMsg) {
                events.add("fail:" + errorMsg);
            }
        });
        await(() -> !ads.isEmpty() || events.size() > 1);
        assertEquals(1, ads.size());
        assertEquals("57", ads.get(0).getAdSourceId());
        assertEquals("trace-1", ads.get(0).getTraceId());
        assertTrue(ads.get(0).isExpressAd());
    }

    // The splash ad is shown in the splash container and its close comes back to the app.
    @Test
    public void splashShowsAndCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final RelativeLayout container = new RelativeLayout(activity);
        activity.setContentView(container);
        final ISplashAd[] loaded = new ISplashAd[1];
        MarketAdManager.INSTANCE.loadSplashAd(activity, "standin_splash", container, new MarketSplashAdListener() {
            @Override
            public void onAdLoaded(ISplashAd splashAd) {
                loaded[0] = splashAd;
            }

            @Override
            public void onAdLoadFail(String errorMsg) {
                events.add("fail:" + errorMsg);
            }

            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onAdShowFail() {
                events.add("showFail");
            }

            @Override
            public void onAdClick() {
                events.add("click");
            }

            @Override
            public void onAdClose() {
                events.add("close");
            }
        });
        await(() -> events.contains("show") || events.size() > 2);
        assertNotNull(loaded[0]);
        assertTrue(container.getChildCount() > 0);
        container.getChildAt(container.getChildCount() - 1).performClick();
        await(() -> events.contains("close"));
    }

    // The main interstitial loads, is ready, and shows.
    @Test
    public void interstitialLoadsAndShows() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final IInterstitialAd[] loaded = new IInterstitialAd[1];
        MarketAdManager.INSTANCE.loadInterstitialAd(activity, "standin_interstitial", new MarketInterstitialAdListener() {
            @Override
            public void onAdLoaded(IInterstitialAd ad) {
                loaded[0] = ad;
            }

            @Override
            public void onAdLoadFail(String errorMsg) {
                events.add("fail:" + errorMsg);
            }

            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onAdShowFail(String errorMsg) {
                events.add("showFail");
            }

            @Override
            public void onAdClose(String errorMsg) {
                events.add("close");
            }

            @Override
            public void onAdClick() {
                events.add("click");
            }

            @Override
            public void onAdError(String errorMsg) {
                events.add("error");
            }
        });
        await(() -> loaded[0] != null || events.size() > 1);
        assertTrue(loaded[0].isAdOk());
        loaded[0].showAd(activity);
        await(() -> events.contains("show"));
    }

    // A shown interstitial keeps its listener: the user's close, which the network reports after the
    // show, reaches the app.
    @Test
    public void interstitialCloseReachesTheApp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final com.fenvezo.sdk.bidding.api.IInterstitialAd[] loaded = new com.fenvezo.sdk.bidding.api.IInterstitialAd[1];
        FenvezoBidding.getInterstitialAd(activity, new FenvezoAdRequest.Builder("standin_ylh_interstitial").build(),
                new AdLoadListener<com.fenvezo.sdk.bidding.api.IInterstitialAd>() {
            @Override
            public void onAdLoadSuccess(com.fenvezo.sdk.bidding.api.IInterstitialAd ad) {
                loaded[0] = ad;
            }

            @Override
            public void onAdLoadFailed(FenvezoError error) {
                events.add("fail:" + error);
            }
        });
        await(() -> loaded[0] != null || events.size() > 1);
        loaded[0].setInteractionListener(new InterstitialAdEventListener() {
            @Override public void onAdShow() { events.add("show"); }
            @Override public void onAdClick() { }
            @Override public void onAdClose() { events.add("close"); }
            @Override public void onAdError(FenvezoError error) { events.add("error:" + error); }
        });
        loaded[0].showAd(activity);
        ((GdtInterstitialAdLoader) ((MediationInterstitialAd) loaded[0]).getLoader()).onADClosed(); // the user closes it
        assertEquals(Arrays.asList("init", "show", "close"), events);
    }

    // The SDK's public calls: a reward video loads, shows and rewards; a preload caches.
    @Test
    public void rewardVideoAndPreload() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final IRewardVideoAd[] loaded = new IRewardVideoAd[1];
        FenvezoBidding.getRewardVideoAd(activity, new FenvezoAdRequest.Builder("standin_reward").build(), new AdLoadListener<IRewardVideoAd>() {
            @Override
            public void onAdLoadSuccess(IRewardVideoAd ad) {
                loaded[0] = ad;
            }

            @Override
            public void onAdLoadFailed(FenvezoError error) {
                events.add("fail:" + error);
            }
        });
        await(() -> loaded[0] != null || events.size() > 1);
        loaded[0].setInteractionListener(new RewardVideoAdEventListener() {
            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdClose() {
                events.add("close");
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onAdReward() {
                events.add("reward");
            }
        });
        loaded[0].showRewardVideo(activity);
        await(() -> events.contains("close"));
        assertTrue(events.contains("show") && events.contains("reward"));

        final FenvezoError[] preload = new FenvezoError[1];
        FenvezoBidding.preload(app, 1, new FenvezoAdRequest.Builder("standin_fallback").build(), result -> preload[0] = result);
        await(() -> preload[0] != null);
        assertTrue(preload[0].toString(), preload[0].isOk());
    }

    // A reward video that plays through and closes reports its close to the mediation server.
    @Test
    public void rewardVideoReportsItsClose() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final IRewardVideoAd[] loaded = new IRewardVideoAd[1];
        FenvezoBidding.getRewardVideoAd(activity, new FenvezoAdRequest.Builder("standin_reward").build(), new AdLoadListener<IRewardVideoAd>() {
            @Override
            public void onAdLoadSuccess(IRewardVideoAd ad) {
                loaded[0] = ad;
            }

            @Override
            public void onAdLoadFailed(FenvezoError error) {
                events.add("fail:" + error);
            }
        });
        await(() -> loaded[0] != null || events.size() > 1);
        String adId = ((RewardVideoAdImpl) loaded[0]).getAdId();
        loaded[0].showRewardVideo(activity);
        reported("adClose", "adId", adId);
    }

    // The data of the first reported event of that name whose key has that value.
    static JSONObject reported(String event, String key, String value) throws Exception {
        final JSONObject[] found = new JSONObject[1];
        await(() -> {
            for (String body : MediationServer.reports()) {
                JSONObject active = new JSONObject(body).optJSONObject("active");
                JSONArray list = active != null ? active.getJSONArray("data") : new JSONArray();
                for (int i = 0; i < list.length() && found[0] == null; i++) {
                    JSONObject data = list.getJSONObject(i).getJSONObject("data");
                    if (event.equals(list.getJSONObject(i).optString("event"))
                            && value.equals(data.optString(key))) {
                        found[0] = data;
                    }
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    // A shown ad is reported with its own id.
    @Test
    public void adShowIsReportedWithTheAdId() throws Exception {
        bannerLoadsAndShows();
        assertEquals(32, reported("recvAdShow", "slotId", "standin_banner").getString("adId").length());
    }

    // The SDK's public banner call: a banner loads and shows in the app's container.
    @Test
    public void bannerLoadsAndShows() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final com.fenvezo.sdk.bidding.api.IBannerAd[] loaded = new com.fenvezo.sdk.bidding.api.IBannerAd[1];
        FenvezoBidding.getBannerAd(activity, new FenvezoAdRequest.Builder("standin_banner").build(),
                new AdLoadListener<com.fenvezo.sdk.bidding.api.IBannerAd>() {
            @Override
            public void onAdLoadSuccess(com.fenvezo.sdk.bidding.api.IBannerAd ad) {
                loaded[0] = ad;
            }

            @Override
            public void onAdLoadFailed(FenvezoError error) {
                events.add("fail:" + error);
            }
        });
        await(() -> loaded[0] != null || events.size() > 1);
        loaded[0].setInteractionListener(new AdEventListener() {
            @Override public void onRendSuccess() { }
            @Override public void onAdShow() { events.add("show"); }
            @Override public void onAdClick() { }
            @Override public void onAdClose() { }
            @Override public void onAdError(int code, String msg) { events.add("error:" + msg); }
        });
        RelativeLayout container = new RelativeLayout(activity);
        activity.setContentView(container);
        loaded[0].showAd(container);
        await(() -> events.size() > 1);
        assertEquals("show", events.get(1));
        assertTrue(container.getChildCount() > 0);
    }

    private List<INativeAd> loadNative(String slotId, boolean idle) throws Exception {
        final List<INativeAd> ads = new ArrayList<>();
        FenvezoBidding.getNativeAd(app, new FenvezoAdRequest.Builder(slotId).build(), new AdsLoadListener<INativeAd>() {
            @Override
            public void onAdLoadSuccess(List<INativeAd> list) {
                ads.addAll(list);
            }

            @Override
            public void onAdLoadFailed(FenvezoError error) {
                events.add("fail:" + error.getCode());
            }
        });
        if (!idle) {
            // The networks answer on the main thread: holding it back while the clock moves on makes
            // them miss their time.
            for (int i = 0; i < 15; i++) {
                Thread.sleep(100);
                ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            }
        }
        await(() -> !ads.isEmpty() || events.size() > 1);
        return ads;
    }

    // The user turns personalised ads off (the settings switch's call): a slot that the mediation data serves
    // from the union network (the adroiad adapters) reaches the union SDK, whose request says personalize 0.
    @Test
    public void personalAdSwitchReachesTheUnionRequest() throws Exception {
        UnionAdServer union = new UnionAdServer(new File("../stubs/union/ads.json")).start();
        HttpRequester.setServerUrls(union.url(), union.url());
        HttpClientHolder.client = new OkHttpClient(); // plain JSON: no native transport cipher here
        // Android creates the SDK's start-up provider as the process starts; Robolectric only on first use.
        Robolectric.setupContentProvider(FenvezoInitProvider.class);
        try {
            AdManager.procedureAdShield(false);
            List<INativeAd> ads = loadNative("standin_my_template", true);
            assertEquals(0L, ads.get(0).getExtraInfo().get("ad_source_id"));
            String request = union.hits("/adx/sdk/v2").get(0).body;
            assertTrue(request, request.contains("\"personalize\":0"));
        } finally {
            union.stop();
            HttpClientHolder.client = null;
        }
    }

    // The bidding group's highest bid wins: GDT bids 300 against Pangle's 200.
    @Test
    public void highestBidWins() throws Exception {
        List<INativeAd> ads = loadNative("standin_bidding", true);
        assertEquals(34L, ads.get(0).getExtraInfo().get("ad_source_id"));
        assertEquals(300, ads.get(0).getExtraInfo().get("ad_ecpm_cent"));
    }

    // A GDT self-render ad binds to the app's own container where that sits in a LinearLayout row.
    @Test
    public void renderAdBindsInALinearLayoutRow() throws Exception {
        List<INativeAd> ads = loadNative("e67c7e7490", true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout row = new LinearLayout(activity);
        FrameLayout container = new FrameLayout(activity);
        row.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200));
        activity.setContentView(row);
        ads.get(0).registerViewForInteraction(activity, container, null, new ArrayList<>(), null, new NativeRenderAdEventListener() {
            @Override public void onAdShow() { }
            @Override public void onAdClick() { }
            @Override public void onAdClose() { }
            @Override public void onAdError(FenvezoError error) { events.add("error:" + error); }
        });
        assertTrue(container.getParent() instanceof NativeAdContainer);
        assertEquals(200, container.getLayoutParams().height);
    }

    // Registered in the SDK's self-render container with a read-only empty click list, the ad takes the
    // container's content as its click view.
    @Test
    public void renderAdTakesAReadOnlyEmptyClickList() throws Exception {
        List<INativeAd> ads = loadNative("e67c7e7490", true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeSelfRenderAdContainer container = new NativeSelfRenderAdContainer(activity);
        activity.setContentView(container);
        ads.get(0).registerViewForInteraction(activity, container, Collections.<View>emptyList(), new ArrayList<>(), null, new NativeRenderAdEventListener() {
            @Override public void onAdShow() { }
            @Override public void onAdClick() { events.add("click"); }
            @Override public void onAdClose() { }
            @Override public void onAdError(FenvezoError error) { events.add("error:" + error); }
        });
        ((ViewGroup) container.getChildAt(0)).getChildAt(0).performClick();
        await(() -> events.contains("click"));
    }

    // The templates' rounded layout, with no background of its own, fills its shape with the colour set.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundLayoutFillsItsShape() {
        Robolectric.setupContentProvider(FenvezoInitProvider.class); // its sizes read the SDK's start-up context
        FrameLayout parent = new FrameLayout(app);
        RoundRelativeLayout round = new RoundRelativeLayout(app);
        round.setCornerRadius(10, 10, 10, 10, Color.RED);
        parent.addView(round, new FrameLayout.LayoutParams(100, 100));
        parent.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        parent.draw(new Canvas(bitmap));
        assertEquals(Color.RED, bitmap.getPixel(50, 50));
    }

    // A waterfall network with no fill falls back to the next one: GDT (500) has none, Baidu fills.
    @Test
    public void noFillFallsBackToTheNextNetwork() throws Exception {
        List<INativeAd> ads = loadNative("standin_fallback", true);
        assertEquals(32L, ads.get(0).getExtraInfo().get("ad_source_id"));
    }

    // A network's answer is reported with the price of its entry: Baidu's at 150.
    @Test
    public void networkResponseIsReportedWithItsPrice() throws Exception {
        loadNative("standin_fallback", true);
        assertEquals(150, reported("adnResponse", "codeId", "bd_150").getInt("price"));
    }

    // The parallel waterfall waits for the requests still out: GDT (500) has no fill while Baidu's
    // request of the same batch is pending, and Baidu fills.
    @Test
    public void parallelWaterfallWaitsForAPendingRequest() throws Exception {
        List<INativeAd> ads = loadNative("standin_parallel", true);
        assertEquals(events.toString(), 1, ads.size());
        assertEquals(32L, ads.get(0).getExtraInfo().get("ad_source_id"));
    }

    // A network that does not answer within the waterfall's time fails the request.
    @Test
    public void slowNetworkTimesOut() throws Exception {
        List<INativeAd> ads = loadNative("standin_timeout", false);
        assertTrue(ads.isEmpty());
        assertEquals("fail:" + FenvezoError.POLY_AD_NO_AD_RESPONSE, events.get(1));
    }
}
