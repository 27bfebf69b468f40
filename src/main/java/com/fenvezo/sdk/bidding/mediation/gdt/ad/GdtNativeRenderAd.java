/*
 * Wraps one GDT unified native ad so the host app can render it with its own views. The
 * constructor copies title, text, icon, button, interaction type, compliance data, package name
 * and material layout from the SDK object into the base class. bindAdToViewForInteraction moves
 * the host container inside the SDK's NativeAdContainer and binds click and creative views. It
 * attaches the video MediaView if getRenderVideoView has already created one, then sets up
 * download interception. SDK event and status callbacks feed the base class's show, click, error
 * and download-state callbacks, and onDestroy releases the SDK ad and the download handle.
 */
package com.fenvezo.sdk.bidding.mediation.gdt.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvezo.sdk.bidding.data.FenvezoAdViewBinder;
import com.fenvezo.sdk.bidding.mediation.MediationAdStatus;
import com.fenvezo.sdk.bidding.mediation.custom.CustomMediationInitializer;
import com.fenvezo.sdk.bidding.mediation.custom.nativead.CustomMediationNativeRenderAd;
import com.fenvezo.sdk.bidding.mediation.gdt.GdtMediationInitializer;
import com.fenvezo.sdk.bidding.mediation.gdt.GdtComplianceInfo;
import com.fenvezo.sdk.bidding.mediation.gdt.BaseDownloadHandle;
import com.fenvezo.sdk.bidding.mediation.nativelize.data.RawVideoData;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GdtNativeRenderAd extends CustomMediationNativeRenderAd implements NativeADEventListener, NativeADMediaListener {
    /**
     * Log tag used only by printAdInfo; the other logs use "mediation.gdt".
     */
    public static final String TAG = "FENVEZO_TEST_GdtNativeRenderAd";
    /**
     * Set to true on the first in-progress status seen by syncDownloadState and never reset.
     */
    private boolean downloadStarted = false;
    private NativeUnifiedADData nativeAd;
    /**
     * Passed to bindMediaView when a video ad is bound.
     */
    private VideoOption videoOption;
    /**
     * Used for the MediaView, and as the binding context when no activity is supplied.
     */
    private Context context;

    /**
     * Created lazily by getRenderVideoView, for video ads only.
     */
    private MediaView mediaView;
    /**
     * Created at most once by interceptAppDownload, and only when the compliance data is complete.
     * It is null until then and again after onDestroy.
     */
    private BaseDownloadHandle downloadHelper;


    /**
     * ad must be non-null, since the constructor reads from it at once.
     */
    public GdtNativeRenderAd(Context ctx, NativeUnifiedADData ad, VideoOption option) {
        this.context = ctx;
        this.nativeAd = ad;
        this.videoOption = option;
        // Only the title is trimmed; the description, icon URL and button text are stored as
        // returned.
        setTitle(nativeAd.getTitle().trim());
        setDesc(nativeAd.getDesc());
        setIconUrl(nativeAd.getIconUrl());
        setButtonText(nativeAd.getButtonText());
        // App ads get interaction type 2 and all others get 1. Compliance info is built only for
        // type 2, and only when the SDK supplies MIIT info.
        setInteractionType(nativeAd.isAppAd() ? 2 : 1);
        if (getInteractionType() == 2) {
            NativeUnifiedADAppMiitInfo adAppMiitInfo = nativeAd.getAppMiitInfo();
            if (adAppMiitInfo != null) {
                // An empty HashMap is passed as the permissions map; only the permissions URL
                // comes from the SDK.
                setComplianceInfo(new GdtComplianceInfo(adAppMiitInfo.getAppName(), adAppMiitInfo.getPackageSizeBytes(),
                        adAppMiitInfo.getVersionName(), adAppMiitInfo.getAuthorName(), adAppMiitInfo.getPrivacyAgreement(), adAppMiitInfo.getPermissionsUrl(), new HashMap<>(), adAppMiitInfo.getDescriptionUrl(), adAppMiitInfo.getIcpNumber()));
            }
        }
        // 获取附加信息 包名
        String aPackageName = parsePkgName(nativeAd.getApkInfoUrl());
        // A blank result skips setPackageName. interceptAppDownload later needs a non-empty
        // package name, so such ads are not intercepted.
        if (!TextUtils.isEmpty(aPackageName)) {
            setPackageName(aPackageName);
        }
        // 按素材类型设置素材信息
        int type = nativeAd.getAdPatternType();
        // Worked mapping: 1 (large image) gives material type 1, style 2; 4 (small image) gives
        // type 1, style 1; 3 (three small images) gives type 1, style 3. 2 (video) gives type 2,
        // style -1, with only the duration set in the video data. Any other value gives -1 for
        // both.
        switch (type) {
            case 1: // 大图
                setMainImageUrl(nativeAd.getImgUrl());
                setMaterialType(1);
                setMaterialStyle(2);
                setMainImgWidth(nativeAd.getPictureWidth());
                setMainImgHeight(nativeAd.getPictureHeight());
                break;
            case 2: // 视频
                setMaterialType(2);
                setMaterialStyle(-1);
                RawVideoData videoData = new RawVideoData();
                videoData.setDuration(nativeAd.getVideoDuration());
                setVideoInfo(videoData);
                break;
            case 3: // 三小图
                setGroupImageUrls(nativeAd.getImgList());
                setMaterialType(1);
                setMaterialStyle(3);
                break;
            case 4: // 小图
                setMainImageUrl(nativeAd.getImgUrl());
                setMaterialType(1);
                setMaterialStyle(1);
                setMainImgWidth(nativeAd.getPictureWidth());
                setMainImgHeight(nativeAd.getPictureHeight());
                break;
            default:
                setMaterialType(-1);
                setMaterialStyle(-1);
        }
        // Because printAdInfo calls getRenderVideoView, turning logging on creates a video ad's
        // MediaView during construction.
        printAdInfo();
    }

    @Override
    public void onADStatusChanged() {
        // The callback carries no state, so the current state is read back from nativeAd and
        // republished.
        syncDownloadState();
    }

    @Override
    public void onADError(AdError error) {
        Log.i("mediation.gdt", "Native render ad onADError: code=" + (error == null ? -1 : error.getErrorCode())
                + ", msg=" + (error == null ? "unknown" : error.getErrorMsg()));
        // A null error is forwarded as -20000 with message "unknown". Ad errors are logged whether
        // or not logging is enabled.
        callAdError(error == null ? -20000 : error.getErrorCode(), error == null ? "unknown" : error.getErrorMsg());
    }

    @Override
    public void onVideoError(AdError error) {
        // Video errors are only logged, never forwarded to the base class.
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.gdt", "Native render ad onVideoError: code=" + (error == null ? -1 : error.getErrorCode())
                    + ", msg=" + (error == null ? "unknown" : error.getErrorMsg()));
        }
    }

    @Override
    public void onVideoLoading() {
    }

    @Override
    public void onVideoReady() {
    }

    @Override
    public void onVideoStart() {
    }

    @Override
    public void onVideoPause() {
    }

    @Override
    public void onVideoResume() {
    }

    @Override
    public void onVideoLoaded(int videoDuration) {
    }

    @Override
    public void onVideoCompleted() {
    }

    @Override
    public void onVideoStop() {
    }

    @Override
    public void onVideoInit() {
    }

    @Override
    public void onVideoClicked() {
    }

    @Override
    public void onADExposed() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.gdt", "Native render ad onADExposed.");
        }
        callAdShow();
    }

    @Override
    public void onADClicked() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.gdt", "Native render ad onADClicked.");
        }
        callAdClick();
    }

    @Override
    public void bindAdToViewForInteraction(@Nullable Activity activity, @NonNull ViewGroup container, List<View> clickViews,
                                           List<View> creativeViews, FenvezoAdViewBinder binder) {
        // Nothing is bound once onDestroy has cleared nativeAd.
        if (nativeAd == null) {
            return;
        }
        // A supplied activity is preferred over the constructor context, both for the new
        // container and for the SDK binding.
        Context bindContext = activity == null ? context : activity;
        nativeAd.setNativeAdEventListener(this);

        // Publishes the current download state immediately, before any status-change event
        // arrives.
        syncDownloadState();

        // 广点通要求 viewGroup 需要转成它的自定义 NativeAdContainer
        ViewGroup mParent = (ViewGroup) container.getParent();
        // The container must already have a parent ViewGroup, or mParent is null below. Existing
        // layout params of another type are copied into FrameLayout.LayoutParams.
        ViewGroup.LayoutParams oldParams = container.getLayoutParams();
        // For example, a RelativeLayout.LayoutParams is a MarginLayoutParams, so it becomes
        // FrameLayout params that keep its size and margins. Absent params fall back to
        // match-parent width and wrap-content height.
        FrameLayout.LayoutParams layoutParams = oldParams == null ? null
                : oldParams instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) oldParams
                : oldParams instanceof ViewGroup.MarginLayoutParams ? new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) oldParams)
                : new FrameLayout.LayoutParams(oldParams);
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The container is detached first because an Android view can have only one parent; adding
        // it to the new container while still attached would throw.
        mParent.removeView(container);
        NativeAdContainer adContainer = new NativeAdContainer(bindContext);
        // 广点通要求 viewGroup 需要转成它的自定义 NativeAdContainer
        adContainer.addView(container, layoutParams);
        mParent.addView(adContainer);

        FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(0, 0);

        nativeAd.bindAdToView(bindContext, adContainer, rlp, clickViews, creativeViews);
        if (nativeAd.getAdPatternType() == 2) {
            //主动绑定 View 之后再绑定媒体View信息
            if (mediaView != null) {
                // Bound only if getRenderVideoView ran earlier (or printAdInfo ran with logging
                // on); otherwise the video ad is bound without a media view.
                nativeAd.bindMediaView(mediaView, videoOption, this);
            }
        }
        // Set up after binding, using the package name and compliance info stored by the
        // constructor.
        interceptAppDownload();
    }

    @Override
    public MediationAdStatus getAdStatus() {
        MediationAdStatus status = MediationAdStatus.AD_VALID_NOT;
        // After onDestroy this always reports AD_VALID_NOT.
        if (nativeAd != null && nativeAd.isValid()) {
            status = MediationAdStatus.AD_VALID_YES;
        }
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.gdt", "Native render ad status=" + status);
        }
        return status;
    }

    @Override
    public void winBidding(long expectCostPrice, long highestLossPrice) {
        if (nativeAd != null) {
            Map<String, Object> winInfo = new HashMap<>();
            winInfo.put("expectCostPrice", expectCostPrice);
            // For example, highestLossPrice 0 is left out and only expectCostPrice is sent.
            if (highestLossPrice > 0) {
                winInfo.put("highestLossPrice", highestLossPrice);
            }
            nativeAd.sendWinNotification(winInfo);
        }
    }

    @Override
    public void lostBidding(long winBidPrice, int reason) {
        if (nativeAd != null) {
            Map<String, Object> lossInfo = new HashMap<>();
            // The mediation reason is mapped by GdtMediationInitializer, and winBidPrice is not
            // sent.
            lossInfo.put("lossReason", GdtMediationInitializer.getGdtBiddingLossReason(reason));
            nativeAd.sendLossNotification(lossInfo);
        }
    }

    @Override
    public void onDestroy() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.gdt", "Native render ad onDestroy.");
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            // Clearing both references makes a second onDestroy harmless, and later null-guarded
            // calls do nothing.
            nativeAd = null;
        }
        if (downloadHelper != null) {
            downloadHelper.destroy();
            downloadHelper = null;
        }
    }

    /**
     * Each SDK app status is reported to the base class and also, when a handle with a listener
     * exists, as the matching event on that listener. Non-app ads and a destroyed ad are ignored.
     * Called on status changes, on binding and from the handle's updateStatus.
     */
    private void syncDownloadState() {
        if (nativeAd != null && nativeAd.isAppAd()) {
            switch (nativeAd.getAppStatus()) {
                case 4: // Download in progress.
                    if (!downloadStarted) {
                        downloadStarted = true;
                    }
                    callDownloading(nativeAd.getProgress());
                    if (downloadHelper != null && downloadHelper.getDownloadListener() != null) {
                        downloadHelper.getDownloadListener().onProgressUpdate(nativeAd.getProgress());
                    }
                    break;
                case 8:  //Download completed.
                    callDownloadComplete();
                    if (downloadHelper != null && downloadHelper.getDownloadListener() != null) {
                        downloadHelper.getDownloadListener().onDownloadFinished();
                    }
                    break;
                case 32:  //Download paused.
                    callDownloadPaused();
                    if (downloadHelper != null && downloadHelper.getDownloadListener() != null) {
                        downloadHelper.getDownloadListener().onDownloadPaused();
                    }
                    break;
                case 16:  //Download failed.
                    callDownloadFailed();
                    if (downloadHelper != null && downloadHelper.getDownloadListener() != null) {
                        downloadHelper.getDownloadListener().onDownloadFailed();
                    }
                    break;
                case 1:  //Installed.
                    callInstalled();
                    if (downloadHelper != null && downloadHelper.getDownloadListener() != null) {
                        downloadHelper.getDownloadListener().onInstalled();
                    }
                    break;
                // These listed codes and any unlisted code all report idle.
                case -1:
                case 0:
                case 2:
                case 64:
                default:
                    callDownloadIdle();
                    if (downloadHelper != null && downloadHelper.getDownloadListener() != null) {
                        downloadHelper.getDownloadListener().onIdle();
                    }
                    break;
            }
        }
    }

    private void interceptAppDownload() {
        // Needs a transfer listener, an app ad and a non-empty package name. nativeAd must be
        // non-null, which bindAdToViewForInteraction checks before calling here.
        if (mDownloadTransferListener != null && nativeAd.isAppAd() && !TextUtils.isEmpty(getPackageName())) {
            //判断合规信息有效,无效则不执行拦截
            if (downloadHelper == null) { //已创建下载拦截时不再重复创建
                // Valid only when app name, version, developer, privacy URL and ICP number are all
                // non-empty, the APK size is positive, and either the permission URL or the
                // permissions map is non-empty. For example, an APK size of 0 skips interception.
                if (mComplianceInfo == null
                        || TextUtils.isEmpty(mComplianceInfo.getAppName())
                        || mComplianceInfo.getApkSize() <= 0 || TextUtils.isEmpty(mComplianceInfo.getVersionName())
                        || TextUtils.isEmpty(mComplianceInfo.getDeveloper())
                        || TextUtils.isEmpty(mComplianceInfo.getPrivacyUrl())
                        || TextUtils.isEmpty(mComplianceInfo.getIcpNumber())
                        || (TextUtils.isEmpty(mComplianceInfo.getPermissionUrl()) && (mComplianceInfo.getPermissionsMap() == null || mComplianceInfo.getPermissionsMap().isEmpty()))
                ) {
                    if (CustomMediationInitializer.isLogEnabled()) {
                        Log.w("mediation.gdt", "Invalid compliance info, ignore intercepting.");
                    }
                } else {
                    if (downloadHelper == null) {
                        // Registered below as the SDK's download confirm listener, so download
                        // confirmations are routed to this handle.
                        downloadHelper = new BaseDownloadHandle(getPackageName(), getComplianceInfo()) {
                            @Override
                            public void onDownloadConfirm(Activity context, int dialogType, String downloadUrl, DownloadConfirmCallBack confirmCallBack) {
                                if (downloadHelper != null) {
                                    downloadHelper.setDownloadUrl(downloadUrl, confirmCallBack);
                                }
                                if (mDownloadTransferListener != null) {
                                    mDownloadTransferListener.onTransfer(false, downloadHelper);
                                }
                            }

                            @Override
                            public void pauseDownload() {
                                // Pausing goes straight to the SDK ad, while resuming confirms the
                                // callback held by the handle, if one is set.
                                nativeAd.pauseAppDownload();
                            }

                            @Override
                            public void resumeDownload() {
                                if (confirmCallBack != null) {
                                    confirmCallBack.onConfirm();
                                }
                            }

                            @Override
                            public void updateStatus() {
                                // Lets the handle's holder request a fresh state push through
                                // syncDownloadState.
                                syncDownloadState();
                            }

                            @Override
                            public void destroy() {
                                super.destroy();
                            }
                        };
                        nativeAd.setDownloadConfirmListener(downloadHelper);
                    }
                }
            }
        }
    }

    @Override
    public int getMainImgWidth() {
        // Reads the SDK ad on every call rather than the sizes stored by the constructor.
        return nativeAd.getPictureWidth();
    }

    @Override
    public int getMainImgHeight() {
        return nativeAd.getPictureHeight();
    }

    @Nullable
    @Override
    public synchronized View getRenderVideoView() {
        if (nativeAd == null) { //nativeAd 为空时不渲染video 视图
            return null;
        }
        if (nativeAd.getAdPatternType() != 2) {
            return null;
        }
        if (mediaView == null) {
            // Built with the constructor context, not the activity later passed to binding.
            mediaView = new MediaView(context);
        }
        return mediaView;
    }

    @Override
    public void bindCreativeView(RelativeLayout mCreativeViewParent) {
    }

    @Nullable
    private String parsePkgName(String aPkgUrl) {
        if (TextUtils.isEmpty(aPkgUrl)) {
            return "";
        }
        try {
            String[] split = aPkgUrl.split("&");
            for (String str : split) {
                if (!TextUtils.isEmpty(str) && str.contains("pkgName")) {
                    String[] s1 = str.split("=");
                    if (s1.length > 1) {
                        return s1[1];
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public void printAdInfo() {
        // Prints nothing unless logging is enabled.
        if (CustomMediationInitializer.isLogEnabled()) {
            if (nativeAd == null) {
                Log.d(TAG, "mGdtRenderAd is null");
                return;
            }

            Log.d(TAG, "===== GdtRenderAd Info =====");
            Log.d(TAG, "Title: " + nativeAd.getTitle());
            Log.d(TAG, "Description: " + nativeAd.getDesc());
            Log.d(TAG, "Icon URL: " + nativeAd.getIconUrl());
            Log.d(TAG, "Button Text: " + nativeAd.getButtonText());
            Log.d(TAG, "ECPM: " + nativeAd.getECPM());
            Log.d(TAG, "Ad Pattern Type: " + nativeAd.getAdPatternType());
            Log.d(TAG, "Is App Ad: " + nativeAd.isAppAd());
            Log.d(TAG, "App Status: " + nativeAd.getAppStatus());
            Log.d(TAG, "Progress: " + nativeAd.getProgress());
            Log.d(TAG, "Picture Width: " + nativeAd.getPictureWidth());
            Log.d(TAG, "Picture Height: " + nativeAd.getPictureHeight());
            Log.d(TAG, "Image URL: " + nativeAd.getImgUrl());
            Log.d(TAG, "Video Duration: " + nativeAd.getVideoDuration());
            Log.d(TAG, "APK Info URL: " + nativeAd.getApkInfoUrl());

            if (nativeAd.getImgList() != null) {
                Log.d(TAG, "Image List Size: " + nativeAd.getImgList().size());
            }

            if (nativeAd.getAppMiitInfo() != null) {
                Log.d(TAG, "Has Compliance Info: true");
            } else {
                Log.d(TAG, "Has Compliance Info: false");
            }

            if (nativeAd.getCustomizeVideo() != null) {
                Log.d(TAG, "Custom Video URL: " + nativeAd.getCustomizeVideo().getVideoUrl());
            }

            // 打印被重写的方法返回值
            Log.d(TAG, "getRenderVideoView: " + getRenderVideoView());

            Log.d(TAG, "========================");
        }
    }
}
