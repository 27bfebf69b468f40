/*
 * Builds interstitial ad data from a bid's JSON. The AdInfo constructor reads the common fields
 * and may throw LoaderException, and only then is the close-button position read from the bid's
 * adm object.
 */
package com.fenvezo.sdk.union.model;

import android.content.Context;

import com.fenvezo.sdk.union.ad.AdInfo;
import com.fenvezo.sdk.union.config.FenvezoUnionRequest;
import com.fenvezo.sdk.union.config.SDKInitConfig;
import com.fenvezo.sdk.union.loader.LoaderException;

import org.json.JSONObject;

/**
 * Interstitial ad data: the common ad fields plus where the template puts its close button.
 */
public class AdData extends AdInfo {

    private int closePos;

    public AdData(Context context, String tag, String searchId, JSONObject bid, SDKInitConfig config, FenvezoUnionRequest request) throws LoaderException {
        super(context, tag, searchId, bid, config, request);
        // A missing or non-object adm gives null here, and a negative close_pos is raised to 0
        // below.
        JSONObject adm = bid.optJSONObject("adm");
        // 0 when the server names no position; the templates take it modulo their position table.
        closePos = adm != null ? Math.max(0, adm.optInt("close_pos", 0)) : 0;
    }

    public int getClosePos() {
        return closePos;
    }
}
