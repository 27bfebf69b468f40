/*
 * Builds the video variant of the splash ad the same way as the image variant and inflates the
 * same layout. It also looks up the video frame and its mute image. After the lookups and the
 * stored listener and data, bindAdView calls the inherited bindData with its third flag set. It
 * then goes on to bind the video player.
 */
package com.fenvezo.sdk.bidding.mediation.nativelize.splash.template;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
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

public class SplashVideoAdView extends SplashBaseVideoAdView {

    public SplashVideoAdView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResourceId() {
        return com.fenvezo.sdk.bidding.R.layout.layout_splash_ad;
    }

    @Override
    protected void bindAdView(Context context, NativeAdData nativeAdData, AdCloseListener adCloseListener) {
        // 1. 初始化根布局
        View.inflate(getContext(), getLayoutResourceId(), this);
        this.adListener = adCloseListener;

        // 2. 关键View赋值
        relativeContainer = (RelativeLayout) findViewById(R.id.shake_view_container);

        // Only this variant looks up the pv_view frame for the video surface and the iv_mute
        // image.
        videoContainer = (FrameLayout) findViewById(R.id.pv_view);
        videoImage = (ImageView) findViewById(R.id.iv_mute);

        countdownView = (TextView) findViewById(R.id.tv_countdown);
        skipText = (TextView) findViewById(R.id.tv_skip);

        bgContainer = (RoundRelativeLayout) findViewById(R.id.rl_container);
        mainImage = (ImageView) findViewById(R.id.iv_image);
        badgeImage = (ImageView) findViewById(R.id.iv_dsp_logo);
        skipImage = (ImageView) findViewById(R.id.fl_close);

        animationContainer = (LinearLayout) findViewById(R.id.ll_interactive);
        lottieView = (LottieAnimationView) findViewById(R.id.lav_interactive);
        hintText = (TextView) findViewById(R.id.tv_interactive);

        iconImage = (ImageView) findViewById(R.id.iv_icon);
        titleText = (TextView) findViewById(R.id.tv_title);
        descText = (TextView) findViewById(R.id.tv_desc);
        actionContainer = (RoundFrameLayout) findViewById(R.id.fl_action);
        progressBar = (ProgressBar) findViewById(R.id.pb_download);
        actionText = (TextView) findViewById(R.id.tv_action);
        complianceText = (TextView) findViewById(R.id.tv_app_info);

        this.adListener = adCloseListener;
        this.adData = nativeAdData;
        bindData(context, false, true);
        // bindData runs even when the ad data is null. Only the player binding is guarded, so a
        // null ad leaves bindVideoPlayer uncalled.
        if (this.adData != null) {
            bindVideoPlayer(context, false);
        }
    }
}
