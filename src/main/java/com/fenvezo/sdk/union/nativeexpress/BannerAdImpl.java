/*
 * Adapts a banner listener onto the express ad's own listener. Each express callback is forwarded
 * as it is, except render success, which first looks up the express view so the banner listener
 * receives the view with its width and height.
 */
package com.fenvezo.sdk.union.nativeexpress;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.union.api.IBannerAd;
import com.fenvezo.sdk.union.listener.BannerInteractionListener;
import com.fenvezo.sdk.union.listener.NativeExpressInteractionListener;
import com.fenvezo.sdk.union.util.FenvezoError;

/**
 * A banner is an express ad whose render success also hands over the view and its size.
 */
public class BannerAdImpl extends NativeExpressAdImpl implements IBannerAd {

    public BannerAdImpl(Context context, @NonNull NativeExpressAdInfo adData) {
        super(context, adData);
    }

    @Override
    public void setInteractionListener(final BannerInteractionListener listener) {
        // A null listener is passed on as null rather than wrapped, so clearing the banner
        // listener clears the express one too.
        setInteractionListener(listener == null ? null : new NativeExpressInteractionListener() {
            @Override
            public void onRenderSuccess() {
                View view = getExpressAdView();
                // Width and height are the view's current layout size, so they are 0 when there is
                // no view and also when the view has not been laid out yet.
                listener.onRenderSuccess(view, view == null ? 0 : view.getWidth(), view == null ? 0 : view.getHeight());
            }

            @Override
            public void onRenderFail(FenvezoError error) {
                listener.onRenderFail(error);
            }

            @Override
            public void onAdShow() {
                listener.onAdShow();
            }

            @Override
            public void onAdClick() {
                listener.onAdClick();
            }

            @Override
            public void onAdClose() {
                listener.onAdClose();
            }
        });
    }
}
