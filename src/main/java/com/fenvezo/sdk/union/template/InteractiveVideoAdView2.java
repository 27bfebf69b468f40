/*
 * Builds and fills a native video ad card: a 16:9 video area with a mute toggle and an optional
 * interaction overlay, then an optional description, an app icon, a title, optional app info, and
 * an action button, all placed with relative rules inside this layout. onPrepareView must run
 * first because it creates the child views. onBindView then loads the cover, the video, the
 * animations, the images and the text into those views, and it does nothing if they were never
 * created. The action button also serves as the download observer, so download progress is drawn
 * by the same view the user clicks.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvezo.sdk.union.R;
import com.fenvezo.sdk.union.device.ViewContextUtils;
import com.fenvezo.sdk.union.download2.DownloadManager2;
import com.fenvezo.sdk.union.device.PackageUtil2;
import com.fenvezo.sdk.union.downloadinfo.DownloadTaskInfo;
import com.fenvezo.sdk.union.nativeexpress.AppDownloadListener;
import com.fenvezo.sdk.union.nativeexpress.NativeExpressAdInfo;
import com.fenvezo.sdk.union.nativeexpress.NativeExpressAdListener;
import com.fenvezo.sdk.union.tools.exoplayer2.ui.AspectRatioFrameLayout;
import com.fenvezo.sdk.union.tools.image.ImageContainer;
import com.fenvezo.sdk.union.tools.image.ImageNetworkError;
import com.fenvezo.sdk.union.tools.image.NetworkingHandler;
import com.fenvezo.sdk.union.tools.lottie.LottieAnimationView;
import com.fenvezo.sdk.union.render.RenderListener;
import com.fenvezo.sdk.union.widget.ClickTrackingButton;
import com.fenvezo.sdk.union.widget.RoundedCornerImageView;

/**
 * Subclass of BaseNativeVideoView that supplies this card's layout. The base class provides the ad
 * data, scaling, the player view, the ad tag, and video loading and mute control.
 */
public class InteractiveVideoAdView2 extends BaseNativeVideoView {

    /**
     * Holds the default background, the player, the mute toggle and the interaction overlay, sized
     * exactly width by width*9/16. The description or icon is anchored below it by its generated
     * id.
     */
    public RelativeLayout videoContainer;
    /**
     * A checked box means sound should be on. The listener only calls setVideoMute when the box
     * and the player disagree.
     */
    public CheckBox muteCheckBox;

    /**
     * 互动层
     */
    public RelativeLayout interactionLayer;
    /**
     * Created only when the interaction type is 1 or 2, together with the rest of the overlay.
     * Otherwise it stays null.
     */
    public LottieAnimationView interactionAnimView;
    public TextView interactionHintText;

    /**
     * The icon and the title are built on every successful prepare, so onBindView uses iconView !=
     * null as its proof that the layout exists.
     */
    public RoundedCornerImageView iconView;
    public TextView titleText;
    public TextView descText;
    public TextView appInfoText;
    /**
     * Drives both the click callback (this view is its listener) and the download state display
     * returned by getDownloadObserver.
     */
    public ClickTrackingButton downloadButton;

    public InteractiveVideoAdView2(Context context, NativeExpressAdInfo adInfo, NativeExpressAdListener listener) {
        super(context, adInfo, listener);
    }

    @Override
    public void onPrepareView() {
        // Without data or a positive width, nothing is built and every view field stays null.
        // onBindView and getDownloadObserver must tolerate that.
        if (adData == null) {
            return;
        }

        int width = ((NativeExpressAdInfo) adData).getAdWithInPx();
        if (width <= 0) {
            return;
        }

        setBackgroundColor(Color.WHITE);

        // width x (width * 9/16)
        int height = (int) (((NativeExpressAdInfo) adData).getAdWithInPx() * (9f / 16));
        // bg view
        ImageView bgView = new ImageView(getContext());
        bgView.setImageResource(R.drawable.fenvezo_union_default_bg_image_horizontal);
        bgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bgView.setAdjustViewBounds(false);
        LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Added first so it is drawn beneath everything. Its height is set later by aligning its
        // bottom to the anchor below the button.
        addView(bgView, params1);
        // video container
        videoContainer = new RelativeLayout(getContext());
        videoContainer.setId(View.generateViewId());
        LayoutParams videoParams = new LayoutParams(width, height);
        addView(videoContainer, videoParams);

        // default bg
        View defaultBgView = createDefaultBgView(getContext(), R.drawable.fenvezo_union_default_bg_image_vertical);
        defaultBgView.setLayoutParams(new LayoutParams(width, height));
        // Index 0 keeps the placeholder behind the player and the toggle added after it.
        videoContainer.addView(defaultBgView, 0);

        // player view
        AspectRatioFrameLayout playerView = getPlayerView();
        LayoutParams params3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params3.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoContainer.addView(playerView, params3);

        muteCheckBox = new CheckBox(getContext());
        // Set before the listener is attached, so this initial state triggers no mute change.
        muteCheckBox.setChecked(false);
        muteCheckBox.setButtonDrawable(null);
        muteCheckBox.setBackgroundResource(R.drawable.fenvezo_union_selector_voice_switch);
        LayoutParams params5 = new LayoutParams(scaleToPx(22), scaleToPx(22));
        params5.setMarginStart(scaleToPx(8));
        params5.topMargin = scaleToPx(8);
        muteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isVideoMute() && isChecked) {
                    setVideoMute(false);
                } else if (!isVideoMute() && !isChecked) {
                    setVideoMute(true);
                }
            }
        });
        videoContainer.addView(muteCheckBox, params5);

        // interaction view
        if (adData.getSmartInteractionType() == 1 || adData.getSmartInteractionType() == 2) {
            interactionLayer = new RelativeLayout(getContext());
            LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params2.addRule(RelativeLayout.CENTER_IN_PARENT);
            // Added after the mute toggle and filling the whole container, so it is drawn on top
            // of the player and the toggle.
            videoContainer.addView(interactionLayer, params2);


            View v = new View(getContext());
            v.setBackground(ViewContextUtils.getMaskDrawable(0, 0, 0, 0));
            // A mask strip covering the lower half of the video height, behind the hint text.
            LayoutParams params8 = new LayoutParams(LayoutParams.MATCH_PARENT, height / 2);
            params8.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            interactionLayer.addView(v, params8);

            interactionAnimView = new LottieAnimationView(getContext());
            interactionAnimView.setId(View.generateViewId());
            interactionAnimView.loop(true);
            LayoutParams params6 = new LayoutParams(scaleToPx(80), scaleToPx(80));
            params6.addRule(RelativeLayout.CENTER_IN_PARENT);
            interactionLayer.addView(interactionAnimView, params6);

            interactionHintText = new TextView(getContext());
            interactionHintText.setSingleLine();
            interactionHintText.setEllipsize(TextUtils.TruncateAt.END);
            interactionHintText.setTextColor(Color.WHITE);
            interactionHintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToPx(12));
            LayoutParams params7 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Places the hint under the 80-scaled-pixel animation, which needs its generated id
            // for the rule.
            params7.addRule(RelativeLayout.BELOW, interactionAnimView.getId());
            params7.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params7.topMargin = scaleToPx(4);
            interactionLayer.addView(interactionHintText, params7);
        }


        // ad desc_tv
        if (!TextUtils.isEmpty(adData.getAdDescription())) {
            // ad desc
            descText = new TextView(getContext());
            descText.setId(View.generateViewId());
            descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToPx(14));
            descText.setTextColor(Color.BLACK);
            descText.setSingleLine();
            descText.setEllipsize(TextUtils.TruncateAt.END);
            LayoutParams params4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params4.topMargin = scaleToPx(20);
            params4.setMarginStart(scaleToPx(16));
            params4.setMarginEnd(scaleToPx(16));
            params4.addRule(RelativeLayout.BELOW, videoContainer.getId());
            addView(descText, params4);
        }

        // ---------------------- appInfo
        iconView = new RoundedCornerImageView.Builder(scaleToPx(10)).build(getContext());
        iconView.setId(View.generateViewId());
        LayoutParams params9 = new LayoutParams(scaleToPx(54), scaleToPx(54));
        params9.setMarginStart(scaleToPx(24));
        params9.setMarginEnd(scaleToPx(6));
        params9.topMargin = scaleToPx(36);
        // If the description was skipped, the icon sits directly under the video, so the card has
        // no empty gap.
        if (descText != null) {
            params9.addRule(RelativeLayout.BELOW, descText.getId());
        } else {
            params9.addRule(RelativeLayout.BELOW, videoContainer.getId());
        }
        addView(iconView, params9);

        titleText = new TextView(getContext());
        titleText.setId(View.generateViewId());
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToPx(18));
        titleText.setTextColor(Color.BLACK);
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams params10 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params10.setMarginEnd(scaleToPx(24));
        params10.addRule(RelativeLayout.END_OF, iconView.getId());
        params10.addRule(RelativeLayout.ALIGN_TOP, iconView.getId());
        addView(titleText, params10);

        // App info is shown only for ads with app details. onBindView may still hide it if no text
        // can be built.
        if (adData.getAppDetailData() != null) {
            appInfoText = new TextView(getContext());
            appInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToPx(10));
            appInfoText.setTextColor(0x66000000);
            LayoutParams params11 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params11.setMarginEnd(scaleToPx(24));
            params11.topMargin = scaleToPx(1);
            params11.addRule(RelativeLayout.END_OF, iconView.getId());
            params11.addRule(RelativeLayout.BELOW, titleText.getId());
            addView(appInfoText, params11);
        }

        // ---------------------- 下载按钮
        downloadButton = new ClickTrackingButton.Builder()
                .setBeforeDownloadBgColor(0xFF0256FF)
                .setBeforeDownloadTxtColor(0xFFFFFFFF)
                .setDownloadingBtnBgColor(0xFFEFEFEF)
                .setDownloadingBtnFtColor(0xFF0256FF)
                .setProgressInnerTxtColor(0xFFFFFFFF)
                .setProgressOuterTxtColor(0xFF0256FF)
                .setDownloadFinishBgColor(0xFF0256FF)
                .setDownloadFinishTxtColor(0xFFFFFFFF)
                .setAppInstalledBgColor(0xFF0256FF)
                .setAppInstalledTxtColor(0xFFFFFFFF)
                .setBtnCornerRadius(scaleToPx(18))
                .setBtnTxtSizeInPx(scaleToPx(16))
                .setBtnStrokeWidth(0)
                .setBtnStrokeColor(0xFFEFEFEF)
                .build(getContext());
        downloadButton.setId(View.generateViewId());
        // Routes button clicks to this view's ad click handling in the base class.
        downloadButton.setOnAdClickListener(this);
        LayoutParams params12 = new LayoutParams(LayoutParams.MATCH_PARENT, scaleToPx(36));
        params12.topMargin = scaleToPx(24);
        params12.bottomMargin = scaleToPx(24);
        params12.setMarginEnd(scaleToPx(20));
        params12.setMarginStart(scaleToPx(20));
        params12.addRule(RelativeLayout.BELOW, iconView.getId());
        addView(downloadButton, params12);

        // zero-height anchor below the button, the bg view is stretched down to it
        View bottomView = new View(getContext());
        bottomView.setId(View.generateViewId());
        // A zero height means the anchor adds no space. It only marks the bottom edge of the
        // button plus its 24-scaled-pixel bottom margin.
        LayoutParams params13 = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        params13.addRule(RelativeLayout.BELOW, downloadButton.getId());
        addView(bottomView, params13);

        // The rule can only be added now, because bottomView's id did not exist when bgView was
        // added. Calling setLayoutParams again makes the layout pick up the new rule.
        params1.addRule(RelativeLayout.ALIGN_BOTTOM, bottomView.getId());
        bgView.setLayoutParams(params1);

        // ad notice tips
        LinearLayout linearLayout = createAdTagLayout(scaleToPx(10), scaleToPx(4), scaleToPx(10), scaleToPx(4));
        LayoutParams noticeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Added last, so the ad tag is drawn over the top-end corner of the video area.
        noticeParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        noticeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(linearLayout, noticeParams);
    }

    @Override
    public void destroy() {
        if (videoContainer != null) {
            // Detaches the overlay and its looping animation from the container before the base
            // class tears down the rest.
            videoContainer.removeView(interactionLayer);
        }
        super.destroy();
    }

    @Override
    public AppDownloadListener getDownloadObserver() {
        // Null until onPrepareView has built the button.
        return downloadButton;
    }

    @Override
    public void onBindView() {
        // A null iconView means onPrepareView returned early, so there are no views to bind.
        if (adData != null && iconView != null) {
            // Ads without video info pass an empty cover URL to loadCoverImage.
            String coverImage = "";
            if (!(((NativeExpressAdInfo) adData).getVideoInfo() == null)) {
                coverImage = adData.getVideoInfo().getCoverUrl();
            }
            loadCoverImage(coverImage);

            String trigPrompt;
            // Video loading starts before the animations and images are set up, so playback is not
            // held back by them.
            loadVideo(getContext());
            if (!TextUtils.isEmpty(adData.getTrigPrompt())) {
                trigPrompt = adData.getTrigPrompt();
            } else {
                // An empty trigger prompt leaves the hint as just its fixed prefix.
                trigPrompt = "";
            }

            if (adData.getSmartInteractionType() == 2) {
                interactionHintText.setText("任意滑动" + trigPrompt);
                try {
                    // 抛硬币
                    if (System.currentTimeMillis() % 2 == 0) {
                        interactionAnimView.setImageAssetsFolder("lottie/images/huadon");
                        interactionAnimView.setAnimation("lottie/huadon.json");
                    } else {
                        interactionAnimView.setImageAssetsFolder("lottie/images/huadon1");
                        interactionAnimView.setAnimation("lottie/huadon1.json");
                    }
                    interactionAnimView.playAnimation();
                } catch (Exception e) {
                    // A failure to load an animation asset is only logged, so binding of the icon,
                    // the title and the button still goes on.
                    e.printStackTrace();
                }
            } else if (adData.getSmartInteractionType() == 1) {
                interactionHintText.setText("摇一摇" + trigPrompt);
                try {
                    // The shake animation reuses the image folder of the first swipe animation.
                    interactionAnimView.setImageAssetsFolder("lottie/images/huadon");
                    interactionAnimView.setAnimation("lottie/yaoyiyao.json");
                    interactionAnimView.playAnimation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            String iconUrl = null;
            // App details take priority for the icon. The ad's own icon URL is used only when the
            // ad title is non-empty, and otherwise the URL stays null and the default icon is
            // shown.
            if (adData.getAppDetailData() != null) {
                iconUrl = adData.getAppDetailData().getIconUrl();
            } else if (!TextUtils.isEmpty(adData.getAdTitle())) {
                iconUrl = adData.getAdIconUrl();
            }
            if (!TextUtils.isEmpty(iconUrl)) {
                NetworkingHandler.loadImage(getContext(),
                        iconUrl, Bitmap.Config.RGB_565, new NetworkingHandler.ImageLoadListener() {
                            @Override
                            public void onResponse(ImageContainer imageContainer, boolean isFromCache) {
                                // A response without a bitmap leaves the icon as it was. Only a
                                // reported error switches it to the default image.
                                if (imageContainer == null || imageContainer.bitmap == null) {
                                    return;
                                }
                                iconView.setImageBitmap(imageContainer.bitmap);
                            }

                            @Override
                            public void onErrorResponse(ImageNetworkError error) {
                                iconView.setImageResource(R.drawable.fenvezo_union_interstitial_default_icon);
                            }
                        });
            } else {
                iconView.setImageResource(R.drawable.fenvezo_union_interstitial_default_icon);
            }

            // The fixed fallback title is kept only when there are no app details and the ad title
            // is empty.
            String title = "精选推荐";
            if (adData.getAppDetailData() != null) {
                title = adData.getAppDetailData().getAppName();
            } else if (!TextUtils.isEmpty(adData.getAdTitle())) {
                title = adData.getAdTitle();
            }
            titleText.setText(title);

            if (descText != null && !TextUtils.isEmpty(adData.getAdDescription())) {
                descText.setText(adData.getAdDescription());
            }

            if (downloadButton != null) {
                // App详情非空，并且是下载类广告
                if (adData.getAppDetailData() != null && adData.isDownloadAd()) {
                    // 检测app是否已安装，已安装则不显示下载相关状态, 而是显示已安装相关的文案
                    if (PackageUtil2.isAppInstalled(getContext(), adData.getAppDetailData().getPackageName())) {
                        // If the app is already installed, the button shows the installed state,
                        // even if an old download task is on record.
                        downloadButton.notifyInstalled();
                    } else {
                        // An existing task restores the button to its saved status and progress.
                        // For example, a paused download reappears with its stored percentage
                        // instead of starting over.
                        DownloadTaskInfo downloadTaskInfo = DownloadManager2.getDownloadInfo(adData.getAppDetailData().getTaskId());
                        if (downloadTaskInfo != null) {
                            downloadButton.updateByDownloadStatus(downloadTaskInfo.getStatus(), downloadTaskInfo.getDownloadProgress());
                        } else {
                            downloadButton.notifyNonDownload();
                        }
                    }
                } else {
                    // 否则显示查看详情
                    downloadButton.notifyViewDetails();
                }
            }

            if (appInfoText != null) {
                // Passes the view's current grey text color so the built spans match it. A null
                // result means there is nothing to show, and the line is hidden.
                SpannableStringBuilder builder = buildAppInfoText(appInfoText.getCurrentTextColor());
                if (builder != null) {
                    appInfoText.setText(builder);
                    // LinkMovementMethod is required for clickable spans in the built text to
                    // receive taps. The transparent highlight stops the tapped span from being
                    // tinted.
                    appInfoText.setMovementMethod(LinkMovementMethod.getInstance());
                    appInfoText.setLinksClickable(true);
                    appInfoText.setHighlightColor(Color.TRANSPARENT);
                    appInfoText.setVisibility(View.VISIBLE);
                } else {
                    appInfoText.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void notifyRenderSuccess(RenderListener renderListener) {
        // Reports success right away, since the layout was built synchronously in onPrepareView. A
        // null listener is simply ignored.
        if (renderListener != null) {
            renderListener.onRenderSuccess();
        }
    }
}
