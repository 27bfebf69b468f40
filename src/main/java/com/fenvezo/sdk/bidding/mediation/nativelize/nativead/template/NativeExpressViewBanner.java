/*
 * Builds, in code, a 50dp banner of an icon with an ad tag, a title, a description, a
 * download/action button and a close icon over a looping Lottie background. A variant picked at
 * random when the view is constructed chooses the background animation and where the close icon
 * sits. doRenderImpl waits for the icon bitmap load to end, whether it succeeds or fails, before
 * the base class creates and binds the views. Download callbacks from the ad map onto button
 * states.
 */
package com.fenvezo.sdk.bidding.mediation.nativelize.nativead.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.bidding.ImageLoader;
import com.fenvezo.sdk.bidding.ImageResult;
import com.fenvezo.sdk.bidding.R;
import com.fenvezo.sdk.bidding.mediation.custom.nativead.CustomMediationNativeRenderAd;
import com.fenvezo.sdk.bidding.mediation.nativelize.image.ImageNetworkError;
import com.fenvezo.sdk.bidding.mediation.nativelize.nativead.base.BaseNativizedNativeAdView;
import com.fenvezo.sdk.bidding.mediation.nativelize.util.UIUtils;
import com.fenvezo.sdk.bidding.mediation.nativelize.widget.DownloadStateButton;
import com.fenvezo.sdk.bidding.mediation.nativelize.widget.RoundedRectangleImageView;
import com.fenvezo.sdk.bidding.other.lottie.LottieAnimationView;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class NativeExpressViewBanner extends BaseNativizedNativeAdView {

    private LottieAnimationView animationView;
    private RelativeLayout container;
    private RoundedRectangleImageView iconView;
    private TextView descView;
    private TextView titleView;
    private DownloadStateButton downloadButton;
    private ImageView closeView;
    /**
     * The constructor always overwrites this initial 2 with a random value from 1 to 3.
     */
    private int variant = 2;

    public NativeExpressViewBanner(@NonNull Context context) {
        super(context);
        // nextInt(3) returns 0..2, so adding 1 gives 1, 2 or 3; for example 0 becomes variant 1.
        variant = new SecureRandom().nextInt(3) + 1;
    }

    @Override
    public List<View> getClickableViewList() {
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(container);
        return clickableViews;
    }

    @Override
    public List<View> getDirectDownloadViewList() {
        List<View> directDownloadViews = new ArrayList<>();
        directDownloadViews.add(downloadButton);
        return directDownloadViews;
    }

    /**
     * Failure and pause both show the paused state with progress 0 rather than the last reported
     * progress.
     */
    @Override
    public void onDownloadFailed() {
        // The null checks in these callbacks cover download events that arrive before createAdView
        // has built the button.
        if (downloadButton != null) {
            downloadButton.notifyDownPaused(0);
        }
    }

    @Override
    public void onDownloadFinished() {
        if (downloadButton != null) {
            downloadButton.notifyDownFinish();
        }
    }

    @Override
    public void onDownloadPaused() {
        if (downloadButton != null) {
            downloadButton.notifyDownPaused(0);
        }
    }

    @Override
    public void onIdle() {
        if (downloadButton != null) {
            downloadButton.notifyNonDownload();
        }
    }

    @Override
    public void onInstalled() {
        if (downloadButton != null) {
            downloadButton.notifyInstalled();
        }
    }

    @Override
    public void onProgressUpdate(int progress) {
        if (downloadButton != null) {
            downloadButton.notifyDownloading(progress);
        }
    }

    @Override
    public void createAdView(CustomMediationNativeRenderAd ad) {
        //主容器
        container = new RelativeLayout(getContext());
        // Full width and a fixed 50dp height; every other view is added to this container, not
        // directly to this view.
        RelativeLayout.LayoutParams containerLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dp2px(50));
        addView(container, containerLp);

        //背景动画
        animationView = new LottieAnimationView(getContext());
        animationView.loop(true);
        animationView.setRepeatMode(1);
        animationView.setId(View.generateViewId());
        RelativeLayout.LayoutParams animationLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(animationView, animationLp);

        //logo
        iconView = new RoundedRectangleImageView(getContext());
        // Generated ids are needed because the RelativeLayout rules below place the tag, title and
        // description relative to the icon by id.
        iconView.setId(View.generateViewId());
        iconView.setRadius(6);
        RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(UIUtils.dp2px(42),
                UIUtils.dp2px(42));
        iconLp.setMarginStart(UIUtils.dp2px(8));
        iconLp.setMarginEnd(UIUtils.dp2px(8));
        iconLp.addRule(RelativeLayout.CENTER_VERTICAL);
        iconLp.addRule(RelativeLayout.ALIGN_PARENT_START);
        container.addView(iconView, iconLp);

        TextView adTag = new TextView(getContext());
        adTag.setGravity(Gravity.CENTER);
        adTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        adTag.setTextColor(Color.WHITE);
        adTag.setText("广告");
        adTag.setBackgroundResource(R.drawable.fenvezo_union_shape_ad_logo_bg_radius_6);
        RelativeLayout.LayoutParams adTagLp = new RelativeLayout.LayoutParams(UIUtils.dp2px(22),
                UIUtils.dp2px(12));
        // Aligning bottom and start with the icon overlays the tag on the icon's bottom-start
        // corner.
        adTagLp.addRule(RelativeLayout.ALIGN_BOTTOM, iconView.getId());
        adTagLp.addRule(RelativeLayout.ALIGN_START, iconView.getId());
        container.addView(adTag, adTagLp);

        downloadButton = new DownloadStateButton.Builder()
                .setBeforeDownloadBgColor(Color.WHITE)
                .setBeforeDownloadTxtColor(Color.parseColor("#FF0066FF"))
                .setDownloadingBgColor(Color.WHITE)
                .setDownloadingFgColor(Color.parseColor("#FF0066FF"))
                .setDownloadFinishBgColor(Color.parseColor("#FF0066FF"))
                .setProgressInnerTxtColor(Color.WHITE)
                .setProgressOuterTxtColor(Color.parseColor("#FF0066FF"))
                .setDownloadFinishTxtColor(Color.WHITE)
                .setAppInstalledBgColor(Color.parseColor("#FF0066FF"))
                .setAppInstalledTxtColor(Color.WHITE)
                .setCornerRadius(14)
                .setStrokeWidth(1)
                .setStrokeColor(Color.parseColor("#FF0066FF"))
                .build(getContext());
        // The title and description use START_OF with this id, so their text ends before the
        // button instead of running under it.
        downloadButton.setId(View.generateViewId());
        RelativeLayout.LayoutParams btnLp = new RelativeLayout.LayoutParams(UIUtils.dp2px(52),
                UIUtils.dp2px(28));
        btnLp.setMarginEnd(UIUtils.dp2px(8));
        btnLp.setMarginStart(UIUtils.dp2px(6));
        btnLp.addRule(RelativeLayout.CENTER_VERTICAL);
        btnLp.addRule(RelativeLayout.ALIGN_PARENT_END);
        container.addView(downloadButton, btnLp);

        titleView = new TextView(getContext());
        titleView.setId(View.generateViewId());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleView.setTextColor(Color.parseColor("#FF333333"));
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title sits between the icon and the button, with its top aligned to the icon's top;
        // the description is placed below it with the same side bounds.
        titleLp.addRule(RelativeLayout.END_OF, iconView.getId());
        titleLp.addRule(RelativeLayout.START_OF, downloadButton.getId());
        titleLp.addRule(RelativeLayout.ALIGN_TOP, iconView.getId());
        container.addView(titleView, titleLp);

        descView = new TextView(getContext());
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        descView.setTextColor(Color.argb(0x99, 0x00, 0x00, 0x00));
        descView.setSingleLine();
        descView.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams descLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        descLp.addRule(RelativeLayout.END_OF, iconView.getId());
        descLp.addRule(RelativeLayout.START_OF, downloadButton.getId());
        descLp.addRule(RelativeLayout.BELOW, titleView.getId());
        container.addView(descView, descLp);

        // A 12dp close icon with 2dp padding and 2dp margins, kept at the end edge of the
        // container.
        closeView = new ImageView(getContext());
        closeView.setPadding(UIUtils.dp2px(2), UIUtils.dp2px(2), UIUtils.dp2px(2), UIUtils.dp2px(2));
        closeView.setImageResource(R.drawable.fenvezo_union_vector_close_dark);
        RelativeLayout.LayoutParams closeLp = new RelativeLayout.LayoutParams(UIUtils.dp2px(12),
                UIUtils.dp2px(12));
        int margin = UIUtils.dp2px(2);
        closeLp.setMarginStart(margin);
        closeLp.setMarginEnd(margin);
        closeLp.topMargin = margin;
        closeLp.bottomMargin = margin;
        // Variant 1 puts the close icon in the top-end corner; variants 2 and 3 put it in the
        // bottom-end corner.
        if (variant == 1) {
            closeLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            closeLp.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else {
            closeLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            closeLp.addRule(RelativeLayout.ALIGN_PARENT_END);
        }
        container.addView(closeView, closeLp);
    }

    @Override
    public void doRenderImpl(CustomMediationNativeRenderAd ad, RenderCallback callback) {
        // The bitmap is preloaded only to delay rendering; both the loaded and the failed callback
        // complete, so a bad icon URL never blocks the banner, and updateAdView loads the icon
        // into iconView separately.
        if (!TextUtils.isEmpty(ad.getIconUrl())) {
            ImageLoader.loadBitmap(getContext(), ad.getIconUrl(), Bitmap.Config.RGB_565, new ImageLoader.ImageLoadCallback() {
                @Override
                public void onImageLoaded(ImageResult result, boolean fromCache) {
                    if (callback != null) {
                        callback.onComplete();
                    }
                }

                @Override
                public void onImageLoadFailed(ImageNetworkError error) {
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            });
        } else {
            // With no icon URL there is nothing to wait for, so completion is reported at once.
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    @Override
    public void updateAdView(CustomMediationNativeRenderAd ad) {
        // The variant chooses the asset folder and its data.json; variants 1 and 3 also give the
        // container a white background, while variant 2 leaves it unset.
        if (animationView != null) {
            if (variant == 1) {
                animationView.setImageAssetsFolder("lottie/cat");
                animationView.setAnimation("lottie/cat/data.json");
                container.setBackgroundColor(Color.WHITE);
            } else if (variant == 2) {
                animationView.setImageAssetsFolder("lottie/wave");
                animationView.setAnimation("lottie/wave/data.json");
            } else {
                animationView.setImageAssetsFolder("lottie/dinosaur");
                animationView.setAnimation("lottie/dinosaur/data.json");
                container.setBackgroundColor(Color.WHITE);
            }
            animationView.playAnimation();
        }
        // Loaded only for a non-empty URL, with the default interstitial icon drawable passed to
        // the loader.
        if (iconView != null && !TextUtils.isEmpty(ad.getIconUrl())) {
            ImageLoader.load(getContext(), ad.getIconUrl(), iconView,
                    R.drawable.fenvezo_union_interstitial_default_icon);
        }
        if (titleView != null) {
            // The title prefers the compliance app name, then the ad title, then fixed fallback
            // text; for example, compliance info with an empty app name and an ad titled "X" shows
            // "X".
            if (ad.getComplianceInfo() != null && !TextUtils.isEmpty(ad.getComplianceInfo().getAppName())) {
                titleView.setText(ad.getComplianceInfo().getAppName());
            } else if (!TextUtils.isEmpty(ad.getTitle())) {
                titleView.setText(ad.getTitle());
            } else {
                titleView.setText("精选推荐");
            }
        }
        // Without a description the text view keeps its empty initial text.
        if (descView != null && !TextUtils.isEmpty(ad.getDesc())) {
            descView.setText(ad.getDesc());
        }
        if (downloadButton != null) {
            // Interaction type 2 shows the non-download state; any other value shows the
            // view-details state.
            if (ad.getInteractionType() == 2) {
                downloadButton.notifyNonDownload();
            } else {
                downloadButton.notifyViewDetails();
            }
        }
        if (closeView != null) {
            // The ad is captured from updateAdView, so closing always goes to the ad this view was
            // bound to.
            closeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ad != null) {
                        ad.callAdClose();
                    }
                }
            });
        }
    }
}
