/*
 * A template base whose final methods fix the callback wiring, while subclasses supply the
 * network-specific startup, SDK version and personalization switch.
 */
package com.fenvezo.sdk.bidding.mediation.custom;

import android.content.Context;

import com.fenvezo.sdk.bidding.AdLog;
import com.fenvezo.sdk.bidding.mediation.custom.api.ICustomMediationInitConfig;

/**
 * An adn's SDK initializer. The mediation calls initializeInner once per network; the subclass
 * starts the network's SDK in initializeAdn and reports with callInitSuccess / callInitFailed.
 */
public abstract class CustomMediationInitializer {

    /**
     * Result of an initialization.
     */
    public interface InitCallback {
        void onInitSuccess();

        void onInitFailed(int code, String msg);
    }

    /**
     * Set by initializeInner before initializeAdn runs, so a subclass may report even
     * synchronously from inside initializeAdn. A later initializeInner call replaces it.
     */
    private InitCallback callback;

    /**
     * Adapters log their steps only while the host's init config says debug.
     */
    public static boolean isLogEnabled() {
        return AdLog.isEnabled();
    }

    public final void initializeInner(Context context, ICustomMediationInitConfig config, InitCallback callback) {
        this.callback = callback;
        initializeAdn(context, config);
    }

    public abstract void initializeAdn(Context context, ICustomMediationInitConfig config);

    public abstract String getAdnSdkVersion();

    public abstract void setPersonalRecommendAd(boolean personalRecommendAd);

    /**
     * Reads the field into a local once, and does nothing when no callback is stored yet. Reports
     * made before initializeInner are therefore dropped silently.
     */
    public final void callInitSuccess() {
        InitCallback listener = callback;
        if (listener != null) {
            listener.onInitSuccess();
        }
    }

    public final void callInitFailed(int code, String msg) {
        InitCallback listener = callback;
        if (listener != null) {
            listener.onInitFailed(code, msg);
        }
    }
}
