/*
 * Maps a Baidu NativeResponse onto the mediation layer's self-rendered native ad. The constructor
 * copies text, image and video fields into base-class setters and picks the interaction type: 2
 * when app version, publisher, privacy link and permission link are all non-empty, otherwise 1. It
 * also picks the material type and style, and attaches compliance info to download ads.
 * bindAdToViewForInteraction registers the host's views with Baidu and forwards exposure, click
 * and error events; download state changes go through updateDownloadStatus to the base class's
 * download callbacks. Video ads get an XNativeView, created on first request, which is paused
 * while Baidu's download window is shown.
 */
package com.fenvezo.sdk.bidding.mediation.baidu.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.data.FenvezoAdViewBinder;
import com.fenvezo.sdk.bidding.mediation.MediationAdStatus;
import com.fenvezo.sdk.bidding.mediation.baidu.AppComplianceInfo;
import com.fenvezo.sdk.bidding.mediation.custom.CustomMediationInitializer;
import com.fenvezo.sdk.bidding.mediation.custom.nativead.CustomMediationNativeRenderAd;
import com.fenvezo.sdk.bidding.mediation.nativelize.data.RawVideoData;
import com.baidu.mobads.sdk.api.BiddingListener;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.XNativeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class BaiduNativeRenderAd extends CustomMediationNativeRenderAd {
    /**
     * Log tag used only by printAdInfo.
     */
    public static final String TAG = "FENVEZO_TEST_BaiduNativeRenderAd";

    /**
     * Created by the first getRenderVideoView call for a video ad. While it is null, the
     * download-window pause and resume calls do nothing.
     */
    private XNativeView renderView;
    private Context context;
    private NativeResponse nativeResponse;
    /**
     * Read only when the video view is created, to decide whether the video starts muted.
     */
    private FenvezoAdRequest adRequest;

    /**
     * Set to true on the first progress status between 0 and 100, and never reset in this class.
     */
    private boolean downloading = false;

    public BaiduNativeRenderAd(Context context, NativeResponse nativeResponse, FenvezoAdRequest adRequest) {
        this.context = context;
        this.nativeResponse = nativeResponse;
        this.adRequest = adRequest;
        // 2: app download, 1: other
        setInteractionType(hasCompleteAppInfo() ? 2 : 1);
        // TextUtils.isEmpty is also true for null, so a missing or empty title is never set, and a
        // present one is trimmed.
        if (!TextUtils.isEmpty(nativeResponse.getTitle())) {
            setTitle(nativeResponse.getTitle().trim());
        }
        setDesc(nativeResponse.getDesc());
        setIconUrl(nativeResponse.getIconUrl());
        setSource(nativeResponse.getBrandName());
        setMainImageUrl(nativeResponse.getImageUrl());
        setButtonText(nativeResponse.getActButtonString());
        setDspLogo(nativeResponse.getBaiduLogoUrl());

        // VIDEO maps to material type 2 with only the duration copied, NORMAL maps to 1, and
        // anything else maps to -1 with no material style.
        switch (NativeResponse.MaterialType.parse(nativeResponse.getAdMaterialType())) {
            case VIDEO:
                setMaterialType(2);
                RawVideoData videoData = new RawVideoData();
                videoData.setDuration(nativeResponse.getDuration());
                setVideoInfo(videoData);
                break;

            case NORMAL:
                setMaterialType(1);
                List<String> imgURL = nativeResponse.getMultiPicUrls();
                // A non-empty multi-picture list gives style 3 with null and empty entries
                // removed; for example, ["a", "", null, "b"] becomes ["a", "b"]. Style stays 3
                // even if filtering leaves the list empty.
                if (imgURL != null && !imgURL.isEmpty()) {
                    setMaterialStyle(3);
                    List<String> picList = new ArrayList<>();
                    for (String temp : imgURL) {
                        if (!TextUtils.isEmpty(temp)) {
                            picList.add(temp);
                        }
                    }
                    setGroupImageUrls(picList);
                } else {
                    // The single-image case uses style 2 and adds the main picture's width and
                    // height. The main image URL is set again to the same value set earlier.
                    setMainImageUrl(nativeResponse.getImageUrl());
                    setMaterialStyle(2);
                    setMainImgWidth(nativeResponse.getMainPicWidth());
                    setMainImgHeight(nativeResponse.getMainPicHeight());
                }
                break;

            default:
                setMaterialType(-1);
                break;
        }

        // Pauses the video while Baidu's download window is open and resumes it on close. The
        // permission, privacy and function callbacks are ignored.
        nativeResponse.setAdPrivacyListener(new NativeResponse.AdDownloadWindowListener() {
            @Override
            public void adDownloadWindowShow() {
                if (renderView != null) {
                    renderView.pause();
                }
            }

            @Override
            public void adDownloadWindowClose() {
                if (renderView != null) {
                    renderView.resume();
                }
            }

            @Override
            public void onADPermissionShow() {

            }

            @Override
            public void onADPermissionClose() {

            }

            @Override
            public void onADPrivacyClick() {

            }

            @Override
            public void onADFunctionClick() {

            }
        });

        // Compliance info is attached only to download ads. It is built from the response's brand
        // name, app size, version, publisher, privacy, permission and function links, plus a new
        // empty map.
        if (getInteractionType() == 2) {
            setComplianceInfo(new AppComplianceInfo(
                    nativeResponse.getBrandName(),
                    nativeResponse.getAppSize(),
                    nativeResponse.getAppVersion(),
                    nativeResponse.getPublisher(),
                    nativeResponse.getAppPrivacyLink(),
                    nativeResponse.getAppPermissionLink(),
                    new HashMap<>(),
                    nativeResponse.getAppFunctionLink()
            ));
        }

        // The package name is trimmed and set only when it is present and non-empty.
        if (!TextUtils.isEmpty(nativeResponse.getAppPackage())) {
            setPackageName(nativeResponse.getAppPackage().trim());
        }

        // Runs last, so it logs the fields already set. When logging is on, its getRenderVideoView
        // call creates the XNativeView for video ads during construction.
        printAdInfo();
    }

    @Override
    public void bindAdToViewForInteraction(@Nullable Activity activity, ViewGroup viewGroup, List<View> clickableViews, List<View> creativeViews, FenvezoAdViewBinder adViewBinder) {
        if (nativeResponse == null) {
            return;
        }
        nativeResponse.registerViewForInteraction(viewGroup, clickableViews, creativeViews, new NativeResponse.AdInteractionListener() {
            @Override
            public void onADExposed() {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.baidu", "Native render ad onADExposed.");
                }
                callAdShow();
            }

            @Override
            public void onADExposureFailed(int reason) {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.baidu", "Native render ad onADExposureFailed: code="
                            + reason);
                }
                // An exposure failure becomes an ad error that carries Baidu's code and a fixed
                // message.
                callAdError(reason, "Unknown error.");
            }

            @Override
            public void onAdUnionClick() {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.baidu", "Native render ad onAdUnionClick.");
                }
                callAdClick();
            }

            @Override
            public void onAdClick() {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.baidu", "Native render ad onAdClick.");
                }
                callAdClick();
            }

            // Any Baidu status change re-reads the download status, not just the download
            // progress.
            @Override
            public void onADStatusChanged() {
                updateDownloadStatus();
            }
            // The reward callbacks only log; neither one calls a base-class method.
            @Override
            public void adActReward(int type) {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.baidu", "Native render ad act rwd failed: leftTime="
                            + type);
                }
            }

            @Override
            public void adActRewardSuccess() {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.baidu", "Native render ad act rwd success.");
                }
            }
        });
        // Pushes the current download state once right after registration, so the host sees it
        // without waiting for a status change.
        updateDownloadStatus();
    }

    @Override
    public void bindCreativeView(RelativeLayout parentContainer) {
    }

    @Override
    public MediationAdStatus getAdStatus() {
        MediationAdStatus status = MediationAdStatus.AD_VALID_NOT;
        if (nativeResponse != null && nativeResponse.isReady(context)) {
            status = MediationAdStatus.AD_VALID_YES;
        }
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Native render ad status=" + status);
        }
        return status;
    }

    @Nullable
    @Override
    public synchronized View getRenderVideoView() {
        if (nativeResponse == null) {
            return null;
        }
        if (NativeResponse.MaterialType.VIDEO != NativeResponse.MaterialType.parse(nativeResponse.getAdMaterialType())) {
            return null;
        }
        if (renderView == null) {
            renderView = new XNativeView(context);
            renderView.setNativeItem(nativeResponse);
            renderView.setUseDownloadFrame(false);
            renderView.setVideoMute(!adRequest.isVideoVoiceOn());
        }
        return renderView;
    }

    @Override
    public void lostBidding(long nextPrice, int reason) {
        if (nativeResponse != null) {
            LinkedHashMap<String, Object> result = new LinkedHashMap<>();
            result.put("ecpm", nextPrice);
            nativeResponse.biddingFail(result, new BiddingListener() {
                @Override
                public void onBiddingResult(boolean success, String msg, HashMap<String, Object> biddingResults) {

                }
            });
        }
    }

    @Override
    public void onDestroy() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Native render ad onDestroy.");
        }
        if (nativeResponse != null) {
            nativeResponse = null;
        }
    }


    /**
     * Dumps the response's fields at debug level, but only when mediation logging is enabled.
     */
    public void printAdInfo() {

        if (!CustomMediationInitializer.isLogEnabled()) return;

        if (nativeResponse == null) {
            Log.d(TAG, "mNativeRenderAd is null");
            return;
        }

        Log.d(TAG, "===== NativeRenderAd Info =====");
        Log.d(TAG, "Title: " + nativeResponse.getTitle());
        Log.d(TAG, "Description: " + nativeResponse.getDesc());
        Log.d(TAG, "Icon URL: " + nativeResponse.getIconUrl());
        Log.d(TAG, "Image URL: " + nativeResponse.getImageUrl());
        Log.d(TAG, "Brand Name: " + nativeResponse.getBrandName());
        Log.d(TAG, "Button Text: " + nativeResponse.getActButtonString());
        Log.d(TAG, "Baidu Logo URL: " + nativeResponse.getBaiduLogoUrl());
        Log.d(TAG, "ECPM Level: " + nativeResponse.getECPMLevel());
        Log.d(TAG, "Ad Material Type: " + nativeResponse.getAdMaterialType());
        Log.d(TAG, "parse Ad Material Type: " + NativeResponse.MaterialType.parse(nativeResponse.getAdMaterialType()));
        Log.d(TAG, "Download Status: " + nativeResponse.getDownloadStatus());
        Log.d(TAG, "Main Pic Width: " + nativeResponse.getMainPicWidth());
        Log.d(TAG, "Main Pic Height: " + nativeResponse.getMainPicHeight());
        Log.d(TAG, "Duration: " + nativeResponse.getDuration());
        Log.d(TAG, "Video URL: " + nativeResponse.getVideoUrl());
        Log.d(TAG, "App Package: " + nativeResponse.getAppPackage());
        Log.d(TAG, "App Version: " + nativeResponse.getAppVersion());
        Log.d(TAG, "App Size: " + nativeResponse.getAppSize());
        Log.d(TAG, "Publisher: " + nativeResponse.getPublisher());
        Log.d(TAG, "App Privacy Link: " + nativeResponse.getAppPrivacyLink());
        Log.d(TAG, "App Permission Link: " + nativeResponse.getAppPermissionLink());
        Log.d(TAG, "App Function Link: " + nativeResponse.getAppFunctionLink());

        if (nativeResponse.getMultiPicUrls() != null) {
            Log.d(TAG, "Multi Pic URLs Count: " + nativeResponse.getMultiPicUrls().size());
        }

        if (nativeResponse.isAutoPlay()) {
            Log.d(TAG, "Is Auto Play: true");
        } else {
            Log.d(TAG, "Is Auto Play: false");
        }

        // Calling getRenderVideoView here is not read-only, because it can create the video view.
        Log.d(TAG,"getRenderVideoView: " + getRenderVideoView());
        Log.d(TAG, "============================");
    }


    @Override
    public void winBidding(long lastPrice, long nextPrice) {
        if (nativeResponse != null) {
            LinkedHashMap<String, Object> result = new LinkedHashMap<>();
            result.put("ecpm", nextPrice);
            nativeResponse.biddingSuccess(result, new BiddingListener() {
                @Override
                public void onBiddingResult(boolean success, String msg, HashMap<String, Object> biddingResults) {

                }
            });
        }
    }

    /**
     * Requires all four fields to be non-empty; brand name, app size and package are not checked.
     * The response is used without a null check, so callers must make sure it exists.
     */
    private boolean hasCompleteAppInfo() {
        return !TextUtils.isEmpty(nativeResponse.getAppVersion()) &&
                !TextUtils.isEmpty(nativeResponse.getPublisher()) &&
                !TextUtils.isEmpty(nativeResponse.getAppPrivacyLink()) &&
                !TextUtils.isEmpty(nativeResponse.getAppPermissionLink());
    }

    /**
     * Codes 0 to 100 are progress, so 42 gives callDownloading(42). 101 means complete, 102
     * paused, 103 installed and 104 failed; any other value, such as -1 or 105, gives idle.
     * Non-download ads and destroyed ads report nothing.
     */
    private void updateDownloadStatus() {
        if (nativeResponse == null || !hasCompleteAppInfo()) {
            return;
        }
        int currStatus = nativeResponse.getDownloadStatus();
        if (currStatus >= 0 && currStatus <= 100) {
            callDownloading(currStatus);
            if (!downloading) {
                downloading = true;
            }
        } else if (currStatus == 101) {
            callDownloadComplete();
        } else if (currStatus == 102) {
            callDownloadPaused();
        } else if (currStatus == 103) {
            callInstalled();
        } else if (currStatus == 104) {
            callDownloadFailed();
        } else {
            callDownloadIdle();
        }
    }

}
