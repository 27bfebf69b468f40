/*
 * Loads ads from a secondary process by asking the main process to make the request. On a pool
 * thread, it packs the request's fields into JSON and calls the app's own ad-request provider
 * through the ContentResolver. It then feeds the returned server text into the same handleResponse
 * the main-process loader uses. Any missing answer, non-zero code or thrown error is turned into a
 * REQUEST_AD_DATA_FAIL failure, so the callback always hears exactly one outcome from this method.
 */
package com.fenvezo.sdk.union.loader;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.fenvezo.sdk.union.FenvezoUnionImpl;
import com.fenvezo.sdk.union.config.FenvezoUnionRequest;
import com.fenvezo.sdk.union.config.SDKInitConfig;
import com.fenvezo.sdk.union.device.DeviceInfo;
import com.fenvezo.sdk.union.device.ThreadDispatcher;
import com.fenvezo.sdk.union.download7.ProxyAdRequestHandler;
import com.fenvezo.sdk.union.util.FenvezoError;

import org.json.JSONObject;

import java.util.Map;

/**
 * Loads from a secondary process: the main process's AdProcessProvider ("requestAd") runs the
 * request and sends back the server's answer, which is checked here as in the main process.
 */
public class SubProcessAdLoader extends JsonAdLoader {

    private final Context context;
    private final String tag;
    private final SDKInitConfig config;

    public SubProcessAdLoader(Context context, String tag, SDKInitConfig config) {
        this.context = context.getApplicationContext();
        this.tag = tag;
        this.config = config;
    }

    @Override
    public void load(final FenvezoUnionRequest request, final boolean testMode, final LoadCallback loadCallback) {
        // ContentResolver.call blocks until the other process answers, so the call runs on the
        // pool rather than the caller's thread.
        ThreadDispatcher.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject params = new JSONObject();
                    // The loader's tag travels as "session", together with the slot, size, count
                    // and flags the main process needs to build the real request.
                    params.put("session", tag);
                    params.put("app_id", config.getAppId());
                    params.put("slot_id", request.getSlotId());
                    params.put("debug", testMode);
                    params.put("personalize", FenvezoUnionImpl.isEnableAdLoad());
                    params.put("width", request.getWidthPx());
                    params.put("height", request.getHeightPx());
                    params.put("count", request.getCount());
                    Map<String, Object> extras = request.getExtraParams();
                    if (extras != null) {
                        // Extra request parameters are nested under "extra" only when present.
                        params.put("extra", new JSONObject(extras));
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString(ProxyAdRequestHandler.KEY_PROXY_AD_REQ_DATA, params.toString());
                    // The raw OAID read here is sent with the request.
                    bundle.putString("key_oaid", DeviceInfo.getRawOAID());
                    Uri uri = Uri.parse("content://" + context.getPackageName() + ".fenvezo.union.AD_REQUEST_PROVIDER");
                    Bundle result = context.getContentResolver().call(uri, "requestAd", null, bundle);
                    // Only code 0 counts as success; a bundle without "code" reads as -1 and
                    // fails.
                    if (result != null && result.getInt("code", -1) == 0) {
                        handleResponse(loadCallback, result.getString("data"));
                    } else {
                        // A null result means the provider gave no answer; otherwise the
                        // provider's own "msg" is passed on.
                        notifyFailure(loadCallback, new FenvezoError(FenvezoError.REQUEST_AD_DATA_FAIL,
                                result == null ? "No answer from the main process." : result.getString("msg")));
                    }
                } catch (Throwable tr) {
                    // Catches everything, including JSON errors and provider exceptions; a null
                    // exception message becomes the text "null".
                    notifyFailure(loadCallback, new FenvezoError(FenvezoError.REQUEST_AD_DATA_FAIL, String.valueOf(tr.getMessage())));
                }
            }
        });
    }
}
