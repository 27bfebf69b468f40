/*
 * Base for banner adapters. The mediation calls the final loadInner, which stores the ad config
 * and load callback and then hands control to the subclass's load. Display events are wired
 * separately through setActionCallback. The subclass reports through the call helpers, and each
 * one forwards to its stored callback or does nothing when none is set.
 */
package com.fenvezo.sdk.bidding.mediation.custom.banner;

import android.content.Context;
import android.view.ViewGroup;

import com.fenvezo.sdk.bidding.ActionCallback;
import com.fenvezo.sdk.bidding.BiddingAdBase;
import com.fenvezo.sdk.bidding.LoadCallback;
import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.mediation.custom.api.ICustomMediationAdConfig;

/**
 * 自定义mediation三方广告-横幅广告加载器。
 */
public abstract class CustomMediationBannerLoader extends BiddingAdBase {
    /**
     * Null until loadInner runs; until then getBiddingType reads 0 and isClientBidding is false.
     */
    private ICustomMediationAdConfig adConfig;
    private LoadCallback loadCallback;
    private ActionCallback actionCallback;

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
     * Load results go to loadCallback and display events go to actionCallback. Because the two are
     * set independently, either kind of report is dropped while its callback is unset.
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
     * Example: a config type of 1 makes isClientBidding true, while 0, any other value or a
     * missing config makes it false.
     */
    public final int getBiddingType() {
        return adConfig != null ? adConfig.getBiddingType() : 0;
    }

    public final boolean isClientBidding() {
        return getBiddingType() == 1;
    }

    public abstract void load(Context context, FenvezoAdRequest request, ICustomMediationAdConfig adConfig);

    /**
     * The fields are stored before load is called, so a subclass that reports synchronously inside
     * load, or checks isClientBidding there, sees this request's config and callback.
     */
    public final void loadInner(Context context, FenvezoAdRequest request, ICustomMediationAdConfig adConfig, LoadCallback loadCallback) {
        this.adConfig = adConfig;
        this.loadCallback = loadCallback;
        load(context, request, adConfig);
    }

    /**
     * @return 展示失败时的错误信息，成功时为null
     */
    public abstract String showAd(ViewGroup container);

    public final void setActionCallback(ActionCallback listener) {
        this.actionCallback = listener;
    }
}
