/*
 * Builds and fills a fixed-size vertical interstitial card with a video player, an icon beside a
 * title and description, an action button, an optional app-detail disclaimer line and an optional
 * gesture prompt. onAdViewCreated stacks the views upward from the bottom edge of a rounded root
 * layout using RelativeLayout rules. onAdContentBound then loads the icon, sets the texts, starts
 * playback, and picks the button and prompt state, all from the inherited adInfo. The
 * smart-interaction type is read in both methods and decides whether the prompt layout and its
 * animation exist; markInteractive later detaches that layout. The root layout is the only view
 * returned from getInterstitialAreas, and the button also serves as the download observer.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvezo.sdk.union.R;
import com.fenvezo.sdk.union.model.AdConfig;
import com.fenvezo.sdk.union.model.AdData;
import com.fenvezo.sdk.union.device.ViewContextUtils;
import com.fenvezo.sdk.union.render.RenderListener;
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
 * Vertical interstitial card with video. onAdViewCreated builds the view tree once, and
 * onAdContentBound later fills it from adInfo. Fields created only under a condition stay null
 * otherwise, and the binding step checks the same condition before using them.
 */
public class InterstitialVideoView2 extends InterstitialVideoView {
    /**
     * Rounded white container for every child built below, fixed at 328 by 583 scaled units and
     * centred in this view.
     */
    public RoundRelativeLayout rootLayout;

    /**
     * Small 42-unit rounded square beside the title; onAdContentBound fills it with the app or ad
     * icon, not with the video cover.
     */
    public RoundedCornerImageView coverImage;
    public TextView titleText;
    public TextView descText;

    public ClickTrackingButton downloadButton;

    /**
     * Created only when the ad has app detail data; when it stays null, the download button
     * anchors to the bottom edge instead.
     */
    public TextView disclaimerText;
    /**
     * Non-null only for smart-interaction types 1 and 2; markInteractive removes it from its
     * parent.
     */
    public LinearLayout smartLayout;
    public TextView smartHintText;
    public LottieAnimationView lottieView;

    /**
     * Singleton list built in onAdViewCreated, so it holds exactly the root layout and cannot be
     * added to.
     */
    public List<View> interstitialAreas;


    public InterstitialVideoView2(Context context, AdData adData, AdConfig adConfig) {
        super(context, adData, adConfig);
    }

    @Override
    public void onAdViewCreated() {
        this.rootLayout = new RoundRelativeLayout(getContext());
        rootLayout.setBackgroundColor(Color.WHITE);
        interstitialAreas = Collections.singletonList(rootLayout);

        rootLayout.setId(View.generateViewId());
        rootLayout.setCornerRadius(scaleToScreen(8));
        // Every size in this layout goes through scaleToScreen, so each literal is a design size
        // before scaling.
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(scaleToScreen(328), scaleToScreen(583));
        rootLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(rootLayout, rootLayoutParams);

        View defaultBgImageView = createDefaultImageView(getContext(), R.drawable.fenvezo_union_default_bg_image_vertical);
        defaultBgImageView.setLayoutParams(new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Index 0 makes the placeholder the first child, so it is drawn behind everything added
        // later.
        rootLayout.addView(defaultBgImageView, 0);

        View maskView = new View(getContext());
        maskView.setId(View.generateViewId());
        maskView.setBackground(ViewContextUtils.getMaskDrawable(Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT));
        RelativeLayout.LayoutParams maskParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, scaleToScreen(200));
        maskParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // A 200-unit band pinned to the root's bottom edge, added before the texts and button so
        // those draw above it.
        rootLayout.addView(maskView, maskParam);

        if (adInfo.getAppDetailData() != null) {
            disclaimerText = new TextView(getContext());
            disclaimerText.setId(View.generateViewId());
            disclaimerText.setGravity(Gravity.CENTER);
            disclaimerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(10));
            disclaimerText.setTextColor(0x66FFFFFF);
            RelativeLayout.LayoutParams disclaimerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            disclaimerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            disclaimerParams.setMargins(scaleToScreen(45), 0, scaleToScreen(45), scaleToScreen(28));
            rootLayout.addView(disclaimerText, disclaimerParams);
        }

        // Colours for each button state: before download, downloading (progress text inside and
        // outside the bar), finished and installed; only the downloading state uses the light grey
        // background.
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
        // Clicks on the button go to this view's own ad click handling.
        downloadButton.setOnAdClickListener(this);

        RelativeLayout.LayoutParams downloadBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, scaleToScreen(36));
        downloadBtnParams.setMarginStart(scaleToScreen(20));
        downloadBtnParams.setMarginEnd(scaleToScreen(20));
        downloadBtnParams.topMargin = scaleToScreen(10);
        // The stack starts at the bottom: the disclaimer if present with the button 12 units above
        // it, otherwise the button 28 units above the edge. Everything placed later anchors above
        // the button, so this branch shifts the whole stack.
        if (disclaimerText != null) {
            downloadBtnParams.bottomMargin = scaleToScreen(12);
            downloadBtnParams.addRule(RelativeLayout.ABOVE, disclaimerText.getId());
        } else {
            downloadBtnParams.bottomMargin = scaleToScreen(28);
            downloadBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        rootLayout.addView(downloadButton, downloadBtnParams);

        coverImage = new RoundedCornerImageView.Builder(scaleToScreen(10)).build(getContext());
        coverImage.setId(View.generateViewId());
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(scaleToScreen(42), scaleToScreen(42));
        imgParams.setMarginStart(scaleToScreen(20));
        imgParams.setMarginEnd(scaleToScreen(12));
        imgParams.bottomMargin = scaleToScreen(10);
        // The icon row sits 10 units above the button, whichever bottom anchoring the button got.
        imgParams.addRule(RelativeLayout.ABOVE, downloadButton.getId());
        rootLayout.addView(coverImage, imgParams);

        titleText = new TextView(getContext());
        titleText.setId(View.generateViewId());
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(14));
        titleText.setTextColor(Color.WHITE);
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.setMarginEnd(scaleToScreen(20));
        // Title and description share the icon's 42-unit band, both starting after the icon: the
        // title aligns to its top and the description to its bottom.
        titleParams.addRule(RelativeLayout.END_OF, coverImage.getId());
        titleParams.addRule(RelativeLayout.ALIGN_TOP, coverImage.getId());
        rootLayout.addView(titleText, titleParams);

        // No id is set because no layout rule anchors to the description.
        descText = new TextView(getContext());
        descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(12));
        descText.setTextColor(Color.WHITE);
        descText.setSingleLine();
        descText.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams desParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        desParams.setMarginEnd(scaleToScreen(20));
        desParams.addRule(RelativeLayout.END_OF, coverImage.getId());
        desParams.addRule(RelativeLayout.ALIGN_BOTTOM, coverImage.getId());
        rootLayout.addView(descText, desParams);

        View playerView = getPlayerView();
        playerView.setId(View.generateViewId());
        RelativeLayout.LayoutParams playerViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The player sits 24 units above the icon row, so its vertical position follows the button
        // and disclaimer stacking below it.
        playerViewParam.addRule(RelativeLayout.ABOVE, coverImage.getId());
        playerViewParam.bottomMargin = scaleToScreen(24);
        rootLayout.addView(playerView, playerViewParam);

        // Only types 1 and 2 get a prompt layout, and onAdContentBound chooses the animation for
        // exactly these two values.
        if (adInfo.getSmartInteractionType() == 1 || adInfo.getSmartInteractionType() == 2) {
            smartLayout = new LinearLayout(getContext());
            smartLayout.setOrientation(LinearLayout.VERTICAL);
            smartLayout.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams smartParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, scaleToScreen(200));
            smartLayout.setBackground(ViewContextUtils.getMaskDrawable(Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT));
            // Overlays the lower part of the player: 200 units tall and aligned to the player's
            // bottom edge.
            smartParams.addRule(RelativeLayout.ALIGN_BOTTOM, playerView.getId());
            rootLayout.addView(smartLayout, smartParams);
            lottieView = new LottieAnimationView(getContext());
            lottieView.setId(View.generateViewId());
            lottieView.loop(true);
            // Type 2 gets a 150-unit animation and type 1 an 80-unit one.
            int lottieSize = adInfo.getSmartInteractionType() == 2 ? scaleToScreen(150) : scaleToScreen(80);
            LinearLayout.LayoutParams lottieParams = new LinearLayout.LayoutParams(lottieSize, lottieSize);
            smartLayout.addView(lottieView, lottieParams);

            smartHintText = new TextView(getContext());
            smartHintText.setId(View.generateViewId());
            smartHintText.setSingleLine();
            smartHintText.setEllipsize(TextUtils.TruncateAt.END);
            smartHintText.setTextColor(Color.WHITE);
            smartHintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(12));
            LinearLayout.LayoutParams hintTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            hintTextParams.topMargin = scaleToScreen(4);
            smartLayout.addView(smartHintText, hintTextParams);
        }

        CheckBox soundIcon = new CheckBox(getContext());
        // Starts unchecked, so the icon begins in its sound-off state whatever the player's actual
        // mute state is.
        soundIcon.setChecked(false);
        soundIcon.setButtonDrawable(null);
        soundIcon.setBackgroundResource(R.drawable.fenvezo_union_selector_voice_switch);
        // Checked means sound on, so the video is unmuted when checked
        soundIcon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setVideoMute is called only when the checkbox and the player disagree. For
                // example, with a muted video, checking the box calls setVideoMute(false); if the
                // video is already unmuted, the same check does nothing.
                if (isVideoMute() && isChecked) {
                    setVideoMute(false);
                } else if (!isVideoMute() && !isChecked) {
                    setVideoMute(true);
                }
            }
        });
        RelativeLayout.LayoutParams soundParams = new RelativeLayout.LayoutParams(scaleToScreen(22), scaleToScreen(22));
        soundParams.setMargins(scaleToScreen(8), scaleToScreen(8), scaleToScreen(8), scaleToScreen(8));
        // Places the icon at the top-start corner of the player with 8-unit insets; the margin
        // lines that follow repeat values already given to setMargins.
        soundParams.addRule(RelativeLayout.ALIGN_TOP, getPlayerView().getId());
        soundParams.addRule(RelativeLayout.ALIGN_START, getPlayerView().getId());
        soundParams.setMarginStart(scaleToScreen(8));
        soundParams.topMargin = scaleToScreen(8);
        rootLayout.addView(soundIcon, soundParams);

        // The ad tag row is 20 units tall, pinned to the card's top-end corner, with 10 units of
        // horizontal padding.
        LinearLayout topLayout = createAdTagLayout(scaleToScreen(10), 0, scaleToScreen(10), 0);
        RelativeLayout.LayoutParams topLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, scaleToScreen(20));
        topLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        topLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rootLayout.addView(topLayout, topLayoutParams);

        // The close size comes from the smart-interaction config when one is present, otherwise
        // 22; the root layout's id is also passed.
        updateCloseButton(false, adInfo.getClosePos(), adInfo.getSmartInteractionConfig() != null ? adInfo.getSmartInteractionConfig().getCloseSize() : 22, rootLayout.getId(), 1);
    }

    @Override
    public AppDownloadListener getDownloadObserver() {
        // Null until onAdViewCreated has built the button.
        return this.downloadButton;
    }

    @Override
    public List<View> getInterstitialAreas() {
        return this.interstitialAreas;
    }

    @Override
    public void markInteractive() {
        // Takes effect at most once: removal clears the parent, so a second call skips
        // super.markInteractive(). A card with no prompt layout also skips it.
        if (smartLayout != null && smartLayout.getParent() != null) {
            ((ViewGroup) smartLayout.getParent()).removeView(smartLayout);
            super.markInteractive();
        }
    }

    @Override
    public void onAdContentBound() {
        // Passes the video cover URL to the inherited loadCoverImage, or an empty string when
        // there is no video info.
        loadCoverImage(adInfo.getVideoInfo() != null ? adInfo.getVideoInfo().getCoverUrl() : "");


        String iconUrl = adInfo.getAdIconUrl();
        // The app detail icon takes precedence when it is non-empty, otherwise the ad icon is
        // used. With neither, the default icon is set at once with no network call.
        if (adInfo.getAppDetailData() != null && !TextUtils.isEmpty(adInfo.getAppDetailData().getIconUrl())) {
            iconUrl = adInfo.getAppDetailData().getIconUrl();
        }
        if (!TextUtils.isEmpty(iconUrl)) {
            NetworkingHandler.loadImage(getContext(), iconUrl, new NetworkingHandler.ImageLoadListener() {
                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    // A null response or bitmap leaves the image unchanged; only the error
                    // callback falls back to the default icon.
                    if (response == null || response.bitmap == null) {
                        return;
                    }
                    // Reaches the icon through the static accessor from inside the anonymous
                    // listener.
                    getCoverImage(InterstitialVideoView2.this).setImageBitmap(response.bitmap);
                }

                @Override
                public void onErrorResponse(ImageNetworkError error) {
                    getCoverImage(InterstitialVideoView2.this).setImageResource(R.drawable.fenvezo_union_interstitial_default_icon);
                }
            });
        } else {
            this.coverImage.setImageResource(R.drawable.fenvezo_union_interstitial_default_icon);
        }


        CharSequence title = adInfo.getAdTitle();
        // Title precedence mirrors the icon: app name, then ad title, then the default title
        // string when both are empty.
        if (adInfo.getAppDetailData() != null && !TextUtils.isEmpty(adInfo.getAppDetailData().getAppName())) {
            title = adInfo.getAppDetailData().getAppName();
        }
        this.titleText.setText(TextUtils.isEmpty(title) ? getResources().getText(R.string.fenvezo_union_adtitle_default) : title);

        // An empty description leaves the text view blank rather than hiding it.
        if (!TextUtils.isEmpty(adInfo.getAdDescription())) {
            this.descText.setText(adInfo.getAdDescription());
        }

        startPlayback(getContext());

        // Download ads get notifyNonDownload and all others get notifyViewDetails, which sets the
        // button's starting state.
        if (adInfo.isDownloadAd()) {
            downloadButton.notifyNonDownload();
        } else {
            downloadButton.notifyViewDetails();
        }

        // Same condition as at creation, so disclaimerText is non-null here. The white just set is
        // read back and passed to buildAppDetailText, replacing the translucent colour given at
        // creation.
        if (adInfo.getAppDetailData() != null) {
            disclaimerText.setTextColor(Color.WHITE);
            SpannableStringBuilder disclaimerSsb = buildAppDetailText(disclaimerText.getCurrentTextColor());
            if (disclaimerSsb != null) {
                disclaimerText.setVisibility(View.VISIBLE);
                disclaimerText.setText(disclaimerSsb);
                // LinkMovementMethod lets clickable spans in the text receive taps, and the
                // transparent highlight hides the tap highlight.
                disclaimerText.setMovementMethod(LinkMovementMethod.getInstance());
                disclaimerText.setLinksClickable(true);
                disclaimerText.setHighlightColor(Color.TRANSPARENT);
            } else {
                disclaimerText.setVisibility(View.GONE);
            }
        }

        // A null prompt becomes an empty string, so the concatenations below never append the text
        // null.
        String trigPrompt = TextUtils.isEmpty(adInfo.getTrigPrompt()) ? "" : adInfo.getTrigPrompt();
        // smartHintText and lottieView exist only for types 1 and 2, which are exactly the values
        // these branches test.
        if (adInfo.getSmartInteractionType() == 2) {
            smartHintText.setText("任意滑动" + trigPrompt);
            try {
                // Picks one of two animation asset sets by the parity of the current time, so each
                // is chosen about half the time.
                if (System.currentTimeMillis() % 2 == 0) {
                    lottieView.setImageAssetsFolder("lottie/images/huadon");
                    lottieView.setAnimation("lottie/huadon.json");
                } else {
                    lottieView.setImageAssetsFolder("lottie/images/huadon1");
                    lottieView.setAnimation("lottie/huadon1.json");
                }
                lottieView.playAnimation();
            } catch (Exception e) {
                // Asset or animation failures are printed and swallowed; the hint text set above
                // stays in place.
                e.printStackTrace();
            }
        } else if (adInfo.getSmartInteractionType() == 1) {
            smartHintText.setText("摇一摇" + trigPrompt);
            try {
                // Reuses the image folder of the first swipe set together with a different
                // animation file.
                lottieView.setImageAssetsFolder("lottie/images/huadon");
                lottieView.setAnimation("lottie/yaoyiyao.json");
                lottieView.playAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void render(RenderListener listener) {
        // Reports success synchronously without checking the bound content; a null listener is
        // ignored.
        if (listener != null) listener.onRenderSuccess();
    }

    /**
     * Static accessor for the icon view, used by the image load callbacks.
     */
    public static RoundedCornerImageView getCoverImage(InterstitialVideoView2 thiz) {
        return thiz.coverImage;
    }

    @Override
    public List<View> getDirectActionViews() {
        // Callers receive null here, not an empty list.
        return null;
    }
}
