package com.fenvezo.sdk.union;

import android.content.Context;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.union.api.IBannerAd;
import com.fenvezo.sdk.union.config.FenvezoUnionRequest;
import com.fenvezo.sdk.union.config.SDKInitConfig;
import com.fenvezo.sdk.union.listener.AdLoadListener;
import com.fenvezo.sdk.union.loader.LoaderException;
import com.fenvezo.sdk.union.loader.SingleAdLoader;
import com.fenvezo.sdk.union.nativeexpress.BannerAdImpl;
import com.fenvezo.sdk.union.nativeexpress.NativeExpressAdInfo;

import org.json.JSONObject;

/**
 * Builds one banner ad from the first bid of the response; banners use the express templates.
 */
public class BannerAdLoader extends SingleAdLoader<IBannerAd> {

    public BannerAdLoader(Context context, SDKInitConfig config) {
        super(context, config);
    }

    public void load(FenvezoUnionRequest request, boolean testMode, AdLoadListener<IBannerAd> listener) {
        request.setAdType(FenvezoUnionConstant.AD_TYPE_BANNER);
        loadAd(request, testMode, listener);
    }

    @Override
    public IBannerAd parseAd(@NonNull FenvezoUnionRequest request, String searchId, @NonNull JSONObject bid) throws LoaderException {
        return new BannerAdImpl(context, new NativeExpressAdInfo(context, tag, searchId, bid, config, request));
    }
}
