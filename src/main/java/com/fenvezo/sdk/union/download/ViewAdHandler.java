/*
 * Binds the handler to an ad view. render creates the view once and makes the handler its status
 * listener, and the view also serves as the download callback. Window attach, focus and visibility
 * changes register or unregister for download events, so the most recent signal decides whether
 * events flow.
 */
package com.fenvezo.sdk.union.download;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.union.ad.AdInfo;
import com.fenvezo.sdk.union.adview.BaseAdView;
import com.fenvezo.sdk.union.listener.DownloadListener2;
import com.fenvezo.sdk.union.viewstatus.ViewStatusListener;

public abstract class ViewAdHandler<T extends AdInfo> extends DownloadAdHandler<T> implements ViewStatusListener {
    public BaseAdView adView;

    abstract public BaseAdView createView(T adInfo);

    public ViewAdHandler(@NonNull Context ctx) {
        super(ctx);
    }

    @Override
    public void destroyHandler() {
        super.destroyHandler();

        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    /**
     * Does nothing after destroy and builds the view only once. If createView returns null, the
     * next call to render tries again.
     */
    public void render() {
        if (isHandlerDestroyed()) {
            return;
        }

        T adInfo = getAdData();
        if (adView == null) {
            adView = createView(adInfo);
            if (adView != null) {
                adView.setViewStatusChangeListener(this);
            }
        }
    }

    @Override
    public DownloadListener2 getDownloadCallback() {
        // Returns null before render and after destroy; DownloadAdHandler skips a null callback.
        return adView;
    }

    @Override
    public void onAttachToWindow() {
        registerCallback();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus) {
            registerCallback();
        } else {
            unregisterCallback();
        }
    }

    @Override
    public void onDispatchTouchEvent(MotionEvent ev) {
        // ignore
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        // Any visibility other than VISIBLE, whether invisible or gone, unregisters.
        if (visibility == View.VISIBLE) {
            registerCallback();
        } else {
            unregisterCallback();
        }
    }

    @Override
    public void onDetachFromWindow() {
        unregisterCallback();
    }
}
