/*
 * Concrete self-rendered ad built from one parsed NativeRenderAdData. Most getters return fields
 * of that data directly. getComplianceInfo builds an AppComplianceInfo from the app detail data
 * when it is present. getExtraInfo adds the app package name to the track parameters. The
 * constructor makes the video view and hands it the data, so the attach path in BaseNativeRenderAd
 * reuses this view and only initializes and plays it.
 */
package com.fenvezo.sdk.union.nativerender;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvezo.sdk.union.ad.AppComplianceInfo;
import com.fenvezo.sdk.union.ad.RawAppDetailData;
import com.fenvezo.sdk.union.ad.RawVideoData2;
import com.fenvezo.sdk.union.api.IComplianceInfo;
import com.fenvezo.sdk.union.listener.AdVideoListener;
import com.fenvezo.sdk.union.listener.FenvezoUnionDownloadListener;
import com.fenvezo.sdk.union.nativead.render.NativeVideoView;

import java.util.List;
import java.util.Map;

/**
 * NativeRenderAd 是原生自渲染广告
 */
public class NativeRenderAd extends BaseNativeRenderAd   {

    /**
     * Source of every getter and of getAdData, which the base class uses for session id, slot id
     * and direct-download checks.
     */
    public NativeRenderAdData adData;

    public NativeRenderAd(Context context,@NonNull NativeRenderAdData adData) {
        super(context);
        this.adData = adData;
        // Creating the view here with the raw data set means BaseNativeRenderAd finds videoView
        // non-null when the container attaches.
        if (videoView == null) {
            this.videoView = new NativeVideoView(context);
            videoView.setAdRawData(adData);
        }
    }


    @Override
    public NativeRenderAdData getAdData() {
        return adData;
    }

    @Nullable
    @Override
    public IComplianceInfo getComplianceInfo() {
        // Returns null when the data has no app detail; otherwise every compliance field is copied
        // from it.
        RawAppDetailData appDetailData = adData.getAppDetailData();
        if (appDetailData != null) {
            IComplianceInfo info = new AppComplianceInfo(
                    appDetailData.getAppName(),
                    appDetailData.getFileSize(),
                    appDetailData.getVersionName(),
                    appDetailData.getPrivacyUrl(),
                    appDetailData.getPermissionUrl(),
                    appDetailData.getPermissionMap(),
                    appDetailData.getDeveloper(),
                    appDetailData.getIcpNumber(),
                    appDetailData.getLabels());
            return info;
        }
        return null;
    }

    @Override
    public String getDescription() {
        return adData.getAdDescription();
    }


    /**
     * 获取广告额外信息
     *
     * @return Map<String, Object> 额外信息的键值对
     */
    @Override
    public Map<String, Object> getExtraInfo() {
        // The package name goes under key_adx_pkg_name only when it is non-empty; with no app
        // detail or an empty name the track params come back without that key.
        Map<String, Object> extraInfo = getTrackParams();
        if (adData != null && adData.getAppDetailData()!=null) {
            RawAppDetailData appDetailData = adData.getAppDetailData();
            String pkg = appDetailData.getPackageName();
            if (!TextUtils.isEmpty(pkg)) {
                extraInfo.put("key_adx_pkg_name", pkg);
            }
        }
        return extraInfo;
    }

    @Override
    public boolean   isValid() {
        // Validity is taken only from the inherited ad-data check.
        return isAdDataValid();
    }


    @Override
    public List<String> getGroupImageUrls() {

        return adData.getGroupImageUrls();
    }

    @Override
    public String getIconUrl() {
        return adData.getAdIconUrl();
    }

    @Override
    public String getImageUrl() {
        return adData.getAdImageUrl();
    }

    @Override
    public int getInteractionType() {
        return adData.getAdInteractionType();
    }

    @Override
    public String getLogoUrl() {
        return adData.getAdLogoUrl();
    }

    @Override
    public int getMaterialType() {
        return adData.getAdMaterialType();
    }

    @Override
    public double getPrice() {
        return adData.getAdEcpm();
    }

    @Override
    public String getTitle() {
        return adData.getAdTitle();
    }

    @Override
    public RawVideoData2 getVideoInfo() {
        return adData.getVideoInfo();
    }

    @Override
    public NativeVideoView getVideoView() {
        return videoView;
    }

    @Override
    public void setDownloadListener(FenvezoUnionDownloadListener downloadListener) {
        // Stored in the inherited field that destroy sets to null.
        this.downloadListener = downloadListener;
    }

    @Override
    public void setNativeVideoAdListener(AdVideoListener listener) {
        // The video listener goes to the player created in the constructor; with no player it is
        // dropped.
        if (getVideoView() != null) {
            getVideoView().setNativeVideoAdListener(listener);
        }
    }

    @Override
    public void setVideoMute(boolean isMute) {
        // Mute applies only when a player exists; nothing is stored for a player created later.
        if (videoView != null) {
            videoView.setVideoMute(isMute);
        }
    }
}
