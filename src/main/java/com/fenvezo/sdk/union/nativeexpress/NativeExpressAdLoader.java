/*
 * This loads express ads by tagging the request with ad type 3 and handing it to the shared
 * AdsLoader flow. It turns each returned JSON model into an NativeExpressAdImpl with its
 * NativeExpressAdInfo, dropping any model that fails to build.
 */
package com.fenvezo.sdk.union.nativeexpress;

import android.content.Context;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.union.api.INativeExpressAd;
import com.fenvezo.sdk.union.config.FenvezoUnionRequest;
import com.fenvezo.sdk.union.config.SDKInitConfig;
import com.fenvezo.sdk.union.device.RtLog;
import com.fenvezo.sdk.union.device.StringUtils;
import com.fenvezo.sdk.union.listener.AdsLoadListener;
import com.fenvezo.sdk.union.loader.AdsLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NativeExpressAdLoader extends AdsLoader<INativeExpressAd> {


    public NativeExpressAdLoader(Context context, SDKInitConfig sdkInitConfig) {
        super(context, sdkInitConfig);
    }

    /**
     * 加载模板广告
     *
     * @param unionRequest     广告请求参数
     * @param isBid       true，是竞价方式
     * @param loadListener             请求监听器
     */
    public void load(FenvezoUnionRequest unionRequest, boolean isBid, AdsLoadListener<INativeExpressAd> loadListener) {
        unionRequest.setAdType(3);
        loadAds(unionRequest, isBid, loadListener);
    }

    /**
     * Models are turned into ads one by one. A failure on any index is caught and logged with its
     * index and the top two stack lines, and then skipped, so one bad model does not drop the
     * rest. The list can therefore be shorter than models, and it is empty if all of them fail.
     * For example, if model 1 of 3 fails, the list holds ads built from models 0 and 2, in order.
     */
    @Override
    public List<INativeExpressAd> parseAds(@NonNull FenvezoUnionRequest unionRequest, String sessionId, @NonNull JSONArray models) {
        List<INativeExpressAd> adDataList = new ArrayList<>();
        for (int i = 0; i < models.length(); i++) {
            try {
                JSONObject model = models.getJSONObject(i);
                NativeExpressAdInfo adData = new NativeExpressAdInfo(context, tag, sessionId, model, config, unionRequest);
                NativeExpressAdImpl adImpl = new NativeExpressAdImpl(context, adData);
                adDataList.add(adImpl);
            } catch (Throwable e) {
                if (RtLog.isRtLogActive()) {
                    RtLog.w("[" + tag + "]Ad.parse.failed: index=" + i + ": " + StringUtils.getStackTraceTopNLines(e, 2));
                }
            }
        }
        return adDataList;
    }
}
