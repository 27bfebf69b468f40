/*
 * Callback interface with one method per playback milestone. Quarter-progress points are separate
 * calls, and the error call carries a code and a message.
 */
package com.fenvezo.sdk.union.video;

/**
 * Playback milestones a template's video reports to its ad, which tracks them.
 */
public interface VideoAdReportListener {

    void onVideoLoad();

    void onVideoAdStartPlay();

    void onProgressUpdate25();

    void onProgressUpdate50();

    void onProgressUpdate75();

    void onVideoAdComplete();

    void onVideoError(int errorCode, String errorMsg);
}
