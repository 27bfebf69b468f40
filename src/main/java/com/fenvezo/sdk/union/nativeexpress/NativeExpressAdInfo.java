/*
 * This is the express ad's data, built from one JSON model with the SDK config and the request.
 * Parsing is left to NativeRenderAdData.
 */
package com.fenvezo.sdk.union.nativeexpress;

import android.content.Context;

import com.fenvezo.sdk.union.loader.LoaderException;

import com.fenvezo.sdk.union.config.FenvezoUnionRequest;
import com.fenvezo.sdk.union.config.SDKInitConfig;
import com.fenvezo.sdk.union.nativerender.NativeRenderAdData;

import org.json.JSONObject;

/**
 * 模板Ad
 */
public class NativeExpressAdInfo extends NativeRenderAdData {

    /**
     * This throws LoaderException when the parent constructor rejects the model. The loader then
     * skips that model.
     */
    public NativeExpressAdInfo(Context context, String tag, String sessionId, JSONObject modelJson, SDKInitConfig config, FenvezoUnionRequest request) throws LoaderException {
        super(context, tag, sessionId, modelJson, config, request);
    }

    /**
     * The width comes from the bound request's pixel width and not from the ad model.
     */
    public int getAdWithInPx() {
        return getBindedAdRequest().getWidthPx();
    }

}
