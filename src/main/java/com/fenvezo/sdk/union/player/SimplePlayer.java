/*
 * Wraps one MediaPlayer at a time and reports its lifecycle to registered listeners. prepare()
 * builds a fresh MediaPlayer, hooks its prepared, completion, info and error callbacks, and starts
 * asynchronous preparation. Those callbacks drive the state field and the prepared flag, which
 * every control method checks before it touches the MediaPlayer. Surface, volume and playWhenReady
 * may be set before or after prepare, because they are stored and applied once the player is
 * ready.
 */
package com.fenvezo.sdk.union.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.Surface;

import com.fenvezo.sdk.union.analytics.PlayerEventListener;
import com.fenvezo.sdk.union.source.MediaSourceEventListener;
import com.fenvezo.sdk.union.source.ProgressiveMediaSource;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The ad video player, on Android's MediaPlayer. States: 1 idle, 2 buffering, 3 ready, 4 ended.
 * Playback starts once prepared and playWhenReady is set; volume is 0 (muted) to 1, and larger
 * values are capped at 1.
 */
public class SimplePlayer {
    public static final int STATE_IDLE = 1;
    public static final int STATE_BUFFERING = 2;
    public static final int STATE_READY = 3;
    public static final int STATE_ENDED = 4;

    private final Context context;
    /**
     * Copy-on-write, so a listener may add or remove listeners from inside a callback while the
     * loops below iterate.
     */
    private final List<PlayerEventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private ProgressiveMediaSource source;
    private Surface surface;
    private boolean playWhenReady;
    private boolean prepared;
    private boolean firstFrameRendered;
    private int state = STATE_IDLE;
    private float volume = 1f;
    private long loadStartMs;

    public SimplePlayer(Context context) {
        // Keeps only the application context, so the player does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    public void addAnalyticsListener(PlayerEventListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeAnalyticsListener(PlayerEventListener listener) {
        listeners.remove(listener);
    }

    /** Starts loading the source; a previous one is dropped. */
    public void prepare(ProgressiveMediaSource mediaSource) {
        releasePlayer();
        this.source = mediaSource;
        mediaPlayer = new MediaPlayer();
        prepared = false;
        firstFrameRendered = false;
        loadStartMs = SystemClock.elapsedRealtime();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // prepared is set first so that eventTime reports the real position; applyVolume
                // then applies any volume chosen before preparation finished.
                prepared = true;
                applyVolume();
                for (PlayerEventListener l : listeners) {
                    l.onLoadCompleted(eventTime(), loadInfo(), new MediaSourceEventListener.MediaLoadData(mp.getDuration()));
                    l.onVideoSizeChanged(eventTime(), mp.getVideoWidth(), mp.getVideoHeight(), 0, 1f);
                }
                setState(STATE_READY);
                // Playback starts here only if the caller asked for it before preparation ended;
                // otherwise a later setPlayWhenReady(true) starts it.
                if (playWhenReady) {
                    mp.start();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(STATE_ENDED);
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // The first-frame event is sent once per prepare, because prepare resets
                // firstFrameRendered.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && !firstFrameRendered) {
                    firstFrameRendered = true;
                    for (PlayerEventListener l : listeners) {
                        l.onRenderedFirstFrame(eventTime(), surface);
                    }
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    setState(STATE_BUFFERING);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    setState(STATE_READY);
                }
                return false;
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // An error before preparation completed is a source failure and is also reported
                // as a load error; an error after it is a renderer failure.
                fail(new PlayerException(prepared ? PlayerException.TYPE_RENDERER : PlayerException.TYPE_SOURCE,
                        "MediaPlayer error what=" + what + ", extra=" + extra), !prepared);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener, and the state stays idle rather than ended.
                return true;
            }
        });
        try {
            // Request headers come from the factory for this URI, or none are sent when the source
            // has no factory.
            mediaPlayer.setDataSource(context, mediaSource.uri, mediaSource.dataSourceFactory == null
                    ? null : mediaSource.dataSourceFactory.headersFor(mediaSource.uri));
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            setState(STATE_BUFFERING);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // Covers I/O failures and runtime exceptions from setDataSource or prepareAsync; a
            // null message becomes the text null.
            fail(new PlayerException(PlayerException.TYPE_SOURCE, String.valueOf(e.getMessage())), true);
        }
    }

    /**
     * Each listener gets onLoadError before onPlayerError when the failure happened while loading,
     * and then the state drops to idle. For example, an error before onPrepared sends both events,
     * while one during playback sends only onPlayerError.
     */
    private void fail(PlayerException error, boolean whileLoading) {
        for (PlayerEventListener l : listeners) {
            if (whileLoading) {
                l.onLoadError(eventTime(), loadInfo(), new MediaSourceEventListener.MediaLoadData(0),
                        new IOException(error.getMessage()), false);
            }
            l.onPlayerError(eventTime(), error);
        }
        setState(STATE_IDLE);
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        // Does nothing when the value is unchanged, so no duplicate state event is sent.
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        // Before preparation only the flag is stored; onPrepared reads it and starts playback
        // then.
        if (mediaPlayer != null && prepared) {
            if (playWhenReady) {
                // Playing again after the end rewinds to 0 and tells listeners of the jump. The
                // state is set directly here because the loop below reports it.
                if (state == STATE_ENDED) {
                    mediaPlayer.seekTo(0);
                    for (PlayerEventListener l : listeners) {
                        l.onPositionDiscontinuity(eventTime(), 1);
                    }
                    state = STATE_READY;
                }
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        for (PlayerEventListener l : listeners) {
            l.onPlayerStateChanged(eventTime(), playWhenReady, state);
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return state;
    }

    public long getCurrentPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        // MediaPlayer reports -1 when no duration is known, and that becomes 0.
        return mediaPlayer != null && prepared ? Math.max(0, mediaPlayer.getDuration()) : 0;
    }

    public void setVolume(float volume) {
        // Clamped to the range 0 to 1, so 1.5 becomes 1 and -0.2 becomes 0. The clamped value is
        // the one applied and reported.
        this.volume = Math.max(0f, Math.min(1f, volume));
        applyVolume();
        for (PlayerEventListener l : listeners) {
            l.onVolumeChanged(eventTime(), this.volume);
        }
    }

    public float getVolume() {
        return volume;
    }

    /** Stops playback; prepare must be called again to play. */
    public void stop() {
        playWhenReady = false;
        if (mediaPlayer != null && prepared) {
            mediaPlayer.stop();
        }
        prepared = false;
        setState(STATE_IDLE);
    }

    public void release() {
        releasePlayer();
        // Listeners are dropped only here and not by releasePlayer, so they stay registered across
        // repeated prepare calls.
        listeners.clear();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    private void applyVolume() {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    private void setState(int newState) {
        state = newState;
        for (PlayerEventListener l : listeners) {
            l.onPlayerStateChanged(eventTime(), playWhenReady, newState);
        }
    }

    private PlayerEventListener.EventTime eventTime() {
        return new PlayerEventListener.EventTime(SystemClock.elapsedRealtime(), getCurrentPosition());
    }

    private MediaSourceEventListener.LoadEventInfo loadInfo() {
        long now = SystemClock.elapsedRealtime();
        return new MediaSourceEventListener.LoadEventInfo(source == null ? null : source.uri, now, now - loadStartMs);
    }
}
