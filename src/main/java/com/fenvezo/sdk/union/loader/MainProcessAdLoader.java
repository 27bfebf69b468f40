/*
 * Loads ads inside the main process. It builds the JSON request body from the device, the init
 * config and the request. It posts the body asynchronously to the test or live ad endpoint, then
 * passes the reply or error to JsonAdLoader's shared response handling. SubProcessAdLoader ends in
 * the same handling, so both processes apply identical checks.
 */
package com.fenvezo.sdk.union.loader;

import android.content.Context;

import com.fenvezo.sdk.union.FenvezoUnionImpl;
import com.fenvezo.sdk.union.config.FenvezoUnionRequest;
import com.fenvezo.sdk.union.config.SDKInitConfig;
import com.fenvezo.sdk.union.device.AdReqParams;
import com.fenvezo.sdk.union.device.HttpRequester;
import com.fenvezo.sdk.union.device.RtLog;
import com.fenvezo.sdk.union.util.FenvezoError;

/**
 * Asks the ad server for the request's slot from this (the main) process.
 */
public class MainProcessAdLoader extends JsonAdLoader {

    /**
     * The path is appended to the base URL chosen by HttpRequester.getRequestUrl for test or live
     * mode.
     */
    public static final String AD_REQUEST_PATH = "/adx/sdk/v2";

    private final Context context;
    private final String tag;
    private final SDKInitConfig config;

    public MainProcessAdLoader(Context context, String tag, SDKInitConfig config) {
        // The application context is kept so the loader never holds an Activity across the
        // asynchronous request.
        this.context = context.getApplicationContext();
        this.tag = tag;
        this.config = config;
    }

    @Override
    public void load(FenvezoUnionRequest request, boolean testMode, final LoadCallback loadCallback) {
        // The body is built on the calling thread before the request is sent; the personalization
        // flag is read at this moment.
        String body = AdReqParams.buildAdReqParam(context, config, request, FenvezoUnionImpl.isEnableAdLoad()).toString();
        // The log string is built only when real-time logging is on.
        if (RtLog.isRtLogActive()) {
            RtLog.i("[" + tag + "]Core.load.raw.start: slotId=" + request.getSlotId() + ", debug=" + testMode);
        }
        HttpRequester.postSelfAsync(context, HttpRequester.getRequestUrl(testMode, AD_REQUEST_PATH), body,
                new HttpRequester.ResultListener() {
                    @Override
                    public void onSuccess(String response) {
                        handleResponse(loadCallback, response);
                    }

                    @Override
                    public void onFailed(FenvezoError error) {
                        notifyFailure(loadCallback, error);
                    }
                });
    }
}
