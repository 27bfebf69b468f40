/*
 * Handles what happens when a user acts on an ad. trigger first tries the ad's deeplink. It then
 * takes the download path for interaction type 2 and the mini-program path for any other type;
 * both fall back to the web landing page, and the mini-program path falls back once more to
 * download. The download path opens the app if it is already installed; otherwise it starts a
 * download, either at once or after a confirm screen whose click comes back through the EventBus.
 * For a non-direct download, redirectClickUrl gets the real file URL and a click id from the
 * server, the click id is written into the track URLs, and the download then starts in the
 * main-process or sub-process manager. Subclasses supply the ad data, and destroyHandler sets a
 * flag that trigger and render check.
 */
package com.fenvezo.sdk.union.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvezo.sdk.union.FenvezoWebViewActivity;
import com.fenvezo.sdk.union.ad.AdInfo;
import com.fenvezo.sdk.union.ad.RawAppDetailData;
import com.fenvezo.sdk.union.base.data.AdTrackData;
import com.fenvezo.sdk.union.base.data.DownloadAdData;
import com.fenvezo.sdk.union.device.PackageUtil2;
import com.fenvezo.sdk.union.device.ProcessUtils;
import com.fenvezo.sdk.union.device.Result2;
import com.fenvezo.sdk.union.device.RtLog;
import com.fenvezo.sdk.union.device.StringUtils;
import com.fenvezo.sdk.union.device.ToastUtils;
import com.fenvezo.sdk.union.device.WxMiniProgramLauncher;
import com.fenvezo.sdk.union.download2.DownloadManager2;
import com.fenvezo.sdk.union.download7.SubDownloadManager;
import com.fenvezo.sdk.union.events.EventBus;
import com.fenvezo.sdk.union.events.EventSubscriber;
import com.fenvezo.sdk.union.track.EventReporter;
import com.fenvezo.sdk.union.track.ShowInfo;
import com.fenvezo.sdk.union.track.TouchInfo;
import com.fenvezo.sdk.union.util.DownloadConfirmActivity;
import com.fenvezo.sdk.union.util2.HttpClients;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Every report and trigger method reads the ad through getAdData. isAdDataValid and trigger handle
 * a null result, but the report methods pass whatever it returns straight to EventReporter.
 */
public abstract class AdHandler<T extends AdInfo> {
    public Context context;
    /**
     * Set by destroyHandler and read by trigger and render. It is volatile so a flag written on one
     * thread is seen fresh on another.
     */
    public volatile boolean destroyed = false;
    /**
     * Taken from elapsedRealtime, which counts from boot and is not affected by wall-clock
     * changes. It is the start of the TTL window in isAdDataValid.
     */
    public long createTime;

    public abstract T getAdData();
    public AdHandler(@NonNull Context ctx) {
        context = ctx;
        createTime = SystemClock.elapsedRealtime();
    }

    public boolean isHandlerDestroyed() {
        return destroyed;
    }

    // 判断广告数据是否有效
    public boolean isAdDataValid() {
        T adData = getAdData();
        boolean valid = false;
        if (adData != null) {
            if (RtLog.isRtLogActive()) {
                RtLog.i("[" + adData.getSessionId() + "]Check valid： searchId="+ adData.getSearchId()
                        +", ttl="+ adData.getAdTtlMills() +", start="+ createTime
                        +", now="+ SystemClock.elapsedRealtime()
                        +", valid="+ (adData.getAdTtlMills() <= 0 || Math.abs(SystemClock.elapsedRealtime() - createTime) < adData.getAdTtlMills()));
            }
            // A TTL of zero or less means the ad never expires. Otherwise the ad is valid while
            // the time since construction is under the TTL. For example, with ttl=30000 and
            // createTime=100000, the ad is valid at 125000 (25000 has passed) and invalid at
            // 131000 (31000 has passed).
            if (adData.getAdTtlMills() <= 0) {
                valid = true;
            } else if (Math.abs(SystemClock.elapsedRealtime() - createTime) < adData.getAdTtlMills()) {
                valid = true;
            }
        } else {
            if (RtLog.isRtLogActive()) {
                RtLog.i("Check valid： raw data not found, so invalid!");
            }
        }
        return valid;
    }

    /**
     * Holds the time of the last accepted click for this handler instance, on the elapsedRealtime
     * clock.
     */
    public Long lastClickTime = 0L;
    public boolean allowClick() {
        // 防止连续快速点击
        long t = SystemClock.elapsedRealtime();
        // A rejected click does not update lastClickTime, so the 500 ms window is measured from
        // the last accepted click. For example, with an accept at 1000, a click at 1300 is
        // rejected and a click at 1500 is accepted, because the difference of 500 is not under
        // 500.
        if (Math.abs(t - lastClickTime) < 500) {
            return false;
        }
        lastClickTime = t;
        return true;
    }

    public void reportClose() {
        EventReporter.reportAdCloseEvent(getAdData());
    }

    public void reportLostBidding() {
        EventReporter.reportLostBidding(getAdData());
    }

    public void reportWinBidding() {
        EventReporter.reportWinBidding(getAdData());
    }

    public interface RedirectCallback {
        void onSuccess(String clickid, String dstlink);
        void onFailed(String msg);
    }

    /**
     * Runs asynchronously through OkHttp's enqueue, so the callback runs on OkHttp's worker
     * thread, not the caller's. onSuccess fires only when the HTTP status is successful, the body
     * is present, the JSON "ret" is 0 and a "data" object exists. The callback may be null; the
     * request and its logging still happen.
     */
    public static void redirectClickUrl(final String sessionId, final String clickUrl, final RedirectCallback callback) {
        if (RtLog.isRtLogActive()) {
            RtLog.i("[" + sessionId + "]Redirect start.");
        }
        Call call = HttpClients.getConnectHttpClient().newCall(
                new Request.Builder().url(clickUrl).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (callback != null) {
                    callback.onFailed(StringUtils.getStackTraceTopNLines(e, 2));
                }
                if (null != call) {
                    call.cancel();
                }
                if (RtLog.isRtLogActive()) {
                    RtLog.w("[" + sessionId + "]Redirect failed1: " + StringUtils.getStackTraceTopNLines(e, 2));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (null != response && response.isSuccessful()) {
                    try {
                        ResponseBody responseBody = response.body();
                        if (null == responseBody) {
                            if (callback != null) {
                                callback.onFailed("Redirect failed: resp body null.=");
                            }
                            if (RtLog.isRtLogActive()) {
                                RtLog.w("[" + sessionId + "]Redirect failed: resp body is null.");
                            }
                            return;
                        }

                        // Reads the whole body as a string. A body that is not JSON throws and
                        // ends up in the catch below as onFailed. A missing "ret" defaults to -1,
                        // which counts as failure.
                        JSONObject json = new JSONObject(responseBody.string());
                        int code = json.optInt("ret", -1);
                        if (RtLog.isRtLogActive()) {
                            RtLog.i("[" + sessionId + "]Redirect result: success=" + (code == 0) + ", msg=" + json.optString("msg", "unknown"));
                        }

                        // With no callback the method stops after logging, and the finally block
                        // still closes the response.
                        if (callback == null) {
                            return;
                        }

                        if (code == 0) {
                            JSONObject jsonData = json.optJSONObject("data");
                            if (jsonData != null) {
                                // optString returns an empty string, not null, when a key is
                                // absent, so onSuccess can receive empty clickid or dstlink
                                // values.
                                String cid = jsonData.optString("clickid");
                                String dstLink = jsonData.optString("dstlink");
                                callback.onSuccess(cid, dstLink);
                            } else {
                                callback.onFailed("Redirect failed: no data");
                            }
                        } else {
                            callback.onFailed("Redirect error: code=" + code);
                        }
                    } catch (Throwable e) {
                        if (callback != null) {
                            callback.onFailed("Redirect error: msg1=" + StringUtils.getStackTraceTopNLines(e, 2));
                        }
                        if (RtLog.isRtLogActive()) {
                            RtLog.w("[" + sessionId + "]Redirect failed2: " + StringUtils.getStackTraceTopNLines(e, 2));
                        }
                    } finally {
                        try {
                            // Runs on every exit from the successful-status branch, including the
                            // early returns above, so the response is closed once parsing ends.
                            response.close();
                        } catch (Throwable e) {}
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed("Redirect error: msg2=" +
                                (response == null ? "response is null" : ("httpCode=" + response.code())));
                    }
                    if (RtLog.isRtLogActive()) {
                        RtLog.w("[" + sessionId + "]Get dynamic url failed3: " +
                                (response == null ? "response is null" : ("httpCode=" + response.code())));
                    }
                }
            }
        });
    }

    /**
     * Static overload that lets the anonymous redirect callback below start the download on the
     * outer handler.
     */
    public static void startDownload(AdHandler handler, AdInfo adInfo) {
        handler.startDownload(adInfo);
    }
    public final void startDownload(AdInfo adInfo) {
        DownloadAdData downloadAdData = new DownloadAdData(adInfo);
        // Sends the download to DownloadManager2 in the main process and to SubDownloadManager in
        // any other process. registerCallback in DownloadAdHandler uses the same test.
        boolean isCar = ProcessUtils.isMainProcess(context);
        if (isCar) {
            DownloadManager2.startDownload(downloadAdData);
        } else {
            SubDownloadManager.startDownload(context, downloadAdData);
        }

        if (RtLog.isRtLogActive()) {
            RtLog.i("[" + adInfo.getSessionId() + "]Ad.dwd.start: slotId=" + adInfo.getBindedAdRequest().getSlotId() + "isCore=" + isCar);
        }
    }

    /**
     * Rewrites each URL in place through resetUrl. String.replace substitutes every occurrence of
     * a macro. Index 0 of the XY arrays is x and index 1 is y. For example,
     * "t?c=__CLICKID__&dx=__DOWN_X__" with click id "abc" and press point (12,34) becomes
     * "t?c=abc&dx=12". The list must be non-null, because size() is called on it.
     */
    public static void replaceClickIdMacroInDownloadTrackUrls(List<AdTrackData> trackUrls, String srvClickId, @NonNull TouchInfo touchInfo) {
        for (int i = 0;i < trackUrls.size(); i++) {
            String url2 = trackUrls.get(i).getUrl().replace("__CLICKID__", srvClickId)
                    .replace("__DOWN_X__", "" + touchInfo.mPressXY[0])
                    .replace("__DOWN_Y__", "" + touchInfo.mPressXY[1])
                    .replace("__UP_X__", "" + touchInfo.mLiftXY[0])
                    .replace("__UP_Y__", "" + touchInfo.mLiftXY[1])
                    .replace("__WIDTH__", "" + touchInfo.mAdWidth)
                    .replace("__HEIGHT__", "" + touchInfo.mAdHeight);
            trackUrls.get(i).resetUrl(url2);
        }
    }

    /**
     * Hook that runs at the end of onDownloadConfirmed on every path; the default does nothing.
     */
    public void onAfterTrigger() {}

    /**
     * If there is no app detail data, nothing downloads but onAfterTrigger still runs. On the
     * dynamic path, redirectClickUrl returns right away, so onAfterTrigger runs before the
     * redirect completes. The download then starts later, on the OkHttp callback thread, or not at
     * all if the redirect fails.
     */
    public void onDownloadConfirmed(final AdInfo adInfo, final TouchInfo touchInfo) {
        final RawAppDetailData adDetailData = adInfo.getAppDetailData();
        if (adDetailData != null) {
            if (RtLog.isRtLogActive()) {
                RtLog.i("[" + adInfo.getSessionId() + "]Ad.dwd.preprocess: dynamic=" + (!adDetailData.isDirectDownload()));
            }
            if (!adDetailData.isDirectDownload()) {
                redirectClickUrl(adInfo.getSessionId(), adDetailData.getFileUrl(), new RedirectCallback() {
                    @Override
                    public void onSuccess(String clickid, String dstlink) {
                        if (RtLog.isRtLogActive()) {
                            RtLog.i("[" + adInfo.getSessionId() + "]FenvezoAdx.dwd.dynamic.success: cid=" + clickid);
                        }
                        // The server-chosen link replaces the file URL before the download is
                        // started.
                        adDetailData.resetFileUrl(dstlink);

                        // The click id and touch coordinates are filled into all seven track
                        // lists, and only on the dynamic path. Direct downloads keep their track
                        // URLs as given.
                        replaceClickIdMacroInDownloadTrackUrls(adDetailData.getDownloadCancelTrackUrls(), clickid, touchInfo);
                        replaceClickIdMacroInDownloadTrackUrls(adDetailData.getDownloadFinishTrackUrls(), clickid, touchInfo);
                        replaceClickIdMacroInDownloadTrackUrls(adDetailData.getDownloadPauseTrackUrls(), clickid, touchInfo);
                        replaceClickIdMacroInDownloadTrackUrls(adDetailData.getDownloadResumeTrackUrls(), clickid, touchInfo);
                        replaceClickIdMacroInDownloadTrackUrls(adDetailData.getDownloadStartTrackUrls(), clickid, touchInfo);
                        replaceClickIdMacroInDownloadTrackUrls(adDetailData.getInstallStartTrackUrls(), clickid, touchInfo);
                        replaceClickIdMacroInDownloadTrackUrls(adDetailData.getInstallFinishTrackUrls(), clickid, touchInfo);
                        startDownload(AdHandler.this, adInfo);
                    }

                    @Override
                    public void onFailed(String msg) {
                    }
                });
            } else {
                startDownload(adInfo);
            }
        }
        onAfterTrigger();
    }

    /**
     * Opens the confirm screen. Only if it started does it subscribe to "download_confirm_clicked"
     * to continue into onDownloadConfirmed. destroyHandler removes that subscription.
     */
    public final void showDownloadConfirm(@NonNull Context ctx, @Nullable final AdInfo adInfo, final TouchInfo touchInfo) {
        // The log reads the session id from getAdData, not from adInfo.
        if (RtLog.isRtLogActive()) {
            RtLog.i("[" + getAdData().getSessionId() + "]Dwn.cfm.dlg.show.start: data=" + (adInfo != null && adInfo.getAppDetailData() != null) + ", actv=" + (ctx instanceof  Activity && !(((Activity) ctx).isFinishing()) && !(((Activity) ctx).isDestroyed())));
        }
        // A null adInfo or a null detail means no screen and no subscription, with nothing
        // returned to signal it.
        if (adInfo != null && adInfo.getAppDetailData() != null) {
            Result2 rst = DownloadConfirmActivity.start(ctx, adInfo.getAppDetailData());
            if (RtLog.isRtLogActive()) {
                RtLog.i("[" + getAdData().getSessionId() + "]Dwn.cfm.dlg.show.finish: success=" + rst.isOk() + ", msg=" + rst.getMsg());
            }
            if (rst.isOk()) {
                // The subscriber ignores the event payload and continues with the adInfo and
                // touchInfo captured at the time the screen was shown.
                EventBus.get().register("download_confirm_clicked", new EventSubscriber() {
                    @Override
                    public void update(Object data) {
                        onDownloadConfirmed(adInfo, touchInfo);
                    }
                });
            }
        }
    }

    public void reportShow(ShowInfo showInfo) {
        EventReporter.reportAdShowEvent(getAdData(), showInfo);
    }

    public void reportClick(TouchInfo touchInfo) {
        EventReporter.reportAdClickEvent(getAdData(), touchInfo);
    }

    public void reportDeeplinkJump(boolean success) {
        EventReporter.reportDLinkJumpEvent(getAdData(), success);
    }

    /**
     * Returns code 3 when an activity was launched. Parse failures, resolve failures and launch
     * exceptions all come back as error -1, never thrown.
     */
    @NonNull
    public final Result2<Integer> openDeeplink(@Nullable Activity lpgAct, @NonNull String dlinkUrl) {
        try {
            Intent deeplinkIntent = Intent.parseUri(dlinkUrl, Intent.URI_INTENT_SCHEME);
            // Clearing the component and selector and removing the URI-grant flags makes the
            // system choose the target from the intent's action and data. It also means the launch
            // carries no URI permission grants.
            deeplinkIntent.setComponent(null);
            deeplinkIntent.setSelector(null);
            deeplinkIntent.setFlags(deeplinkIntent.getFlags()
                    & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            PackageManager pm = context.getPackageManager();
            // If no activity resolves, the method returns an error without trying to launch
            // anything.
            ResolveInfo info = pm.resolveActivity(deeplinkIntent, 0);
            if (info != null) {
                String appName = info.loadLabel(pm).toString();

                // Uses the landing-page activity only while it is alive, and otherwise falls back
                // to the handler context. Starting from a non-Activity context needs
                // FLAG_ACTIVITY_NEW_TASK, which the platform requires.
                Context ctx = (lpgAct != null && !lpgAct.isFinishing() && !lpgAct.isDestroyed()) ? lpgAct : context;
                if (!(ctx instanceof Activity)) {
                    deeplinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                ctx.startActivity(deeplinkIntent);

                // The toast shows the label of the resolved app.
                ToastUtils.showToast(context, "正在跳转至" + appName, Toast.LENGTH_LONG);
                return Result2.success(3);
            } else {
                return Result2.error(-1, "target not found.");
            }
        } catch (Throwable t) {
            return Result2.error(-1, StringUtils.getStackTraceTopNLines(t, 2));
        }
    }

    /**
     * Returns code 1 when the web activity is started.
     */
    @NonNull
    public final Result2<Integer> openLandingPage(@NonNull Context ctx, String landingPageUrl, String title) {
        if (!StringUtils.isValuableString(landingPageUrl)) {
            return Result2.error(-1, "invalid url.");
        }
        // Any URL beginning with "http" opens in the in-SDK web activity.
        if (landingPageUrl.startsWith("http") || landingPageUrl.startsWith("https")) {
            FenvezoWebViewActivity.start(ctx, landingPageUrl, title);
            return Result2.success("success(opn_lpg)", 1);
        } else {
            int idx = landingPageUrl.indexOf(":");
            String schema = idx > 0 ? landingPageUrl.substring(0, idx) : "unknown";
            return Result2.error(-1, "invalid url schema=" + schema);
        }
    }

    /**
     * The order is: open the installed app; otherwise download if a file URL exists, either
     * directly when touchInfo.isDirectDownload is set or through the confirm screen; otherwise
     * open the landing page. The app-open and download branches return code 2. The confirm branch
     * returns success whether or not showDownloadConfirm managed to show the screen.
     */
    @NonNull
    public final Result2<Integer> triggerDownloadAd(Context uiCtx, TouchInfo touchInfo, AdInfo adInfo) {
        final RawAppDetailData detailData = adInfo.getAppDetailData();
        if (detailData != null) {
            if (PackageUtil2.isAppInstalled(context, detailData.getPackageName())) {
                PackageUtil2.openApp(context, detailData.getPackageName());
                if (RtLog.isRtLogActive()) {
                    RtLog.i("[" + getAdData().getSessionId() + "]Ad.trig.dwd.result: action=open");
                }
                return Result2.success("success(opn_app)", 2);
            } else if (!TextUtils.isEmpty(detailData.getFileUrl())) {
                DownloadManager2.getDownloadInfo(detailData.getTaskId());
                if (touchInfo != null && touchInfo.isDirectDownload) {
                    onDownloadConfirmed(adInfo, touchInfo);
                    return Result2.success("success(drt_dwn)", 2);
                }

                showDownloadConfirm(uiCtx, adInfo, touchInfo);
                return Result2.success("success(cfm_dwd)", 2);
            } else {
                if (RtLog.isRtLogActive()) {
                    RtLog.i("[" + getAdData().getSessionId() + "]Ad.trig.dwd.result4: invalid url.");
                }
            }
        }

        // Reached when there is no detail data or the file URL is empty. A failed landing page
        // turns into "failed(dwd)".
        Result2 lpgResult = openLandingPage(uiCtx, adInfo.getWebPageUrl(), adInfo.getAdTitle());
        if (RtLog.isRtLogActive()) {
            RtLog.i("[" + getAdData().getSessionId() + "]Ad.trig.dwd.lpg.result: code=" + lpgResult.getCode() + ", msg=" + lpgResult.getMsg());
        }
        if (lpgResult.isOk()) {
            return lpgResult;
        }
        return Result2.error(-1, "failed(dwd)");
    }

    @NonNull
    public final Result2<Integer> triggerMiniProgram(Context uiCtx, @NonNull TouchInfo touchInfo, AdInfo adInfo) {
        Result2 mpgResult = WxMiniProgramLauncher.executeWxMiniProgramJump(uiCtx,
                adInfo.getWXAppId(), adInfo.getWxOriginId(), adInfo.getWxPath(), adInfo.getWxExtData());
        if (RtLog.isRtLogActive()) {
            RtLog.i("[" + getAdData().getSessionId() + "]Ad.trig.mpg.result: type=" + adInfo.getAdInteractionType()
                    + ", code=" + mpgResult.getCode() + ", msg=" + mpgResult.getMsg());
        }
        if (mpgResult.isOk()) {
            return mpgResult;
        }

        Result2 lpgResult = openLandingPage(uiCtx, adInfo.getWebPageUrl(), adInfo.getAdTitle());
        if (RtLog.isRtLogActive()) {
            RtLog.i("[" + getAdData().getSessionId() + "]Ad.trig.lpg.result: type=" + adInfo.getAdInteractionType() + ", code=" + lpgResult.getCode() + ", msg=" + lpgResult.getMsg());
        }
        if (lpgResult.isOk()) {
            return lpgResult;
        }

        // 拉起失败， 最后再拉起下载
        RawAppDetailData detailData = adInfo.getAppDetailData();
        if (detailData != null) {
            if (PackageUtil2.isAppInstalled(context, detailData.getPackageName())) {
                PackageUtil2.openApp(context, detailData.getPackageName());
                if (RtLog.isRtLogActive()) {
                    RtLog.i("[" + getAdData().getSessionId() + "]Ad.trig.lpg.dwd.result: action=open");
                }
                return Result2.success("success(opn_app)", 2);
            } else if (!TextUtils.isEmpty(detailData.getFileUrl())) {
                DownloadManager2.getDownloadInfo(detailData.getTaskId());
                if (touchInfo != null && touchInfo.isDirectDownload) {
                    onDownloadConfirmed(adInfo, touchInfo);
                    return Result2.success("success(drt_dwn)", 2);
                }

                showDownloadConfirm(uiCtx, adInfo, touchInfo);
                return Result2.success("success(cfm_dwd)", 2);
            } else {
                if (RtLog.isRtLogActive()) {
                    RtLog.i("[" + getAdData().getSessionId() + "]Ad.trig.lpg.dwd.result: invalid url.");
                }
            }
        }

        return Result2.error(-1, "failed(lpg)");
    }

    /*
     * 执行广告交互行为
     * 1、小程序
     * 2、引导页
     * 3、下载
     *
     * 参数 uiCtx UI上下文，合规操作引导等需要启动Activity的，传此参数，不传此参数时使用默认上下文，此默认上下文为ApplicationContext时会影响部分功能
     */
    @NonNull
    public Result2<Integer> trigger(Activity uiCtx, @NonNull TouchInfo touchInfo) {
        // A destroyed handler refuses to act before it reads any ad data for the interaction.
        if (isHandlerDestroyed()) {
            if (RtLog.isRtLogActive()) {
                RtLog.i("[" + getAdData().getSessionId() + "]Ad.trig.failed: has been destroyed.");
            }
            return Result2.error(-1, "destroyed.");
        }
        T adInfo = getAdData();
        if (adInfo == null) {
            if (RtLog.isRtLogActive()) {
                RtLog.i("[00000000]Ad.trig.failed: invalid data.");
            }
            return Result2.error(-1, "Invalid data.");
        }

        // The deeplink is tried first whatever the interaction type. Its outcome is reported
        // either way, and on failure control falls through to the type-specific path.
        if (!TextUtils.isEmpty(adInfo.getDeeplinkUrl())) {
            Result2 dlinkRst = openDeeplink(uiCtx, adInfo.getDeeplinkUrl());
            if (RtLog.isRtLogActive()) {
                RtLog.i("[" + getAdData().getSessionId() + "]Ad.trig.dlk.result: type=" + adInfo.getAdInteractionType() + ", code=" + dlinkRst.getCode() + ", msg=" + dlinkRst.getMsg());
            }
            reportDeeplinkJump(dlinkRst.isOk());
            if (dlinkRst.isOk()) {
                return dlinkRst;
            }
        } else {
            if (RtLog.isRtLogActive()) {
                RtLog.i("[" + getAdData().getSessionId() + "]Ad.trig.dlk.result: invalid url.");
            }
        }

        // Uses the activity only while it is alive, so later launches do not target a finishing
        // activity.
        Context ctx = (uiCtx != null && !uiCtx.isFinishing() && !uiCtx.isDestroyed()) ? uiCtx : context;
        // Type 2 goes to the download path; every other value goes to the mini-program path.
        return adInfo.getAdInteractionType() == 2 ? triggerDownloadAd(ctx, touchInfo, adInfo) : triggerMiniProgram(ctx, touchInfo, adInfo);
    }

    @NonNull
    public Map<String, Object> getTrackParams() {
        Map<String, Object> params = new HashMap<>();
        String sid = getAdData().getSearchId();
        if (!TextUtils.isEmpty(sid)) {
            params.put("key_adx_search_id", sid);
        }
        params.put("key_adx_source_id", getAdData().getAdSource());
        return params;
    }

    /**
     * Sets the flag that trigger and render check, then drops the confirm-click subscription by
     * its key, so a later confirm click no longer starts this ad's download. Subclasses extend
     * this through super.
     */
    public void destroyHandler() {
        destroyed = true;

        EventBus.get().unregister("download_confirm_clicked");
    }
}
