package com.fenvezo.sdk.union;

import android.content.Context;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.union.api.IInterstitialAd;
import com.fenvezo.sdk.union.config.FenvezoUnionRequest;
import com.fenvezo.sdk.union.config.SDKInitConfig;
import com.fenvezo.sdk.union.interstitial.InterstitialAdImpl;
import com.fenvezo.sdk.union.listener.AdLoadListener;
import com.fenvezo.sdk.union.loader.LoaderException;
import com.fenvezo.sdk.union.loader.SingleAdLoader;
import com.fenvezo.sdk.union.model.AdData;

import org.json.JSONObject;

/**
 * Builds one interstitial ad from the first bid of the response.
 */
public class InterstitialAdLoader extends SingleAdLoader<IInterstitialAd> {

    public InterstitialAdLoader(Context context, SDKInitConfig config) {
        super(context, config);
    }

    public void load(FenvezoUnionRequest request, boolean testMode, AdLoadListener<IInterstitialAd> listener) {
        request.setAdType(FenvezoUnionConstant.AD_TYPE_INTERSTITIAL);
        loadAd(request, testMode, listener);
    }

    @Override
    public IInterstitialAd parseAd(@NonNull FenvezoUnionRequest request, String searchId, @NonNull JSONObject bid) throws LoaderException {
        return new InterstitialAdImpl(context, new AdData(context, tag, searchId, bid, config, request));
    }
}
