/*
 * Lays out and fills a full-screen ad template: a background, a main image under a bottom shade,
 * an icon with title and description above a download-progress button, an optional app-detail
 * line, an optional animated interaction panel, a skip pill with a countdown, and an ad tag.
 * startRender downloads the main image only to learn its orientation and stores it in portrait,
 * which prepareRender reads when it builds the views. showContent then loads images and texts into
 * the view fields that prepareRender created, so it must run after it. updateProgress drives the
 * countdown text, and onInteractionDone drops the interaction panel.
 */
package com.fenvezo.sdk.union.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvezo.sdk.union.R;
import com.fenvezo.sdk.union.device.ThreadDispatcher;
import com.fenvezo.sdk.union.device.ViewContextUtils;
import com.fenvezo.sdk.union.render.RenderListener;
import com.fenvezo.sdk.union.nativeexpress.AppDownloadListener;
import com.fenvezo.sdk.union.splash2.SplashAdCallback;
import com.fenvezo.sdk.union.splash2.SplashAdData;
import com.fenvezo.sdk.union.tools.image.ImageContainer;
import com.fenvezo.sdk.union.tools.image.ImageNetworkError;
import com.fenvezo.sdk.union.tools.image.NetworkingHandler;
import com.fenvezo.sdk.union.tools.lottie.LottieAnimationView;
import com.fenvezo.sdk.union.util.FenvezoError;
import com.fenvezo.sdk.union.widget.ClickTrackingButton;
import com.fenvezo.sdk.union.widget.RoundedCornerImageView;

public class InterstitialTemplateView extends BaseSplashView{
    /**
     * Stays true unless startRender receives a bitmap whose height is not greater than its width;
     * prepareRender reads it once, so a later change does not move the main image.
     */
    public boolean portrait = true;

    public RoundedCornerImageView iconImage;
    public ImageView mainImage;
    public TextView titleView;
    public TextView descView;
    /**
     * Created only when the ad carries app detail data; whether it is null decides where the
     * download button is anchored.
     */
    public TextView appDetailView;
    public ClickTrackingButton downloadButton;

    /**
     * Holds the countdown text, a divider and the skip text; updateProgress shows or hides it as
     * one unit.
     */
    public LinearLayout skipLayout;
    public TextView countdownView;

    /**
     * These three stay null unless the interaction type is 1 or 2; onInteractionDone clears only
     * interactionLayout, so the other two keep their references.
     */
    public LinearLayout interactionLayout;
    public LottieAnimationView interactionAnimation;
    public TextView interactionPrompt;

    public InterstitialTemplateView(Context context, SplashAdData adInfo, SplashAdCallback adListener) {
        super(context, adInfo, adListener);
    }


    /**
     * Children are added in drawing order, so the mask darkens the lower part of the main image
     * and the texts, button, panel and pill sit above both. All sizes pass through toAdaptedPx.
     */
    @Override
    public void prepareRender() {
        // default bg
        View default_bg_view = createDefaultBackground(getContext(), R.drawable.fenvezo_union_default_bg_image_vertical);
        default_bg_view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Index 0 keeps the default background behind every child, including any already added.
        addView(default_bg_view, 0);

        // main image
        mainImage = new ImageView(getContext());
        mainImage.setAdjustViewBounds(true);
        mainImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Filling the parent with FIT_CENTER shows the whole image letterboxed; the landscape case
        // replaces these params further down.
        RelativeLayout.LayoutParams mainImageLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mainImageLp.addRule(CENTER_IN_PARENT);
        addView(mainImage, mainImageLp);

        View bottomMask = new View(getContext());
        bottomMask.setId(View.generateViewId());
        bottomMask.setBackground(ViewContextUtils.getMaskDrawable(0, 0, toAdaptedPx(8), toAdaptedPx(8)));
        // The width is WRAP_CONTENT, but the start and end rules stretch the mask across the full
        // width at a fixed adapted height of 200.
        LayoutParams bottomMaskLp = new LayoutParams(LayoutParams.WRAP_CONTENT, toAdaptedPx(200));
        bottomMaskLp.addRule(ALIGN_PARENT_START);
        bottomMaskLp.addRule(ALIGN_PARENT_END);
        bottomMaskLp.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomMask, bottomMaskLp);

        if (adInfo.getAppDetailData() != null) {
            // dp_desc
            appDetailView = new TextView(getContext());
            appDetailView.setId(View.generateViewId());
            appDetailView.setTextSize(TypedValue.COMPLEX_UNIT_PX, toAdaptedPx(10));
            appDetailView.setTextColor(Color.WHITE);
            LayoutParams appDetailLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            appDetailLp.setMarginStart(toAdaptedPx(60));
            appDetailLp.setMarginEnd(toAdaptedPx(60));
            appDetailLp.addRule(ALIGN_PARENT_BOTTOM);
            appDetailLp.bottomMargin = toAdaptedPx(44);
            appDetailLp.addRule(CENTER_HORIZONTAL);
            appDetailView.setGravity(Gravity.CENTER_HORIZONTAL);
            addView(appDetailView, appDetailLp);
        }

        // download button and download progress
        ClickTrackingButton.Builder builder = new ClickTrackingButton.Builder();
        // Each setter colours one download state of the button (before, during, finished,
        // installed), with an adapted corner radius of 18.
        builder = builder.setBeforeDownloadBgColor(0xFF0256FF).setBeforeDownloadTxtColor(Color.WHITE).setDownloadingBtnBgColor(0xFFEFEFEF).setDownloadingBtnFtColor(0xFF0256FF).setProgressInnerTxtColor(Color.WHITE).setProgressOuterTxtColor(0xFF0256FF).setDownloadFinishBgColor(0xFF0256FF).setDownloadFinishTxtColor(Color.WHITE).setAppInstalledBgColor(0xFF0256FF).setAppInstalledTxtColor(Color.WHITE).setBtnCornerRadius(toAdaptedPx(18)).setBtnStrokeWidth(0).setBtnStrokeColor(0xFFEFEFEF);
        downloadButton = builder.build(getContext());
        downloadButton.setId(View.generateViewId());
        // Taps on the button are routed to this view's ad click handling.
        downloadButton.setOnAdClickListener(this);
        LayoutParams progressButtonLp = new LayoutParams(LayoutParams.MATCH_PARENT, toAdaptedPx(36));
        progressButtonLp.setMarginEnd(toAdaptedPx(20));
        progressButtonLp.setMarginStart(toAdaptedPx(20));
        // With the detail line present the button sits 24 above it, and that line is itself 44
        // from the bottom; without it the button takes the 44 bottom margin directly.
        if (appDetailView != null) {
            progressButtonLp.bottomMargin = toAdaptedPx(24);
            progressButtonLp.addRule(ABOVE, appDetailView.getId());
        } else {
            progressButtonLp.bottomMargin = toAdaptedPx(44);
            progressButtonLp.addRule(ALIGN_PARENT_BOTTOM);
        }
        addView(downloadButton, progressButtonLp);

        // icon image
        iconImage = new RoundedCornerImageView.Builder(toAdaptedPx(10)).build(getContext());
        iconImage.setId(View.generateViewId());
        LayoutParams iconLp = new LayoutParams(toAdaptedPx(42), toAdaptedPx(42));
        iconLp.setMarginStart(toAdaptedPx(20));
        iconLp.setMarginEnd(toAdaptedPx(12));
        iconLp.bottomMargin = toAdaptedPx(10);
        // The 42-pixel icon stacks 10 above the button; the title aligns to its top edge and the
        // description to its bottom edge, so the two single lines share the icon's height.
        iconLp.addRule(ABOVE, downloadButton.getId());
        addView(iconImage, iconLp);

        // title
        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, toAdaptedPx(14));
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLp.setMarginEnd(toAdaptedPx(20));
        titleLp.addRule(RelativeLayout.END_OF, iconImage.getId());
        titleLp.addRule(RelativeLayout.ALIGN_TOP, iconImage.getId());
        addView(titleView, titleLp);

        // desc
        descView = new TextView(getContext());
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, toAdaptedPx(12));
        descView.setTextColor(Color.WHITE);
        descView.setSingleLine();
        descView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams descLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        descLp.setMarginEnd(toAdaptedPx(20));
        descLp.addRule(RelativeLayout.END_OF, iconImage.getId());
        descLp.addRule(RelativeLayout.ALIGN_BOTTOM, iconImage.getId());
        addView(descView, descLp);

        // In landscape the image height wraps its content, which with adjustViewBounds follows the
        // bitmap's aspect ratio, and is centred vertically instead of filling the view.
        if (!portrait) {
            RelativeLayout.LayoutParams mainImageLp1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            mainImageLp1.addRule(CENTER_VERTICAL);
            mainImage.setLayoutParams(mainImageLp1);
        }

        // 1 is the shake variant and 2 the swipe variant, as the prompts in showContent show; any
        // other value builds no panel.
        if (adInfo.getSmartInteractionType() == 1 || adInfo.getSmartInteractionType() == 2) {
            // 智能互动区域
            interactionLayout = new LinearLayout(getContext());
            interactionLayout.setOrientation(LinearLayout.VERTICAL);
            interactionLayout.setGravity(Gravity.CENTER);
            interactionLayout.setBackgroundResource(R.drawable.fenvezo_union_interstitial_ver_center_bg);
            LayoutParams interactionLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, toAdaptedPx(300));
            interactionLayoutParams.addRule(CENTER_IN_PARENT);
            addView(interactionLayout, interactionLayoutParams);

            // For example, type 2 gives a 150 animation square and type 1 an 80 one, both before
            // adaptation.
            int animationSize = toAdaptedPx(adInfo.getSmartInteractionType() == 2 ? 150 : 80);
            interactionAnimation = new LottieAnimationView(getContext());
            interactionAnimation.setId(View.generateViewId());
            interactionAnimation.loop(true);
            LinearLayout.LayoutParams animationLp = new LinearLayout.LayoutParams(animationSize, animationSize);
            interactionLayout.addView(interactionAnimation, animationLp);

            interactionPrompt = new TextView(getContext());
            interactionPrompt.setSingleLine();
            interactionPrompt.setEllipsize(TextUtils.TruncateAt.END);
            interactionPrompt.setTextColor(Color.WHITE);
            interactionPrompt.setTextSize(TypedValue.COMPLEX_UNIT_PX, toAdaptedPx(12));
            interactionPrompt.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams promptLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            promptLp.topMargin = toAdaptedPx(4);
            interactionLayout.addView(interactionPrompt, promptLp);
        }

         // close button
        skipLayout = new LinearLayout(getContext());
        skipLayout.setOrientation(LinearLayout.HORIZONTAL);
        skipLayout.setBackgroundResource(R.drawable.fenvezo_union_countdown_bg_14);
        skipLayout.setGravity(Gravity.CENTER);
        skipLayout.setPadding(toAdaptedPx(4), 0, toAdaptedPx(4), 0);
        // A fixed 60 by 28 pill, 54 below the top and 16 from the end edge.
        LayoutParams countdownParams = new LayoutParams(toAdaptedPx(60), toAdaptedPx(28));
        countdownParams.addRule(ALIGN_PARENT_END);
        countdownParams.topMargin = toAdaptedPx(54);
        countdownParams.setMarginEnd(toAdaptedPx(16));
        addView(skipLayout, countdownParams);

        countdownView = new TextView(getContext());
        countdownView.setGravity(Gravity.CENTER);
        countdownView.setTextColor(Color.WHITE);
        countdownView.setTextSize(TypedValue.COMPLEX_UNIT_PX, toAdaptedPx(12));
        LinearLayout.LayoutParams countdownLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // The countdown and skip text share the leftover width equally by weight around the fixed
        // 1 by 12 divider.
        countdownLp.weight = 1;
        skipLayout.addView(countdownView, countdownLp);

        // 分割线
        View divider = new View(getContext());
        divider.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(toAdaptedPx(1), toAdaptedPx(12));
        dividerLp.setMargins(toAdaptedPx(4), 0, toAdaptedPx(4), 0);
        skipLayout.addView(divider, dividerLp);

        TextView skipTv = new TextView(getContext());
        skipTv.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        skipTv.setTextColor(Color.WHITE);
        skipTv.setText("跳过");
        skipTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, toAdaptedPx(12));
        LinearLayout.LayoutParams skipLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        skipLp.weight = 1;
        skipTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping only reports a close to the callback; this view does not remove itself
                // here.
                if (adListener != null) {
                    ((SplashAdCallback) adListener).onAdClose();
                }
            }
        });
        skipLayout.addView(skipTv, skipLp);

        // tag
        LinearLayout tag = createAdTagLayout(toAdaptedPx(12), toAdaptedPx(4), toAdaptedPx(12), toAdaptedPx(4));
        LayoutParams tagLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tagLp.addRule(ALIGN_PARENT_START);
        tagLp.addRule(ALIGN_PARENT_BOTTOM);
        addView(tag, tagLp);
    }

    @Override
    public AppDownloadListener getDownloadObserver() {
        // Download state changes are delivered to the button; this is null until prepareRender has
        // run.
        return downloadButton;
    }


    @Override
    public void onInteractionDone() {
        // The base handling runs first; clearing the field afterwards makes a repeated call a
        // no-op for the panel.
        super.onInteractionDone();
        //  移除智能交互
        if (interactionLayout != null) {
            removeView(interactionLayout);
            interactionLayout = null;
        }
    }

    @Override
    public void showContent() {
        // The main image URL also feeds the background, so both layers show the same picture.
        bindBackgroundImage(adInfo.getTemplateMainImageUrl());

        String iconUrl = adInfo.getAdIconUrl();
        // The app detail icon wins over the ad icon when non-empty; an empty result or a load
        // error shows the bundled default icon, while a response without a bitmap leaves the icon
        // unchanged.
        if (adInfo.getAppDetailData() != null && !TextUtils.isEmpty(adInfo.getAppDetailData().getIconUrl())) {
            iconUrl = adInfo.getAppDetailData().getIconUrl();
        }
        if (!TextUtils.isEmpty(iconUrl)) {
            NetworkingHandler.loadImage(getContext(), iconUrl, new NetworkingHandler.ImageLoadListener() {
                @Override
                public void onErrorResponse(ImageNetworkError error) {
                    iconImage.setImageResource(R.drawable.fenvezo_union_interstitial_default_icon);
                }

                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    if (response == null || response.bitmap == null) return;
                    iconImage.setImageBitmap(response.bitmap);
                }
            });
        } else {
            iconImage.setImageResource(R.drawable.fenvezo_union_interstitial_default_icon);
        }

        CharSequence adTitle = adInfo.getAdTitle();
        // Title order: app name when present, otherwise the ad title, otherwise the bundled
        // default string.
        if (adInfo.getAppDetailData() != null && !TextUtils.isEmpty(adInfo.getAppDetailData().getAppName())) {
            adTitle = adInfo.getAppDetailData().getAppName();
        }
        titleView.setText(TextUtils.isEmpty(adTitle) ? getResources().getText(R.string.fenvezo_union_adtitle_default) : adTitle);

        // An empty description leaves the description line blank.
        if (!TextUtils.isEmpty(adInfo.getAdDescription())) {
            descView.setText(adInfo.getAdDescription());
        }

        //图片
        String mainImageUrl = adInfo.getTemplateMainImageUrl();
        // The image is requested again here for display; a failure is ignored, leaving only the
        // background visible behind the texts.
        if (!TextUtils.isEmpty(mainImageUrl)) {
            NetworkingHandler.loadImage(getContext(), mainImageUrl, new NetworkingHandler.ImageLoadListener() {
                @Override
                public void onErrorResponse(ImageNetworkError error) {
                }
                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    if (response == null || response.bitmap == null) return;
                    mainImage.setImageBitmap(response.bitmap);
                }
            });
        }

        if (adInfo.isDownloadAd()) {
            downloadButton.notifyNonDownload();
        } else {
            downloadButton.notifyViewDetails();
        }

        if (adInfo.getAppDetailData() != null) {
            // The app detail text is built in the line's current colour; LinkMovementMethod is
            // what lets its spans receive taps, and the transparent highlight hides the tap flash.
            SpannableStringBuilder appDetailBuilder = buildAppDetailText(appDetailView.getCurrentTextColor());
            if (appDetailView != null && appDetailBuilder != null) {
                appDetailView.setText(appDetailBuilder); //设置文本
                appDetailView.setMovementMethod(LinkMovementMethod.getInstance()); //该方法设置文本可被点击
                appDetailView.setLinksClickable(true);
                appDetailView.setHighlightColor(Color.TRANSPARENT); // 点击高亮色设为透明
            }
        }

        //智能效互动区域辅助文案
        if (interactionAnimation != null && interactionPrompt != null) {
            String trigPrompt = "";
            if (!TextUtils.isEmpty(adInfo.getTrigPrompt())) {
                trigPrompt = adInfo.getTrigPrompt();
            }

            if (adInfo.getSmartInteractionType() == 2){
                interactionPrompt.setText("任意滑动" + trigPrompt);
                try{
                    // One of two swipe animations is picked by the parity of the current time in
                    // milliseconds, for example an even value loads the huadon assets and an odd
                    // one huadon1.
                    long num = System.currentTimeMillis() % 2;
                    if (num == 0) {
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
                interactionPrompt.setText("摇一摇" + trigPrompt);
                try {
                    // The shake variant plays yaoyiyao.json while reading images from the huadon
                    // folder.
                    interactionAnimation.setImageAssetsFolder("lottie/images/huadon");
                    interactionAnimation.setAnimation("lottie/yaoyiyao.json");
                    interactionAnimation.playAnimation();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Loads the main image at RGB_565 only to measure it; a missing ad or empty URL fails at once
     * with PICTURE_LOAD_FAIL.
     */
    @Override
    public void startRender(final RenderListener listener) {
        if (adInfo == null || TextUtils.isEmpty(adInfo.getTemplateMainImageUrl())) {
            if (listener != null) {
                listener.onRenderFailed(new FenvezoError(FenvezoError.PICTURE_LOAD_FAIL, "Url is null or empty."));
            }
            return;
        }
        NetworkingHandler.loadImage(getContext(), adInfo.getTemplateMainImageUrl(), Bitmap.Config.RGB_565, new NetworkingHandler.ImageLoadListener() {
            @Override
            public void onErrorResponse(ImageNetworkError error) {
                if (listener != null) {
                    // A null error is reported with the message "unknown".
                    String errorMsg = error != null ? error.toString() : "unknown";
                    listener.onRenderFailed(new FenvezoError(FenvezoError.PICTURE_LOAD_FAIL, errorMsg));
                }
            }

            @Override
            public void onResponse(final ImageContainer response, boolean isImmediate) {
                // A response without a bitmap is ignored, so the listener receives neither success
                // nor failure for it.
                if (response == null || response.bitmap == null) return;
                ThreadDispatcher.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Set on the UI thread before success is reported; for example 720 by 1280
                        // gives true, while 1280 by 720 or a square image gives false.
                        portrait = response.bitmap.getHeight() > response.bitmap.getWidth();
                        if (listener != null) {
                            listener.onRenderSuccess();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void updateProgress(float progress) {
        // Returns early until prepareRender has created the pill.
        if (skipLayout == null || countdownView == null) {
            return;
        }

        if (progress > 0) {
            skipLayout.setVisibility(View.VISIBLE);
            // The value is scaled by 5 and rounded up, so 0.42 gives ceil(2.1) = 3 and shows "3s",
            // and 1 shows "5s"; zero or less hides the pill but keeps its space, since INVISIBLE
            // still takes part in layout.
            int leave = (int) (Math.ceil(progress * 5));
            countdownView.setText(leave + "s");
        } else {
            skipLayout.setVisibility(View.INVISIBLE);
        }
    }
}
