/*
 * Builds an interstitial ad screen in code: an optional notification-style bar at the top, a
 * rounded video frame with a cover image, a mute toggle and an optional gesture hint, and a bottom
 * pill that switches between a click hint and a download button. onAdViewCreated builds and lays
 * out every view, and the width comes from calculateAdWidth so that everything fits in the long
 * screen edge. onAdContentBound then fills in icon, text, cover, link and gesture animation, and
 * starts playback. Download callbacks swap the pill's content and stop or restart its looping
 * attention animation. The shake steps and stopAnimation share pendingRunnable so a stop cancels
 * the pending restart.
 */
package com.fenvezo.sdk.union.interstitial2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvezo.sdk.union.FenvezoUnionConstant;
import com.fenvezo.sdk.union.R;
import com.fenvezo.sdk.union.model.AdConfig;
import com.fenvezo.sdk.union.model.AdData;
import com.fenvezo.sdk.union.device.RtLog;
import com.fenvezo.sdk.union.device.ThreadDispatcher;
import com.fenvezo.sdk.union.device.ViewUtils;
import com.fenvezo.sdk.union.nativeexpress.AppDownloadListener;
import com.fenvezo.sdk.union.ad.RawVideoData2;
import com.fenvezo.sdk.union.overlay.RoundedFrameLayout;
import com.fenvezo.sdk.union.render.RenderListener;
import com.fenvezo.sdk.union.tools.image.ImageContainer;
import com.fenvezo.sdk.union.tools.image.ImageNetworkError;
import com.fenvezo.sdk.union.tools.image.NetworkingHandler;
import com.fenvezo.sdk.union.tools.lottie.LottieAnimationView;
import com.fenvezo.sdk.union.widget.ClickTrackingButton;
import com.fenvezo.sdk.union.widget.RoundRelativeLayout;
import com.fenvezo.sdk.union.widget.RoundedCornerImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Interstitial variant whose layout is created programmatically; onAdViewCreated must run before
 * onAdContentBound, because the binding code writes into the views created there.
 */
public class InterstitialAdView3 extends InterstitialVideoView {

    public RoundedCornerImageView iconView;
    public TextView titleView;
    public TextView descView;
    public RelativeLayout noticeBar;
    public RelativeLayout contentLayout;
    public TextView detailLinkView;
    public ClickTrackingButton downloadButton;
    /**
     * Set once the notice bar's entry animation has started, so it plays only on the first attach.
     */
    public boolean noticeShown = false;
    public boolean showNoticeBar = false;
    /**
     * Views reported through getInterstitialAreas: the notice bar when shown, the player frame,
     * the click hint and the download button.
     */
    public List<View> interstitialAreas;
    /**
     * Fixed-size arrays reused on every gesture; the touch listener overwrites them in place and
     * passes them to onAdClick.
     */
    public final float[] downPos = new float[2];
    public final float[] upPos = new float[2];
    public final float[] downRawPos = new float[2];
    public final float[] upRawPos = new float[2];
    /**
     * Close-button positions passed to updateCloseButtonIn, indexed by the ad's close position
     * modulo 3.
     */
    public final int[] closePositions = new int[]{3, 4, 6};
    /**
     * Time of the last ACTION_DOWN on the click hint, paired with the ACTION_UP time when
     * reporting a click.
     */
    public long touchDownTime3;
    public TextView clickHintView;
    public RelativeLayout interactionLayout;
    public LottieAnimationView lottieView;
    public TextView hintView;
    public LinearLayout animatedContainer;
    /**
     * Compared against the shake and breathing constants in startSmartAnimation; any other value
     * means no pill animation.
     */
    public int animationType;
    /**
     * The delayed restart posted after one shake cycle ends, kept so stopAnimation can remove it.
     */
    public Runnable pendingRunnable;

    /**
     * Only stores the notice-bar flag and the animation type; views are built later in
     * onAdViewCreated.
     */
    public InterstitialAdView3(Context context, AdData mAdData, AdConfig mAdConfig, boolean showNoticeBar, int type) {
        super(context, mAdData, mAdConfig);
        int interactionType = FenvezoUnionConstant.INTERACTION_TYPE_UNKNOWN;
        this.showNoticeBar = showNoticeBar;
        this.animationType = type;
    }

    @Override
    public AppDownloadListener getDownloadObserver() {
        // The button is created in onAdViewCreated, so this returns null before that has run.
        return downloadButton;
    }

    @Override
    public List<View> getInterstitialAreas() {
        return interstitialAreas;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onAdViewCreated() {
        // Builds the notice bar (optional), then the content area, link, pill and video frame,
        // wiring IDs so later views can be placed relative to earlier ones.
        interstitialAreas = new ArrayList<>();
        final int[] realScreenSize = ViewUtils.getScreenSizeInPx(getContext());
        int mini = Math.min(realScreenSize[0], realScreenSize[1]);
        int maxi = Math.max(realScreenSize[0], realScreenSize[1]);
        // Width shared by the pill, the notice bar (minus side margins) and the video frame,
        // shrunk on short screens so the stacked layout still fits.
        int totalAdWidth = calculateAdWidth(mini, maxi);
        if (showNoticeBar) {
            // 通知栏容器
            noticeBar = new RelativeLayout(getContext());
            noticeBar.setId(View.generateViewId());
            noticeBar.setBackgroundResource(R.drawable.fenvezo_union_shape_notification_bar_bg);
            // The bar counts as an interstitial area only when it is built.
            interstitialAreas.add(noticeBar);
            RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(totalAdWidth - scaleToScreen(32), ViewGroup.LayoutParams.WRAP_CONTENT);
            parentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            parentParams.topMargin = scaleToScreen(20);
            addView(noticeBar, parentParams);
            // icon
            iconView = new RoundedCornerImageView.Builder(scaleToScreen(10)).build(getContext());
            iconView.setId(View.generateViewId());
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(scaleToScreen(36), scaleToScreen(36));
            iconParams.setMarginStart(scaleToScreen(16));
            iconParams.topMargin = scaleToScreen(17);
            iconParams.setMarginEnd(scaleToScreen(10));
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            noticeBar.addView(iconView, iconParams);
            // 刚刚
            TextView newsView = new TextView(getContext());
            newsView.setId(View.generateViewId());
            newsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(12));
            newsView.setTextColor(0x66000000);
            newsView.setText("刚刚");
            RelativeLayout.LayoutParams newsParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            newsParams.setMarginStart(scaleToScreen(10));
            newsParams.setMarginEnd(scaleToScreen(16));
            newsParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            // Top-aligned with the icon and pinned to the end, so the title can sit between the
            // two.
            newsParams.addRule(RelativeLayout.ALIGN_TOP, iconView.getId());
            noticeBar.addView(newsView, newsParams);
            // 通知栏标题
            titleView = new TextView(getContext());
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(14));
            titleView.setTextColor(0xFF000000);
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleParams.addRule(RelativeLayout.END_OF, iconView.getId());
            // Bounded on both sides so a long title ellipsizes before reaching the label.
            titleParams.addRule(RelativeLayout.START_OF, newsView.getId());
            titleParams.addRule(RelativeLayout.ALIGN_TOP, iconView.getId());
            noticeBar.addView(titleView, titleParams);
            // 通知栏描述
            descView = new TextView(getContext());
            descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(12));
            descView.setTextColor(0x99000000);
            descView.setSingleLine();
            descView.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            descParams.addRule(RelativeLayout.END_OF, iconView.getId());
            descParams.addRule(RelativeLayout.ALIGN_BOTTOM, iconView.getId());
            descParams.setMarginEnd(scaleToScreen(16));
            noticeBar.addView(descView, descParams);
            // 分割线
            View dividerView = new View(getContext());
            dividerView.setBackgroundResource(R.drawable.fenvezo_union_shape_notify_bar_divider_bg);
            RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(scaleToScreen(40), scaleToScreen(3));
            dividerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            dividerParams.addRule(RelativeLayout.BELOW, iconView.getId());
            dividerParams.topMargin = scaleToScreen(10);
            dividerParams.bottomMargin = scaleToScreen(4);
            noticeBar.addView(dividerView, dividerParams);
        }
        // 内容容器
        contentLayout = new RelativeLayout(getContext());

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(scaleToScreen(mini), ViewGroup.LayoutParams.WRAP_CONTENT);
        if (showNoticeBar) {
            // Content sits under the notice bar when present, otherwise it starts at the top; both
            // cases are also pinned to the bottom.
            contentParams.addRule(RelativeLayout.BELOW, noticeBar.getId());
        } else {
            contentParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        contentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(contentLayout, contentParams);

        // The link line exists only for app ads, and its presence changes where the pill is
        // anchored and how tall calculateAdWidth thinks the layout is.
        if (adInfo.getAppDetailData() != null) {
            detailLinkView = new TextView(getContext());
            detailLinkView.setGravity(Gravity.CENTER);
            detailLinkView.setId(View.generateViewId());
            detailLinkView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(10));
            detailLinkView.setTextColor(0xFFFFFFFF);
            RelativeLayout.LayoutParams detailParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            detailParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            detailParams.topMargin = scaleToScreen(24);
            detailParams.setMarginStart(scaleToScreen(44));
            detailParams.setMarginEnd(scaleToScreen(44));
            detailParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            contentLayout.addView(detailLinkView, detailParams);
        }

        // 动画 下载按钮 容器
        animatedContainer = new LinearLayout(getContext());
        animatedContainer.setId(View.generateViewId());
        // Height 68 matches the fixed amount reserved for the pill in calculateAdWidth, and the
        // margins below (30 with the link, 50 without) match it too.
        RelativeLayout.LayoutParams animContainerParams = new RelativeLayout.LayoutParams(totalAdWidth, scaleToScreen(68));
        animContainerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        if (adInfo.getAppDetailData() != null) {
            animContainerParams.addRule(RelativeLayout.ABOVE, detailLinkView.getId());
            animContainerParams.bottomMargin = scaleToScreen(30);
        } else {
            animContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            animContainerParams.bottomMargin = scaleToScreen(50);
        }
        animContainerParams.topMargin = scaleToScreen(20);
        contentLayout.addView(animatedContainer, animContainerParams);
        // 点击按钮
        clickHintView = new TextView(getContext());
        ViewUtils.setTwoLineText(clickHintView, "点击了解更多内容", 16, "下载或跳转至详情页", 11, scaleToScreen(8));
        clickHintView.setTextColor(0xFFFFFFFF);
        // Consumes every touch; dims on press and restores on up or cancel, but only an ACTION_UP
        // whose raw screen point is still inside the pill is reported as a click. For example,
        // sliding off the pill and lifting gives no click.
        clickHintView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownTime3 = System.currentTimeMillis();
                        downPos[0] = event.getX();
                        downPos[1] = event.getY();
                        // Converts the local coordinates in the array in place before the click is
                        // reported.
                        ViewUtils.getDescendantCoordinateRelativeToSelf(clickHintView, clickHintView, downPos);
                        downRawPos[0] = event.getRawX();
                        downRawPos[1] = event.getRawY();
                        clickHintView.setAlpha(0.7f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        long touchUpTime = System.currentTimeMillis();
                        upPos[0] = event.getX();
                        upPos[1] = event.getY();
                        ViewUtils.getDescendantCoordinateRelativeToSelf(clickHintView, clickHintView, upPos);
                        upRawPos[0] = event.getRawX();
                        upRawPos[1] = event.getRawY();
                        clickHintView.setAlpha(1.0f);
                        // 仅当手指在按钮容器内抬起时才算点击
                        if (action == MotionEvent.ACTION_UP && isTouchInsideContainer(upRawPos[0], upRawPos[1])) {
                            onAdClick(downPos, upPos, downRawPos, upRawPos, touchDownTime3, touchUpTime);
                        }
                        break;
                }
                return true;
            }
        });
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(scaleToScreen(34));
        shape.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        shape.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        // The parity of the current millisecond picks one of two three-stop gradients at random;
        // each repeats its outer color at both ends so the pill is symmetric.
        if (System.currentTimeMillis() % 2 == 0) {
            shape.setColors(new int[]{
                    Color.parseColor("#FF6B98FF"),
                    Color.parseColor("#FF0057ED"),
                    Color.parseColor("#FF6B98FF")
            });
        } else {
            shape.setColors(new int[]{
                    Color.parseColor("#FFFF5656"),
                    Color.parseColor("#FFEA0000"),
                    Color.parseColor("#FFFF5656")
            });
        }
        clickHintView.setBackground(shape);
        RelativeLayout.LayoutParams downloadSizeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        animatedContainer.addView(clickHintView, downloadSizeParams);
        // 下载按钮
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
                .setBtnCornerRadius(scaleToScreen(34))
                .setBtnTxtSizeInPx(scaleToScreen(16))
                .setBtnStrokeWidth(0).setBtnStrokeColor(0xFFEFEFEF)
                .build(getContext());
        downloadButton.setId(View.generateViewId());
        // Clicks on the button go to this view's own click handling, not to the touch listener
        // above.
        downloadButton.setOnAdClickListener(this);
        RoundRelativeLayout totalLayout = new RoundRelativeLayout(getContext());
        totalLayout.setId(View.generateViewId());
        RelativeLayout.LayoutParams totalLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        totalLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        totalLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Fills the space above the pill, so the video block is centered within whatever height
        // remains.
        totalLayoutParams.addRule(RelativeLayout.ABOVE, animatedContainer.getId());
        contentLayout.addView(totalLayout, totalLayoutParams);

        // 带有背景色的容器
        RoundRelativeLayout floatTagContainer = new RoundRelativeLayout(getContext());
        floatTagContainer.setId(View.generateViewId());
        floatTagContainer.setBackgroundResource(R.drawable.fenvezo_union_shape_notification_bar_bg);
        floatTagContainer.setCornerRadius(scaleToScreen(16));
        // The frame's aspect ratio of 1.05 is the same one calculateAdWidth uses to derive height
        // from width, e.g. a width of 1050 px gives a frame 1000 px tall.
        RelativeLayout.LayoutParams floatTagContainerParams = new RelativeLayout.LayoutParams(totalAdWidth, (int) (totalAdWidth / 1.05F));
        floatTagContainerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        totalLayout.addView(floatTagContainer, floatTagContainerParams);
        // 广告标识容器
        LinearLayout safeAreaInFrame = createAdTagLayout(
                scaleToScreen(10),
                scaleToScreen(4),
                scaleToScreen(10),
                scaleToScreen(4),
                false
        );
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.addRule(RelativeLayout.BELOW, floatTagContainer.getId());
        // The ad label is placed under the frame, aligned to its start edge.
        params3.addRule(RelativeLayout.ALIGN_START, floatTagContainer.getId());
        totalLayout.addView(safeAreaInFrame, params3);

        // The cover is added before the player, so the player is drawn over it.
        View coverImageView = createDefaultImageView(getContext(), R.drawable.fenvezo_union_default_bg_image);
        FrameLayout.LayoutParams coverImageViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        coverImageView.setLayoutParams(coverImageViewParams);
        floatTagContainer.addView(coverImageView, coverImageViewParams);
        //------------------------------ 视频窗口 视频控制按钮处理 --------------------------------
        RoundedFrameLayout playerContainer = getPlayerView();
        playerContainer.setBackgroundColor(Color.WHITE);
        playerContainer.setCornerRadius(scaleToScreen(8));
        playerContainer.setId(View.generateViewId());
        RelativeLayout.LayoutParams playerContainerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        playerContainerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        floatTagContainer.addView(playerContainer, playerContainerParams);
        // 静音按钮
        CheckBox muteBtn = new CheckBox(getContext());
        // Checked means sound on; the box starts unchecked, which assumes playback starts muted.
        muteBtn.setChecked(false);
        muteBtn.setButtonDrawable(null);
        muteBtn.setBackgroundResource(R.drawable.fenvezo_union_selector_voice_switch);
        RelativeLayout.LayoutParams muteBtnParams = new RelativeLayout.LayoutParams(scaleToScreen(22), scaleToScreen(22));
        muteBtnParams.addRule(RelativeLayout.ALIGN_TOP, playerContainer.getId());
        muteBtnParams.addRule(RelativeLayout.ALIGN_START, playerContainer.getId());
        muteBtnParams.setMarginStart(scaleToScreen(8));
        muteBtnParams.topMargin = scaleToScreen(8);
        // Changes the mute state only when the box disagrees with it, so a check change that
        // already matches the player does nothing.
        muteBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isVideoMute() && isChecked) {
                    setVideoMute(false);
                } else if (!isVideoMute() && isChecked == false) {
                    setVideoMute(true);
                }
            }
        });
        floatTagContainer.addView(muteBtn, muteBtnParams);
        // Gesture types 1 and 2 get an overlay at the bottom of the video frame; onAdContentBound
        // fills hintView and lottieView only for these same two types, so they are never touched
        // when null.
        if (adInfo.getSmartInteractionType() == 1 || adInfo.getSmartInteractionType() == 2) {
            interactionLayout = new RelativeLayout(getContext());
            RelativeLayout.LayoutParams interactionLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            interactionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            interactionLayoutParams.bottomMargin = scaleToScreen(20);
            floatTagContainer.addView(interactionLayout, interactionLayoutParams);

            // 提示文案
            hintView = new TextView(getContext());
            hintView.setId(View.generateViewId());
            hintView.setSingleLine();
            hintView.setEllipsize(TextUtils.TruncateAt.END);
            hintView.setTextColor(Color.WHITE);
            hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(12));
            RelativeLayout.LayoutParams hintViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            hintViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            hintViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            hintViewParams.topMargin = scaleToScreen(4);
            interactionLayout.addView(hintView, hintViewParams);
            // 动画
            lottieView = new LottieAnimationView(getContext());
            lottieView.setId(View.generateViewId());
            lottieView.loop(true);
            // Type 1 gets an 80-unit square animation and type 2 gets a 150-unit one.
            int size = scaleToScreen((adInfo.getSmartInteractionType() == 1) ? 80 : 150);
            RelativeLayout.LayoutParams lottieViewParams = new RelativeLayout.LayoutParams(size, size);
            lottieViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lottieViewParams.addRule(RelativeLayout.ABOVE, hintView.getId());
            interactionLayout.addView(lottieView, lottieViewParams);
        }
        //------------------------------ 视频窗口 视频控制按钮处理 --------------------------------
        int closeSizeInPx = 22;
        if (adInfo.getSmartInteractionConfig() != null) {
            closeSizeInPx = adInfo.getSmartInteractionConfig().getCloseSize();
        }
        // Close position 4 gives index 1 and position 4; position 5 gives index 2 and position 6.
        int closePosition = closePositions[adInfo.getClosePos() % 3];
        updateCloseButtonIn(false, closePosition, closeSizeInPx, floatTagContainer.getId(), 4, totalLayout);
        interstitialAreas.add(playerContainer);
        interstitialAreas.add(clickHintView);
        interstitialAreas.add(downloadButton);
    }

    @Override
    public void onAdContentBound() {
        // Called after creation; returns early without binding anything if there is no ad data.
        if (adInfo == null) {
            return;
        }
        RawVideoData2 rawVideoData = ((AdData) adInfo).getVideoInfo();
        // An empty URL is passed when the ad has no video info.
        loadCoverImage(rawVideoData != null ? adInfo.getVideoInfo().getCoverUrl() : "");
        if (showNoticeBar) {
            String iconUrl = adInfo.getAdIconUrl();
            // The app's own icon wins over the generic ad icon; with neither, or on a load error,
            // the bundled default icon is shown.
            if (adInfo.getAppDetailData() != null && !TextUtils.isEmpty(adInfo.getAppDetailData().getIconUrl())) {
                iconUrl = adInfo.getAppDetailData().getIconUrl();
            }
            if (!TextUtils.isEmpty(iconUrl)) {
                NetworkingHandler.loadImage(getContext(), iconUrl, new NetworkingHandler.ImageLoadListener() {
                    @Override
                    public void onResponse(ImageContainer response, boolean arg1) {
                        if (response == null || response.bitmap == null) {
                            return;
                        }
                        // Null responses or bitmaps are ignored and leave whatever the icon
                        // currently shows.
                        iconView.setImageBitmap(response.bitmap);
                    }

                    @Override
                    public void onErrorResponse(ImageNetworkError error) {
                        iconView.setImageResource(R.drawable.fenvezo_union_interstitial_default_icon);
                    }
                });
            } else {
                iconView.setImageResource(R.drawable.fenvezo_union_interstitial_default_icon);
            }
            CharSequence titleStr = adInfo.getAdTitle();
            // The app name is preferred over the ad title, and the title falls back to a default
            // string resource when both are empty.
            if (adInfo.getAppDetailData() != null && !TextUtils.isEmpty(adInfo.getAppDetailData().getAppName())) {
                titleStr = adInfo.getAppDetailData().getAppName();
            }
            titleView.setText(TextUtils.isEmpty(titleStr) ? getResources().getText(R.string.fenvezo_union_adtitle_default) : titleStr);
            // An empty description leaves the text view blank.
            if (!TextUtils.isEmpty(adInfo.getAdDescription())) {
                descView.setText(adInfo.getAdDescription());
            }
            // The pill animation is started here only on the notice-bar path.
            startSmartAnimation();
        }
        startPlayback(getContext());
        // App ads put the button into its non-downloaded state; other ads put it into the
        // view-details state.
        if (adInfo.getAppDetailData() != null) {
            downloadButton.notifyNonDownload();
        } else {
            downloadButton.notifyViewDetails();
        }
        if (adInfo.getAppDetailData() != null) {
            SpannableStringBuilder spannableStringBuilder = buildAppDetailText(detailLinkView.getCurrentTextColor());
            if (detailLinkView != null && spannableStringBuilder != null) {
                detailLinkView.setText(spannableStringBuilder);
                // The link movement method makes spans in the built text clickable; a transparent
                // highlight removes the tap flash.
                detailLinkView.setMovementMethod(LinkMovementMethod.getInstance());
                detailLinkView.setLinksClickable(true);
                detailLinkView.setHighlightColor(0x00000000);
            }
        }
        String trigPrompt = "";
        if (!TextUtils.isEmpty(adInfo.getTrigPrompt())) {
            trigPrompt = adInfo.getTrigPrompt();
        }
        // The prompt text is appended to the gesture label; swipe ads pick one of two animation
        // sets by time parity, while shake ads always use one set, and animation load errors are
        // only printed.
        if (adInfo.getSmartInteractionType() == 2) {
            hintView.setText("任意滑动" + trigPrompt);
            try {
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
        } else if (adInfo.getSmartInteractionType() == 1) {
            hintView.setText("摇一摇" + trigPrompt);
            try {
                lottieView.setImageAssetsFolder("lottie/images/huadon");
                lottieView.setAnimation("lottie/yaoyiyao.json");
                lottieView.playAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fits the ad into the long edge: reserves fixed heights for the top margin, the notice bar,
     * the pill and the bottom area, then checks the space left. For example, with mini 1080,
     * emAdHeight is 1028; if maxi minus the reserved total leaves 1588, width stays 1080, but if
     * it leaves 968, the width becomes 968 × 1.05 = 1016.
     */
    public final int calculateAdWidth(int mini, int maxi) {
        int adWidth = mini;
        int emAdHeight = (int) (adWidth / 1.05F);
        int nextTotalHeight = scaleToScreen(24);
        if (showNoticeBar) {
            nextTotalHeight += scaleToScreen(20);
            nextTotalHeight += scaleToScreen(70);
        }
        // 100 is reserved along with the pill's height of 68.
        nextTotalHeight += (scaleToScreen(100) + scaleToScreen(68));
        if (adInfo.getAppDetailData() != null) {
            nextTotalHeight += (scaleToScreen(30) + scaleToScreen(20));
        } else {
            nextTotalHeight += scaleToScreen(50);
        }
        // Can be negative on very short screens, which then yields a negative width.
        int nextAdHeight = maxi - nextTotalHeight;
        if (emAdHeight <= nextAdHeight) {
            return adWidth;
        }
        return (int) (nextAdHeight * 1.05f);
    }

    /**
     * Slides the target down from one full height above its place while fading it in, both over
     * 300 ms; the set shares one interpolator.
     */
    private static AnimationSet getAnimationSet() {
        AnimationSet animationSet = new AnimationSet(true);
        // 平移动画 (Y轴从顶部进入)
        Animation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(300);
        animationSet.addAnimation(translateAnimation);
        // 透明度动画 (淡入)
        Animation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(300);
        animationSet.addAnimation(alphaAnimation);
        return animationSet;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag keeps a detach-and-reattach from replaying the entry animation; failures are
        // only logged.
        if (!noticeShown && noticeBar != null) {
            noticeShown = true;
            try {
                AnimationSet animationSet = InterstitialAdView3.getAnimationSet();
                noticeBar.startAnimation(animationSet);
            } catch (Exception e) {
                RtLog.e("Show notice bar exception:" + e.getMessage());
            }
        }
    }

    @Override
    public void markInteractive() {
        super.markInteractive();
        // Removal is posted to the UI thread because this may be called from elsewhere; once the
        // gesture has been performed, the hint overlay is detached from its parent.
        ThreadDispatcher.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (interactionLayout != null && interactionLayout.getParent() instanceof ViewGroup) {
                    ((ViewGroup) interactionLayout.getParent()).removeView(interactionLayout);
                }
            }
        });
    }

    @Override
    public List<View> getDirectActionViews() {
        // This layout exposes no direct-action views.
        return null;
    }

    @Override
    public void notifyRenderSuccess(RenderListener listener) {
        // Reports success at once, since all views are built synchronously.
        if (listener != null) {
            listener.onRenderSuccess();
        }
    }

    /**
     * When download progress starts, the animation is stopped and the hint is replaced by the
     * progress button; the parent check makes repeated updates a no-op once the button is
     * attached.
     */
    @Override
    public void onProgressUpdate() {
        stopAnimation();
        if (downloadButton.getParent() == null) {
            animatedContainer.removeAllViews();
            RelativeLayout.LayoutParams downloadSizeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            animatedContainer.addView(downloadButton, downloadSizeParams);
        }
    }

    /**
     * The reverse swap: the animation restarts and the click hint comes back if it was removed.
     * Each call restarts the animation even when no swap happens.
     */
    @Override
    public void onDownloadStateUpdate() {
        startSmartAnimation();
        if (clickHintView.getParent() == null) {
            animatedContainer.removeAllViews();
            RelativeLayout.LayoutParams hintViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            animatedContainer.addView(clickHintView, hintViewParams);
        }
    }

    /**
     * Chooses the pill animation from the type given to the constructor; unknown types leave it
     * still.
     */
    public final void startSmartAnimation() {
        if (animationType == FenvezoUnionConstant.SHAKE_ANIMATION_ID) {
            startShakeAnimation();
        } else if (animationType == FenvezoUnionConstant.BREATHING_ANIMATION_ID) {
            startBreathingAnimation();
        }
    }

    public final void startBreathingAnimation() {
        if (animatedContainer == null) {
            return;
        }
        // Shrinks to 80% about the center over one second and grows back, repeating forever with
        // linear timing.
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1.0f, 0.8f, 1.0f, 0.8f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setRepeatCount(ScaleAnimation.INFINITE);
        scaleAnimation.setRepeatMode(ScaleAnimation.REVERSE);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        animatedContainer.startAnimation(scaleAnimation);
    }

    public final void startShakeAnimation() {
        if (animatedContainer == null) {
            return;
        }
        // 每一段为 {起始角度, 结束角度, 时长}
        float[][] angles = {{0, 3, 80}, {3, -3, 120},
                {-3, 3, 120}, {3, -3, 120},
                {-3, 3, 120}, {3, -3, 120},
                {-3, 3, 120}, {3, -3, 120},
                {-3, 3, 120}, {3, -3, 120}, {-3, 0, 80}};
        playShakeStep(angles, 0);
    }

    /**
     * Runs one rotation step and chains the next from its end callback; past the last step it
     * posts a delayed restart from step 0, so the shake loops until stopAnimation breaks the
     * chain.
     */
    public final void playShakeStep(final float[][] rotationAngles, int index) {
        if (animatedContainer == null) {
            return;
        }
        if (index >= rotationAngles.length) {
            // 一轮结束后延迟重新开始
            pendingRunnable = () -> restartShakeAnimation(rotationAngles);
            animatedContainer.postDelayed(pendingRunnable, 500);
            return;
        }
        float from = rotationAngles[index][0];
        float to = rotationAngles[index][1];
        long duration = (long) rotationAngles[index][2];
        RotateAnimation rotateAnimation = new RotateAnimation(
                from, to, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f
        );
        rotateAnimation.setDuration(duration);
        // Fill-after holds the end angle, so the next step, starting from that same angle,
        // continues without a jump.
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        final int finalIndex = index;
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                playShakeStep(rotationAngles, finalIndex + 1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animatedContainer.startAnimation(rotateAnimation);
    }

    private void restartShakeAnimation(final float[][] rotationAngles) {
        playShakeStep(rotationAngles, 0);
    }

    /**
     * Detaches the listener first so an end callback fired while clearing cannot start the next
     * shake step, then cancels any pending restart; it also stops the breathing animation.
     */
    public final void stopAnimation() {
        if (animatedContainer != null) {
            Animation running = animatedContainer.getAnimation();
            if (running != null) {
                running.setAnimationListener(null);
            }
            animatedContainer.clearAnimation();
            if (pendingRunnable != null) {
                animatedContainer.removeCallbacks(pendingRunnable);
                pendingRunnable = null;
            }
        }
    }

    // 判断屏幕坐标是否落在按钮容器内
    public final boolean isTouchInsideContainer(float x, float y) {
        int[] location = new int[2];
        animatedContainer.getLocationOnScreen(location);
        int containerX = location[0];
        int containerY = location[1];
        int containerWidth = animatedContainer.getWidth();
        int containerHeight = animatedContainer.getHeight();
        return x >= containerX && x <= (containerX + containerWidth) &&
                y >= containerY && y <= (containerY + containerHeight);
    }
}
