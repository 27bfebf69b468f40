/*
 * Builds an interstitial ad card entirely in code and fills it from the ad data. onAdViewCreated
 * must run first: it creates the view tree and stores the views in public fields. onAdContentBound
 * then reads those fields to set text, images, button state and animations, and render separately
 * preloads the main image to report success or failure to a RenderListener. Whether
 * getAppDetailData() is non-null picks between two layouts. One has a small icon, a description, a
 * download button and privacy text; the other has a larger icon, a learn-more row, a description
 * and a button. The same check guards the privacy binding later. The interaction overlay exists
 * only when the smart interaction type is above 0, and markInteractive removes it.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvezo.sdk.union.R;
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
import com.fenvezo.sdk.union.widget.RoundRelativeLayout;
import com.fenvezo.sdk.union.widget.RoundedCornerImageView;

import java.util.Collections;
import java.util.List;

/**
 * 插屏广告横版模板View
 */
public class TemplateInterstitialView extends BaseInterstitialView {

    /**
     * Overlay covering the main image. It is created only when getSmartInteractionType() is above
     * 0, so it stays null for type 0, and markInteractive detaches it.
     */
    public RelativeLayout interactionLayout;
    /**
     * Singleton list holding only the card container, returned by getInterstitialAreas;
     * Collections.singletonList makes it immutable and it stays null until onAdViewCreated runs.
     */
    public List<View> interstitialAreaViews;
    /**
     * Rounded card that every other view goes into, centered in this view; its id is also the
     * anchor passed to updateCloseButton.
     */
    public RoundRelativeLayout container;
    /**
     * Icon view; its size argument is 64 in the app-detail layout and 80 in the other one, after
     * halving.
     */
    public RoundedCornerImageView iconView;
    public TextView titleView, descriptionView;
    public ClickTrackingButton downloadButton;
    /**
     * Assigned only in the layout without app detail data, where it holds the learn-more row;
     * otherwise it stays null and getDirectActionViews returns null.
     */
    public List<View> directActionViewList;
    /**
     * Created together with the overlay, so this and interactionHintView are null when the
     * interaction type is 0.
     */
    public LottieAnimationView interactionAnimation;
    public TextView interactionHintView;
    /**
     * Created only in the app-detail layout, and onAdContentBound touches it only under the same
     * condition.
     */
    public TextView privacyLinkView;
    public ImageView mainImageView;
    /**
     * @param context    上下文环境
     * @param adInfo     广告类
     */
    public TemplateInterstitialView(Context context, AdData adInfo, AdConfig adrConfig) {
        super(context, adInfo, adrConfig);
    }

    /**
     * Creates the whole view tree in one pass and assigns the public fields; onAdContentBound
     * dereferences these fields, so calling it first would hit nulls.
     */
    @Override
    public void onAdViewCreated() {
        // 0.container
        container = new RoundRelativeLayout(getContext());
        container.setId(View.generateViewId());
        container.setFitsSystemWindows(false);
        container.setCornerRadius(scaleToScreen(8));
        // The width argument is 656 / 2 = 328 by integer division, while the height wraps content,
        // so the card's height follows whichever layout branch is built below.
        RelativeLayout.LayoutParams contentLayoutLP = new RelativeLayout.LayoutParams(scaleToScreen(656 / 2), RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentLayoutLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(container, contentLayoutLP);
        interstitialAreaViews = Collections.<View>singletonList(container);
        container.setBackgroundResource(R.drawable.fenvezo_union_intersititial_hor_bg);

        // 1. 构造主视觉布局
        RelativeLayout mainVisualLayout = new RelativeLayout(getContext());
        mainVisualLayout.setId(View.generateViewId());
        RelativeLayout.LayoutParams mainVisualLayoutLP =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, scaleToScreen(368 / 2));
        mainVisualLayoutLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        container.addView(mainVisualLayout, mainVisualLayoutLP);
        // Added before the main image, so RelativeLayout draws it underneath; it shows until a
        // bitmap lands in mainImageView.
        ImageView imgView = createDefaultImageView(getContext(), R.drawable.fenvezo_union_default_bg_image_vertical);
        mainVisualLayout.addView(imgView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // 1.1 构造主视觉
        mainImageView = new ImageView(getContext());
        mainImageView.setId(View.generateViewId());
        mainImageView.setAdjustViewBounds(true);
        mainImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams mainImageVIewLP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mainVisualLayout.addView(mainImageView, mainImageVIewLP);
        // 1.2 构造交互蒙层，类型为0时不展示
        if (adInfo.getSmartInteractionType() > 0) {
            interactionLayout = new RelativeLayout(getContext());
            interactionLayout.setId(View.generateViewId());
            interactionLayout.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams interactionLayoutLP = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Aligning all four edges to the main image makes the WRAP_CONTENT overlay span the
            // image exactly.
            interactionLayoutLP.addRule(RelativeLayout.ALIGN_TOP, mainImageView.getId());
            interactionLayoutLP.addRule(RelativeLayout.ALIGN_START, mainImageView.getId());
            interactionLayoutLP.addRule(RelativeLayout.ALIGN_END, mainImageView.getId());
            interactionLayoutLP.addRule(RelativeLayout.ALIGN_BOTTOM, mainImageView.getId());
            mainVisualLayout.addView(interactionLayout, interactionLayoutLP);
            // 蒙层
            {
                View maskView = new View(getContext());
                maskView.setBackground(ViewContextUtils.getMaskDrawable(0, 0, 0, 0));
                RelativeLayout.LayoutParams maskViewLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The mask is pinned to the overlay's bottom edge and its height wraps its
                // drawable.
                maskViewLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                interactionLayout.addView(maskView, maskViewLP);
            }
            // 交互动画
            {
                interactionAnimation = new LottieAnimationView(getContext());
                interactionAnimation.setId(View.generateViewId());
                // Loops so the hint animation keeps playing until the overlay is removed.
                interactionAnimation.loop(true);
                // Here the size is doubled rather than halved: 40 * 2 gives an argument of 80 for
                // both sides.
                RelativeLayout.LayoutParams interactionIconLP = new RelativeLayout.LayoutParams(scaleToScreen(40 * 2), scaleToScreen(40 * 2));
                interactionIconLP.addRule(RelativeLayout.CENTER_IN_PARENT);
                interactionLayout.addView(interactionAnimation, interactionIconLP);
            }
            // 文字
            {
                interactionHintView = new TextView(getContext());
                interactionHintView.setId(View.generateViewId());
                interactionHintView.setSingleLine();
                interactionHintView.setEllipsize(TextUtils.TruncateAt.END);
                interactionHintView.setTextColor(0xffffffff);
                interactionHintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(24 / 2));
                RelativeLayout.LayoutParams interactionHintViewLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                interactionHintViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // Places the hint text under the centered animation, 4 units lower after halving
                // 8.
                interactionHintViewLP.addRule(RelativeLayout.BELOW, interactionAnimation.getId());
                interactionHintViewLP.topMargin = scaleToScreen(8 / 2);
                interactionLayout.addView(interactionHintView, interactionHintViewLP);
            }
        }
        // 1.3 构造Logo
        LinearLayout logoLayout = createAdTagLayout(scaleToScreen(20 / 2), scaleToScreen(8 / 2), scaleToScreen(20 / 2), scaleToScreen(8 / 2));
        RelativeLayout.LayoutParams logoLayoutLP = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        logoLayoutLP.addRule(RelativeLayout.ALIGN_PARENT_END);
        logoLayoutLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mainVisualLayout.addView(logoLayout, logoLayoutLP);

        // The app-detail layout ends with the privacy text, whose bottom margin of 28 closes the
        // card. In the other layout the button's bottom margin of 62 closes it instead.
        if (adInfo.getAppDetailData() != null) {
            // 2. 构造 icon图标
            iconView = new RoundedCornerImageView.Builder(scaleToScreen(20 / 2))
                    .build(getContext());
            iconView.setId(View.generateViewId());
            RelativeLayout.LayoutParams iconLP = new RelativeLayout.LayoutParams(
                    scaleToScreen(128 / 2), scaleToScreen(128 / 2));
            iconLP.addRule(RelativeLayout.BELOW, mainVisualLayout.getId());
            iconLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Top margin 26 separates the icon from the main visual; the other layout uses 36.
            iconLP.topMargin = scaleToScreen(52 / 2);
            container.addView(iconView, iconLP);

            // 3. 构造标题
            titleView = new TextView(getContext());
            titleView.setId(View.generateViewId());
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(36 / 2));
            titleView.setTextColor(Color.BLACK);
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams titleViewLP =
                    new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Side margins of 16 keep a long single-line title from touching the card edges before
            // it ellipsizes.
            titleViewLP.setMargins(scaleToScreen(32 / 2), scaleToScreen(24 / 2), scaleToScreen(32 / 2), scaleToScreen(0));
            titleViewLP.addRule(RelativeLayout.BELOW, iconView.getId());
            container.addView(titleView, titleViewLP);

            // 4. 构造描述
            descriptionView = new TextView(getContext());
            descriptionView.setId(View.generateViewId());
            descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(28 / 2));
            descriptionView.setTextColor(0x99000000);
            descriptionView.setSingleLine();
            descriptionView.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams descriptionViewLP = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            descriptionViewLP.addRule(RelativeLayout.BELOW, titleView.getId());
            descriptionViewLP.setMargins(scaleToScreen(32 / 2), scaleToScreen(24 / 2), scaleToScreen(32 / 2), 0);
            descriptionViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
            descriptionViewLP.addRule(RelativeLayout.BELOW, titleView.getId());
            container.addView(descriptionView, descriptionViewLP);

            // 5. 构造按钮
            downloadButton = new ClickTrackingButton.Builder()
                    .setBeforeDownloadBgColor(0xFF0256FF)
                    .setBeforeDownloadTxtColor(Color.WHITE)
                    .setDownloadingBtnBgColor(0xFFefefef)
                    .setDownloadingBtnFtColor(0xFF0256FF)
                    .setProgressInnerTxtColor(Color.WHITE)
                    .setProgressOuterTxtColor(0xFF0256FF)
                    .setDownloadFinishBgColor(0xFF0256FF)
                    .setDownloadFinishTxtColor(Color.WHITE)
                    .setAppInstalledBgColor(0xFF0256FF)
                    .setAppInstalledTxtColor(Color.WHITE)
                    .setBtnCornerRadius(scaleToScreen(36 / 2))
                    .setBtnTxtSizeInPx(scaleToScreen(28 / 2))
                    .setBtnStrokeWidth(0)
                    .setBtnStrokeColor(0xFFefefef)
                    .build(getContext());
            downloadButton.setId(View.generateViewId());
            // Registers this view as the button's ad-click listener, so button taps go through
            // this class's click handling.
            downloadButton.setOnAdClickListener(this);
            RelativeLayout.LayoutParams downloadButtonLP =
                    new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, scaleToScreen(72 / 2));
            downloadButtonLP.addRule(RelativeLayout.BELOW, descriptionView.getId());
            // The top margin of 50 (100 / 2) leaves the gap between the description and the button
            // in this layout.
            downloadButtonLP.setMargins(scaleToScreen(40 / 2), scaleToScreen(100 / 2), scaleToScreen(40 / 2),
                    0);
            container.addView(downloadButton, downloadButtonLP);

            // 6. 构造 隐私政策
            privacyLinkView = new TextView(getContext());
            privacyLinkView.setGravity(Gravity.CENTER);
            privacyLinkView.setId(View.generateViewId());
            privacyLinkView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(20 / 2));
            privacyLinkView.setTextColor(0x66000000);
            // Privacy text may wrap to two lines, unlike the single-line title and description.
            privacyLinkView.setMaxLines(2);
            RelativeLayout.LayoutParams privacyLinkViewLP =
                    new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            privacyLinkViewLP.addRule(RelativeLayout.BELOW, downloadButton.getId());
            privacyLinkViewLP.setMargins(scaleToScreen(90 / 2), scaleToScreen(64 / 2), scaleToScreen(90 / 2),
                    scaleToScreen(56 / 2));
            container.addView(privacyLinkView, privacyLinkViewLP);
        } else {
            // 2. 构造 icon图标
            iconView = new RoundedCornerImageView.Builder(scaleToScreen(20 / 2))
                    .build(getContext());
            iconView.setId(View.generateViewId());
            RelativeLayout.LayoutParams iconLP = new RelativeLayout.LayoutParams(
                    scaleToScreen(160 / 2), scaleToScreen(160 / 2));
            iconLP.addRule(RelativeLayout.BELOW, mainVisualLayout.getId());
            iconLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
            iconLP.topMargin = scaleToScreen(72 / 2);
            container.addView(iconView, iconLP);

            // 3. 构造标题
            titleView = new TextView(getContext());
            titleView.setId(View.generateViewId());
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(36 / 2));
            titleView.setTextColor(Color.BLACK);
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams titleViewLP =
                    new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleViewLP.addRule(RelativeLayout.BELOW, iconView.getId());
            titleViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
            titleViewLP.setMargins(scaleToScreen(32 / 2), scaleToScreen(16 / 2), scaleToScreen(32 / 2), scaleToScreen(0));
            container.addView(titleView, titleViewLP);

            // 4. 构造详情链接
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setId(View.generateViewId());
            // Only this row is exposed as a direct action view; the rest of the card is reported
            // through interstitialAreaViews.
            directActionViewList = Collections.<View>singletonList(linearLayout);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams linearLayoutLP =
                    new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            linearLayoutLP.addRule(RelativeLayout.BELOW, titleView.getId());
            linearLayoutLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
            container.addView(linearLayout, linearLayoutLP);
            View linkView = new ImageView(getContext());
            linkView.setId(View.generateViewId());
            linkView.setBackgroundResource(R.drawable.fenvezo_union_interstitial_link);
            // A 24-unit link icon sits before the label inside the horizontal row.
            RelativeLayout.LayoutParams linkViewLP = new RelativeLayout.LayoutParams(scaleToScreen(48 / 2), scaleToScreen(48 / 2));
            linkViewLP.addRule(RelativeLayout.CENTER_VERTICAL);
            linearLayout.addView(linkView, linkViewLP);

            TextView moreTxtView = new TextView(getContext());
            moreTxtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(28 / 2));
            moreTxtView.setTextColor(0xFF0256FF);
            moreTxtView.setSingleLine();
            moreTxtView.setEllipsize(TextUtils.TruncateAt.END);
            moreTxtView.setText("了解更多");
            RelativeLayout.LayoutParams moreTxtViewLP =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            moreTxtViewLP.addRule(RelativeLayout.CENTER_VERTICAL);
            linearLayout.addView(moreTxtView, moreTxtViewLP);

            // 5. 构造描述
            descriptionView = new TextView(getContext());
            descriptionView.setId(View.generateViewId());
            descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(28 / 2));
            descriptionView.setTextColor(0x99000000);
            descriptionView.setSingleLine();
            // Centered gravity keeps a short description centered under the learn-more row.
            descriptionView.setGravity(Gravity.CENTER);
            descriptionView.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams descriptionViewLP = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            descriptionViewLP.addRule(RelativeLayout.BELOW, linearLayout.getId());
            descriptionViewLP.setMargins(scaleToScreen(32 / 2), scaleToScreen(24 / 2), scaleToScreen(32 / 2), 0);
            descriptionViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
            container.addView(descriptionView, descriptionViewLP);

            // 6. 构造按钮
            downloadButton = new ClickTrackingButton.Builder()
                    .setBeforeDownloadBgColor(0xFF0256FF)
                    .setBeforeDownloadTxtColor(Color.WHITE)
                    .setDownloadingBtnBgColor(0xFFefefef)
                    .setDownloadingBtnFtColor(0xFF0256FF)
                    .setProgressInnerTxtColor(Color.WHITE)
                    .setProgressOuterTxtColor(0xFF0256FF)
                    .setDownloadFinishBgColor(0xFF0256FF)
                    .setDownloadFinishTxtColor(Color.WHITE)
                    .setAppInstalledBgColor(0xFF0256FF)
                    .setAppInstalledTxtColor(Color.WHITE)
                    .setBtnCornerRadius(scaleToScreen(36 / 2))
                    .setBtnTxtSizeInPx(scaleToScreen(28 / 2))
                    .setBtnStrokeWidth(0)
                    .setBtnStrokeColor(0xFFefefef)
                    .build(getContext());
            downloadButton.setId(View.generateViewId());
            downloadButton.setOnAdClickListener(this);
            RelativeLayout.LayoutParams downloadButtonLP =
                    new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, scaleToScreen(72 / 2));
            downloadButtonLP.addRule(RelativeLayout.BELOW, descriptionView.getId());
            // Integer division makes 75 / 2 equal 37; the bottom margin of 62 (124 / 2) is the
            // last spacing in this layout.
            downloadButtonLP.setMargins(scaleToScreen(40 / 2), scaleToScreen(75 / 2), scaleToScreen(40 / 2),
                    scaleToScreen(124 / 2));
            container.addView(downloadButton, downloadButtonLP);
        }
        // Uses the close size from the smart interaction config when there is one, else 22; the
        // container id lets the close button position itself relative to the card.
        int contentHeight = (adInfo.getSmartInteractionConfig() != null) ? adInfo.getSmartInteractionConfig().getCloseSize() : 22;
        updateCloseButton(false, adInfo.getClosePos(), contentHeight, container.getId(), 2);
    }

    @Override
    public List<View> getInterstitialAreas() {
        return interstitialAreaViews;
    }

    @Override
    public List<View> getDirectActionViews() {
        return directActionViewList;
    }

    @Override
    public AppDownloadListener getDownloadObserver() {
        return downloadButton;
    }

    /**
     * Acts only while the overlay is still attached: it detaches the overlay, then calls super. A
     * second call finds no parent and does nothing. For type 0 the overlay is null, so super is
     * never reached from here.
     */
    @Override
    public void markInteractive() {
        if (interactionLayout != null && interactionLayout.getParent() != null) {
            ((ViewGroup) interactionLayout.getParent()).removeView(interactionLayout);
            super.markInteractive();
        }
    }

    /**
     * Fills the views created in onAdViewCreated from adInfo; image views are updated later, in
     * the load callbacks.
     */
    @Override
    public void onAdContentBound() {
        bindBackgroundImage(adInfo.getTemplateMainImageUrl());
        String iconUrl = adInfo.getAdIconUrl();
        // A non-empty app-detail icon URL wins over the ad icon URL. For example, if the ad icon
        // is "a" and the app-detail icon is empty, "a" is kept.
        if (adInfo.getAppDetailData() != null && !TextUtils.isEmpty(adInfo.getAppDetailData().getIconUrl())) {
            iconUrl = adInfo.getAppDetailData().getIconUrl();
        }
        // icon
        if (!TextUtils.isEmpty(iconUrl)) {
            // Inside the listener the parameter named container shadows the field, so the view is
            // reached through the static getter with the outer instance.
            NetworkingHandler.loadImage(getContext(), iconUrl, new NetworkingHandler.ImageLoadListener() {
                @Override
                public void onResponse(ImageContainer container, boolean isImmediate) {
                    // A response without a bitmap leaves the icon unchanged; only an error sets
                    // the default icon.
                    if (container != null && container.bitmap != null) {
                        getIconView(TemplateInterstitialView.this).setImageBitmap(container.bitmap);
                    }
                }

                @Override
                public void onErrorResponse(ImageNetworkError error) {
                    getIconView(TemplateInterstitialView.this).setImageResource(R.drawable.fenvezo_union_interstitial_default_icon);
                }
            });
        } else {
            // With no URL at all, the default icon is shown at once instead of loading.
            iconView.setImageResource(R.drawable.fenvezo_union_interstitial_default_icon);
        }
        // 标题
        CharSequence title = adInfo.getAdTitle();
        // The app name overrides the ad title when present; if both are empty, the default title
        // string resource is shown.
        if (adInfo.getAppDetailData() != null && !TextUtils.isEmpty(adInfo.getAppDetailData().getAppName())) {
            title = adInfo.getAppDetailData().getAppName();
        }
        titleView.setText(TextUtils.isEmpty(title) ? getResources().getText(R.string.fenvezo_union_adtitle_default): title);
        // 描述
        if (!TextUtils.isEmpty(adInfo.getAdDescription())) {
            descriptionView.setText(adInfo.getAdDescription());
            descriptionView.setVisibility(View.VISIBLE);
        } else {
            // A blank space with INVISIBLE keeps a line of height in the layout, so the button
            // anchored below the description keeps its position; GONE would collapse it.
            descriptionView.setText(" ");
            descriptionView.setVisibility(View.INVISIBLE);
        }
        // 主视觉
        String imageUrl = adInfo.getTemplateMainImageUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            // Same pattern as the icon: a bitmap replaces the placeholder, and an error puts the
            // default icon drawable into the main image view.
            NetworkingHandler.loadImage(getContext(), imageUrl, new NetworkingHandler.ImageLoadListener() {
                @Override
                public void onResponse(ImageContainer container, boolean isImmediate) {
                    if (container != null && container.bitmap != null) {
                        getMainImageView(TemplateInterstitialView.this).setImageBitmap(container.bitmap);
                    }
                }

                @Override
                public void onErrorResponse(ImageNetworkError error) {
                    getMainImageView(TemplateInterstitialView.this).setImageResource(R.drawable.fenvezo_union_interstitial_default_icon);
                }
            });
        }
        // The button's starting state depends on whether the ad is a download ad.
        if (adInfo.isDownloadAd()) {
            downloadButton.notifyNonDownload();
        } else {
            downloadButton.notifyViewDetails();
        }
        // Mirrors the condition that created privacyLinkView, so the view is non-null here.
        if (adInfo.getAppDetailData() != null) {
            privacyLinkView.setTextColor(0x66000000);
            // The color just set is read back and passed in, so the built text uses 0x66000000.
            SpannableStringBuilder span = buildAppDetailText(privacyLinkView.getCurrentTextColor());
            if (span != null) {
                privacyLinkView.setVisibility(View.VISIBLE);
                privacyLinkView.setText(span);
                // LinkMovementMethod lets clickable spans in the text respond to taps, and the
                // transparent highlight removes the colored box shown on press.
                privacyLinkView.setMovementMethod(LinkMovementMethod.getInstance());
                privacyLinkView.setLinksClickable(true);
                privacyLinkView.setHighlightColor(Color.TRANSPARENT);
            } else {
                privacyLinkView.setVisibility(View.GONE);
                Toast.makeText(getContext(), "消失", Toast.LENGTH_SHORT).show();
            }
        }
        // An empty string when there is no trigger prompt, so the hint shows only the fixed
        // prefix.
        String ad_smart_interaction_prompt = !TextUtils.isEmpty(adInfo.getTrigPrompt()) ? adInfo.getTrigPrompt() : "";
        // Type 2 picks one of two swipe animations by the parity of the current milliseconds: 1000
        // loads huadon and 1001 loads huadon1. Each image folder is paired with the json of the
        // same name.
        if (adInfo.getSmartInteractionType() == 2) {
            interactionHintView.setText("任意滑动" + ad_smart_interaction_prompt);
            try {
                if (System.currentTimeMillis() % 2 == 0) {
                    interactionAnimation.setImageAssetsFolder("lottie/images/huadon");
                    interactionAnimation.setAnimation("lottie/huadon.json");
                } else {
                    interactionAnimation.setImageAssetsFolder("lottie/images/huadon1");
                    interactionAnimation.setAnimation("lottie/huadon1.json");
                }
                interactionAnimation.playAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (adInfo.getSmartInteractionType() == 1) {
            interactionHintView.setText("摇一摇" + ad_smart_interaction_prompt);
            try {
                // Type 1 pairs the yaoyiyao json with the huadon image folder.
                interactionAnimation.setImageAssetsFolder("lottie/images/huadon");
                interactionAnimation.setAnimation("lottie/yaoyiyao.json");
                interactionAnimation.playAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A response without a bitmap calls neither listener method. Success is posted to the UI
     * thread through ThreadDispatcher, but failure is reported directly from the error callback.
     * An empty URL fails at once.
     */
    @Override
    public void render(final RenderListener renderListener) {
        if(adInfo != null
                && !TextUtils.isEmpty(adInfo.getTemplateMainImageUrl())) {
            // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving the memory of
            // this preload.
            NetworkingHandler.loadImage(getContext(), adInfo.getTemplateMainImageUrl(), Bitmap.Config.RGB_565, new NetworkingHandler.ImageLoadListener() {
                @Override
                public void onResponse(ImageContainer container, boolean isImmediate) {
                    if (container != null && container.bitmap != null) {
                        ThreadDispatcher.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                if(renderListener != null) {
                                    renderListener.onRenderSuccess();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onErrorResponse(ImageNetworkError error) {
                    if(renderListener != null) {
                        // Falls back to "unknown" when the error object is null.
                        String errMsg = error != null ? error.toString() : "unknown";
                        renderListener.onRenderFailed(new FenvezoError(FenvezoError.PICTURE_LOAD_FAIL, errMsg));
                    }
                }
            });
        } else {
            if(renderListener != null) {
                renderListener.onRenderFailed(new FenvezoError(FenvezoError.PICTURE_LOAD_FAIL, "Url is null or empty."));
            }
        }
    }

    /**
     * Static accessor used by the image listeners, whose parameter named container shadows the
     * field.
     */
    public static RoundedCornerImageView getIconView(TemplateInterstitialView interstitialView) {
        return interstitialView.iconView;
    }

    /**
     * Same accessor pattern for the main image view.
     */
    public static ImageView getMainImageView(TemplateInterstitialView interstitialView) {
        return interstitialView.mainImageView;
    }
}
