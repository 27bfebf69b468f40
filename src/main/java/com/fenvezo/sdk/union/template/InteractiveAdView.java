/*
 * Builds and fills an interactive native video ad card laid out as two equal columns: a video on
 * the left and an info panel on the right. onPrepareView must run first: it sizes everything from
 * the ad width and creates the view fields. onBindView then reads those fields to load the cover,
 * video, icon, texts and button state. For interaction types 1 and 2, an overlay with an animation
 * and a hint sits over the video until enableTouchInteraction removes it. The download button also
 * serves as the download observer.
 */
package com.fenvezo.sdk.union.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenvezo.sdk.union.R;
import com.fenvezo.sdk.union.device.ViewContextUtils;
import com.fenvezo.sdk.union.device.PackageUtil2;
import com.fenvezo.sdk.union.download2.DownloadManager2;
import com.fenvezo.sdk.union.render.RenderListener;
import com.fenvezo.sdk.union.downloadinfo.DownloadTaskInfo;
import com.fenvezo.sdk.union.nativeexpress.AppDownloadListener;
import com.fenvezo.sdk.union.nativeexpress.NativeExpressAdInfo;
import com.fenvezo.sdk.union.nativeexpress.NativeExpressAdListener;
import com.fenvezo.sdk.union.tools.exoplayer2.ui.AspectRatioFrameLayout;
import com.fenvezo.sdk.union.tools.image.ImageContainer;
import com.fenvezo.sdk.union.tools.image.ImageNetworkError;
import com.fenvezo.sdk.union.tools.image.NetworkingHandler;
import com.fenvezo.sdk.union.tools.lottie.LottieAnimationView;
import com.fenvezo.sdk.union.widget.ClickTrackingButton;
import com.fenvezo.sdk.union.widget.RoundedCornerImageView;

/**
 * 智力互动广告组件
 */
public class InteractiveAdView extends BaseNativeVideoView {

    /**
     * Built in both layout branches. Set as the download observer and given this view as its click
     * listener, so its state is driven by both onBindView and download callbacks.
     */
    public ClickTrackingButton downloadButton;
    public TextView titleText;
    public TextView descText;
    /**
     * Only created in the app-download branch, so it stays null for other ads and onBindView
     * checks it before use.
     */
    public TextView moreText;
    public RoundedCornerImageView iconView;
    public CheckBox muteCheckBox;
    public RelativeLayout videoContainer;
    /**
     * Only created for interaction types 1 and 2. It holds the mask, animation and hint, so
     * removing this one view clears the whole overlay.
     */
    public RelativeLayout interactionLayer;
    /**
     * Same lifetime as interactionLayer. onBindView only touches it for types 1 and 2, which
     * matches when it exists.
     */
    public LottieAnimationView lottieView;
    public TextView hintText;

    /**
     * Only passes arguments to the base class. The view tree is built later, in onPrepareView.
     */
    public InteractiveAdView(Context context, NativeExpressAdInfo adDetail, NativeExpressAdListener adRequestListener) {
        super(context, adDetail, adRequestListener);
    }

    /**
     * Builds the whole view tree only when the ad width is known and positive. Otherwise nothing
     * is added, and the fields stay null. Every size comes from that width, plus scaleToPx for
     * fixed sizes. Example at 720 px: the video and text columns are each 360 wide and (int)(1.77
     * × 360) = 637 high.
     */
    @Override
    public void onPrepareView() {
        if (adData != null
                && ((NativeExpressAdInfo) adData).getAdWithInPx() > 0) {
            int containerWidth, videoContainerWidth, videoContainerHeight, textBlockWidth, textBlockHeight;
            containerWidth = adData.getAdWithInPx();

            // Integer division, so an odd width loses one pixel: a width of 721 gives 360 for each
            // column.
            videoContainerWidth = containerWidth / 2;
            // 视频区域占一半宽度，高为宽的1.77倍
            videoContainerHeight = (int) (1.77f * (float) videoContainerWidth);

            RelativeLayout.LayoutParams flParam = new RelativeLayout.LayoutParams(videoContainerWidth, videoContainerHeight);
            videoContainer = new RelativeLayout(getContext());
            // A generated id is needed because the text block is placed with END_OF against this
            // container. Without it, both columns would stack at the start.
            videoContainer.setId(View.generateViewId());
            addView(videoContainer, flParam);
            View defaultBg = createDefaultBgView(getContext(), R.drawable.fenvezo_union_default_bg_image_vertical);
            defaultBg.setLayoutParams(flParam);
            // Index 0 keeps the default background under the player and every overlay added after
            // it, so it only shows where the player does not cover.
            videoContainer.addView(defaultBg, 0);
            AspectRatioFrameLayout playerView = getPlayerView();
            // Full width and wrap-content height, centered: the player keeps its own aspect ratio,
            // and the default background fills any bars above and below it.
            RelativeLayout.LayoutParams exoParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            exoParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            videoContainer.addView(playerView, exoParam);

            muteCheckBox = new CheckBox(getContext());
            // Starts unchecked, and checked means sound on. This assumes the video starts muted;
            // the listener below keeps the two in step.
            muteCheckBox.setChecked(false);
            // Removing the button drawable leaves only the selector background to show the checked
            // state.
            muteCheckBox.setButtonDrawable(null);
            muteCheckBox.setBackgroundResource(R.drawable.fenvezo_union_selector_voice_switch);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(scaleToPx(22), scaleToPx(22));
            params.setMarginStart(scaleToPx(8));
            params.topMargin = scaleToPx(8);
            // Only calls setVideoMute when the checkbox and the current mute state disagree. A
            // checked change that already matches the player therefore makes no redundant call.
            muteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    //如果当前为静音,用户点击反向.
                    if (isVideoMute() && isChecked) {
                        //法则一：选中时（实际上是静音）取消静音
                        setVideoMute(false);
                    } else if (!isVideoMute() && !isChecked) {
                        //法则二：非选中时（实际上是非静音）开始静音
                        setVideoMute(true);
                    }
                }
            });
            videoContainer.addView(muteCheckBox, params);

            // 1: 摇一摇, 2: 任意滑动
            if (adData.getSmartInteractionType() == 1
                    || adData.getSmartInteractionType() == 2) {
                // The full-size overlay is added after the player and mute box, so it draws above
                // both and blocks their taps until enableTouchInteraction removes it.
                interactionLayer = new RelativeLayout(getContext());
                RelativeLayout.LayoutParams paramInteraction = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                paramInteraction.addRule(RelativeLayout.CENTER_IN_PARENT);
                videoContainer.addView(interactionLayer, paramInteraction);

                View maskView = new View(getContext());
                // The mask height is 0.885 of the column width, aligned to the bottom. At 720 px
                // that is (int)(360 × 0.885) = 318 px of the 637 px column.
                maskView.setBackground(ViewContextUtils.getMaskDrawable(0, 0, 0, 0));
                RelativeLayout.LayoutParams maskPara = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (videoContainerWidth * 0.885f));
                maskPara.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                interactionLayer.addView(maskView, maskPara);

                lottieView = new LottieAnimationView(getContext());
                lottieView.setId(View.generateViewId());
                // Looping is set before any animation is loaded. onBindView picks the animation
                // file and starts it.
                lottieView.loop(true);
                RelativeLayout.LayoutParams lottieViewParams = new RelativeLayout.LayoutParams(scaleToPx(80), scaleToPx(80));
                lottieViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                interactionLayer.addView(lottieView, lottieViewParams);

                hintText = new TextView(getContext());
                hintText.setSingleLine();
                hintText.setEllipsize(TextUtils.TruncateAt.END);
                hintText.setTextColor(Color.WHITE);
                hintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToPx(12));
                RelativeLayout.LayoutParams hintTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Needs the animation view's generated id so the hint sits just below the centered
                // animation.
                hintTextParams.addRule(RelativeLayout.BELOW, lottieView.getId());
                hintTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                hintTextParams.topMargin = scaleToPx(4);
                interactionLayer.addView(hintText, hintTextParams);
            }

            // The white column on the right, equal in size to the video column. Its contents
            // depend on whether the ad carries app details.
            RelativeLayout textBlock = new RelativeLayout(getContext());
            textBlockWidth = videoContainerWidth;
            textBlockHeight = videoContainerHeight;

            textBlock.setBackgroundColor(Color.WHITE);
            RelativeLayout.LayoutParams tbParam = new RelativeLayout.LayoutParams(textBlockWidth, textBlockHeight);
            tbParam.addRule(RelativeLayout.END_OF, videoContainer.getId());
            addView(textBlock, tbParam);

            // App-download layout, top to bottom: a 44 px icon, then the title, then the
            // description, then the button, then the app-info line (moreText).
            if (adData.getAppDetailData() != null) {
                // The builder argument is the corner radius, matching the 10 px scale used
                // elsewhere.
                iconView = new RoundedCornerImageView.Builder(scaleToPx(10)).build(getContext());
                iconView.setId(View.generateViewId());
                RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(scaleToPx(44), scaleToPx(44));
                iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                iconParams.topMargin = scaleToPx(58);
                textBlock.addView(iconView, iconParams);

                titleText = new TextView(getContext());
                titleText.setId(View.generateViewId());
                titleText.setSingleLine();
                titleText.setEllipsize(TextUtils.TruncateAt.END);
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToPx(18));
                titleText.setTextColor(Color.BLACK);
                RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                titleParams.setMarginStart(scaleToPx(15));
                titleParams.setMarginEnd(scaleToPx(15));
                titleParams.topMargin = scaleToPx(8);
                titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                titleParams.addRule(RelativeLayout.BELOW, iconView.getId());
                textBlock.addView(titleText, titleParams);

                descText = new TextView(getContext());
                descText.setId(View.generateViewId());
                descText.setSingleLine();
                descText.setEllipsize(TextUtils.TruncateAt.END);
                descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToPx(12));
                descText.setTextColor(0x99000000);
                RelativeLayout.LayoutParams subTitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                subTitleParams.setMarginStart(scaleToPx(15));
                subTitleParams.setMarginEnd(scaleToPx(15));
                subTitleParams.topMargin = scaleToPx(6);
                subTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                subTitleParams.addRule(RelativeLayout.BELOW, titleText.getId());
                textBlock.addView(descText, subTitleParams);

                // Colors cover each button state: before download, downloading, progress text,
                // finished and installed. The same settings are repeated in the other branch.
                downloadButton = new ClickTrackingButton.Builder().
                        setBeforeDownloadBgColor(0xff0256ff)
                        .setBeforeDownloadTxtColor(0xffffffff)
                        .setDownloadingBtnBgColor(0xffefefef)
                        .setDownloadingBtnFtColor(0xff0256ff)
                        .setProgressInnerTxtColor(0xffffffff)
                        .setProgressOuterTxtColor(0xff0256ff)
                        .setDownloadFinishBgColor(0xff0256ff)
                        .setDownloadFinishTxtColor(0xffffffff)
                        .setAppInstalledBgColor(0xff0256ff)
                        .setAppInstalledTxtColor(0xffffffff)
                        .setBtnCornerRadius(scaleToPx(18))
                        .setBtnTxtSizeInPx(scaleToPx(14))
                        .setBtnStrokeWidth(0)
                        .setBtnStrokeColor(0xffefefef)
                        .build(getContext());
                // The button reports clicks to this view, which is how clicks reach the base
                // class's ad click handling.
                downloadButton.setOnAdClickListener(InteractiveAdView.this);
                downloadButton.setId(View.generateViewId());

                // The button fills the column width minus 21 scaled units on each side, at a fixed
                // height of 36.
                RelativeLayout.LayoutParams downloadParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, scaleToPx(36));
                downloadParams.setMarginStart(scaleToPx(21));
                downloadParams.setMarginEnd(scaleToPx(21));
                downloadParams.topMargin = scaleToPx(10);
                downloadParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                downloadParams.addRule(RelativeLayout.BELOW, descText.getId());
                textBlock.addView(downloadButton, downloadParams);

                // Left without text here. onBindView fills it with clickable app info or hides it.
                moreText = new TextView(getContext());
                moreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToPx(10));
                moreText.setTextColor(0x66000000);
                RelativeLayout.LayoutParams moreParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                moreParams.setMarginStart(scaleToPx(10));
                moreParams.setMarginEnd(scaleToPx(10));
                moreParams.topMargin = scaleToPx(28);
                moreParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                moreParams.addRule(RelativeLayout.BELOW, downloadButton.getId());
                textBlock.addView(moreText, moreParams);
            } else {
                // 非应用下载广告：图标、标题、"了解更多"、描述和按钮
                iconView = new RoundedCornerImageView.Builder(scaleToPx(10)).build(getContext());
                iconView.setId(View.generateViewId());
                RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(scaleToPx(54), scaleToPx(54));
                iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                iconParams.topMargin = scaleToPx(48);
                textBlock.addView(iconView, iconParams);

                titleText = new TextView(getContext());
                titleText.setId(View.generateViewId());
                titleText.setSingleLine();
                titleText.setEllipsize(TextUtils.TruncateAt.END);
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToPx(18));
                titleText.setTextColor(Color.BLACK);
                RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                titleParams.setMarginStart(scaleToPx(15));
                titleParams.setMarginEnd(scaleToPx(15));
                titleParams.topMargin = scaleToPx(8);
                titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                titleParams.addRule(RelativeLayout.BELOW, iconView.getId());
                textBlock.addView(titleText, titleParams);

                // Local only, not kept as a field. onBindView never changes it, and it has no
                // click listener of its own.
                TextView moreDetailBtn = new TextView(getContext());
                moreDetailBtn.setGravity(Gravity.CENTER);
                moreDetailBtn.setId(View.generateViewId());
                moreDetailBtn.setSingleLine();
                moreDetailBtn.setEllipsize(TextUtils.TruncateAt.END);
                moreDetailBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToPx(14));
                moreDetailBtn.setTextColor(0xff0256ff);
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.fenvezo_union_link);
                // ImageSpan draws with the drawable's bounds, so they must be set. Without them
                // the icon would have no size.
                drawable.setBounds(0, 0, scaleToPx(13), scaleToPx(13));
                SpannableString sps = new SpannableString("  了解更多");
                // 首个空格位置替换为链接图标
                ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                // The span covers exactly the first of the two leading spaces. The second space
                // stays as a gap between the icon and the text.
                sps.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                moreDetailBtn.setText(sps);
                RelativeLayout.LayoutParams moreDetailBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                moreDetailBtnParams.setMarginStart(scaleToPx(15));
                moreDetailBtnParams.setMarginEnd(scaleToPx(15));
                moreDetailBtnParams.topMargin = scaleToPx(14);
                moreDetailBtnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                moreDetailBtnParams.addRule(RelativeLayout.BELOW, titleText.getId());
                textBlock.addView(moreDetailBtn, moreDetailBtnParams);

                descText = new TextView(getContext());
                descText.setId(View.generateViewId());
                descText.setSingleLine();
                descText.setEllipsize(TextUtils.TruncateAt.END);
                descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToPx(12));
                descText.setTextColor(0x99000000);
                RelativeLayout.LayoutParams subTitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                subTitleParams.setMarginStart(scaleToPx(15));
                subTitleParams.setMarginEnd(scaleToPx(15));
                subTitleParams.topMargin = scaleToPx(27);
                subTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                subTitleParams.addRule(RelativeLayout.BELOW, moreDetailBtn.getId());
                textBlock.addView(descText, subTitleParams);

                downloadButton = new ClickTrackingButton.Builder().
                        setBeforeDownloadBgColor(0xff0256ff)
                        .setBeforeDownloadTxtColor(0xffffffff)
                        .setDownloadingBtnBgColor(0xffefefef)
                        .setDownloadingBtnFtColor(0xff0256ff)
                        .setProgressInnerTxtColor(0xffffffff)
                        .setProgressOuterTxtColor(0xff0256ff)
                        .setDownloadFinishBgColor(0xff0256ff)
                        .setDownloadFinishTxtColor(0xffffffff)
                        .setAppInstalledBgColor(0xff0256ff)
                        .setAppInstalledTxtColor(0xffffffff)
                        .setBtnCornerRadius(scaleToPx(18))
                        .setBtnStrokeWidth(0)
                        .setBtnStrokeColor(0xffefefef)
                        .build(getContext());
                downloadButton.setOnAdClickListener(InteractiveAdView.this);
                downloadButton.setId(View.generateViewId());

                // Same size as the app-download button, but with a larger top margin of 22 because
                // the description has moved down.
                RelativeLayout.LayoutParams downloadParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, scaleToPx(36));
                downloadParams.setMarginStart(scaleToPx(21));
                downloadParams.setMarginEnd(scaleToPx(21));
                downloadParams.topMargin = scaleToPx(22);
                downloadParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                downloadParams.addRule(RelativeLayout.BELOW, descText.getId());
                textBlock.addView(downloadButton, downloadParams);
            }
            // The ad tag goes in the top-end corner of the text column. It is added last, so it
            // draws above the column's other children.
            LinearLayout adLogoDesc = createAdTagLayout(scaleToPx(10), scaleToPx(4), scaleToPx(10), scaleToPx(4));
            RelativeLayout.LayoutParams adLogoDescParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adLogoDescParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            adLogoDescParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            textBlock.addView(adLogoDesc, adLogoDescParams);
        }
    }

    /**
     * Removes the whole interaction overlay, with its mask, animation and hint, before the base
     * class enables touch. The video and mute box underneath then become reachable.
     */
    @Override
    public void enableTouchInteraction() {
        videoContainer.removeView(interactionLayer);
        super.enableTouchInteraction();
    }

    /**
     * Reports success at once, without waiting for the cover, icon or video to load.
     */
    @Override
    public void notifyRenderSuccess(RenderListener listener) {
        if (listener != null) {
            listener.onRenderSuccess();
        }
    }

    @Override
    public void onBindView() {
        if (adData != null) {
            // An empty string is passed when the ad has no video info, leaving the empty case to
            // loadCoverImage.
            loadCoverImage(((NativeExpressAdInfo) adData).getVideoInfo() != null ? adData.getVideoInfo().getCoverUrl() : "");
            loadVideo(getContext());

            // Starts as "" so a missing prompt adds nothing to the hint. An empty prompt gives
            // just the bare hint.
            String trigPrompt = "";
            if (!TextUtils.isEmpty(adData.getTrigPrompt())) {
                trigPrompt = adData.getTrigPrompt();
            }

            if (adData.getSmartInteractionType() == 2) {
                hintText.setText("任意滑动" + trigPrompt);
                try {
                    // Picks one of the two swipe animations from the parity of the current time,
                    // so roughly half of renders get each. Each animation is paired with its own
                    // image folder, and the folder and file must stay matched.
                    if (System.currentTimeMillis() % 2 == 0) {
                        lottieView.setImageAssetsFolder("lottie/images/huadon");
                        lottieView.setAnimation("lottie/huadon.json");
                    } else {
                        lottieView.setImageAssetsFolder("lottie/images/huadon1");
                        lottieView.setAnimation("lottie/huadon1.json");
                    }
                    lottieView.playAnimation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (adData.getSmartInteractionType() == 1) {
                hintText.setText("摇一摇" + trigPrompt);
                try {
                    // Type 1 reuses the image folder of the first swipe animation with a different
                    // animation file.
                    lottieView.setImageAssetsFolder("lottie/images/huadon");
                    lottieView.setAnimation("lottie/yaoyiyao.json");
                    lottieView.playAnimation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The icon source follows the same order as the title: the app icon first, then the ad
            // icon, but only when the ad has a title. An ad without a title gets the default icon
            // even if it has an icon URL.
            String iconUrl;
            if (adData.getAppDetailData() != null) {
                iconUrl = adData.getAppDetailData().getIconUrl();
            } else if (!TextUtils.isEmpty(adData.getAdTitle())) {
                iconUrl = adData.getAdIconUrl();
            } else {
                iconUrl = null;
            }

            if (!TextUtils.isEmpty(iconUrl)) {
                // Loads with RGB_565, which has no alpha channel and uses half the memory of
                // ARGB_8888. The icon is a rounded view, so any transparency in the source image
                // is not needed.
                NetworkingHandler.loadImage(getContext(), iconUrl, Bitmap.Config.RGB_565, new NetworkingHandler.ImageLoadListener() {
                    @Override
                    public void onErrorResponse(ImageNetworkError error) {
                        // On failure, the default icon is shown. The callback reaches the view
                        // through getIconView, reading the field at callback time.
                        getIconView(InteractiveAdView.this).setImageResource(R.drawable.fenvezo_union_interstitial_default_icon);
                    }

                    @Override
                    public void onResponse(final ImageContainer response, boolean isImmediate) {
                        // A response without a bitmap is ignored, so the icon stays as it was. The
                        // isImmediate flag is not used; any bitmap is shown whenever it arrives.
                        if (response != null && response.bitmap != null) {
                            getIconView(InteractiveAdView.this).setImageBitmap(response.bitmap);
                        }
                    }
                });
            } else {
                iconView.setImageResource(R.drawable.fenvezo_union_interstitial_default_icon);
            }

            String title;
            if (adData.getAppDetailData() != null) {
                title = adData.getAppDetailData().getAppName();
            } else if (!TextUtils.isEmpty(adData.getAdTitle())) {
                title = adData.getAdTitle();
            } else {
                // Fixed fallback title, used when there are neither app details nor an ad title.
                title = "精选推荐";
            }
            titleText.setText(title);

            // Both branches leave the description visible. A missing description becomes empty
            // text, so the layout below it keeps its position.
            if (!TextUtils.isEmpty(adData.getAdDescription())) {
                descText.setText(adData.getAdDescription());
                descText.setVisibility(View.VISIBLE);
            } else {
                descText.setText("");
                descText.setVisibility(View.VISIBLE);
            }

            if (downloadButton != null) {
                // Only ads that have app details and are download ads get download states.
                // Everything else shows the view-details state.
                if (adData.getAppDetailData() != null && adData.isDownloadAd()) {
                    // Installed wins over any stored download task, so a finished or partial
                    // download still shows as installed once the package exists.
                    boolean isInstalled = PackageUtil2.isAppInstalled(getContext(), adData.getAppDetailData().getPackageName());
                    if (isInstalled) {
                        downloadButton.notifyInstalled();
                    } else {
                        // A task found by id restores the button to its saved status and progress,
                        // for example after the card is rebuilt mid-download. With no task, the
                        // button shows the not-yet-downloaded state.
                        DownloadTaskInfo dt = DownloadManager2.getDownloadInfo(adData.getAppDetailData().getTaskId());
                        if (dt != null) {
                            downloadButton
                                    .updateByDownloadStatus(dt.getStatus(), dt.getDownloadProgress());
                        } else {
                            downloadButton.notifyNonDownload();
                        }
                    }

                } else {
                    downloadButton.notifyViewDetails();
                }

            }

            if (moreText != null) {
                // The current text color is passed in so the built spans match this view's gray. A
                // null result means there is no app info, and the line is hidden.
                SpannableStringBuilder moreInfo = buildAppInfoText(moreText.getCurrentTextColor());
                if (moreInfo != null) {
                    moreText.setText(moreInfo);
                    // LinkMovementMethod is needed for clickable spans in the text to receive
                    // taps. The transparent highlight color stops a colored box from flashing
                    // behind a tapped link.
                    moreText.setMovementMethod(LinkMovementMethod.getInstance());
                    moreText.setLinksClickable(true);
                    moreText.setHighlightColor(0x00000000);
                    moreText.setVisibility(View.VISIBLE);
                } else {
                    moreText.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public AppDownloadListener getDownloadObserver() {
        return downloadButton;
    }

    /**
     * Static accessor used by the image callbacks. It returns the field as it is when called, not
     * when the request was made.
     */
    public static RoundedCornerImageView getIconView(InteractiveAdView view) {
        return view.iconView;
    }

}
