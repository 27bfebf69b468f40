/*
 * Wraps a native express ad view around a video player: getPlayerView builds the aspect-ratio
 * container and the player view, and loadVideo then attaches a muted player, prepares the ad's
 * video URL, subscribes this view to player events and registers a connectivity receiver. Player
 * events drive the listeners: the ready state and the first rendered frame report load and start
 * once each, while progressHandler polls the position on the main looper to report quartiles and
 * completion. Window focus, window visibility, attach state and network changes call play and
 * pause, which are gated on the player's play-when-ready flag. destroy releases the player,
 * detaches its view and unregisters the receiver; getPlayerView must run before loadVideo, because
 * loadVideo does nothing while playerView is null.
 */
package com.fenvezo.sdk.union.template;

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
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvezo.sdk.union.api.IAdVideoController;
import com.fenvezo.sdk.union.analytics.PlayerEventListener;
import com.fenvezo.sdk.union.device.RtLog;
import com.fenvezo.sdk.union.listener.AdVideoListener;
import com.fenvezo.sdk.union.nativeexpress.NativeExpressAdInfo;
import com.fenvezo.sdk.union.nativeexpress.NativeExpressAdListener;
import com.fenvezo.sdk.union.handler.AdUtils;
import com.fenvezo.sdk.union.player.PlayerException;
import com.fenvezo.sdk.union.player.PlayerFactory;
import com.fenvezo.sdk.union.player.SimplePlayer;
import com.fenvezo.sdk.union.source.ProgressiveMediaSource;
import com.fenvezo.sdk.union.upstream.HttpDataSourceFactory;
import com.fenvezo.sdk.union.video.VideoPlayerView;
import com.fenvezo.sdk.union.video.VideoAdReportListener;
import com.fenvezo.sdk.union.tools.exoplayer2.ui.AspectRatioFrameLayout;
import com.fenvezo.sdk.union.source.MediaSourceEventListener;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class BaseNativeVideoView extends NativeExpressAdView implements IAdVideoController, PlayerEventListener {
    public VideoPlayerView playerView;
    public AdVideoListener videoAdListener;
    public VideoAdReportListener reportListener;
    /**
     * Guards loadVideo so that repeated calls do not build a second player; destroy clears it
     * again.
     */
    public boolean prepared = false;
    /**
     * Cached player volume, refreshed by isVideoMute, setVideoMute and onVolumeChanged; a value of
     * exactly 0 counts as muted.
     */
    public float volume = 0;
    public boolean netReceiverRegistered = false;
    /**
     * The plain flags track videoAdListener and the report-prefixed flags track reportListener, so
     * each listener gets its own one-time load and start events.
     */
    public boolean loadReported = false;
    public boolean startReported = false;
    public boolean completeReported = false;
    public boolean progress25Reported = false;
    public boolean progress50Reported = false;
    public boolean progress75Reported = false;
    public boolean reportLoadReported = false;
    public boolean reportStartReported = false;
    public AspectRatioFrameLayout aspectRatioLayout;

    public BaseNativeVideoView(@NonNull Context context, NativeExpressAdInfo adInfo, NativeExpressAdListener adListener) {
        super(context, adInfo, adListener);
    }

    @Override
    public void play() {
        if (playerView == null || playerView.getPlayer() == null) {
            return;
        }
        if (!isPlaying()) {
            try {
                if (RtLog.isRtLogActive()) {
                    RtLog.i("NativeExpressVideo： play");
                }

                // Sending message 0 runs the first progress tick at once, and that tick schedules
                // the following ones.
                progressHandler.sendEmptyMessage(0);
                playerView.getPlayer().setPlayWhenReady(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void pause() {
        if (isPlaying()) {
            try {
                if (RtLog.isRtLogActive()) {
                    RtLog.i("NativeExpressVideo： pause");
                }
                if (playerView != null && playerView.getPlayer() != null) {
                    playerView.getPlayer().setPlayWhenReady(false);
                }
                // Each tick schedules the next one, so removing all queued messages ends the
                // polling chain until play or a state change starts it again.
                progressHandler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stop() {
        // Like pause, this acts only while play-when-ready is set, so a player that is already
        // paused is not stopped.
        if (isPlaying()) {
            try {
                if (RtLog.isRtLogActive()) {
                    RtLog.i("NativeExpressVideo： stop");
                }
                if (playerView != null && playerView.getPlayer() != null) {
                    playerView.getPlayer().stop();
                }
                progressHandler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void destroy() {
        try {
            if (playerView != null && playerView.getPlayer() != null) {
                if (RtLog.isRtLogActive()) {
                    RtLog.i("NativeExpressVideo： destroy");
                }
                // Polling stops before the player is released, so the handler never reads a
                // released player.
                progressHandler.removeCallbacksAndMessages(null);
                prepared = false;
                playerView.getPlayer().release();
                removeView(playerView);
                // With playerView null, later play, pause and handler ticks all return early.
                playerView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs outside the try block, so the receiver is unregistered even if releasing the player
        // throws.
        unregisterNetReceiver();
    }

    @Override
    public boolean isPlaying() {
        try {
            if (playerView != null && playerView.getPlayer() != null) {
                // This is the play-when-ready intent flag, so a player that is still buffering
                // with the flag set also counts as playing.
                return playerView.getPlayer().getPlayWhenReady();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isVideoMute() {
        if (playerView != null && playerView.getPlayer() != null) {
            // The field is refreshed from the player on each call; if there is no player, the
            // method returns false without touching the field.
            volume = ((SimplePlayer) playerView.getPlayer()).getVolume();
            if (volume == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setVideoMute(boolean mute) {
        if (mute) {
            if (playerView != null && playerView.getPlayer() != null) {
                ((SimplePlayer) playerView.getPlayer()).setVolume(0.0f);
                // Reads the volume back so the cached field matches what the player actually
                // applied.
                volume = ((SimplePlayer) playerView.getPlayer()).getVolume();
            }
        } else {
            if (playerView != null && playerView.getPlayer() != null) {
                ((SimplePlayer) playerView.getPlayer()).setVolume(50.0f);
                volume = ((SimplePlayer) playerView.getPlayer()).getVolume();
            }
        }
    }

    public void setVideoAdListener(AdVideoListener adVideoAdListener) {
        videoAdListener = adVideoAdListener;
    }

    public void setVideoAdReportListener(VideoAdReportListener videoAdReportListener) {
        reportListener = videoAdReportListener;
    }

    public void loadVideo(Context context) {
        // Needs the view from getPlayerView, ad data with video info, and no earlier prepare; if
        // any of these is missing, the call does nothing.
        if (playerView != null && adData != null && ((NativeExpressAdInfo) adData).getVideoInfo() != null && !prepared) {
            prepared = true;
            SimplePlayer player = PlayerFactory.newSimpleInstance(context);
            // Ties playback to attachment: the video plays when the player view enters a window
            // and pauses when it leaves.
            playerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    play();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    pause();
                }
            });
            playerView.setPlayer(player);
            playerView.setKeepContentOnPlayerReset(true);
            // Playback starts muted, so isVideoMute reports true until setVideoMute(false) is
            // called.
            player.setVolume(0.0f);
            volume = player.getVolume();
            HttpDataSourceFactory loadFactory = new HttpDataSourceFactory(context, AdUtils.getUserAgent(context, "union"));
            // Streams the ad's video URL as a progressive source over the HTTP data source built
            // just above.
            player.prepare(new ProgressiveMediaSource.ProgressiveMediaSourceFactory(loadFactory).createMediaSource(Uri.parse(adData.getVideoInfo().getVideoUrl())));
            player.addAnalyticsListener(BaseNativeVideoView.this);
            IntentFilter netFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(netChangeReceiver, netFilter);
            // The flag lets unregisterNetReceiver skip the unregister call when no receiver was
            // ever registered.
            netReceiverRegistered = true;
        }
    }


    @Override
    public void onPlayerError(EventTime eventTime, PlayerException error) {
        if (RtLog.isRtLogActive()) {
            // The stack trace is formatted into a string only when logging is active, so the
            // listeners receive only the type and the message.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            error.printStackTrace(pw);
            RtLog.w("Native express video play error: " + sw.toString());
        }

        if (videoAdListener != null) {
            videoAdListener.onVideoError(error.type, error.getMessage());
        }

        if (reportListener != null) {
            reportListener.onVideoError(error.type, error.getMessage());
        }

    }

    @Override
    public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {
        // Only state 3 (ready) reports load; states 1, 2 and 3 restart polling. Any other value
        // leaves the reporting flags and the handler as they are.
        if (playbackState == 1 || playbackState == 2 || playbackState == 3) {
            // Each load flag is set only after its listener has been called, so a listener set
            // later still receives the load event.
            if (playbackState == 3 && !loadReported) {
                if (videoAdListener != null) {
                    videoAdListener.onVideoLoad(null);
                    loadReported = true;
                }
            }

            if (playbackState == 3 && !reportLoadReported) {
                if (reportListener != null) {
                    reportListener.onVideoLoad();
                    reportLoadReported = true;
                }
            }

            // Removing queued messages before sending a new one keeps a single polling chain
            // running across repeated state changes.
            if (isPlaying()) {
                progressHandler.removeCallbacksAndMessages(null);
                progressHandler.sendEmptyMessage(0);
            }
        }

    }


    @Override
    public void onLoadError(EventTime eventTime, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        if (RtLog.isRtLogActive()) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            error.printStackTrace(pw);
            RtLog.w("Native express video load error: " + sw.toString());
        }

        if (videoAdListener != null) {
            // An IOException carries no player error type, so -1 stands in for the type for both
            // listeners.
            videoAdListener.onVideoError(-1, error.getMessage());
        }
        if (reportListener != null) {
            reportListener.onVideoError(-1, error.getMessage());
        }
    }

    @Override
    public void onLoadCompleted(EventTime eventTime, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {

    }

    @Override
    public void onPositionDiscontinuity(EventTime eventTime, int reason) {
        if (RtLog.isRtLogActive()) {
            RtLog.i("Native express onPositionDiscontinuity： eventTime=" + eventTime + ", reason=" + reason);
        }
    }

    @Override
    public void onVolumeChanged(EventTime eventTime, float volume) {
        PlayerEventListener.super.onVolumeChanged(eventTime, volume);
        // Keeps the cached volume in step with volume changes made by any caller of the player.
        this.volume = volume;
    }

    @Override
    public void onRenderedFirstFrame(EventTime eventTime, @Nullable Surface surface) {
        if (RtLog.isRtLogActive()) {
            RtLog.i("Native express onRenderedFirstFrame： eventTime=" + eventTime);
        }
        PlayerEventListener.super.onRenderedFirstFrame(eventTime, surface);
        // The first rendered frame counts as the start; if the ready state was never seen, load is
        // reported first, so each listener gets load before start.
        if (!startReported) {
            if (videoAdListener != null) {
                if (!loadReported) {
                    videoAdListener.onVideoLoad(null);
                    loadReported = true;
                }
                videoAdListener.onVideoStart(null);
                startReported = true;
            }
        }

        // This block is separate from the one above, so a null videoAdListener does not block
        // reporting to reportListener.
        if (!reportStartReported) {
            if (reportListener != null) {
                if (!reportLoadReported) {
                    reportListener.onVideoLoad();
                    reportLoadReported = true;
                }
                reportListener.onVideoAdStartPlay();
                reportStartReported = true;
            }
        }
    }

    public void unregisterNetReceiver() {
        try {
            // If getContext returns null the flag stays set, so a later call can try again; any
            // exception from unregistering is swallowed.
            if (netReceiverRegistered && netChangeReceiver != null) {
                Context ctx = getContext();
                if (ctx != null) {
                    ctx.unregisterReceiver(netChangeReceiver);
                    netReceiverRegistered = false;
                }
            }
        } catch (Exception e) {
            //ignore
        }
    }

    // Polls the playback position every second to report progress quartiles and completion.
    public Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (playerView == null || playerView.getPlayer() == null) {
                if (RtLog.isRtLogActive()) {
                    RtLog.i(" handleMessage mPlayerView:" + playerView + " getPlayer null");
                }
                return;
            }
            // The position is read once per tick and used for the listener call, the quartile
            // checks and the reschedule decision.
            long position = playerView.getPlayer().getCurrentPosition();
            if (videoAdListener != null) {
                videoAdListener.onVideoPlaying(position, playerView.getPlayer().getDuration());
            }
            if (reportListener != null){
                // The fraction is position over duration: 7500 ms of 10000 ms gives 0.75, which
                // fires the 75 percent event, and if that is the first tick past 0.25, the 50 and
                // 25 percent events follow in that same tick.
                float progress = (float) position * 1.0f / (float) playerView.getPlayer().getDuration();
                // The checks run from highest to lowest, so a jump from 0.2 to 0.8 reports 75,
                // then 50, then 25 in a single tick.
                if (!progress75Reported && progress >= 0.75) {
                    reportListener.onProgressUpdate75();
                    progress75Reported = true;
                }
                if (!progress50Reported && progress >= 0.50) {
                    reportListener.onProgressUpdate50();
                    progress50Reported = true;
                }
                if (!progress25Reported && progress >= 0.25) {
                    reportListener.onProgressUpdate25();
                    progress25Reported = true;
                }
            }

            // The chain reschedules itself every 1000 ms while the position is below the duration;
            // at 10000 of 10000 it stops and completion is handled instead.
            if (position < playerView.getPlayer().getDuration()) {
                sendEmptyMessageDelayed(0, 1000);
            } else {
                // A positive duration is required, so a player with no duration yet reports no
                // completion; completeReported makes completion fire once even if polling is
                // restarted later.
                if (playerView.getPlayer().getDuration() > 0 && !completeReported) {
                    if (videoAdListener != null) {
                        videoAdListener.onVideoComplete(null);
                    }
                    completeReported = true;
                    if (reportListener != null) {
                        reportListener.onVideoAdComplete();
                    }
                }
            }
        }
    };

    public final BroadcastReceiver netChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // Connecting also counts as connected, so playback can resume before the link is fully
            // up.
            boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
            if (playerView != null && playerView.getPlayer() != null) {
                if (isConnected) {
                    // Resumes only when the video has not reached its end and this view is
                    // visible; a lost connection always pauses.
                    if (playerView.getPlayer().getCurrentPosition() < playerView.getPlayer().getDuration()
                            && getVisibility() == VISIBLE) {
                        play();
                    }
                } else {
                    pause();
                }
            }
        }
    };

    public AspectRatioFrameLayout getPlayerView() {
        // The container and player view are built once; later calls return the same container, so
        // playerView keeps its identity.
        if (aspectRatioLayout == null) {
            aspectRatioLayout = new AspectRatioFrameLayout(getContext());
            aspectRatioLayout.setForegroundGravity(Gravity.CENTER);
            playerView = new VideoPlayerView(getContext());
            playerView.setKeepContentOnPlayerReset(true);
            // Each player view gets a generated id so that it is unique within the hierarchy.
            playerView.setId(View.generateViewId());
            FrameLayout.LayoutParams surfaceLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            aspectRatioLayout.addView(playerView, surfaceLayoutParams);
        }
        return aspectRatioLayout;
    }

    @Override
    public void onVideoSizeChanged(EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // Posting to the container moves the resize onto its UI thread; this relies on
        // getPlayerView having created the container first.
        aspectRatioLayout.post(() -> updateVideoSize(width, height));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            // Playback follows window focus: gaining focus resumes and losing it pauses.
            play();
        } else {
            pause();
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only GONE pauses; INVISIBLE leaves playback as it is, while VISIBLE resumes.
        if (visibility == VISIBLE) {
            play();
        } else if (GONE == visibility) {
            pause();
        }
    }

    @Nullable
    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    public final float computeAspectRatio(int videoWidth, int videoHeight) {
        // Width over height, for example 1920 by 1080 gives about 1.78; callers must make sure the
        // height is positive.
        return (float) videoWidth / (float) videoHeight;
    }

    public final void updateAspectRatio(int videoWidth, int videoHeight) {
        // Rejecting non-positive sizes avoids dividing by zero in computeAspectRatio and skips
        // size reports that carry no dimensions.
        if (videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        float videoAspectRatio = computeAspectRatio(videoWidth, videoHeight);
        // The container takes the video's ratio first, and the inner player view's resize mode is
        // then chosen from that same ratio.
        aspectRatioLayout.setAspectRatio(videoAspectRatio);
        applyResizeMode(videoAspectRatio);
    }

    public final void applyResizeMode(float videoAspectRatio) {
        if (playerView == null) {
            return;
        }
        // A ratio above 2.0, such as 2560 by 1080 at about 2.37, selects mode 4; every other
        // ratio, portrait included, selects mode 0.
        if (videoAspectRatio < 1.0f) {
            playerView.setResizeMode(0);
        } else if (videoAspectRatio > 2.0f) {
            playerView.setResizeMode(4);
        } else {
            playerView.setResizeMode(0);
        }
    }

    private void updateVideoSize(int videoWidth, int videoHeight) {
        updateAspectRatio(videoWidth, videoHeight);
    }
}
