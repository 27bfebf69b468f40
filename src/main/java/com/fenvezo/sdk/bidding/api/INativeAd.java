/*
 * A native ad for the host, with two paths chosen by isExpressAd. Express ads are rendered with
 * render, get their listener through setExpressAdInteractionListener, and return their view from
 * getExpressAdView. Self-rendered ads expose the title, description, image urls, button text and
 * compliance info, which the host binds through registerViewForInteraction. Download ads add a
 * download listener and transfer hooks on top of either path.
 */
package com.fenvezo.sdk.bidding.api;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.fenvezo.sdk.bidding.AdEventListener;
import com.fenvezo.sdk.bidding.data.FenvezoAdViewBinder;
import com.fenvezo.sdk.bidding.listener.DownloadTransferListener;
import com.fenvezo.sdk.bidding.listener.FenvezoDownloadListener;
import com.fenvezo.sdk.bidding.listener.NativeRenderAdEventListener;

import java.util.List;
import java.util.Map;

/**
 * A native ad: either a template (express) ad that renders its own view, or a self-rendered ad
 * whose material the host binds to its own views.
 */
public interface INativeAd {
    boolean isValid();

    boolean isExpressAd();

    Map<String, Object> getExtraInfo();

    /**
     * Express ads: the rendered view (after render()). Null for self-rendered ads.
     */
    @Nullable
    View getExpressAdView(Activity activity);

    void render();

    void setExpressAdInteractionListener(AdEventListener listener);

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getMainImageUrl();

    /**
     * The several images of multi-image material; this may be null, as SdkAd returns null before
     * its ad is loaded.
     */
    List<String> getGroupImageUrls();

    String getButtonText();

    String getPackageName();

    /**
     * 1 browse, 2 download, 3 deep link.
     */
    int getInteractionType();

    /**
     * 1 image, 2 video.
     */
    int getMaterialType();

    @Nullable
    IComplianceInfo getComplianceInfo();

    @Nullable
    View getRenderVideoView();

    /**
     * The host passes its own container and the views inside it. Events on the registered views
     * reach the given listener; the view binder may be null.
     */
    void registerViewForInteraction(Activity activity, ViewGroup container, List<View> clickableViews,
                                    List<View> creativeViews, @Nullable FenvezoAdViewBinder viewBinder,
                                    NativeRenderAdEventListener listener);

    void setDownloadListener(FenvezoDownloadListener listener);

    void enableDownloadTransfer(DownloadTransferListener listener);

    void destroy();
}
