package com.fenvezo.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.fenvezo.sdk.union.api.ISplashAd;
import com.fenvezo.sdk.union.config.FenvezoUnionRequest;
import com.fenvezo.sdk.union.config.SDKInitConfig;
import com.fenvezo.sdk.union.device.HttpClientHolder;
import com.fenvezo.sdk.union.device.HttpRequester;
import com.fenvezo.sdk.union.listener.AdLoadListener;
import com.fenvezo.sdk.union.listener.SplashInteractionListener;
import com.fenvezo.sdk.union.server.UnionAdServer;
import com.fenvezo.sdk.union.util.FenvezoError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;

/** The app's splash ad through the union SDK, from its ad server to the shown view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnionSdkTest {
    private UnionAdServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new UnionAdServer(new File("../stubs/union/ads.json")).start();
        HttpRequester.setServerUrls(server.url(), server.url());
        // The SDK's transport cipher is the native library adroiunion, which can't be had here:
        // the test talks plain JSON to the stand-in server through a client without it.
        HttpClientHolder.client = new OkHttpClient();
        app = RuntimeEnvironment.getApplication();
        FenvezoUnion.initialize(app, new SDKInitConfig.Builder().setAppId("union-app").build(), null);
    }

    @After
    public void tearDown() {
        server.stop();
        HttpClientHolder.client = null;
    }

    static void waitFor(AtomicReference<?> ref) throws InterruptedException {
        for (int i = 0; i < 200 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void splashAdLoadsRendersAndShows() throws Exception {
        final AtomicReference<Object> loaded = new AtomicReference<>();
        final AtomicReference<String> rendered = new AtomicReference<>();
        FenvezoUnion.getSplashAd(new FenvezoUnionRequest.Builder("union-splash-1").build(), new AdLoadListener<ISplashAd>() {
            @Override
            public void onAdLoadSuccess(ISplashAd ad) {
                ad.setInteractionListener(new SplashInteractionListener() {
                    @Override public void onRenderSuccess() { rendered.set("ok"); }
                    @Override public void onRenderFail(FenvezoError error) { rendered.set("fail " + error); }
                    @Override public void onAdShow() { }
                    @Override public void onAdClick() { }
                    @Override public void onAdClose() { }
                });
                loaded.set(ad);
            }

            @Override
            public void onAdLoadFailed(FenvezoError error) {
                loaded.set(error);
            }
        });
        waitFor(loaded);
        waitFor(rendered);
        assertTrue(String.valueOf(loaded.get()), loaded.get() instanceof ISplashAd);
        ISplashAd ad = (ISplashAd) loaded.get();
        assertEquals(120.0, ad.getPrice(), 0.0);
        assertEquals("ok", rendered.get());
        FrameLayout container = new FrameLayout(app);
        ad.show(container);
        assertEquals(1, container.getChildCount());
        assertEquals(1, server.hits("/adx/sdk/v2").size());
    }

    /** The ad request names the device: its Android id and that id's hash, on the first request of the day. */
    @Test
    public void adRequestCarriesTheAndroidIdAndItsHash() throws Exception {
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5f2c9a01d4e3b786");
        com.fenvezo.sdk.union.device.DeviceInfo.androidId = ""; // a fresh process: nothing read yet
        com.fenvezo.sdk.union.device.DeviceInfo.androidIdHash = "";
        assertTrue(loadSplash("union-splash-1") instanceof ISplashAd);
        String request = server.hits("/adx/sdk/v2").get(0).body;
        assertTrue(request, request.contains("\"android_id\":\"5f2c9a01d4e3b786\""));
        assertTrue(request, request.contains("\"android_id_md5\":\"" + com.fenvezo.sdk.union.device.HashUtils.getShaMd5("5f2c9a01d4e3b786") + "\""));
    }

    private Object loadSplash(String slotId) throws InterruptedException {
        final AtomicReference<Object> loaded = new AtomicReference<>();
        FenvezoUnion.getSplashAd(new FenvezoUnionRequest.Builder(slotId).build(), new AdLoadListener<ISplashAd>() {
            @Override
            public void onAdLoadSuccess(ISplashAd ad) {
                loaded.set(ad);
            }

            @Override
            public void onAdLoadFailed(FenvezoError error) {
                loaded.set(error);
            }
        });
        waitFor(loaded);
        return loaded.get();
    }

    /** A request the server answers with an error gives its connection back to the pool. */
    @Test
    public void refusedPostReleasesItsConnection() throws Exception {
        OkHttpClient client = new OkHttpClient();
        HttpClientHolder.client = client;
        final AtomicReference<FenvezoError> failed = new AtomicReference<>();
        HttpRequester.postOtherAsync(app, server.url() + "/adx/sdk/v2", "not json", new HttpRequester.ResultListener() {
            @Override public void onSuccess(String data) { }
            @Override public void onFailed(FenvezoError error) { failed.set(error); }
        });
        waitFor(failed);
        for (int i = 0; i < 100 && client.connectionPool().idleConnectionCount() < client.connectionPool().connectionCount(); i++) {
            Thread.sleep(20);
        }
        assertTrue(String.valueOf(failed.get()), client.connectionPool().connectionCount() > 0);
        assertEquals(client.connectionPool().connectionCount(), client.connectionPool().idleConnectionCount());
    }

    /** A capped GET whose answer is shorter than the cap (here a track link's empty answer) gives the body it got. */
    @Test
    public void cappedGetOfAShortAnswerGivesItsBody() throws Exception {
        final AtomicReference<String> got = new AtomicReference<>();
        HttpRequester.getOtherAsync(app, server.url() + "/track/show?slot=union-splash-1", 1024, new HttpRequester.ResultListener() {
            @Override public void onSuccess(String data) { got.set("data [" + data + "]"); }
            @Override public void onFailed(FenvezoError error) { got.set("failed " + error); }
        });
        waitFor(got);
        assertEquals("data []", got.get());
    }

    @Test
    public void slotWithoutAdFailsTheLoad() throws Exception {
        Object result = loadSplash("union-no-such-slot");
        assertTrue(result instanceof FenvezoError);
        assertEquals(-20004, ((FenvezoError) result).getCode());
    }

    @Test
    public void adExpiresAfterItsTtl() throws Exception {
        ISplashAd ad = (ISplashAd) loadSplash("union-short-ttl");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(5));
        assertFalse(ad.isValid());
        assertTrue(((ISplashAd) loadSplash("union-splash-1")).isValid());
    }

    @Test
    public void clickOpensLandingPageAndRepeatedTapsCountOnce() throws Exception {
        com.fenvezo.sdk.union.splash2.BaseSplashAd ad = (com.fenvezo.sdk.union.splash2.BaseSplashAd) loadSplash("union-splash-1");
        // Taps closer than 500 ms to the last accepted one are dropped.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        float[] point = new float[]{10f, 10f};
        com.fenvezo.sdk.union.track.TouchInfo touch = new com.fenvezo.sdk.union.track.TouchInfo(point, point, point, point, 100, 100, 1L, 2L);
        ad.onAdClick(null, touch);
        ad.onAdClick(null, touch);
        android.content.Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(FenvezoWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.url() + "/page/weather", page.getStringExtra(FenvezoWebViewActivity.KEY_URL));
        for (int i = 0; i < 100 && server.hits("/track/click").isEmpty(); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        assertEquals(1, server.hits("/track/click").size());
    }
}
