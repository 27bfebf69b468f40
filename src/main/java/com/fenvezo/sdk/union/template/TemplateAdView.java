/*
 * Builds a template native ad card whose media area is a 16:9 box sized from the ad width, and
 * fills it from the ad data. onPrepareView must run first: it creates the view tree and stores the
 * views in the public fields. onBindView then reads those fields to load images, start the
 * interaction animation, set texts and set the download button state. render reports to a
 * RenderListener whether the template main image could be fetched. enableTouchInteraction drops
 * the gesture hint overlay. getDownloadObserver hands the download button out so download events
 * can drive its state.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvezo.sdk.union.R;
import com.fenvezo.sdk.union.device.PackageUtil2;
import com.fenvezo.sdk.union.device.ThreadDispatcher;
import com.fenvezo.sdk.union.device.ViewContextUtils;
import com.fenvezo.sdk.union.download2.DownloadManager2;
import com.fenvezo.sdk.union.downloadinfo.DownloadTaskInfo;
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

public class TemplateAdView extends NativeExpressAdView {

    /**
     * Full-width backdrop drawn behind every other child; its bottom edge is tied to the end of
     * the action row in onPrepareView.
     */
    public ImageView backgroundView;
    /**
     * Box of ad width by 0.5625 times that width holding the default background, the main image
     * and the optional interaction overlay; its id anchors the rows laid out below it.
     */
    public RelativeLayout mediaContainer;

    /**
     * Created only when the smart interaction type is 1 or 2, and stays null for any other type,
     * as does hintView.
     */
    public LottieAnimationView lottieView;
    public TextView hintView;

    public ImageView mainImageView;

    public RoundedCornerImageView iconView;
    public ClickTrackingButton downloadButton;
    public TextView titleView;
    public TextView disclaimerView;

    public TextView descView;

    /**
     * Overlay holding the bottom strip, animation and hint; enableTouchInteraction removes it from
     * mediaContainer.
     */
    public RelativeLayout interactionLayout;

    public TemplateAdView(Context context, NativeExpressAdInfo data, NativeExpressAdListener adListener) {
        super(context, data, adListener);
    }

    /**
     * Returns without adding any view when there is no ad data or the width is not positive, so
     * every view field stays null.
     */
    @Override
    public void onPrepareView() {
        if (adData == null || adData.getAdWithInPx() <= 0) {
            return;
        }
        final int width = adData.getAdWithInPx();
        // Gives a 16:9 media area, e.g. a width of 1080 px yields 1080 * 0.5625 = 607.5, truncated
        // to 607 px.
        final int height = (int) (adData.getAdWithInPx() * 0.5625F);


        // 底层背景图
        backgroundView = new ImageView(getContext());
        backgroundView.setImageResource(R.drawable.fenvezo_union_default_bg_image_horizontal);
        backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backgroundView.setAdjustViewBounds(false);
        // The WRAP_CONTENT height is provisional: an ALIGN_BOTTOM rule is added further down, once
        // the view marking the end of the content exists.
        RelativeLayout.LayoutParams backgroundViewLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                , RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.addView(backgroundView, backgroundViewLp);

        mediaContainer = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams mediaContainerLp = new RelativeLayout.LayoutParams(width, height);
        // The id is required so the description or the action row can be placed BELOW this
        // container.
        mediaContainer.setId(generateViewId());
        this.addView(mediaContainer, mediaContainerLp);

        View bgView = TemplateAdView.this.createDefaultBgView(getContext(), R.drawable.fenvezo_union_default_bg_image_vertical);
        bgView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        // Inserted at index 0 so this default background stays beneath the main image added next,
        // and shows until an image loads.
        mediaContainer.addView(bgView, 0);

        // 图片或video view
        mainImageView = new ImageView(getContext());
        mainImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams mainImageViewLp = new RelativeLayout.LayoutParams(width, height);
        mediaContainer.addView(mainImageView, mainImageViewLp);

        //交互区域
        if (adData.getSmartInteractionType() == 1 || adData.getSmartInteractionType() == 2) {
            //背景
            interactionLayout = new RelativeLayout(getContext());
            RelativeLayout.LayoutParams interactionLayoutLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            interactionLayoutLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            mediaContainer.addView(interactionLayout, interactionLayoutLp);

            View view1 = new View(getContext());
            view1.setBackground(ViewContextUtils.getMaskDrawable(0, 0, 0, 0));

            // Strip covering the lower half of the media box, e.g. 607 / 2 = 303 px high, aligned
            // to its bottom.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height / 2);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            interactionLayout.addView(view1, lp);

            //lottie
            lottieView = new LottieAnimationView(getContext());
            // The id lets the hint text be positioned BELOW the animation.
            lottieView.setId(generateViewId());
            lottieView.loop(true);//设置是否重复执行动画
            RelativeLayout.LayoutParams lottieLp = new RelativeLayout.LayoutParams(scaleToPx(80), scaleToPx(80));
            lottieLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            interactionLayout.addView(lottieView, lottieLp);

            //hintTxt
            hintView = new TextView(getContext());
            hintView.setSingleLine();
            hintView.setEllipsize(TextUtils.TruncateAt.END);
            hintView.setTextColor(Color.WHITE);
            hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToPx(12));
            RelativeLayout.LayoutParams hintTxtLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            hintTxtLp.addRule(RelativeLayout.BELOW, lottieView.getId());
            hintTxtLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            hintTxtLp.topMargin = scaleToPx(4);
            interactionLayout.addView(hintView, hintTxtLp);
        }

        // desc
        if (TextUtils.isEmpty(adData.getAdDescription()) == false) {
            descView = new TextView(getContext());
            descView.setId(generateViewId());
            descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToPx(14));
            descView.setTextColor(Color.BLACK);
            descView.setSingleLine();
            descView.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams descTxtLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            descTxtLp.topMargin = scaleToPx(20);
            descTxtLp.setMarginStart(scaleToPx(20));
            descTxtLp.setMarginEnd(scaleToPx(16));
            descTxtLp.addRule(RelativeLayout.BELOW, mediaContainer.getId());
            this.addView(descView, descTxtLp);
        }

        // 图标、标题与按钮区域
        RelativeLayout actionLayout = new RelativeLayout(getContext());
        actionLayout.setId(generateViewId());
        actionLayout.setPadding(scaleToPx(12), scaleToPx(17), scaleToPx(12), scaleToPx(17));
        RelativeLayout.LayoutParams actionLayoutLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        actionLayout.setGravity(Gravity.CENTER_VERTICAL);
        // The action row stacks under the description when one was created, otherwise directly
        // under the media box.
        if (descView != null) {
            actionLayoutLp.addRule(RelativeLayout.BELOW, descView.getId());
        } else {
            actionLayoutLp.addRule(RelativeLayout.BELOW, mediaContainer.getId());
        }
        this.addView(actionLayout, actionLayoutLp);


        // Colours for each button state: before download, downloading with progress, download
        // finished and app installed.
        ClickTrackingButton.Builder builder = new ClickTrackingButton.Builder()
                .setBeforeDownloadBgColor(0xff0256ff)
                .setBeforeDownloadTxtColor(0xffffffff)
                .setDownloadingBtnBgColor(0xffefefef)
                .setDownloadingBtnFtColor(0xff0256ff)
                .setProgressInnerTxtColor(0xffffffff)
                .setProgressOuterTxtColor(0xff0256ff)
                .setDownloadFinishBgColor(0xff0256ff)
                .setDownloadFinishTxtColor(0xffffffff)
                .setAppInstalledBgColor(0xff0256ff)
                .setAppInstalledTxtColor(0xffffffff)
                .setBtnCornerRadius(scaleToPx(18))
                .setBtnTxtSizeInPx(scaleToPx(14))
                .setBtnStrokeWidth(0)
                .setBtnStrokeColor(0xffefefef);
        downloadButton = builder.build(getContext());
        // Clicks on the button go to this view's own ad click handling.
        downloadButton.setOnAdClickListener(this);
        downloadButton.setId(generateViewId());
        RelativeLayout.LayoutParams downloadButtonLp = new RelativeLayout.LayoutParams(scaleToPx(70), scaleToPx(36));
        downloadButtonLp.setMarginStart(scaleToPx(6));
        // Anchored to the end and centred vertically; the title rules below use its id so titles
        // stop before it.
        downloadButtonLp.addRule(RelativeLayout.ALIGN_PARENT_END);
        downloadButtonLp.addRule(RelativeLayout.CENTER_VERTICAL);
        actionLayout.addView(downloadButton, downloadButtonLp);

        // The builder argument is the scaled corner radius applied to the icon.
        RoundedCornerImageView.Builder iconViewBuilder = new RoundedCornerImageView.Builder(scaleToPx(10));
        iconView = iconViewBuilder.build(getContext());
        iconView.setId(generateViewId());
        RelativeLayout.LayoutParams iconViewLp = new RelativeLayout.LayoutParams(scaleToPx(44), scaleToPx(44));
        iconViewLp.setMarginEnd(scaleToPx(6));
        iconViewLp.addRule(RelativeLayout.ALIGN_PARENT_START);
        iconViewLp.addRule(RelativeLayout.CENTER_VERTICAL);
        actionLayout.addView(iconView, iconViewLp);

        // With app details the title sits above a disclaimer line; without them a single
        // vertically centred title fills the space between icon and button.
        if (adData.getAppDetailData() != null) {
            titleView = new TextView(getContext());
            titleView.setId(generateViewId());
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToPx(18));
            titleView.setTextColor(Color.BLACK);
            titleView.setGravity(Gravity.START | Gravity.TOP);
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams titleTxtLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleTxtLp.addRule(RelativeLayout.END_OF, iconView.getId());
            // Bounding the title between icon and button makes long names ellipsize instead of
            // running under the button.
            titleTxtLp.addRule(RelativeLayout.START_OF, downloadButton.getId());
            actionLayout.addView(titleView, titleTxtLp);

            disclaimerView = new TextView(getContext());
            disclaimerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToPx(10));
            disclaimerView.setTextColor(0x66000000);
            RelativeLayout.LayoutParams disclaimerTxtLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            disclaimerTxtLp.topMargin = scaleToPx(1);
            disclaimerTxtLp.addRule(RelativeLayout.END_OF, iconView.getId());
            disclaimerTxtLp.addRule(RelativeLayout.START_OF, downloadButton.getId());
            disclaimerTxtLp.addRule(RelativeLayout.BELOW, titleView.getId());
            actionLayout.addView(disclaimerView, disclaimerTxtLp);
        } else {
            // This title gets no id, since nothing is positioned against it.
            titleView = new TextView(getContext());
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToPx(18));
            titleView.setTextColor(Color.BLACK);
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams titleTxtLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleTxtLp.addRule(RelativeLayout.END_OF, iconView.getId());
            titleTxtLp.addRule(RelativeLayout.START_OF, downloadButton.getId());
            titleTxtLp.addRule(RelativeLayout.CENTER_VERTICAL);
            actionLayout.addView(titleView, titleTxtLp);
        }

        // Zero-height marker placed under the action row; it gives the backdrop a bottom edge at
        // the end of the card content.
        View transparentView = new View(getContext());
        transparentView.setId(generateViewId());
        RelativeLayout.LayoutParams transparentViewLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
        transparentViewLp.addRule(RelativeLayout.BELOW, actionLayout.getId());
        this.addView(transparentView, transparentViewLp);

        // Stretches the backdrop from the top of the card down to the marker, so it covers the
        // media, description and action row.
        backgroundViewLp.addRule(RelativeLayout.ALIGN_BOTTOM, transparentView.getId());
        backgroundView.setLayoutParams(backgroundViewLp);

        // Added last so the ad tag is drawn above everything else, pinned to the top-end corner.
        LinearLayout adTag = createAdTagLayout(scaleToPx(10), scaleToPx(4), scaleToPx(10), scaleToPx(4));
        RelativeLayout.LayoutParams adTagLayoutLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adTagLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_END);
        adTagLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(adTag, adTagLayoutLp);
    }

    @Override
    public void enableTouchInteraction() {
        super.enableTouchInteraction();

        // The overlay removal is posted through ThreadDispatcher.runOnUIThread so the view tree is
        // changed on the UI thread.
        ThreadDispatcher.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                mediaContainer.removeView(interactionLayout);
            }
        });
    }

    @Override
    public void onBindView() {
        // Without an ad width onPrepareView built no views, so there is nothing to fill.
        if (adData == null || titleView == null) {
            return;
        }

        // The backdrop gets the template main image URL.
        bindBackgroundImage(adData.getTemplateMainImageUrl());


        String mainImgUrl = adData.getTemplateMainImageUrl();
        // For material type 2 with video info, the video cover replaces the template main image in
        // the media box.
        if (adData.getAdMaterialType() == 2 && adData.getVideoInfo() != null) {
            mainImgUrl = adData.getVideoInfo().getCoverUrl();
        }
        if (!TextUtils.isEmpty(mainImgUrl)) {
            // Loads with RGB_565. On error nothing is set, so the default background added at
            // index 0 stays visible.
            NetworkingHandler.loadImage(getContext(), mainImgUrl, Bitmap.Config.RGB_565, new NetworkingHandler.ImageLoadListener() {
                @Override
                public void onResponse(ImageContainer imageContainer, boolean b) {
                    if (imageContainer != null && imageContainer.bitmap != null) {
                        TemplateAdView.this.mainImageView.setImageBitmap(imageContainer.bitmap);
                    }
                }

                @Override
                public void onErrorResponse(ImageNetworkError imageNetworkError) {

                }
            });
        }


        // The trigger prompt is appended to the fixed hint prefix, or nothing when it is empty.
        String prompt = "";
        if(! TextUtils.isEmpty(adData.getTrigPrompt())) {
            prompt = adData.getTrigPrompt();
        }
        // Types 1 and 2 use hintView and lottieView, which onPrepareView creates only for those
        // two types.
        if (adData.getSmartInteractionType() == 2) {
            hintView.setText("任意滑动" + prompt);
            try {
                // 随机选择两种滑动动画之一
                long currentTime = System.currentTimeMillis();
                // The clock parity picks the swipe animation, e.g. a time ending in 4 ms is even
                // and uses huadon, one ending in 7 ms uses huadon1.
                long remainder = currentTime % 2;
                if (remainder == 0) {
                    lottieView.setImageAssetsFolder("lottie/images/huadon");
                    lottieView.setAnimation("lottie/huadon.json");
                }
                else {
                    lottieView.setImageAssetsFolder("lottie/images/huadon1");
                    lottieView.setAnimation("lottie/huadon1.json");
                }
                lottieView.playAnimation();
            } catch (Exception e) {
                // Asset failures are caught and printed, so a broken animation does not stop the
                // icon, title and button from being bound.
                e.printStackTrace();
            }
        } else if (adData.getSmartInteractionType() == 1) {
            hintView.setText("摇一摇" + prompt);
            try {
                // The shake animation reads its images from the same folder as the first swipe
                // animation.
                lottieView.setImageAssetsFolder("lottie/images/huadon");
                lottieView.setAnimation("lottie/yaoyiyao.json");
                lottieView.playAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if (iconView != null) {
            // The app icon comes from the app details; without them the ad icon is used only when
            // the ad title is non-empty, and otherwise the default icon is shown.
            String iconUrl = null;
            if (adData.getAppDetailData() != null) {
                iconUrl = adData.getAppDetailData().getIconUrl();
            } else if (TextUtils.isEmpty(adData.getAdTitle()) == false) {
                iconUrl = adData.getAdIconUrl();
            }

            if (TextUtils.isEmpty(iconUrl) == false) {
                NetworkingHandler.loadImage(getContext(), iconUrl, Bitmap.Config.RGB_565, new NetworkingHandler.ImageLoadListener() {
                    @Override
                    public void onErrorResponse(ImageNetworkError imageNetworkError) {
                        // A failed icon load falls back to the same default drawable as a missing
                        // URL.
                        iconView.setImageResource(R.drawable.fenvezo_union_interstitial_default_icon);
                    }

                    @Override
                    public void onResponse(ImageContainer imageContainer, boolean b) {
                        if (null != imageContainer && imageContainer.bitmap != null) {
                            iconView.setImageBitmap(imageContainer.bitmap);
                        }
                    }
                });
            } else {
                iconView.setImageResource(R.drawable.fenvezo_union_interstitial_default_icon);
            }
        }

        // The app name wins over the ad title; when both are absent the fixed fallback title is
        // shown.
        String titleTxt = "";
        if (adData.getAppDetailData() != null) {
            titleTxt = adData.getAppDetailData().getAppName();
        } else if (TextUtils.isEmpty(adData.getAdTitle()) == false) {
            titleTxt = adData.getAdTitle();
        } else {
            titleTxt = "精选推荐";
        }
        titleView.setText(titleTxt);

        // The visibility is set in both branches because the description can become empty between
        // prepare and bind.
        if (descView != null) {
            if (!TextUtils.isEmpty(adData.getAdDescription())) {
                descView.setText(adData.getAdDescription());
                descView.setVisibility(VISIBLE);
            } else {
                descView.setVisibility(GONE);
            }
        }

        if (downloadButton != null) {
            // Only download ads that carry app details get a download state; any other ad shows
            // the view-details state.
            if (adData.getAppDetailData() != null && adData.isDownloadAd()) {
                // An installed package takes priority over any recorded download task.
                if (PackageUtil2.isAppInstalled(getContext(), adData.getAppDetailData().getPackageName())) {
                    downloadButton.notifyInstalled();
                } else {
                    // An existing task restores the button to its saved status and progress; with
                    // no task the button shows the not-yet-downloaded state.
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

        //隐私协议
        if (disclaimerView != null) {
            // The app info text is built in the disclaimer's own colour; a null result hides the
            // line.
            SpannableStringBuilder builder = buildAppInfoText(disclaimerView.getCurrentTextColor());
            if (builder != null) {
                disclaimerView.setText(builder);
                // LinkMovementMethod makes the clickable spans in the text respond to taps, and
                // the transparent highlight removes the coloured flash when one is pressed.
                disclaimerView.setMovementMethod(LinkMovementMethod.getInstance());
                disclaimerView.setLinksClickable(true);
                disclaimerView.setHighlightColor(Color.TRANSPARENT);
                disclaimerView.setVisibility(VISIBLE);
            } else {
                disclaimerView.setVisibility(GONE);
            }
        }
    }


    /**
     * Rendering succeeds only when the template main image loads with a bitmap. Success is posted
     * to the UI thread, while failure is reported directly from the loader's error callback.
     */
    @Override
    public void render(RenderListener listener) {
        if (adData != null && !TextUtils.isEmpty(adData.getTemplateMainImageUrl())) {
            NetworkingHandler.loadImage(getContext(), adData.getTemplateMainImageUrl(), Bitmap.Config.RGB_565, new NetworkingHandler.ImageLoadListener() {
                @Override
                public void onErrorResponse(ImageNetworkError imageNetworkError) {
                    if (listener != null) {
                        // "unknown" is kept when the loader supplies no error object.
                        String errMsg = "unknown";
                        if (imageNetworkError != null) {
                            errMsg = imageNetworkError.toString();
                        }
                        FenvezoError error = new FenvezoError(FenvezoError.PICTURE_LOAD_FAIL, errMsg);
                        listener.onRenderFailed(error);
                    }
                }

                @Override
                public void onResponse(ImageContainer imageContainer, boolean b) {
                    if (null != imageContainer && imageContainer.bitmap != null) {
                        ThreadDispatcher.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onRenderSuccess();
                                }
                            }
                        });
                    }
                }
            });
        } else {
            // A missing or empty URL, or missing ad data, fails at once without any network
            // request.
            if (listener != null) {
                FenvezoError error = new FenvezoError(FenvezoError.PICTURE_LOAD_FAIL, "Url is null or empty.");
                listener.onRenderFailed(error);
            }
        }
    }

    /**
     * The download button is returned so download events update its progress and state.
     */
    @Override
    public AppDownloadListener getDownloadObserver() {
        return downloadButton;
    }
}
