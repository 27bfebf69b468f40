/*
 * Builds and fills a fixed native ad card in a RelativeLayout. onPrepareView creates every child
 * view once: a 16:9 media area with an optional gesture overlay, an optional description, an icon,
 * a title, an optional privacy line, a download button and an ad tag. onBindView then loads images
 * and text into those public view fields, and it returns early while iconView is still null, so it
 * depends on onPrepareView having run first. render preloads the template main image only to
 * report success or failure, and enableTouchInteraction removes the gesture overlay once touch
 * handling is switched on.
 */
package com.fenvezo.sdk.union.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvezo.sdk.union.R;
import com.fenvezo.sdk.union.device.PackageUtil2;
import com.fenvezo.sdk.union.device.ThreadDispatcher;
import com.fenvezo.sdk.union.device.ViewContextUtils;
import com.fenvezo.sdk.union.download2.DownloadManager2;
import com.fenvezo.sdk.union.downloadinfo.DownloadTaskInfo;
import com.fenvezo.sdk.union.nativeexpress.AppDownloadListener;
import com.fenvezo.sdk.union.nativeexpress.NativeExpressAdInfo;
import com.fenvezo.sdk.union.nativeexpress.NativeExpressAdListener;
import com.fenvezo.sdk.union.render.RenderListener;
import com.fenvezo.sdk.union.tools.image.ImageContainer;
import com.fenvezo.sdk.union.tools.image.ImageNetworkError;
import com.fenvezo.sdk.union.tools.image.NetworkingHandler;
import com.fenvezo.sdk.union.tools.lottie.LottieAnimationView;
import com.fenvezo.sdk.union.util.FenvezoError;
import com.fenvezo.sdk.union.widget.ClickTrackingButton;
import com.fenvezo.sdk.union.widget.RoundedCornerImageView;

/**
 * Ad card whose child views are held in public fields so the binding step, the callbacks and other
 * classes can reach them after onPrepareView creates them.
 */
public class TemplateAdView2 extends NativeExpressAdView {

    public TextView titleView;
    public TextView descView;

    public RoundedCornerImageView iconView;
    public TextView privacyView;

    /**
     * 主图
     */
    public ImageView mainImage;
    /**
     * Present only when the smart interaction type is 1 or 2; otherwise it stays null, as do
     * gestureAnimation and gestureHint.
     */
    public RelativeLayout interactionLayer;
    /**
     * 手势动画
     */
    public LottieAnimationView gestureAnimation;
    /**
     * 手势动画文字提示
     */
    public TextView gestureHint;


    /**
     * Serves as both the click target and the download observer, so its appearance follows
     * download status events.
     */
    public ClickTrackingButton downloadButton;

    /**
     * Carries a generated id so the description, or the icon when there is no description, can be
     * placed below it.
     */
    public RelativeLayout mediaContainer;

    public TemplateAdView2(Context context, NativeExpressAdInfo nativeExpressAdInfo, NativeExpressAdListener nativeExpressAdListener) {
        super(context, nativeExpressAdInfo, nativeExpressAdListener);
    }

    /**
     * Builds the view tree in dependency order, because each RelativeLayout rule needs the id of a
     * view that was added earlier. It does nothing without ad data or when the ad width is zero or
     * negative, which leaves every view field null.
     */
    @Override
    public void onPrepareView() {
        if (this.adData == null || ((NativeExpressAdInfo) this.adData).getAdWithInPx() <= 0) {
            return;
        }
        this.setBackgroundColor(Color.WHITE);

        /**
         * 创建模版View
         */
        int containerMaxWidth = this.adData.getAdWithInPx();

        // 0.5625 is 9/16, so the media area is 16:9; for example, a width of 1080 px gives 607.5,
        // which the int cast truncates to 607.
        int containerMaxHeight = (int) (this.adData.getAdWithInPx() * 0.5625f);

        // Added first, so it is drawn behind everything else; its bottom edge is tied to
        // spaceLayout later on.
        ImageView bgImageLayer = new ImageView(getContext());
        bgImageLayer.setImageResource(R.drawable.fenvezo_union_default_bg_image_horizontal);
        bgImageLayer.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bgImageLayer.setAdjustViewBounds(false);
        RelativeLayout.LayoutParams bgImageLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addView(bgImageLayer, bgImageLp);

        mediaContainer = new RelativeLayout(getContext());
        mediaContainer.setId(View.generateViewId());
        RelativeLayout.LayoutParams mediaContainerLp = new RelativeLayout.LayoutParams(containerMaxWidth, containerMaxHeight);
        this.addView(mediaContainer, mediaContainerLp);

        // Inserted at index 0 of mediaContainer so the default background sits beneath the main
        // image until a bitmap arrives.
        View defImageLayer = createDefaultBgView(getContext(), R.drawable.fenvezo_union_default_bg_image_vertical);
        defImageLayer.setLayoutParams(new RelativeLayout.LayoutParams(containerMaxWidth, containerMaxHeight));
        mediaContainer.addView(defImageLayer, 0);

        mainImage = new ImageView(getContext());
        mainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams mainImageLp = new RelativeLayout.LayoutParams(containerMaxWidth, containerMaxHeight);
        mediaContainer.addView(mainImage, mainImageLp);

        // Types 1 and 2 are the only ones onBindView gives an animation and hint text, so the
        // overlay is built only for them.
        if (this.adData.getSmartInteractionType() == 1 || this.adData.getSmartInteractionType() == 2) {
            interactionLayer = new RelativeLayout(getContext());
            RelativeLayout.LayoutParams interactionLayerLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            interactionLayerLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            mediaContainer.addView(interactionLayer, interactionLayerLp);

            View interactionBg = new View(getContext());
            // 遮罩背景
            interactionBg.setBackground(ViewContextUtils.getMaskDrawable(0,0,0, 0));
            // The mask covers only the lower half of the media area; with a height of 607 it is
            // 303 px tall.
            RelativeLayout.LayoutParams interactionBgLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, containerMaxHeight / 2);
            interactionBgLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            interactionLayer.addView(interactionBg, interactionBgLp);

            gestureAnimation = new LottieAnimationView(getContext());
            gestureAnimation.setId(View.generateViewId());
            // 动画循环播放
            gestureAnimation.loop(true);
            // The animation is centred in the overlay, and the hint below it is anchored to its
            // generated id.
            RelativeLayout.LayoutParams animationLayoutParams = new RelativeLayout.LayoutParams(scaleToPx(80), scaleToPx(80));
            animationLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            interactionLayer.addView(gestureAnimation, animationLayoutParams);

            gestureHint = new TextView(getContext());
            gestureHint.setSingleLine();
            gestureHint.setEllipsize(TextUtils.TruncateAt.END);
            gestureHint.setTextColor(Color.WHITE);
            gestureHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToPx(12));
            RelativeLayout.LayoutParams gestureHintLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            gestureHintLp.addRule(RelativeLayout.BELOW, gestureAnimation.getId());
            gestureHintLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            gestureHintLp.topMargin = scaleToPx(4);
            interactionLayer.addView(gestureHint, gestureHintLp);
        }

        // 广告描述区
        if (!TextUtils.isEmpty(this.adData.getAdDescription())) {
            // Created only when a description exists, so the later code checks descView for null
            // instead of checking the text again.
            descView = new TextView(getContext());
            descView.setId(View.generateViewId());
            descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToPx(14));
            descView.setTextColor(Color.BLACK);
            descView.setSingleLine();
            descView.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams descViewLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            descViewLp.topMargin = scaleToPx(20);
            descViewLp.setMarginStart(scaleToPx(16));
            descViewLp.setMarginEnd(scaleToPx(16));
            descViewLp.addRule(RelativeLayout.BELOW, mediaContainer.getId());
            this.addView(descView, descViewLp);
        }

        // 广告icon,圆角矩形
        {
            // Builds a rounded image view with a 10-unit corner radius. Its BELOW rule falls back
            // to mediaContainer when there is no description, so the icon never anchors to a
            // missing view.
            iconView = new RoundedCornerImageView.Builder(scaleToPx(10)).build(getContext());
            iconView.setId(View.generateViewId());
            RelativeLayout.LayoutParams iconViewLp = new RelativeLayout.LayoutParams(scaleToPx(54), scaleToPx(54));
            iconViewLp.setMarginStart(scaleToPx(24));
            iconViewLp.setMarginEnd(scaleToPx(6));
            iconViewLp.topMargin = scaleToPx(36);
            if (descView != null) {
                iconViewLp.addRule(RelativeLayout.BELOW, descView.getId());
            } else {
                iconViewLp.addRule(RelativeLayout.BELOW, mediaContainer.getId());
            }
            this.addView(iconView, iconViewLp);
        }

        titleView = new TextView(getContext());
        titleView.setId(View.generateViewId());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToPx(18));
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams titleViewLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleViewLp.setMarginEnd(scaleToPx(24));
        // The title sits beside the icon and shares its top edge; the privacy line is then stacked
        // under the title.
        titleViewLp.addRule(RelativeLayout.END_OF, iconView.getId());
        titleViewLp.addRule(RelativeLayout.ALIGN_TOP, iconView.getId());
        this.addView(titleView, titleViewLp);

        // The privacy line is built only for ads with app detail data; onBindView may still hide
        // it.
        if (this.adData.getAppDetailData() != null) {
            privacyView = new TextView(getContext());
            privacyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToPx(10));
            privacyView.setTextColor(0x66000000);
            RelativeLayout.LayoutParams privacyViewLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            privacyViewLp.setMarginEnd(scaleToPx(24));
            privacyViewLp.topMargin = scaleToPx(1);
            privacyViewLp.addRule(RelativeLayout.END_OF, iconView.getId());
            privacyViewLp.addRule(RelativeLayout.BELOW, titleView.getId());
            this.addView(privacyView, privacyViewLp);
        }

        // Sets the colours for each button state: before download, downloading, progress, finished
        // and installed. Which state is shown is chosen in onBindView.
        downloadButton = new ClickTrackingButton.Builder()
                // 一般状态
                .setBeforeDownloadBgColor(0xFF0256FF)//背景颜色
                .setBeforeDownloadTxtColor(Color.WHITE)//字体颜色，下同
                // 下载中状态
                .setDownloadingBtnBgColor(0xFFEFEFEF)
                .setDownloadingBtnFtColor(0xFF0256FF)
                // 下载进度视图
                .setProgressInnerTxtColor(Color.WHITE)//进度条内部文字颜色
                .setProgressOuterTxtColor(0xFF0256FF)//进度条之外文字颜色
                // 下载完成状态
                .setDownloadFinishBgColor(0xFF0256FF)
                .setDownloadFinishTxtColor(Color.WHITE)
                // 已安装
                .setAppInstalledBgColor(0xFF0256FF)
                .setAppInstalledTxtColor(Color.WHITE)

                // 按钮公共属性
                .setBtnCornerRadius(scaleToPx(18))//按钮圆角
                .setBtnTxtSizeInPx(scaleToPx(16))//按钮文字大小
                .setBtnStrokeWidth(0)//按钮边框宽度
                .setBtnStrokeColor(0xFFEFEFEF)//按钮边框颜色
                .build(getContext());
        // Button clicks go to this view as its ad click listener.
        downloadButton.setOnAdClickListener(this);
        downloadButton.setId(View.generateViewId());
        // The button stretches across the card below the icon, with 24-unit margins above and
        // below.
        RelativeLayout.LayoutParams btnLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scaleToPx(36));
        btnLp.topMargin = scaleToPx(24);
        btnLp.bottomMargin = scaleToPx(24);
        btnLp.setMarginEnd(scaleToPx(20));
        btnLp.setMarginStart(scaleToPx(20));
        btnLp.addRule(RelativeLayout.BELOW, iconView.getId());
        this.addView(downloadButton, btnLp);

        // Acts as a zero-height marker. Because its top is placed below the button plus the
        // button's bottom margin, it marks the bottom edge of the card content.
        View spaceLayout = new View(getContext());
        spaceLayout.setId(View.generateViewId());
        RelativeLayout.LayoutParams spaceLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        spaceLp.addRule(RelativeLayout.BELOW, downloadButton.getId());
        this.addView(spaceLayout, spaceLp);
        // This rule can only be added after spaceLayout exists and has an id. The params are set
        // again so the new rule takes effect, which stretches the background from the top of the
        // card down to that marker.
        bgImageLp.addRule(RelativeLayout.ALIGN_BOTTOM, spaceLayout.getId());
        bgImageLayer.setLayoutParams(bgImageLp);

        // The ad tag sits in the top end corner above the other views, since it is added last.
        LinearLayout adMark = createAdTagLayout(scaleToPx(10), scaleToPx(4), scaleToPx(10), scaleToPx(4));
        RelativeLayout.LayoutParams adMarkLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adMarkLp.addRule(RelativeLayout.ALIGN_PARENT_END);
        adMarkLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.addView(adMark, adMarkLp);
    }

    /**
     * Runs the base behaviour, then removes the gesture overlay on the UI thread, because the
     * overlay is only a prompt and is no longer needed.
     */
    @Override
    public void enableTouchInteraction() {
        super.enableTouchInteraction();
        ThreadDispatcher.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                mediaContainer.removeView(interactionLayer);
            }
        });
    }

    /**
     * Returns the button so download progress and status updates change its appearance directly.
     */
    @Override
    public AppDownloadListener getDownloadObserver() {
        return downloadButton;
    }

    /**
     * Fills the views built by onPrepareView. An iconView that is still null means preparation did
     * not run or returned early, so binding stops there.
     */
    @Override
    public void onBindView() {
        if (this.adData == null || iconView == null) {
            return;
        }

        // The template main image serves as the card background as well as the default main image.
        bindBackgroundImage(((NativeExpressAdInfo) this.adData).getTemplateMainImageUrl());
        String url = this.adData.getTemplateMainImageUrl();
        // 视频素材使用封面图
        if (this.adData.getAdMaterialType() == 2 && this.adData.getVideoInfo() != null) {
            // For material type 2 with video info, the video cover replaces the template image in
            // the main image view only; the background still uses the template URL.
            url = this.adData.getVideoInfo().getCoverUrl();
        }
        if(!TextUtils.isEmpty(url)) {
            // Image loads are asynchronous. A response without a bitmap leaves the default
            // background view visible, and errors are ignored.
            NetworkingHandler.loadImage(getContext(), url, Bitmap.Config.RGB_565, new NetworkingHandler.ImageLoadListener() {
                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    if (null != response && null != response.bitmap) {
                        mainImage.setImageBitmap(response.bitmap);
                    }
                }

                @Override
                public void onErrorResponse(ImageNetworkError error) {

                }
            });
        }
        // The trigger prompt, or an empty string, is appended to a fixed prefix for the hint text.
        String smartInteractionType = "";
        if (!TextUtils.isEmpty(this.adData.getTrigPrompt())) {
            smartInteractionType = this.adData.getTrigPrompt();
        }
        // gestureHint and gestureAnimation exist only for types 1 and 2, which are exactly the
        // cases handled here.
        if (this.adData.getSmartInteractionType() == 2) {
            gestureHint.setText("任意滑动" + smartInteractionType);
            try {
                // The parity of the current time in milliseconds picks one of two swipe
                // animations, so successive binds can vary.
                if (System.currentTimeMillis() % 2 == 0) {
                    gestureAnimation.setImageAssetsFolder("lottie/images/huadon");
                    gestureAnimation.setAnimation("lottie/huadon.json");
                } else {
                    gestureAnimation.setImageAssetsFolder("lottie/images/huadon1");
                    gestureAnimation.setAnimation("lottie/huadon1.json");
                }
                gestureAnimation.playAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (this.adData.getSmartInteractionType() == 1) {
            // Type 1 loads a different animation file but reuses the same image assets folder as
            // the first swipe variant.
            gestureHint.setText("摇一摇" + smartInteractionType);
            try {
                gestureAnimation.setImageAssetsFolder("lottie/images/huadon");
                gestureAnimation.setAnimation("lottie/yaoyiyao.json");
                gestureAnimation.playAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The icon comes from app detail data when present. Otherwise it comes from the ad icon
        // URL only if there is a title; with neither, iconUrl stays null and the default icon is
        // used.
        String iconUrl = null;
        if (this.adData.getAppDetailData() != null) {
            iconUrl = this.adData.getAppDetailData().getIconUrl();
        } else if(!TextUtils.isEmpty(this.adData.getAdTitle())) {
            //如果有title时去取图标，没有title说明没有图标
            iconUrl = this.adData.getAdIconUrl();
        }
        if (!TextUtils.isEmpty(iconUrl)) {
            NetworkingHandler.loadImage(getContext(), iconUrl, Bitmap.Config.RGB_565, new NetworkingHandler.ImageLoadListener() {
                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    if (null != response && null != response.bitmap) {
                        iconView.setImageBitmap(response.bitmap);
                    }
                }

                @Override
                public void onErrorResponse(ImageNetworkError error) {
                    // A failed load falls back to the same default icon used when no URL exists.
                    iconView.setImageResource(R.drawable.fenvezo_union_interstitial_default_icon);
                }
            });
        } else {
            iconView.setImageResource(R.drawable.fenvezo_union_interstitial_default_icon);
        }
        // The title follows the same precedence as the icon: app name, then ad title, then a fixed
        // fallback label.
        String name = null;
        if (this.adData.getAppDetailData() != null) {
            name = this.adData.getAppDetailData().getAppName();
        } else if(!TextUtils.isEmpty(this.adData.getAdTitle())) {
            name = this.adData.getAdTitle();
        } else {
            name = "精选推荐";
        }
        titleView.setText(name);
        if (descView != null) {
            if (!TextUtils.isEmpty(this.adData.getAdDescription())) {
                descView.setText(this.adData.getAdDescription());
            }
        }
        if (downloadButton != null) {
            // A download state applies only when the ad has app detail data and is a download ad;
            // every other case shows the view-details state.
            boolean isDownload = this.adData.getAppDetailData() != null && this.adData.isDownloadAd();
            if (isDownload) {
                // An installed package takes priority over any recorded download task.
                if (PackageUtil2.isAppInstalled(getContext(), this.adData.getAppDetailData().getPackageName())) {
                    downloadButton.notifyInstalled();
                } else {
                    // A task found by its id restores the saved status and progress, for example
                    // after the view is rebuilt; with no task, the button shows the
                    // not-yet-downloaded state.
                    DownloadTaskInfo info = DownloadManager2.getDownloadInfo(this.adData.getAppDetailData().getTaskId());
                    if (info != null) {
                        downloadButton.updateByDownloadStatus(info.getStatus(), info.getDownloadProgress());
                    } else {
                        downloadButton.notifyNonDownload();
                    }
                }
            } else {
                downloadButton.notifyViewDetails();
            }
        }

        // buildAppInfoText may return null, in which case the privacy line is hidden instead of
        // shown empty.
        if (privacyView != null) {
            SpannableStringBuilder privacySpTxt = buildAppInfoText(privacyView.getCurrentTextColor());
            if(privacySpTxt != null) {
                privacyView.setText(privacySpTxt);
                privacyView.setMovementMethod(LinkMovementMethod.getInstance());
                privacyView.setLinksClickable(true);
                // LinkMovementMethod makes the spans clickable, and a fully transparent highlight
                // colour hides the tap highlight.
                privacyView.setHighlightColor(0x00000000);
                privacyView.setVisibility(VISIBLE);
            } else {
                privacyView.setVisibility(GONE);
            }
        }
    }

    /**
     * Loads the template main image only to decide the render result; the bitmap itself is not put
     * into any view here.
     */
    @Override
    public void render(final RenderListener listener) {
        // A missing or empty template URL fails at once with a picture-load error.
        if (this.adData != null && !TextUtils.isEmpty(((NativeExpressAdInfo) this.adData).getTemplateMainImageUrl())) {
            //监听template图片是否加载成功
            NetworkingHandler.loadImage(getContext(), this.adData.getTemplateMainImageUrl(), Bitmap.Config.RGB_565, new NetworkingHandler.ImageLoadListener() {
                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    // Success is posted to the UI thread, while failures are reported directly in
                    // the error callback. A response without a bitmap triggers neither callback.
                    if (null != response && null != response.bitmap) {
                        ThreadDispatcher.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onRenderSuccess();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onErrorResponse(ImageNetworkError error) {
                    // With a null error, the message defaults to "unknown".
                    if (listener != null) {
                        String msg = "unknown";
                        if (error != null) {
                            msg = error.toString();
                        }
                        listener.onRenderFailed(new FenvezoError(FenvezoError.PICTURE_LOAD_FAIL, msg));
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onRenderFailed(new FenvezoError(FenvezoError.PICTURE_LOAD_FAIL, "Url is null or empty."));
            }
        }
    }
}
