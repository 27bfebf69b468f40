/*
 * Plays a native ad's video inside a FrameLayout that stacks a VideoPlayerView under a cover
 * ImageView. Callers set the ad, listener and raw ad data, then call initializePlayer, which
 * builds the player, starts it muted, hooks player events and registers a connectivity receiver.
 * Player events and a main-thread handler loop report load, start, progress, completion and errors
 * to the AdVideoListener. Window focus, window visibility and network changes drive play and
 * pause. destroy releases the player and unregisters the receiver, and runs on detach and on
 * completion.
 */
package com.fenvezo.sdk.union.nativead.render;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvezo.sdk.union.analytics.PlayerEventListener;
import com.fenvezo.sdk.union.api.IAdVideoController;
import com.fenvezo.sdk.union.api.INativeRenderAd;
import com.fenvezo.sdk.union.listener.AdVideoListener;
import com.fenvezo.sdk.union.device.RtLog;
import com.fenvezo.sdk.union.nativerender.NativeRenderAdData;
import com.fenvezo.sdk.union.player.PlayerException;
import com.fenvezo.sdk.union.player.PlayerFactory;
import com.fenvezo.sdk.union.player.SimplePlayer;
import com.fenvezo.sdk.union.source.MediaSourceEventListener;
import com.fenvezo.sdk.union.source.ProgressiveMediaSource;
import com.fenvezo.sdk.union.tools.image.ImageContainer;
import com.fenvezo.sdk.union.tools.image.ImageNetworkError;
import com.fenvezo.sdk.union.tools.image.NetworkingHandler;
import com.fenvezo.sdk.union.video.VideoPlayerView;
import com.fenvezo.sdk.union.upstream.HttpDataSourceFactory;
import com.fenvezo.sdk.union.handler.AdUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class NativeVideoView extends FrameLayout implements IAdVideoController {
    public final String tag = "NativeVideoView";
    public INativeRenderAd renderAd;
    public AdVideoListener videoListener;
    public NativeRenderAdData adData;
    public VideoPlayerView playerView;
    /**
     * Set by initializePlayer and cleared by destroy, so the player is built at most once between
     * destroys.
     */
    public boolean initialized = false;
    public ImageView coverImage;
    /**
     * Last volume read back from the player; isVideoMute treats 0 as muted.
     */
    public float volume = 0.0f;
    /**
     * Lets destroy unregister networkReceiver only when it was registered, so repeated destroy
     * calls do not unregister twice.
     */
    public boolean receiverRegistered = false;
    /**
     * These three flags are never reset, so onVideoLoad, onVideoStart and onVideoComplete each
     * fire at most once for the lifetime of this view.
     */
    public boolean videoLoaded = false;
    public boolean videoStarted = false;
    public boolean videoCompleted = false;

    /**
     * Progress loop on the main thread: each message reports position and duration, then reposts
     * itself 1000 ms later until the end is reached. It runs only while a listener is set, so
     * without one nothing is reposted and completion is never reported.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            if (null != playerView && null != playerView.getPlayer()) {
                long position = playerView.getPlayer().getCurrentPosition();

                if (videoListener != null) {
                    videoListener.onVideoPlaying(position, playerView.getPlayer().getDuration());
                    int PLAY_INTERVAL = 1000;
                    // Example: position 14200 and duration 15000 reposts the tick, while position
                    // 15000 falls to the completion branch. If the duration is not positive and
                    // the position has reached it, no tick is posted and the loop ends.
                    if (position < playerView.getPlayer().getDuration()) {
                        this.sendEmptyMessageDelayed(0, PLAY_INTERVAL);
                    } else if (playerView.getPlayer().getDuration() > 0) {
                        if (!videoCompleted) {
                            videoListener.onVideoComplete(renderAd);
                            videoCompleted = true;
                            // destroy clears pending messages and nulls playerView, so no further
                            // ticks run after completion.
                            NativeVideoView.this.destroy();
                        }

                        // Brings the cover back over the released player once playback has ended.
                        coverImage.setVisibility(VISIBLE);
                    }
                }
            }
        }
    };

    /**
     * Constructors call this, but it builds nothing; every child view is created in
     * initializePlayer.
     */
    public final void initView(Context context) {
    }

    public NativeVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public NativeVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NativeVideoView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            this.play();
        } else {
            this.pause();
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (View.VISIBLE == visibility) {
            this.play();
        } else if (View.GONE == visibility) {
            this.pause();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.destroy();
    }

    public void initializePlayer(Context context, NativeRenderAdData adData) {
        // only proceeds once the raw ad data has been set through setAdRawData
        if (null == this.adData || null == this.adData.getVideoInfo() || initialized)
            return;

        this.adData = adData;
        initialized = true;

        NetworkingHandler.loadImage(context, adData.getVideoInfo().getCoverUrl(), new NetworkingHandler.ImageLoadListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
            }

            @Override
            public void onErrorResponse(ImageNetworkError error) {
            }
        });

        // Clears earlier children so the player view is added first and the cover, added after it,
        // is drawn on top.
        this.removeAllViews();

        playerView = new VideoPlayerView(context);
        this.addView(playerView);

        this.initCoverImage(context);

        SimplePlayer player = PlayerFactory.newSimpleInstance(context);
        playerView.setPlayer(player);
        playerView.setKeepContentOnPlayerReset(true);
        // Ads start muted; the cached volume is whatever the player reports after this.
        player.setVolume(0.0F);
        volume = player.getVolume();
        playerView.setResizeMode(4);

        String userAgent = AdUtils.getUserAgent(context, "union");
        HttpDataSourceFactory mediaDataSourceFactory = new HttpDataSourceFactory(context, userAgent);
        ProgressiveMediaSource.ProgressiveMediaSourceFactory progressiveMediaSourceFactory = new ProgressiveMediaSource.ProgressiveMediaSourceFactory(mediaDataSourceFactory);
        Uri videoUri = Uri.parse(adData.getVideoInfo().getVideoUrl());
        ProgressiveMediaSource mediaSource = progressiveMediaSourceFactory.createMediaSource(videoUri);
        // Loads the video progressively over HTTP with the SDK user agent.
        player.prepare(mediaSource);
        player.addAnalyticsListener(new PlayerEventListener() {
            @Override
            public void onLoadError(EventTime eventTime, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData,
                                    IOException error, boolean wasCanceled) {
                // The stack trace is only formatted when runtime logging is active.
                if (RtLog.isRtLogActive()) {
                    final StringWriter sw = new StringWriter();
                    final PrintWriter pw = new PrintWriter(sw);
                    error.printStackTrace(pw);
                    RtLog.w("Native render video load error: " + sw.toString());
                }
                if (videoListener != null) {
                    // Load errors have no player error type, so they are reported with code -1;
                    // player errors pass the exception's own type.
                    videoListener.onVideoError(-1, error.getMessage());
                }
            }

            @Override
            public void onPlayerError(EventTime eventTime, PlayerException error) {
                if (RtLog.isRtLogActive()) {
                    final StringWriter sw = new StringWriter();
                    final PrintWriter pw = new PrintWriter(sw);
                    error.printStackTrace(pw);
                    RtLog.w("Native render video play error: " + sw.toString());
                }
                if (videoListener != null) {
                    videoListener.onVideoError(error.type, error.getMessage());
                }
            }

            @Override
            public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {
                // Each of states 1, 2 and 3 restarts the progress loop; clearing pending messages
                // first keeps a single tick chain running. The first such state also reports
                // onVideoLoad.
                if (playbackState == 1 || playbackState == 2 || playbackState == 3) {
                    if (!videoLoaded && videoListener != null) {
                        videoListener.onVideoLoad(renderAd);
                        videoLoaded = true;
                    }
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onPositionDiscontinuity(EventTime eventTime, int reason) {
                if (RtLog.isRtLogActive()) {
                    RtLog.i("Native render onPositionDiscontinuity： eventTime=" + eventTime + ", reason=" + reason);
                }
            }

            @Override
            public void onRenderedFirstFrame(EventTime eventTime, @Nullable Surface surface) {
                if (RtLog.isRtLogActive()) {
                    RtLog.i("Native render onRenderedFirstFrame： eventTime=" + eventTime);
                }

                // The first rendered frame hides the cover and reports start once, sending
                // onVideoLoad beforehand if no state change has sent it yet.
                PlayerEventListener.super.onRenderedFirstFrame(eventTime, surface);
                if (coverImage != null) {
                    coverImage.setVisibility(GONE);
                }
                if (!videoStarted && videoListener != null) {
                    if (!videoLoaded) {
                        videoListener.onVideoLoad(renderAd);
                        videoLoaded = true;
                    }

                    videoListener.onVideoStart(renderAd);
                    videoStarted = true;
                }
            }

            @Override
            public void onLoadCompleted(EventTime eventTime, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {
            }
        });

        //监听是否有网
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The flag lets destroy know the receiver must be unregistered.
        context.registerReceiver(networkReceiver, filter);
        receiverRegistered = true;
    }

    /**
     * On each connectivity broadcast, pauses when there is no active network, and resumes when
     * connected but only if the video has not reached its end. For example, with position 15000
     * and duration 15000, regaining the network does not restart playback.
     */
    public final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
            boolean isConnected = (activeInfo != null && activeInfo.isConnectedOrConnecting());

            if (null != playerView && null != playerView.getPlayer()) {
                if (isConnected) {
                    if (playerView.getPlayer().getCurrentPosition() < playerView.getPlayer().getDuration())
                        NativeVideoView.this.play();
                } else {
                    NativeVideoView.this.pause();
                }
            }
        }
    };

    @Override
    public void play() {
        // A no-op when the player is missing or already set to play. Otherwise it sends an
        // immediate tick so progress reporting resumes at once.
        if (null == playerView || null == playerView.getPlayer() || isPlaying())
            return;

        try {
            if (RtLog.isRtLogActive()) {
                RtLog.i("NativeRenderVideo： play");
            }
            handler.sendEmptyMessage(0);
            playerView.getPlayer().setPlayWhenReady(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pause() {
        // Clearing the handler stops progress callbacks while paused; play restarts them.
        if (isPlaying()) {
            try {
                if (RtLog.isRtLogActive()) {
                    RtLog.i("NativeRenderVideo： pause");
                }
                if (null != playerView && null != playerView.getPlayer()) {
                    playerView.getPlayer().setPlayWhenReady(false);
                }
                handler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stop() {
        // Only acts while playWhenReady is set, so stopping an already paused player does nothing
        // here.
        if (isPlaying()) {
            try {
                if (RtLog.isRtLogActive()) {
                    RtLog.i("NativeRenderVideo： stop");
                }
                if (null != playerView && null != playerView.getPlayer()) {
                    playerView.getPlayer().stop();
                }
                handler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void destroy() {
        try {
            if (null != playerView && null != playerView.getPlayer()) {
                if (RtLog.isRtLogActive()) {
                    RtLog.i("NativeRenderVideo： destroy");
                }
                handler.removeCallbacksAndMessages(null);
                playerView.getPlayer().release();
                initialized = false;
                this.removeView(playerView);
                playerView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (receiverRegistered) {
                getContext().unregisterReceiver(networkReceiver);
                receiverRegistered = false;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean isPlaying() {
        try {
            if (null != playerView && null != playerView.getPlayer()) {
                return playerView.getPlayer().getPlayWhenReady();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public void setNativeRenderAd(INativeRenderAd renderAd) {
        this.renderAd = renderAd;
    }

    public void setNativeVideoAdListener(AdVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void setAdRawData(NativeRenderAdData adData) {
        this.adData = adData;
    }

    @Override
    public void setVideoMute(boolean isMute) {
        if (isMute) {
            if (null != playerView && null != playerView.getPlayer()) {
                ((SimplePlayer) playerView.getPlayer()).setVolume(0);
                volume = ((SimplePlayer) playerView.getPlayer()).getVolume();
            }
        } else {
            if (null != playerView && null != playerView.getPlayer()) {
                ((SimplePlayer) playerView.getPlayer()).setVolume(50);
                volume = ((SimplePlayer) playerView.getPlayer()).getVolume();
            }
        }
    }

    @Override
    public boolean isVideoMute() {
        if (null != playerView && null != playerView.getPlayer()) {
            volume = ((SimplePlayer) playerView.getPlayer()).getVolume();
            return 0 == volume;
        }

        return false;
    }

    /**
     * The cover is added after the player view and so sits above it. It is only loaded when the ad
     * data carries video info; otherwise an empty ImageView is still added.
     */
    public final void initCoverImage(Context context) {
        coverImage = new ImageView(context);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.addView(coverImage);

        // The cast holds because addView on a FrameLayout assigns FrameLayout.LayoutParams to a
        // child that has none.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) coverImage.getLayoutParams();

        if (null != adData && null != adData.getVideoInfo()) {
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            coverImage.setBackgroundColor(Color.WHITE);
            NetworkingHandler.loadImage(context, adData.getVideoInfo().getCoverUrl(), coverImage);
        }
    }
}
