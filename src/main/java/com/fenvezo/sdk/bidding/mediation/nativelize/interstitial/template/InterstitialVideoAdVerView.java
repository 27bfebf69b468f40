/*
 * Builds the vertical video interstitial by inflating its layout into this view and looking up
 * each child into fields inherited from the base video ad view. It then stores the close listener
 * and ad data, fills the views, and sets up the player. Inflation must come first because every
 * lookup searches this view's own children.
 */
package com.fenvezo.sdk.bidding.mediation.nativelize.interstitial.template;

import android.content.Context;
import android.view.View;

import com.fenvezo.sdk.bidding.AdCloseListener;
import com.fenvezo.sdk.bidding.NativeAdData;
import com.fenvezo.sdk.bidding.R;

/**
 * 类描述：插屏视频广告
 */
public class InterstitialVideoAdVerView extends InterstitialBaseVideoAdView {

    public InterstitialVideoAdVerView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.layout_interstitial_video_ad_ver;
    }

    @Override
    protected void bindViews(Context context, NativeAdData adData, AdCloseListener adCloseListener) {
        // Each findViewById below searches this view's children, so without this inflate every
        // field would be null.
        View.inflate(getContext(), getLayoutResourceId(), this);

        // Initialize Member Variables
        adListener = adCloseListener;
        // 关闭按钮内容
        closeContainer = findViewById(R.id.rl_with_close_container);
        creativeViewContainer = findViewById(R.id.creative_view_container);
        videoContainer = findViewById(R.id.pv_view);
        muteIcon = findViewById(R.id.iv_mute);
        countdownText = findViewById(R.id.tv_countdown);
        // 效果按钮内容
        roundContainer = findViewById(R.id.rl_container);
        mainImage = findViewById(R.id.iv_image);
        dspLogo = findViewById(R.id.iv_dsp_logo);
        closeIcon = findViewById(R.id.iv_close);
        closeFrame = findViewById(R.id.fl_close);
        interactiveLayout = findViewById(R.id.ll_interactive);
        interactiveAnimation = findViewById(R.id.lav_interactive);
        interactiveText = findViewById(R.id.tv_interactive);
        appIcon = findViewById(R.id.iv_icon);
        titleText = findViewById(R.id.tv_title);
        descText = findViewById(R.id.tv_desc);
        actionLayout = findViewById(R.id.fl_action);
        downloadProgress = findViewById(R.id.pb_download);
        actionText = findViewById(R.id.tv_action);
        appInfoText = findViewById(R.id.tv_app_info);


        adListener = adCloseListener;
        // Set on the field before the bind and player steps run; the null check that follows reads
        // this field, so a null ad still binds views but skips player setup.
        this.adData = adData;
        // Bind Views
        bindData(context, false, true);
        // Setup Video Player
        if (this.adData != null) {
            initPlayer(context, false);
        }
    }
}
