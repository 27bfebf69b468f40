/*
 * Abstract base for splash-ad adapters: the host calls loadInner, which stores the channel config
 * and load callback and then hands off to the subclass's load. The subclass reports the load
 * result through callLoadSuccess or callLoadFailed. It reports later ad events through callAdShow,
 * callAdClick, callAdClose and callAdError, which forward to the ActionCallback given to
 * setActionCallback. Every forwarder drops the event silently when its callback is null. The
 * bidding type is read from the stored config, so it is meaningful only after loadInner has run.
 */
package com.fenvezo.sdk.bidding.mediation.custom.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.fenvezo.sdk.bidding.ActionCallback;
import com.fenvezo.sdk.bidding.BiddingAdBase;
import com.fenvezo.sdk.bidding.LoadCallback;
import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.mediation.custom.api.ICustomMediationAdConfig;

/**
 * 自定义mediation三方广告-开屏广告加载器。
 */
public abstract class CustomMediationSplashLoader extends BiddingAdBase {
    /**
     * Written only by loadInner; while it is still null, getBiddingType returns 0 and
     * isClientBidding is false.
     */
    private ICustomMediationAdConfig adConfig;
    private LoadCallback loadCallback;
    private ActionCallback actionCallback;

    /**
     * 通知广告已点击。
     */
    public void callAdClick() {
        // Events raised before setActionCallback, or after it was given null, are dropped.
        if (this.actionCallback != null) {
            this.actionCallback.callAdClick();
        }
    }

    /**
     * 通知广告关闭。
     */
    public void callAdClose() {
        if (this.actionCallback != null) {
            this.actionCallback.callAdClose();
        }
    }

    /**
     * 通知广告系统错误。
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    public void callAdError(int code, String msg) {
        if (this.actionCallback != null) {
            this.actionCallback.callAdError(code, msg);
        }
    }

    /**
     * 通知广告已显示。
     */
    public void callAdShow() {
        if (this.actionCallback != null) {
            this.actionCallback.callAdShow();
        }
    }

    /**
     * 通知三方广告加载失败。
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    public void callLoadFailed(int code, String msg) {
        // No-op when loadInner has not run yet or was passed a null callback.
        if (this.loadCallback != null)
            this.loadCallback.onLoadFailed(code, msg);
    }

    /**
     * 通知三方广告加载成功。
     */
    public void callLoadSuccess() {
        if (this.loadCallback != null) {
            this.loadCallback.onLoadSuccess();
        }
    }

    /**
     * 获取广告渠道的竞价类型。
     *
     * @return 竞价类型，1-客户端竞价类型；未配置时为0
     */
    public final int getBiddingType() {
        // Example: before loadInner the result is 0, so a subclass that checks isClientBidding too
        // early reports a load without eCPM.
        return this.adConfig != null ? this.adConfig.getBiddingType() : 0;
    }

    /**
     * 返回广告渠道是否客户端竞价。
     *
     * @return true-客户端竞价类型；false-非客户端竞价类型
     */
    public final boolean isClientBidding() {
        // Only the value 1 counts as client bidding; 0 and any other value give false.
        return this.getBiddingType() == 1;
    }

    /**
     * 启动广告加载。调用SDK，发起请求，加载广告。
     *
     * @param context  Context
     * @param request  广告请求参数
     * @param adConfig 广告渠道配置信息
     */
    public abstract void load(Context context, FenvezoAdRequest request, ICustomMediationAdConfig adConfig);

    /**
     * 内部接口-启动广告加载。调用SDK，发起请求，加载广告。
     *
     * @param context      Context
     * @param request      广告请求参数
     * @param adConfig     广告渠道配置信息
     * @param loadCallback 广告加载状态接收器
     */
    public final void loadInner(Context context, FenvezoAdRequest request, ICustomMediationAdConfig adConfig, LoadCallback loadCallback) {
        // Both fields are set before load runs, so a subclass that reports success or failure from
        // inside load already reaches the callback and sees the right bidding type.
        this.adConfig = adConfig;
        this.loadCallback = loadCallback;
        this.load(context, request, adConfig);
    }

    /**
     * 在容器中展示广告。
     *
     * @param container 广告容器
     * @return 展示失败时的错误信息，成功时为null
     */
    public abstract String showAd(ViewGroup container);

    /***
     * 设置广告操作接收器。
     *
     * @param listener 广告操作接收器
     */
    public final void setActionCallback(ActionCallback listener) {
        // May be called at any time and replaces the previous receiver; it is independent of
        // loadInner.
        this.actionCallback = listener;
    }

    /**
     * 通知三方广告加载成功。
     *
     * @param ecpm ecpm
     */
    public void callLoadSuccess(int ecpm) {
        // The eCPM variant of the success notice, used by subclasses when isClientBidding is true.
        if (this.loadCallback != null) {
            this.loadCallback.onLoadSuccess(ecpm);
        }
    }
}
