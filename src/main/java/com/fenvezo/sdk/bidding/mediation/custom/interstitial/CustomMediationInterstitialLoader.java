/*
 * Base for interstitial adapters, wired like the banner loader but shown in an Activity. The final
 * loadInner records the config and load callback, then calls the subclass's load.
 * setActionCallback attaches a callback that receives both display events and the video playback
 * events. Every call helper forwards to the matching callback, or drops the report silently when
 * that callback is still null.
 */
package com.fenvezo.sdk.bidding.mediation.custom.interstitial;

import android.content.Context;
import android.app.Activity;

import com.fenvezo.sdk.bidding.InterstitialActionCallback;
import com.fenvezo.sdk.bidding.BiddingAdBase;
import com.fenvezo.sdk.bidding.LoadCallback;
import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.mediation.custom.api.ICustomMediationAdConfig;

/**
 * 自定义mediation三方广告-插屏广告加载器。
 */
public abstract class CustomMediationInterstitialLoader extends BiddingAdBase {
    /**
     * Null until loadInner runs, which makes getBiddingType return 0 in the meantime.
     */
    private ICustomMediationAdConfig adConfig;
    private LoadCallback loadCallback;
    /**
     * Set only through setActionCallback, independently of loadInner, so display and video reports
     * made before it is attached are lost.
     */
    private InterstitialActionCallback actionCallback;

    public void callAdClick() {
        if (actionCallback != null) {
            actionCallback.callAdClick();
        }
    }

    public void callAdClose() {
        if (actionCallback != null) {
            actionCallback.callAdClose();
        }
    }

    public void callAdError(int code, String msg) {
        if (actionCallback != null) {
            actionCallback.callAdError(code, msg);
        }
    }

    public void callAdShow() {
        if (actionCallback != null) {
            actionCallback.callAdShow();
        }
    }

    /**
     * The video helpers below pass their events to the same action callback as show, click and
     * close, so one listener sees the whole playback. Code, message, position and duration are
     * forwarded unchanged.
     */
    public void callVideoLoad() {
        if (actionCallback != null) {
            actionCallback.callVideoLoad();
        }
    }

    public void callVideoAdStartPlay() {
        if (actionCallback != null) {
            actionCallback.callVideoAdStartPlay();
        }
    }

    public void callProgressUpdate(long position, long duration) {
        if (actionCallback != null) {
            actionCallback.callProgressUpdate(position, duration);
        }
    }

    public void callVideoAdComplete() {
        if (actionCallback != null) {
            actionCallback.callVideoAdComplete();
        }
    }

    public void callVideoError(int code, String msg) {
        if (actionCallback != null) {
            actionCallback.callVideoError(code, msg);
        }
    }

    /**
     * Load outcomes use loadCallback, which loadInner sets, while everything above uses the action
     * callback.
     */
    public void callLoadFailed(int code, String msg) {
        if (loadCallback != null) {
            loadCallback.onLoadFailed(code, msg);
        }
    }

    public void callLoadSuccess() {
        if (loadCallback != null) {
            loadCallback.onLoadSuccess();
        }
    }

    /**
     * Client-bidding form of load success, with the network's price.
     */
    public void callLoadSuccess(int ecpm) {
        if (loadCallback != null) {
            loadCallback.onLoadSuccess(ecpm);
        }
    }

    /**
     * Example: a config with bidding type 1 gives isClientBidding true; 0, any other value, or no
     * config yet gives false.
     */
    public final int getBiddingType() {
        return adConfig != null ? adConfig.getBiddingType() : 0;
    }

    public final boolean isClientBidding() {
        return getBiddingType() == 1;
    }

    public abstract void load(Context context, FenvezoAdRequest request, ICustomMediationAdConfig adConfig);

    /**
     * Storing the config and callback before calling load lets the subclass report success or
     * failure synchronously from inside load without losing the result.
     */
    public final void loadInner(Context context, FenvezoAdRequest request, ICustomMediationAdConfig adConfig, LoadCallback loadCallback) {
        this.adConfig = adConfig;
        this.loadCallback = loadCallback;
        load(context, request, adConfig);
    }

    /**
     * @return 展示失败时的错误信息，成功时为null
     */
    public abstract String showAd(Activity activity);

    public final void setActionCallback(InterstitialActionCallback listener) {
        this.actionCallback = listener;
    }
}
