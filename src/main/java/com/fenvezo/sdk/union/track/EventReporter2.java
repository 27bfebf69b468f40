/*
 * Sends tracking events in batches from a shared EventQueue on one background thread. start
 * submits a BatchWorker that blocks for a first event, gathers more until batchSize is reached or
 * no event arrives within flushIntervalMs, then hands a copy of the batch to sendBatch. sendBatch
 * wraps the events with a cached object of app and device fields from getReportBaseJson and posts
 * the JSON asynchronously, and logTrackResult logs the outcome.
 */
package com.fenvezo.sdk.union.track;

import android.content.Context;
import android.os.Build;

import com.fenvezo.sdk.union.config.SDKInitConfig;
import com.fenvezo.sdk.union.device.DeviceInfo;
import com.fenvezo.sdk.union.device.DeviceProps;
import com.fenvezo.sdk.union.device.HttpRequester;
import com.fenvezo.sdk.union.device.PackageUtil2;
import com.fenvezo.sdk.union.device.RtLog;
import com.fenvezo.sdk.union.util.FenvezoError;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 事件批量上报
 */
public class EventReporter2 {
    public final Context context;
    public SDKInitConfig config;
    public final EventQueue queue;
    public final ExecutorService sender;

    public final int batchSize;
    public final long flushIntervalMs;

    /**
     * Set by start; the worker loop runs while it is true, and a second start call returns early
     * so only one worker is submitted.
     */
    public volatile boolean started = false;


    // 基础参数，首次构造后缓存，之后只刷新 oaid
    public JSONObject baseJson;

    public EventReporter2(Context context,
                          SDKInitConfig config,
                          EventQueue queue,
                          int batchSize,
                          long flushIntervalMs) {
        this.context = context;
        this.config = config;

        this.queue = queue;
        this.batchSize = batchSize;
        this.flushIntervalMs = flushIntervalMs;

        // A single daemon thread runs the worker, so batches are sent one at a time in queue order
        // and the thread does not keep the process alive.
        this.sender = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "MessageSender");
            t.setDaemon(true);
            return t;
        });
    }

    public JSONObject getReportBaseJson(Context context) {
        try {
            // After the first build, only the two oaid keys are refreshed on the cached object;
            // the timestamp and every other field keep their first values.
            if (baseJson != null) {
                baseJson.put("oaid", DeviceInfo.getRawOAID());
                baseJson.put("oaid2", DeviceInfo.getRawOAID2());

                return baseJson;
            }

            // baseJson is assigned before it is filled, so if a later put throws, the catch
            // returns whatever was added and later calls reuse that object.
            baseJson = new JSONObject();
            // 获取应用信息
            Object[] packageInfo = PackageUtil2.getPackageInfo(context);

            // Each slot is read only when the array is long enough, so a shorter result from
            // PackageUtil2 just leaves those keys out.
            if (packageInfo.length > 0) {
                baseJson.put("pkgName", packageInfo[0]);
            }
            if (packageInfo.length > 1) {
                baseJson.put("appVerCode", packageInfo[1]);
            }
            if (packageInfo.length > 2) {
                baseJson.put("appVerName", packageInfo[2]);
            }

            baseJson.put("sdkVerName", "14.1.0.23");

            baseJson.put("customerNo", DeviceProps.getFreemeCustomer());
            baseJson.put("channelNo", DeviceProps.getFreemeChannel());
            baseJson.put("projectNo", DeviceProps.getFreemeProject());

            baseJson.put("model", Build.MODEL);
            baseJson.put("brand", Build.BRAND);
            baseJson.put("producer", Build.MANUFACTURER);
            baseJson.put("apiLevel", Build.VERSION.SDK_INT);
            baseJson.put("osVersion", Build.VERSION.RELEASE);

            baseJson.put("mac", DeviceInfo.getMacHash(context));

            baseJson.put("imei", DeviceInfo.getImeiHash(context));
            baseJson.put("chipId", DeviceProps.getChipIdHash(context));

            baseJson.put("androidId", DeviceInfo.getAndroidIdHash(context));
            baseJson.put("oaid", DeviceInfo.getRawOAID());
            baseJson.put("oaid2", DeviceInfo.getRawOAID2());
            baseJson.put("timestamp", System.currentTimeMillis());
        } catch (Throwable throwable) {
        }

        return baseJson;
    }

    public void start() {
        if (started) return;
        started = true;
        sender.submit(new BatchWorker());
    }


    public class BatchWorker implements Runnable {
        public final List<OwnEvent> pending = new ArrayList<>();

        @Override
        public void run() {
            while (true) {
                if(!started) {
                    break;
                }

                try {
                    // 1. 阻塞等待第一个事件
                    OwnEvent first = queue.take();
                    pending.add(first);

                    // 2. 窗口内：poll
                    while (true) {
                        // Each poll waits its own full interval. With batchSize 5 and 1000 ms,
                        // events at 0, 300 and 600 ms followed by silence give one batch of three
                        // at about 1600 ms.
                        OwnEvent ev = queue.poll(flushIntervalMs, TimeUnit.MILLISECONDS);
                        if (ev != null) {
                            pending.add(ev);
                            // A steady stream never hits the timeout, so this size check is what
                            // bounds a batch; five quick events go out as soon as the fifth
                            // arrives.
                            if (pending.size() >= batchSize) { //立即flush
                                flushPending();
                                break;
                            }
                        } else {
                            // poll 超时: 窗口内没有新事件了 flush 当前 pending
                            if (!pending.isEmpty()) {
                                flushPending();
                                break;
                            }
                        }
                    }// while poll 循环 end
                } catch (InterruptedException e) {
                    // Restoring the interrupt flag and leaving the loop lets the code after it
                    // send what is still pending before the thread ends.
                    Thread.currentThread().interrupt();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!pending.isEmpty()) { // 将pending里剩的事件批量flush
                flushPending();
            }
        }

        /**
         * sendBatch gets a copy of pending, and the finally clears pending even when sending
         * throws, so a failed batch is dropped and not retried.
         */
        public final void flushPending() {
            if (!pending.isEmpty()) {
                try {
                    sendBatch(new ArrayList<>(pending));
                }catch (Throwable e){
                    e.printStackTrace();
                }finally {
                    pending.clear();
                }
            }
        }
    }


    public final void sendBatch(List<OwnEvent> events) {
        if (events == null || events.isEmpty()) {
            return;
        }

        // count1 is the number handed in and count2 below is how many converted, so a gap between
        // them shows events skipped by toJsonObject failures.
        RtLog.i("send batch messages: count1=" + events.size());

        int count = 0;
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("source", context.getPackageName());
            jsonObject.put("base", getReportBaseJson(context));

            JSONArray eventsArray = new JSONArray();
            jsonObject.put("activeList", eventsArray);

            // An event whose conversion throws is left out and not counted, while the rest of the
            // batch still goes.
            for (OwnEvent event : events) {
                try {
                    eventsArray.put(event.toJsonObject());
                    count++;
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable t) {
            // A failure while building the envelope logs and returns, so nothing of this batch is
            // posted; a batch in which no event converted is not posted either.
            RtLog.i("send batch messages failed: error=" +
                    (t.getMessage() != null ? t.getMessage() : t.toString()));
            t.printStackTrace();
            return;
        }

        RtLog.i("send batch messages: count2=" + count);

        if (count > 0) {
            try {
                String json = jsonObject.toString();
                // The call returns before the request completes; the listener reports success or
                // failure later through logTrackResult.
                HttpRequester.postSelfAsync(context,
                        HttpRequester.getRequestUrl(config.isDebug(), "/adx/sdk/eventReport/v2"),
                        json, new HttpRequester.ResultListener() {
                            @Override
                            public void onFailed(FenvezoError fenvezoError) {
                                logTrackResult(false, fenvezoError.toString(), json);
                            }

                            @Override
                            public void onSuccess(String result) {
                                logTrackResult(true, result, json);
                            }
                        });
            } catch (Throwable t) {
                RtLog.i("sending exception= " + (t.getMessage() != null ? t.getMessage() : t.toString()));
            }
        }
    }


    public final void logTrackResult(boolean success, String result, String link) {
        try {
            // The message is built only while RtLog is active, so no formatting work is done when
            // logging is off.
            if (RtLog.isRtLogActive()) {
                StringBuilder infor = new StringBuilder("Adx track ");
                infor.append(success ? "success: " : "failed: ");
                if (success) {
                    infor.append("response=" + result);
                } else {
                    infor.append("error=" + result);
                }

                RtLog.i(infor.toString());
            }
        } catch (Throwable ignored) {
        }
    }

}
