/*
 * Splash-specific ad data type that adds no fields or behavior. Its constructor forwards the bid
 * response, config and request to AdInfo and lets any LoaderException from it reach the caller.
 */
package com.fenvezo.sdk.union.splash2;

import android.content.Context;

import com.fenvezo.sdk.union.ad.AdInfo;
import com.fenvezo.sdk.union.loader.LoaderException;
import com.fenvezo.sdk.union.config.FenvezoUnionRequest;
import com.fenvezo.sdk.union.config.SDKInitConfig;

import org.json.JSONObject;

public class SplashAdData extends AdInfo {

    public SplashAdData(Context context, String sdkTag, String searchId, JSONObject bidResponse, SDKInitConfig config, FenvezoUnionRequest request) throws LoaderException {
        super(context, sdkTag, searchId, bidResponse, config, request);
    }
}
