/*
 * Ad info for self-rendered ads, with one extra flag read from the adm object: whether a touch on
 * a download tag may start a direct download. BaseNativeRenderAd reads it through
 * isDirectDownloadable when binding download tags.
 */
package com.fenvezo.sdk.union.nativerender;

import android.content.Context;

import com.fenvezo.sdk.union.ad.AdInfo;
import com.fenvezo.sdk.union.loader.LoaderException;
import com.fenvezo.sdk.union.config.FenvezoUnionRequest;
import com.fenvezo.sdk.union.config.SDKInitConfig;

import org.json.JSONObject;

public class NativeRenderAdData extends AdInfo {

    /**
     * Stays true when the JSON has no adm object.
     */
    public boolean directDownload = true;

    public NativeRenderAdData(Context context, String tag, String sessionId, JSONObject jsonObject, SDKInitConfig config, FenvezoUnionRequest request) throws LoaderException {
        // Any LoaderException from the base parse reaches the caller; NativeRenderAdLoader catches
        // it and skips that ad.
        super(context, tag, sessionId, jsonObject, config, request);
        try {
            JSONObject adm = jsonObject.optJSONObject("adm");
            if (adm != null) {
                // Only the value 1 enables it, and a missing key defaults to 1; for example 0 or 2
                // gives false.
                directDownload = adm.optInt("direct_download", 1)==1; //不传默认可触屏直接下载;
            }
        } catch (Throwable e) {
            // Any failure while reading adm falls back to allowing direct download.
            directDownload = true;
        }
    }


    public boolean isDirectDownloadable() {
        return directDownload;
    }

}
