package com.fenvezo.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvezo.sdk.union.ad.RawAppDetailData;
import com.fenvezo.sdk.union.api.IFenvezoUnionAd;
import com.fenvezo.sdk.union.api.IInterstitialAd;
import com.fenvezo.sdk.union.api.INativeRenderAd;
import com.fenvezo.sdk.union.config.FenvezoUnionRequest;
import com.fenvezo.sdk.union.config.SDKInitConfig;
import com.fenvezo.sdk.union.device.HttpClientHolder;
import com.fenvezo.sdk.union.device.HttpRequester;
import com.fenvezo.sdk.union.download2.DownloadActionReceiver;
import com.fenvezo.sdk.union.download2.DownloadManager2;
import com.fenvezo.sdk.union.download7.ProxyAdRequestHandler;
import com.fenvezo.sdk.union.downloader.DownloadTaskDeleteActivity;
import com.fenvezo.sdk.union.interstitial.InterstitialAdActivity;
import com.fenvezo.sdk.union.interstitial2.InterstitialVideoView2;
import com.fenvezo.sdk.union.listener.AdLoadListener;
import com.fenvezo.sdk.union.listener.AdVideoListener;
import com.fenvezo.sdk.union.listener.AdsLoadListener;
import com.fenvezo.sdk.union.listener.InterstitialEventListener;
import com.fenvezo.sdk.union.model.AdData;
import com.fenvezo.sdk.union.nativerender.BaseNativeRenderAd;
import com.fenvezo.sdk.union.process.AdProcessProvider;
import com.fenvezo.sdk.union.server.UnionAdServer;
import com.fenvezo.sdk.union.template.InteractiveVideoAdView;
import com.fenvezo.sdk.union.track.TouchInfo;
import com.fenvezo.sdk.union.util.DownloadConfirmActivity;
import com.fenvezo.sdk.union.util.FenvezoError;
import com.fenvezo.sdk.union.video.VideoAdReportListener;
import com.fenvezo.sdk.union.widget.RoundRelativeLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;

/** The SDK's activities, notification actions and provider, as the SDK starts them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnionComponentsTest {
    private UnionAdServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new UnionAdServer(new File("../stubs/union/ads.json")).start();
        HttpRequester.setServerUrls(server.url(), server.url());
        // No native transport cipher (adroiunion) here: plain JSON to the stand-in server.
        HttpClientHolder.client = new OkHttpClient();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
        HttpClientHolder.client = null;
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void permissionListShowsEachPermission() {
        Map<String, String> permissions = new LinkedHashMap<>();
        permissions.put("存储", "保存拼图进度");
        permissions.put("网络", "下载新拼图");
        AdPermissionActivity.start(app, "权限列表", permissions);
        AdPermissionActivity activity = Robolectric.buildActivity(AdPermissionActivity.class, nextStarted()).setup().get();
        RecyclerView list = findFirst(activity.getWindow().getDecorView(), RecyclerView.class);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void downloadConfirmShowsTheAdvertisedApp() throws Throwable {
        JSONObject info = new JSONObject().put("app_name", "拼图大师").put("ver", "2.3.1").put("developer", "示例工作室")
                .put("file_url", server.url() + "/apk/puzzle.apk").put("pkg_name", "com.example.puzzle")
                .put("privacy_url", server.url() + "/page/privacy").put("permission_url", server.url() + "/page/permissions");
        assertTrue(DownloadConfirmActivity.start(app, new RawAppDetailData(app, info)).isOk());
        DownloadConfirmActivity activity = Robolectric.buildActivity(DownloadConfirmActivity.class, nextStarted()).setup().get();
        assertEquals("拼图大师", ((TextView) activity.findViewById(R.id.app_name_view)).getText().toString());
    }

    @Test
    public void interstitialShowsInItsContainerActivity() throws Exception {
        FenvezoUnion.initialize(app, new SDKInitConfig.Builder().setAppId("union-app").build(), null);
        final AtomicReference<Object> loaded = new AtomicReference<>();
        final AtomicReference<String> rendered = new AtomicReference<>();
        FenvezoUnion.getInterstitialAd(new FenvezoUnionRequest.Builder("union-interstitial-1").build(), new AdLoadListener<IInterstitialAd>() {
            @Override
            public void onAdLoadSuccess(IInterstitialAd ad) {
                ad.setInteractionListener(new InterstitialEventListener() {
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
        UnionSdkTest.waitFor(loaded);
        UnionSdkTest.waitFor(rendered);
        assertEquals("ok", rendered.get());
        ((IInterstitialAd) loaded.get()).show();
        Intent intent = nextStarted();
        assertNotNull(intent.getStringExtra("interstitial_ticket"));
        InterstitialAdActivity activity = Robolectric.buildActivity(InterstitialAdActivity.class, intent).setup().get();
        assertTrue(!activity.isFinishing());
    }

    /** A video interstitial (and a video template) tells of its video's load once the player is ready: not while it still buffers, nor after the load failed. */
    @Test
    public void interstitialVideoLoadIsToldOnlyOnceReady() throws Throwable {
        FenvezoUnion.initialize(app, new SDKInitConfig.Builder().setAppId("union-app").build(), null);
        String clip = server.url() + "/video/clip.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(4000, 500));
        final AtomicReference<ShadowMediaPlayer> player = new AtomicReference<>();
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player.set(shadow));

        List<String> played = new ArrayList<>();
        startVideoInterstitial(clip, played).play();
        assertEquals("buffering", "[]", played.toString());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("[load, reported load]", played.toString());

        List<String> failed = new ArrayList<>();
        startVideoInterstitial(clip, failed);
        player.get().invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        assertTrue(failed.toString(), failed.contains("error") && !failed.contains("load") && !failed.contains("reported load"));

        // A video template's player tells the same way: idle and buffering are not loaded.
        List<String> template = new ArrayList<>();
        InteractiveVideoAdView templateView = new InteractiveVideoAdView(app, null, null);
        templateView.setVideoAdListener(videoListener(template));
        templateView.setVideoAdReportListener(reportListener(template));
        templateView.onPlayerStateChanged(null, true, 2);
        templateView.onPlayerStateChanged(null, false, 1);
        assertEquals("[]", template.toString());
        templateView.onPlayerStateChanged(null, true, 3);
        assertEquals("[load, reported load]", template.toString());
    }

    private InterstitialVideoView2 startVideoInterstitial(String videoUrl, final List<String> events) throws Throwable {
        JSONObject bid = new JSONObject().put("price", 50).put("adm", new JSONObject().put("code_id", "v1").put("title", "记账本")
                .put("material_type", 2).put("interaction_type", 1).put("target_url", server.url() + "/page/ledger")
                .put("video_info", new JSONObject().put("video_url", videoUrl).put("width", 720).put("height", 1280)));
        AdData adData = new AdData(app, "i3", "search-1", bid, new SDKInitConfig.Builder().setAppId("union-app").build(),
                new FenvezoUnionRequest.Builder("union-interstitial-video").build());
        InterstitialVideoView2 view = new InterstitialVideoView2(app, adData, null);
        view.setVideoAdListener(videoListener(events));
        view.setVideoAdReportListener(reportListener(events));
        view.getPlayerView();
        view.startPlayback(app);
        return view;
    }

    private static AdVideoListener videoListener(final List<String> events) {
        return new AdVideoListener() {
            @Override public void onVideoLoad(IFenvezoUnionAd ad) { events.add("load"); }
            @Override public void onVideoStart(IFenvezoUnionAd ad) { events.add("start"); }
            @Override public void onVideoPlaying(long position, long duration) { }
            @Override public void onVideoComplete(IFenvezoUnionAd ad) { events.add("complete"); }
            @Override public void onVideoError(int code, String message) { events.add("error"); }
        };
    }

    private static VideoAdReportListener reportListener(final List<String> events) {
        return new VideoAdReportListener() {
            @Override public void onVideoLoad() { events.add("reported load"); }
            @Override public void onVideoAdStartPlay() { events.add("reported start"); }
            @Override public void onProgressUpdate25() { }
            @Override public void onProgressUpdate50() { }
            @Override public void onProgressUpdate75() { }
            @Override public void onVideoAdComplete() { events.add("reported complete"); }
            @Override public void onVideoError(int errorCode, String errorMsg) { events.add("reported error"); }
        };
    }

    /** A shake ad loaded and rendered but not yet shown does not listen for shakes: a shake clicks nothing. */
    @Test
    public void shakeInterstitialDoesNotListenBeforeItIsShown() throws Exception {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        FenvezoUnion.initialize(app, new SDKInitConfig.Builder().setAppId("union-app").build(), null);
        final AtomicReference<Object> loaded = new AtomicReference<>();
        final AtomicReference<String> rendered = new AtomicReference<>();
        FenvezoUnion.getInterstitialAd(new FenvezoUnionRequest.Builder("union-interstitial-shake").build(), new AdLoadListener<IInterstitialAd>() {
            @Override
            public void onAdLoadSuccess(IInterstitialAd ad) {
                ad.setInteractionListener(new InterstitialEventListener() {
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
        UnionSdkTest.waitFor(loaded);
        UnionSdkTest.waitFor(rendered);
        assertEquals("ok", rendered.get());
        assertTrue("not shown yet: no shake listening", shadowOf(sensors).getListeners().isEmpty());
    }

    /** The user confirms an ad app's download: it finishes, its notification says so and the installer opens. */
    @Test
    public void confirmedAdAppDownloadFinishesAndOpensTheInstaller() throws Exception {
        DownloadManager2.instance = null; // a fresh process: not the download manager of an earlier test's application
        FenvezoUnion.initialize(app, new SDKInitConfig.Builder().setAppId("union-app").build(), null);
        final AtomicReference<Object> loaded = new AtomicReference<>();
        FenvezoUnion.getNativeRenderAd(new FenvezoUnionRequest.Builder("union-render-1").build(), new AdsLoadListener<INativeRenderAd>() {
            @Override
            public void onAdLoadSuccess(java.util.List<INativeRenderAd> ads) {
                loaded.set(ads.get(0));
            }

            @Override
            public void onAdLoadFailed(FenvezoError error) {
                loaded.set(error);
            }
        });
        UnionSdkTest.waitFor(loaded);
        BaseNativeRenderAd ad = (BaseNativeRenderAd) loaded.get();
        // room for the download in the SDK's folder (Robolectric's file system reports none)
        ShadowStatFs.registerStats(new File(app.getExternalFilesDir(""), ".adroiunion/.download").getPath(), 1 << 20, 1 << 19, 1 << 19);
        float[] point = new float[]{10f, 10f};
        ad.onDownloadConfirmed(ad.getAdData(), new TouchInfo(point, point, point, point, 100, 100, 1L, 2L));
        Intent installer = null;
        for (int i = 0; i < 200 && installer == null; i++) {
            Thread.sleep(25);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            installer = nextStarted();
        }
        assertNotNull("the installer opens", installer);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(app.getPackageName() + ".fenvezo.union.FILE_PROVIDER", installer.getData().getAuthority());
        Thread.sleep(100);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.NotificationManager nm = app.getSystemService(android.app.NotificationManager.class);
        assertEquals("拼图大师 下载完成", String.valueOf(shadowOf(nm).getAllNotifications().get(0).tickerText));
    }

    @Test
    public void notificationDeleteActionAsksBeforeDeleting() {
        Intent delete = new Intent("fenvezo.union.intent.action.DELETE_TASK")
                .putExtra("d_task_id", "task-1").putExtra("d_task_name", "拼图大师");
        new DownloadActionReceiver().onReceive(app, delete);
        Intent started = nextStarted();
        assertEquals(DownloadTaskDeleteActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("task-1", started.getStringExtra("d_task_id"));
    }

    @Test
    public void providerRequestsAnAdForAnotherProcess() throws Exception {
        AdProcessProvider provider = Robolectric.setupContentProvider(AdProcessProvider.class);
        Bundle extras = new Bundle();
        extras.putString(ProxyAdRequestHandler.KEY_PROXY_AD_REQ_DATA, new JSONObject().put("session", "s1")
                .put("app_id", "union-app").put("slot_id", "union-render-1").put("debug", false).toString());
        Bundle result = provider.call(AdProcessProvider.METHOD_REQUEST_AD, null, extras);
        assertEquals(0, result.getInt(AdProcessProvider.KEY_CODE));
        assertEquals(200, new JSONObject(result.getString(AdProcessProvider.KEY_DATA)).getInt("code"));

        Bundle bad = provider.call(AdProcessProvider.METHOD_REQUEST_AD, null, new Bundle());
        assertEquals(AdProcessProvider.CODE_PARAM_ERROR, bad.getInt(AdProcessProvider.KEY_CODE));
    }

    /** A rounded layout with no background of its own still cuts its content's corners. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundLayoutWithoutBackgroundCutsItsCorners() {
        FrameLayout parent = new FrameLayout(app);
        RoundRelativeLayout round = new RoundRelativeLayout(app);
        round.setCornerRadius(40f);
        View content = new View(app);
        content.setBackgroundColor(Color.RED);
        round.addView(content, new RoundRelativeLayout.LayoutParams(100, 100));
        parent.addView(round, new FrameLayout.LayoutParams(100, 100));
        parent.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        parent.draw(new Canvas(bitmap));
        assertEquals(Color.RED, bitmap.getPixel(50, 50));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(1, 1));
    }

    static <T> T findFirst(android.view.View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findFirst(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
