/*
 * Builds ad and download tracking events and puts them on an EventQueue for batched delivery. The
 * constructor picks the consumer by process: the main process gets a 200-slot queue drained by
 * EventReporter2, and any other process gets a 50-slot queue handed to OwnEventFlusher, both with
 * batches of 5 and a 1000 ms window. Each report method fills a HashMap with a timestamp, the app
 * id and event fields, wraps it in an OwnEvent named by one of the constants, and offers it
 * without waiting.
 */
package com.fenvezo.sdk.union.track;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.union.ad.AdInfo;
import com.fenvezo.sdk.union.base.data.DownloadAdData;
import com.fenvezo.sdk.union.config.FenvezoUnionRequest;
import com.fenvezo.sdk.union.config.SDKInitConfig;
import com.fenvezo.sdk.union.device.ProcessUtils;

import java.util.HashMap;
import java.util.List;

public class EventTracker {
    /**
     * Each constant is passed as the first OwnEvent constructor argument by exactly one report
     * method below.
     */
    public static final String EVENT_ADINIT = "AdInit";
    public static final String EVENT_ADREQUEST = "AdRequest";
    public static final String EVENT_ADSHOW = "AdShow";
    public static final String EVENT_ADCLICK = "AdClick";
    public static final String EVENT_ADCLOSE = "AdClose";
    public static final String EVENT_ADRENDER = "AdRender";
    public static final String EVENT_APP_DOWNLOAD_START = "DownloadStart";
    public static final String EVENT_APP_DOWNLOAD_PAUSE = "DownloadPause";
    public static final String EVENT_APP_DOWNLOAD_RESUME = "DownloadResume";
    public static final String EVENT_APP_DOWNLOAD_CANCEL = "DownloadCancel";
    public static final String EVENT_APP_DOWNLOAD_FINISH = "DownloadFinish";
    public static final String EVENT_APP_INSTALL_START = "InstallStart";
    public static final String EVENT_APP_INSTALL_FINISH = "InstallFinish";

    public SDKInitConfig config;

    /**
     * Only one of these two is set, depending on the process branch in the constructor; the other
     * stays null.
     */
    public EventReporter2 eventReporter;
    public OwnEventFlusher eventRelay;

    /**
     * Set in both constructor branches, so the report methods can offer to it in any process.
     */
    public EventQueue queue;

    public EventTracker(Context context, SDKInitConfig config) {
        this.config = config;
        if(ProcessUtils.isMainProcess(context)){
            queue = new EventQueue();
            // Both queues use DISCARD_OLD, so when events arrive faster than they drain, the
            // oldest are lost: once the 200 slots are full, each new event evicts the oldest one
            // still queued.
            eventReporter = new EventReporter2(context, config, queue, 5, 1000);
            eventReporter.start();
        }else{
            queue = new EventQueue(50);
            eventRelay = new OwnEventFlusher(context, config, queue, 5, 1000);
            eventRelay.start();
        }
    }
    /**
     * Adds a list of prepared events one by one; a null list, a missing queue or a null entry is
     * skipped instead of throwing.
     */
    public void offerEvents(List<OwnEvent> eventList){
        if(eventList == null || queue == null){
            return;
        }
        for(OwnEvent event:eventList){
            if(event != null){
                queue.offer(event);
            }
        }
    }

    // SDK 初始化事件上报
    public void reportSDKInitEvent(long reqStartTime, long reqEndTime) {
        HashMap<String, Object> data = new HashMap<>();
        // timeStamp records when the event is built, not when its batch is later sent.
        data.put("timeStamp", System.currentTimeMillis());
        data.put("appId", config.getAppId());

        // TextUtils.isEmpty treats null and an empty string alike, so channelId is left out rather
        // than sent blank.
        if (!TextUtils.isEmpty(this.config.getChannel())) {
            data.put("channelId", this.config.getChannel());
        }

        data.put("initStartTime", reqStartTime);
        data.put("initEndTime", reqEndTime);

        OwnEvent event = new OwnEvent(EVENT_ADINIT, data);
        // The boolean from offer is ignored; under DISCARD_OLD a full queue takes the new event by
        // evicting its oldest one.
        queue.offer(event);
    }


    /**
     * reqStartTime and reqEndTime are passed through as given, so the caller chooses their unit
     * and clock.
     */
    public void reportAdRequestEvent(String slotId, long reqStartTime, long reqEndTime) {

        HashMap<String, Object> data = new HashMap<>();
        data.put("timeStamp", System.currentTimeMillis());
        data.put("appId", this.config.getAppId());
        data.put("curSlotId", slotId);
        data.put("reqStartTime", reqStartTime);
        data.put("reqEndTime", reqEndTime);

        OwnEvent event = new OwnEvent(EVENT_ADREQUEST, data);
        queue.offer(event);
    }

    public void reportAdShowEvent(AdInfo ad) {

        // The slot id comes from the request bound to the ad, so the ad must carry one before this
        // is called; the code id, source, ecpm and searchId come from the ad itself.
        FenvezoUnionRequest adRequest = ad.getBindedAdRequest();
        HashMap<String, Object> data = new HashMap<>();
        data.put("timeStamp", System.currentTimeMillis());
        data.put("appId", this.config.getAppId());
        data.put("curSlotId", adRequest.getSlotId());

        data.put("curCodeId", ad.getCodeId());
        data.put("srcChannel", ad.getAdSource());
        data.put("ecpm", ad.getAdEcpm());
        data.put("searchId", ad.getSearchId());

        OwnEvent event = new OwnEvent(EVENT_ADSHOW, data);
        queue.offer(event);
    }

    /**
     * Builds the same fields as reportAdShowEvent, differing only in the AdClick type name.
     */
    public void reportAdClickEvent(@NonNull AdInfo ad) {

        FenvezoUnionRequest adRequest = ad.getBindedAdRequest();
        HashMap<String, Object> data = new HashMap<>();
        data.put("timeStamp", System.currentTimeMillis());
        data.put("appId", this.config.getAppId());
        data.put("curSlotId", adRequest.getSlotId());

        data.put("curCodeId", ad.getCodeId());
        data.put("srcChannel", ad.getAdSource());
        data.put("ecpm", ad.getAdEcpm());
        data.put("searchId", ad.getSearchId());

        OwnEvent event = new OwnEvent(EVENT_ADCLICK, data);
        queue.offer(event);
    }

    /**
     * Same field layout as the show and click events, under the AdClose name.
     */
    public void reportAdCloseEvent(@NonNull AdInfo ad) {

        FenvezoUnionRequest adRequest = ad.getBindedAdRequest();
        HashMap<String, Object> data = new HashMap<>();
        data.put("timeStamp", System.currentTimeMillis());
        data.put("appId", this.config.getAppId());
        data.put("curSlotId", adRequest.getSlotId());

        data.put("curCodeId", ad.getCodeId());
        data.put("srcChannel", ad.getAdSource());
        data.put("ecpm", ad.getAdEcpm());
        data.put("searchId", ad.getSearchId());

        OwnEvent event = new OwnEvent(EVENT_ADCLOSE, data);
        queue.offer(event);
    }

    public void reportAdRenderEvent(AdInfo ad, boolean success, long reqStartTime, long reqEndTime) {

        FenvezoUnionRequest adRequest = ad.getBindedAdRequest();
        HashMap<String, Object> data = new HashMap<>();
        data.put("timeStamp", System.currentTimeMillis());
        data.put("appId", this.config.getAppId());
        data.put("curSlotId", adRequest.getSlotId());

        data.put("curCodeId", ad.getCodeId());
        data.put("srcChannel", ad.getAdSource());
        data.put("ecpm", ad.getAdEcpm());
        data.put("searchId", ad.getSearchId());

        // Adds the render outcome as the string success or failed, plus the caller's start and end
        // times, on top of the shared ad fields.
        data.put("renderResult", success ? "success" : "failed");
        data.put("renderStartTime", reqStartTime);
        data.put("renderEndTime", reqEndTime);

        OwnEvent event = new OwnEvent(EVENT_ADRENDER, data);
        queue.offer(event);
    }

    /**
     * Download events take every field from DownloadAdData, with getSourceId filling srcChannel,
     * so they need neither an AdInfo nor its bound request.
     */
    public void reportAppDownloadStart(@NonNull DownloadAdData downloadData) {

        HashMap<String, Object> data = new HashMap<>();
        data.put("timeStamp", System.currentTimeMillis());
        data.put("appId", this.config.getAppId());
        data.put("curSlotId", downloadData.getSlotId());

        data.put("curCodeId", downloadData.getCodeId());
        data.put("srcChannel", downloadData.getSourceId());
        data.put("ecpm", downloadData.getEcpm());
        data.put("searchId", downloadData.getSearchId());

        OwnEvent event = new OwnEvent(EVENT_APP_DOWNLOAD_START, data);
        queue.offer(event);
    }

    /**
     * Same fields as the start event under the DownloadPause name; the download and install
     * methods that follow differ only in the type constant.
     */
    public void reportAppDownloadPause(@NonNull DownloadAdData downloadData) {

        HashMap<String, Object> data = new HashMap<>();
        data.put("timeStamp", System.currentTimeMillis());
        data.put("appId", this.config.getAppId());
        data.put("curSlotId", downloadData.getSlotId());

        data.put("curCodeId", downloadData.getCodeId());
        data.put("srcChannel", downloadData.getSourceId());
        data.put("ecpm", downloadData.getEcpm());
        data.put("searchId", downloadData.getSearchId());

        OwnEvent event = new OwnEvent(EVENT_APP_DOWNLOAD_PAUSE, data);
        queue.offer(event);
    }

    public void reportAppDownloadResume(@NonNull DownloadAdData downloadData) {

        HashMap<String, Object> data = new HashMap<>();
        data.put("timeStamp", System.currentTimeMillis());
        data.put("appId", this.config.getAppId());
        data.put("curSlotId", downloadData.getSlotId());

        data.put("curCodeId", downloadData.getCodeId());
        data.put("srcChannel", downloadData.getSourceId());
        data.put("ecpm", downloadData.getEcpm());
        data.put("searchId", downloadData.getSearchId());

        OwnEvent event = new OwnEvent(EVENT_APP_DOWNLOAD_RESUME, data);
        queue.offer(event);
    }

    public void reportAppDownloadCancel(@NonNull DownloadAdData downloadData) {

        HashMap<String, Object> data = new HashMap<>();
        data.put("timeStamp", System.currentTimeMillis());
        data.put("appId", this.config.getAppId());
        data.put("curSlotId", downloadData.getSlotId());

        data.put("curCodeId", downloadData.getCodeId());
        data.put("srcChannel", downloadData.getSourceId());
        data.put("ecpm", downloadData.getEcpm());
        data.put("searchId", downloadData.getSearchId());

        OwnEvent event = new OwnEvent(EVENT_APP_DOWNLOAD_CANCEL, data);
        queue.offer(event);
    }

    public void reportAppDownloadFinish(@NonNull DownloadAdData downloadData) {

        HashMap<String, Object> data = new HashMap<>();
        data.put("timeStamp", System.currentTimeMillis());
        data.put("appId", this.config.getAppId());
        data.put("curSlotId", downloadData.getSlotId());

        data.put("curCodeId", downloadData.getCodeId());
        data.put("srcChannel", downloadData.getSourceId());
        data.put("ecpm", downloadData.getEcpm());
        data.put("searchId", downloadData.getSearchId());

        OwnEvent event = new OwnEvent(EVENT_APP_DOWNLOAD_FINISH, data);
        queue.offer(event);
    }

    /**
     * Install events reuse the download field layout, keyed by the same slot, code id and searchId
     * from DownloadAdData.
     */
    public void reportAppInstallStart(@NonNull DownloadAdData downloadData) {

        HashMap<String, Object> data = new HashMap<>();
        data.put("timeStamp", System.currentTimeMillis());
        data.put("appId", this.config.getAppId());
        data.put("curSlotId", downloadData.getSlotId());

        data.put("curCodeId", downloadData.getCodeId());
        data.put("srcChannel", downloadData.getSourceId());
        data.put("ecpm", downloadData.getEcpm());
        data.put("searchId", downloadData.getSearchId());

        OwnEvent event = new OwnEvent(EVENT_APP_INSTALL_START, data);
        queue.offer(event);
    }

    public void reportAppInstallFinish(@NonNull DownloadAdData downloadData) {

        HashMap<String, Object> data = new HashMap<>();
        data.put("timeStamp", System.currentTimeMillis());
        data.put("appId", this.config.getAppId());
        data.put("curSlotId", downloadData.getSlotId());

        data.put("curCodeId", downloadData.getCodeId());
        data.put("srcChannel", downloadData.getSourceId());
        data.put("ecpm", downloadData.getEcpm());
        data.put("searchId", downloadData.getSearchId());

        OwnEvent event = new OwnEvent(EVENT_APP_INSTALL_FINISH, data);
        // Like every report method, this returns as soon as the event is queued; sending happens
        // later on the consumer side.
        queue.offer(event);
    }


}
