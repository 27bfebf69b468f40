/*
 * Plays the interstitial ad's video inside a rounded container and sends its events to two
 * listeners: a playback listener and a report listener. getPlayerView builds the container and
 * player view. startPlayback then creates the player once, prepares an HTTP progressive source for
 * the ad's video URL, registers this object for player events and registers a connectivity
 * receiver. Player events (state changes, first frame, errors, video size) drive one-shot load and
 * start callbacks guarded by boolean flags. A main-looper Handler ticks once a second to report
 * position, quartile progress and completion. Window focus, visibility, attach state and network
 * changes call play and pause, and destroy releases the player and unregisters the receiver.
 */
package com.fenvezo.sdk.union.interstitial2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvezo.sdk.union.analytics.PlayerEventListener;
import com.fenvezo.sdk.union.api.IAdVideoController;
import com.fenvezo.sdk.union.upstream.HttpDataSourceFactory;
import com.fenvezo.sdk.union.device.RtLog;
import com.fenvezo.sdk.union.handler.AdUtils;
import com.fenvezo.sdk.union.listener.AdVideoListener;
import com.fenvezo.sdk.union.model.AdConfig;
import com.fenvezo.sdk.union.model.AdData;
import com.fenvezo.sdk.union.overlay.RoundedFrameLayout;
import com.fenvezo.sdk.union.player.PlayerException;
import com.fenvezo.sdk.union.player.PlayerFactory;
import com.fenvezo.sdk.union.player.SimplePlayer;
import com.fenvezo.sdk.union.video.VideoAdReportListener;
import com.fenvezo.sdk.union.source.MediaSourceEventListener.LoadEventInfo;
import com.fenvezo.sdk.union.source.MediaSourceEventListener.MediaLoadData;
import com.fenvezo.sdk.union.source.ProgressiveMediaSource.ProgressiveMediaSourceFactory;
import com.fenvezo.sdk.union.tools.exoplayer2.ui.AspectRatioFrameLayout;
import com.fenvezo.sdk.union.video.VideoPlayerView;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class InterstitialVideoView extends BaseInterstitialView implements IAdVideoController, PlayerEventListener {
    /**
     * Set when startPlayback builds the player, so later startPlayback calls do nothing; destroy
     * sets it back to false.
     */
    public boolean mPrepared = false;
    /**
     * Last known player volume. It is refreshed from the player by isVideoMute, setVideoMute and
     * onVolumeChanged, and set at startup after the player is muted to 0.
     */
    public float mVolume = 0.0F;
    /**
     * Records whether netReceiver is currently registered, so unregisterNetReceiver calls
     * unregisterReceiver only while this is true.
     */
    public boolean mNetReceiverRegistered = false;
    public VideoAdReportListener videoReportListener;
    public AdVideoListener videoListener;
    /**
     * One-shot guards: videoListener gets onVideoLoad and onVideoStart at most once each, whether
     * onPlayerStateChanged or onRenderedFirstFrame fires first.
     */
    public boolean loadNotified = false;
    public boolean startNotified = false;

    // 视频埋点上报需要的状态
    public boolean completed = false;
    /**
     * Each quartile flag latches after its report so the one-second tick sends each threshold
     * once; load and start-play reports latch the same way.
     */
    public boolean progress25Reported = false;
    public boolean progress50Reported = false;
    public boolean progress75Reported = false;
    public boolean loadReported = false;
    public boolean startPlayReported = false;

    public RoundedFrameLayout mRoundedFrameLayout;
    public VideoPlayerView mPlayerView;
    /**
     * Progress ticker on the main looper. Each message reads position and duration, notifies
     * listeners, then posts itself again one second later while the position is below the
     * duration. play and onPlayerStateChanged start it; pause, stop and destroy clear all of its
     * messages.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(mPlayerView != null && mPlayerView.getPlayer() != null){
                long progress = mPlayerView.getPlayer().getCurrentPosition();
                if (videoListener != null) {
                    videoListener.onVideoPlaying(progress, mPlayerView.getPlayer().getDuration());
                }

                // 上报视频进度
                if (videoReportListener != null) {
                    // Fraction played, e.g. 30000 ms of 40000 ms gives 0.75. If none of the flags
                    // is set yet, that single tick sends 75, then 50, then 25, in the order the
                    // checks are written.
                    float progressPercent = progress * 1.0f / mPlayerView.getPlayer().getDuration();
                    if (!progress75Reported && progressPercent >= 0.75) {
                        videoReportListener.onProgressUpdate75();
                        progress75Reported = true;
                    }
                    if (!progress50Reported && progressPercent >= 0.5) {
                        videoReportListener.onProgressUpdate50();
                        progress50Reported = true;
                    }
                    if (!progress25Reported && progressPercent >= 0.25) {
                        videoReportListener.onProgressUpdate25();
                        progress25Reported = true;
                    }
                }

                // Once the position reaches the duration, no further tick is posted. Completion is
                // sent only for a positive duration, and the completed flag keeps it to one time.
                if (progress < mPlayerView.getPlayer().getDuration()) {
                    this.sendEmptyMessageDelayed(0, 1000);
                } else {
                    if (mPlayerView.getPlayer().getDuration() > 0 && !completed) {
                        // 回调播放完成
                        if (videoListener != null) {
                            // The completion callback gets null as its argument, as do the load
                            // and start callbacks elsewhere in this class.
                            videoListener.onVideoComplete(null);
                        }
                        completed = true;
                        if(videoReportListener != null) {
                            videoReportListener.onVideoAdComplete();
                        }
                    }
                }
            }else {
                // When the player view or player is gone, no new message is posted, so the tick
                // chain ends here.
                if (RtLog.isRtLogActive()) {
                    RtLog.i("[" + ((AdData) adInfo).getSessionId() + "]" + "handleMessage mPlayerView:" + mPlayerView + " getPlayer null");
                }
            }
        }

    };

    /**
     * Resumes playback when a network connects and pauses on loss. Resuming also requires the
     * video not to have reached its end and this view to be VISIBLE, so a finished ad is not
     * restarted.
     */
    public final BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // A network that is still connecting counts as connected, so playback resumes without
            // waiting for the link to finish coming up.
            boolean connected = networkInfo != null && networkInfo.isConnectedOrConnecting();
            if (mPlayerView != null && mPlayerView.getPlayer() != null) {
                if (connected) {
                    if (mPlayerView.getPlayer().getCurrentPosition() < mPlayerView.getPlayer().getDuration() && InterstitialVideoView.this.getVisibility() == View.VISIBLE) {
                        play();
                    }
                } else {
                    pause();
                }
            }

        }
    };

    public InterstitialVideoView(Context context, AdData adData, AdConfig adConfig) {
        super(context, adData, adConfig);
    }

    /**
     * 视频播放渲染自定义视图
     */
    public RoundedFrameLayout getPlayerView() {
        // Lazy build: the first call creates the rounded container and the VideoPlayerView inside
        // it, and later calls return the same container. startPlayback and updateAspectRatio act
        // only once this has run.
        if (mRoundedFrameLayout == null) {
            mRoundedFrameLayout = new RoundedFrameLayout(getContext());
            mRoundedFrameLayout.setId(View.generateViewId());
            // 视频容器
            mPlayerView = new VideoPlayerView(getContext());
            // Keeps the last rendered frame on screen when the player is reset.
            mPlayerView.setKeepContentOnPlayerReset(true);
            mPlayerView.setId(View.generateViewId());
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = 14;
            mRoundedFrameLayout.addView(mPlayerView, params);
        }
        return mRoundedFrameLayout;
    }

    /**
     * Does nothing unless getPlayerView has already created mPlayerView and the ad carries video
     * info.
     */
    public void startPlayback(Context context) {
        if (mPlayerView != null && adInfo != null && ((AdData) adInfo).getVideoInfo() != null) {
            if (!mPrepared) {
                mPrepared = true;
                SimplePlayer mExoPlayer = PlayerFactory.newSimpleInstance(context);
                // Ties playback to window attachment: attaching the player view calls play and
                // detaching calls pause.
                mPlayerView.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View view) {
                        play();
                    }

                    @Override
                    public void onViewDetachedFromWindow(View view) {
                        pause();
                    }
                });
                mPlayerView.setPlayer(mExoPlayer);
                mPlayerView.setKeepContentOnPlayerReset(true);
                // Playback starts muted, and mVolume copies the player's resulting volume so
                // isVideoMute agrees from the start.
                mExoPlayer.setVolume(0.0F);
                mVolume = mExoPlayer.getVolume();
                // Source chain: an HTTP data source using the SDK user agent feeds a progressive
                // media source built from the ad's video URL.
                HttpDataSourceFactory dataSourceFactory = new HttpDataSourceFactory(context, AdUtils.getUserAgent(context, "union"));
                ProgressiveMediaSourceFactory mediaSourceFactory = new ProgressiveMediaSourceFactory(dataSourceFactory);
                mExoPlayer.prepare(mediaSourceFactory.createMediaSource(Uri.parse(((AdData) adInfo).getVideoInfo().getVideoUrl())));
                // Routes this player's events to the PlayerEventListener overrides in this class.
                mExoPlayer.addAnalyticsListener(this);
                IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
                // Listens for connectivity broadcasts through netReceiver until
                // unregisterNetReceiver runs.
                context.registerReceiver(netReceiver, filter);
                mNetReceiverRegistered = true;
            }

        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Called from the posted runnable in onVideoSizeChanged, so the container's resize happens
     * when that runnable runs.
     */
    private void applyVideoSize(int width, int height, int rotationDegrees) {
        updateAspectRatio(width, height, rotationDegrees);
    }

    public final void updateAspectRatio(int width, int height, int unappliedRotationDegrees) {
        if (mRoundedFrameLayout != null) {
            // For a 90 or 270 degree rotation the stored frame is sideways, so width and height
            // swap. For example, 1080x1920 at 90 becomes 1920x1080.
            boolean swapSize = unappliedRotationDegrees == 90 || unappliedRotationDegrees == 270;
            if (swapSize) {
                int temp = width;
                width = height;
                height = temp;
            }
            // For example, 1920x1080 gives about 1.78, which takes FIT; 720x1280 at 0 degrees
            // gives 0.5625, which takes FILL.
            float ratio = (float) width / (float) height;
            mRoundedFrameLayout.setAspectRatio(ratio);
            // Ratios above 1 (landscape) use FIT and the rest (portrait or square) use FILL.
            if (ratio > 1) {
                mRoundedFrameLayout.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            } else {
                mRoundedFrameLayout.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean isPlaying() {
        try {
            if (mPlayerView != null && mPlayerView.getPlayer() != null) {
                // Reports playWhenReady, meaning playback has been requested, so buffering while
                // requested still counts as playing.
                return mPlayerView.getPlayer().getPlayWhenReady();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean isVideoMute() {
        if (mPlayerView != null && mPlayerView.getPlayer() != null) {
            // Reads the volume back from the player on each call rather than trusting the cached
            // field.
            mVolume = ((SimplePlayer)mPlayerView.getPlayer()).getVolume();
            return mVolume == 0.0F;
        } else {
            return false;
        }
    }

    @Override
    public void onLoadError(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        // When logging is active, writes the full stack trace of the load failure, tagged with the
        // ad session id.
        if (RtLog.isRtLogActive()) {
            StringWriter writer = new StringWriter();
            error.printStackTrace(new PrintWriter(writer));
            RtLog.w("[" + adInfo.getSessionId() + "]" + "Interstitial video load error: " + writer.toString());
        }

        if (videoListener != null) {
            // Load failures carry no player error type, so both listeners get -1 as the code.
            videoListener.onVideoError(-1, error.getMessage());
        }

        if (videoReportListener != null) {
            videoReportListener.onVideoError(-1, error.getMessage());
        }

    }

    @Override
    public void onLoadCompleted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
    }

    @Override
    public void onPlayerError(EventTime eventTime, PlayerException error) {
        if (RtLog.isRtLogActive()) {
            StringWriter writer = new StringWriter();
            error.printStackTrace(new PrintWriter(writer));
            RtLog.w("[" + adInfo.getSessionId() + "]" + "Interstitial video play error: " + writer.toString());
        }

        if (videoListener != null) {
            // Player failures pass the exception's type field as the error code to both listeners.
            videoListener.onVideoError(error.type, error.getMessage());
        }

        if (videoReportListener != null) {
            videoReportListener.onVideoError(error.type, error.getMessage());
        }

    }

    @Override
    public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {
        // Only state 3 (ready) counts as loaded for the one-time load callback and report; states
        // 1 and 2 (idle, buffering) only restart the tick below. Other states skip these checks.
        if (playbackState == 1 || playbackState == 2 || playbackState == 3) {
            if (playbackState == 3 && !loadNotified && videoListener != null) {
                videoListener.onVideoLoad(null);
                loadNotified = true;
            }

            if (playbackState == 3 && !loadReported && videoReportListener != null) {
                videoReportListener.onVideoLoad();
                loadReported = true;
            }

            // Drops any pending tick before sending a new one, so only one tick chain runs after
            // repeated state changes.
            if (isPlaying()) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendEmptyMessage(0);
            }
        }

    }

    @Override
    public void onPositionDiscontinuity(EventTime eventTime, int reason) {
        if (RtLog.isRtLogActive()) {
            RtLog.i("[" + adInfo.getSessionId() + "]" + "Interstitial onPositionDiscontinuity：" + " eventTime=" + eventTime + ", reason=" +reason);
        }
    }

    @Override
    public void onRenderedFirstFrame(EventTime eventTime, @Nullable Surface surface) {
        // Calls the interface's default implementation first.
        PlayerEventListener.super.onRenderedFirstFrame(eventTime, surface);
        if (RtLog.isRtLogActive()) {
            RtLog.i("[" + adInfo.getSessionId() + "]" + "Interstitial onRenderedFirstFrame：" + " eventTime=" + eventTime);
        }

        // The first frame also counts as loaded. If the load callback has not gone out yet, it is
        // sent just before onVideoStart, so the listener always sees load before start.
        if (!startNotified && videoListener != null) {
            if (!loadNotified) {
                videoListener.onVideoLoad(null);
                loadNotified = true;
            }

            videoListener.onVideoStart(null);
            startNotified = true;
        }

        if (!startPlayReported && videoReportListener != null) {
            // The report listener gets the same load-then-start order, using its own flags,
            // separately from videoListener.
            if (!loadReported) {
                videoReportListener.onVideoLoad();
                loadReported = true;
            }

            videoReportListener.onVideoAdStartPlay();
            startPlayReported = true;
        }

    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    @Nullable
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    @Override
    public void onVideoSizeChanged(EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if (mRoundedFrameLayout != null) {
            // Posted to the container so the resize runs through the view's message queue rather
            // than directly inside the player callback.
            mRoundedFrameLayout.post(() -> {
                applyVideoSize(width, height, unappliedRotationDegrees);
            });
        }

    }

    @Override
    public void onVolumeChanged(EventTime eventTime, float volume) {
        PlayerEventListener.super.onVolumeChanged(eventTime, volume);
        // Keeps mVolume in step with volume changes made through the player itself.
        mVolume = volume;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Gaining window focus plays and losing it pauses; both methods check the current state
        // themselves first.
        if (hasWindowFocus) {
            play();
        } else {
            pause();
        }

    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only GONE pauses; an INVISIBLE window leaves playback as it is.
        if (visibility == View.VISIBLE) {
            play();
        } else if (View.GONE == visibility) {
            pause();
        }

    }

    @Override
    public void pause() {
        // Acts only while playback is requested. It also clears the ticker so no progress
        // callbacks arrive while paused.
        if (isPlaying()) {
            try {
                if (RtLog.isRtLogActive()) {
                    RtLog.i("[" + adInfo.getSessionId() + "]" + "Interstitial.video." + "pause");
                }
                if (mPlayerView != null && mPlayerView.getPlayer() != null) {
                    mPlayerView.getPlayer().setPlayWhenReady(false);
                }
                mHandler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void play() {
        // Skips the call when there is no player or playback is already requested. The first tick
        // is sent before setPlayWhenReady, so the listener gets the current position at once.
        if (mPlayerView != null && mPlayerView.getPlayer() != null && !isPlaying()) {
            try {
                if (RtLog.isRtLogActive()) {
                    RtLog.i("[" + adInfo.getSessionId() + "]" + "Interstitial.video." + "play");
                }
                mHandler.sendEmptyMessage(0);
                mPlayerView.getPlayer().setPlayWhenReady(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces any earlier listener; a null listener silences playback callbacks, since each use
     * checks for null.
     */
    public void setVideoAdListener(AdVideoListener listener) {
        videoListener = listener;
    }

    /**
     * Replaces any earlier report listener; each use checks it for null before reporting.
     */
    public void setVideoAdReportListener(VideoAdReportListener listener) {
        videoReportListener = listener;
    }

    @Override
    public void setVideoMute(boolean mute) {
        // Unmuting sets the volume to 50.0F and muting sets 0. In both cases mVolume is read back
        // from the player afterwards.
        if (!mute) {
            if (mPlayerView != null && mPlayerView.getPlayer() != null) {
                ((SimplePlayer)mPlayerView.getPlayer()).setVolume(50.0F);
                mVolume = ((SimplePlayer)mPlayerView.getPlayer()).getVolume();
            }
        } else if (mPlayerView != null && mPlayerView.getPlayer() != null) {
            ((SimplePlayer)mPlayerView.getPlayer()).setVolume(0.0F);
            mVolume = ((SimplePlayer)mPlayerView.getPlayer()).getVolume();
        }

    }

    @Override
    public void stop() {
        // Acts only while playback is requested. It stops the player and clears the ticker.
        if (isPlaying()) {
            try {
                if (RtLog.isRtLogActive()) {
                    RtLog.i("[" + adInfo.getSessionId() + "]" + "Interstitial.video." + "stop");
                }
                if (mPlayerView != null && mPlayerView.getPlayer() != null) {
                    mPlayerView.getPlayer().stop();
                }
                mHandler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void destroy() {
        try {
            // Everything inside runs only if the player view and player still exist. After
            // mPlayerView is nulled, play, pause, stop and the ticker all find no player and do
            // nothing.
            if (mPlayerView != null && mPlayerView.getPlayer() != null) {
                if (RtLog.isRtLogActive()) {
                    RtLog.i("[" + adInfo.getSessionId() + "]" + "Interstitial.video." + "destroy");
                }

                // The ticker is cleared before the player is released, so no queued tick reads a
                // released player.
                mHandler.removeCallbacksAndMessages(null);
                mPrepared = false;
                mPlayerView.getPlayer().release();
                removeView(mPlayerView);
                mPlayerView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even when there was no player, so the receiver is dropped whatever state the view
        // is in.
        unregisterNetReceiver();
    }

    public void unregisterNetReceiver() {
        try {
            // The flag is cleared only after a successful unregister; any exception is caught and
            // ignored.
            if (mNetReceiverRegistered && netReceiver != null) {
                Context context = getContext();
                if (context != null) {
                    context.unregisterReceiver(netReceiver);
                    mNetReceiverRegistered = false;
                }
            }
        } catch (Exception e) {
        }

    }
}
