/*
 * Vertical image interstitial template: InterstitialAdView uses it when the main image is at least
 * as tall as it is wide, so square images land here as well. It inflates its layout, looks up the
 * child views into inherited fields and stores the listener and ad data. It then calls bindData
 * with both flags false.
 */
package com.fenvezo.sdk.bidding.mediation.nativelize.interstitial.template;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvezo.sdk.bidding.AdCloseListener;
import com.fenvezo.sdk.bidding.NativeAdData;
import com.fenvezo.sdk.bidding.R;
import com.fenvezo.sdk.bidding.mediation.nativelize.widget.RoundFrameLayout;
import com.fenvezo.sdk.bidding.mediation.nativelize.widget.RoundRelativeLayout;
import com.fenvezo.sdk.bidding.other.lottie.LottieAnimationView;

public class InterstitiaImageAdVerView extends InterstitialBaseImageAdView {

    public InterstitiaImageAdVerView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.layout_interstitial_image_ad_ver;
    }

    @Override
    protected void bindView(Context context, NativeAdData nativeAd, AdCloseListener listener) {
        // Inflation must come first, because every findViewById below searches this view's own
        // children.
        inflate(getContext(), getLayoutResourceId(), this);
        closeContainer = (RelativeLayout) findViewById(R.id.rl_with_close_container);
        roundContainer = (RoundRelativeLayout) findViewById(R.id.rl_container);
        creativeViewContainer = (RelativeLayout) findViewById(R.id.creative_view_container);

        mainImage = (ImageView) findViewById(R.id.iv_image);
        dspLogo = (ImageView) findViewById(R.id.iv_dsp_logo);
        closeIcon = (ImageView) findViewById(R.id.iv_close);
        closeFrame = (ImageView) findViewById(R.id.fl_close);
        interactiveLayout = (LinearLayout) findViewById(R.id.ll_interactive);
        interactiveAnimation = (LottieAnimationView) findViewById(R.id.lav_interactive);
        interactiveText = (TextView) findViewById(R.id.tv_interactive);

        appIcon = (ImageView) findViewById(R.id.iv_icon);
        titleText = (TextView) findViewById(R.id.tv_title);
        // No hint row is looked up here, so hintLayout is not assigned by this template.
        descText = (TextView) findViewById(R.id.tv_desc);

        actionLayout = (RoundFrameLayout) findViewById(R.id.fl_action);
        downloadProgress = (ProgressBar) findViewById(R.id.pb_download);
        actionText = (TextView) findViewById(R.id.tv_action);

        appInfoText = (TextView) findViewById(R.id.tv_app_info);

        // Both fields are assigned before bindData runs.
        adListener = listener;
        adData = nativeAd;
        // The first flag is false, unlike the horizontal template, which passes true.
        bindData(context, false, false);
    }

}
