/*
 * Builds the video frame lazily, attaches a muted player to it, and turns player analytics
 * callbacks into report calls on the ad callback when that callback also implements
 * VideoAdReportListener. startRender only checks the video URL; prepareVideoPlayer must run
 * afterwards to create the player, and the first completed load then calls play(). Once the first
 * frame is drawn the cover is hidden and a 500 ms tick reports 25, 50 and 75 percent, while
 * completion comes from the ended state. The loaded, started, completed and reportedQuarter fields
 * keep each report to a single call for the life of the view.
 */
package com.fenvezo.sdk.union.splash;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenvezo.sdk.union.analytics.PlayerEventListener;
import com.fenvezo.sdk.union.api.IAdVideoController;
import com.fenvezo.sdk.union.handler.AdUtils;
import com.fenvezo.sdk.union.player.PlayerException;
import com.fenvezo.sdk.union.player.PlayerFactory;
import com.fenvezo.sdk.union.player.SimplePlayer;
import com.fenvezo.sdk.union.render.RenderListener;
import com.fenvezo.sdk.union.source.MediaSourceEventListener;
import com.fenvezo.sdk.union.source.ProgressiveMediaSource;
import com.fenvezo.sdk.union.splash2.SplashAdCallback;
import com.fenvezo.sdk.union.splash2.SplashAdData;
import com.fenvezo.sdk.union.tools.exoplayer2.ui.AspectRatioFrameLayout;
import com.fenvezo.sdk.union.tools.image.NetworkingHandler;
import com.fenvezo.sdk.union.upstream.HttpDataSourceFactory;
import com.fenvezo.sdk.union.util.FenvezoError;
import com.fenvezo.sdk.union.video.VideoAdReportListener;
import com.fenvezo.sdk.union.video.VideoPlayerView;

import java.io.IOException;

/**
 * Base of the video splash templates: the ad's video plays muted in getPlayerView(), under its
 * cover image until the first frame. Playback milestones go to the ad when it tracks them.
 */
public abstract class SplashVideoView extends BaseSplashView implements IAdVideoController, PlayerEventListener {

    /**
     * aspectRatioLayout, playerView and coverImage stay null until getPlayerView() runs; every
     * control method checks playerView and its player for null, so each is a no-op before
     * prepareVideoPlayer.
     */
    public AspectRatioFrameLayout aspectRatioLayout;
    public VideoPlayerView playerView;
    public ImageView coverImage;
    /**
     * Once-only guards: loaded for the first completed load, started for the first frame,
     * completed for the ended state; none is ever cleared.
     */
    public boolean loaded;
    public boolean started;
    public boolean completed;
    /**
     * Number of progress quarters already reported, 0 to 3; it only grows, so seeking back never
     * repeats a report.
     */
    public int reportedQuarter;

    /**
     * Runs on the view's handler: reports every quarter passed since the last run, then posts
     * itself again after 500 ms while playWhenReady is set.
     */
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            SimplePlayer player = playerView == null ? null : playerView.getPlayer();
            // A duration of zero or less gives no fraction, so the tick ends without posting
            // again; play() or the next first frame posts it anew.
            if (player == null || player.getDuration() <= 0) {
                return;
            }
            // Quarter index from the played fraction: e.g. 6000 of 20000 ms gives 24000 / 20000 =
            // 1, and 19999 of 20000 gives 3.
            int quarter = (int) (4 * player.getCurrentPosition() / player.getDuration());
            VideoAdReportListener report = reportListener();
            // Catches up one step at a time and stops at 3, so a jump from quarter 0 to 2 reports
            // 25 then 50 in one tick, and 100 percent is left to the ended state; with no report
            // listener nothing is counted.
            while (report != null && reportedQuarter < Math.min(quarter, 3)) {
                reportedQuarter++;
                if (reportedQuarter == 1) {
                    report.onProgressUpdate25();
                } else if (reportedQuarter == 2) {
                    report.onProgressUpdate50();
                } else {
                    report.onProgressUpdate75();
                }
            }
            // pause() only clears playWhenReady, so the next tick sees it here and stops posting.
            if (isPlaying()) {
                postDelayed(this, 500);
            }
        }
    };

    public SplashVideoView(Context context, SplashAdData adInfo, SplashAdCallback adListener) {
        super(context, adInfo, adListener);
    }

    /**
     * Reports are optional: only an ad callback that also implements VideoAdReportListener
     * receives them.
     */
    private VideoAdReportListener reportListener() {
        return adListener instanceof VideoAdReportListener ? (VideoAdReportListener) adListener : null;
    }

    /** The frame the video is shown in, built once. */
    public AspectRatioFrameLayout getPlayerView() {
        // Built on the first call only; loadCoverImage and prepareVideoPlayer call it too, so
        // either may run first.
        if (aspectRatioLayout == null) {
            aspectRatioLayout = new AspectRatioFrameLayout(getContext());
            aspectRatioLayout.setForegroundGravity(Gravity.CENTER);
            playerView = new VideoPlayerView(getContext());
            playerView.setKeepContentOnPlayerReset(true);
            playerView.setId(View.generateViewId());
            aspectRatioLayout.addView(playerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Added after the player so it draws on top of it until onRenderedFirstFrame hides it.
            coverImage = new ImageView(getContext());
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            aspectRatioLayout.addView(coverImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        return aspectRatioLayout;
    }

    /** Shows the cover over the video until its first frame; an empty URL shows none. */
    public void loadCoverImage(String url) {
        getPlayerView();
        if (!TextUtils.isEmpty(url)) {
            NetworkingHandler.loadImage(getContext(), url, coverImage);
        }
    }

    /** The template renders as soon as the ad has a video; the video itself loads in showContent. */
    @Override
    public void startRender(RenderListener listener) {
        // With no listener there is no one to tell, so nothing is checked.
        if (listener == null) {
            return;
        }
        // Only the URL's presence is checked; a URL that later fails to load is not detected here.
        if (adInfo == null || adInfo.getVideoInfo() == null || TextUtils.isEmpty(adInfo.getVideoInfo().getVideoUrl())) {
            listener.onRenderFailed(new FenvezoError(-20007, "Video url is null or empty."));
        } else {
            listener.onRenderSuccess();
        }
    }

    /** Loads the ad's video into getPlayerView(), muted; it plays once loaded. */
    public void prepareVideoPlayer(Context context) {
        // Returns early with no URL or when a player is already attached, so repeated calls never
        // create a second player.
        if (adInfo == null || adInfo.getVideoInfo() == null || TextUtils.isEmpty(adInfo.getVideoInfo().getVideoUrl())
                || (playerView != null && playerView.getPlayer() != null)) {
            return;
        }
        getPlayerView();
        SimplePlayer player = PlayerFactory.newSimpleInstance(context);
        playerView.setPlayer(player);
        // Starts muted; setVideoMute(false) raises the volume to 1 later.
        player.setVolume(0f);
        // From here on this view receives the load, error, first-frame and state callbacks that
        // drive playback and reports.
        player.addAnalyticsListener(this);
        HttpDataSourceFactory dataSourceFactory = new HttpDataSourceFactory(context, AdUtils.getUserAgent(context, "union"));
        // Playback does not start here; onLoadCompleted calls play() once the first load finishes.
        player.prepare(new ProgressiveMediaSource.ProgressiveMediaSourceFactory(dataSourceFactory)
                .createMediaSource(Uri.parse(adInfo.getVideoInfo().getVideoUrl())));
    }

    @Override
    public void onLoadCompleted(EventTime eventTime, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {
        // Loads can complete more than once while the video streams; only the first reports
        // onVideoLoad and starts playback.
        if (loaded) {
            return;
        }
        loaded = true;
        VideoAdReportListener report = reportListener();
        if (report != null) {
            report.onVideoLoad();
        }
        play();
    }

    @Override
    public void onPlayerError(EventTime eventTime, PlayerException error) {
        // Unlike the other reports, errors have no once-only guard: each one is passed on.
        VideoAdReportListener report = reportListener();
        if (report != null) {
            report.onVideoError(error.type, error.getMessage());
        }
    }

    @Override
    public void onLoadError(EventTime eventTime, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
    }

    @Override
    public void onRenderedFirstFrame(EventTime eventTime, Surface surface) {
        // The cover is hidden on every first frame, so it never reappears over the video.
        if (coverImage != null) {
            coverImage.setVisibility(View.GONE);
        }
        if (!started) {
            started = true;
            VideoAdReportListener report = reportListener();
            if (report != null) {
                report.onVideoAdStartPlay();
            }
        }
        // Removing first keeps exactly one tick queued even when play() already posted one.
        removeCallbacks(progressTick);
        post(progressTick);
    }

    @Override
    public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {
        // completed is never cleared, so a replay does not report completion a second time.
        if (playbackState == SimplePlayer.STATE_ENDED && !completed) {
            completed = true;
            VideoAdReportListener report = reportListener();
            if (report != null) {
                report.onVideoAdComplete();
            }
        }
    }

    @Override
    public void play() {
        if (playerView != null && playerView.getPlayer() != null) {
            playerView.getPlayer().setPlayWhenReady(true);
            // Restarts the tick, since an earlier tick may have stopped while playback was paused.
            removeCallbacks(progressTick);
            post(progressTick);
        }
    }

    @Override
    public void pause() {
        if (playerView != null && playerView.getPlayer() != null) {
            playerView.getPlayer().setPlayWhenReady(false);
        }
    }

    @Override
    public void stop() {
        if (playerView != null && playerView.getPlayer() != null) {
            playerView.getPlayer().stop();
        }
    }

    @Override
    public boolean isPlaying() {
        // True whenever playWhenReady is set, whatever the playback state, so it is the requested
        // state rather than moving frames.
        return playerView != null && playerView.getPlayer() != null && playerView.getPlayer().getPlayWhenReady();
    }

    @Override
    public boolean isVideoMute() {
        // With no player the video counts as muted, matching the muted start in
        // prepareVideoPlayer.
        return playerView == null || playerView.getPlayer() == null || playerView.getPlayer().getVolume() == 0f;
    }

    @Override
    public void setVideoMute(boolean mute) {
        if (playerView != null && playerView.getPlayer() != null) {
            playerView.getPlayer().setVolume(mute ? 0f : 1f);
        }
    }

    @Override
    public void destroy() {
        // Removed first so no queued tick is left on the handler once the player is released.
        removeCallbacks(progressTick);
        if (playerView != null && playerView.getPlayer() != null) {
            playerView.getPlayer().release();
            // Detaching the released player turns every control method into a no-op afterwards.
            playerView.setPlayer(null);
        }
        super.destroy();
    }
}
