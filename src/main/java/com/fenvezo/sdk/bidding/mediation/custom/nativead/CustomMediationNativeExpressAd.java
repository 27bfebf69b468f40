/*
 * Base for template-rendered native ads from a third-party network. The subclass renders in
 * render() and returns the finished view from getExpressAdView. It reports render results and user
 * actions through the protected call* methods, which forward to the AdEventListener given to
 * setEventListener. While that listener is null, every call* method does nothing, so events raised
 * then are dropped.
 */
package com.fenvezo.sdk.bidding.mediation.custom.nativead;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Nullable;

import com.fenvezo.sdk.bidding.AdEventListener;

/**
 * 聚合实现类继承此抽象类，实现三方信息流广告模板渲染功能。
 *
 */
public abstract class CustomMediationNativeExpressAd extends BaseMediationNativeAd {
    private AdEventListener eventListener;

    /**
     * 在 eventListener 的生命周期中，有需要回调执行所调用的方法，比如：
     * eventListener.onAdShow();
     */
    protected final void callAdClick() {
        // The field is read once into a local, so the null check and the call use the same
        // listener even if setEventListener runs in between.
        AdEventListener listener = eventListener;
        if (listener != null) {
            listener.onAdClick();
        }
    }

    protected final void callAdClose() {
        AdEventListener listener = eventListener;
        if (listener != null) {
            listener.onAdClose();
        }
    }

    protected final void callAdShow() {
        AdEventListener listener = eventListener;
        if (listener != null) {
            listener.onAdShow();
        }
    }

    protected final void callRenderFailed(int errorCode, String errorMsg) {
        AdEventListener listener = eventListener;
        if (listener != null) {
            listener.onAdError(errorCode, errorMsg);
        }
    }

    protected final void callRenderSuccess() {
        AdEventListener listener = eventListener;
        if (listener != null) {
            listener.onRendSuccess();
        }
    }



    /**
     * 返回模板渲染后的广告视图。
     *
     * @param context 当前 Activity
     */
    @Nullable
    public abstract View getExpressAdView(Activity context);

    /**
     * 开始渲染，渲染结果通过 callRenderSuccess / callRenderFailed 回调
     */
    public abstract void render();


    public void setEventListener(AdEventListener listener) {
        eventListener = listener;
    }

    /**
     * This is fixed to true, while the self-rendered base class fixes it to false, so callers can
     * tell the two kinds apart from a BaseMediationNativeAd.
     */
    @Override
    public final boolean isNativeExpressAd() {
        return true;
    }
}
