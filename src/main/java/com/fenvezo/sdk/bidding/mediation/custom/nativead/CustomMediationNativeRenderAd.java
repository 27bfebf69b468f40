/*
 * Base for self-rendered native ads whose layout is built by the mediation layer. A subclass fills
 * the creative fields (text, image urls and sizes, video data, logo, compliance info) through the
 * setters and supplies the creative view and click binding. It reports ad events and download
 * events through the call* methods, which forward to the listeners from setEventListener and
 * setDownloadListener and do nothing while those are null. registerNativeClickableView is the
 * binding entry point: for a NativeSelfRenderAdContainer it gathers the caller's views into one
 * NativeSelfRenderAdInnerContainer, picks default click targets, and passes the result to
 * bindAdToViewForInteraction.
 */
package com.fenvezo.sdk.bidding.mediation.custom.nativead;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvezo.sdk.bidding.AdLog;
import com.fenvezo.sdk.bidding.RenderAdEventListener;
import com.fenvezo.sdk.bidding.api.IComplianceInfo;
import com.fenvezo.sdk.bidding.data.FenvezoAdViewBinder;
import com.fenvezo.sdk.bidding.listener.FenvezoDownloadListener;
import com.fenvezo.sdk.bidding.listener.DownloadTransferListener;
import com.fenvezo.sdk.bidding.mediation.nativelize.data.RawVideoData;
import com.fenvezo.sdk.bidding.mediation.widget.NativeSelfRenderAdContainer;
import com.fenvezo.sdk.bidding.mediation.widget.NativeSelfRenderAdInnerContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * 聚合实现类继承此抽象类，实现三方信息流自渲染广告由聚合插件渲染的功能。
 *
 */
public abstract class CustomMediationNativeRenderAd extends BaseMediationNativeAd {
    private RenderAdEventListener eventListener;
    private FenvezoDownloadListener downloadListener;
    protected DownloadTransferListener mDownloadTransferListener;

    /**
     * 广告信息要素
     */
    private int interactionType = 0; //广告交互类型
    /**
     * Material type and style start at -1 and interaction type starts at 0; each keeps that value
     * until a subclass sets it.
     */
    private int materialType = -1; //广告素材类型
    private int materialStyle = -1; //广告资源样式
    /**
     * Unlike the other text fields, buttonText has no default and stays null until it is set.
     */
    private String buttonText; //广告按键文字
    private String title = ""; //广告标题
    private String desc = ""; //广告描述
    private String iconUrl = ""; //广告图标
    private String source = ""; //广告投放人
    private String mainImageUrl = ""; //图片创意
    private int mainImgWidth = 0; //主图宽
    private int mainImgHeight = 0; //主图高

    private RawVideoData videoInfo; //视频素材信息
    /**
     * This starts as an empty list, not null, but setGroupImageUrls replaces the list itself, so
     * it holds whatever was passed, null included.
     */
    private List<String> groupImageUrls = new ArrayList<>();//多图或组图创意类型定义

    /**
     * 在 eventListener 的生命周期中，有需要回调执行所调用的方法，比如：
     * eventListener.onAdShow();
     */
    public final void callAdClick() {
        // The field is read once into a local, so the null check and the call use the same
        // listener even if setEventListener runs in between.
        RenderAdEventListener listener = eventListener;
        if (listener != null) {
            listener.onAdClick();
        }
    }

    public final void callAdClose() {
        RenderAdEventListener listener = eventListener;
        if (listener != null) {
            listener.onAdClose();
        }
    }

    public final void callAdError(int errorCode, String errorMsg) {
        RenderAdEventListener listener = eventListener;
        if (listener != null) {
            listener.onAdError(errorCode, errorMsg);
        }
    }

    public final void callAdShow() {
        RenderAdEventListener listener = eventListener;
        if (listener != null) {
            listener.onAdShow();
        }
    }

    /**
     * The download methods report to downloadListener, which is separate from eventListener, so a
     * null download listener silences only download events.
     */
    public final void callDownloadComplete() {
        FenvezoDownloadListener listener = downloadListener;
        if (listener != null) {
            listener.onDownloadFinished();
        }
    }

    public final void callDownloadFailed() {
        FenvezoDownloadListener listener = downloadListener;
        if (listener != null) {
            listener.onDownloadFailed();
        }
    }

    public final void callDownloadIdle() {
        FenvezoDownloadListener listener = downloadListener;
        if (listener != null) {
            listener.onIdle();
        }
    }

    public final void callDownloadPaused() {
        FenvezoDownloadListener listener = downloadListener;
        if (listener != null) {
            listener.onDownloadPaused();
        }
    }

    /**
     * progress is passed on as given; this class applies no range check to it.
     */
    public final void callDownloading(int progress) {
        FenvezoDownloadListener listener = downloadListener;
        if (listener != null) {
            listener.onProgressUpdate(progress);
        }
    }

    public final void callInstalled() {
        FenvezoDownloadListener listener = downloadListener;
        if (listener != null) {
            listener.onInstalled();
        }
    }


    /**
     * 返回创意视图
     *
     * @return 创意视图，可为 null
     */
    @Nullable
    public abstract View getRenderVideoView();

    /**
     * 将创意内容绑定到给定的布局中
     */
    public abstract void bindCreativeView(RelativeLayout bindView);

    /**
     * 为广告视图绑定点击交互
     */
    public abstract void bindAdToViewForInteraction(@Nullable Activity activity, ViewGroup self, List<View> clickableViews, List<View> creativeViews, FenvezoAdViewBinder viewBinder);

    /**
     * 设置广告事件回调
     *
     * @param listener 广告事件回调
     */
    public void setEventListener(RenderAdEventListener listener) {
        eventListener = listener;
    }

    public void registerNativeClickableView(@Nullable Activity activity, final ViewGroup container, List<View> customerClickableViews, List<View> creativeViews, FenvezoAdViewBinder viewBinder) {
        // A null activity is allowed and skips this check. Only a non-null activity that is
        // finishing or destroyed stops the binding, after an error is logged.
        if(null!=activity && (activity.isFinishing() || activity.isDestroyed())) {
            AdLog.error("Call native render ad registerNativeClickableView failed: invalid activity.");
            return;
        }

        // For any other container type nothing is wrapped or bound, and no error is logged.
        if(container instanceof NativeSelfRenderAdContainer) {
            // wrapAdsInContainer rearranges the container's children. The ad is then bound to the
            // returned inner container, not to the caller's container.
            final ViewGroup realRoot = wrapAdsInContainer(container.getContext(), (NativeSelfRenderAdContainer)container);
            // When the caller gives no clickable views, the whole inner container becomes the
            // click target, in a new list: the caller's list, which may be read-only, is never
            // changed, and a non-empty list is used unchanged.
            if(customerClickableViews==null || customerClickableViews.isEmpty()) {
                customerClickableViews = new ArrayList<>();
            }
            if(customerClickableViews.isEmpty()) {
                customerClickableViews.add(realRoot);
            }

            // creativeViews and viewBinder are passed through unchanged, and activity may still be
            // null here.
            bindAdToViewForInteraction(activity, realRoot, customerClickableViews, creativeViews, viewBinder);

        }
    }


    /**
     * Returns an inner container that holds the caller's ad views. For example, a container with
     * children A and B and no inner container ends up as container, then inner, then A and B, each
     * of them tagged. A later call finds that inner container, builds a new one and moves across
     * only the tagged children. It then clears the outer container, so repeated calls never nest
     * inner containers, and untagged views added since then are dropped.
     */
    private ViewGroup wrapAdsInContainer(@NonNull Context ctx, final NativeSelfRenderAdContainer selfRenderAdContainer){

        // The search covers the whole subtree depth-first, so an inner container nested below
        // other layouts is still found.
        ViewGroup realRoot = findInnerContainer(selfRenderAdContainer);
        if(realRoot==null) {
            realRoot = new NativeSelfRenderAdInnerContainer(ctx);

            int childCount = selfRenderAdContainer.getChildCount();
            // Children are copied to a list first, because removing them while indexing with
            // getChildAt would shift the indices and skip views.
            ArrayList<View> allSubViews = new ArrayList<>();
            for(int i=0; i<childCount; i++) {
                View nativeView = selfRenderAdContainer.getChildAt(i);
                allSubViews.add(nativeView);
            }

            for(View nativeView : allSubViews) {
                selfRenderAdContainer.removeView(nativeView);
                // The tag marks views that came from the caller, so a later call can tell them
                // apart from anything else left in the inner container.
                nativeView.setTag("NativeAdsResponse");
                realRoot.addView(nativeView);
            }

            // The new inner container is added after all the old children were moved into it, so
            // it becomes the outer container's only child.
            selfRenderAdContainer.addView(realRoot);

        } else {
            // 将已有内层容器中标记过的视图移入新的内层容器
            ViewGroup adRoot = (ViewGroup)realRoot;
            realRoot = new NativeSelfRenderAdInnerContainer(ctx);
            int childCount = adRoot.getChildCount();
            ArrayList<View> allSubViews = new ArrayList<>();
            for(int i=0; i<childCount; i++) {
                View nativeView = adRoot.getChildAt(i);
                allSubViews.add(nativeView);
            }

            for(View nativeView : allSubViews) {
                adRoot.removeView(nativeView);
                // Untagged children of the old inner container are removed and not re-added, so
                // they leave the layout.
                if("NativeAdsResponse".equals(nativeView.getTag())){
                    realRoot.addView(nativeView);
                }
            }

            // removeAllViews also detaches the old inner container and any other children of the
            // outer container before the new inner container is added.
            selfRenderAdContainer.removeAllViews();
            selfRenderAdContainer.addView(realRoot);
        }

        return realRoot;
    }

    /**
     * Returns the container itself if it is an inner container. Otherwise it returns the first
     * inner container found by a depth-first walk through child ViewGroups, or null when there is
     * none.
     */
    private NativeSelfRenderAdInnerContainer findInnerContainer(ViewGroup container){
        // Any exception during the walk is caught and the method returns null, which makes the
        // caller build a fresh inner container.
        try {
            if(container instanceof NativeSelfRenderAdInnerContainer){
                return (NativeSelfRenderAdInnerContainer)container;
            }else{
                if(container.getChildCount() > 0) {
                    int count = container.getChildCount();
                    for(int i=0; i<count; i++) {
                        View nativeView = container.getChildAt(i);
                        if(nativeView instanceof ViewGroup){
                            NativeSelfRenderAdInnerContainer findRet = findInnerContainer((ViewGroup)nativeView);
                            if(findRet!=null){
                                return findRet;
                            }
                        }
                    }
                }
            }
        }catch (Exception e){}

        return null;
    }



    /**
     * 设置下载事件回调
     *
     * @param listener 下载事件回调
     */
    public void setDownloadListener(FenvezoDownloadListener listener) {
        downloadListener = listener;
    }

    /**
     * 设置下载转接回调
     *
     * @param listener 下载转接回调
     */
    public void setDownloadTransferListener(DownloadTransferListener listener) {
        mDownloadTransferListener = listener;
    }

    /**
     * 广告交互类型
     *
     * @return InteractionType
     */
    public int getInteractionType() {
        return interactionType;
    }

    /**
     * 设置交互类型
     *
     * @param interactionType
     */
    public void setInteractionType(int interactionType) {
        this.interactionType = interactionType;
    }

    /**
     * 广告素材类型
     *
     * @return MaterialType
     */
    public int getMaterialType() {
        return materialType;
    }

    /**
     * 设置广告资源类型,比如文本广告、图文广告、图集广告或视频广告
     *
     * @param materialType
     */
    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    /**
     * 广告资源样式
     *
     * @return MaterialStyle
     */
    public int getMaterialStyle() {
        return materialStyle;
    }

    /**
     * 设置广告样式类型。
     *
     * @param materialStyle
     */
    public void setMaterialStyle(int materialStyle) {
        this.materialStyle = materialStyle;
    }

    /**
     * 设置广告应用包名
     *
     * @param packageName
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * 获取当前广告的包名
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * Declared after its accessors; it starts as the empty string, like the other text fields.
     */
    private String packageName = "";

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;

    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public void setMainImageUrl(String mainImageUrl) {
        this.mainImageUrl = mainImageUrl;
    }

    public int getMainImgWidth() {
        return mainImgWidth;
    }

    public void setMainImgWidth(int mainImgWidth) {
        this.mainImgWidth = mainImgWidth;
    }

    public int getMainImgHeight() {
        return mainImgHeight;
    }

    public void setMainImgHeight(int mainImgHeight) {
        this.mainImgHeight = mainImgHeight;
    }

    /**
     * 视频素材信息
     *
     * @return VideoInfo
     */
    public RawVideoData getVideoInfo() {
        return videoInfo;
    }

    /**
     * 如果是视频，需要setVideoInfo
     *
     * @param videoInfo
     */
    public void setVideoInfo(RawVideoData videoInfo) {
        this.videoInfo = videoInfo;

    }

    public List<String> getGroupImageUrls() {
        return groupImageUrls;
    }

    public void setGroupImageUrls(List<String> groupImageUrls) {
        this.groupImageUrls = groupImageUrls;
    }

    /**
     * DSP 标识图片地址
     */
    protected String mDspLogoUrl = "";

    public void setDspLogo(String logoUrl) {
        mDspLogoUrl = logoUrl;
    }

    public String getDspLogo() {
        return mDspLogoUrl;
    }


    /**
     * This stays null until setComplianceInfo is called.
     */
    protected IComplianceInfo mComplianceInfo = null;

    public void setComplianceInfo(IComplianceInfo complianceInfo) {
        this.mComplianceInfo = complianceInfo;
    }

    public IComplianceInfo getComplianceInfo() {
        return mComplianceInfo;
    }

    /**
     * Self-rendered ads have no template view, so this returns null unless a subclass overrides
     * it; the method is not final.
     */
    @Nullable
    public View getExpressAdView(Activity activity) {
        return null;
    }
    /**
     * This is fixed to false, as opposed to the template base class, so callers can tell the two
     * kinds apart from a BaseMediationNativeAd.
     */
    @Override
    public final boolean isNativeExpressAd() {
        return false;
    }
}
