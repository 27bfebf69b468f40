/*
 * Besides the app ID and debug flag, wraps an optional Callable from the extra-info map as the
 * OAID provider. It then relays the SDK's init result to the base class through callInitSuccess or
 * callInitFailed. The personal recommendation flag is passed straight to FenvezoUnion.
 */
package com.fenvezo.sdk.bidding.mediation.adroiad;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.bidding.mediation.custom.CustomMediationInitializer;
import com.fenvezo.sdk.bidding.mediation.custom.api.ICustomMediationInitConfig;
import com.fenvezo.sdk.union.FenvezoUnion;
import com.fenvezo.sdk.union.SDKInitListener;
import com.fenvezo.sdk.union.api.OAIDProvider;
import com.fenvezo.sdk.union.config.SDKInitConfig;
import com.fenvezo.sdk.union.util.FenvezoError;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Initializes the FenvezoUnion SDK with the app ID and debug flag taken from the mediation init
 * config.
 */
public class AdroidAdMediationInitializer extends CustomMediationInitializer {

    @Override
    public void initializeAdn(Context context, ICustomMediationInitConfig config) {
        SDKInitConfig.Builder builder = new SDKInitConfig.Builder()
                .setAppId(config.getAdnAppId())
                .setDebug(config.isDebug());
        final Map<String, Object> extraInfoMap = config.getExtraInfoMap();
        if (extraInfoMap != null) {
            // A provider is set only when the map holds a Callable under __fenvezo_oaid_provider;
            // any other type or a missing key leaves the builder without one.
            final Object provider = extraInfoMap.get("__fenvezo_oaid_provider");
            if (provider instanceof Callable) {
                builder.setOAIDProvider(new OAIDProvider() {
                    @Override
                    public String getOAID() {
                        // The Callable runs on every getOAID call. A non-String result, such as an
                        // Integer, or any Throwable gives an empty string instead of an exception.
                        try {
                            Object result = ((Callable<?>) provider).call();
                            if (result instanceof String) {
                                return (String)result;
                            }
                        } catch (Throwable e) {
                            // Ignore
                        }
                        return "";
                    }
                });
            }
        }
        FenvezoUnion.initialize(context, builder.build(), new SDKInitListener() {
            @Override
            public void onInitFailed(@NonNull FenvezoError error) {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.w("mediation.fenvezo", "SDK init failed: code=" + (error == null ? "-1" : error.getCode()) + ", msg=" + (error == null ? "unknown" : error.getMessage()));
                }
                // A null error is reported to the base class as code -1 with the message
                // "unknown".
                callInitFailed(error == null ? -1 : error.getCode(), error == null ? "unknown" : error.getMessage());
            }

            @Override
            public void onInitSuccess() {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.fenvezo", "SDK init success.");
                }
                callInitSuccess();
            }
        });
    }

    @Override
    public void setPersonalRecommendAd(boolean personalRecommendAd) {
        FenvezoUnion.setPersonalRecommend(personalRecommendAd);
    }

    @Override
    public String getAdnSdkVersion() {
        return "";
    }

}
