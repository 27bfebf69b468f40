/*
 * Adds a video container, mute icon and countdown text to the interstitial base view, and mounts
 * the stored player holder's view into that container.
 */
package com.fenvezo.sdk.bidding.mediation.nativelize.interstitial.template;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class InterstitialBaseVideoAdView extends InterstitialBaseAdView{
    protected FrameLayout videoContainer;
    protected ImageView muteIcon;
    protected TextView countdownText;

    public InterstitialBaseVideoAdView(Context context) {
        super(context);
    }
    private final String videoLogTag = "FENVEZO_TEST_InterstitialBaseImageAdView";
    public InterstitialBaseVideoAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterstitialBaseVideoAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void initPlayer(Context context, boolean autoPlay) {
        // Clearing first means repeated calls leave at most one player view in the container.
        videoContainer.removeAllViews(); // 清除之前的 view
        if (this.videoPlayer != null) {
            Log.e(videoLogTag, "initPlayer:" + this.videoPlayer + "  videoView：" + this.videoPlayer.getView());
        } else {
            Log.e(videoLogTag, "initPlayer:" + this.videoPlayer);
        }

        // Without a holder, or when its view is null, the container is left empty.
        if (this.videoPlayer != null && this.videoPlayer.getView() != null) {
            videoContainer.addView(this.videoPlayer.getView()); // 重新添加视频 view
        }
    }
}
