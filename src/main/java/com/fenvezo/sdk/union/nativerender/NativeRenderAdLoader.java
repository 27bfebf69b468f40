/*
 * Loads self-rendered ads. load sets the ad type on the request and hands it to the inherited
 * loadAds. parseAds turns each JSON entry of a response into NativeRenderAdData wrapped in a
 * NativeRenderAd, returned as INativeRenderAd.
 */
package com.fenvezo.sdk.union.nativerender;

import android.content.Context;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.union.api.INativeRenderAd;
import com.fenvezo.sdk.union.config.FenvezoUnionRequest;
import com.fenvezo.sdk.union.config.SDKInitConfig;
import com.fenvezo.sdk.union.listener.AdsLoadListener;
import com.fenvezo.sdk.union.loader.AdsLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NativeRenderAdLoader extends AdsLoader<INativeRenderAd> {


    public NativeRenderAdLoader(Context context, SDKInitConfig config) {
        super(context, config);
    }


    @Override
    public List<INativeRenderAd> parseAds(@NonNull FenvezoUnionRequest request, String sessionId, @NonNull JSONArray jsonArray) {
        List<INativeRenderAd> ads = new ArrayList<>();
        // Each entry is parsed on its own and a failing one is skipped silently, so the list can
        // be shorter than the array or empty. For example, three entries with the second not an
        // object give two ads.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject adData = jsonArray.getJSONObject(i);
                NativeRenderAdData data = new NativeRenderAdData(context, tag, sessionId, adData, config, request);
                ads.add(new NativeRenderAd(context, data));
            } catch (Throwable throwable) {
                //ignore
            }
        }
        return ads;
    }

    /**
     *  加载自渲染广告
     * @param request 请求参数
     * @param listener 广告结果回调监听器
     */
    public void load(FenvezoUnionRequest request, boolean compliance, AdsLoadListener<INativeRenderAd> listener) {
        // This changes the caller's request object, so the type stays set on it after the call.
        request.setAdType(4);
        super.loadAds(request, compliance, listener);
    }

}
