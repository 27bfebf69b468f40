/*
 * Builds a full-screen vertical splash video ad with an app-style footer: icon, title,
 * description, an action button, and optional app-info text with clickable links. prepareRender
 * adds the background, player, bottom mask, footer, mute toggle, an optional swipe or shake
 * prompt, the countdown with skip label, and the ad tag, and keeps the views it fills later in
 * fields. showContent then loads the cover and video, resolves the icon, title and description
 * with fallbacks, sets the button state, and starts the interaction animation. updateProgress
 * drives the countdown, and onInteractionDone removes the prompt. The action button is also
 * returned as the download observer, so download progress updates it.
 */
package com.fenvezo.sdk.union.splash;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvezo.sdk.union.R;
import com.fenvezo.sdk.union.ad.RawVideoData2;
import com.fenvezo.sdk.union.device.ViewContextUtils;
import com.fenvezo.sdk.union.listener.AdListener;
import com.fenvezo.sdk.union.nativeexpress.AppDownloadListener;
import com.fenvezo.sdk.union.render.RenderListener;
import com.fenvezo.sdk.union.splash2.SplashAdCallback;
import com.fenvezo.sdk.union.splash2.SplashAdData;
import com.fenvezo.sdk.union.tools.exoplayer2.ui.AspectRatioFrameLayout;
import com.fenvezo.sdk.union.tools.image.ImageContainer;
import com.fenvezo.sdk.union.tools.image.ImageNetworkError;
import com.fenvezo.sdk.union.tools.image.NetworkingHandler;
import com.fenvezo.sdk.union.tools.lottie.LottieAnimationView;
import com.fenvezo.sdk.union.widget.ClickTrackingButton;
import com.fenvezo.sdk.union.widget.RoundedCornerImageView;

public class VideoAdView extends SplashVideoView {

    /**
     * Created only when the ad has app detail data. The action button is placed relative to it
     * when it exists.
     */
    public TextView tv_appInfo;

    public CheckBox cb_mute;

    /**
     * Routes its clicks to this view. It is also returned by getDownloadObserver, so download
     * state changes reach it.
     */
    public ClickTrackingButton mActionButton;

    public RoundedCornerImageView iv_icon;

    public TextView tv_title;

    public TextView tv_desc;

    public LinearLayout countDownLayout;

    /**
     * Created only for interaction types 1 and 2 and removed by onInteractionDone. It holds
     * interactionAnimView and interactionText.
     */
    public LinearLayout interactionLayout;

    public TextView interactionText;

    public LottieAnimationView interactionAnimView;

    public TextView tv_vedioTime;

    public VideoAdView(Context context, SplashAdData adData, SplashAdCallback adListener) {
        super(context, adData, adListener);
    }

    /**
     * Returns the same adListener as getCloseListener. The skip label uses a non-null result as
     * its condition for closing.
     */
    public static AdListener getAdData(VideoAdView view) {
        return view.adListener;
    }

    public static AdListener getCloseListener(VideoAdView view) {
        return view.adListener;
    }

    /**
     * Lets the anonymous image callback in showContent reach the icon.
     */
    public static RoundedCornerImageView getIconView(VideoAdView view) {
        return view.iv_icon;
    }

    @Override
    public void prepareRender() {

        //加载默认背景图
        View imageView = createDefaultBackground(getContext(), R.drawable.fenvezo_union_default_bg_image_vertical);
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams1);
        // Inserted at index 0 so it sits beneath every child, including any the parent may already
        // have added.
        addView(imageView, 0);


        //显示广告图片/广告视频
        AspectRatioFrameLayout playerView = getPlayerView();
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(playerView, layoutParams);

        View maskView = new View(getContext());
        maskView.setId(View.generateViewId());
        Drawable drawable = ViewContextUtils.getMaskDrawable(0, 0, toAdaptedPx(8), toAdaptedPx(8));
        maskView.setBackground(drawable);
        // WRAP_CONTENT width is stretched to full width by the rules aligning both parent edges.
        // It is 200 adapted px tall at the bottom.
        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, toAdaptedPx(200));
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_START);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_END);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(maskView, layoutParams2);

        if (adInfo.getAppDetailData() != null) {
            tv_appInfo = new TextView(getContext());
            tv_appInfo.setId(View.generateViewId());
            tv_appInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, toAdaptedPx(10));
            tv_appInfo.setTextColor(Color.WHITE);
            LayoutParams layoutParams3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams3.setMarginStart(toAdaptedPx(60));
            layoutParams3.setMarginEnd(toAdaptedPx(60));
            layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // The app-info line sits 44 px above the bottom with 60 px side margins, below the
            // button.
            layoutParams3.bottomMargin = toAdaptedPx(44);
            layoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
            tv_appInfo.setGravity(Gravity.CENTER_HORIZONTAL);
            addView(tv_appInfo, layoutParams3);
        }

        int actionBtnHeight = toAdaptedPx(36);
        ClickTrackingButton.Builder builder = new ClickTrackingButton.Builder();
        // Colours for each button state, from before download to app installed. The 18 px radius
        // is half the 36 px height, so the ends are fully rounded.
        builder.setBeforeDownloadBgColor(0xFF0256FF)
                .setBeforeDownloadTxtColor(0xFFFFFFFF)
                .setDownloadingBtnBgColor(0xFFEFEFEF)
                .setDownloadingBtnFtColor(0xFF0256FF)
                .setProgressInnerTxtColor(Color.WHITE)
                .setProgressOuterTxtColor(0xFF0256FF)
                .setDownloadFinishBgColor(0xFF0256FF)
                .setDownloadFinishTxtColor(0xFFFFFFFF)
                .setAppInstalledBgColor(0xFF0256FF)
                .setAppInstalledTxtColor(0xFFFFFFFF)
                .setBtnCornerRadius(toAdaptedPx(18))
                .setBtnStrokeWidth(0)
                .setBtnStrokeColor(0xFFEFEFEF);
        mActionButton = builder.build(getContext());
        mActionButton.setId(View.generateViewId());
        mActionButton.setOnAdClickListener(this);

        LayoutParams layoutParams4 = new LayoutParams(LayoutParams.MATCH_PARENT, actionBtnHeight);
        layoutParams4.setMarginEnd(toAdaptedPx(20));
        layoutParams4.setMarginStart(toAdaptedPx(20));
        // With app info, the button sits 24 px above that text; without it, it sits 44 px above
        // the bottom edge.
        if (tv_appInfo != null) {
            layoutParams4.bottomMargin = toAdaptedPx(24);
            layoutParams4.addRule(ABOVE, tv_appInfo.getId());
        } else {
            layoutParams4.bottomMargin = toAdaptedPx(44);
            layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        addView(mActionButton, layoutParams4);

        int iconSize = toAdaptedPx(42);
        RoundedCornerImageView.Builder roundedCornerBuilder = new RoundedCornerImageView.Builder(toAdaptedPx(10));
        iv_icon = roundedCornerBuilder.build(getContext());
        iv_icon.setId(View.generateViewId());

        LayoutParams iconLp = new LayoutParams(iconSize, iconSize);
        iconLp.setMarginStart(toAdaptedPx(20));
        iconLp.setMarginEnd(toAdaptedPx(12));
        iconLp.bottomMargin = toAdaptedPx(10);
        // Icon sits 10 px above the button. The title aligns to its top and the description to its
        // bottom, both starting at its end edge.
        iconLp.addRule(ABOVE, mActionButton.getId());
        addView(iv_icon, iconLp);

        tv_title = new TextView(getContext());
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, toAdaptedPx(14));
        tv_title.setTextColor(Color.WHITE);
        tv_title.setSingleLine();
        tv_title.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams layoutParams5 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams5.setMarginEnd(toAdaptedPx(20));
        layoutParams5.addRule(END_OF, iv_icon.getId());
        layoutParams5.addRule(ALIGN_TOP, iv_icon.getId());
        addView(tv_title, layoutParams5);

        tv_desc = new TextView(getContext());
        tv_desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, toAdaptedPx(12));
        tv_desc.setTextColor(Color.WHITE);
        tv_desc.setSingleLine();
        tv_desc.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams layoutParams6 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams6.setMarginEnd(toAdaptedPx(20));
        layoutParams6.addRule(END_OF, iv_icon.getId());
        layoutParams6.addRule(ALIGN_BOTTOM, iv_icon.getId());
        addView(tv_desc, layoutParams6);

        cb_mute = new CheckBox(getContext());
        cb_mute.setChecked(false);
        cb_mute.setButtonDrawable(null);
        cb_mute.setBackgroundResource(R.drawable.fenvezo_union_selector_voice_switch);
        RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(toAdaptedPx(22), toAdaptedPx(22));
        layoutParams7.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams7.addRule(RelativeLayout.ALIGN_PARENT_START);
        layoutParams7.setMarginStart(toAdaptedPx(16));
        layoutParams7.topMargin = toAdaptedPx(54);
        cb_mute.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Acts only when the box and the player disagree: checking while muted unmutes,
                // and unchecking while unmuted mutes.
                if (isVideoMute() && isChecked) {

                    setVideoMute(false);

                } else if (!isVideoMute() && !isChecked) {

                    setVideoMute(true);
                }
            }
        });
        addView(cb_mute, layoutParams7);

        // 互动类型：1 摇一摇，2 滑动
        if (adInfo.getSmartInteractionType() == 1
                || adInfo.getSmartInteractionType() == 2) {
            interactionLayout = new LinearLayout(getContext());
            interactionLayout.setOrientation(LinearLayout.VERTICAL);
            interactionLayout.setGravity(Gravity.CENTER);
            interactionLayout.setBackgroundResource(R.drawable.fenvezo_union_interstitial_ver_center_bg);
            LayoutParams layoutParams8 = new LayoutParams(LayoutParams.MATCH_PARENT, toAdaptedPx(300));
            // Centred in this view and 300 px tall, drawn over the footer region added earlier.
            layoutParams8.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(interactionLayout, layoutParams8);

            // Animation is 150 adapted px square for swipe (type 2) and 80 for shake (type 1).
            int size = toAdaptedPx(adInfo.getSmartInteractionType() == 2 ? 150 : 80);
            interactionAnimView = new LottieAnimationView(getContext());
            interactionAnimView.setId(View.generateViewId());
            interactionAnimView.loop(true);
            LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(size, size);
            interactionLayout.addView(interactionAnimView, layoutParams9);

            interactionText = new TextView(getContext());
            interactionText.setSingleLine();
            interactionText.setEllipsize(TextUtils.TruncateAt.END);
            interactionText.setTextColor(0xFFFFFFFF);
            interactionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, toAdaptedPx(12));
            interactionText.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layoutParams10 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams10.topMargin = toAdaptedPx(4);
            interactionLayout.addView(interactionText, layoutParams10);
        }
        countDownLayout = new LinearLayout(getContext());
        countDownLayout.setOrientation(LinearLayout.HORIZONTAL);
        countDownLayout.setBackgroundResource(R.drawable.fenvezo_union_countdown_bg_14);
        countDownLayout.setGravity(Gravity.CENTER);
        countDownLayout.setPadding(toAdaptedPx(4), 0, toAdaptedPx(4), 0);
        // 60 by 28 adapted px at the top end corner, 54 px down, level with the mute toggle.
        LayoutParams layoutParams11 = new LayoutParams(toAdaptedPx(60), toAdaptedPx(28));
        layoutParams11.addRule(RelativeLayout.ALIGN_PARENT_END);
        layoutParams11.topMargin = toAdaptedPx(54);
        layoutParams11.setMarginEnd(toAdaptedPx(16));
        addView(countDownLayout, layoutParams11);

        tv_vedioTime = new TextView(getContext());
        tv_vedioTime.setGravity(Gravity.CENTER);
        tv_vedioTime.setTextColor(Color.WHITE);
        tv_vedioTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, toAdaptedPx(12));
        LinearLayout.LayoutParams layoutParams12 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layoutParams12.weight = 1;
        countDownLayout.addView(tv_vedioTime, layoutParams12);

        View divider = new View(getContext());
        divider.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams layoutParams13 = new LinearLayout.LayoutParams(toAdaptedPx(1), toAdaptedPx(12));
        layoutParams13.setMargins(toAdaptedPx(4), 0, toAdaptedPx(4), 0);
        countDownLayout.addView(divider, layoutParams13);

        TextView skip = new TextView(getContext());
        skip.setGravity(Gravity.START | Gravity.CENTER);
        skip.setTextColor(Color.WHITE);
        skip.setText("跳过");
        skip.setTextSize(TypedValue.COMPLEX_UNIT_PX, toAdaptedPx(12));
        LinearLayout.LayoutParams layoutParams14 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // The time text and the skip label both have weight 1, so they share the width left after
        // the divider.
        layoutParams14.weight = 1;
        skip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes the ad through the listener only when one is set.
                if (getAdData(VideoAdView.this) != null) {

                    ((SplashAdCallback) getCloseListener(VideoAdView.this)).onAdClose();
                }
            }
        });
        countDownLayout.addView(skip, layoutParams14);

        // Ad tag at the bottom start corner, with 12 px horizontal padding values here.
        LinearLayout adLogoView = createAdTagLayout(toAdaptedPx(12), toAdaptedPx(4), toAdaptedPx(12), toAdaptedPx(4));
        LayoutParams layoutParams15 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams15.addRule(RelativeLayout.ALIGN_PARENT_START);
        layoutParams15.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(adLogoView, layoutParams15);
    }

    @Override
    public void showContent() {
        //展示图片
        RawVideoData2 rawVideoData2 = adInfo.getVideoInfo();
        // Without video info an empty URL is passed for the cover.
        loadCoverImage(rawVideoData2 != null ? adInfo.getVideoInfo().getCoverUrl() : "");

        //加载视频
        prepareVideoPlayer(getContext());

        // The app detail icon wins over the ad icon when it is non-empty. If both are empty, the
        // bundled default icon is shown without a network call.
        String adLogoUrl = adInfo.getAdIconUrl();

        if (adInfo.getAppDetailData() != null && !TextUtils.isEmpty(adInfo.getAppDetailData().getIconUrl())) {

            adLogoUrl = adInfo.getAppDetailData().getIconUrl();
        }
        if (TextUtils.isEmpty(adLogoUrl)) {
            iv_icon.setImageResource(R.drawable.fenvezo_union_interstitial_default_icon);

        } else {

            NetworkingHandler.loadImage(getContext(), adLogoUrl, new NetworkingHandler.ImageLoadListener() {
                @Override
                public void onErrorResponse(ImageNetworkError error) {

                    // A failed load falls back to the same default icon.
                    getIconView(VideoAdView.this).setImageResource(R.drawable.fenvezo_union_interstitial_default_icon);
                }

                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {

                    // A response with no bitmap leaves the icon as it is. This can happen for an
                    // immediate cache miss before the real image arrives.
                    if(response == null || response.bitmap == null){
                        return;
                    }
                    getIconView(VideoAdView.this).setImageBitmap(response.bitmap);
                }
            });
        }

        // The app name wins over the ad title when it is non-empty. If the result is still empty,
        // the default title string is used.
        CharSequence adTitle = adInfo.getAdTitle();

        if (adInfo.getAppDetailData() != null && !TextUtils.isEmpty(adInfo.getAppDetailData().getAppName())) {

            adTitle = adInfo.getAppDetailData().getAppName();
        }

        tv_title.setText(TextUtils.isEmpty(adTitle) ? getResources().getText(R.string.fenvezo_union_adtitle_default) : adTitle);

        // An empty description leaves tv_desc with no text.
        if (!TextUtils.isEmpty(adInfo.getAdDescription())) {

            tv_desc.setText(adInfo.getAdDescription());
        }

        if (adInfo.isDownloadAd()) {

            mActionButton.notifyNonDownload();
        } else {
            mActionButton.notifyViewDetails();
        }

        // tv_appInfo exists here because prepareRender created it under the same condition. Its
        // current colour is passed so the built text can match it.
        if (adInfo.getAppDetailData() != null) {

            SpannableStringBuilder appInfoVal = buildAppInfoText(tv_appInfo.getCurrentTextColor());

            if (tv_appInfo != null && appInfoVal != null) {

                tv_appInfo.setText(appInfoVal);
                // LinkMovementMethod lets clickable spans in the text respond to taps. A
                // transparent highlight stops the tapped span from being tinted.
                tv_appInfo.setMovementMethod(LinkMovementMethod.getInstance());
                tv_appInfo.setLinksClickable(true);
                tv_appInfo.setHighlightColor(Color.TRANSPARENT);
            }

        }

        // Both views exist only when prepareRender built the prompt for type 1 or 2.
        if (interactionAnimView != null && interactionText != null) {
            // A null or empty trigger prompt becomes "", so the label then stands alone.
            String trigPrompt = TextUtils.isEmpty(adInfo.getTrigPrompt()) ? "" : adInfo.getTrigPrompt();
            if (adInfo.getSmartInteractionType() == 2) {
                interactionText.setText("任意滑动" + trigPrompt);
                try {
                    // Chooses one of two swipe animations by the parity of the current
                    // millisecond, so the pick varies between showings.
                    if (System.currentTimeMillis() % 2 == 0) {
                        interactionAnimView.setImageAssetsFolder("lottie/images/huadon");
                        interactionAnimView.setAnimation("lottie/huadon.json");
                    } else {
                        interactionAnimView.setImageAssetsFolder("lottie/images/huadon1");
                        interactionAnimView.setAnimation("lottie/huadon1.json");
                    }

                    interactionAnimView.playAnimation();
                } catch (Exception e) {

                    // An asset that fails to load is only logged; the prompt text still shows.
                    e.printStackTrace();
                }
            } else if (adInfo.getSmartInteractionType() == 1) {
                interactionText.setText("摇一摇" + trigPrompt);

                try {
                    interactionAnimView.setImageAssetsFolder("lottie/images/huadon");
                    interactionAnimView.setAnimation("lottie/yaoyiyao.json");
                    interactionAnimView.playAnimation();
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public AppDownloadListener getDownloadObserver() {

        // Download progress and state changes are sent to the action button.
        return mActionButton;
    }

    @Override
    public void notifyRenderSuccess(RenderListener renderListener) {

        // Reports success as soon as it is called, without waiting for images or video.
        if (renderListener != null) {

            renderListener.onRenderSuccess();
        }
    }

    @Override
    public void onInteractionDone() {
        super.onInteractionDone();
        // Removing the layout also removes the animation and text inside it. Those two fields keep
        // their references.
        if (interactionLayout != null) {

            removeView(interactionLayout);

            interactionLayout = null;
        }
    }

    @Override
    public void updateProgress(float progress) {
        if (countDownLayout != null && tv_vedioTime != null) {
            if (progress > 0) {
                countDownLayout.setVisibility(View.VISIBLE);
                // Scales progress by 5 and rounds up. For example, progress 0.61 gives 3.05, shown
                // as "4s", and 0.2 shows "1s".
                int time = (int) Math.ceil(5 * progress);
                tv_vedioTime.setText(time + "s");
            } else {
                // A progress of zero or below hides the countdown. INVISIBLE keeps its space
                // reserved.
                countDownLayout.setVisibility(View.INVISIBLE);
            }
        }
    }
}
