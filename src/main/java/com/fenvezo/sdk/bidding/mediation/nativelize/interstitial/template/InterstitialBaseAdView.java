/*
 * Lays out and fills a self-rendered interstitial ad card from NativeAdData, and leaves view
 * lookup and the layout resource to subclasses. A subclass's bindViews assigns the protected view
 * fields and then calls bindData. bindData sizes the rounded card from a preset bitmap, a loaded
 * image, the video's dimensions or a placeholder. It then fills the title, description, button and
 * compliance text, and sets up the interaction animation and the source logo. It ends by picking
 * one of six random close-button placements and wiring both close views to the same
 * AdCloseListener. The download-state methods change the action button's label, background and
 * progress bar.
 */
package com.fenvezo.sdk.bidding.mediation.nativelize.interstitial.template;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.bidding.AdCloseListener;
import com.fenvezo.sdk.bidding.AdSourceIconMapper;
import com.fenvezo.sdk.bidding.ImageLoader;
import com.fenvezo.sdk.bidding.ImageResult;
import com.fenvezo.sdk.bidding.NativeAdData;
import com.fenvezo.sdk.bidding.R;
import com.fenvezo.sdk.bidding.ScreenUtils;
import com.fenvezo.sdk.bidding.ViewHolder;
import com.fenvezo.sdk.bidding.api.IComplianceInfo;
import com.fenvezo.sdk.bidding.mediation.nativelize.AdWebViewActivity;
import com.fenvezo.sdk.bidding.mediation.nativelize.image.ImageNetworkError;
import com.fenvezo.sdk.bidding.mediation.nativelize.util.UIUtils;
import com.fenvezo.sdk.bidding.mediation.nativelize.widget.RoundFrameLayout;
import com.fenvezo.sdk.bidding.mediation.nativelize.widget.RoundRelativeLayout;
import com.fenvezo.sdk.bidding.mediation.widget.NativeSelfRenderAdContainer;
import com.fenvezo.sdk.bidding.other.lottie.LottieAnimationView;

import java.lang.ref.WeakReference;
import java.util.Random;

public abstract class InterstitialBaseAdView extends NativeSelfRenderAdContainer {
    /**
     * The card. The layout methods resize it, updateCloseButton re-anchors it, and the close-icon
     * rules refer to it as R.id.rl_container.
     */
    protected RoundRelativeLayout roundContainer;
    protected RelativeLayout creativeViewContainer;
    /**
     * Wraps the card; updateLayoutSize keeps it 32dp taller than roundContainer.
     */
    protected RelativeLayout closeContainer;
    protected ImageView mainImage;
    protected ImageView dspLogo;
    protected ImageView closeIcon;
    /**
     * Second close target, shown instead of closeIcon for some random close styles; both call
     * onAdClose.
     */
    protected ImageView closeFrame;
    protected LinearLayout interactiveLayout;
    protected LottieAnimationView interactiveAnimation;
    protected TextView interactiveText;
    /**
     * Receives onAdClose from either close view; while it is null, close clicks do nothing.
     */
    protected AdCloseListener adListener;
    protected ImageView appIcon;
    protected TextView titleText;
    protected TextView descText;
    protected LinearLayout hintLayout;
    protected RoundFrameLayout actionLayout;
    protected ProgressBar downloadProgress;
    protected TextView actionText;
    protected TextView appInfoText;
    protected NativeAdData adData;
    /**
     * Set through setPlayerView; the video subclass mounts its view in initPlayer.
     */
    protected ViewHolder videoPlayer;
    /**
     * Card width in pixels: screen width minus 48dp, recomputed at the start of each bindData. The
     * layout methods resize nothing while it is not positive.
     */
    protected int containerWidth;
    /**
     * Preloaded main image. When it has a positive size, bindData uses it and skips the network
     * load.
     */
    protected Bitmap imageBitmap;


    /**
     * Implementations must assign the view fields before calling bindData, which dereferences most
     * of them without checks.
     */
    protected abstract void bindViews(Context context, NativeAdData adData, AdCloseListener listener);
    protected abstract int getLayoutResourceId();

    /**
     * 检查隐私信息是否完整
     */
    protected boolean isComplianceInfoComplete() {
        // Null ad data or missing compliance info counts as incomplete. Otherwise app name,
        // version, developer, privacy URL and permission URL must all be non-empty.
        if (adData==null||adData.getComplianceInfo() == null) {
            return false;
        }

        IComplianceInfo info = adData.getComplianceInfo();

        // 检查必要字段是否完整
        return !TextUtils.isEmpty(info.getAppName()) &&
                !TextUtils.isEmpty(info.getVersionName()) &&
                !TextUtils.isEmpty(info.getDeveloper()) &&
                !TextUtils.isEmpty(info.getPrivacyUrl()) &&
                !TextUtils.isEmpty(info.getPermissionUrl());
    }

    /**
     * 更新下载进度
     */
    protected void updateDownloadProgress(int progress) {
        if (actionText != null) {
            // A zero progress only updates the label. A positive one shows the bar, sets its value
            // and clears the button background.
            if (progress > 0) {
                downloadProgress.setVisibility(VISIBLE);
                actionLayout.setBackground(null);
                downloadProgress.setProgress(progress);
            }
            String text = "已下载" + progress + "%";
            actionText.setText(text);
        }
    }

    /**
     * 下载暂停
     */
    protected void onDownloadPaused(int progress) {
        if (actionText != null) {
            // Pausing, finishing and retrying all hide the bar and restore the
            // interstitial_action_btn_bg background that updateDownloadProgress cleared; only the
            // label differs.
            downloadProgress.setVisibility(GONE);
            actionLayout.setBackgroundResource(R.drawable.interstitial_action_btn_bg);
            actionText.setText("继续下载");
        }
    }

    /**
     * 下载完成
     */
    protected void onDownloadFinished() {
        if (actionText != null) {
            downloadProgress.setVisibility(GONE);
            actionLayout.setBackgroundResource(R.drawable.interstitial_action_btn_bg);
            actionText.setText("安装中");
        }
    }

    /**
     * 重新下载
     */
    protected void onDownloadRetry(int progress) {
        if (actionText != null) {
            downloadProgress.setVisibility(GONE);
            actionLayout.setBackgroundResource(R.drawable.interstitial_action_btn_bg);
            actionText.setText("重新下载");
        }
    }

    /**
     * 安装完成
     */
    protected void onInstalled() {
        if (actionText != null) {
            // Leaves the progress bar and background as they are and changes only the label.
            actionText.setText("点击打开");
        }
    }

    public void setActivity(Activity activity) {
        // Held weakly so this view does not keep the activity from being collected.
        WeakReference<Activity> mActivityRef = new WeakReference<>(activity);
        activityRef = mActivityRef;
    }
    protected WeakReference<Activity> activityRef = null;
    private final String logTag = "FENVEZO_TEST_InterstitialBaseAdView1";

    public InterstitialBaseAdView(Context context) {
        super(context);
    }

    public InterstitialBaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterstitialBaseAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 绑定数据
     */
    protected void bindData(Context context, boolean registerClickEvent, boolean isHorizontal) {

        // 计算容器宽度
        containerWidth = ScreenUtils.getDisplayMetrics(context).widthPixels - UIUtils.dp2px(48);

        // Without ad data, only the close button style and the click listeners are set up.
        if (adData != null) {
            String imageUrl = adData.getMainImageUrl();
            // In a horizontal layout, a video's cover URL replaces the main image URL.
            if (isHorizontal && adData.getVideo() != null) {
                imageUrl = adData.getVideo().getCoverUrl();
            }
            // Size source in priority order: preset bitmap, asynchronous load of imageUrl, the
            // video's own width and height, and finally the placeholder layout. The load callback
            // sizes the card only when the bitmap arrives, so the rest of bindData runs first.
            if (imageBitmap != null && imageBitmap.getWidth() > 0 && imageBitmap.getHeight() > 0) {
                updateLayoutSize(registerClickEvent, isHorizontal, imageBitmap.getWidth(), imageBitmap.getHeight());
                mainImage.setImageBitmap(imageBitmap);
            } else if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoader.load(context, imageUrl, Bitmap.Config.RGB_565, new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onSuccess(ImageResult result, boolean fromNet) {
                        // A success with a null bitmap changes nothing, and the card keeps its
                        // current size.
                        if (result.bitmap != null) {
                            // 根据图片比例调整大小
                            updateLayoutSize(registerClickEvent, isHorizontal, result.bitmap.getWidth(), result.bitmap.getHeight());

                            // 设置图片
                            mainImage.setImageBitmap(result.bitmap);
                        }
                    }

                    @Override
                    public void onError(ImageNetworkError error) {
                        Log.e(logTag, " bindData4 loadImage error: " + error);
                        // A failed load falls back to the placeholder drawable and the default
                        // sizing.
                        resetImageLayout(registerClickEvent);
                    }
                });
            } else if (adData.getVideo() != null && adData.getVideo().getWidth() > 0 && adData.getVideo().getHeight() > 0) {
                updateLayoutSize(registerClickEvent, isHorizontal, adData.getVideo().getWidth(), adData.getVideo().getHeight());
            } else {
                resetImageLayout(registerClickEvent);
            }

            // 设置标题
            titleText.setText(adData.getTitle());

            // 设置描述/活动介绍
            descText.setText(adData.getDesc());

            // The icon URL is kept only when registerClickEvent is false. When it is true, the URL
            // is empty, so the checks below take their no-icon paths.
            String appIconUrl;
            if(!registerClickEvent){
                appIconUrl = adData.getIconUrl();
            }else{
                appIconUrl = "";
            }
            int type = adData.getInteractionType();
            // 获取隐私信息
            IComplianceInfo complianceInfo = adData.getComplianceInfo();
            actionLayout.setCornerRadius(UIUtils.dp2px(20), UIUtils.dp2px(20), UIUtils.dp2px(20), UIUtils.dp2px(20), Color.parseColor("#0256FF"));
            // The cast requires actionLayout to sit in a LinearLayout. The bottom margin set below
            // depends on compliance info and registerClickEvent, for example 12dp with compliance
            // info and no click registration, and 24dp without compliance info.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) actionLayout.getLayoutParams();
            if(containerWidth > 0){
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            if(complianceInfo != null){
                // 有应用名称时用作标题
                if (!TextUtils.isEmpty(complianceInfo.getAppName())) {
                    // Replaces the ad title; the 精选推荐 text set further down can replace it again.
                    titleText.setText(complianceInfo.getAppName());
                }
                if(registerClickEvent){
                    if (!TextUtils.isEmpty(appIconUrl)) {
                        params.bottomMargin = UIUtils.dp2px(32);
                    }else{
                        params.bottomMargin = UIUtils.dp2px(22);
                    }
                }else{
                    params.bottomMargin = UIUtils.dp2px(12);
                }
                // Shown whenever compliance info exists, even when buildComplianceText returns an
                // empty builder because a field is empty.
                appInfoText.setVisibility(VISIBLE);
                if(registerClickEvent){
                    appInfoText.setTextColor(Color.parseColor("#66000000"));
                }else{
                    appInfoText.setTextColor(Color.parseColor("#FFFFFF"));
                }
                SpannableStringBuilder ssb = buildComplianceText(complianceInfo);
                appInfoText.setText(ssb);
                // LinkMovementMethod makes the ClickableSpans in the compliance text respond to
                // taps.
                appInfoText.setMovementMethod(LinkMovementMethod.getInstance());
                appInfoText.setLinksClickable(true);
            }else {
                if(registerClickEvent){
                    if (!TextUtils.isEmpty(appIconUrl)) {
                        params.bottomMargin = UIUtils.dp2px(62);
                    }else{
                        params.bottomMargin = UIUtils.dp2px(52);
                    }
                }else{
                    params.bottomMargin = UIUtils.dp2px(24);
                }
                appInfoText.setVisibility(GONE);
                appInfoText.setText("");
            }
            // 设置操作按钮文本
            if (!TextUtils.isEmpty(adData.getButtonText())) {
                // A custom button text takes precedence. Otherwise interaction type 1 or 2 selects
                // a default label, and any other type leaves the layout's text.
                actionText.setText(adData.getButtonText());
            } else if (type == 1) {
                actionText.setText("查看详情");
            } else if (type == 2) {
                actionText.setText("立即下载");
            }

            // With click registration the icon is made visible. Without an icon URL it falls back
            // to the default icon, the 精选推荐 title and the hint row.
            if (registerClickEvent) {
                appIcon.setVisibility(VISIBLE);
                if (!TextUtils.isEmpty(appIconUrl)) {
                    ImageLoader.load(context, appIconUrl, appIcon);
                }else{
                    // 没有图标时显示默认图标和精选推荐
                    appIcon.setImageResource(R.drawable.fenvezo_union_interstitial_default_icon);
                    titleText.setText("精选推荐");
                    if(hintLayout != null){
                        hintLayout.setVisibility(VISIBLE);
                    }
                }
            } else if (!TextUtils.isEmpty(appIconUrl)&&type != 1) {
                // Without click registration the icon is shown only when a URL exists and the
                // interaction type is not 1.
                appIcon.setVisibility(VISIBLE);
                ImageLoader.load(context, appIconUrl, appIcon);
            } else {
                appIcon.setVisibility(GONE);
            }
            //重置状态
            interactiveLayout.setVisibility(GONE);

            // The layout was hidden just before this check, so a rebind without the matching
            // source does not keep an earlier animation. ad_source_id must be stored as a Long, or
            // the cast throws.
            if(adData.getExtraInfo() != null && adData.getExtraInfo().containsKey("ad_source_id")){
                Long adSourceId = (Long) adData.getExtraInfo().get("ad_source_id");
                // Material type 1 from source 34 gets the swipe animation; source 32 instead hands
                // roundContainer to adData.bindCreativeView.
                if(adData.getMaterialType() == 1 && adSourceId != null && adSourceId.longValue() == 34L){
                    // 互动动画
                    try {
                        interactiveLayout.setVisibility(VISIBLE);
                        // The parity of the current time picks one of two Lottie asset sets. Any
                        // exception while loading or playing is caught and printed, and the layout
                        // stays visible.
                        if(System.currentTimeMillis()%2L==0L){
                            interactiveAnimation.setImageAssetsFolder("lottie/images/huadon");
                            interactiveAnimation.setAnimation("lottie/huadon.json");
                        }else{
                            interactiveAnimation.setImageAssetsFolder("lottie/images/huadon1");
                            interactiveAnimation.setAnimation("lottie/huadon1.json");
                        }
                        interactiveAnimation.playAnimation();
                        interactiveText.setText("滑动跳转至详情页或三方应用");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if(adSourceId != null && adSourceId.longValue() == 32L){
                    adData.bindCreativeView(roundContainer);
                }
                // 设置DSP Logo
                int dspLogoResId = adSourceId == null ? 0 : AdSourceIconMapper.getIconResId(adSourceId.longValue());
                if(dspLogoResId ==0){
                    dspLogo.setVisibility(GONE);
                }else{
                    dspLogo.setVisibility(VISIBLE);
                    dspLogo.setImageResource(dspLogoResId);
                }
            }
        }

        // 更新关闭按钮样式
        updateCloseButton(registerClickEvent,isHorizontal);

        // 绑定点击事件
        bindClickListeners();
    }


    /**
     * Takes effect only if called before bindData, which reads imageBitmap once.
     */
    protected void setImageBitmap(Bitmap bitmap){
        this.imageBitmap = bitmap;
    }
    /**
     * Only stores the holder; InterstitialBaseVideoAdView.initPlayer attaches its view.
     */
    protected void setPlayerView(ViewHolder videoPlayer){
        this.videoPlayer = videoPlayer;
    }

    /**
     * 绑定点击事件
     */
    protected void bindClickListeners() {

        // Both close views share one handler because updateCloseButton shows one or the other
        // depending on the random style.
        closeFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClose();
                }
            }
        });

        closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClose();
                }
            }
        });
    }

    /**
     * 重置图片布局
     */
    private void resetImageLayout(boolean registerClickEvent) {
        // With click registration the image is made square and the card is 336dp taller than it;
        // for example, 936px wide gives a 936px image in a 936px + 336dp card. Without it the card
        // is 32dp taller than wide. The placeholder drawable is set even when containerWidth is
        // not positive.
        if(containerWidth > 0){
            ViewGroup.LayoutParams containerParams = roundContainer.getLayoutParams();
            containerParams.width = containerWidth;
            if(registerClickEvent == true){
                containerParams.height = containerWidth + UIUtils.dp2px(336);

                ViewGroup.LayoutParams mainImageParams = mainImage.getLayoutParams();
                mainImageParams.height = containerWidth;
                mainImageParams.width = containerWidth;
            }else{
                containerParams.height = containerWidth + UIUtils.dp2px(32);
            }


            roundContainer.setLayoutParams(containerParams);
        }
        mainImage.setImageResource(R.drawable.fenvezo_union_splash_bg);
    }

    /**
     * 根据图片比例更新布局大小
     */
    private void updateLayoutSize(boolean registerClickEvent,boolean isHorizontal,int width, int height) {
        // The cap is screen height minus 120dp. Cards are held 32dp under it, and the close
        // container is 32dp taller than the card.
        int maxHeight = ScreenUtils.getDisplayMetrics(getContext()).heightPixels - UIUtils.dp2px(120);

        if (containerWidth > 0 && width > 0 && height > 0) {
            ViewGroup.LayoutParams containerParams = roundContainer.getLayoutParams();
            ViewGroup.LayoutParams closeContainerParams = closeContainer.getLayoutParams();
            // 设置容器宽度
            containerParams.width = containerWidth;
            closeContainerParams.width = containerWidth;
            // Taken when registerClickEvent is true or the image is landscape. Example:
            // containerWidth 936 and a 1200x600 image give an image height of 936*600/1200 = 468px
            // and a card of 468px + 336dp. If that exceeds maxHeight minus 32dp, the card takes
            // that limit and the image half of it.
            if( registerClickEvent == true || width > 0 && height > 0 && width > height){
                //图片高度按照比例缩小
                containerParams.height = containerWidth*height/width+ UIUtils.dp2px(336);

                ViewGroup.LayoutParams mainImageParams = mainImage.getLayoutParams();
                mainImageParams.width = containerWidth;
                if((containerParams.height) > maxHeight-  UIUtils.dp2px(32)){
                    containerParams.height = maxHeight-  UIUtils.dp2px(32);
                    mainImageParams.height = (maxHeight-  UIUtils.dp2px(32))/2;
                }else{
                    mainImageParams.height = containerWidth*height/width;
                }
            }else{
                // Portrait or square images without click registration fill the whole card. For
                // example, 936px wide and an 800x1600 image give 1872px, which is then clipped to
                // the cap. mainImage's params are not changed on this path.
                containerParams.height = containerWidth*height/width;
                if((containerParams.height) >(maxHeight- UIUtils.dp2px(32))){
                    containerParams.height = maxHeight- UIUtils.dp2px(32);
                }
            }
            closeContainerParams.height = containerParams.height+ UIUtils.dp2px(32);

            roundContainer.setLayoutParams(containerParams);
            closeContainer.setLayoutParams(closeContainerParams);

            // Corners are rounded only when the size was updated; a non-positive width or
            // dimension leaves the layout untouched.
            roundContainer.setCornerRadius(UIUtils.dp2px(8),UIUtils.dp2px(8),UIUtils.dp2px(8),UIUtils.dp2px(8), Color.parseColor("#00000000"));;
        }
    }

    /**
     * 构建合规信息文本，并为权限列表、隐私协议、使用介绍设置点击事件
     */
    protected SpannableStringBuilder buildComplianceText(IComplianceInfo complianceInfo) {

        SpannableStringBuilder ssb = new SpannableStringBuilder();

        // Any exception while building is printed, and the partly built text is returned.
        try {
            // 检查信息是否完整
            if (!isComplianceInfoComplete()) {
                // Incomplete info yields an empty builder. The check reads adData's compliance
                // info, not the parameter.
                return ssb;
            }

            // 添加版本号（如果版本号已经包含"版本"，则不重复添加）
            int startIndex = 1; // 默认开始索引
            // startIndex plus the version length is the index just past the first ｜. startIndex is
            // 1 when a version already containing 版本 is appended as is, and 4 when the 3-character
            // 版本： prefix is added.
            if (!TextUtils.isEmpty(complianceInfo.getVersionName())) {
                if(complianceInfo.getVersionName().contains("版本")){
                    ssb.append(complianceInfo.getVersionName());
                }else{
                    ssb.append("版本：").append(complianceInfo.getVersionName());
                    startIndex = 1 + 3; // "版本："占3个字符
                }
            }
            // 构建显示文本
            // 格式：版本：x.x.x｜权限列表｜隐私协议｜开发者
            if(!TextUtils.isEmpty(complianceInfo.getFunctionDescUrl())){
                // Each label is 4 characters followed by a 1-character ｜, so the spans start 5
                // apart. Example with version 1.0: 版本：1.0｜权限列表｜隐私协议｜ puts 权限列表 at 7–11, 隐私协议 at
                // 12–16 and 使用介绍 at 17–21; the developer name stays plain text.
                ssb.append("｜权限列表｜隐私协议｜使用介绍｜").append(complianceInfo.getDeveloper());
            }else{
                ssb.append("｜权限列表｜隐私协议｜").append(complianceInfo.getDeveloper());
            }

            // 设置点击事件
            // 权限列表
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Opens the permission URL in AdWebViewActivity and passes the label text
                    // along.
                    AdWebViewActivity.start(getContext(), complianceInfo.getPermissionUrl(), "权限列表");
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // Keeps the link colour applied by the base span but removes its underline.
                    ds.setUnderlineText(false);
                }
            }, startIndex+complianceInfo.getVersionName().length(), 4+startIndex+complianceInfo.getVersionName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 隐私协议
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    AdWebViewActivity.start(getContext(), complianceInfo.getPrivacyUrl(), "隐私协议");
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            }, startIndex+complianceInfo.getVersionName().length()+5, startIndex+complianceInfo.getVersionName().length()+5 + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 使用介绍
            if(!TextUtils.isEmpty(complianceInfo.getFunctionDescUrl())){
                // Added only when a function description URL exists, matching the extra 使用介绍
                // segment appended above.
                ssb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        AdWebViewActivity.start(getContext(), complianceInfo.getFunctionDescUrl(), "使用介绍");
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }
                }, startIndex+complianceInfo.getVersionName().length()+5+5, startIndex+complianceInfo.getVersionName().length()+5+5 + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return ssb;
    }


    /**
     * 更新关闭按钮样式
     */
    private void updateCloseButton(boolean registerClickEvent,boolean isHorizontal) {
        // Each call resets the icon, alpha, visibility and rules before applying a style, so a
        // rebind does not keep rules from an earlier style.
        closeIcon.setImageResource(R.drawable.interstitial_ad_close);
        closeIcon.setAlpha(0.7f);
        Random random = new Random();
        // nextInt(6) returns 0–5, so style is 1–6 with equal odds, from a new Random on each call.
        int style = random.nextInt(6) + 1; // 1-6
        closeIcon.setVisibility(VISIBLE);
        closeFrame.setVisibility(GONE);

        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) roundContainer.getLayoutParams();
        RelativeLayout.LayoutParams closeIconParams = (RelativeLayout.LayoutParams) closeIcon.getLayoutParams();
        // Only the card's BELOW rule is cleared; style 2 adds it again to place the card under the
        // close icon.
        containerParams.removeRule(RelativeLayout.BELOW);
        int margin = UIUtils.dp2px(8);
        closeIconParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        closeIconParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeIconParams.removeRule(RelativeLayout.BELOW);
        closeIconParams.removeRule(RelativeLayout.ALIGN_BOTTOM);
        closeIconParams.height = UIUtils.dp2px(16);
        switch (style) {
            case 1:
                // 情况1：默认位置
                break;
            case 2:
                // 情况2：头顶中间
                margin = UIUtils.dp2px(16);
                containerParams.addRule(RelativeLayout.BELOW,R.id.iv_close);
                closeIconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
            case 3:
                // 情况3：靠右
                if(!isHorizontal){
                    closeIcon.setVisibility(GONE);
                    closeFrame.setVisibility(VISIBLE);
                }
                closeIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case 4:
                // 情况4：与容器底部对齐
                if(isHorizontal){
                    closeIcon.setVisibility(GONE);
                    closeFrame.setVisibility(VISIBLE);
                }
                closeIconParams.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.rl_container);

                break;
            case 5:
                // 情况5：底部中间
                margin = UIUtils.dp2px(16);
                closeIconParams.addRule(RelativeLayout.BELOW,R.id.rl_container);
                closeIconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

                break;
            case 6:
                // 情况6：底部右侧
                closeIconParams.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.rl_container);
                closeIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
        }

        // Style 5 sits below the card and gets no bottom margin. Styles 2 and 5 use 16dp margins,
        // the others 8dp.
        if(style ==5){
            closeIconParams.setMargins(margin, margin, margin,0);
        }else {
            closeIconParams.setMargins(margin, margin, margin, margin);
        }
    }
}
