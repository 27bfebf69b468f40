/*
 * Builds and fills an interstitial ad view with two parts. At the top is a notification-style bar
 * (icon, title, description and a fixed label) that slides in when the view is attached. Below it
 * is a content area holding the main image, an action button, optional app-detail text and an
 * optional gesture animation with a prompt. render() loads the main image first, reports success
 * or failure to a RenderListener, and records whether the image is taller than wide.
 * onAdViewCreated() reads that flag to choose one of two content arrangements, so the flag only
 * matters if it is set before that call. onAdContentBound() then fills the created views from
 * AdData, so it depends on onAdViewCreated() having run first.
 */
package com.fenvezo.sdk.union.interstitial2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvezo.sdk.union.R;
import com.fenvezo.sdk.union.device.RtLog;
import com.fenvezo.sdk.union.device.ThreadDispatcher;
import com.fenvezo.sdk.union.device.ViewContextUtils;
import com.fenvezo.sdk.union.render.RenderListener;
import com.fenvezo.sdk.union.model.AdConfig;
import com.fenvezo.sdk.union.model.AdData;
import com.fenvezo.sdk.union.nativeexpress.AppDownloadListener;
import com.fenvezo.sdk.union.tools.image.ImageContainer;
import com.fenvezo.sdk.union.tools.image.ImageNetworkError;
import com.fenvezo.sdk.union.tools.image.NetworkingHandler;
import com.fenvezo.sdk.union.tools.lottie.LottieAnimationView;
import com.fenvezo.sdk.union.util.FenvezoError;
import com.fenvezo.sdk.union.widget.ClickTrackingButton;
import com.fenvezo.sdk.union.widget.RoundedCornerImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The view fields stay null until onAdViewCreated assigns them. They are public and also exposed
 * through static getters so the anonymous image-load callbacks can reach them.
 */
public class NoticeBarAdView extends BaseInterstitialView {
    public RoundedCornerImageView iconView;
    public TextView titleView;
    public TextView descView;
    public RoundedCornerImageView mainImageView;
    /**
     * Created only when adInfo has app detail data; otherwise it stays null.
     */
    public TextView detailView;
    /**
     * Created, together with promptView and interactionLayout, only when getSmartInteractionType()
     * is 1 or 2; otherwise all three stay null.
     */
    public LottieAnimationView lottieView;
    public TextView promptView;
    public ClickTrackingButton downloadButton;
    public RelativeLayout interactionLayout;
    public RelativeLayout noticeBar;
    public RelativeLayout contentLayout;

    /**
     * Filled by onAdViewCreated with the notice bar, the main image and the action button, in that
     * order, and returned by getInterstitialAreas.
     */
    public List<View> interstitialAreas;
    /**
     * Read only while onAdViewCreated builds the content area. It defaults to true, and render
     * changes it through setPortrait from the loaded image's size.
     */
    public boolean portrait = true;
    /**
     * Set on the first attach so the notice bar animation plays once, even if the view is detached
     * and attached again.
     */
    public boolean animationStarted = false;

    public NoticeBarAdView(Context context, AdData adInfo, AdConfig adConfig) {
        super(context, adInfo, adConfig);
    }

    /**
     * Builds the full tree: the notice bar pinned at the top, then contentLayout below it,
     * arranged by the portrait flag, and finally the interstitial area list. onAdContentBound,
     * markInteractive and getDownloadObserver all use views created here.
     */
    @Override
    public void onAdViewCreated() {
        interstitialAreas = new ArrayList<>();
        noticeBar = new RelativeLayout(getContext());
        // contentLayout positions itself BELOW the bar by id, so the bar needs a generated id.
        noticeBar.setId(View.generateViewId());
        noticeBar.setBackgroundResource(R.drawable.fenvezo_union_shape_notification_bar_bg);
        interstitialAreas.add(noticeBar);
        // The bar is 328 scaled units wide and as tall as its children, centred horizontally, with
        // a 20-unit top margin.
        RelativeLayout.LayoutParams barParam = new RelativeLayout.LayoutParams(scaleToScreen(328), ViewGroup.LayoutParams.WRAP_CONTENT);
        barParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        barParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        barParam.topMargin = scaleToScreen(20);
        addView(noticeBar, barParam);

        // A 36x36 icon with a 10-unit corner radius. The timer, title, description and divider all
        // position against its id, so the id must be set before they are added.
        iconView = new RoundedCornerImageView.Builder(scaleToScreen(10)).build(getContext());
        iconView.setId(View.generateViewId());
        RelativeLayout.LayoutParams iconParam = new RelativeLayout.LayoutParams(scaleToScreen(36), scaleToScreen(36));
        iconParam.setMarginStart(scaleToScreen(16));
        iconParam.topMargin = scaleToScreen(17);
        iconParam.setMarginEnd(scaleToScreen(10));
        iconParam.addRule(RelativeLayout.ALIGN_PARENT_START);
        noticeBar.addView(iconView, iconParam);

        TextView timerView = new TextView(getContext());
        timerView.setId(View.generateViewId());
        // Sizes use COMPLEX_UNIT_PX, so the value returned by scaleToScreen is applied as-is
        // without a further density conversion.
        timerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(12));
        // An alpha of 0x66 draws this black text at about 40% opacity (102/255).
        timerView.setTextColor(0x66000000);
        // A fixed label; nothing in this class changes it later.
        timerView.setText("刚刚");
        RelativeLayout.LayoutParams timerParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timerParam.setMarginStart(scaleToScreen(10));
        timerParam.setMarginEnd(scaleToScreen(16));
        timerParam.addRule(RelativeLayout.ALIGN_PARENT_END);
        // The label sits at the end of the bar, top-aligned with the icon, level with the title.
        timerParam.addRule(RelativeLayout.ALIGN_TOP, iconView.getId());
        noticeBar.addView(timerView, timerParam);

        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(14));
        titleView.setTextColor(0xff000000);
        titleView.setSingleLine();
        // The title fills the gap between the icon and the label. Single-line with an end
        // ellipsis, a long name is truncated instead of overlapping the label.
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParam.addRule(RelativeLayout.END_OF, iconView.getId());
        titleParam.addRule(RelativeLayout.START_OF, timerView.getId());
        titleParam.addRule(RelativeLayout.ALIGN_TOP, iconView.getId());
        noticeBar.addView(titleView, titleParam);

        descView = new TextView(getContext());
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(12));
        // An alpha of 0x99 gives about 60% opacity (153/255), lighter than the fully opaque title.
        descView.setTextColor(0x99000000);
        descView.setSingleLine();
        descView.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams descParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descParam.addRule(RelativeLayout.END_OF, iconView.getId());
        // Bottom-aligned with the icon, so the title and description together span the icon's
        // 36-unit height.
        descParam.addRule(RelativeLayout.ALIGN_BOTTOM, iconView.getId());
        descParam.setMarginEnd(scaleToScreen(16));
        noticeBar.addView(descView, descParam);

        View divider = new View(getContext());
        divider.setBackgroundResource(R.drawable.fenvezo_union_shape_notify_bar_divider_bg);
        // A 40x3 centred strip below the icon. Its 10-unit top and 4-unit bottom margins set the
        // spacing at the bottom of the bar.
        RelativeLayout.LayoutParams dividerParam = new RelativeLayout.LayoutParams(scaleToScreen(40),
                scaleToScreen(3));
        dividerParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        dividerParam.addRule(RelativeLayout.BELOW, iconView.getId());
        dividerParam.topMargin = scaleToScreen(10);
        dividerParam.bottomMargin = scaleToScreen(4);
        noticeBar.addView(divider, dividerParam);

        contentLayout = new RelativeLayout(getContext());
        // The same 328-unit width as the bar, filling the remaining height below it with a 29-unit
        // gap above and 24 units below.
        RelativeLayout.LayoutParams contentLayoutParam = new RelativeLayout.LayoutParams(scaleToScreen(328), ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayoutParam.addRule(RelativeLayout.BELOW, noticeBar.getId());
        contentLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contentLayoutParam.topMargin = scaleToScreen(29);
        contentLayoutParam.bottomMargin = scaleToScreen(24);
        addView(contentLayout, contentLayoutParam);

        // Portrait pins the main image to the bottom of contentLayout and lays the button, detail
        // text and tag over its lower part. Landscape stacks the detail text, button and image
        // upward from the bottom.
        if (portrait) {
            mainImageView = new RoundedCornerImageView.Builder(scaleToScreen(10)).build(getContext());
            mainImageView.setId(View.generateViewId());
            // With a WRAP_CONTENT height and adjustViewBounds, the image height follows the
            // bitmap's aspect ratio across the full width.
            mainImageView.setAdjustViewBounds(true);
            mainImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            imageParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            contentLayout.addView(mainImageView, imageParam);

            // A 200-unit-tall overlay spanning the image's width at its bottom. It is added after
            // the image so it draws on top of it, and the views added after it draw over it in
            // turn.
            View mask = new View(getContext());
            mask.setId(View.generateViewId());
            mask.setBackground(ViewContextUtils.getMaskDrawable(Color.TRANSPARENT, Color.TRANSPARENT,
                    scaleToScreen(8), scaleToScreen(8)));
            RelativeLayout.LayoutParams maskParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, scaleToScreen(200));
            maskParam.addRule(RelativeLayout.ALIGN_START, mainImageView.getId());
            maskParam.addRule(RelativeLayout.ALIGN_END, mainImageView.getId());
            maskParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            contentLayout.addView(mask, maskParam);


            // Detail text appears only with app detail data: white, 10 units, centred, inset 44
            // units on each side and 30 units above the bottom.
            if (adInfo.getAppDetailData() != null) {
                detailView = new TextView(getContext());
                detailView.setGravity(Gravity.CENTER);
                detailView.setId(View.generateViewId());
                detailView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(10));
                detailView.setTextColor(0xFFFFFFFF);
                RelativeLayout.LayoutParams detailParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                detailParam.setMarginStart(scaleToScreen(44));
                detailParam.setMarginEnd(scaleToScreen(44));
                detailParam.bottomMargin = scaleToScreen(30);
                detailParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                contentLayout.addView(detailView, detailParam);
            }

            // Colours are set per button state. This branch also sets a 14-unit text size, which
            // the landscape builder does not.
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
                    .setBtnCornerRadius(scaleToScreen(18))
                    .setBtnTxtSizeInPx(scaleToScreen(14))
                    .setBtnStrokeWidth(0)
                    .setBtnStrokeColor(0xFFEFEFEF)
                    .build(getContext());
            downloadButton.setId(View.generateViewId());
            // Button clicks are reported to this view as the ad click listener.
            downloadButton.setOnAdClickListener(this);
            RelativeLayout.LayoutParams buttonParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, scaleToScreen(36));
            buttonParam.setMarginEnd(scaleToScreen(20));
            buttonParam.setMarginStart(scaleToScreen(20));
            // With detail text, the button sits 24 units above it. Without it, the button is
            // pinned 38 units above the bottom edge.
            if (detailView != null) {
                buttonParam.bottomMargin = scaleToScreen(24);
                buttonParam.addRule(RelativeLayout.ABOVE, detailView.getId());
            } else {
                buttonParam.bottomMargin = scaleToScreen(38);
                buttonParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            contentLayout.addView(downloadButton, buttonParam);

            // The gesture overlay is built only for interaction types 1 and 2. Any other value
            // leaves lottieView, promptView and interactionLayout null.
            if (adInfo.getSmartInteractionType() == 1 || adInfo.getSmartInteractionType() == 2) {
                interactionLayout = new RelativeLayout(getContext());
                RelativeLayout.LayoutParams interactionLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                interactionLayoutParam.addRule(RelativeLayout.ABOVE, mask.getId());
                // Placed above the mask with a -40 bottom margin, so the overlay extends 40 units
                // down into the mask's area.
                interactionLayoutParam.bottomMargin = scaleToScreen(-40);
                contentLayout.addView(interactionLayout, interactionLayoutParam);

                lottieView = new LottieAnimationView(getContext());
                lottieView.setId(View.generateViewId());
                lottieView.loop(true);
                // Type 1 gets an 80-unit square animation and type 2 a 150-unit one, for example
                // 80 vs 150 before scaling.
                int lottieSize = scaleToScreen(adInfo.getSmartInteractionType() == 1 ? 80 : 150);
                RelativeLayout.LayoutParams lottieParam = new RelativeLayout.LayoutParams(lottieSize, lottieSize);
                lottieParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                interactionLayout.addView(lottieView, lottieParam);

                promptView = new TextView(getContext());
                promptView.setSingleLine();
                promptView.setEllipsize(TextUtils.TruncateAt.END);
                promptView.setTextColor(0xFFFFFFFF);
                promptView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(12));
                RelativeLayout.LayoutParams promptParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The prompt sits 4 units below the animation, centred, inside the overlay.
                promptParam.addRule(RelativeLayout.BELOW, lottieView.getId());
                promptParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                promptParam.topMargin = scaleToScreen(4);
                interactionLayout.addView(promptView, promptParam);
            }

            // Ad tag layout from the base class, pinned to the bottom-start corner of
            // contentLayout. Added last, it draws above the image and mask.
            LinearLayout tagLayout = createAdTagLayout(scaleToScreen(10),
                    scaleToScreen(4),
                    scaleToScreen(10),
                    scaleToScreen(4));
            RelativeLayout.LayoutParams tagParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tagParam.addRule(RelativeLayout.ALIGN_PARENT_START);
            tagParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            contentLayout.addView(tagLayout, tagParam);
        } else {
            // The same detail text as in portrait, with an extra 24-unit top margin.
            if (adInfo.getAppDetailData() != null) {
                detailView = new TextView(getContext());
                detailView.setGravity(Gravity.CENTER);
                detailView.setId(View.generateViewId());
                detailView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(10));
                detailView.setTextColor(0xFFFFFFFF);
                RelativeLayout.LayoutParams detailParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                detailParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                detailParam.topMargin = scaleToScreen(24);
                detailParam.setMarginStart(scaleToScreen(44));
                detailParam.setMarginEnd(scaleToScreen(44));
                detailParam.bottomMargin = scaleToScreen(30);
                contentLayout.addView(detailView, detailParam);
            }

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
                    .setBtnCornerRadius(scaleToScreen(18))
                    .setBtnStrokeWidth(0)
                    .setBtnStrokeColor(0xFFEFEFEF)
                    .build(getContext());
            downloadButton.setId(View.generateViewId());
            downloadButton.setOnAdClickListener(this);
            RelativeLayout.LayoutParams buttonParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, scaleToScreen(36));
            buttonParam.setMarginEnd(scaleToScreen(20));
            buttonParam.setMarginStart(scaleToScreen(20));
            // Unlike portrait, there is no bottom margin: the button rests directly on the detail
            // text or on the bottom edge.
            if (detailView != null) {
                buttonParam.addRule(RelativeLayout.ABOVE, detailView.getId());
            } else {
                buttonParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            contentLayout.addView(downloadButton, buttonParam);

            mainImageView = new RoundedCornerImageView.Builder(scaleToScreen(10)).build(getContext());
            mainImageView.setId(View.generateViewId());
            mainImageView.setAdjustViewBounds(true);
            mainImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The image sits 24 units above the button. With a wrapped height, it grows upward
            // from there by its aspect ratio.
            imageParam.addRule(RelativeLayout.ABOVE, downloadButton.getId());
            imageParam.bottomMargin = scaleToScreen(24);
            contentLayout.addView(mainImageView, imageParam);

            // Here the overlay is aligned to all four edges of the main image, so it covers the
            // image exactly instead of sitting above a mask.
            if (adInfo.getSmartInteractionType() == 1 || adInfo.getSmartInteractionType() == 2) {
                interactionLayout = new RelativeLayout(getContext());
                interactionLayout.setId(View.generateViewId());
                RelativeLayout.LayoutParams interactionLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                interactionLayoutParam.addRule(RelativeLayout.ALIGN_START, mainImageView.getId());
                interactionLayoutParam.addRule(RelativeLayout.ALIGN_END, mainImageView.getId());
                interactionLayoutParam.addRule(RelativeLayout.ALIGN_BOTTOM, mainImageView.getId());
                interactionLayoutParam.addRule(RelativeLayout.ALIGN_TOP, mainImageView.getId());
                contentLayout.addView(interactionLayout, interactionLayoutParam);

                // In landscape the mask exists only when the overlay does, pinned to the overlay's
                // bottom.
                View mask = new View(getContext());
                mask.setId(View.generateViewId());
                mask.setBackground(ViewContextUtils.getMaskDrawable(Color.TRANSPARENT, Color.TRANSPARENT,
                        scaleToScreen(8), scaleToScreen(8)));
                RelativeLayout.LayoutParams maskParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                maskParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                interactionLayout.addView(mask, maskParam);

                promptView = new TextView(getContext());
                promptView.setId(View.generateViewId());
                promptView.setSingleLine();
                promptView.setEllipsize(TextUtils.TruncateAt.END);
                promptView.setTextColor(0xFFFFFFFF);
                promptView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(12));
                RelativeLayout.LayoutParams promptParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Prompt and animation are placed bottom-up: the prompt sits 30 units above the
                // mask's bottom, and the animation sits 4 units above the prompt.
                promptParam.addRule(RelativeLayout.ALIGN_BOTTOM, mask.getId());
                promptParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                promptParam.bottomMargin = scaleToScreen(30);
                interactionLayout.addView(promptView, promptParam);

                lottieView = new LottieAnimationView(getContext());
                lottieView.setId(View.generateViewId());
                lottieView.loop(true);
                int lottieSize = scaleToScreen(adInfo.getSmartInteractionType() == 1 ? 80 : 150);
                RelativeLayout.LayoutParams lottieParam = new RelativeLayout.LayoutParams(lottieSize, lottieSize);
                lottieParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lottieParam.addRule(RelativeLayout.ABOVE, promptView.getId());
                lottieParam.bottomMargin = scaleToScreen(4);
                interactionLayout.addView(lottieView, lottieParam);
            }

            LinearLayout tagLayout = createAdTagLayout(scaleToScreen(10),
                    scaleToScreen(4),
                    scaleToScreen(10),
                    scaleToScreen(4));
            RelativeLayout.LayoutParams tagParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The tag attaches to the image's bottom-start corner rather than to contentLayout's.
            tagParam.addRule(RelativeLayout.ALIGN_START, mainImageView.getId());
            tagParam.addRule(RelativeLayout.ALIGN_BOTTOM, mainImageView.getId());
            contentLayout.addView(tagLayout, tagParam);
        }
        // Both branches always create mainImageView and downloadButton, so the list ends with
        // exactly three non-null views.
        interstitialAreas.add(mainImageView);
        interstitialAreas.add(downloadButton);
    }

    /**
     * The button is the AppDownloadListener, so download state callbacks update the button itself.
     */
    @Override
    public AppDownloadListener getDownloadObserver() {
        return downloadButton;
    }

    @Override
    public List<View> getInterstitialAreas() {
        return interstitialAreas;
    }

    /**
     * Returns null, not an empty list.
     */
    @Override
    public List<View> getDirectActionViews() {
        return null;
    }

    /**
     * After the base class handling, removes the gesture overlay on the UI thread, because view
     * hierarchy changes must run on Android's main thread.
     */
    @Override
    public void markInteractive() {
        super.markInteractive();
        ThreadDispatcher.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                contentLayout.removeView(interactionLayout);
            }
        });
    }

    /**
     * Fills the views from adInfo: icon, title, description, main image, button state, detail text
     * and gesture prompt. It reads fields that only onAdViewCreated sets.
     */
    @Override
    public void onAdContentBound() {
        String logoUrl = adInfo.getAdIconUrl();
        // A non-empty app-detail icon URL takes precedence. For example, an ad icon "a" and an
        // empty detail icon still use "a".
        if (adInfo.getAppDetailData() != null
                && !TextUtils.isEmpty(adInfo.getAppDetailData().getIconUrl())) {
            logoUrl = adInfo.getAppDetailData().getIconUrl();
        }

        if (!TextUtils.isEmpty(logoUrl)) {
            // On error the callback sets the default icon. A response without a bitmap returns
            // early and leaves the icon unchanged.
            NetworkingHandler.loadImage(getContext(), logoUrl, new NetworkingHandler.ImageLoadListener() {
                @Override
                public void onErrorResponse(ImageNetworkError errorCode) {
                    getIconView(NoticeBarAdView.this).setImageResource(R.drawable.fenvezo_union_interstitial_default_icon);
                }

                @Override
                public void onResponse(ImageContainer container, boolean isFromMemoryCache) {
                    if (container == null || container.bitmap == null) {
                        return;
                    }
                    getIconView(NoticeBarAdView.this).setImageBitmap(container.bitmap);
                }
            });
        } else {
            // With no URL at all, the default icon is set directly, without a network load.
            iconView.setImageResource(R.drawable.fenvezo_union_interstitial_default_icon);
        }

        CharSequence title = adInfo.getAdTitle();
        // Title priority: non-empty app name, then the ad title, then the default title string
        // resource if both are empty.
        if (adInfo.getAppDetailData() != null
                && !TextUtils.isEmpty(adInfo.getAppDetailData().getAppName())) {
            title = adInfo.getAppDetailData().getAppName();
        }

        titleView.setText(TextUtils.isEmpty(title) ? getResources().getText(
                R.string.fenvezo_union_adtitle_default) : title);

        // An empty description leaves descView blank.
        if (!TextUtils.isEmpty(adInfo.getAdDescription())) {
            descView.setText(adInfo.getAdDescription());
        }

        String mainImageUrl = adInfo.getTemplateMainImageUrl();
        if (!TextUtils.isEmpty(mainImageUrl)) {
            // The main image is loaded again here, separately from render's load. An empty URL
            // simply skips this block and leaves the image blank.
            NetworkingHandler.loadImage(getContext(), mainImageUrl, new NetworkingHandler.ImageLoadListener() {
                @Override
                public void onErrorResponse(ImageNetworkError errorCode) {
                    getMainImageView(NoticeBarAdView.this).setImageResource(R.drawable.fenvezo_union_interstitial_default_icon);
                }

                @Override
                public void onResponse(ImageContainer container, boolean isFromMemoryCache) {
                    if (container == null || container.bitmap == null) {
                        return;
                    }
                    getMainImageView(NoticeBarAdView.this).setImageBitmap(container.bitmap);
                }
            });
        }
        if (adInfo.isDownloadAd()) {
            downloadButton.notifyNonDownload();
        } else {
            downloadButton.notifyViewDetails();
        }

        // detailView is non-null here because onAdViewCreated creates it under the same
        // getAppDetailData() != null condition in both branches.
        if (adInfo.getAppDetailData() != null) {
            SpannableStringBuilder spannableString = buildAppDetailText(detailView.getCurrentTextColor());
            if (detailView != null && spannableString != null) {
                detailView.setText(spannableString);
                // LinkMovementMethod lets clickable spans in the built text receive taps. The
                // transparent highlight avoids a coloured flash on the tapped span.
                detailView.setMovementMethod(LinkMovementMethod.getInstance());
                detailView.setLinksClickable(true);
                detailView.setHighlightColor(Color.TRANSPARENT);
            }
        }

        // Defaults to empty so that, without a trigger prompt, only the gesture prefix is shown.
        String prompt = "";
        if (!TextUtils.isEmpty(adInfo.getTrigPrompt())) {
            prompt = adInfo.getTrigPrompt();
        }
        // Types 1 and 2 are exactly the cases where onAdViewCreated built promptView and
        // lottieView, so neither is null here.
        if (adInfo.getSmartInteractionType() == 2) {
            promptView.setText("任意滑动" + prompt);
            try {
                // Clock parity picks one of two slide animations: an even millisecond count uses
                // the first asset pair, an odd count the second.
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
            // Type 1 shows the shake prefix and plays its own animation file.
            promptView.setText("摇一摇" + prompt);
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
     * Starts the notice bar animation only on the first attach with a built bar. Any throwable is
     * logged through RtLog instead of breaking the attach.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!animationStarted && noticeBar != null) {
            animationStarted = true;
            try {
                AnimationSet animationSet = getAnimationSet();
                noticeBar.startAnimation(animationSet);
            } catch (Throwable t) {
                RtLog.e("Show notice bar exception:" + t.getMessage());
            }
        }
    }

    /**
     * Slides the bar down from one full own-height above its resting place while fading it from
     * transparent to opaque; both run for 300 ms together. For example, a 90-pixel bar starts 90
     * pixels higher. Passing true makes both animations share the set's interpolator.
     */
    private AnimationSet getAnimationSet() {
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(300);
        animationSet.addAnimation(translateAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(300);
        animationSet.addAnimation(alphaAnimation);
        return animationSet;
    }

    /**
     * Static getters give the anonymous listeners and other code access to the view fields; each
     * returns null before onAdViewCreated.
     */
    public static RoundedCornerImageView getIconView(NoticeBarAdView adView) {
        return adView.iconView;
    }

    public static RoundedCornerImageView getMainImageView(NoticeBarAdView adView) {
        return adView.mainImageView;
    }

    public static RelativeLayout getInteractionLayout(NoticeBarAdView adView) {
        return adView.interactionLayout;
    }

    public static RelativeLayout getContentLayout(NoticeBarAdView adView) {
        return adView.contentLayout;
    }

    /**
     * Stores and returns the new flag. It affects layout only if called before onAdViewCreated
     * reads it.
     */
    public static boolean setPortrait(NoticeBarAdView adView, boolean isPortrait) {
        adView.portrait = isPortrait;
        return adView.portrait;
    }

    /**
     * Pre-loads the main image to decide whether rendering can succeed. An absent adInfo or an
     * empty URL fails immediately with PICTURE_LOAD_FAIL. RGB_565 decoding uses 2 bytes per pixel
     * and drops alpha.
     */
    @Override
    public void render(RenderListener renderListener) {
        if (adInfo == null || TextUtils.isEmpty(adInfo.getTemplateMainImageUrl())) {
            if (renderListener != null) {
                renderListener.onRenderFailed(new FenvezoError(FenvezoError.PICTURE_LOAD_FAIL, "Url is null or empty."));
            }
            return;
        }

        NetworkingHandler.loadImage(getContext(), adInfo.getTemplateMainImageUrl(),
                Bitmap.Config.RGB_565, new NetworkingHandler.ImageLoadListener() {
                    @Override
                    public void onErrorResponse(ImageNetworkError errorCode) {
                        if (renderListener != null) {
                            // A null error code is reported as "unknown"; otherwise its toString()
                            // text is used.
                            String errString = "unknown";
                            if (errorCode != null) {
                                errString = errorCode.toString();
                            }
                            renderListener.onRenderFailed(new FenvezoError(FenvezoError.PICTURE_LOAD_FAIL, errString));
                        }
                    }

                    @Override
                    public void onResponse(final ImageContainer container, boolean isFromMemoryCache) {
                        // A response without a bitmap returns without calling either
                        // renderListener method.
                        if (container == null || container.bitmap == null) {
                            return;
                        }
                        // Sets the flag and reports success on the UI thread. For example, a
                        // 720x1280 image sets portrait, while a 1280x720 or a square 800x800 image
                        // does not, because the comparison is strict.
                        ThreadDispatcher.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // A main image taller than wide selects the portrait layout
                                setPortrait(NoticeBarAdView.this, container.bitmap.getHeight() > container.bitmap.getWidth());
                                if (renderListener != null) {
                                    renderListener.onRenderSuccess();
                                }
                            }
                        });
                    }
                });
    }
}
