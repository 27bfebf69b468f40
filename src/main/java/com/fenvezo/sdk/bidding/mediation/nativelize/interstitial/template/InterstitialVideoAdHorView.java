/*
 * Horizontal video interstitial: bindViews inflates the horizontal video layout into this view,
 * looks up each view field, binds data with click registration and horizontal sizing, then mounts
 * the player. Any preset bitmap and player holder must be set before bindViews, since both are
 * read during it.
 */
package com.fenvezo.sdk.bidding.mediation.nativelize.interstitial.template;

import android.content.Context;

import com.fenvezo.sdk.bidding.AdCloseListener;
import com.fenvezo.sdk.bidding.NativeAdData;
import com.fenvezo.sdk.bidding.R;

public class InterstitialVideoAdHorView extends InterstitialBaseVideoAdView {

    public InterstitialVideoAdHorView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.layout_interstitial_video_ad_hor;
    }

    @Override
    protected void bindViews(Context context, NativeAdData adData,AdCloseListener listener) {
        // Inflation attaches the layout to this view, so the findViewById calls below find its
        // children.
        inflate(getContext(), getLayoutResourceId(), this);

        adListener = listener;
        closeContainer = findViewById(R.id.rl_with_close_container);
        creativeViewContainer = findViewById(R.id.creative_view_container);
        videoContainer = findViewById(R.id.pv_view);
        muteIcon = findViewById(R.id.iv_mute);
        countdownText = findViewById(R.id.tv_countdown);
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
        hintLayout = findViewById(R.id.ll_hint);
        actionLayout = findViewById(R.id.fl_action);
        downloadProgress = findViewById(R.id.pb_download);
        actionText = findViewById(R.id.tv_action);
        appInfoText = findViewById(R.id.tv_app_info);
        adListener = listener;
        this.adData = adData;
        // Runs after all lookups because bindData reads these fields. Passing true, true selects
        // the default-icon fallback and prefers the video cover image.
        bindData(context,true,true);

        // The player is mounted only when ad data exists.
        if (this.adData != null) {
            initPlayer(context,true);
        }
    }
}
