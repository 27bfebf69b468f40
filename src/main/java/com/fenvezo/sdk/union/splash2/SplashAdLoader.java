/*
 * Loader for splash ads. load marks the request's ad type and hands it to the shared single-ad
 * loading path. parseAd turns a bid JSON object into SplashAdData and wraps it in a SplashAdImpl,
 * whose construction already schedules rendering.
 */
package com.fenvezo.sdk.union.splash2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.union.api.ISplashAd;
import com.fenvezo.sdk.union.config.FenvezoUnionRequest;
import com.fenvezo.sdk.union.config.SDKInitConfig;
import com.fenvezo.sdk.union.listener.AdLoadListener;
import com.fenvezo.sdk.union.loader.LoaderException;
import com.fenvezo.sdk.union.loader.SingleAdLoader;

import org.json.JSONObject;

public class SplashAdLoader extends SingleAdLoader<ISplashAd> {


    public SplashAdLoader(Context context, SDKInitConfig initConfig) {
        super(context, initConfig);
    }

    @Override
    public ISplashAd parseAd(@NonNull FenvezoUnionRequest request, String ecpmRecord, @NonNull JSONObject jsonObject) throws LoaderException {
        // ecpmRecord is passed in the searchId position of the data constructor.
        SplashAdData splashAdData = new SplashAdData(context, tag, ecpmRecord,
                jsonObject, config, request);
        return new SplashAdImpl(context, splashAdData);
    }

    public void load(FenvezoUnionRequest request, boolean loadNow, AdLoadListener<ISplashAd> listener) {
        // The request's ad type is overwritten with 1 before loading, replacing any value it had.
        request.setAdType(1);
        loadAd(request, loadNow, listener);
    }
}
