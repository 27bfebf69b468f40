package com.fenvezo.sdk.union.api;

import android.view.View;
import android.view.ViewGroup;

import com.fenvezo.sdk.union.ad.RawVideoData2;
import com.fenvezo.sdk.union.listener.AdVideoListener;
import com.fenvezo.sdk.union.listener.FenvezoUnionDownloadListener;
import com.fenvezo.sdk.union.listener.NativeRenderInteractionListener;
import com.fenvezo.sdk.union.nativead.render.NativeVideoView;

import java.util.List;

/**
 * A native ad whose views the app draws itself; the SDK tracks shows and clicks on the views it is given.
 */
public interface INativeRenderAd extends IFenvezoUnionAd {

    String getTitle();

    String getDescription();

    String getIconUrl();

    String getImageUrl();

    String getLogoUrl();

    List<String> getGroupImageUrls();

    int getInteractionType();

    int getMaterialType();

    RawVideoData2 getVideoInfo();

    NativeVideoView getVideoView();

    IComplianceInfo getComplianceInfo();

    void setVideoMute(boolean mute);

    void setNativeAdEventListener(NativeRenderInteractionListener listener);

    void setNativeVideoAdListener(AdVideoListener listener);

    void setDownloadListener(FenvezoUnionDownloadListener listener);

    void registerViewForInteraction(ViewGroup container);

    void registerViewForInteraction(ViewGroup container, List<View> clickViews);

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> downloadTagViews);

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> downloadTagViews, View closeView);
}
