/*
 * Copies the fields of an INativeRenderAd into a CustomMediationNativeRenderAd and bridges the
 * ad's events into the mediation layer. The constructor sets title, logo, description, icon and
 * image URLs, interaction type, compliance info, and a material type and style pair. It then
 * registers a download listener and an interaction listener that forward to the base class's call*
 * methods, and logs the ad's fields. bindAdToViewForInteraction registers the container with the
 * wrapped ad. getRenderVideoView fetches and caches the video view, returning it only for material
 * type 2. Bidding outcomes go to the ad's win and loss notifications. onDestroy clears the ad
 * reference, so later bind and video view calls return early.
 */
package com.fenvezo.sdk.bidding.mediation.adroiad.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.fenvezo.sdk.bidding.data.FenvezoAdViewBinder;
import com.fenvezo.sdk.bidding.mediation.adroiad.FenvezoComplianceInfo;
import com.fenvezo.sdk.bidding.mediation.custom.CustomMediationInitializer;
import com.fenvezo.sdk.bidding.mediation.custom.nativead.CustomMediationNativeRenderAd;
import com.fenvezo.sdk.union.api.IComplianceInfo;
import com.fenvezo.sdk.union.api.INativeRenderAd;
import com.fenvezo.sdk.union.listener.FenvezoUnionDownloadListener;
import com.fenvezo.sdk.union.listener.NativeRenderInteractionListener;
import com.fenvezo.sdk.union.nativead.render.NativeVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FenvezoNativeRenderAd extends CustomMediationNativeRenderAd {

    /**
     * Held from construction until onDestroy; the bind method, the video accessor and printAdInfo
     * null-check it first.
     */
    private INativeRenderAd renderAd;
    /**
     * Fetched once from the ad and cached, either when views are bound or on the first video view
     * request.
     */
    private NativeVideoView videoView;

    public FenvezoNativeRenderAd(Context context, INativeRenderAd ad) {
        this.renderAd = ad;
        // Only 2 is kept as is; any other value collapses to 1. For example, 0 or 5 both become 1.
        setInteractionType(ad.getInteractionType() == 2 ? 2 : 1);
        // Trimming only happens for a non-empty title; a null or empty title leaves the base title
        // unset.
        if (!TextUtils.isEmpty(ad.getTitle())) {
            setTitle(ad.getTitle().trim());
        }
        setDspLogo(ad.getLogoUrl());
        setDesc(ad.getDescription());
        setIconUrl(ad.getIconUrl());
        setMainImageUrl(ad.getImageUrl());
        // This tests the normalized type set just above, so it is true only when the ad itself
        // reported 2.
        if (getInteractionType() == 2) {
            // 应用广告，需要设置合规信息
            IComplianceInfo complianceInfo = ad.getComplianceInfo();
            if (complianceInfo != null) {
                // An empty map is passed as the sixth-from-last argument, and the permissions map
                // is passed as its toString text; getPermissionsMap must not return null here.
                setComplianceInfo(new FenvezoComplianceInfo(complianceInfo.getAppName(),
                        complianceInfo.getApkSize(),
                        complianceInfo.getVersionName(),
                        complianceInfo.getDeveloper(),
                        complianceInfo.getPrivacyUrl(),
                        complianceInfo.getPermissionUrl(),
                        new HashMap<>(),
                        complianceInfo.getPermissionsMap().toString()));
            }
        }
        // Mapping: type 1 with a non-empty group list gives style 3, type 1 without one gives
        // style 2, type 2 gives style -1, and any other type gives type -1 with style -1.
        switch (ad.getMaterialType()) {
            case 1:
                setMaterialType(1);
                List<String> groupImageUrls = ad.getGroupImageUrls();
                if (groupImageUrls != null && !groupImageUrls.isEmpty()) {
                    setMaterialStyle(3);
                    // Null and empty URLs are dropped. A list such as [null, ""] therefore yields
                    // an empty copy while the style stays 3.
                    List<String> urlsCopy = new ArrayList<>();
                    for (String url : groupImageUrls) {
                        if (!TextUtils.isEmpty(url)) {
                            urlsCopy.add(url);
                        }
                    }
                    setGroupImageUrls(urlsCopy);
                } else {
                    // This repeats the main image set before the switch, so style 2 carries the
                    // single image URL.
                    setMainImageUrl(ad.getImageUrl());
                    setMaterialStyle(2);
                }
                break;
            case 2:
                setMaterialType(2);
                setMaterialStyle(-1);
                break;
            default:
            setMaterialType(-1);
            setMaterialStyle(-1);
        }
        // Each download state maps to one base-class call; onWaiting is ignored and the int
        // arguments of the failure and pause callbacks are dropped.
        renderAd.setDownloadListener(new FenvezoUnionDownloadListener() {
            @Override
            public void onProgressUpdate(int progress) {
                callDownloading(progress);
            }

            @Override
            public void onWaiting(int i) {

            }

            @Override
            public void onDownloadFailed(int type) {
                callDownloadFailed();
            }

            @Override
            public void onDownloadFinished() {
                callDownloadComplete();
            }

            @Override
            public void onDownloadPaused(int type) {
                callDownloadPaused();
            }

            @Override
            public void onIdle() {
                callDownloadIdle();
            }

            @Override
            public void onInstalled() {
                callInstalled();
            }
        });
        // Click, close and show are forwarded; the string passed to onAdClose is not used.
        renderAd.setNativeAdEventListener(new NativeRenderInteractionListener() {
            @Override
            public void onAdClick() {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.fenvezo", "Native render ad onAdClick.");
                }
                callAdClick();
            }

            @Override
            public void onAdClose(String s) {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.fenvezo", "Native render ad onAdClose.");
                }
                callAdClose();
            }

            @Override
            public void onAdShow() {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.fenvezo", "Native render ad onAdShow.");
                }
                callAdShow();
            }
        });
        // This runs last, after all fields are set. Because it calls getRenderVideoView, a video
        // ad's view is fetched and cached during construction when logging is enabled.
        printAdInfo();
    }

    /**
     * The creative layout is not used by this adapter.
     */
    @Override
    public void bindCreativeView(RelativeLayout creativeLayout) {
        
    }
    
    @Override
    public void bindAdToViewForInteraction(@Nullable Activity activity, final ViewGroup containerView,
            final List<View> clickableViews, final List<View> creativeViews, FenvezoAdViewBinder viewBinder) {
        // After onDestroy there is no ad to bind, so nothing is registered.
        if (renderAd == null) {
            return;
        }
        // The video view is fetched here whatever the material type; getRenderVideoView does the
        // material-type filtering.
        if (videoView == null) {
            videoView = renderAd.getVideoView();
        }
        // Only FrameLayout containers are registered with the ad; other container types get no
        // registration. The clickable and creative view lists and the view binder are not used.
        if (containerView instanceof FrameLayout) {
            renderAd.registerViewForInteraction(containerView);
        }
    }

    @Nullable
    @Override
    public synchronized View getRenderVideoView() {
        // Non-video material, or a destroyed ad, yields null even if a video view was cached
        // earlier.
        if (renderAd == null || renderAd.getMaterialType() != 2) {
            return null;
        }
        // Synchronization on this instance keeps concurrent callers of this method from fetching
        // the view twice.
        if (videoView == null && renderAd != null) {
            videoView = renderAd.getVideoView();
        }
        return videoView;
    }

    @Override
    public void lostBidding(long lossPrice, int reason) {
        // The loss price and reason are forwarded unchanged.
        renderAd.sendLossNotification(lossPrice, reason);
    }

    @Override
    public void onDestroy() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.fenvezo", "Native render ad onDestroy.");
        }
        if (renderAd != null) {
            // Only the ad reference is cleared; the cached videoView is kept.
            renderAd = null;
        }
    }

    @Override
    public void winBidding(long winPrice, long lossPrice) {
        // Only the winning price is reported; the second argument is not passed on.
        renderAd.sendWinNotification(winPrice);
    }

    public void printAdInfo() {
        // When logging is off, this returns before touching any getter on the ad.
        if (!CustomMediationInitializer.isLogEnabled()) {
            return;
        }
        if (renderAd == null) {
            Log.i("mediation.fenvezo", "Ad is null.");
            return;
        }

        // 打印 renderAd 所有信息
        // 基础信息
        Log.d("mediation.fenvezo", "Title: " + renderAd.getTitle());
        Log.d("mediation.fenvezo", "Description: " + renderAd.getDescription());
        Log.d("mediation.fenvezo", "Logo URL: " + renderAd.getLogoUrl());
        Log.d("mediation.fenvezo", "Image URL: " + renderAd.getImageUrl());
        // 内容类型
        Log.d("mediation.fenvezo", "Material Type: " + renderAd.getMaterialType());
        Log.d("mediation.fenvezo", "Interaction Type: " + renderAd.getInteractionType());
        // 广告合规信息（获取对象）
        if (renderAd.getComplianceInfo() != null) {
            Log.d("mediation.fenvezo", "Has Compliance Info: true");
            // Each field re-reads getComplianceInfo, so these lines assume it keeps returning a
            // non-null object.
            Log.d("mediation.fenvezo", "App Name: " + renderAd.getComplianceInfo().getAppName());
            Log.d("mediation.fenvezo", "Apk Size: " + renderAd.getComplianceInfo().getApkSize());
            Log.d("mediation.fenvezo", "Version Name: " + renderAd.getComplianceInfo().getVersionName());
            Log.d("mediation.fenvezo", "Developer: " + renderAd.getComplianceInfo().getDeveloper());
            Log.d("mediation.fenvezo", "Privacy URL: " + renderAd.getComplianceInfo().getPrivacyUrl());
            Log.d("mediation.fenvezo", "Permission URL: " + renderAd.getComplianceInfo().getPermissionUrl());

        } else {
            Log.d("mediation.fenvezo", "Has Compliance Info: false");
        }
        // 视频广告
        Log.d("mediation.fenvezo", "getRenderVideoView: " + getRenderVideoView());
    }
}
