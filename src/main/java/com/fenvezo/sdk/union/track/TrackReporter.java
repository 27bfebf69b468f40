/*
 * Fires ad tracking requests for ad lifecycle events: video playback stages, impressions, clicks,
 * closes, bid win and loss notices, deep-link outcomes, and app download and install steps. Each
 * public report method hands a Runnable to ThreadDispatcher.runOnThreadPool and returns at once.
 * Inside the Runnable it reads the event's tracking list from AdInfo or DownloadAdData, fills URL
 * macros through a resolver, and passes each entry to requestTrack. requestTrack picks GET or POST
 * and reports back through ResultCallback, which feeds logTrackResult. Every report method logs
 * through logMissingUrl instead when its list is null or empty.
 */
package com.fenvezo.sdk.union.track;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.union.ad.AdInfo;
import com.fenvezo.sdk.union.base.data.AdTrackData;
import com.fenvezo.sdk.union.base.data.DownloadAdData;
import com.fenvezo.sdk.union.device.HttpRequester;
import com.fenvezo.sdk.union.device.RtLog;
import com.fenvezo.sdk.union.device.ThreadDispatcher;
import com.fenvezo.sdk.union.util.FenvezoError;

import java.util.List;

public class TrackReporter {
    /**
     * Shared by every report method: it is handed to the macro resolvers and to each HttpRequester
     * call made by requestTrack.
     */
    private Context context;

    /**
     * Carries the outcome of one tracking request from requestTrack to logTrackResult. The url
     * argument is the URL actually requested, after macro resolution. method is "get", "post" or
     * "unknown" as chosen by requestTrack, or the raw method value when the URL was empty.
     */
    public interface ResultCallback {
        void onResult(boolean isSuccess, String result, String url, String method);
    }

    /**
     * The context is stored as given and is used only from pool-thread work and async request
     * calls.
     */
    public TrackReporter(Context context) {
        this.context = context;
    }

    //上报视频开始播放
    public void reportVideoStartEvent(@NonNull AdInfo adInfo) {
        // All getters on adInfo run inside the Runnable, not at call time, so the list and session
        // id seen are whatever adInfo holds when the pool thread runs the task.
        ThreadDispatcher.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                final int source = adInfo.getAdSource();
                final String sessionId = adInfo.getSessionId();
                // Without video info the list is treated as absent, so the event falls through to
                // logMissingUrl instead of throwing.
                final List<AdTrackData> urls = adInfo.getVideoInfo() != null ? adInfo.getVideoInfo().getStartTrack() : null;
                if (urls != null && !urls.isEmpty()) {
                    for (int i = 0; i < urls.size(); i++) {
                        // The one-based position, joined with the list size, becomes the progress
                        // text in the log; for the second of three URLs it reads "2/3".
                        final int finalI = i + 1;
                        AdTrackData trackUrl = urls.get(i);
                        final String url = CommonMacroResolver.resolveTemplate(context, sessionId, trackUrl.getUrl());
                        final String event = "VideoStart";
                        final String method = trackUrl.getMethod();
                        final String params = trackUrl.getParams();
                        // A null from the resolver falls back to the raw template URL, so the
                        // request is still sent; the log line then shows whether any macro pattern
                        // was left in it.
                        requestTrack(url == null ? trackUrl.getUrl() : url, method, params, new ResultCallback() {
                            @Override
                            public void onResult(boolean isSuccess, String result, String trackUrl, String method) {
                                // trackUrl here is the callback's URL argument, which shadows the
                                // AdTrackData of the loop. It is the string passed to
                                // requestTrack, so the replaced flag in the log reflects the
                                // resolved URL.
                                logTrackResult(event, isSuccess, result, sessionId, source, method, trackUrl, finalI + "/" + urls.size());
                            }
                        });
                    }
                } else {
                    // Reached when the list is null or empty. No request is made and only a
                    // failure line is logged.
                    logMissingUrl("VideoStart", sessionId, source);
                }
            }
        });
    }

    //上报视频素材加载成功
    public void reportVideoLoad(@NonNull AdInfo adInfo) {
        ThreadDispatcher.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                final int source = adInfo.getAdSource();
                final String sessionId = adInfo.getSessionId();
                // Same flow as the start event, reading the video's load-success tracking list.
                final List<AdTrackData> urls = adInfo.getVideoInfo() != null ? adInfo.getVideoInfo().getLoadSuccessTrack() : null;
                if (urls != null && !urls.isEmpty()) {
                    for (int i = 0; i < urls.size(); i++) {
                        final int finalI = i + 1;
                        AdTrackData trackUrl = urls.get(i);
                        final String url = CommonMacroResolver.resolveTemplate(context, sessionId, trackUrl.getUrl());
                        final String event = "VideoLoaded";
                        final String method = trackUrl.getMethod();
                        final String params = trackUrl.getParams();
                        requestTrack(url == null ? trackUrl.getUrl() : url, method, params, new ResultCallback() {
                            @Override
                            public void onResult(boolean isSuccess, String result, String trackUrl, String method) {
                                logTrackResult(event, isSuccess, result, sessionId, source, method, trackUrl, finalI + "/" + urls.size());
                            }
                        });
                    }
                } else {
                    logMissingUrl("VideoLoaded", sessionId, source);
                }
            }
        });
    }

    //上报视频播放失败
    public void reportVideoError(@NonNull AdInfo adInfo) {
        ThreadDispatcher.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                final int source = adInfo.getAdSource();
                final String sessionId = adInfo.getSessionId();
                // Same flow as the start event, reading the start-failed tracking list.
                final List<AdTrackData> urls = adInfo.getVideoInfo() != null ? adInfo.getVideoInfo().getStartFailedTrack() : null;
                if (urls != null && !urls.isEmpty()) {
                    for (int i = 0; i < urls.size(); i++) {
                        final int finalI = i + 1;
                        AdTrackData trackUrl = urls.get(i);
                        final String url = CommonMacroResolver.resolveTemplate(context, sessionId, trackUrl.getUrl());
                        final String event = "VideoError";
                        final String method = trackUrl.getMethod();
                        final String params = trackUrl.getParams();
                        requestTrack(url == null ? trackUrl.getUrl() : url, method, params, new ResultCallback() {
                            @Override
                            public void onResult(boolean isSuccess, String result, String trackUrl, String method) {
                                logTrackResult(event, isSuccess, result, sessionId, source, method, trackUrl, finalI + "/" + urls.size());
                            }
                        });
                    }
                } else {
                    logMissingUrl("VideoError", sessionId, source);
                }
            }
        });
    }

    //上报视频播放完成
    public void reportVideoAdComplete(@NonNull AdInfo adInfo) {
        ThreadDispatcher.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                final int source = adInfo.getAdSource();
                final String sessionId = adInfo.getSessionId();
                // The end tracking list drives the completion report.
                final List<AdTrackData> urls = adInfo.getVideoInfo() != null ? adInfo.getVideoInfo().getEndTrack() : null;
                if (urls != null && !urls.isEmpty()) {
                    for (int i = 0; i < urls.size(); i++) {
                        final int finalI = i + 1;
                        AdTrackData trackUrl = urls.get(i);
                        final String url = CommonMacroResolver.resolveTemplate(context, sessionId, trackUrl.getUrl());
                        final String event = "VideoComplete";
                        final String method = trackUrl.getMethod();
                        final String params = trackUrl.getParams();
                        requestTrack(url == null ? trackUrl.getUrl() : url, method, params, new ResultCallback() {
                            @Override
                            public void onResult(boolean isSuccess, String result, String trackUrl, String method) {
                                logTrackResult(event, isSuccess, result, sessionId, source, method, trackUrl, finalI + "/" + urls.size());
                            }
                        });
                    }
                } else {
                    logMissingUrl("VideoComplete", sessionId, source);
                }
            }
        });
    }

    //上报视频播放进度-25%
    public void reportProgressUpdate25(@NonNull AdInfo adInfo) {
        ThreadDispatcher.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                final int source = adInfo.getAdSource();
                final String sessionId = adInfo.getSessionId();
                // Each quartile report has its own method and its own list, and the quartiles
                // share no state. Calling one does not trigger the others.
                final List<AdTrackData> urls = adInfo.getVideoInfo() != null ? adInfo.getVideoInfo().getStart25Track() : null;
                if (urls != null && !urls.isEmpty()) {
                    for (int i = 0; i < urls.size(); i++) {
                        final int finalI = i + 1;
                        AdTrackData trackUrl = urls.get(i);
                        final String url = CommonMacroResolver.resolveTemplate(context, sessionId, trackUrl.getUrl());
                        final String event = "VideoPlay25";
                        final String method = trackUrl.getMethod();
                        final String params = trackUrl.getParams();
                        requestTrack(url == null ? trackUrl.getUrl() : url, method, params, new ResultCallback() {
                            @Override
                            public void onResult(boolean isSuccess, String result, String trackUrl, String method) {
                                logTrackResult(event, isSuccess, result, sessionId, source, method, trackUrl, finalI + "/" + urls.size());
                            }
                        });
                    }
                } else {
                    logMissingUrl("VideoPlay25", sessionId, source);
                }
            }
        });
    }


    //上报视频播放进度-50%
    public void reportProgressUpdate50(@NonNull AdInfo adInfo) {
        ThreadDispatcher.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                final int source = adInfo.getAdSource();
                final String sessionId = adInfo.getSessionId();
                // The 50% quartile list, resolved and logged like the 25% one.
                final List<AdTrackData> urls = adInfo.getVideoInfo() != null ? adInfo.getVideoInfo().getStart50Track() : null;
                if (urls != null && !urls.isEmpty()) {
                    for (int i = 0; i < urls.size(); i++) {
                        final int finalI = i + 1;
                        AdTrackData trackUrl = urls.get(i);
                        final String url = CommonMacroResolver.resolveTemplate(context, sessionId, trackUrl.getUrl());
                        final String event = "VideoPlay50";
                        final String method = trackUrl.getMethod();
                        final String params = trackUrl.getParams();
                        requestTrack(url == null ? trackUrl.getUrl() : url, method, params, new ResultCallback() {
                            @Override
                            public void onResult(boolean isSuccess, String result, String trackUrl, String method) {
                                logTrackResult(event, isSuccess, result, sessionId, source, method, trackUrl, finalI + "/" + urls.size());
                            }
                        });
                    }
                } else {
                    logMissingUrl("VideoPlay50", sessionId, source);
                }
            }
        });
    }

    //上报视频播放进度-75%
    public void reportProgressUpdate75(@NonNull AdInfo adInfo) {
        ThreadDispatcher.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                final int source = adInfo.getAdSource();
                final String sessionId = adInfo.getSessionId();
                // The 75% quartile list, resolved and logged like the 25% one.
                final List<AdTrackData> urls = adInfo.getVideoInfo() != null ? adInfo.getVideoInfo().getStart75Track() : null;
                if (urls != null && !urls.isEmpty()) {
                    for (int i = 0; i < urls.size(); i++) {
                        final int finalI = i + 1;
                        AdTrackData trackUrl = urls.get(i);
                        final String url = CommonMacroResolver.resolveTemplate(context, sessionId, trackUrl.getUrl());
                        final String event = "VideoPlay75";
                        final String method = trackUrl.getMethod();
                        final String params = trackUrl.getParams();
                        requestTrack(url == null ? trackUrl.getUrl() : url, method, params, new ResultCallback() {
                            @Override
                            public void onResult(boolean isSuccess, String result, String trackUrl, String method) {
                                logTrackResult(event, isSuccess, result, sessionId, source, method, trackUrl, finalI + "/" + urls.size());
                            }
                        });
                    }
                } else {
                    logMissingUrl("VideoPlay75", sessionId, source);
                }
            }
        });
    }

    //上报广告"点击"事件
    public void reportAdClickEvent(@NonNull final AdInfo adInfo, final @NonNull TouchInfo touchInfo) {
        ThreadDispatcher.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                final int source = adInfo.getAdSource();
                final String sessionId = adInfo.getSessionId();
                // The list is read straight from adInfo with no video-info guard, because click
                // URLs live on AdInfo itself.
                List<AdTrackData> urls = adInfo.getAdClickTrackUrls();
                if (urls != null && !urls.isEmpty()) {
                    for (int i = 0; i < urls.size(); i++) {
                        final int finalI = i + 1;
                        AdTrackData trackUrl = urls.get(i);
                        // Unlike the common resolver, the click resolver also receives the touch
                        // details and this URL's progress text, for example "1/2", so click macros
                        // can be filled per URL.
                        final String url = ClickMacroResolver.resolveClickTemplate(context, sessionId, trackUrl.getUrl(), touchInfo, finalI + "/" + urls.size());
                        final String event = "AdClick";
                        final String method = trackUrl.getMethod();
                        final String params = trackUrl.getParams();
                        requestTrack(url == null ? trackUrl.getUrl() : url, method, params, new ResultCallback() {
                            @Override
                            public void onResult(boolean isSuccess, String result, String trackUrl, String method) {
                                logTrackResult(event, isSuccess, result, sessionId, source, method, trackUrl, finalI + "/" + urls.size());
                            }
                        });
                    }
                } else {
                    logMissingUrl("AdClick", sessionId, source);
                }
            }
        });
    }

    //上报广告"展示"事件
    public void reportAdShowEvent(final AdInfo adInfo, final ShowInfo showInfo) {
        ThreadDispatcher.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                final int source = adInfo.getAdSource();
                final String sessionId = adInfo.getSessionId();
                // The impression tracking list comes directly from adInfo.
                List<AdTrackData> urls = adInfo.getAdShowTrackUrls();
                if (urls != null && !urls.isEmpty()) {
                    for (int i = 0; i < urls.size(); i++) {
                        final int finalI = i + 1;
                        AdTrackData trackUrl = urls.get(i);
                        // The show resolver receives showInfo and the same "position/size"
                        // progress text the log uses.
                        final String url = ShowMacroResolver.resolveShowTemplate(context, sessionId, trackUrl.getUrl(), showInfo, finalI + "/" + urls.size());
                        final String event = "AdShow";
                        final String method = trackUrl.getMethod();
                        final String params = trackUrl.getParams();
                        requestTrack(url == null ? trackUrl.getUrl() : url, method, params, new ResultCallback() {
                            @Override
                            public void onResult(boolean isSuccess, String result, String trackUrl, String method) {
                                logTrackResult(event, isSuccess, result, sessionId, source, method, trackUrl, finalI + "/" + urls.size());
                            }
                        });
                    }
                } else {
                    logMissingUrl("AdShow", sessionId, source);
                }
            }
        });
    }

    //上报广告"关闭"事件
    public void reportAdCloseEvent(final AdInfo adInfo) {
        ThreadDispatcher.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                final int source = adInfo.getAdSource();
                final String sessionId = adInfo.getSessionId();
                // Close tracking reads adInfo's close list and goes through the common resolver,
                // with no extra event data.
                List<AdTrackData> urls = adInfo.getAdCloseTrackUrls();
                if (urls != null && !urls.isEmpty()) {
                    for (int i = 0; i < urls.size(); i++) {
                        final int finalI = i + 1;
                        AdTrackData trackUrl = urls.get(i);
                        final String url = CommonMacroResolver.resolveTemplate(context, sessionId, trackUrl.getUrl());
                        final String event = "AdClose";
                        final String method = trackUrl.getMethod();
                        final String params = trackUrl.getParams();
                        requestTrack(url == null ? trackUrl.getUrl() : url, method, params, new ResultCallback() {
                            @Override
                            public void onResult(boolean isSuccess, String result, String trackUrl, String method) {
                                logTrackResult(event, isSuccess, result, sessionId, source, method, trackUrl, finalI + "/" + urls.size());
                            }
                        });
                    }
                } else {
                    logMissingUrl("AdClose", sessionId, source);
                }
            }
        });
    }

    //上报竞价胜出
    public void reportWinBidding(@NonNull final AdInfo adInfo) {
        ThreadDispatcher.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                final int source = adInfo.getAdSource();
                final String sessionId = adInfo.getSessionId();
                List<AdTrackData> urls;
                // The win-notice list is read without any resolver step.
                urls = adInfo.getWinNoticeUrls();
                if (urls != null && !urls.isEmpty()) {
                    for (int i = 0; i < urls.size(); i++) {
                        final int finalI = i + 1;
                        AdTrackData trackUrl = urls.get(i);
                        // The URL is sent exactly as stored, with no macro resolution and no null
                        // fallback. An empty URL is caught by requestTrack and logged as a
                        // failure.
                        final String url = trackUrl.getUrl();
                        final String event = "WinBidding";
                        final String method = trackUrl.getMethod();
                        final String params = trackUrl.getParams();
                        requestTrack(url, method, params, new ResultCallback() {
                            @Override
                            public void onResult(boolean isSuccess, String result, String trackUrl, String method) {
                                logTrackResult(event, isSuccess, result, sessionId, source, method, trackUrl, finalI + "/" + urls.size());
                            }
                        });
                    }
                } else {
                    logMissingUrl("WinBidding", sessionId, source);
                }
            }
        });
    }

    //上报竞价失败
    public void reportLostBidding(@NonNull final AdInfo adInfo) {
        ThreadDispatcher.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                final int source = adInfo.getAdSource();
                final String sessionId = adInfo.getSessionId();
                List<AdTrackData> urls;
                urls = adInfo.getLostNoticeUrls();
                if (urls != null && !urls.isEmpty()) {
                    for (int i = 0; i < urls.size(); i++) {
                        final int finalI = i + 1;
                        AdTrackData trackUrl = urls.get(i);
                        // Loss notices, like win notices, use the stored URL unchanged.
                        final String url = trackUrl.getUrl();
                        final String event = "LostBidding";
                        final String method = trackUrl.getMethod();
                        final String params = trackUrl.getParams();
                        requestTrack(url, method, params, new ResultCallback() {
                            @Override
                            public void onResult(boolean isSuccess, String result, String trackUrl, String method) {
                                logTrackResult(event, isSuccess, result, sessionId, source, method, trackUrl, finalI + "/" + urls.size());
                            }
                        });
                    }
                } else {
                    logMissingUrl("LostBidding", sessionId, source);
                }
            }
        });
    }

    //上报广告"深度链接结果"事件
    public void reportDLinkResultEvent(final AdInfo adInfo, final boolean isSuccess) {
        ThreadDispatcher.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                final int source = adInfo.getAdSource();
                final String sessionId = adInfo.getSessionId();
                List<AdTrackData> urls;
                // The outer flag picks which list is reported: success URLs when the deep link
                // opened, failed URLs otherwise.
                if (isSuccess) {
                    urls = adInfo.getDLinkSuccessTrackUrls();
                } else {
                    urls = adInfo.getDLinkFailedTrackUrls();
                }
                if (urls != null && !urls.isEmpty()) {
                    for (int i = 0; i < urls.size(); i++) {
                        final int finalI = i + 1;
                        AdTrackData trackUrl = urls.get(i);
                        final String url = CommonMacroResolver.resolveTemplate(context, sessionId, trackUrl.getUrl());
                        // The event label is fixed here from the outer flag so that it stays
                        // correct inside the callback below.
                        final String event = isSuccess ? "dLinkSuccess" : "dLinkFailed";
                        final String method = trackUrl.getMethod();
                        final String params = trackUrl.getParams();
                        requestTrack(url == null ? trackUrl.getUrl() : url, method, params, new ResultCallback() {
                            @Override
                            public void onResult(boolean isSuccess, String result, String trackUrl, String method) {
                                logTrackResult(event, isSuccess, result, sessionId, source, method, trackUrl, finalI + "/" + urls.size());
                            }
                        });
                    }
                } else {
                    // The missing-URL label follows the same outer flag as the request path.
                    logMissingUrl(isSuccess ? "dLinkSuccess" : "dLinkFailed", sessionId, source);
                }
            }
        });
    }

    //app下载开始上报
    public void reportAppDownloadStart(@NonNull final DownloadAdData downloadAdData) {
        ThreadDispatcher.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                // Download events take their source from getSourceId on DownloadAdData, where ad
                // events use getAdSource on AdInfo. Both are logged as "source".
                final int source = downloadAdData.getSourceId();
                final String sessionId = downloadAdData.getSessionId();
                // Download start list; the per-URL flow matches the ad-event methods.
                final List<AdTrackData> urls = downloadAdData.getDownloadStartTrackUrls();
                if (urls != null && !urls.isEmpty()) {
                    for (int i = 0; i < urls.size(); i++) {
                        final int finalI = i + 1;
                        AdTrackData trackUrl = urls.get(i);
                        final String url = CommonMacroResolver.resolveTemplate(context, sessionId, trackUrl.getUrl());
                        final String event = "DownloadStart";
                        final String method = trackUrl.getMethod();
                        final String params = trackUrl.getParams();
                        requestTrack(url == null ? trackUrl.getUrl() : url, method, params, new ResultCallback() {
                            @Override
                            public void onResult(boolean isSuccess, String result, String trackUrl, String method) {
                                logTrackResult(event, isSuccess, result, sessionId, source, method, trackUrl, finalI + "/" + urls.size());
                            }
                        });
                    }
                } else {
                    logMissingUrl("DownloadStart", sessionId, source);
                }
            }
        });
    }

    //app下载完成上报
    public void reportAppDownloadFinish(@NonNull final DownloadAdData downloadAdData) {
        ThreadDispatcher.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                final int source = downloadAdData.getSourceId();
                final String sessionId = downloadAdData.getSessionId();
                // Download finish list, resolved with the common resolver.
                final List<AdTrackData> urls = downloadAdData.getDownloadFinishTrackUrls();
                if (urls != null && !urls.isEmpty()) {
                    for (int i = 0; i < urls.size(); i++) {
                        final int finalI = i + 1;
                        AdTrackData trackUrl = urls.get(i);
                        final String url = CommonMacroResolver.resolveTemplate(context, sessionId, trackUrl.getUrl());
                        final String event = "DownloadFinish";
                        final String method = trackUrl.getMethod();
                        final String params = trackUrl.getParams();
                        requestTrack(url == null ? trackUrl.getUrl() : url, method, params, new ResultCallback() {
                            @Override
                            public void onResult(boolean isSuccess, String result, String trackUrl, String method) {
                                logTrackResult(event, isSuccess, result, sessionId, source, method, trackUrl, finalI + "/" + urls.size());
                            }
                        });
                    }
                } else {
                    logMissingUrl("DownloadFinish", sessionId, source);
                }
            }
        });
    }

    //app下载暂停上报
    public void reportAppDownloadPause(@NonNull final DownloadAdData downloadAdData) {
        ThreadDispatcher.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                final int source = downloadAdData.getSourceId();
                final String sessionId = downloadAdData.getSessionId();
                // Download pause list, handled like download start.
                final List<AdTrackData> urls = downloadAdData.getDownloadPauseTrackUrls();
                if (urls != null && !urls.isEmpty()) {
                    for (int i = 0; i < urls.size(); i++) {
                        final int finalI = i + 1;
                        AdTrackData trackUrl = urls.get(i);
                        final String url = CommonMacroResolver.resolveTemplate(context, sessionId, trackUrl.getUrl());
                        final String event = "DownloadPause";
                        final String method = trackUrl.getMethod();
                        final String params = trackUrl.getParams();
                        requestTrack(url == null ? trackUrl.getUrl() : url, method, params, new ResultCallback() {
                            @Override
                            public void onResult(boolean isSuccess, String result, String trackUrl, String method) {
                                logTrackResult(event, isSuccess, result, sessionId, source, method, trackUrl, finalI + "/" + urls.size());
                            }
                        });
                    }
                } else {
                    logMissingUrl("DownloadPause", sessionId, source);
                }
            }
        });
    }

    //app下载取消上报
    public void reportAppDownloadCancel(@NonNull final DownloadAdData downloadAdData) {
        ThreadDispatcher.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                final int source = downloadAdData.getSourceId();
                final String sessionId = downloadAdData.getSessionId();
                // Download cancel list, handled like download start.
                final List<AdTrackData> urls = downloadAdData.getDownloadCancelTrackUrls();
                if (urls != null && !urls.isEmpty()) {
                    for (int i = 0; i < urls.size(); i++) {
                        final int finalI = i + 1;
                        AdTrackData trackUrl = urls.get(i);
                        final String url = CommonMacroResolver.resolveTemplate(context, sessionId, trackUrl.getUrl());
                        final String event = "DownloadCancel";
                        final String method = trackUrl.getMethod();
                        final String params = trackUrl.getParams();
                        requestTrack(url == null ? trackUrl.getUrl() : url, method, params, new ResultCallback() {
                            @Override
                            public void onResult(boolean isSuccess, String result, String trackUrl, String method) {
                                logTrackResult(event, isSuccess, result, sessionId, source, method, trackUrl, finalI + "/" + urls.size());
                            }
                        });
                    }
                } else {
                    logMissingUrl("DownloadCancel", sessionId, source);
                }
            }
        });
    }

    //app安装开始上报
    public void reportAppInstallStart(@NonNull final DownloadAdData downloadAdData) {
        ThreadDispatcher.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                final int source = downloadAdData.getSourceId();
                final String sessionId = downloadAdData.getSessionId();
                // Install start list, handled like download start.
                final List<AdTrackData> urls = downloadAdData.getInstallStartTrackUrls();
                if (urls != null && !urls.isEmpty()) {
                    for (int i = 0; i < urls.size(); i++) {
                        final int finalI = i + 1;
                        AdTrackData trackUrl = urls.get(i);
                        final String url = CommonMacroResolver.resolveTemplate(context, sessionId, trackUrl.getUrl());
                        final String event = "InstallStart";
                        final String method = trackUrl.getMethod();
                        final String params = trackUrl.getParams();
                        requestTrack(url == null ? trackUrl.getUrl() : url, method, params, new ResultCallback() {
                            @Override
                            public void onResult(boolean isSuccess, String result, String trackUrl, String method) {
                                logTrackResult(event, isSuccess, result, sessionId, source, method, trackUrl, finalI + "/" + urls.size());
                            }
                        });
                    }
                } else {
                    logMissingUrl("InstallStart", sessionId, source);
                }
            }
        });
    }

    //app安装完成上报
    public void reportAppInstallFinish(@NonNull final DownloadAdData downloadAdData) {
        ThreadDispatcher.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                final int source = downloadAdData.getSourceId();
                final String sessionId = downloadAdData.getSessionId();
                // Install finish list, handled like download start.
                final List<AdTrackData> urls = downloadAdData.getInstallFinishTrackUrls();
                if (urls != null && !urls.isEmpty()) {
                    for (int i = 0; i < urls.size(); i++) {
                        final int finalI = i + 1;
                        AdTrackData trackUrl = urls.get(i);
                        final String url = CommonMacroResolver.resolveTemplate(context, sessionId, trackUrl.getUrl());
                        final String event = "InstallFinish";
                        final String method = trackUrl.getMethod();
                        final String params = trackUrl.getParams();
                        requestTrack(url == null ? trackUrl.getUrl() : url, method, params, new ResultCallback() {
                            @Override
                            public void onResult(boolean isSuccess, String result, String trackUrl, String method) {
                                logTrackResult(event, isSuccess, result, sessionId, source, method, trackUrl, finalI + "/" + urls.size());
                            }
                        });
                    }
                } else {
                    logMissingUrl("InstallFinish", sessionId, source);
                }
            }
        });
    }

    //app下载恢复上报
    public void reportAppDownloadResume(@NonNull final DownloadAdData downloadAdData) {
        ThreadDispatcher.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                final int source = downloadAdData.getSourceId();
                final String sessionId = downloadAdData.getSessionId();
                // Download resume list, handled like download start.
                final List<AdTrackData> urls = downloadAdData.getDownloadResumeTrackUrls();
                if (urls != null && !urls.isEmpty()) {
                    for (int i = 0; i < urls.size(); i++) {
                        final int finalI = i + 1;
                        AdTrackData trackUrl = urls.get(i);
                        final String url = CommonMacroResolver.resolveTemplate(context, sessionId, trackUrl.getUrl());
                        final String event = "DownloadResume";
                        final String method = trackUrl.getMethod();
                        final String params = trackUrl.getParams();
                        requestTrack(url == null ? trackUrl.getUrl() : url, method, params, new ResultCallback() {
                            @Override
                            public void onResult(boolean isSuccess, String result, String trackUrl, String method) {
                                logTrackResult(event, isSuccess, result, sessionId, source, method, trackUrl, finalI + "/" + urls.size());
                            }
                        });
                    }
                } else {
                    logMissingUrl("DownloadResume", sessionId, source);
                }
            }
        });
    }

    //get或post上报链接
    private void requestTrack(final String url, final String method, final String params, final @NonNull ResultCallback callback) {
        // An empty or null URL never reaches HttpRequester. The callback fires at once, on the
        // calling thread, with success false and the method passed in unchanged.
        if (TextUtils.isEmpty(url)) {
            callback.onResult(false, "TrackUrl is null or empty.", url, method);
            return;
        }
        // Method matching ignores case, so "GET" and "Get" both take this branch. A null method
        // matches neither branch and falls to the unsupported case.
        if ("get".equalsIgnoreCase(method)) {
            // The response text from onSuccess goes to the callback as the result. The method
            // reported is always the lowercase "get", whatever case the input used.
            HttpRequester.getOtherAsync(context, url, 1024, new HttpRequester.ResultListener() {
                @Override
                public void onSuccess(String result) {
                    callback.onResult(true, result, url, "get");
                }

                @Override
                public void onFailed(FenvezoError error) {
                    // Failures are flattened to error.toString(), so the log holds only that
                    // string and not the error object.
                    callback.onResult(false, error.toString(), url, "get");
                }
            });
        } else if ("post".equalsIgnoreCase(method)) {
            // POST sends the entry's params string together with the URL. Params are not consulted
            // on the GET path.
            HttpRequester.postOtherAsync(context, url, params, new HttpRequester.ResultListener() {
                @Override
                public void onSuccess(String result) {
                    callback.onResult(true, result, url, "post");
                }

                @Override
                public void onFailed(FenvezoError error) {
                    callback.onResult(false, error.toString(), url, "post");
                }
            });
        } else {
            // Any other method value, for example "put" or null, is reported as a failure with
            // method "unknown". The message keeps the original value, such as "Unsupported
            // method=put".
            callback.onResult(false, "Unsupported method=" + method, url, "unknown");
        }
    }

    /**
     * Builds one log line per tracking request. For example: "[s1]Api track success:
     * event=AdClick, source=3, method=get, progress=2/3, replaced=true, response=ok" followed by a
     * newline. On failure, "response=" becomes "error=".
     */
    private void logTrackResult(String event, boolean isSuccess, String result, String sessionId, int source, String method, String url, String progress) {
        try {
            // Checked first, so no string building or macro scan runs when real-time logging is
            // off.
            if (!RtLog.isRtLogActive()) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("[").append(sessionId).append("]").append("Api track ").append(isSuccess ? "success: " : "failed: ");
            sb.append("event=" + event);
            sb.append(", source=" + source);
            sb.append(", method=" + method);
            sb.append(", progress=" + progress);
            // replaced is true when hasMacro finds no "__NAME__" style pattern left in the
            // requested URL, which signals that macros were filled. A URL that never had macros
            // also reads true.
            sb.append(", replaced=" + !hasMacro(url));
            if (isSuccess) {
                sb.append(", response=" + result);
            } else {
                sb.append(", error=" + result);
            }
            // Each entry ends with a newline, so consecutive log calls stay on separate lines.
            sb.append("\n");
            RtLog.i(sb.toString());
        } catch (Throwable e) {
            // Logging failures are ignored.
        }
    }

    /**
     * Logs the case where an event has no tracking URLs. It has the same prefix style as
     * logTrackResult but no method, progress or replaced fields.
     */
    private void logMissingUrl(String event, String sessionId, int source) {
        try {
            if (!RtLog.isRtLogActive()) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("[").append(sessionId).append("]").append("Api track failed: ");
            sb.append("event=" + event);
            sb.append(", source=" + source);
            sb.append(", error=no track url.");
            sb.append("\n");
            RtLog.i(sb.toString());
        } catch (Throwable e) {
            // Logging failures are ignored.
        }
    }

    /**
     * Scans for a macro shaped as two underscores, at least one character, then two underscores.
     * For example, "a?os=__OS__" returns true at its final underscore. "____" returns false,
     * because the inner part is empty.
     */
    private boolean hasMacro(String str) {
        // Strings shorter than four characters are skipped. The shortest match, "__X__", needs
        // five, so no true result is lost.
        if (str == null || str.length() < 4) { // 少于四个字符时不检查
            return false;
        }
        // State 0 means no underscore is pending. 1 means one underscore has been seen. 2 means
        // inside a candidate name after the opening pair. 3 means one closing underscore has been
        // seen.
        int state = 0; // 当前状态
        int pendingIdx = 0; // 待定标识符的字符数量
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            if (state == 0) {
                // A lone underscore only arms the opening. Any other character leaves state 0
                // unchanged.
                if (ch == '_') {
                    state = 1;
                }
            } else if (state == 1) {
                if (ch == '_') {
                    // The opening pair is complete, so the name length restarts from zero.
                    pendingIdx = 0;
                    state = 2;
                } else {
                    // A single underscore followed by another character is not an opening, so
                    // scanning starts over.
                    state = 0;
                }
            } else if (state == 2) {
                // 非分隔符，增加待定标识符计数
                if (ch == '_') {
                    state = 3;
                } else if (ch != '_') {
                    pendingIdx += 1;
                }
            } else if (state == 3) {
                if (ch == '_') {
                    // 两个分隔符之间 1 字符到 n字符，认为是完整宏标识符
                    if (pendingIdx > 0) {
                        // Closing pair found after a non-empty name, so the string still holds an
                        // unfilled macro.
                        return true;
                    } else { // 两个分隔符之间没有字符，认为不是标识符，不能作为前缀
                        // Four underscores in a row with nothing between them do not count. The
                        // scan restarts in state 0 rather than treating the last two as a new
                        // opening.
                        state = 0;
                    }
                } else {
                    // A single underscore inside the name does not close it, so "__A_B__" still
                    // matches. The character after the underscore is counted and the scan returns
                    // to state 2.
                    pendingIdx += 1;
                    state = 2;
                }
            }
        }
        // The end of the string was reached without a complete open-name-close sequence, including
        // an opened but unclosed "__NAME".
        return false;
    }
}
