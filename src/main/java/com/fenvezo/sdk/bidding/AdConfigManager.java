/*
 * Loads per-slot ad configuration either from a local cache or from the server and turns the JSON
 * into a SearchContext handed to an AdLoadCallback2. init creates the shared instance. Its
 * constructor and each loadCachedOrOnline call run scheduleConfigUpdate, which starts
 * ConfigUpdateTask on a one-thread scheduler once the cache has expired. That task posts a bulk
 * request, saves the reply and retries on failure. A fresh cached slot entry goes through
 * parseConfigJson and a frequency check; otherwise requestOnlineConfig fetches the slot and
 * parseRealtimeConfig reads it, and both paths end in parseConfigBody.
 */
package com.fenvezo.sdk.bidding;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.config.FenvezoBiddingInitConfig;
import com.fenvezo.sdk.bidding.config.FenvezoTrafficSegmentInfo;
import com.fenvezo.sdk.bidding.util.FenvezoError;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

class AdConfigManager {
    /**
     * Set only by init and null until it runs, so getInstance returns null before init.
     */
    private static AdConfigManager instance;

	private Context context;
	private FenvezoBiddingInitConfig config;
	private AdConfigCache cache;
	private TimeProvider clock;
	private ScheduledExecutorService scheduler;
	/**
	 * True while an update cycle (first try plus retries) is in flight; scheduleConfigUpdate
	 * starts nothing while it is set, and only success or giving up clears it.
	 */
	private volatile boolean updating = false;
	/**
	 * Number of retries used in the current update cycle; reset to 0 on success or when the cycle
	 * gives up.
	 */
	private int retryCount = 0;
	/**
	 * Delays in ms before each retry, indexed by retryCount; with four entries a cycle makes at
	 * most five attempts, waiting 3000, 9000, 20000 and 120000 ms after the first four failures
	 * and giving up on the fifth.
	 */
	private int[] retryDelays = new int[] {
	        3000, 9000, 20000, 120000
	};
	/**
	 * One reusable Runnable; each retry reschedules this same instance.
	 */
	private ConfigUpdateTask updateTask = new ConfigUpdateTask();

	/**
	 * Builds the cache from the context and checks at once whether a background update is due.
	 */
	private AdConfigManager(Context context, FenvezoBiddingInitConfig config) {
		this.context = context;
		this.config = config;
		this.cache = new AdConfigCache(context);
		this.clock = TimeProvider.getInstance();
		scheduleConfigUpdate();
	}

	/**
	 * Returns the cache's slot map, the same map the cached load path attaches to its
	 * SearchContext.
	 */
	public Map<Long, AdnInfo> getSlotMap() {
		return cache.getCachedSlots();
	}

	static AdConfigManager getInstance() {
		return instance;
	}
	
	/**
	 * Concatenates custom parameters in a fixed order: init-level extra params, then traffic
	 * segment entries, then request-level extra params. A null config or request skips its parts.
	 * An exception stops the merge and returns whatever was already appended, so a bad request
	 * param still keeps the init-level ones.
	 */
	private JSONArray buildExtraParams(FenvezoBiddingInitConfig config, FenvezoAdRequest request) {
	    JSONArray ret = new JSONArray();
        try {
            if (config != null && config.getExtraParam() != null) {
                JSONArray array = JsonArrayUtil.parse(config.getExtraParam());
                for (int i = 0; i < array.length(); i++) {
                    ret.put(array.get(i));
                }
            }

            if(config!=null&&config.getFenvezoTrafficSegmentInfo()!=null){
                JSONArray array = FenvezoTrafficSegmentInfo.parse(config.getFenvezoTrafficSegmentInfo());
                for (int i = 0; i < array.length(); i++) {
                    ret.put(array.get(i));
                }
            }

            if (request != null && request.getExtraParam() != null) {
                JSONArray array = JsonArrayUtil.parse(request.getExtraParam());
                for (int i = 0; i < array.length(); i++) {
                    ret.put(array.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	    return ret;
	}

    /**
     * Replaces any earlier instance; the new constructor may start an update immediately.
     */
    static synchronized void init(Context context, FenvezoBiddingInitConfig config) {
        instance = new AdConfigManager(context, config);
    }

    /**
     * Runs the lookup on a pool thread and answers only through callback, whose second argument is
     * 1 for every cached-path result and 0 for results from requestOnlineConfig. With localOnly
     * set, an invalid cache fails with its cache error instead of going online.
     */
    void loadCachedOrOnline(final boolean localOnly, final String caller, @NonNull final FenvezoAdRequest request, final int adType, final AdLoadCallback2 callback) {
        // Runs on the caller thread before the lookup, so an expired cache triggers a refresh even
        // when this call then goes online.
        scheduleConfigUpdate();

        ThreadUtil.executeInPool(new Runnable() {
            @Override
            public void run() {
                SearchContext searchContext = null;
                String cachedJson = null;
                FenvezoError error;
                // The cache counts as fresh only while now is strictly before the expiry.
                if (clock.now() < cache.getExpireAt()) {
                    cachedJson = cache.readDecodedString(request.getSlotId());
                    if (!TextUtils.isEmpty(cachedJson)) {
                        searchContext = new SearchContext(adType, request.getSlotId(), caller);
                        error = parseConfigJson(searchContext, cachedJson);
                        if (error.isOk()) {
                            // parseConfigBody sets no adn map, so the cache's slot map is
                            // attached, but only after a successful parse.
                            searchContext.adnMap = cache.getCachedSlots();
                        }
                    } else {
                        error = new FenvezoError(FenvezoError.POLY_AD_CONFIG_CACHE_INVALID, "Cached config is empty.");
                    }
                } else {
                    error = new FenvezoError(FenvezoError.POLY_AD_CONFIG_CACHE_INVALID, "Cached config is expired.");
                }

                if (error.isOk()) {
                    // searchContext is non-null here because error can only be ok after a cached
                    // parse. showIntervalSec is converted to ms, e.g. 30 becomes 30000.
                    FenvezoError freqErr = FrequencyController.getInstance().checkFrequency(caller, request.getSlotId(), searchContext.dailyShowLimit, searchContext.hourlyShowLimit, searchContext.showIntervalSec * 1000);
                    if (freqErr.isOk()) {
                        // The report carries the cache parse result, which is ok here, not the
                        // frequency result.
                        AdEventReporter.reportReqResult(0, request, cachedJson, error);
                        callback.onConfigLoaded(searchContext, 1);
                    } else {
                        AdEventReporter.reportReqResult(0, request, cachedJson, freqErr);
                        callback.onConfigFailed(freqErr, 1);
                    }
                    FenvezoLog.info("["+caller+"]Cached config is valid: slotId=" + request.getSlotId() + ", return cached config, freqBlock=" + !freqErr.isOk());
                } else {
                    if (localOnly) {
                        FenvezoLog.info("["+caller+"]Cached config is invalid: slotId=" + request.getSlotId() + ", use local config only, so failed, " + error.toString());
                        callback.onConfigFailed(error, 1);
                    } else {
                        FenvezoLog.info("["+caller+"]Cached config is invalid, request online instead(" + error.toString() + ")");
                        requestOnlineConfig(request, adType, caller, callback);
                    }
                }
            }
        });
    }

    boolean isSlotCached(String slotId) {
        return cache.isFillSlot(slotId);
    }

    /**
     * Synchronized so two callers cannot both see updating as false and start two schedulers. It
     * acts only when no cycle runs and now is past the expiry: any old scheduler is shut down and
     * a new single-thread one runs updateTask with no delay. Throwables are only logged because
     * this runs from the constructor and every load.
     */
    private synchronized void scheduleConfigUpdate() {
        try {
            long now = clock.now();
            if (!updating) {
                if (now > cache.getExpireAt()) {
                    // Set before scheduling so later calls skip until the task succeeds or gives
                    // up.
                    updating = true;
                    if (scheduler != null) {
                        scheduler.shutdownNow();
                        scheduler = null;
                    }
                    scheduler = Executors.newScheduledThreadPool(1);
                    scheduler.schedule(updateTask, 0, TimeUnit.MILLISECONDS);
                }
            }
        } catch (Throwable e) {
            if (FenvezoLog.isLoggable()) {
                FenvezoLog.warn("Check slots config fail: exception=" + StringUtils.getShortStackTrace(e));
            }
        }
    }

    /**
     * Parses a server reply for one slot. It needs code 200, a non-empty searchId and a data
     * object, each failure giving POLY_AD_CONFIG_PARSE_FAILED; a non-200 code also records code
     * and msg as extra error. The adn map is built here, then parseConfigBody fills the rest from
     * the same data object and keeps this searchId instead of generating one.
     */
    private FenvezoError parseRealtimeConfig(SearchContext searchContext, String cfg) {
        if (FenvezoLog.isLoggable()) {
            FenvezoLog.logErrorDetailed("parseRealtimeAdSlotConfig Success -->" + cfg);
        }
        try {
            if (TextUtils.isEmpty(cfg)) {
                return new FenvezoError(FenvezoError.POLY_AD_CONFIG_PARSE_FAILED, "Ad config is null or empty");
            }

            JSONObject root = new JSONObject(cfg);
            // A missing code defaults to 0 and is rejected like any other non-200 value.
            int code = root.optInt("code", 0);
            if (code != 200) {
                FenvezoError error = new FenvezoError(FenvezoError.POLY_AD_CONFIG_PARSE_FAILED, "Invalid code: " + code);
                error.setExtraError(code, root.optString("msg", ""));
                return error;
            }

            String searchId = root.optString("searchId");
            if (TextUtils.isEmpty(searchId)) {
                return new FenvezoError(FenvezoError.POLY_AD_CONFIG_PARSE_FAILED, "Invalid searchId: " + searchId);
            }
            searchContext.searchId = searchId;

            JSONObject body = root.optJSONObject("data");
            if (body == null) {
                return new FenvezoError(FenvezoError.POLY_AD_CONFIG_PARSE_FAILED, "Invalid config body: null");
            }

            searchContext.criteriaId = body.optInt("criteriaId");
            JSONObject triggerCfg = body.optJSONObject("slotConfig");
            if (triggerCfg != null) {
                searchContext.presentType = triggerCfg.optInt("presentType");
                searchContext.groupId = triggerCfg.optInt("groupId");
                searchContext.groupType = triggerCfg.optInt("groupType");
                searchContext.detailId = triggerCfg.optInt("detailId");
            }

            // Keyed by channel or adn id, so a later entry with the same key replaces an earlier
            // one; in the fallback branch adSlot entries, read second, win over bidding entries on
            // the same channel.
            Map<Long, AdnInfo> adnMap = new HashMap<>();
            JSONObject adnsObject = body.optJSONObject("");
            if (adnsObject != null && adnsObject.has("list")) {
                JSONArray adnObjArray = adnsObject.optJSONArray("list");
                for (int i = 0; i < adnObjArray.length(); i++) {
                    AdnInfo adnInfo = AdnInfo.fromJson(adnObjArray.optJSONObject(i));
                    if (adnInfo != null) {
                        adnMap.put(adnInfo.getId(), adnInfo);
                    }
                }
            } else {
                // Without a list the map comes from the bidding and adSlot arrays; a missing
                // channel defaults to -1, and entries for which AdnInfo.create returns null are
                // skipped.
                JSONArray biddingCfg = body.optJSONArray("bidding"); // bidding config
                if (biddingCfg != null && biddingCfg.length() > 0) {
                    for (int i = 0; i < biddingCfg.length(); i++) {
                        JSONObject biddingObj = biddingCfg.getJSONObject(i);
                        String slotId = biddingObj.optString("appId");
                        String reserved = biddingObj.optString("slotId");
                        long channel = biddingObj.optLong("channel", -1);
                        AdnInfo adnInfo = AdnInfo.create(channel, slotId, reserved, biddingObj.optInt("adCount", 1));
                        if (adnInfo != null) {
                            adnMap.put(channel, adnInfo);
                        }
                    }
                }

                JSONArray adSlotCfg = body.optJSONArray("adSlot");
                if (adSlotCfg != null && adSlotCfg.length() > 0) {
                    for (int i = 0; i < adSlotCfg.length(); i++) {
                        JSONObject adSlotObj = adSlotCfg.getJSONObject(i);
                        String slotId = adSlotObj.optString("appId");
                        String reserved = adSlotObj.optString("slotId");
                        long channel = adSlotObj.optLong("channel", -1);
                        AdnInfo adnInfo = AdnInfo.create(channel, slotId, reserved, adSlotObj.optInt("adCount", 1));
                        if (adnInfo != null) {
                            adnMap.put(channel, adnInfo);
                        }
                    }
                }
            }

            // Set before parseConfigBody, which leaves adnMap alone, so the map stays even if body
            // parsing fails.
            searchContext.adnMap = adnMap;
            return parseConfigBody(searchContext, body);
        } catch (Throwable e) {
            return new FenvezoError(FenvezoError.POLY_AD_CONFIG_PARSE_FAILED, StringUtils.getShortStackTrace(e));
        }
    }

    /**
     * Posts the per-slot request; a reply is parsed into a new SearchContext and reported with
     * source 0, and network errors are passed to the callback unchanged.
     */
    private void requestOnlineConfig(@NonNull final FenvezoAdRequest request, final int adType, final String caller, @NonNull final AdLoadCallback2 callback) {
        ReportHttpClient.postAsync(context, HttpClientFactory.getInterceptedClient(), config.isDebug(), "/adn/bidding/v2", buildRequestBody(config, request), new ReportHttpClient.ResponseListener() {
            @Override
            public void onSuccess(String msg) {
                SearchContext searchContext = new SearchContext(adType, request.getSlotId(), caller);
                FenvezoError error = parseRealtimeConfig(searchContext, msg);
                if (error.isOk()) {
                    callback.onConfigLoaded(searchContext, 0);
                } else {
                    callback.onConfigFailed(error, 0);
                }
            }

            @Override
            public void onError(FenvezoError error) {
                if (FenvezoLog.isLoggable()) {
                    FenvezoLog.error("polyConfigReqFailed[" + request.getSlotId() + "]: " + error);
                }
                if (callback != null) {
                    callback.onConfigFailed(error, 0);
                }
            }
        });
    }

    /**
     * Assembles app, device, slot and network sections, each in its own try, so a failure in one
     * only omits that section and the request is still sent.
     */
    private String buildRequestBody(FenvezoBiddingInitConfig config, FenvezoAdRequest request) {
        //根对象
        JSONObject root = new JSONObject();
        //app信息
        try {
            root.put("app", AppInfo.getAppInfo(context));
        } catch (Throwable e) {
        }
        //device
        try {
            root.put("device", DeviceInfo.buildDeviceJson());
        } catch (Throwable e) {
        }
        //slot
        try {
            JSONObject slot = new JSONObject();
            slot.put("appId", config.getAppId());
            slot.put("slotId",request.getSlotId());
            slot.put("sceneId",request.getScenarioId());
            root.put("", slot);
            // Custom params use the manager's config field, not the config argument.
            slot.put("custom",buildExtraParams(this.config,request));
        } catch (Throwable e) {
        }
        //network
        try {
            root.put("network", DeviceInfoUtil.getDeviceInfo(context));
        } catch (Throwable e) {
        }
        return root.toString();
    }

    /**
     * Parses a cached slot entry; there is no code or searchId check here, so parseConfigBody
     * generates the searchId.
     */
    private FenvezoError parseConfigJson(SearchContext searchContext, String cfg) {
        try {
            JSONObject root = new JSONObject(cfg);
            return parseConfigBody(searchContext, root);
        } catch (Throwable e) {
            return new FenvezoError(FenvezoError.POLY_AD_CONFIG_PARSE_FAILED, StringUtils.getShortStackTrace(e));
        }
    }

    /**
     * Fills the search context from the config body: slot settings, waterfall settings
     * and the bidding / waterfall dsp entries.
     */
    private FenvezoError parseConfigBody(SearchContext searchContext, JSONObject body) {
        // waterfallFlow is required: without it the optInt calls throw and the catch returns
        // POLY_AD_CONFIG_PARSE_FAILED with a short stack trace. The result is also an error when
        // no bidding or waterfall candidate survives parseDspEntry.
        try {
            if (TextUtils.isEmpty(searchContext.searchId)) {
                // A random UUID with dashes removed, 32 hex characters, stands in when the source
                // gave none.
                searchContext.searchId = UUID.randomUUID().toString().replace("-", "");
            }
            searchContext.criteriaId = body.optInt("criteriaId");

            JSONObject triggerCfg = body.optJSONObject("slotConfig");
            if (triggerCfg != null) {
                searchContext.presentType = triggerCfg.optInt("presentType");
                searchContext.groupId = triggerCfg.optInt("groupId");
                searchContext.groupType = triggerCfg.optInt("groupType");
                searchContext.detailId = triggerCfg.optInt("detailId");
            }

            JSONObject waterfallCfg = body.optJSONObject("waterfallFlow");
            searchContext.parallelism = waterfallCfg.optInt("parallelism", 2);
            int parallelNum = waterfallCfg.optInt("parallelNum");
            if (parallelNum <= 0) {
                parallelNum = 3;
            }
            searchContext.parallelNum = parallelNum;

            // Timeouts arrive in seconds as doubles and are stored in ms, e.g. single 1.5 gives
            // 1500. A missing key yields NaN, which casts to 0, so missing or non-positive values
            // fall back to 3000 single, 10000 total and 4000 bidding.
            long singleTimeout = (long) (waterfallCfg.optDouble("single") * 1000);
            if (singleTimeout <= 0) {
                singleTimeout = 1000 * 3;
            }
            searchContext.singleTimeout = singleTimeout;
            long totalTimeout = (long) (1000 * waterfallCfg.optDouble("total"));
            if (totalTimeout <= 0) {
                totalTimeout = 10 * 1000;
            }
            searchContext.totalTimeout = totalTimeout;

            // Read from the same single key as singleTimeout, so both share its value and default.
            long loadTimeout = (long) (waterfallCfg.optDouble("single") * 1000);
            if (loadTimeout <= 0) {
                loadTimeout = 1000 * 3;
            }
            searchContext.waterfallTimeout = loadTimeout;

            long biddingTimeout = (long) (waterfallCfg.optDouble("biddingTime") * 1000);
            if (biddingTimeout <= 0) {
                biddingTimeout = 1000 * 4;
            }
            searchContext.biddingTimeout = biddingTimeout;

            searchContext.reservePrice = waterfallCfg.optInt("reservePrice");
            searchContext.isCache = waterfallCfg.optInt("isCache", 2);
            searchContext.isFill = waterfallCfg.optInt("isFill", 2);
            // cacheMode is read only when isCache or isFill is 1; e.g. isCache 2 with isFill 1
            // gives the cacheMode key or 1, while both at 2 give 0.
            int isCacheHandler = (searchContext.isCache == 1 || searchContext.isFill == 1) ? 1 : 0;
            searchContext.cacheMode = isCacheHandler != 0 ? waterfallCfg.optInt("cacheMode", 1) : 0;
            // These -1 and 0 defaults go unchanged into the frequency check in loadCachedOrOnline.
            searchContext.dailyShowLimit = waterfallCfg.optInt("dailyShowLimit", -1);
            searchContext.hourlyShowLimit = waterfallCfg.optInt("hourlyShowLimit", -1);
            searchContext.showIntervalSec = waterfallCfg.optInt("showIntervalSec", 0);
            searchContext.carouselSwitch = waterfallCfg.optInt("iCarouselSwitch",0);
            searchContext.carouselAdsNum = waterfallCfg.optInt("iCarouselAdsNum", 0);
            searchContext.carouselInterval = waterfallCfg.optInt("iCarouselInterval", 0);
            searchContext.adCount = waterfallCfg.optInt("adCount",-1);
            searchContext.accessCtl = waterfallCfg.optInt("accessCtl",0);
            JSONObject smartInteractionConfigObject = waterfallCfg.optJSONObject("altTrigCfg");
            if(smartInteractionConfigObject!=null){
                searchContext.smartInteractionConfig = new SmartInteractionConfig();
                searchContext.smartInteractionConfig.setClickArea(smartInteractionConfigObject.optInt("clickArea"));
            }
            searchContext.adRetentionTime = waterfallCfg.optInt("adRetentionTime", -1);


            // Bidding entries are parsed before waterfall entries. A non-object element makes
            // getJSONObject throw and fails the whole parse, whereas errors inside one entry are
            // swallowed by parseDspEntry.
            JSONArray biddingCfg = body.optJSONArray("bidding"); // bidding config
            if (biddingCfg != null && biddingCfg.length() > 0) {
                for (int i = 0; i < biddingCfg.length(); i++) {
                    JSONObject biddingObj = biddingCfg.getJSONObject(i);
                    parseDspEntry(searchContext, biddingObj, true);
                }

            }

            JSONArray adSlotCfg = body.optJSONArray("adSlot");
            if (adSlotCfg != null && adSlotCfg.length() > 0) {
                for (int i = 0; i < adSlotCfg.length(); i++) {
                    JSONObject adSlotObj = adSlotCfg.getJSONObject(i);
                    parseDspEntry(searchContext, adSlotObj, false);
                }
            }


            if (searchContext.biddingAds.isEmpty() && searchContext.waterfallAds.isEmpty()) {
                return new FenvezoError(FenvezoError.POLY_AD_CONFIG_PARSE_FAILED, "All dsp configs are empty");
            }

            return FenvezoError.SUCCESS;
        } catch (Throwable e) {
            return new FenvezoError(FenvezoError.POLY_AD_CONFIG_PARSE_FAILED, StringUtils.getShortStackTrace(e));
        }
    }

    /**
     * Builds one candidate and appends it to biddingAds or waterfallAds. Any exception, such as a
     * non-numeric sourceDsp, drops only this entry. Missing numbers default to channel -1, adCount
     * 1, forbidgmup 1, bidFloor -1, adSlotType -1 and pkgTargetSwitch 0.
     */
    private void parseDspEntry(SearchContext searchContext, JSONObject dspObj, boolean isBidding) {
        try {
            String appId = dspObj.optString("appId");
            String slotId = dspObj.optString("slotId");
            long channel = dspObj.optLong("channel", -1);
            int adCount = dspObj.optInt("adCount", 1);
            int forbidgmup = dspObj.optInt("forbidgmup", 1);
            int bidFloor = dspObj.optInt("bidFloor", -1);
            int adSlotType = dspObj.optInt("adSlotType", -1);
            int pkgTargetSwitch = dspObj.optInt("pkgTargetSwitch",0);
            JSONArray limitCfg = dspObj.optJSONArray("slotAppMaps");
            Map<Integer,String> appMap = new HashMap<>();
            if(limitCfg!=null){
                for(int i=0;i<limitCfg.length();i++){
                    JSONObject appMapObject = limitCfg.optJSONObject(i);
                    // sourceDsp arrives as a string and is parsed to an int key; a repeated key
                    // keeps the last sourceAppId.
                    int sourceDsp = Integer.parseInt(appMapObject.optString("sourceDsp"));
                    String sourceAppId = appMapObject.optString("sourceAppId");
                    appMap.put(sourceDsp,sourceAppId);
                }
            }
            if (isBidding) { //竞价
                BiddingAd candidate = new BiddingAd(searchContext, appId, slotId, channel, "", forbidgmup, adCount,bidFloor,adSlotType,pkgTargetSwitch, appMap);
                searchContext.biddingAds.add(candidate);
            } else { //瀑布流
                // A missing price reads as 0 and is kept; only negative prices are skipped.
                // Waterfall candidates take the fixed price and no bid floor or app map.
                int price = dspObj.optInt("price");
                if (price >= 0) {
                    BiddingAd candidate = new BiddingAd(searchContext, appId, slotId, channel, price, "", forbidgmup, adCount,adSlotType,pkgTargetSwitch);
                    searchContext.waterfallAds.add(candidate);
                }
            }
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * One attempt of the bulk update: sends an app-level request with no slot or request params,
     * then updates cache and retry state from the reply.
     */
    private class ConfigUpdateTask implements Runnable {
        @Override
        public void run() {
            JSONObject root = new JSONObject();
            try {
                root.put("app", AppInfo.getAppInfo(context));
            } catch (Throwable e) {
            }
            try {
                root.put("device", DeviceInfo.buildDeviceJson());
            } catch (Throwable e) {
            }
            try {
                JSONObject slot = new JSONObject();
                slot.put("appId", config.getAppId());
                // Passing null as the request limits custom params to init-level ones.
                slot.put("custom",buildExtraParams(AdConfigManager.this.config,null));
                root.put("", slot);
            } catch (Throwable e) {
            }
            try {
                root.put("network", DeviceInfoUtil.getDeviceInfo(context));
            } catch (Throwable e) {
            }
            // 请求配置
            ReportHttpClient.postAsync(context, HttpClientFactory.getInterceptedClient(), config.isDebug(), "/adn/bidding/cache/v2", root.toString(), new ReportHttpClient.ResponseListener() {
                @Override
                public void onSuccess(String msg) {
                    FenvezoLog.info("Ads config update success.");
                    // Stores the reply and ends the cycle, shutting down the scheduler and
                    // clearing updating so a later expiry can start a new one.
                    cache.saveConfigJson(msg);
                    retryCount = 0;
                    if (scheduler != null) {
                        scheduler.shutdownNow();
                        scheduler = null;
                    }
                    updating = false;
                }

                @Override
                public void onError(FenvezoError error) {
                    // Keeps updating true and reschedules the same task on the existing scheduler
                    // after the next delay; once all four delays are used, the cycle ends and
                    // retryCount resets, so the next cycle starts again at 3000 ms.
                    if (retryCount < retryDelays.length) {
                        int delay = retryDelays[retryCount++];
                        FenvezoLog.info("Ads config update failed: " + error.toString() + ", wait " + delay + " ms and retry.");
                        updating = true;
                        scheduler.schedule(updateTask, delay, TimeUnit.MILLISECONDS);
                    } else {
                        FenvezoLog.info("Ads config update failed: " + error.toString() + ", exceed max times, give up!");
                        retryCount = 0;
                        if (scheduler != null) {
                            scheduler.shutdownNow();
                            scheduler = null;
                        }
                        updating = false;
                    }
                }
            });
        }
    }
}
