package com.fenvezo.sdk.union.analytics;

import android.view.Surface;

import com.fenvezo.sdk.union.player.PlayerException;
import com.fenvezo.sdk.union.source.MediaSourceEventListener;

import java.io.IOException;

/**
 * Events of a SimplePlayer, each stamped with when and where in the video it happened. Listeners
 * override only what they need.
 */
public interface PlayerEventListener {

    /** When an event happened: wall-clock (elapsed realtime) and playback position, in ms. */
    class EventTime {
        public final long realtimeMs;
        public final long currentPlaybackPositionMs;

        public EventTime(long realtimeMs, long currentPlaybackPositionMs) {
            this.realtimeMs = realtimeMs;
            this.currentPlaybackPositionMs = currentPlaybackPositionMs;
        }
    }

    default void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {
    }

    default void onPositionDiscontinuity(EventTime eventTime, int reason) {
    }

    default void onPlayerError(EventTime eventTime, PlayerException error) {
    }

    default void onLoadCompleted(EventTime eventTime, MediaSourceEventListener.LoadEventInfo loadEventInfo,
                                 MediaSourceEventListener.MediaLoadData mediaLoadData) {
    }

    default void onLoadError(EventTime eventTime, MediaSourceEventListener.LoadEventInfo loadEventInfo,
                             MediaSourceEventListener.MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
    }

    default void onRenderedFirstFrame(EventTime eventTime, Surface surface) {
    }

    default void onVolumeChanged(EventTime eventTime, float volume) {
    }

    default void onVideoSizeChanged(EventTime eventTime, int width, int height, int unappliedRotationDegrees,
                                    float pixelWidthHeightRatio) {
    }
}
