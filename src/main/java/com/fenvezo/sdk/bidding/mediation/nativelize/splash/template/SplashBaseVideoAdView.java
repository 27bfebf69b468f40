/*
 * Adds a video area to the splash base view. bindVideoPlayer clears the container and inserts the
 * view of the player holder stored through setPlayerView, if there is one. On detach it also hides
 * the countdown, after the base class has unregistered its close receiver.
 */
package com.fenvezo.sdk.bidding.mediation.nativelize.splash.template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenvezo.sdk.bidding.ViewHolder;

/**
 * 开屏广告基础视图
 */
public abstract class SplashBaseVideoAdView extends SplashBaseAdView {

    private final String logTag2 = "FENVEZO_TEST_SplashBaseVideoAdView";

    // 视频播放相关
    protected FrameLayout videoContainer;
    protected ImageView videoImage;

    /**
     * 创建视图
     *
     * @param context 上下文
     */
    public SplashBaseVideoAdView(Context context) {
        super(context);
    }

    public SplashBaseVideoAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashBaseVideoAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void bindVideoPlayer(Context context, boolean hasImage) {
        // Removing the old children first means repeated calls leave only the current player view.
        videoContainer.removeAllViews();
        ViewHolder player = playerView;
        if (player != null && player.getView() != null) {
            videoContainer.addView(playerView.getView());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // countdownView is used without a check, so it must be set before the view detaches.
        countdownView.setVisibility(View.INVISIBLE);
    }
}
