/*
 * Builds JSON reports about ad bidding activity and sends them in two ways. The request, error,
 * click, view and req reports are built on a pool thread from ThreadUtil. In each, buildEventBody
 * supplies the shared app, device, network, id and search fields, and buildAdJson or
 * buildAdEventJson adds the per-ad params and result objects. sendReport then posts the text
 * through ReportHttpClient, using one lazily built OkHttpClient. The other reports wrap their
 * fields in event objects and pass them to enqueueReport, which hands them to the
 * MessageDispatcher made in init. init must run first, because both paths read the static context,
 * config and dispatcher it sets.
 */
package com.fenvezo.sdk.bidding;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.config.FenvezoBiddingInitConfig;
import com.fenvezo.sdk.bidding.util.FenvezoError;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上报相关
 */
public class AdEventReporter {

    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS");

    /**
     * Created by the first getHttpClient call and shared by every sendReport call after that.
     */
    private static OkHttpClient httpClient;

    /**
     * Set by init; used for app and network info and passed to ReportHttpClient with each post.
     */
    private static Context appContext;

    /**
     * Set by init; its debug flag goes into each post and its app id into each report body.
     */
    private static FenvezoBiddingInitConfig initConfig;

    /**
     * Set by init; while it is null, enqueueReport logs and drops the event.
     */
    private static MessageDispatcher bidStore;

    /**
     * Gathers the tracker's config-phase and request-phase timestamps into the extInfo object of a
     * request report; the config response fields come from the fail time getters. resCode and
     * resMsg appear only when the tracker holds an error, and a throw stops filling but still
     * returns the partly filled object.
     */
    private static JSONObject buildTimingInfo(AdRequestTracker tracker) {
        JSONObject json = new JSONObject();
        try {
            json.put("configReqTime", tracker.getStartTime());
            json.put("configResTime", tracker.getFailTime());
            json.put("configReqETime", tracker.getStartElapsed());
            json.put("configResETime", tracker.getFailElapsed());
            json.put("reqTime", tracker.getRequestTime());
            json.put("resTime", tracker.getCompleteTime());
            FenvezoError err = tracker.getError();
            if (err != null) {
                json.put("resCode", err.getCode());
                json.put("resMsg", err.getMsg());
            }
        } catch (Throwable e) {

        }
        return json;
    }

    /**
     * Flattens the tracker's ads into one array of buildAdJson objects without a cache search id:
     * the plain list first, then each per-type list in the SparseArray's ascending key order. Null
     * results are skipped, and a null or empty per-type list adds nothing.
     */
    private static JSONArray buildAdsArray(AdRequestTracker tracker) {
        JSONArray array = new JSONArray();
        List<BiddingAd> list = tracker.getAds();
        for (BiddingAd ad : list) {
            JSONObject obj = buildAdJson(false, ad);
            if (obj != null) {
                array.put(obj);
            }
        }
        SparseArray<List<BiddingAd>> cacheAds = tracker.getAdsByType();
        for (int i = 0; i < cacheAds.size(); i++) {
            // Looks up the list at index i by its key; nothing removes duplicates, so an ad held
            // in both the plain list and a per-type list is written twice.
            List<BiddingAd> aList = cacheAds.get(cacheAds.keyAt(i));
            if (aList != null && !aList.isEmpty()) {
                for (BiddingAd ad : aList) {
                    JSONObject o = buildAdJson(false, ad);
                    if (o != null) {
                        array.put(o);
                    }
                }
            }
        }
        return array;
    }

    /**
     * Double-checked creation: the outer null test avoids the lock once the client exists, and the
     * inner test stops two threads that both saw null from each building a client. Connect, write
     * and read each time out after 3000 ms, and each call goes through the header interceptor and
     * then the server-time interceptor.
     */
    public static OkHttpClient getHttpClient() {
        if (httpClient == null) {
            synchronized (AdEventReporter.class) {
                if (httpClient == null) {
                    httpClient = new OkHttpClient.Builder()
                            .connectTimeout(3000, TimeUnit.MILLISECONDS)
                            .writeTimeout(3000, TimeUnit.MILLISECONDS)
                            .readTimeout(3000, TimeUnit.MILLISECONDS)
                            .addInterceptor(new HeaderInterceptor())
                            .addInterceptor(new ServerTimeInterceptor())
                            .build();
                }
            }
        }
        return httpClient;
    }

    /**
     * Synchronized so one thread at a time sets the three fields together; calling it again
     * replaces the context, the config and the dispatcher.
     */
    public static final synchronized void init(@NonNull Context context, FenvezoBiddingInitConfig config) {
        appContext = context;
        initConfig = config;

        bidStore = new MessageDispatcher(context);
    }

    /**
     * Posts a request event made of the shared body, the cache-hit ad when one is given, every
     * tracked ad under data, the timing info under extInfo, and the query word and package names
     * from the request's extra params. Everything runs on a pool thread, so the caller returns
     * before the JSON exists, and tracker and searchContext are read later on that thread.
     */
    public static void reportRequest(final int requestType, final FenvezoAdRequest request, final
        @Nullable BiddingAd ad, final SearchContext searchContext, final AdRequestTracker tracker) {

        ThreadUtil.executeInPool(new Runnable() {
            @Override
            public void run() {
                // searchContext may get a generated searchId written into it here; see
                // buildEventBody.
                JSONObject json = buildEventJson(requestType, "request", request, searchContext);
                try {
                    // buildAdJson returns null for a null ad, so cacheHit is left out when no ad
                    // is passed.
                    JSONObject cacheHit = buildAdJson(true, ad);
                    if (cacheHit != null) {
                        json.put("cacheHit", cacheHit);
                    }
                    // These two keys share one try, so if building data throws, extInfo is skipped
                    // as well.
                    json.put("data", buildAdsArray(tracker));
                    json.put("extInfo", buildTimingInfo(tracker));
                } catch (Throwable e) {

                }
                try {
                    Map<String, Object> extraParam = request.getExtraParam();
                    if (extraParam != null && !extraParam.isEmpty()) {
                        // Only a String value is used, wrapped as a one-element targetWord array:
                        // a query of "shoes" becomes ["shoes"].
                        Object o = extraParam.get("key_extra_param_query");
                        if (o instanceof String) {
                            JSONArray array = new JSONArray();
                            array.put(o);
                            json.put("targetWord", array);
                        }
                    }
                } catch (Throwable e) {

                }
                try {
                    Map<String, Object> extraParam = request.getExtraParam();
                    if (extraParam != null && !extraParam.isEmpty()) {
                        // Only a Collection is used, and only its String elements; a non-empty
                        // collection with no strings still writes an empty targetPkgs array.
                        Object o = extraParam.get("key_extra_param_pkgnames");
                        if (o instanceof Collection) {
                            Collection pkgs = (Collection) o;
                            if (pkgs != null && !pkgs.isEmpty()) {
                                JSONArray array = new JSONArray();
                                Iterator iterator = pkgs.iterator();
                                while (iterator.hasNext()) {
                                    Object of = iterator.next();
                                    if (of instanceof String) {
                                        array.put(of);
                                    }
                                }
                                json.put("targetPkgs", array);
                            }
                        }
                    }
                } catch (Throwable e) {

                }
                // Final so that both listener callbacks can log the exact text that was posted.
                final String content = json.toString();
                // The outcome is only logged, and only when logging is enabled; nothing here
                // retries a failed post.
                sendReport("reportEvent>>>request ", initConfig.isDebug(), content, new
                    ReportHttpClient.ResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        if (FenvezoLog.isLoggable()) {
                            FenvezoLog.logErrorDetailed("Success --> " + content);
                        }
                    }

                    @Override
                    public void onError(FenvezoError error) {
                        if (FenvezoLog.isLoggable()) {
                            FenvezoLog.logErrorDetailed(error.toString() + " --> " + content);
                        }
                    }
                });
            }
        });
    }

    /**
     * Queues an AdShowEvent. A missing request or BiddingAd config gives empty strings for the
     * slot, trace and search ids, but ad itself is dereferenced and must not be null.
     */
    public static void reportCacheHit(AdItem ad, FenvezoAdRequest request, BiddingAd ba) {
        String slotId = request != null ? request.getSlotId() : "";
        String rid = request != null ? request.getOwnTraceId() : "";
        String searchId = ba != null && ba.getConfig() != null ? ba.getConfig().searchId : "";
        AdShowEvent event = new AdShowEvent(ad.getAdId(), slotId, rid, searchId);
        enqueueReport(event);
    }

    /**
     * Posts one error event for a single ad. The timestamp is taken on the caller's thread before
     * the task is scheduled, so reqTime and resTime in the data entry mark the moment of the call,
     * not when the pool ran the task.
     */
    public static void reportError(final AdItem item, final int requestType, final FenvezoAdRequest
        request, final BiddingAd ad, final FenvezoError error) {

        final long time = System.currentTimeMillis();
        ThreadUtil.executeInPool(new Runnable() {
            @Override
            public void run() {
                // A cached item reads its SearchContext from getBidInfo and a fresh one from
                // getConfig; the chosen context may get a generated searchId in buildEventBody.
                SearchContext config = item.isCached() ? ad.getBidInfo() : ad.getConfig();
                JSONObject json = buildEventBody(requestType, "error", initConfig, request, config);
                try {
                    json.put("adId", item.getAdId());
                    // adSlotType is filled from the BiddingAd's timeout field.
                    json.put("adSlotType", ad.timeout);
                    if (item instanceof MediationInterstitialAd) {
                        int position = ((MediationInterstitialAd) item).getAdPosition();
                        // An index of 0 or less is left out of the report.
                        if (position > 0) {
                            json.put("adIndex", ((MediationInterstitialAd) item).getAdPosition());
                        }
                    }
                } catch (Throwable e) {

                }

                try {
                    JSONArray ads = new JSONArray();
                    // error may be null, and buildAdEventJson then writes the SUCCESS code and
                    // message.
                    ads.put(buildAdEventJson(item, ad, time, error));
                    json.put("data", ads);
                } catch (Throwable t) {

                }
                final String content = json.toString();
                sendReport("reportEvent>>>error ", initConfig.isDebug(), content, new
                    ReportHttpClient.ResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        if (FenvezoLog.isLoggable()) {
                            FenvezoLog.logErrorDetailed("Success --> " + content);
                        }
                    }

                    @Override
                    public void onError(FenvezoError error) {
                        if (FenvezoLog.isLoggable()) {
                            FenvezoLog.logErrorDetailed(error.toString() + " --> " + content);
                        }
                    }
                });
            }
        });
    }


    /**
     * Same shape as reportError with eventId click, but the data entry always carries SUCCESS; the
     * time is again taken before scheduling.
     */
    public static void reportClick(final AdItem item, final int requestType, final FenvezoAdRequest request, final BiddingAd ad) {
        final long time = System.currentTimeMillis();
        ThreadUtil.executeInPool(new Runnable() {
            @Override
            public void run() {
                SearchContext config = item.isCached() ? ad.getBidInfo() : ad.getConfig();
                JSONObject json = buildEventBody(requestType, "click", initConfig, request, config);
                try {
                    json.put("adId", item.getAdId());
                    json.put("adSlotType", ad.timeout);
                    if (item instanceof MediationInterstitialAd) {
                        int position = ((MediationInterstitialAd) item).getAdPosition();
                        if (position > 0) {
                            json.put("adIndex", ((MediationInterstitialAd) item).getAdPosition());
                        }
                    }
                } catch (Throwable e) {

                }

                try {
                    JSONArray ads = new JSONArray();
                    // Passing SUCCESS rather than null sends buildAdEventJson down its non-null
                    // branch, so code and msg are written as well as the fenvezo pair.
                    ads.put(buildAdEventJson(item, ad, time, FenvezoError.SUCCESS));
                    json.put("data", ads);
                } catch (Throwable t) {

                }
                final String content = json.toString();
                sendReport("reportEvent>>>click ", initConfig.isDebug(), content, new
                    ReportHttpClient.ResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        if (FenvezoLog.isLoggable()) {
                            FenvezoLog.logErrorDetailed("Success --> " + content);
                        }
                    }

                    @Override
                    public void onError(FenvezoError error) {
                        if (FenvezoLog.isLoggable()) {
                            FenvezoLog.logErrorDetailed(error.toString() + " --> " + content);
                        }
                    }
                });
            }
        });
    }

    /**
     * Same as reportClick with eventId view; afterwards it also records a view for the request's
     * slot in FrequencyController.
     */
    public static void reportView(final AdItem item, final int requestType, final
        FenvezoAdRequest request, final BiddingAd ad) {

        final long time = System.currentTimeMillis();
        ThreadUtil.executeInPool(new Runnable() {
            @Override
            public void run() {
                SearchContext config = item.isCached() ? ad.getBidInfo() : ad.getConfig();
                JSONObject json = buildEventBody(requestType, "view", initConfig, request, config);
                try {
                    json.put("adId", item.getAdId());
                    json.put("adSlotType", ad.timeout);
                    if (item instanceof MediationInterstitialAd) {
                        int position = ((MediationInterstitialAd) item).getAdPosition();
                        if (position > 0) {
                            json.put("adIndex", ((MediationInterstitialAd) item).getAdPosition());
                        }
                    }
                } catch (Throwable e) {

                }

                try {
                    JSONArray ads = new JSONArray();
                    ads.put(buildAdEventJson(item, ad, time, FenvezoError.SUCCESS));
                    json.put("data", ads);
                } catch (Throwable t) {

                }
                final String content = json.toString();
                sendReport("reportEvent>>>view ", initConfig.isDebug(), content, new
                    ReportHttpClient.ResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        if (FenvezoLog.isLoggable()) {
                            FenvezoLog.logErrorDetailed("Success --> " + content);
                        }
                    }

                    @Override
                    public void onError(FenvezoError error) {
                        if (FenvezoLog.isLoggable()) {
                            FenvezoLog.logErrorDetailed(error.toString() + " --> " + content);
                        }
                    }
                });
                // The view is recorded once sendReport returns, whatever the post's outcome, and
                // is skipped when request is null.
                if (request != null) {
                    FrequencyController.getInstance().recordView(request.getSlotId());
                }
            }
        });
    }

    /**
     * Posts a req event with the raw response parsed into data and, for a failing error, its code
     * and message under extInfo. No SearchContext is passed, so buildEventBody makes a new
     * searchId on every call.
     */
    public static void reportReqResult(final int requestType, final FenvezoAdRequest request,
           final String response, final FenvezoError error) {

        ThreadUtil.executeInPool(new Runnable() {
            @Override
            public void run() {
                JSONObject json = buildEventJson(requestType, "req", request, null);
                try {
                    // A null or non-object response makes this parse throw, and then data is left
                    // out. extInfo is written in its own try below.
                    json.put("data", new JSONObject(response));
                } catch (Throwable t) {
                }
                try {

                    // A null error, or one that reports ok, adds no extInfo.
                    if (error != null && !error.isOk()) {
                        JSONObject json2 = new JSONObject();
                        json2.put("resCode", error.getCode());
                        json2.put("resMsg", error.getMsg());
                        json.put("extInfo", json2);
                    }
                } catch (Throwable t) {
                }
                final String content = json.toString();
                sendReport("reportEvent>>>req ", initConfig.isDebug(), content, new
                        ReportHttpClient.ResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        if (FenvezoLog.isLoggable()) {
                            FenvezoLog.logErrorDetailed("Success --> " + content);
                        }
                    }

                    @Override
                    public void onError(FenvezoError error) {
                        if (FenvezoLog.isLoggable()) {
                            FenvezoLog.logErrorDetailed(error.toString() + " --> " + content);
                        }
                    }
                });
            }
        });
    }

    /**
     * Every posted report goes to the same relative path, with the application context, the shared
     * client and the debug flag passed on to ReportHttpClient.
     */
    private static void sendReport(String tag, boolean isDebug, String df, ReportHttpClient.ResponseListener lis){
        ReportHttpClient.postAsync(appContext, getHttpClient(), isDebug, "/adn/bidding/report/v2", df, lis);
    }

    //////////////////////////////////////////////////////
    ////////////////////入队///////////////////////
    //////////////////////////////////////////////////////

    public static void enqueueReport(BaseEvent report) {
        // Before init the event is dropped, not buffered, after an error log when logging is on.
        if (bidStore == null) {
            if (FenvezoLog.isLoggable()) {
                FenvezoLog.error("report failed : not initialized!");
            }
            return;
        }
        bidStore.enqueue(report);
    }

    /**
     * Shorthand for buildEventBody with the config stored by init.
     */
    private static JSONObject buildEventJson(int requestType, String eventId, FenvezoAdRequest request, SearchContext searchContext) {
        return buildEventBody(requestType, eventId, initConfig, request, searchContext);
    }

    /**
     * Builds the shared top of every posted report. Each group has its own try: a failure in app,
     * device or network info drops only that key, and a failure in the id block drops the rest of
     * that block. eventId is written last in its own try, so it is present even then.
     */
    private static JSONObject buildEventBody(int requestType, String eventId, FenvezoBiddingInitConfig config, FenvezoAdRequest request, @Nullable SearchContext searchContext) {
        JSONObject json = new JSONObject();
        try {
            json.put("app", AppInfo.getAppInfo(appContext));
        } catch (Throwable t) {
        }
        try {
            json.put("device", DeviceInfo.buildDeviceJson());
        } catch (Throwable t) {
        }
        try {
            json.put("network", DeviceInfoUtil.getDeviceInfo(appContext));
        } catch (Throwable t) {
        }
        // A null config or request throws here and leaves out every later key of this block,
        // searchId included.
        try {
            json.put("appId", config.getAppId());
            json.put("slotId", request.getSlotId());
            json.put("sceneId", request.getScenarioId());
            json.put("requestType", requestType);
            if (searchContext != null) {
                if (TextUtils.isEmpty(searchContext.searchId)) {
                    // The generated id is written back into searchContext, so later events built
                    // from the same SearchContext reuse it instead of each getting a new one. The
                    // id is a UUID with its four hyphens removed, 36 - 4 = 32 characters.
                    searchContext.searchId = UUID.randomUUID().toString().replace("-", "");
                }
                // The other context fields are copied as they are; org.json's put with a null
                // value removes the key rather than storing null, so unset fields simply do not
                // appear.
                json.put("searchId", searchContext.searchId);
                json.put("criteriaId", searchContext.criteriaId);
                json.put("groupId", searchContext.groupId);
                json.put("groupType", searchContext.groupType);
                json.put("detailId", searchContext.detailId);
            } else {
                //创建唯一标识
                json.put("searchId", UUID.randomUUID().toString().replace("-", ""));
            }
        } catch (Throwable t) {
        }
        try {
            json.put("eventId", eventId);
        } catch (Throwable t) {
        }

        return json;
    }


    // 应用启动事件
    public static void reportAppStart(FenvezoBiddingInitConfig config, long startTime) {
        // startTime comes from the caller and the end time is taken now, so the event spans from
        // startTime to this call; a null config gives an empty app id.
        String appId = config != null ? config.getAppId() : "";
        InitEvent event = new InitEvent(appId, startTime, System.currentTimeMillis());
        enqueueReport(event);
    }

    // 广告请求开始事件
    public static void reportRequestStart(FenvezoAdRequest request) {
        // request must not be null here; this reporter has no empty-string fallback.
        RequestStartEvent event = new RequestStartEvent(
            request.getSlotId(),
            request.getScenarioId(),
            request.getOwnTraceId()
        );
        enqueueReport(event);
    }

    // 配置响应事件
    public static void reportResult(FenvezoAdRequest request, boolean isOk,
                                  FenvezoError error, SearchContext searchContext, int index) {
        // On failure, error must be non-null and its code and message are queued. On success,
        // searchContext must be non-null and its searchId is queued with index. request is
        // dereferenced on both paths.
        if (!isOk) {
            CfgResponseEvent event = new CfgResponseEvent(request.getSlotId(),
                request.getScenarioId(), request.getOwnTraceId(), error.getCode(), error.getMsg());
            enqueueReport(event);
        } else {
            CfgResponseEvent event = new CfgResponseEvent(
                request.getSlotId(),
                request.getScenarioId(),
                request.getOwnTraceId(),
                searchContext.searchId,
                index
            );
            enqueueReport(event);
        }
    }

    // ADN 请求事件
    public static void reportBidWin(FenvezoAdRequest request, BiddingAd bad) {
        // Queues an AdnRequestMessage that pairs the outer slot and trace id with the BiddingAd's
        // own slotId and adId, its config's searchId and the request index from its state. bad,
        // its state and its config must not be null; only request may be.
        BiddingAd.RequestState state = bad.getState();
        String slotId = request != null ? request.getSlotId() : "";
        String rid = request != null ? request.getOwnTraceId() : "";
        AdnRequestMessage event = new AdnRequestMessage(slotId, bad.slotId,
                rid, bad.adId, bad.getConfig().searchId, state.requestIndex);
        enqueueReport(event);
    }

    public static void reportBidResult(FenvezoAdRequest request, BiddingAd bad, @Nullable FenvezoError error) {
        // A non-null error queues its code and message. A null error counts as success and queues
        // getFirstId and the state's ad count instead. bad and its config must not be null.
        BiddingAd.RequestState state = bad.getState();
        String slotId = request != null ? request.getSlotId() : "";
        String rid = request != null ? request.getOwnTraceId() : "";
        if (error != null) {
            AdnResponseLog event = new AdnResponseLog(slotId, bad.slotId, bad.adId, rid,
                    bad.getConfig().searchId, error.getCode(), error.getMsg());
            enqueueReport(event);
        } else {
            AdnResponseLog event = new AdnResponseLog(slotId, bad.slotId, bad.adId, rid,
                    bad.getFirstId(), state.adSize, bad.getConfig().searchId);
            enqueueReport(event);
        }
    }

    /**
     * Describes one bidding source as a params object (what was asked, when, and how many ads) and
     * a result object (when it answered, the price, the ads returned and a code pair). It returns
     * null only for a null ad, and a throw in either block drops that block's key while keeping
     * the other. With cacheHit set, the config's searchId is added as cacheSearchId.
     */
    @Nullable
    private static JSONObject buildAdJson(boolean cacheHit, @Nullable BiddingAd ba) {
        if (ba == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        BiddingAd.RequestState state = ba.getState();
        try {
            JSONObject params = new JSONObject();
            params.put("sourceAppId", ba.posId);
            params.put("sourceSlotId", ba.slotId);
            params.put("channel", ba.adId);
            params.put("reqTime", state.startTime);
            // Both params and result carry getFirstId as the price.
            params.put("price", ba.getFirstId());
            params.put("reqAdNum", state.requestIndex);
            json.put("params", params);
        } catch (Throwable t) {
        }
        try {
            JSONObject result = new JSONObject();
            if (cacheHit && ba.getConfig() != null) {
                result.put("cacheSearchId", ba.getConfig().searchId);
            }
            result.put("resTime", state.endTime);
            result.put("price", ba.getFirstId());
            result.put("bidding", ba.getState().isCompleted());
            result.put("rtnAdNum", state.adSize);
            if (state.ads != null) {
                JSONArray array = new JSONArray();
                // Each returned ad has its own try, so one failing item is skipped and the rest of
                // the list is kept.
                for (AdItem ai : state.ads) {
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("adId", ai.getAdId());
                        obj.put("price", ai.getPrice());
                        obj.put("bidRst", ai.getBidResult());
                        // Package name and interaction type are added only for native ads that are
                        // not express ads.
                        if (ai instanceof NativeAdData) {
                            if (!((NativeAdData)ai).isExpressAd()) {
                                obj.put("pkgName", ((NativeAdData)ai).getPackageName());
                                obj.put("itrType", ((NativeAdData)ai).getInteractionType());
                            }
                        }
                        array.put(obj);
                    } catch (Throwable t) {

                    }
                }
                result.put("rtnAdLst", array);
            }
            if (state.error != null) {
                // A source whose status is ok but which is not filled is reported as
                // DSP_AD_NOT_RETURNED_ERROR, so a success code only appears with filled true.
                // Otherwise the state's own error is written, with the extra error's code and
                // message, or 0 and "ok" when there is none.
                if (!ba.getState().filled && state.error.isOk()) {
                    FenvezoError err = FenvezoError.DSP_AD_NOT_RETURNED_ERROR;
                    result.put("fenvezoCode", err.getCode());
                    result.put("fenvezoMsg", err.getMsg());
                } else {
                    result.put("fenvezoCode", state.error.getCode());
                    result.put("fenvezoMsg", state.error.getMsg());
                    ErrorResult er = state.error.getExtraError();
                    if (er != null) {
                        result.put("code", er.getErrorCode());
                        result.put("msg", er.getErrorMsg());
                    } else {
                        result.put("code", 0);
                        result.put("msg", "ok");
                    }
                }
            } else {
                // Having no recorded error at all is also reported as no ad returned.
                FenvezoError err = FenvezoError.DSP_AD_NOT_RETURNED_ERROR;
                result.put("fenvezoCode", err.getCode());
                result.put("fenvezoMsg", err.getMsg());
            }
            json.put("result", result);
        } catch (Throwable t) {
        }
        return json;
    }

    /**
     * Queues a BidResponseRecord, with the error's code and message or without them when error is
     * null; searchContext must not be null, while request may be.
     */
    public static void reportRequestError(FenvezoAdRequest request, FenvezoError error, SearchContext searchContext) {
        String slotId = request != null ? request.getSlotId() : "";
        String rid = request != null ? request.getOwnTraceId() : "";
        if (error != null) {
            BidResponseRecord event = new BidResponseRecord(slotId, rid, searchContext.searchId,
                    error.getCode(), error.getMsg());
            enqueueReport(event);
        } else {
            BidResponseRecord event = new BidResponseRecord(slotId, rid, searchContext.searchId);
            enqueueReport(event);
        }
    }


    // 展示事件
    public static void reportImpression(AdItem ad, FenvezoAdRequest request, BiddingAd ba) {
        // Same null handling as reportCacheHit, but queues an ImpressionEvent.
        String slotId = request != null ? request.getSlotId() : "";
        String rid = request != null ? request.getOwnTraceId() : "";
        String searchId = ba != null && ba.getConfig() != null ? ba.getConfig().searchId : "";
        ImpressionEvent event = new ImpressionEvent(ad.getAdId(), slotId, rid, searchId);
        enqueueReport(event);
    }

    // 填充事件
    public static void reportFill(AdItem ad, FenvezoAdRequest request, BiddingAd ba,
                                  @Nullable FenvezoError error) {
        // With an error, the code and message are passed but the trace id is not; without one, the
        // trace id is passed. A missing request or config becomes empty strings.
        String slotId = request != null ? request.getSlotId() : "";
        String rid = request != null ? request.getOwnTraceId() : "";
        String searchId = ba != null && ba.getConfig() != null ? ba.getConfig().searchId : "";
        if (error != null) {
            FillEvent event = new FillEvent(ad.getAdId(), slotId
                    , error.getCode(), error.getMsg(), searchId);
            enqueueReport(event);
        } else {
            FillEvent event = new FillEvent(ad.getAdId(), slotId, rid, searchId);
            enqueueReport(event);
        }
    }

    /**
     * Builds the single data entry of the error, click and view reports. reqTime and resTime are
     * both the one time taken by the caller, and the price comes from the AdItem rather than the
     * BiddingAd. A null ba leaves out both objects, since each block throws before its put.
     */
    private static JSONObject buildAdEventJson(AdItem ad, BiddingAd ba, long time, FenvezoError error) {
        JSONObject json = new JSONObject();
        try {
            JSONObject params = new JSONObject();
            params.put("sourceAppId", ba.posId);
            params.put("sourceSlotId", ba.slotId);
            params.put("channel", ba.adId);
            params.put("reqTime", time);
            params.put("price", ad.getPrice());
            json.put("params", params);
        } catch (Throwable t) {
        }
        try {
            JSONObject json2 = new JSONObject();
            if (ad.isCached() && ba.getConfig() != null) {
                json2.put("cacheSearchId", ba.getConfig().searchId);
            }
            json2.put("resTime", time);
            json2.put("price", ad.getPrice());
            json2.put("bidding", ba.getState().isCompleted());
            // A non-null error writes its code pair plus the extra error's code and message, or 0
            // and "ok"; a null error writes only the SUCCESS code pair.
            if (error != null) {
                json2.put("fenvezoCode", error.getCode());
                json2.put("fenvezoMsg", error.getMsg());
                ErrorResult er = error.getExtraError();
                if (er != null) {
                    json2.put("code", er.getErrorCode());
                    json2.put("msg", er.getErrorMsg());
                } else {
                    json2.put("code", 0);
                    json2.put("msg", "ok");
                }
            } else {
                json2.put("fenvezoCode", FenvezoError.SUCCESS.getCode());
                json2.put("fenvezoMsg", FenvezoError.SUCCESS.getMsg());
            }
            json.put("result", json2);
        } catch (Throwable t) {
        }
        return json;
    }

    // 关闭事件
    public static void reportClose(AdItem ad, FenvezoAdRequest request, BiddingAd ba) {
        // Same null handling as reportImpression, but queues a CloseEvent.
        String slotId = request != null ? request.getSlotId() : "";
        String rid = request != null ? request.getOwnTraceId() : "";
        String searchId = ba != null && ba.getConfig() != null ? ba.getConfig().searchId : "";
        CloseEvent event = new CloseEvent(ad.getAdId(), slotId, rid, searchId);
        enqueueReport(event);
    }
}
