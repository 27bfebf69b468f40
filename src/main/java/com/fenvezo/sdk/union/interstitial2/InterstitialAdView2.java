/*
 * Builds and fills a centered, round-cornered interstitial card: a video area on top with an
 * optional gesture overlay and an ad tag, then an icon, title, description and action button
 * below. onAdViewCreated creates every child view and picks one of two layouts by whether the ad
 * carries app detail data; onAdContentBound later reads the same adInfo to load images and text
 * and to start playback and the gesture animation. The second method dereferences view fields that
 * only the first one assigns, so view creation must run before content binding. Click areas and
 * the download observer are handed to the parent class through the overridden getters.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvezo.sdk.union.R;
import com.fenvezo.sdk.union.device.ViewContextUtils;
import com.fenvezo.sdk.union.render.RenderListener;
import com.fenvezo.sdk.union.model.AdConfig;
import com.fenvezo.sdk.union.model.AdData;
import com.fenvezo.sdk.union.nativeexpress.AppDownloadListener;
import com.fenvezo.sdk.union.tools.image.ImageContainer;
import com.fenvezo.sdk.union.tools.image.ImageNetworkError;
import com.fenvezo.sdk.union.tools.image.NetworkingHandler;
import com.fenvezo.sdk.union.tools.lottie.LottieAnimationView;
import com.fenvezo.sdk.union.widget.ClickTrackingButton;
import com.fenvezo.sdk.union.widget.RoundRelativeLayout;
import com.fenvezo.sdk.union.widget.RoundedCornerImageView;

import java.util.Collections;
import java.util.List;

/**
 * Card-style interstitial with a video player, built on InterstitialVideoView, which supplies
 * adInfo, the player view and the helper methods used here.
 */
public class InterstitialAdView2 extends InterstitialVideoView {
    /**
     * Gesture overlay over the player; null when the ad has no smart interaction type, and
     * detached once markInteractive has run.
     */
    public RelativeLayout interactionLayout;
    /**
     * Action button, created in both layouts; it is also returned as the download observer.
     */
    public ClickTrackingButton downloadButton;
    /**
     * interstitialAreas always holds just the card; directActionViews holds the "learn more" row
     * and is assigned only in the layout without app detail data, so it stays null otherwise.
     */
    public List<View> interstitialAreas, directActionViews;
    /**
     * detailTextView exists only in the app-detail layout, and gestureHint only when an
     * interaction overlay is built.
     */
    public TextView detailTextView, titleView, descView, gestureHint;
    public RoundedCornerImageView iconView;
    /**
     * Looping animation inside the overlay; null for ads without an interaction type.
     */
    public LottieAnimationView gestureAnimation;
    /**
     * Root of the card; its id anchors the close button.
     */
    public RoundRelativeLayout cardLayout;

    /**
     * Reports success at once, without waiting for images or video; a null listener is ignored.
     */
    @Override
    public void notifyRenderSuccess(final RenderListener renderListener) {
        if (renderListener != null) {
            renderListener.onRenderSuccess();
        }
    }

    public InterstitialAdView2(final Context context, final AdData adData, final AdConfig adConfig) {
        super(context, adData, adConfig);
    }

    /**
     * Assembles the whole view tree in one pass, so only the view references are kept for binding;
     * no ad content is applied here.
     */
    @Override
    public void onAdViewCreated() {
        // The card is stored in the field and wrapped as the only interstitial area in a single
        // expression.
        interstitialAreas = Collections.singletonList((View) (cardLayout = new RoundRelativeLayout(getContext())));
        cardLayout.setId(generateViewId());
        cardLayout.setFitsSystemWindows(false);
        // Corner radius, card width and every other size pass through scaleToScreen, so 8, 328 and
        // 184 are design units rather than raw pixels.
        cardLayout.setCornerRadius(scaleToScreen(8));
        // Fixed width with WRAP_CONTENT height: the card grows to fit its children, so the top and
        // bottom margins of the last child set the card's bottom spacing.
        RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams(scaleToScreen(328), ViewGroup.LayoutParams.WRAP_CONTENT);
        cardParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(cardLayout, cardParams);
        // Background is set after the card is added; order doesn't matter for a background.
        cardLayout.setBackgroundResource(R.drawable.fenvezo_union_intersititial_hor_bg);

        // Container for the player, default image, overlay and ad tag, given an id so the icon
        // below can be placed BELOW it.
        RelativeLayout videoContentLayout = new RelativeLayout(getContext());
        videoContentLayout.setId(generateViewId());
        RelativeLayout.LayoutParams videoContentLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, scaleToScreen(184));
        videoContentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        cardLayout.addView(videoContentLayout, videoContentLayoutParams);

        // Added first, so the default image sits beneath the player, which is added later and
        // draws on top.
        final View defaultBgImage = createDefaultImageView(getContext(),
                R.drawable.fenvezo_union_default_bg_image_vertical);
        videoContentLayout.addView(defaultBgImage, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final View adVideoPlayer = getPlayerView();
        // The player needs an id because the overlay aligns all four edges to it.
        adVideoPlayer.setId(generateViewId());
        videoContentLayout.addView(adVideoPlayer, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Overlay with a gesture animation and hint for swipe/shake interaction ads
        if (adInfo.getSmartInteractionType() > 0) {
            // Built only when the interaction type is above zero; onAdContentBound handles types 1
            // and 2.
            interactionLayout = new RelativeLayout(getContext());
            interactionLayout.setId(generateViewId());
            interactionLayout.setGravity(Gravity.CENTER);
            // WRAP_CONTENT sizes, but the four ALIGN rules below stretch the overlay to exactly
            // the player's bounds.
            RelativeLayout.LayoutParams interactionLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
            interactionLayoutParams.addRule(RelativeLayout.ALIGN_TOP, adVideoPlayer.getId());
            interactionLayoutParams.addRule(RelativeLayout.ALIGN_START, adVideoPlayer.getId());
            interactionLayoutParams.addRule(RelativeLayout.ALIGN_END, adVideoPlayer.getId());
            interactionLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, adVideoPlayer.getId());
            videoContentLayout.addView(interactionLayout, interactionLayoutParams);

            final View maskView = new View(getContext());
            maskView.setBackground(ViewContextUtils.getMaskDrawable(0, 0, 0, 0));
            // Full width, content height, pinned to the overlay's bottom edge.
            RelativeLayout.LayoutParams maskViewParams = new RelativeLayout.LayoutParams(-1, -2);
            maskViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            interactionLayout.addView(maskView, maskViewParams);

            gestureAnimation = new LottieAnimationView(getContext());
            gestureAnimation.setId(generateViewId());
            // Loops so the gesture cue repeats until the overlay is removed.
            gestureAnimation.loop(true);
            RelativeLayout.LayoutParams giftAnimationParams = new RelativeLayout.LayoutParams(
                    scaleToScreen(80), scaleToScreen(80));
            giftAnimationParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            interactionLayout.addView(gestureAnimation, giftAnimationParams);

            gestureHint = new TextView(getContext());
            gestureHint.setId(generateViewId());
            gestureHint.setSingleLine();
            gestureHint.setEllipsize(TextUtils.TruncateAt.END);
            // -1 is 0xFFFFFFFF, opaque white, readable over the video.
            gestureHint.setTextColor(-1);
            gestureHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(12));
            RelativeLayout.LayoutParams titleViewParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Hint sits just under the centered animation, 4 scaled units below it.
            titleViewParams.addRule(RelativeLayout.BELOW, gestureAnimation.getId());
            titleViewParams.topMargin = (scaleToScreen(4));
            interactionLayout.addView(gestureHint, titleViewParams);
        }

        // Ad tag goes in the top-end corner of the video area; being added after the overlay, it
        // draws above it.
        LinearLayout adTagLayout = createAdTagLayout(scaleToScreen(10), scaleToScreen(4), scaleToScreen(10), scaleToScreen(4));
        RelativeLayout.LayoutParams adTagParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adTagParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        adTagParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        videoContentLayout.addView(adTagLayout, adTagParams);

        // App ads show app details below the button; other ads show a "learn more" link instead
        if (adInfo.getAppDetailData() != null) {
            // App layout: a 64-unit icon with a 26-unit top gap, smaller than the 80-unit,
            // 36-unit-gap icon of the other layout to leave room for the detail line.
            iconView = new RoundedCornerImageView.Builder(scaleToScreen(10)).build(getContext());
            iconView.setId(generateViewId());
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                    scaleToScreen(64), scaleToScreen(64));
            iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            iconParams.addRule(RelativeLayout.BELOW, videoContentLayout.getId());
            iconParams.topMargin = scaleToScreen(26);
            cardLayout.addView(iconView, iconParams);

            titleView = new TextView(getContext());
            titleView.setId(generateViewId());
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(18));
            // Title and description are single line and end with an ellipsis, so long text never
            // changes the card height.
            titleView.setTextColor(Color.parseColor("#000000"));
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams titleViewParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            titleViewParams.setMargins(scaleToScreen(16), scaleToScreen(12), scaleToScreen(16), scaleToScreen(0));
            titleViewParams.addRule(RelativeLayout.BELOW, iconView.getId());
            cardLayout.addView(titleView, titleViewParams);

            descView = new TextView(getContext());
            descView.setId(generateViewId());
            descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(14));
            descView.setTextColor(Color.parseColor("#99000000"));
            descView.setSingleLine();
            descView.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams descViewParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            descViewParams.addRule(RelativeLayout.BELOW, titleView.getId());
            descViewParams.setMargins(scaleToScreen(16), scaleToScreen(12), scaleToScreen(16), 0);
            descViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            descViewParams.addRule(RelativeLayout.BELOW, titleView.getId());
            cardLayout.addView(descView, descViewParams);

            // Same builder settings in both layouts; the colors cover the button's states from
            // before download through installed.
            downloadButton = new ClickTrackingButton.Builder()
                    .setBeforeDownloadBgColor(0xff0256ff)
                    .setBeforeDownloadTxtColor(0xffffffff)
                    .setDownloadingBtnBgColor(0xffefefef)
                    .setDownloadingBtnFtColor(0xff0256ff)
                    .setProgressInnerTxtColor(-1)
                    .setProgressOuterTxtColor(0xff0256ff)
                    .setDownloadFinishBgColor(0xff0256ff)
                    .setDownloadFinishTxtColor(0xffffffff)
                    .setAppInstalledBgColor(0xff0256ff)
                    .setAppInstalledTxtColor(0xffffffff)
                    .setBtnCornerRadius(scaleToScreen(18))
                    .setBtnTxtSizeInPx(scaleToScreen(14))
                    .setBtnStrokeWidth(0)
                    .setBtnStrokeColor(0xffefefef)
                    .build(getContext());
            downloadButton.setId(generateViewId());
            // Clicks on the button are routed to this view as the ad click listener.
            downloadButton.setOnAdClickListener(this);
            final RelativeLayout.LayoutParams downloadButtonParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, scaleToScreen(36));
            downloadButtonParams.addRule(RelativeLayout.BELOW, descView.getId());
            // A 50-unit top gap separates the button from the description; the bottom spacing of
            // this layout comes from the detail text below.
            downloadButtonParams.setMargins(scaleToScreen(20), scaleToScreen(50), scaleToScreen(20), 0);
            cardLayout.addView(downloadButton, downloadButtonParams);

            detailTextView = new TextView(getContext());
            detailTextView.setGravity(Gravity.CENTER);
            detailTextView.setId(generateViewId());
            detailTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(10));
            detailTextView.setTextColor(0x66000000);
            // At most two lines, so the detail text adds a bounded height to the card.
            detailTextView.setMaxLines(2);
            RelativeLayout.LayoutParams detailTextViewParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            detailTextViewParams.addRule(RelativeLayout.BELOW, downloadButton.getId());
            // Its 28-unit bottom margin is the card's bottom padding in this layout.
            detailTextViewParams.setMargins(scaleToScreen(45), scaleToScreen(32), scaleToScreen(45), scaleToScreen(28));
            cardLayout.addView(detailTextView, detailTextViewParams);
        } else {
            // Layout for ads without app detail data: icon, title, a "learn more" row,
            // description, then the button.
            iconView = new RoundedCornerImageView.Builder(scaleToScreen(10)).build(getContext());
            iconView.setId(generateViewId());
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                    scaleToScreen(80), scaleToScreen(80));
            iconParams.addRule(RelativeLayout.BELOW, videoContentLayout.getId());
            iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            iconParams.topMargin = scaleToScreen(36);
            cardLayout.addView(iconView, iconParams);

            titleView = new TextView(getContext());
            titleView.setId(generateViewId());
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(18));
            titleView.setTextColor(Color.parseColor("#000000"));
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams titleViewParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleViewParams.addRule(RelativeLayout.BELOW, iconView.getId());
            titleViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            titleViewParams.setMargins(scaleToScreen(16), scaleToScreen(8), scaleToScreen(16), scaleToScreen(0));
            cardLayout.addView(titleView, titleViewParams);

            final LinearLayout linkLayout = new LinearLayout(getContext());
            // The link row becomes the only direct action view.
            directActionViews = Collections.singletonList((View) linkLayout);
            linkLayout.setId(generateViewId());
            linkLayout.setOrientation(LinearLayout.HORIZONTAL);
            linkLayout.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams tipLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tipLayoutParams.addRule(RelativeLayout.BELOW, titleView.getId());
            tipLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            cardLayout.addView(linkLayout, tipLayoutParams);

            final View iconImageView = new ImageView(getContext());
            iconImageView.setId(generateViewId());
            iconImageView.setBackgroundResource(R.drawable.fenvezo_union_interstitial_link);
            RelativeLayout.LayoutParams iconViewParams = new RelativeLayout.LayoutParams(scaleToScreen(24), scaleToScreen(24));
            // RelativeLayout params given to a LinearLayout child keep only width and height; the
            // row's own CENTER gravity does the vertical centering.
            iconViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
            linkLayout.addView(iconImageView, iconViewParams);

            TextView linkTimeView = new TextView(getContext());
            linkTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(14));
            linkTimeView.setTextColor(0xff0256ff);
            linkTimeView.setSingleLine();
            linkTimeView.setEllipsize(TextUtils.TruncateAt.END);
            linkTimeView.setText("了解更多");
            RelativeLayout.LayoutParams linkTimeParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linkTimeParams.addRule(RelativeLayout.CENTER_VERTICAL);
            linkLayout.addView(linkTimeView, linkTimeParams);

            // Unlike the app layout, the description here comes after the link row and has
            // centered gravity.
            descView = new TextView(getContext());
            descView.setId(generateViewId());
            descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(14));
            descView.setTextColor(Color.parseColor("#99000000"));
            descView.setSingleLine();
            descView.setGravity(Gravity.CENTER);
            descView.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams descViewParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            descViewParams.addRule(RelativeLayout.BELOW, linkLayout.getId());
            descViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            descViewParams.setMargins(scaleToScreen(16), scaleToScreen(12), scaleToScreen(16), 0);
            cardLayout.addView(descView, descViewParams);

            downloadButton = new ClickTrackingButton.Builder()
                    .setBeforeDownloadBgColor(0xff0256ff)
                    .setBeforeDownloadTxtColor(0xffffffff)
                    .setDownloadingBtnBgColor(0xffefefef)
                    .setDownloadingBtnFtColor(0xff0256ff)
                    .setProgressInnerTxtColor(-1)
                    .setProgressOuterTxtColor(0xff0256ff)
                    .setDownloadFinishBgColor(0xff0256ff)
                    .setDownloadFinishTxtColor(0xffffffff)
                    .setAppInstalledBgColor(0xff0256ff)
                    .setAppInstalledTxtColor(0xffffffff)
                    .setBtnCornerRadius(scaleToScreen(18))
                    .setBtnTxtSizeInPx(scaleToScreen(14))
                    .setBtnStrokeWidth(0)
                    .setBtnStrokeColor(0xffefefef)
                    .build(getContext());
            downloadButton.setId(generateViewId());
            downloadButton.setOnAdClickListener(this);
            final RelativeLayout.LayoutParams downloadButtonParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, scaleToScreen(36));
            downloadButtonParams.addRule(RelativeLayout.BELOW, descView.getId());
            // The 62-unit bottom margin gives this layout its bottom padding, as there is no
            // detail text below the button.
            downloadButtonParams.setMargins(scaleToScreen(20), scaleToScreen(37), scaleToScreen(20), scaleToScreen(62));
            cardLayout.addView(downloadButton, downloadButtonParams);
        }

        // The close size comes from the smart interaction config when present, otherwise 22; the
        // close button is anchored to the card by id.
        updateCloseButton(false, adInfo.getClosePos(), adInfo.getSmartInteractionConfig() != null
                ? adInfo.getSmartInteractionConfig().getCloseSize()
                : 22, cardLayout.getId(), 2);
    }

    /**
     * Both getters return the lists built during view creation and are null before onAdViewCreated
     * runs.
     */
    @Override
    public List<View> getInterstitialAreas() {
        return interstitialAreas;
    }

    @Override
    public List<View> getDirectActionViews() {
        return directActionViews;
    }

    /**
     * The action button itself serves as the download listener.
     */
    @Override
    public AppDownloadListener getDownloadObserver() {
        return downloadButton;
    }

    /**
     * Removes the gesture overlay and then calls the parent. Because the check needs an attached
     * overlay, the parent's method runs at most once, and never for ads without an overlay.
     */
    @Override
    public void markInteractive() {
        if (interactionLayout != null && interactionLayout.getParent() != null) {
            ((ViewGroup) interactionLayout.getParent()).removeView(interactionLayout);
            super.markInteractive();
        }
    }

    /**
     * Applies adInfo content to the views made in onAdViewCreated and starts playback and the
     * gesture animation.
     */
    @Override
    public void onAdContentBound() {
        // With no video info, loadCoverImage gets an empty string instead of a URL.
        final String coverImage = adInfo.getVideoInfo() != null ? adInfo.getVideoInfo().getCoverUrl()
                : "";
        loadCoverImage(coverImage);

        // Prefer the app detail icon over the ad icon
        String iconUrl = adInfo.getAdIconUrl();
        if (adInfo.getAppDetailData() != null && !TextUtils.isEmpty(adInfo.getAppDetailData().getIconUrl())) {
            iconUrl = adInfo.getAppDetailData().getIconUrl();
        }
        // Example: app icon URL non-empty → that URL; app icon empty but ad icon set → ad icon;
        // both empty → default icon resource without any request.
        if (!TextUtils.isEmpty(iconUrl)) {
            NetworkingHandler.loadImage(getContext(), iconUrl, new NetworkingHandler.ImageLoadListener() {
                @Override
                public void onErrorResponse(final ImageNetworkError error) {
                    // A failed load shows the default icon, the same one used when no URL exists.
                    iconView.setImageResource(R.drawable.fenvezo_union_interstitial_default_icon);
                }

                @Override
                public void onResponse(final ImageContainer container, final boolean isImmediate) {
                    // A response without a bitmap leaves the icon as it is; only a real bitmap
                    // replaces it.
                    if (container == null || container.bitmap == null) {
                        return;
                    }
                    iconView.setImageBitmap(container.bitmap);
                }
            });
        } else {
            iconView.setImageResource(R.drawable.fenvezo_union_interstitial_default_icon);
        }

        // Title priority: app name, then ad title, then the default string resource, so the title
        // is never empty.
        CharSequence title = adInfo.getAdTitle();
        if (adInfo.getAppDetailData() != null && !TextUtils.isEmpty(adInfo.getAppDetailData().getAppName())) {
            title = adInfo.getAppDetailData().getAppName();
        }
        if (TextUtils.isEmpty(title)) {
            title = getResources().getText(R.string.fenvezo_union_adtitle_default);
        }
        titleView.setText(title);

        final String description = adInfo.getAdDescription();
        // Text is read again from adInfo here, and the value is the same one just checked.
        if (!TextUtils.isEmpty(description)) {
            descView.setText(adInfo.getAdDescription());
            descView.setVisibility(VISIBLE);
        } else {
            descView.setText(" ");
            descView.setVisibility(INVISIBLE);
        }

        // Playback starts after text and images are requested, so it does not wait for the icon to
        // load.
        startPlayback(getContext());

        if (adInfo.isDownloadAd()) {
            downloadButton.notifyNonDownload();
        } else {
            downloadButton.notifyViewDetails();
        }
        // Same condition that created detailTextView, so it is never touched when null.
        if (adInfo.getAppDetailData() != null) {
            detailTextView.setTextColor(0x66000000);
            // The detail text is built with the view's current color; a null result hides the view
            // and removes its space.
            final SpannableStringBuilder spannableStringBuilder = buildAppDetailText(detailTextView.getCurrentTextColor());
            if (spannableStringBuilder != null) {
                detailTextView.setVisibility(VISIBLE);
                detailTextView.setText(spannableStringBuilder);
                // LinkMovementMethod makes clickable spans in the detail text respond to taps; the
                // transparent highlight stops a colored box from showing on tap.
                detailTextView.setMovementMethod(LinkMovementMethod.getInstance());
                detailTextView.setLinksClickable(true);
                detailTextView.setHighlightColor(Color.TRANSPARENT);
            } else {
                detailTextView.setVisibility(GONE);
            }
        }

        // The trigger prompt is appended to the hint prefix; when empty, the hint is just the
        // prefix.
        String hint = "";
        if (!TextUtils.isEmpty(adInfo.getTrigPrompt())) {
            hint = adInfo.getTrigPrompt();
        }
        // Types 1 and 2 use gestureHint and gestureAnimation, which exist because both types are
        // above zero; other values leave the overlay without text or animation.
        if (adInfo.getSmartInteractionType() == 2) {
            gestureHint.setText("任意滑动" + hint);
            // Hint text is set before the try, so it shows even when the animation fails to load;
            // the failure is only printed.
            try {
                // Randomly pick one of the two swipe animations
                if (System.currentTimeMillis() % 2 == 0) {
                    gestureAnimation.setImageAssetsFolder("lottie/images/huadon");
                    gestureAnimation.setAnimation("lottie/huadon.json");
                } else {
                    gestureAnimation.setImageAssetsFolder("lottie/images/huadon1");
                    gestureAnimation.setAnimation("lottie/huadon1.json");
                }
                gestureAnimation.playAnimation();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } else if (adInfo.getSmartInteractionType() == 1) {
            gestureHint.setText("摇一摇" + hint);
            try {
                gestureAnimation.setImageAssetsFolder("lottie/images/huadon");
                // Shake uses its own JSON file but takes its images folder from the first swipe
                // pair.
                gestureAnimation.setAnimation("lottie/yaoyiyao.json");
                gestureAnimation.playAnimation();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
