/*
 * Wraps a single TTFeedAd from the openadsdk as a CustomMediationNativeRenderAd whose creative is
 * drawn by the app's own layout. The constructor copies title, description, icon, source and
 * button text, maps the SDK's interaction type and image mode onto the base class's codes, builds
 * video or image data, and adds compliance info and a package name when present.
 * bindAdToViewForInteraction then registers the app's views with the SDK, with this object as the
 * click and show listener, and adds download-progress forwarding for one interaction type. Click,
 * show, download and destroy events are forwarded to base-class call methods, and onDestroy nulls
 * feedAd so later lookups return null or AD_VALID_NOT.
 */
package com.fenvezo.sdk.bidding.mediation.pangle.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.fenvezo.sdk.bidding.data.FenvezoAdViewBinder;
import com.fenvezo.sdk.bidding.mediation.MediationAdStatus;
import com.fenvezo.sdk.bidding.mediation.custom.CustomMediationInitializer;
import com.fenvezo.sdk.bidding.mediation.custom.nativead.CustomMediationNativeRenderAd;
import com.fenvezo.sdk.bidding.mediation.nativelize.data.RawVideoData;
import com.fenvezo.sdk.bidding.mediation.pangle.PangleComplianceInfo;
import com.bytedance.sdk.openadsdk.ComplianceInfo;
import com.bytedance.sdk.openadsdk.TTAdInteractionListener;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements AdInteractionListener so registerViewForInteraction can report clicks and impressions
 * straight to this object.
 */
public class PangleNativeRenderAd extends CustomMediationNativeRenderAd implements TTNativeAd.AdInteractionListener {

    public static final String TAG = "FENVEZO_TEST_PangleNativeRenderAd";
    /**
     * Set once in the constructor and cleared by onDestroy; every method null-checks it before
     * use.
     */
    private TTFeedAd feedAd;

    public PangleNativeRenderAd(TTFeedAd ad) {
        feedAd = ad;
        // Handles the SDK's generic ad events; only type 100 is acted on, and for it the handler
        // writes convert_result back into the SDK's map, true only when a download-transfer
        // listener is present to take the event.
        feedAd.setAdInteractionListener(new TTAdInteractionListener() {

            @Override
            public void onAdEvent(int type, Map data) {
                if (type == 100) {
                    // Only an is_button value that is a Boolean is forwarded; a missing or
                    // other-typed value sets convert_result to false and leaves the transfer
                    // listener uncalled.
                    if (data.get("is_button") instanceof Boolean) {
                        boolean isButton = (Boolean) data.get("is_button");
                        data.put("convert_result", mDownloadTransferListener != null);
                        if (mDownloadTransferListener != null) {
                            mDownloadTransferListener.onTransfer(isButton, null);
                        }
                    } else {
                        data.put("convert_result", false);
                    }
                }
            }
        });
        setTitle(ad.getTitle());
        setDesc(ad.getDescription());
        if (ad.getIcon() != null) {
            setIconUrl(ad.getIcon().getImageUrl());
        }
        setSource(ad.getSource());
        setButtonText(ad.getButtonText());

        // Maps the SDK interaction type to the base class's code: 2 and 3 become 1, 4 becomes 2, 5
        // becomes 3, and anything else, for example 1, becomes 0.
        int interactionType = ad.getInteractionType();
        switch (interactionType) {
            case 2:
            case 3:
                setInteractionType(1);
                break;
            case 4:
                setInteractionType(2);
                break;
            case 5:
                setInteractionType(3);
                break;
            default:
                setInteractionType(0);
                break;
        }

        // Image mode picks material type and style; each branch reads only the fields its mode
        // needs.
        int imageMode = ad.getImageMode();

        switch (imageMode) {
            // These modes get material type 2 and a RawVideoData with the duration and, if
            // present, the cover image URL.
            case 5:
            case 15:
            case 166:
                setMaterialType(2);
                RawVideoData videoData = new RawVideoData();
                // The int cast truncates the duration toward zero, so 12.9 becomes 12.
                videoData.setDuration((int) ad.getVideoDuration());
                if (ad.getVideoCoverImage() != null) {
                    videoData.setCoverUrl(ad.getVideoCoverImage().getImageUrl());
                }
                setVideoInfo(videoData);
                break;
            // Style 1 takes only the first image's URL; an empty or null list, or a null first
            // image, leaves the main image unset.
            case 2:
                setMaterialType(1);
                setMaterialStyle(1);
                if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
                    TTImage image = ad.getImageList().get(0);
                    if (image != null) {
                        setMainImageUrl(image.getImageUrl());
                    }
                }
                break;
            // Style 2 also copies the first image's width and height, which style 1 does not.
            case 3:
            case 16:
                setMaterialType(1);
                setMaterialStyle(2);
                if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
                    TTImage image = ad.getImageList().get(0);
                    if (image != null) {
                        setMainImageUrl(image.getImageUrl());
                        setMainImgWidth(image.getWidth());
                        setMainImgHeight(image.getHeight());
                    }
                }
                break;
            // Style 3 collects every non-null image with a non-empty URL, so a list of three
            // images where one URL is empty yields two URLs; an empty or null list sets no group
            // URLs at all.
            case 4:
                setMaterialType(1);
                setMaterialStyle(3);
                if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
                    List<String> imageUrls = new ArrayList<>();
                    for (TTImage image : ad.getImageList()) {
                        if (image != null) {
                            if (!TextUtils.isEmpty(image.getImageUrl())) {
                                imageUrls.add(image.getImageUrl());
                            }
                        }
                    }
                    setGroupImageUrls(imageUrls);
                }
                break;
            // An unknown image mode marks both codes -1 and returns at once, so compliance info,
            // package name and the debug dump are all skipped for such ads.
            default:
                setMaterialType(-1);
                setMaterialStyle(-1);
                return;
        }

        // 合规信息
        if (getInteractionType() == 2) {
            ComplianceInfo complianceInfo = ad.getComplianceInfo();
            if (complianceInfo != null) {
                PangleComplianceInfo pangleComplianceInfo = new PangleComplianceInfo(
                        complianceInfo.getAppName(),
                        ad.getAppSize(),
                        complianceInfo.getAppVersion(),
                        complianceInfo.getDeveloperName(),
                        complianceInfo.getPrivacyUrl(),
                        complianceInfo.getPermissionUrl(),
                        complianceInfo.getPermissionsMap(),
                        complianceInfo.getFunctionDescUrl());
                setComplianceInfo(pangleComplianceInfo);
            }
        }

        // getAdPackageName returns an empty string on any failure, so the package name is set only
        // when the extra info really carries one.
        String adPangePackageName = getAdPackageName(ad);
        if (!TextUtils.isEmpty(adPangePackageName)) {
            setPackageName(adPangePackageName);
        }

        printAdInfo();
    }

    /**
     * Does nothing when feedAd is gone or no binder is given. With an Activity the binder-based
     * overload is used, with creativeViews passed twice; without one the overload without a binder
     * is used. The download listener is attached only after registration.
     */
    @Override
    public void bindAdToViewForInteraction(@Nullable Activity activity, ViewGroup container, List<View> clickViews, List<View> creativeViews, FenvezoAdViewBinder fenvezoAdViewBinder) {
        if (feedAd != null && fenvezoAdViewBinder != null) {
            MediationViewBinder mediationViewBinder = buildViewBinder(fenvezoAdViewBinder);
            if (activity != null) {
                feedAd.registerViewForInteraction(activity, container, clickViews, creativeViews, creativeViews, this, mediationViewBinder);
            } else {
                feedAd.registerViewForInteraction(container, clickViews, creativeViews, this);
            }
            setupDownloadListener();
        }
    }

    @Override
    public void bindCreativeView(RelativeLayout videoRelativeLayout) {
    }

    /**
     * Valid only while the ad exists and its mediation manager reports isReady; otherwise
     * AD_VALID_NOT.
     */
    @Override
    public MediationAdStatus getAdStatus() {
        MediationAdStatus adStatus = MediationAdStatus.AD_VALID_NOT;
        if (feedAd != null && feedAd.getMediationManager() != null) {
            if (feedAd.getMediationManager().isReady()) {
                adStatus = MediationAdStatus.AD_VALID_YES;
            }
        }
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.pangle", "Native render ad status=" + adStatus);
        }
        return adStatus;
    }

    @Nullable
    @Override
    public View getExpressAdView(Activity activity) {
        // Returns the SDK's ad view, or TTAdSdk.getEcMallBackUpView() when that view is null; the
        // result is null only after onDestroy.
        if (feedAd != null) {
            return feedAd.getAdView() != null ? feedAd.getAdView() : TTAdSdk.getEcMallBackUpView();
        }
        return null;
    }

    @Nullable
    @Override
    public View getRenderVideoView() {
        // Returns the same getAdView result as getExpressAdView but with no fallback, so it may be
        // null.
        if (feedAd != null) {
            return feedAd.getAdView();
        }
        return null;
    }

    /**
     * A plain click and a creative click are both reported as one callAdClick.
     */
    @Override
    public void onAdClicked(View view, TTNativeAd ad) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.pangle", "Native render ad onAdClicked.");
        }
        callAdClick();
    }

    @Override
    public void onAdCreativeClick(View view, TTNativeAd ad) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.pangle", "Native render ad onAdCreativeClick.");
        }
        callAdClick();
    }

    /**
     * Reports the impression first; the eCPM read is only for logging and is guarded because
     * feedAd may already be destroyed.
     */
    @Override
    public void onAdShow(TTNativeAd ad) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.pangle", "Native render ad onAdShow.");
        }
        callAdShow();
        if (CustomMediationInitializer.isLogEnabled() && feedAd != null
                && feedAd.getMediationManager() != null) {
            MediationAdEcpmInfo info = feedAd.getMediationManager().getShowEcpm();
            if (info != null) {
                Log.i("mediation.pangle", "Native render ad show ecpm = " + info.getEcpm());
            }
        }
    }

    /**
     * Destroys the SDK ad and drops the reference; a second call finds null and does nothing.
     */
    @Override
    public void onDestroy() {
        if (feedAd != null) {
            feedAd.destroy();
            feedAd = null;
        }
    }

    @Override
    public void winBidding(long expectCpm, long otherAdnCpm) {
    }

    @Override
    public void lostBidding(long winBidPrice, int lossReason) {
    }

    /**
     * 将AdroiAdViewBinder转换为MediationViewBinder，用于渲染广告视图
     *
     * @param view FenvezoAdViewBinder对象，包含了广告视图的各种元素ID
     * @return 返回MediationViewBinder对象，如果参数为空，则返回null
     */
    private MediationViewBinder buildViewBinder(FenvezoAdViewBinder view) {
        if (view != null) {
            // Copies each view ID from the app's binder into the SDK's builder, starting from the
            // layout ID; no ID is checked or defaulted here.
            return new MediationViewBinder.Builder(view.getLayoutId())
                    .titleId(view.getTitleId())
                    .sourceId(view.getSourceId())
                    .descriptionTextId(view.getDecriptionTextId())
                    .mainImageId(view.getMainImageId())
                    .groupImage1Id(view.getGroupImage1Id())
                    .groupImage2Id(view.getGroupImage2Id())
                    .groupImage3Id(view.getGroupImage3Id())
                    .mediaViewIdId(view.getMediaViewId())
                    .callToActionId(view.getCallToActionId())
                    .logoLayoutId(view.getLogoLayoutId())
                    .iconImageId(view.getIconImageId())
                    .build();
        } else {
            return null;
        }
    }

    /**
     * Reads ad_package_name from the ad's media extra info. A null map, a map that is not a
     * HashMap, or any other exception is swallowed and yields an empty string, as does a missing
     * or null value.
     */
    private String getAdPackageName(TTNativeAd ad) {
        try {
            HashMap<String, Object> mediaExtraInfo = (HashMap<String, Object>) ad.getMediaExtraInfo();
            Object packageNameObj = mediaExtraInfo.get("ad_package_name");
            if (packageNameObj != null) {
                return packageNameObj.toString();
            }
        } catch (Exception e) {
            // ignore
        }
        return "";
    }

    /**
     * Dumps the ad's raw SDK fields to the debug log only when logging is enabled; it runs at the
     * end of the constructor, where feedAd is set, so the null message appears only if called
     * after onDestroy.
     */
    public void printAdInfo() {
        // 如果log开启，则打印mNativeRenderAd的各项属性值到日志
        if (CustomMediationInitializer.isLogEnabled()) {
            if (feedAd == null) {
                Log.d(TAG, "mNativeRenderAd is null");
                return;
            }

            Log.d(TAG, "===== NativeRenderAd Info =====");
            Log.d(TAG, "Title: " + feedAd.getTitle());
            Log.d(TAG, "Description: " + feedAd.getDescription());
            Log.d(TAG, "Source: " + feedAd.getSource());
            Log.d(TAG, "Button Text: " + feedAd.getButtonText());
            Log.d(TAG, "Interaction Type: " + feedAd.getInteractionType());
            Log.d(TAG, "Image Mode: " + feedAd.getImageMode());
            Log.d(TAG, "Video Duration: " + feedAd.getVideoDuration());

            if (feedAd.getIcon() != null) {
                Log.d(TAG, "Icon Image URL: " + feedAd.getIcon().getImageUrl());
                Log.d(TAG, "Icon Width: " + feedAd.getIcon().getWidth());
                Log.d(TAG, "Icon Height: " + feedAd.getIcon().getHeight());
            }
            if (feedAd.getImageList() != null) {
                Log.d(TAG, "Image List Size: " + feedAd.getImageList().size());
                for (int i = 0; i < feedAd.getImageList().size(); i++) {
                    Log.d(TAG, "Image " + i + " URL: " + feedAd.getImageList().get(i).getImageUrl());
                    Log.d(TAG, "Image " + i + " Width: " + feedAd.getImageList().get(i).getWidth());
                    Log.d(TAG, "Image " + i + " Height: " + feedAd.getImageList().get(i).getHeight());
                }
            }
            if (feedAd.getVideoCoverImage() != null) {
                Log.d(TAG, "Video Cover Image URL: " + feedAd.getVideoCoverImage().getImageUrl());
            }
            if (feedAd.getCustomVideo() != null) {
                Log.d(TAG, "Custom Video URL: " + feedAd.getCustomVideo().getVideoUrl());
            }

            Log.d(TAG, "App Size: " + feedAd.getAppSize());
            if (feedAd.getComplianceInfo() != null) {
                Log.d(TAG, "Has Compliance Info: true");
            } else {
                Log.d(TAG, "Has Compliance Info: false");
            }

            // getRenderVideoView is called here, so the dump includes the SDK ad view object or
            // null.
            Log.d(TAG, "getRenderVideoView: " + getRenderVideoView());
            Log.d(TAG, "============================");
        }
    }

    /**
     * Checks the raw SDK interaction type 4, the same value the constructor maps to 2, and
     * attaches nothing for any other type.
     */
    private void setupDownloadListener() {
        // 仅下载类广告监听下载状态
        if (feedAd == null || feedAd.getInteractionType() != 4) {
            return;
        }

        feedAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // A zero total reports nothing, which avoids dividing by zero; otherwise progress
                // is a truncated percentage, for example 512 of 2048 bytes gives 25.
                if (totalBytes != 0) {
                    int percentage = (int) (currBytes * 100.0f / totalBytes);
                    // Negative results, for example from a negative currBytes, are clamped to 0;
                    // values above 100 are passed on as they are.
                    percentage = Math.max(percentage, 0);
                    callDownloading(percentage);
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                callDownloadPaused();
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                callDownloadComplete();
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                callDownloadFailed();
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                callInstalled();
            }

            @Override
            public void onIdle() {
                callDownloadIdle();
            }
        });
    }
}
