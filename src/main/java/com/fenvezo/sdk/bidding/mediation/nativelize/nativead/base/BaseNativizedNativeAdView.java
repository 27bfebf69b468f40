/*
 * Template base for self-rendered native ad views. render first lets a subclass prepare
 * asynchronously, then builds the child views, fills them, and registers them with the ad for
 * clicks and direct downloads. The view also serves as the ad's download listener, so subclasses
 * turn download callbacks into UI state.
 */
package com.fenvezo.sdk.bidding.mediation.nativelize.nativead.base;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.bidding.data.FenvezoAdViewBinder;
import com.fenvezo.sdk.bidding.listener.FenvezoDownloadListener;
import com.fenvezo.sdk.bidding.mediation.custom.nativead.CustomMediationNativeRenderAd;
import com.fenvezo.sdk.bidding.mediation.widget.NativeSelfRenderAdContainer;

import java.util.List;

public abstract class BaseNativizedNativeAdView extends NativeSelfRenderAdContainer implements FenvezoDownloadListener {
    public BaseNativizedNativeAdView(@NonNull Context context) {
        super(context);
    }

    protected abstract void createAdView(CustomMediationNativeRenderAd ad);

    /**
     * A view that already has children reports completion at once, so a second render neither
     * duplicates children nor registers again.
     */
    public void render(CustomMediationNativeRenderAd ad, RenderCallback callback) {
        if (getChildCount() > 0) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        // createAdView and bindAd run only inside this callback, so subclasses can finish loading,
        // such as fetching an image, before any views exist.
        doRenderImpl(ad, new RenderCallback() {
            @Override
            public void onComplete() {
                createAdView(ad);
                bindAd(ad);
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    protected abstract void doRenderImpl(CustomMediationNativeRenderAd ad, RenderCallback callback);

    /**
     * Views are filled first, then this view becomes the download listener, then the clickable
     * lists are registered; those lists read fields set in createAdView, so this must follow it.
     */
    private void bindAd(CustomMediationNativeRenderAd ad) {
        updateAdView(ad);
        ad.setDownloadListener(this);
        FenvezoAdViewBinder binder = new FenvezoAdViewBinder.Builder(getId())
                .build();
        ad.registerNativeClickableView(null, this,
                getClickableViewList(), getDirectDownloadViewList(), binder);
    }

    protected abstract void updateAdView(CustomMediationNativeRenderAd ad);
    protected abstract List<View> getClickableViewList();
    protected abstract List<View> getDirectDownloadViewList();

    public interface RenderCallback {
        void onComplete();
    }
}
