package com.fenvezo.sdk.union.api;

/**
 * Playback controls of an ad's video view.
 */
public interface IAdVideoController {

    void play();

    void pause();

    void stop();

    void destroy();

    boolean isPlaying();

    boolean isVideoMute();

    void setVideoMute(boolean mute);
}
