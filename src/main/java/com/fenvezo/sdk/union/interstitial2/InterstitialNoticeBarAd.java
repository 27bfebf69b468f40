/*
 * Builds an interstitial ad laid out like a notification: a rounded bar near the top shows the ad
 * icon, title and description and slides down the first time the view is attached. A lower panel
 * holds the video player with a mute toggle, an optional gesture hint overlay, the ad logo, the
 * download button and, for app ads, a privacy line. onAdViewCreated must run before
 * onAdContentBound, because binding fills the views that creation made and relies on the same
 * conditions for which optional views exist. Whether app detail data is present decides the
 * privacy line and the button state, and smart interaction type 1 or 2 decides the hint overlay
 * and its animation. markInteractive later removes that overlay on the UI thread.
 */
package com.fenvezo.sdk.union.interstitial2;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvezo.sdk.union.R;
import com.fenvezo.sdk.union.model.AdConfig;
import com.fenvezo.sdk.union.model.AdData;
import com.fenvezo.sdk.union.device.RtLog;
import com.fenvezo.sdk.union.device.ThreadDispatcher;
import com.fenvezo.sdk.union.device.ViewContextUtils;
import com.fenvezo.sdk.union.nativeexpress.AppDownloadListener;
import com.fenvezo.sdk.union.overlay.RoundedFrameLayout;
import com.fenvezo.sdk.union.render.RenderListener;
import com.fenvezo.sdk.union.tools.image.ImageContainer;
import com.fenvezo.sdk.union.tools.image.ImageNetworkError;
import com.fenvezo.sdk.union.tools.image.NetworkingHandler;
import com.fenvezo.sdk.union.tools.lottie.LottieAnimationView;
import com.fenvezo.sdk.union.widget.ClickTrackingButton;
import com.fenvezo.sdk.union.widget.RoundedCornerImageView;

import java.util.ArrayList;
import java.util.List;

public class InterstitialNoticeBarAd extends InterstitialVideoView {
    public RoundedCornerImageView coverImage;
    public TextView titleView;
    public TextView descriptionView;
    public TextView privacyView;
    public ClickTrackingButton downloadButton;
    public RelativeLayout rootLayout;
    public RelativeLayout bottomLayout;
    public RelativeLayout interactionLayout;
    public TextView interactionTextView;
    public LottieAnimationView interactionAnimView;
    /**
     * Views that count as the ad's interactive area: the notice bar, the player frame and the
     * download button, in that order, filled by onAdViewCreated.
     */
    public List<View> interstitialAreas;
    /**
     * Checked means sound on; it starts unchecked to match a muted start, and its listener keeps
     * the player's mute state in step.
     */
    public CheckBox muteCheckBox;
    /**
     * Set before the slide-in starts, so the animation plays on the first attach only, even if
     * starting it throws.
     */
    public boolean hasAnimated = false;
    public InterstitialNoticeBarAd(Context context, AdData adInfo, AdConfig adConfig) {
        super(context, adInfo, adConfig);
    }

    // Slides the notice bar in from above its own position while fading it in.
    private static AnimationSet getAnimationSet() {
        // Passing true makes both child animations share one interpolator, so the slide and the
        // fade advance together over the same 300 ms.
        AnimationSet animationSet = new AnimationSet(true);

        // Y runs from -1 to 0 of the bar's own height: the bar starts one full height above its
        // laid-out spot and ends in place, while X stays fixed.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0F,
                Animation.RELATIVE_TO_SELF, 0F,
                Animation.RELATIVE_TO_SELF, -1F,
                Animation.RELATIVE_TO_SELF, 0F
        );
        translateAnimation.setDuration(300L);
        animationSet.addAnimation(translateAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0F, 1F);
        alphaAnimation.setDuration(300L);
        animationSet.addAnimation(alphaAnimation);

        return animationSet;
    }

    @Override
    public void onAdViewCreated() {
        // Created fresh on each call, so a second call replaces the list rather than adding
        // duplicate entries.
        interstitialAreas = new ArrayList<>();

        rootLayout = new RelativeLayout(getContext());
        // Every view that other RelativeLayout rules point to gets a generated ID before any rule
        // uses it; views with no ID here are never referenced by a rule.
        rootLayout.setId(View.generateViewId());
        rootLayout.setBackgroundResource(R.drawable.fenvezo_union_shape_notification_bar_bg);
        interstitialAreas.add(rootLayout);
        // The bar is 328 scaled units wide, centered, and sits 20 units below the top of this
        // view.
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(scaleToScreen(328), ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rootLayoutParams.topMargin = scaleToScreen(20);
        addView(rootLayout, rootLayoutParams);

        coverImage = new RoundedCornerImageView.Builder(scaleToScreen(10)).build(getContext());
        coverImage.setId(View.generateViewId());
        RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(scaleToScreen(36), scaleToScreen(36));
        coverParams.setMarginStart(scaleToScreen(16));
        coverParams.topMargin = scaleToScreen(17);
        coverParams.setMarginEnd(scaleToScreen(10));
        coverParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        rootLayout.addView(coverImage, coverParams);

        //adTag
        TextView adTag = new TextView(getContext());
        adTag.setId(View.generateViewId());
        adTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(12));
        adTag.setTextColor(0x66000000);
        // Fixed literal text shown at the bar's top end; it is not derived from the ad data.
        adTag.setText("刚刚");
        RelativeLayout.LayoutParams adTagParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adTagParams.setMarginStart(scaleToScreen(10));
        adTagParams.setMarginEnd(scaleToScreen(16));
        adTagParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        adTagParams.addRule(RelativeLayout.ALIGN_TOP, coverImage.getId());
        rootLayout.addView(adTag, adTagParams);

        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(14));
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams titleLayoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title is pinned between the icon and the label so that single-line ellipsizing cuts
        // it before it reaches the label.
        titleLayoutParams.addRule(RelativeLayout.END_OF, coverImage.getId());
        titleLayoutParams.addRule(RelativeLayout.START_OF, adTag.getId());
        titleLayoutParams.addRule(RelativeLayout.ALIGN_TOP, coverImage.getId());
        rootLayout.addView(titleView, titleLayoutParams);

        descriptionView = new TextView(getContext());
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(12));
        descriptionView.setTextColor(0x99000000);
        descriptionView.setSingleLine();
        descriptionView.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams descriptionLayoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        descriptionLayoutParams.addRule(RelativeLayout.END_OF, coverImage.getId());
        // The description lines up with the bottom of the 36-unit icon, while the title lines up
        // with its top, so the two text lines split the icon's height.
        descriptionLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, coverImage.getId());
        descriptionLayoutParams.setMarginEnd(scaleToScreen(16));
        rootLayout.addView(descriptionView, descriptionLayoutParams);

        View view = new View(getContext());
        view.setBackgroundResource(R.drawable.fenvezo_union_shape_notify_bar_divider_bg);
        RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(scaleToScreen(40), scaleToScreen(3));
        viewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The divider sits 10 units below the icon with 4 units below it, which sets the bar's
        // bottom edge because the bar wraps its content.
        viewParams.addRule(RelativeLayout.BELOW, coverImage.getId());
        viewParams.topMargin = scaleToScreen(10);
        viewParams.bottomMargin = scaleToScreen(4);
        rootLayout.addView(view, viewParams);

        bottomLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(scaleToScreen(328),
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The 120-unit top margin starts the lower panel below the notice bar, which is 20 + 17 +
        // 36 + 10 + 3 + 4 units tall at most, so the two do not overlap.
        bottomLayoutParams.topMargin = scaleToScreen(120);
        bottomLayoutParams.bottomMargin = scaleToScreen(24);
        bottomLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(bottomLayout, bottomLayoutParams);

        // The privacy line exists only for app ads; onAdContentBound checks the same condition
        // before it fills the line.
        if (null != adInfo.getAppDetailData()) {
            privacyView = new TextView(getContext());
            privacyView.setGravity(Gravity.CENTER);
            privacyView.setId(View.generateViewId());
            privacyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(10));
            privacyView.setTextColor(Color.WHITE);
            RelativeLayout.LayoutParams privacyParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            privacyParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            privacyParams.topMargin = scaleToScreen(24);
            privacyParams.setMarginStart(scaleToScreen(44));
            privacyParams.setMarginEnd(scaleToScreen(44));
            privacyParams.bottomMargin = scaleToScreen(30);
            bottomLayout.addView(privacyView, privacyParams);
        }

        downloadButton = new ClickTrackingButton.Builder()
                .setBeforeDownloadBgColor(0xFF0256FF)
                .setBeforeDownloadTxtColor(Color.WHITE)
                .setDownloadingBtnBgColor(0xFFEFEFEF)
                .setDownloadingBtnFtColor(0xFF0256FF)
                .setProgressInnerTxtColor(Color.WHITE)
                .setProgressOuterTxtColor(0xFF0256FF)
                .setDownloadFinishBgColor(0xFF0256FF)
                .setDownloadFinishTxtColor(Color.WHITE)
                .setAppInstalledBgColor(0xFF0256FF)
                .setAppInstalledTxtColor(Color.WHITE)
                .setBtnCornerRadius(scaleToScreen(18))
                .setBtnTxtSizeInPx(scaleToScreen(14))
                .setBtnStrokeWidth(0)
                .setBtnStrokeColor(0xFFEFEFEF)
                .build(getContext());
        downloadButton.setId(View.generateViewId());
        // Clicks on the button go to this view's ad click handling.
        downloadButton.setOnAdClickListener(this);
        RelativeLayout.LayoutParams downloadButtonParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, scaleToScreen(36));
        downloadButtonParams.setMarginEnd(scaleToScreen(20));
        downloadButtonParams.setMarginStart(scaleToScreen(20));
        // With a privacy line, the button stacks above it; otherwise it sits at the panel's bottom
        // edge.
        if (null != privacyView) {
            downloadButtonParams.addRule(RelativeLayout.ABOVE, privacyView.getId());
        } else {
            downloadButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        bottomLayout.addView(downloadButton, downloadButtonParams);

        RoundedFrameLayout frameLayout = getPlayerView();
        frameLayout.setBackgroundColor(Color.WHITE);
        frameLayout.setCornerRadius(scaleToScreen(8)); //设置圆角
        frameLayout.setId(View.generateViewId());
        RelativeLayout.LayoutParams frameLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        frameLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The player frame's height wraps its content and it sits 24 units above the button, so
        // the player fills the space above the button.
        frameLayoutParams.addRule(RelativeLayout.ABOVE, downloadButton.getId());
        frameLayoutParams.bottomMargin = scaleToScreen(24);

        View coverView =  createDefaultImageView(getContext(), R.drawable.fenvezo_union_default_bg_image_vertical);
        coverView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Index 0 places the default cover beneath anything the player frame already holds, so it
        // shows only until player content covers it.
        frameLayout.addView(coverView,0);
        bottomLayout.addView(frameLayout, frameLayoutParams);

        muteCheckBox = new CheckBox(getContext());
        muteCheckBox.setChecked(false);
        // Removing the button drawable leaves only the selector background, so the checkbox looks
        // like a plain voice on/off icon.
        muteCheckBox.setButtonDrawable(null);
        muteCheckBox.setBackgroundResource(R.drawable.fenvezo_union_selector_voice_switch);
        RelativeLayout.LayoutParams muteParams = new RelativeLayout.LayoutParams(scaleToScreen(22), scaleToScreen(22));
        muteParams.addRule(RelativeLayout.ALIGN_TOP, frameLayout.getId());
        muteParams.addRule(RelativeLayout.ALIGN_START, frameLayout.getId());
        muteParams.setMarginStart(scaleToScreen(8));
        muteParams.topMargin = scaleToScreen(8);
        muteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each branch acts only when the box disagrees with the player; for example,
                // checking the box while muted unmutes, and a change that already matches does
                // nothing.
                if (InterstitialNoticeBarAd.this.isVideoMute() && isChecked) {
                    setVideoMute(false);
                } else if (!InterstitialNoticeBarAd.this.isVideoMute() && !isChecked) {
                    setVideoMute(true);
                }
            }
        });
        bottomLayout.addView(muteCheckBox, muteParams);

        // Type 1 and type 2 are the only values that build the hint overlay; for any other type
        // interactionLayout, interactionTextView and interactionAnimView stay null.
        if (adInfo.getSmartInteractionType() == 1 || adInfo.getSmartInteractionType() == 2) {
            interactionLayout = new RelativeLayout(getContext());
            interactionLayout.setId(View.generateViewId());
            RelativeLayout.LayoutParams interactionLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            interactionLayoutParams.addRule(RelativeLayout.ALIGN_START, frameLayout.getId());
            interactionLayoutParams.addRule(RelativeLayout.ALIGN_END, frameLayout.getId());
            // The overlay has the player frame's width and is pinned to its bottom edge, so the
            // hint sits over the lower part of the video.
            interactionLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, frameLayout.getId());
            bottomLayout.addView(interactionLayout, interactionLayoutParams);

            View maskView = new View(getContext());
            maskView.setId(View.generateViewId());
            // A 200-unit-tall backing view that the hint text anchors to; both colors given are
            // transparent.
            maskView.setBackground(ViewContextUtils.getMaskDrawable(Color.TRANSPARENT,
                    Color.TRANSPARENT, scaleToScreen(8), scaleToScreen(8)));
            RelativeLayout.LayoutParams topMaskLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, scaleToScreen(200));
            topMaskLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            topMaskLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            topMaskLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            interactionLayout.addView(maskView, topMaskLayoutParams);

            interactionTextView = new TextView(getContext());
            interactionTextView.setId(View.generateViewId());
            interactionTextView.setSingleLine();
            interactionTextView.setEllipsize(TextUtils.TruncateAt.END);
            interactionTextView.setTextColor(Color.WHITE);
            interactionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(12));
            RelativeLayout.LayoutParams actionText = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            actionText.addRule(RelativeLayout.ALIGN_BOTTOM, maskView.getId());
            actionText.addRule(RelativeLayout.CENTER_HORIZONTAL);
            actionText.bottomMargin = scaleToScreen(30);
            interactionLayout.addView(interactionTextView, actionText);

            interactionAnimView = new LottieAnimationView(getContext());
            interactionAnimView.setId(View.generateViewId());
            interactionAnimView.loop(true);
            // The animation is 80 units square for type 1 and 150 for type 2, scaled to the
            // screen; for example, type 2 asks scaleToScreen(150) for both sides.
            int size = adInfo.getSmartInteractionType() == 1 ? 80 : 150;
            RelativeLayout.LayoutParams actionAnimParams = new RelativeLayout.LayoutParams(
                    scaleToScreen(size), scaleToScreen(size));
            actionAnimParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            actionAnimParams.addRule(RelativeLayout.ABOVE, interactionTextView.getId());
            actionAnimParams.bottomMargin = scaleToScreen(4);
            interactionLayout.addView(interactionAnimView, actionAnimParams);

        }

        // Added after the hint overlay, so the logo draws on top of it at the player's
        // bottom-start corner.
        LinearLayout logoView =  createAdTagLayout(scaleToScreen(10), scaleToScreen(4), scaleToScreen(10), scaleToScreen(4));
        RelativeLayout.LayoutParams logoParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        logoParams.addRule(RelativeLayout.ALIGN_START, frameLayout.getId());
        logoParams.addRule(RelativeLayout.ALIGN_BOTTOM, frameLayout.getId());
        bottomLayout.addView(logoView, logoParams);

        // Added last so the list order is the bar, then the player frame, then the button.
        interstitialAreas.add(frameLayout);
        interstitialAreas.add(downloadButton);
    }


    @Override
    public AppDownloadListener getDownloadObserver() {
        // The button is returned as the download listener, so download progress and state changes
        // update the button's look.
        return downloadButton;
    }

    @Override
    public List<View> getInterstitialAreas() {
        return interstitialAreas;
    }

    @Override
    public List<View> getDirectActionViews() {
        // Returns null, so no views are reported for this category.
        return null;
    }

    @Override
    public void notifyRenderSuccess(RenderListener renderListener) {
        // Success is reported at once, without waiting for the icon image to load; a null listener
        // is ignored.
        if (null != renderListener) {
            renderListener.onRenderSuccess();
        }
    }

    @Override
    public void markInteractive() {
        super.markInteractive();
        // The overlay is removed on the UI thread because this call may come from another thread;
        // the static getters give the Runnable the panel and overlay.
        ThreadDispatcher.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                getBottomLayout(InterstitialNoticeBarAd.this)
                        .removeView(getInteractionLayout(InterstitialNoticeBarAd.this));
            }
        });
    }

    @Override
    public void onAdContentBound() {
        if (adInfo == null) {
            return;
        }

        // Without video info the cover URL is empty, and loadCoverImage receives that empty
        // string.
        String coverUrl = ((AdData) adInfo).getVideoInfo() != null ?
                adInfo.getVideoInfo().getCoverUrl() : "";
        loadCoverImage(coverUrl);

        String iconUrl = adInfo.getAdIconUrl();
        // The app detail icon takes priority over the ad icon, but only when it is non-empty.
        if (null != adInfo.getAppDetailData() && !TextUtils.isEmpty(adInfo.getAppDetailData().getIconUrl())) {
            iconUrl = adInfo.getAppDetailData().getIconUrl();
        }

        if (!TextUtils.isEmpty(iconUrl)) {
            NetworkingHandler.loadImage(getContext(), iconUrl, new NetworkingHandler.ImageLoadListener() {

                @Override
                public void onErrorResponse(ImageNetworkError error) {
                    // A load error falls back to the default icon, the same one used when there is
                    // no URL at all.
                    getCoverImage(InterstitialNoticeBarAd.this)
                            .setImageResource(R.drawable.fenvezo_union_interstitial_default_icon);
                }

                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    // A response without a bitmap leaves the icon unchanged rather than clearing
                    // it.
                    if (null == response || null == response.bitmap) {
                        return;
                    }
                    getCoverImage(InterstitialNoticeBarAd.this).setImageBitmap(response.bitmap);
                }
            });
        } else {
            coverImage.setImageResource(R.drawable.fenvezo_union_interstitial_default_icon);
        }

        CharSequence title = adInfo.getAdTitle();
        // The app name takes priority over the ad title; if both are empty the default title
        // string from resources is shown.
        if (null != adInfo.getAppDetailData() && !TextUtils.isEmpty(adInfo.getAppDetailData().getAppName())) {
            title = adInfo.getAppDetailData().getAppName();
        }
        titleView.setText(TextUtils.isEmpty(title) ? getResources().getText(R.string.fenvezo_union_adtitle_default) : title);

        // An empty description leaves the text view blank.
        if (!TextUtils.isEmpty(adInfo.getAdDescription())) {
            descriptionView.setText(adInfo.getAdDescription());
        }

        startPlayback(getContext());

        // With app detail data the button is put in its non-download state, otherwise in its
        // view-details state.
        if (null != adInfo.getAppDetailData()) {
            downloadButton.notifyNonDownload();
        } else {
            downloadButton.notifyViewDetails();
        }

        if (null != adInfo.getAppDetailData()) {
            // Runs only for app ads, the same condition under which privacyView was created, and
            // the built text uses the view's own white color.
            SpannableStringBuilder privacy = buildAppDetailText(privacyView.getCurrentTextColor());
            if (null != privacyView && null != privacy) {
                privacyView.setText(privacy);
                // The link movement method lets the link spans in the privacy text take taps, and
                // the transparent highlight stops a colored block from showing when one is
                // pressed.
                privacyView.setMovementMethod(LinkMovementMethod.getInstance());
                privacyView.setLinksClickable(true);
                privacyView.setHighlightColor(Color.TRANSPARENT);
            }
        }

        // The trigger prompt, when present, is appended to a fixed prefix for the hint text;
        // otherwise only the prefix shows.
        String desc = "";
        if(!TextUtils.isEmpty(adInfo.getTrigPrompt())){
            desc = adInfo.getTrigPrompt();
        }
        if (adInfo.getSmartInteractionType() == 2) {
            interactionTextView.setText("任意滑动" + desc);
            try {
                // The parity of the current time in milliseconds picks one of two swipe
                // animations, so different shows may get either one.
                if (System.currentTimeMillis() % 2 == 0) {
                    interactionAnimView.setImageAssetsFolder("lottie/images/huadon");
                    interactionAnimView.setAnimation("lottie/huadon.json");
                } else {
                    interactionAnimView.setImageAssetsFolder("lottie/images/huadon1");
                    interactionAnimView.setAnimation("lottie/huadon1.json");
                }

                interactionAnimView.playAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (adInfo.getSmartInteractionType() == 1) {
            interactionTextView.setText("摇一摇" + desc);
            try {
                // Type 1 uses the image folder of the first swipe variant with its own animation
                // file.
                interactionAnimView.setImageAssetsFolder("lottie/images/huadon");
                interactionAnimView.setAnimation("lottie/yaoyiyao.json");
                interactionAnimView.playAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The rootLayout check skips the animation when onAdViewCreated has not yet built the bar.
        if (!hasAnimated && rootLayout != null) {
            hasAnimated = true;
            AnimationSet animationSet = null;
            try {
                animationSet = getAnimationSet();
                rootLayout.startAnimation(animationSet);
            } catch (Exception e) {
                // A failure is only logged; the bar is still shown, without the animation.
                RtLog.e("Show notice bar exception:" + e.getMessage());
            }
        }
    }

    /**
     * Static accessors let the anonymous listeners and Runnable above reach these fields through
     * an explicit instance.
     */
    public static RoundedCornerImageView getCoverImage(InterstitialNoticeBarAd adView) {
        return adView.coverImage;
    }

    public static RelativeLayout getInteractionLayout(InterstitialNoticeBarAd adView) {
        return adView.interactionLayout;
    }

    public static RelativeLayout getBottomLayout(InterstitialNoticeBarAd adView) {
        return adView.bottomLayout;
    }

}
