/*
 * Builds a native video ad card from the ad data: a 16:9 video area with a sound toggle, an
 * optional shake or swipe overlay, an optional description line, a bottom bar with icon, title,
 * app info text and download button, and an ad tag. onPrepareView creates the views and stores
 * them in the public fields, then onBindView fills them with images, text and the button state.
 * onBindView returns early if iconView is still null, so it only does work after onPrepareView has
 * built the layout. enableTouchInteraction later removes the overlay from the video area, and
 * getDownloadObserver hands the download button out as the listener for download progress.
 */
package com.fenvezo.sdk.union.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvezo.sdk.union.R;
import com.fenvezo.sdk.union.ad.RawVideoData2;
import com.fenvezo.sdk.union.device.PackageUtil2;
import com.fenvezo.sdk.union.device.ThreadDispatcher;
import com.fenvezo.sdk.union.device.ViewContextUtils;
import com.fenvezo.sdk.union.downloadinfo.DownloadTaskInfo;
import com.fenvezo.sdk.union.download2.DownloadManager2;
import com.fenvezo.sdk.union.render.RenderListener;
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

public class InteractiveVideoAdView extends BaseNativeVideoView {

    /**
     * Created in onPrepareView; stays null until then, so getDownloadObserver returns null if it
     * is called earlier.
     */
    public ClickTrackingButton downloadButton;
    public RelativeLayout videoContainer;

    public TextView titleText;
    public TextView descriptionText;
    public TextView privacyText;
    public CheckBox muteCheckBox;
    public LottieAnimationView gestureAnimation; //手指
    public TextView hintText;
    public RoundedCornerImageView iconView;
    /**
     * Holds the dim mask, gesture animation and hint text; it exists only when the smart
     * interaction type is 1 or 2, and is taken out of videoContainer by enableTouchInteraction.
     */
    public RelativeLayout interactionLayer;

    public InteractiveVideoAdView(Context context, NativeExpressAdInfo adInfo, NativeExpressAdListener listener) {
        super(context, adInfo, listener);
    }

    /**
     * Static accessors let the anonymous listeners and runnables below reach the fields through
     * InteractiveVideoAdView.this.
     */
    public static RelativeLayout getInteractionLayer(InteractiveVideoAdView view) {
        return view.interactionLayer;
    }

    public static RelativeLayout getVideoContainer(InteractiveVideoAdView view) {
        return view.videoContainer;
    }

    public static RoundedCornerImageView getIconView(InteractiveVideoAdView view) {
        return view.iconView;
    }

    @Override
    public void onPrepareView() {

        // Without ad data or a positive width no child views are built, so every field stays null
        // and onBindView exits at its iconView check.
        if (adData == null || ((NativeExpressAdInfo) adData).getAdWithInPx() <= 0) {
            return;
        }
        setBackgroundColor(Color.WHITE);
        int maskWidth = adData.getAdWithInPx();
        // The video area is 16:9; for example a width of 1080 px gives 1080 * 0.5625 = 607.5,
        // truncated to 607 px.
        int maskHeight = (int) (adData.getAdWithInPx() * 0.5625f);

        ImageView backgroundImg = new ImageView(getContext());
        backgroundImg.setImageResource(R.drawable.fenvezo_union_default_bg_image_horizontal);
        backgroundImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backgroundImg.setAdjustViewBounds(false);
        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // Added first so it draws behind everything; its bottom edge is tied to the blank spacer
        // further down once that view exists.
        addView(backgroundImg, bgParams);

        videoContainer = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams bigPicAreaParams = new RelativeLayout.LayoutParams(maskWidth, maskHeight);
        videoContainer.setId(View.generateViewId());
        addView(videoContainer, bigPicAreaParams);


        View round = createDefaultBgView(getContext(), R.drawable.fenvezo_union_default_bg_image_vertical);
        round.setLayoutParams(new RelativeLayout.LayoutParams(maskWidth, maskHeight));
        // Inserted at index 0 so this default image stays behind the player view added next.
        videoContainer.addView(round, 0);

        AspectRatioFrameLayout playerView = getPlayerView();
        RelativeLayout.LayoutParams playParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        playParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoContainer.addView(playerView, playParam);

        muteCheckBox = new CheckBox(getContext());
        muteCheckBox.setChecked(false);
        muteCheckBox.setButtonDrawable(null);
        muteCheckBox.setBackgroundResource(R.drawable.fenvezo_union_selector_voice_switch);
        RelativeLayout.LayoutParams voiceParams = new RelativeLayout.LayoutParams(scaleToPx(22), scaleToPx(22));
        voiceParams.setMarginStart(scaleToPx(8));
        voiceParams.topMargin = scaleToPx(8);
        // A checked box means sound on, so the listener only changes the mute state when it
        // disagrees with the box. A setChecked call that already matches the player causes no
        // second setVideoMute call.
        muteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isVideoMute() && isChecked) {
                    //静音中 && 选中，取消静音
                    setVideoMute(false);
                } else if (!isVideoMute() && !isChecked) {
                    //未静音 && 非选中，设为静音
                    setVideoMute(true);
                }
            }
        });
        videoContainer.addView(muteCheckBox, voiceParams);

        // 1：摇一摇，2：任意滑动
        if (adData.getSmartInteractionType() == 1
                || adData.getSmartInteractionType() == 2) {
            // Fills the whole video area and is added after the player and the sound toggle, so it
            // sits above both until it is removed.
            interactionLayer = new RelativeLayout(getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(CENTER_IN_PARENT);
            videoContainer.addView(interactionLayer,
                    params);

            View maskView = new View(getContext());
            maskView.setBackground(ViewContextUtils.getMaskDrawable(0, 0, 0, 0));
            // The dark mask covers only the lower half of the video area, e.g. 303 px of a 607 px
            // area.
            RelativeLayout.LayoutParams maskParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, maskHeight / 2);
            maskParams.addRule(ALIGN_PARENT_BOTTOM);
            interactionLayer.addView(maskView, maskParams);

            gestureAnimation = new LottieAnimationView(getContext());
            gestureAnimation.setId(View.generateViewId());
            // 设置动画循环播放
            gestureAnimation.loop(true);
            RelativeLayout.LayoutParams gestureParam = new RelativeLayout.LayoutParams(scaleToPx(80), scaleToPx(80));
            gestureParam.addRule(CENTER_IN_PARENT);
            interactionLayer.addView(gestureAnimation, gestureParam);

            hintText = new TextView(getContext());
            hintText.setSingleLine();
            hintText.setEllipsize(TextUtils.TruncateAt.END);
            hintText.setTextColor(Color.WHITE);
            hintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToPx(12));
            RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The hint goes under the animation, so the animation needs its generated id before
            // this rule is set.
            hintParams.addRule(BELOW, gestureAnimation.getId());
            hintParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            hintParams.topMargin = scaleToPx(4);
            interactionLayer.addView(hintText, hintParams);
        }

        // The description row is created only for non-empty text; otherwise descriptionText stays
        // null and the bottom bar below anchors straight to the video area.
        if (!TextUtils.isEmpty(adData.getAdDescription())) {
            descriptionText = new TextView(getContext());
            descriptionText.setId(View.generateViewId());
            descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToPx(14));
            descriptionText.setTextColor(Color.BLACK);
            descriptionText.setSingleLine();
            descriptionText.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            descParams.topMargin = scaleToPx(20);
            descParams.setMarginStart(scaleToPx(20));
            descParams.setMarginEnd(scaleToPx(16));
            descParams.addRule(BELOW, videoContainer.getId());
            addView(descriptionText, descParams);

        }

        RelativeLayout bottomContent = new RelativeLayout(getContext());
        bottomContent.setId(View.generateViewId());
        bottomContent.setPadding(scaleToPx(12), scaleToPx(17), scaleToPx(12), scaleToPx(17));
        RelativeLayout.LayoutParams bottomParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomContent.setGravity(Gravity.CENTER_VERTICAL);
        // Picks the anchor for the bottom bar from whichever view was actually created above.
        if (descriptionText != null) {
            bottomParam.addRule(BELOW, descriptionText.getId());
        } else {
            bottomParam.addRule(BELOW, videoContainer.getId());
        }
        addView(bottomContent, bottomParam);

        // 下载按钮
        ClickTrackingButton.Builder trackingBtnBuilder = new ClickTrackingButton.Builder()
                .setBeforeDownloadBgColor(0xff0256FF)
                .setBeforeDownloadTxtColor(0xffFFFFFF)
                .setDownloadingBtnBgColor(0xffEFEFEF)
                .setDownloadingBtnFtColor(0xff0256FF)
                .setProgressInnerTxtColor(0xffFFFFFF)
                .setProgressOuterTxtColor(0xff0256FF)
                .setDownloadFinishBgColor(0xff0256FF)
                .setDownloadFinishTxtColor(Color.WHITE)
                .setAppInstalledBgColor(0xff0256FF)
                .setAppInstalledTxtColor(Color.WHITE)
                .setBtnCornerRadius(scaleToPx(18))
                .setBtnTxtSizeInPx(scaleToPx(14))
                .setBtnStrokeWidth(0)
                .setBtnStrokeColor(0xffEFEFEF);
        // Each download state gets its own colors; the button is sized 70 by 36 scaled px and
        // pinned to the end of the bottom bar.
        downloadButton = trackingBtnBuilder.build(getContext());
        downloadButton.setId(View.generateViewId());
        // Clicks on the button go to this view's ad click handling.
        downloadButton.setOnAdClickListener(this);
        RelativeLayout.LayoutParams downBtnParam = new RelativeLayout.LayoutParams(
                scaleToPx(70), scaleToPx(36));
        downBtnParam.setMarginStart(scaleToPx(6));
        downBtnParam.addRule(ALIGN_PARENT_END);
        downBtnParam.addRule(CENTER_VERTICAL);
        bottomContent.addView(downloadButton, downBtnParam);

        // Icon图标
        RoundedCornerImageView.Builder imgBuilder = new RoundedCornerImageView.Builder(scaleToPx(10));
        iconView = imgBuilder.build(getContext());
        iconView.setId(View.generateViewId());
        RelativeLayout.LayoutParams iconParam = new RelativeLayout.LayoutParams(scaleToPx(44), scaleToPx(44));
        iconParam.setMarginEnd(scaleToPx(6));
        iconParam.addRule(ALIGN_PARENT_START);
        iconParam.addRule(CENTER_VERTICAL);
        bottomContent.addView(iconView, iconParam);

        // With app detail data the title sits at the top and the app info text goes under it, both
        // between the icon and the button. Without it the only text is a vertically centred title
        // and privacyText stays null.
        if (adData.getAppDetailData() != null) {
            titleText = new TextView(getContext());
            titleText.setId(View.generateViewId());
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToPx(18));
            titleText.setTextColor(Color.BLACK);
            titleText.setGravity(Gravity.TOP | Gravity.START);
            titleText.setSingleLine();
            titleText.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleParams.addRule(END_OF, iconView.getId());
            titleParams.addRule(START_OF, downloadButton.getId());
            bottomContent.addView(titleText, titleParams);

            privacyText = new TextView(getContext());
            privacyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToPx(10));
            privacyText.setTextColor(0x66000000);
            RelativeLayout.LayoutParams pTextParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            pTextParam.topMargin = scaleToPx(1);
            pTextParam.addRule(END_OF, iconView.getId());
            pTextParam.addRule(START_OF, downloadButton.getId());
            pTextParam.addRule(BELOW, titleText.getId());
            bottomContent.addView(privacyText, pTextParam);
        } else {
            titleText = new TextView(getContext());
            titleText.setGravity(Gravity.CENTER_VERTICAL);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToPx(18));
            titleText.setTextColor(Color.BLACK);
            titleText.setSingleLine();
            titleText.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleParams.addRule(END_OF, iconView.getId());
            titleParams.addRule(START_OF, downloadButton.getId());
            titleParams.addRule(CENTER_VERTICAL);
            bottomContent.addView(titleText, titleParams);
        }

        View blank = new View(getContext());
        blank.setId(View.generateViewId());
        // A zero-height view placed under the bottom bar; it gives the background image an anchor
        // for its bottom edge.
        RelativeLayout.LayoutParams blankParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
        blankParam.addRule(BELOW, bottomContent.getId());
        addView(blank, blankParam);

        // The rule refers to the spacer, so it can only be added now; setLayoutParams is called
        // again so the change takes effect.
        bgParams.addRule(ALIGN_BOTTOM, blank.getId());
        backgroundImg.setLayoutParams(bgParams);

        LinearLayout tagLayout = createAdTagLayout(scaleToPx(10), scaleToPx(4), scaleToPx(10), scaleToPx(4));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Added last so the ad tag draws on top of the video area in the top end corner.
        addView(tagLayout, layoutParams);
    }

    @Override
    public void onBindView() {
        // Needs the views from onPrepareView; iconView is always created there when the layout is
        // built.
        if (adData == null || iconView == null) {
            return;
        }
        RawVideoData2 videoInfo = ((NativeExpressAdInfo) adData).getVideoInfo();
        // With no video info an empty cover URL is passed on instead of calling into null.
        String coverUrl = videoInfo != null ? adData.getVideoInfo().getCoverUrl() : "";
        loadCoverImage(coverUrl);
        loadVideo(getContext());

        String prompt = "";
        if (!TextUtils.isEmpty(adData.getTrigPrompt())) {
            prompt = adData.getTrigPrompt();
        }
        // hintText and gestureAnimation exist only for types 1 and 2, which are the only cases
        // handled here. Any other type skips them and avoids a null access.
        if (adData.getSmartInteractionType() == 2) {
            hintText.setText("任意滑动" + prompt);
            try {
                // Chooses one of two swipe animation sets from the parity of the current
                // millisecond, so the pick differs between binds.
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
        } else if (adData.getSmartInteractionType() == 1) {
            hintText.setText("摇一摇" + prompt);
            try {
                gestureAnimation.setImageAssetsFolder("lottie/images/huadon");
                gestureAnimation.setAnimation("lottie/yaoyiyao.json");
                gestureAnimation.playAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // App detail data wins. The ad's own icon URL is used only when the ad has a non-empty
        // title; in every other case the default icon is set below.
        String iconUrl = null;
        if (adData.getAppDetailData() != null) {
            iconUrl = adData.getAppDetailData().getIconUrl();
        } else if (!TextUtils.isEmpty(adData.getAdTitle())) {
            iconUrl = adData.getAdIconUrl();
        }
        if (!TextUtils.isEmpty(iconUrl)) {
            NetworkingHandler.loadImage(getContext(), iconUrl, Bitmap.Config.RGB_565, new NetworkingHandler.ImageLoadListener() {
                @Override
                public void onErrorResponse(ImageNetworkError error) {
                    // A failed load falls back to the same default icon used when there is no URL.
                    getIconView(InteractiveVideoAdView.this).setImageResource(R.drawable.fenvezo_union_interstitial_default_icon);
                }

                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    // A response without a bitmap leaves the current image as it is.
                    if (response != null && response.bitmap != null) {
                        getIconView(InteractiveVideoAdView.this).setImageBitmap(response.bitmap);
                    }
                }
            });
        } else {
            iconView.setImageResource(R.drawable.fenvezo_union_interstitial_default_icon);
        }

        // This fixed text is the title only when there is neither app detail data nor an ad title.
        String title = "精选推荐";
        if (adData.getAppDetailData() != null) {
            title = adData.getAppDetailData().getAppName();
        } else if (!TextUtils.isEmpty(adData.getAdTitle())) {
            title = adData.getAdTitle();
        }
        titleText.setText(title);

        if (descriptionText != null && !TextUtils.isEmpty(adData.getAdDescription())) {
            descriptionText.setText(adData.getAdDescription());
        }

        if (downloadButton != null) {
            // Ads without app detail data, or not marked as download ads, get the view-details
            // state. Otherwise the button shows installed, the stored task's status and progress,
            // or not yet downloaded, checked in that order.
            if (adData.getAppDetailData() == null || !adData.isDownloadAd()) {
                downloadButton.notifyViewDetails();
            } else {
                if (PackageUtil2.isAppInstalled(getContext(), adData.getAppDetailData().getPackageName())) {
                    //已安装，提示状态改为打开
                    downloadButton.notifyInstalled();
                } else {
                    // Looks up any earlier task by its id, so a download that is already running
                    // or finished shows its state on a fresh bind.
                    DownloadTaskInfo downloadInfo = DownloadManager2.getDownloadInfo(adData.getAppDetailData().getTaskId());
                    if (downloadInfo != null) {
                        downloadButton.updateByDownloadStatus(downloadInfo.getStatus(), downloadInfo.getDownloadProgress());
                    } else {
                        //提示状态更新为未下载
                        downloadButton.notifyNonDownload();
                    }
                }
            }
        }
        if (privacyText != null) {
            // The app info text is built using the view's own text color; a null result hides the
            // line.
            SpannableStringBuilder spannableString = buildAppInfoText(privacyText.getCurrentTextColor());
            if (spannableString != null) {
                privacyText.setText(spannableString);
                // LinkMovementMethod is needed for clickable spans in the text to react to taps; a
                // highlight color of 0 removes the tap highlight.
                privacyText.setMovementMethod(LinkMovementMethod.getInstance());
                privacyText.setLinksClickable(true);
                privacyText.setHighlightColor(0);
                privacyText.setVisibility(VISIBLE);
            } else {
                privacyText.setVisibility(GONE);
            }
        }

    }


    @Override
    public void notifyRenderSuccess(RenderListener nativeEventListener) {
        if (nativeEventListener != null) {
            nativeEventListener.onRenderSuccess();
        }
    }

    @Override
    public AppDownloadListener getDownloadObserver() {
        // The button itself takes download progress callbacks and redraws its state from them.
        return downloadButton;
    }

    @Override
    public void enableTouchInteraction() {
        super.enableTouchInteraction();
        // The removal is posted through ThreadDispatcher to the UI thread, since the view tree may
        // only be changed there.
        ThreadDispatcher.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                getVideoContainer(InteractiveVideoAdView.this).removeView(getInteractionLayer(InteractiveVideoAdView.this));
            }
        });
    }
}
