/*
 * Builds the image variant of the splash ad. bindAdView inflates the shared splash layout into
 * this view, looks up each child by id into fields inherited from SplashBaseImageAdView, stores
 * the close listener and ad data, and then hands off to the inherited bindData. The lookups must
 * follow the inflate, because findViewById searches only views already attached under this one.
 * They must also come before bindData, so the fields are filled when it runs.
 */
package com.fenvezo.sdk.bidding.mediation.nativelize.splash.template;

import android.content.Context;
import android.view.View;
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

public class SplashImageAdView extends SplashBaseImageAdView {

    public SplashImageAdView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResourceId() {
        // The video variant uses this same layout resource. The two differ only in which ids they
        // look up and in the flags they pass on.
        return com.fenvezo.sdk.bidding.R.layout.layout_splash_ad;
    }

    @Override
    protected void bindAdView(Context context, NativeAdData adDataItem, AdCloseListener adCloseListener) {
        // 1. 初始化根布局
        View.inflate(getContext(), getLayoutResourceId(), this);
        this.adListener = adCloseListener;

        // 2. 关键View赋值
        relativeContainer = (RelativeLayout) findViewById(R.id.shake_view_container);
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
        this.adData = adDataItem;
        // The video variant calls the same method with true as the third argument; this variant
        // passes false for both flags.
        bindData(context, false, false);
    }
}
