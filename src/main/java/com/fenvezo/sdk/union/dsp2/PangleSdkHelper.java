/*
 * Starts the ByteDance ad SDK once per process and shares the result with every caller. The static
 * flags initialized and initializing track the start. Callers arriving while it is in flight are
 * queued in pendingCallbacks and answered with the same success or failure when the start
 * finishes; callers arriving after success are answered at once.
 */
package com.fenvezo.sdk.union.dsp2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import com.fenvezo.sdk.union.device.RtLog;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig;

public class PangleSdkHelper {

    public static boolean initialized = false;

    /**
     * Returns its argument so a flag can be set and used in one expression.
     */
    public static boolean setInitialized(boolean init) {
        initialized = init;
        return init;
    }

    public static boolean initializing = false;

    public static boolean setInitializing(boolean init) {
        initializing = init;
        return init;
    }

    private static final List<TTAdSdk.Callback> pendingCallbacks = new ArrayList<>();

    /**
     * Copies and clears under the lock, so the queued callbacks run outside it and none is
     * answered twice.
     */
    private static List<TTAdSdk.Callback> takePending() {
        synchronized (pendingCallbacks) {
            List<TTAdSdk.Callback> taken = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
            return taken;
        }
    }

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static void init(Context application, String appId, TTAdSdk.Callback callback) {
        // While a start is in flight, further calls do not start again; their callbacks wait for the result.
        if(!initialized && !initializing) {
            initializing = true;
            RtLog.i("start dsp init");
            TTAdSdk.init(application, createConfig(appId));
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    if (RtLog.isRtLogActive()) {
                        RtLog.i("dspInfo init successfully");
                    }
                    callback.success();
                    // The first caller is answered before the flags change and the queue is
                    // drained.
                    setInitialized(true);
                    setInitializing(false);
                    for (TTAdSdk.Callback pending : takePending()) {
                        pending.success();
                    }
                }

                @Override
                public void fail(int code, String msg) {
                    if (RtLog.isRtLogActive()) {
                        RtLog.e("dspInfo init failed, code:" + code + ",msg:" + msg);
                    }
                    callback.fail(code, msg);
                    // After a failure, initialized stays false, so the next init call starts the
                    // SDK again.
                    setInitializing(false);
                    for (TTAdSdk.Callback pending : takePending()) {
                        pending.fail(code, msg);
                    }
                }
            });
        } else if (initializing) {
            synchronized (pendingCallbacks) {
                pendingCallbacks.add(callback);
            }
        }
        // A call made after a successful start gets success here without touching the SDK.
        if(initialized)  {
            callback.success();
        }
    }

    /**
     * Built fresh for each start; only appId varies between calls.
     */
    public static TTAdConfig createConfig(String appId) {
        return new TTAdConfig.Builder()
                .appId(appId)            //穿山甲的APP ID
                .allowShowNotify(true)                        //是否允许sdk展示通知栏提示
                .debug(true)                                  //测试阶段打开，可以通过日志排查问题
                .directDownloadNetworkType(4)       //允许直接下载的网络状态集合
                .supportMultiProcess(true)                    //是否支持多进程
                .useMediation(true)                             //开启聚合功能
                .setMediationConfig(new MediationConfig.Builder() //设置mediation的Config
                        .build())
                .build();
    }
}
