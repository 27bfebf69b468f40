/*
 * Base for rewarded video loaders of a third-party network. loadInner stores the config and the
 * LoadCallback before calling the subclass's load. The subclass reports the outcome with
 * callLoadSuccess, with or without a bidding price, or with callLoadFailed. The class is itself an
 * InterstitialCallback: the subclass calls its own call* methods for show, click, close, error,
 * video cached, video complete and reward, and each one forwards to the callback given to
 * setActionCallback. Every forward is skipped while its target is null, so events raised before
 * setActionCallback are dropped.
 */
package com.fenvezo.sdk.bidding.mediation.custom.reward;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.bidding.BaseLoadCallback;
import com.fenvezo.sdk.bidding.BiddingAdBase;
import com.fenvezo.sdk.bidding.InterstitialCallback;
import com.fenvezo.sdk.bidding.LoadCallback;
import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.mediation.custom.api.ICustomMediationAdConfig;

public abstract class CustomMediationRewardVideoLoader extends BiddingAdBase implements InterstitialCallback {
    private LoadCallback loadListener;
    private InterstitialCallback actionCallback;

    private ICustomMediationAdConfig adConfig;

    public final int getBiddingType() {
        if (adConfig != null) {
            return adConfig.getBiddingType();
        }
        // With no config the bidding type is 0, so isClientBidding returns false.
        return 0;
    }

    public final boolean isClientBidding() {
        return getBiddingType() == 1;
    }

    public final void loadInner(Context context, FenvezoAdRequest adRequest, ICustomMediationAdConfig customMediationAdConfig, LoadCallback loadCallback) {
        // The config and callback are stored before load, so a result reported synchronously
        // inside load reaches the callback, and getBiddingType sees the config.
        this.adConfig = customMediationAdConfig;
        this.loadListener = loadCallback;
        this.load(context, adRequest, customMediationAdConfig);
    }

    /**
     * 检查视频是否可用
     */
    public abstract boolean isVideoOk();

    public final void setActionCallback(InterstitialCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    /**
     * This passes no price; the overload below gives a bidding price to the same listener.
     */
    public void callLoadSuccess() {
        BaseLoadCallback listener = this.loadListener;
        if (listener != null) {
            listener.onLoadSuccess();
        }

    }

    public void callLoadSuccess(int biddingPrice) {
        LoadCallback listener = this.loadListener;
        if (listener != null) {
            listener.onLoadSuccess(biddingPrice);
        }

    }

    /**
     * 广告加载失败时回调此方法
     *
     * @param errorCode 三方插件请求出错码
     * @param errorMsg  三方插件请求错误信息
     */
    public void callLoadFailed(int errorCode, String errorMsg) {
        BaseLoadCallback listener = this.loadListener;
        if (listener != null) {
            listener.onLoadFailed(errorCode, errorMsg);
        }
    }

    /**
     * Because this class is itself an InterstitialCallback, each override here forwards to
     * actionCallback. That callback must be a different object: if this loader were passed to
     * setActionCallback, every call would call itself until the stack overflows.
     */
    @Override
    public void callAdError(int errorCode, String errorMsg) {
        InterstitialCallback listener = this.actionCallback;
        if (listener != null) {
            listener.callAdError(errorCode, errorMsg);
        }
    }

    @Override
    public void callAdShow() {
        InterstitialCallback listener = this.actionCallback;
        if (listener != null) {
            listener.callAdShow();
        }
    }

    @Override
    public void callVideoCached() {
        InterstitialCallback listener = this.actionCallback;
        if (listener != null) {
            listener.callVideoCached();
        }
    }

    @Override
    public void callVideoComplete() {
        InterstitialCallback listener = this.actionCallback;
        if (listener != null) {
            listener.callVideoComplete();
        }
    }

    @Override
    public void callAdReward() {
        InterstitialCallback listener = this.actionCallback;
        if (listener != null) {
            listener.callAdReward();
        }
    }

    @Override
    public void callAdClose() {
        InterstitialCallback listener = this.actionCallback;
        if (listener != null) {
            listener.callAdClose();
        }
    }

    @Override
    public void callAdClick() {
        InterstitialCallback listener = this.actionCallback;
        if (listener != null) {
            listener.callAdClick();
        }
    }

    /**
     * SDK 请求广告
     *
     * @param context    上下文
     * @param adRequest  广告请求
     * @param adConfig   聚合广告配置源
     */
    public abstract void load(Context context, FenvezoAdRequest adRequest, ICustomMediationAdConfig adConfig);

    /**
     * 展示激励视频广告
     *
     * @param activity 当前 Activity
     */
    public abstract String showRewardVideo(@NonNull Activity activity);
}
