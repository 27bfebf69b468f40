/*
 * Contract for one loaded native ad: readiness and rendering, views built from a Context, click
 * registration, descriptive metadata, and control of the advertised app's download. Nearly all
 * getters are nullable, so any of these fields may be missing.
 */
package com.obtezo.market.ad.base.api;

import adrequest.AdRequestBuilder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obtezo.market.ad.base.listener.MarketAppDownloadListener;
import com.obtezo.market.ad.base.listener.MarketDownloadTransferListener;
import com.obtezo.market.ad.base.listener.MarketNativeAdActionListener;
import com.obtezo.market.ad.base.listener.MarketNativeRenderAdEventListener;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface INativeAdResponse {
    boolean isReady();

    void render();

    void destroy();

    /**
     * Both view getters may return null, so callers check the result before adding it to a layout.
     */
    @Nullable
    View getVideoView(@NotNull Context context);

    void setNativeAdActionListener(@NotNull MarketNativeAdActionListener nativeAdActionListener);

    @Nullable
    View getExpressView(@NotNull Context context);

    /**
     * The listener's onTransfer receives a flag and a nullable IMarketDownloadHandle for
     * controlling the download.
     */
    void enableDownloadTransfer(@NotNull MarketDownloadTransferListener downloadTransferListener);

    /**
     * Binds the ad to a container and its clickable views; the Activity and View are required,
     * while the clickable list, request builder and event listener may be null.
     */
    void registerNativeClickableView(@NotNull ViewGroup container, @Nullable List<View> clickableViews, @NotNull Activity activity, @NotNull View view, @Nullable AdRequestBuilder adRequestBuilder, @Nullable MarketNativeRenderAdEventListener eventListener);

    @Nullable
    String getAdUniqueId();

    @Nullable
    String getAdSourceId();

    @Nullable
    String getAdId();

    @Nullable
    String getAdCodeId();

    @Nullable
    String getPrivacyAgreement();

    @Nullable
    String getPermissionsUrl();

    @Nullable
    String getTraceId();

    @Nullable
    String getQuery();

    @Nullable
    String getTitle();

    @Nullable
    String getDescription();

    @Nullable
    String getPrice();

    boolean isExpressAd();

    @Nullable
    String getAppName();

    @Nullable
    String getVersionName();

    @Nullable
    String getAuthorName();

    @Nullable
    String getIconUrl();

    @Nullable
    String getImageUrl();

    @Nullable
    List<String> getImageList();

    /**
     * Integer rather than int, so null comes back when the value is absent instead of a default.
     */
    @Nullable
    Integer getInteractionType();

    @Nullable
    Integer getSelfRenderAdMediaType();

    @Nullable
    String getPackageName();

    @Nullable
    Integer getDownloadStatus();

    @Nullable
    Map<String, String> getPermissionsMap();

    /**
     * Nullable counterpart of setAppDownloadListener, which requires a non-null listener.
     */
    @Nullable
    MarketAppDownloadListener getAppDownloadListener();

    void setAppDownloadListener(@NotNull MarketAppDownloadListener marketAppDownloadListener);

    void pauseAppDownload();

    void resumeAppDownload();

    void onCloseBtnClicked();
}
