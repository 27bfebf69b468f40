/*
 * A plain mutable holder: duration and cover URL are written through setters and read back
 * unchanged, with no validation.
 */
package com.fenvezo.sdk.bidding.mediation.nativelize.data;

/**
 * Video material of a self-rendered native ad: duration in seconds and cover image, as the
 * network gives them.
 */
public class RawVideoData {
    /**
     * Stays 0, and coverUrl stays null, until their setters are called.
     */
    private int duration;
    private String coverUrl;
    private int width;
    private int height;

    /** Frame size when the network gives it, else 0. */
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
