/*
 * Builds a two-panel ad template and fills it from the ad data. The left panel shows the main
 * image, or a video cover, over a default background, with an optional shake or swipe prompt on
 * top. The right panel, the same size, holds the icon, title, description, an action button and,
 * for app ads, a line of info links. onPrepareView creates every view and stores it in the public
 * fields, and onBindView then fills those fields, so it must run after a successful onPrepareView.
 * render only preloads the main image to report success or failure, and enableTouchInteraction
 * later removes the prompt overlay.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenvezo.sdk.union.R;
import com.fenvezo.sdk.union.device.PackageUtil2;
import com.fenvezo.sdk.union.device.ThreadDispatcher;
import com.fenvezo.sdk.union.device.ViewContextUtils;
import com.fenvezo.sdk.union.downloadinfo.DownloadTaskInfo;
import com.fenvezo.sdk.union.download2.DownloadManager2;
import com.fenvezo.sdk.union.render.RenderListener;
import com.fenvezo.sdk.union.nativeexpress.AppDownloadListener;
import com.fenvezo.sdk.union.nativeexpress.NativeExpressAdInfo;
import com.fenvezo.sdk.union.nativeexpress.NativeExpressAdListener;
import com.fenvezo.sdk.union.tools.image.ImageContainer;
import com.fenvezo.sdk.union.tools.image.ImageNetworkError;
import com.fenvezo.sdk.union.tools.image.NetworkingHandler;
import com.fenvezo.sdk.union.tools.lottie.LottieAnimationView;
import com.fenvezo.sdk.union.util.FenvezoError;
import com.fenvezo.sdk.union.widget.ClickTrackingButton;
import com.fenvezo.sdk.union.widget.RoundedCornerImageView;

/**
 * The view fields are public and stay null until onPrepareView builds them; the fields that depend
 * on the ad data may stay null even after that.
 */
public class TemplateInteractionView extends NativeExpressAdView {

    /**
     * Left panel; its generated id is what lets the right panel be placed END_OF it.
     */
    public RelativeLayout rootLayout;

    /**
     * Created only when the smart interaction type is 1 or 2; otherwise this, lottieView and
     * hintView stay null.
     */
    public RelativeLayout interactionLayout;
    public LottieAnimationView lottieView;
    public TextView hintView;

    public ImageView mainImageView;
    public RoundedCornerImageView iconView;
    public TextView titleView;
    public TextView descriptionView;
    /**
     * Also returned by getDownloadObserver, so download progress events update this button
     * directly.
     */
    public ClickTrackingButton downloadButton;
    /**
     * Built only in the app-detail layout; onBindView checks it for null because the other layout
     * never creates it.
     */
    public TextView linkView;

    public TemplateInteractionView(Context context, NativeExpressAdInfo adData, NativeExpressAdListener adListener) {
        super(context, adData, adListener);
    }

    @Override
    public void onPrepareView() {
        // Returning here leaves every field null, and onBindView then returns at once because
        // iconView is null.
        if (adData == null || ((NativeExpressAdInfo) adData).getAdWithInPx() <= 0) {
            return;
        }

        // Each panel is half the ad width, for example 720 px gives 360 px panels; an odd width
        // drops one pixel through integer division.
        int width = ((NativeExpressAdInfo) adData).getAdWithInPx() / 2;
        // The height keeps a tall portrait ratio: (int)(1.77f * 360) = (int)637.2 = 637 px.
        int height = (int) (1.77f * width);

        rootLayout = new RelativeLayout(getContext());
        // An id is required because the RelativeLayout rule END_OF on baseLayout refers to it.
        rootLayout.setId(View.generateViewId());
        LayoutParams rootLp = new LayoutParams(width, height);
        addView(rootLayout, rootLp);

        // 主视觉
        View rootBgView = createDefaultBgView(getContext(), R.drawable.fenvezo_union_default_bg_image_vertical);
        LayoutParams bgLp = new LayoutParams(width, height);
        rootBgView.setLayoutParams(bgLp);
        // Index 0 keeps the default background beneath mainImageView, so it shows until the main
        // image loads and stays if loading fails.
        rootLayout.addView(rootBgView, 0);

        mainImageView = new ImageView(getContext());
        // It reuses the background's size, so the image exactly covers the default background.
        rootLayout.addView(mainImageView, bgLp);

        // Type 1 is shake and type 2 is swipe, matching the prompt texts set in onBindView.
        if (adData.getSmartInteractionType() == 1 || adData.getSmartInteractionType() == 2) {
            // 交互区域图层
            interactionLayout = new RelativeLayout(getContext());
            LayoutParams interactionLayoutLp = new LayoutParams(-1, -1);
            interactionLayoutLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            rootLayout.addView(interactionLayout, interactionLayoutLp);

            View interactionBgView = new View(getContext());
            interactionBgView.setBackground(ViewContextUtils.getMaskDrawable(0, 0, 0, 0));
            // The mask covers only the lower part of the panel, 0.885 of the width tall; at a 360
            // px width that is (int)318.6 = 318 px, anchored to the bottom.
            LayoutParams interactionBgViewLp = new LayoutParams(-1, (int)(0.885f * width));
            interactionBgViewLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            interactionLayout.addView(interactionBgView, interactionBgViewLp);

            lottieView = new LottieAnimationView(getContext());
            // The hint below is positioned BELOW this id, so the id must be set before that rule
            // is added.
            lottieView.setId(View.generateViewId());
            // Looping keeps the gesture animation running for as long as the overlay stays.
            lottieView.loop(true);
            LayoutParams lottieViewLp = new LayoutParams(scaleToPx(80), scaleToPx(80));
            lottieViewLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            interactionLayout.addView(lottieView, lottieViewLp);

            hintView = new TextView(getContext());
            hintView.setSingleLine();
            hintView.setEllipsize(TextUtils.TruncateAt.END);
            hintView.setTextColor(Color.WHITE);
            hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToPx(12));
            LayoutParams hintViewLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            hintViewLp.addRule(RelativeLayout.BELOW, lottieView.getId());
            hintViewLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            hintViewLp.topMargin = scaleToPx(4);
            interactionLayout.addView(hintView, hintViewLp);
        }

        // Right panel, the same size as the left one, placed after it in the start-to-end
        // direction so the two sit side by side.
        RelativeLayout baseLayout = new RelativeLayout(getContext());
        baseLayout.setBackgroundColor(Color.WHITE);
        LayoutParams baseLayoutLp = new LayoutParams(width, height);
        baseLayoutLp.addRule(RelativeLayout.END_OF, rootLayout.getId());
        addView(baseLayout, baseLayoutLp);

        // With app details the panel shows icon, title, description, button and info links;
        // without them it uses a larger icon, a "了解更多" tip and no link line.
        if (adData.getAppDetailData() != null) {
            // The builder argument is the corner radius, so the icon is drawn with rounded
            // corners.
            iconView = new RoundedCornerImageView.Builder(scaleToPx(10)).build(getContext());
            iconView.setId(View.generateViewId());
            LayoutParams iconViewLp = new LayoutParams(scaleToPx(44), scaleToPx(44));
            iconViewLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            iconViewLp.topMargin = scaleToPx(58);
            baseLayout.addView(iconView, iconViewLp);

            titleView = new TextView(getContext());
            titleView.setId(View.generateViewId());
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToPx(18));
            titleView.setTextColor(Color.BLACK);
            LayoutParams titleViewLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            titleViewLp.setMarginStart(scaleToPx(15));
            titleViewLp.setMarginEnd(scaleToPx(15));
            titleViewLp.topMargin = scaleToPx(8);
            titleViewLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Each text view is chained BELOW the previous one by id, so the order in which ids
            // are generated and views are added matters for the stacking.
            titleViewLp.addRule(RelativeLayout.BELOW, iconView.getId());
            baseLayout.addView(titleView, titleViewLp);

            descriptionView = new TextView(getContext());
            descriptionView.setId(View.generateViewId());
            descriptionView.setSingleLine();
            descriptionView.setEllipsize(TextUtils.TruncateAt.END);
            descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToPx(12));
            // ARGB 0x99000000 is black at about 60% opacity, used for secondary text.
            descriptionView.setTextColor(0x99000000);
            LayoutParams descriptionViewLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            descriptionViewLp.setMarginStart(scaleToPx(15));
            descriptionViewLp.setMarginEnd(scaleToPx(15));
            descriptionViewLp.topMargin = scaleToPx(6);
            descriptionViewLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            descriptionViewLp.addRule(RelativeLayout.BELOW, titleView.getId());
            baseLayout.addView(descriptionView, descriptionViewLp);

            // Colors are set for each state the button can show: before download, downloading,
            // progress text inside and outside the fill, finished, and installed.
            ClickTrackingButton.Builder builder = new ClickTrackingButton.Builder()
                    .setBeforeDownloadBgColor(0xff0256ff).setBeforeDownloadTxtColor(0xffffffff).
                            setDownloadingBtnBgColor(0xffefefef).
                            setDownloadingBtnFtColor(0xff0256ff).
                            setProgressInnerTxtColor(0xffffffff).
                            setProgressOuterTxtColor(0xff0256ff).
                            setDownloadFinishBgColor(0xff0256ff).
                            setDownloadFinishTxtColor(0xffffffff).
                            setAppInstalledBgColor(0xff0256ff).
                            setAppInstalledTxtColor(0xffffffff).
                            setBtnCornerRadius(scaleToPx(18)).
                            setBtnTxtSizeInPx(scaleToPx(14)).
                            setBtnStrokeWidth(0).
                            setBtnStrokeColor(0xffefefef);
            downloadButton = builder.build(getContext());
            // Clicks on the button are reported through this ad view, so they go through the same
            // click handling as the rest of the ad.
            downloadButton.setOnAdClickListener(this);
            downloadButton.setId(View.generateViewId());
            // The button fills the panel width minus 21-unit margins on each side.
            LayoutParams downloadButtonLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scaleToPx(36));
            downloadButtonLp.setMarginStart(scaleToPx(21));
            downloadButtonLp.setMarginEnd(scaleToPx(21));
            downloadButtonLp.topMargin = scaleToPx(10);
            downloadButtonLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            downloadButtonLp.addRule(RelativeLayout.BELOW, descriptionView.getId());
            baseLayout.addView(downloadButton, downloadButtonLp);

            // The text is left empty here; onBindView fills it from buildAppInfoText or hides the
            // view.
            linkView = new TextView(getContext());
            linkView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToPx(10));
            linkView.setTextColor(0x66000000);
            LayoutParams linkViewLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linkViewLp.setMarginStart(scaleToPx(10));
            linkViewLp.setMarginEnd(scaleToPx(10));
            // The larger top margin separates the small info text from the button above it.
            linkViewLp.topMargin = scaleToPx(28);
            linkViewLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            linkViewLp.addRule(RelativeLayout.BELOW, downloadButton.getId());
            baseLayout.addView(linkView, linkViewLp);
        } else {
            // In this layout the icon is 54 units, larger than the 44 used for app ads, and sits
            // 10 units higher.
            iconView = new RoundedCornerImageView.Builder(scaleToPx(10)).build(getContext());
            iconView.setId(View.generateViewId());
            LayoutParams iconViewLp = new LayoutParams(scaleToPx(54), scaleToPx(54));
            iconViewLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            iconViewLp.topMargin = scaleToPx(48);
            baseLayout.addView(iconView, iconViewLp);

            titleView = new TextView(getContext());
            titleView.setId(View.generateViewId());
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToPx(18));
            titleView.setTextColor(Color.BLACK);
            LayoutParams titleViewLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            titleViewLp.setMarginStart(scaleToPx(15));
            titleViewLp.setMarginEnd(scaleToPx(15));
            titleViewLp.topMargin = scaleToPx(8);
            titleViewLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            titleViewLp.addRule(RelativeLayout.BELOW, iconView.getId());
            baseLayout.addView(titleView, titleViewLp);

            // The tip is a local variable rather than a field, because its content is fixed and
            // never rebound.
            TextView tipView = new TextView(getContext());
            tipView.setGravity(Gravity.CENTER);
            tipView.setId(View.generateViewId());
            tipView.setSingleLine();
            tipView.setEllipsize(TextUtils.TruncateAt.END);
            tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToPx(14));
            tipView.setTextColor(0xff0256ff);

            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.fenvezo_union_link);
            // ImageSpan draws the drawable within its bounds, so without setBounds it would have
            // no size and would not appear.
            drawable.setBounds(0, 0, scaleToPx(13), scaleToPx(13));
            // The two leading spaces are deliberate: the span replaces the first one with the link
            // icon, and the second one leaves a gap before the text.
            SpannableString tvContent1 = new SpannableString("  了解更多");
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the image confined to character 0 even if text is
            // inserted at either edge.
            tvContent1.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipView.setText(tvContent1);

            LayoutParams linkViewLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            linkViewLp.setMarginStart(scaleToPx(15));
            linkViewLp.setMarginEnd(scaleToPx(15));
            linkViewLp.topMargin = scaleToPx(14);
            linkViewLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            linkViewLp.addRule(RelativeLayout.BELOW, titleView.getId());
            baseLayout.addView(tipView, linkViewLp);

            descriptionView = new TextView(getContext());
            descriptionView.setId(View.generateViewId());
            descriptionView.setSingleLine();
            descriptionView.setEllipsize(TextUtils.TruncateAt.END);
            descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToPx(12));
            descriptionView.setTextColor(0x99000000);
            LayoutParams descriptionViewLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            descriptionViewLp.setMarginStart(scaleToPx(15));
            descriptionViewLp.setMarginEnd(scaleToPx(15));
            // The description sits 27 units below the tip here, instead of directly under the
            // title as in the app layout.
            descriptionViewLp.topMargin = scaleToPx(27);
            descriptionViewLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            descriptionViewLp.addRule(RelativeLayout.BELOW, tipView.getId());
            baseLayout.addView(descriptionView, descriptionViewLp);

            // This builder matches the one in the app layout except that it sets no text size, so
            // the button uses the builder's default size.
            ClickTrackingButton.Builder builder = new ClickTrackingButton.Builder()
                    .setBeforeDownloadBgColor(0xff0256ff).setBeforeDownloadTxtColor(0xffffffff).
                            setDownloadingBtnBgColor(0xffefefef).
                            setDownloadingBtnFtColor(0xff0256ff).
                            setProgressInnerTxtColor(0xffffffff).
                            setProgressOuterTxtColor(0xff0256ff).
                            setDownloadFinishBgColor(0xff0256ff).
                            setDownloadFinishTxtColor(0xffffffff).
                            setAppInstalledBgColor(0xff0256ff).
                            setAppInstalledTxtColor(0xffffffff).
                            setBtnCornerRadius(scaleToPx(18)).
                            setBtnStrokeWidth(0).
                            setBtnStrokeColor(0xffefefef);
            downloadButton = builder.build(getContext());
            downloadButton.setOnAdClickListener(this);
            downloadButton.setId(View.generateViewId());
            LayoutParams downloadButtonLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scaleToPx(36));
            downloadButtonLp.setMarginStart(scaleToPx(21));
            downloadButtonLp.setMarginEnd(scaleToPx(21));
            // The larger top margin than in the app layout makes up for the missing link line
            // below the button.
            downloadButtonLp.topMargin = scaleToPx(22);
            downloadButtonLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            downloadButtonLp.addRule(RelativeLayout.BELOW, descriptionView.getId());
            baseLayout.addView(downloadButton, downloadButtonLp);
        }

        // The four arguments are paddings, giving the ad tag a small pill of space around its
        // content.
        LinearLayout adTagLayout = createAdTagLayout(scaleToPx(10), scaleToPx(4), scaleToPx(10), scaleToPx(4));
        LayoutParams adTagLayourLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // It is pinned to the top-end corner of the right panel, not of the image panel.
        adTagLayourLp.addRule(RelativeLayout.ALIGN_PARENT_END);
        adTagLayourLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        baseLayout.addView(adTagLayout, adTagLayourLp);
    }

    @Override
    public void enableTouchInteraction() {
        super.enableTouchInteraction();

        // Changes to the view tree must happen on the UI thread, so the removal is posted there
        // instead of running on the caller's thread.
        ThreadDispatcher.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                rootLayout.removeView(interactionLayout);
            }
        });
    }

    @Override
    public AppDownloadListener getDownloadObserver() {
        // This is null if onPrepareView returned early before creating the button.
        return downloadButton;
    }

    @Override
    public void onBindView() {
        // iconView is set in both layout branches, so a null value means onPrepareView returned
        // early and none of the views exist.
        if (adData == null || iconView == null) return;
        bindBackgroundImage(((NativeExpressAdInfo) adData).getTemplateMainImageUrl());

        String adImgUrl = adData.getTemplateMainImageUrl();
        // material type 2: video ad, show its cover instead
        if (adData.getAdMaterialType() == 2 && adData.getVideoInfo() != null) {
            adImgUrl = adData.getVideoInfo().getCoverUrl();
        }

        // An empty URL skips loading, leaving the default background from onPrepareView visible.
        if (!TextUtils.isEmpty(adImgUrl)) {
            NetworkingHandler.loadImage(getContext(), adImgUrl, Bitmap.Config.RGB_565, new NetworkingHandler.ImageLoadListener() {

                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    if (response != null && response.bitmap != null) {
                        mainImageView.setImageBitmap(response.bitmap);
                    }
                }

                @Override
                public void onErrorResponse(ImageNetworkError error) {

                }
            });
        }

        // The prompt suffix defaults to an empty string, so a null value never gets appended as
        // "null".
        String trigPrompt = "";
        if (!TextUtils.isEmpty(adData.getTrigPrompt())) trigPrompt = adData.getTrigPrompt();

        // The same type check as in onPrepareView, so hintView and lottieView are non-null in both
        // branches.
        if (adData.getSmartInteractionType() == 2) {
            hintView.setText("任意滑动" + trigPrompt);
            try {
                // The parity of the current millisecond picks one of the two swipe animations, so
                // each appears roughly half the time.
                if (System.currentTimeMillis() % 2 == 0){
                    lottieView.setImageAssetsFolder("lottie/images/huadon");
                    lottieView.setAnimation("lottie/huadon.json");
                } else {
                    lottieView.setImageAssetsFolder("lottie/images/huadon1");
                    lottieView.setAnimation("lottie/huadon1.json");
                }
                lottieView.playAnimation();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (adData.getSmartInteractionType() == 1) {
            hintView.setText("摇一摇" + trigPrompt);
            try {
                // The shake animation reuses the first swipe image folder and changes only the
                // JSON file.
                lottieView.setImageAssetsFolder("lottie/images/huadon");
                lottieView.setAnimation("lottie/yaoyiyao.json");
                lottieView.playAnimation();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Icon source: the app icon when app details exist, else the ad icon only when the ad has
        // a title; in every other case, and on a load error, the default icon is shown.
        String iconUrl = null;
        if (adData.getAppDetailData() != null) {
            iconUrl = adData.getAppDetailData().getIconUrl();
        } else if (!TextUtils.isEmpty(adData.getAdTitle())) {
            iconUrl = adData.getAdIconUrl();
        }
        if (!TextUtils.isEmpty(iconUrl)) {
            NetworkingHandler.loadImage(getContext(), iconUrl, Bitmap.Config.RGB_565, new NetworkingHandler.ImageLoadListener() {
                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    if (response != null && response.bitmap != null) iconView.setImageBitmap(response.bitmap);
                }

                @Override
                public void onErrorResponse(ImageNetworkError error) {
                    iconView.setImageResource(R.drawable.fenvezo_union_interstitial_default_icon);
                }
            });
        } else {
            iconView.setImageResource(R.drawable.fenvezo_union_interstitial_default_icon);
        }
        // Title source has the same priority: the app name, then the ad title, then the fixed text
        // "精选推荐".
        String title;

        if (adData.getAppDetailData() != null) {
            title = adData.getAppDetailData().getAppName();
        } else if (!TextUtils.isEmpty(adData.getAdTitle())) {
            title = adData.getAdTitle();
        } else {
            title = "精选推荐";
        }

        titleView.setText(title);

        // Both branches keep the view visible; an empty description is set to "" so no old text
        // from an earlier binding remains.
        if (!TextUtils.isEmpty(adData.getAdDescription())) {
            descriptionView.setText(adData.getAdDescription());
            descriptionView.setVisibility(VISIBLE);
        } else {
            descriptionView.setText("");
            descriptionView.setVisibility(VISIBLE);
        }

        if (downloadButton != null) {
            // Download ads with app details show the real state: installed, the status and
            // progress of an existing task, or not yet downloaded. All other ads show a
            // view-details action.
            if (adData.getAppDetailData() != null && adData.isDownloadAd()) {
                boolean isInstalled = PackageUtil2.isAppInstalled(getContext(), adData.getAppDetailData().getPackageName());
                if (isInstalled) {
                    downloadButton.notifyInstalled();
                } else {
                    // The task is looked up by its id, so a download started earlier is shown with
                    // its current progress again.
                    DownloadTaskInfo downloadTaskInfo = DownloadManager2.getDownloadInfo(adData.getAppDetailData().getTaskId());
                    if (downloadTaskInfo != null) {
                        downloadButton.updateByDownloadStatus(downloadTaskInfo.getStatus(), downloadTaskInfo.getDownloadProgress());
                    } else {
                        downloadButton.notifyNonDownload();
                    }
                }
            } else {
                downloadButton.notifyViewDetails();
            }
        }

        // linkView exists only in the app-detail layout.
        if (linkView != null) {
            // The current text color is passed in, so the built links match the 0x66000000 color
            // set in onPrepareView.
            SpannableStringBuilder privacyLinksContent = buildAppInfoText(linkView.getCurrentTextColor());
            if (privacyLinksContent != null) {
                linkView.setText(privacyLinksContent);
                // LinkMovementMethod is what makes clickable spans in the text respond to taps;
                // without it the links would show but not work.
                linkView.setMovementMethod(LinkMovementMethod.getInstance());
                linkView.setLinksClickable(true);
                // A highlight color of 0 is fully transparent, so tapping a link leaves no colored
                // highlight on the text.
                linkView.setHighlightColor(0);
                linkView.setVisibility(VISIBLE);
            } else {
                // A null result hides the line entirely instead of leaving an empty gap under the
                // button.
                linkView.setVisibility(GONE);
            }
        }
    }

    @Override
    public void render(final RenderListener renderListener) {
        // Without a main image URL, rendering fails at once with PICTURE_LOAD_FAIL and no request
        // is made.
        if (adData == null || TextUtils.isEmpty(((NativeExpressAdInfo) adData).getTemplateMainImageUrl())) {
            if (renderListener != null) renderListener.onRenderFailed(new FenvezoError(FenvezoError.PICTURE_LOAD_FAIL, "Url is null or empty."));
            return;
        }

        // This load only confirms that the main image can be fetched; onBindView loads and
        // displays it separately.
        NetworkingHandler.loadImage(getContext(), adData.getTemplateMainImageUrl(), Bitmap.Config.RGB_565, new NetworkingHandler.ImageLoadListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                if (response != null && response.bitmap != null) {
                    // Success is posted to the UI thread so the listener can touch views right
                    // away.
                    ThreadDispatcher.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (renderListener != null) renderListener.onRenderSuccess();
                        }
                    });
                }
            }

            @Override
            public void onErrorResponse(ImageNetworkError error) {
                if (renderListener != null) {
                    // A null error is reported with the text "unknown".
                    String msg = error != null ? error.toString() : "unknown";
                    renderListener.onRenderFailed(new FenvezoError(FenvezoError.PICTURE_LOAD_FAIL, msg));
                }
            }
        });
    }
}
