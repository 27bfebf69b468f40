/*
 * A checked exception that records which stage of playback failed; SimplePlayer uses TYPE_SOURCE
 * before preparation finishes and TYPE_RENDERER after it.
 */
package com.fenvezo.sdk.union.player;

/**
 * A playback failure. type: TYPE_SOURCE when the video could not be read, TYPE_RENDERER when it
 * could not be decoded or shown, TYPE_UNEXPECTED otherwise.
 */
public class PlayerException extends Exception {
    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_RENDERER = 1;
    public static final int TYPE_UNEXPECTED = 2;

    public final int type;

    public PlayerException(int type, String message) {
        super(message);
        this.type = type;
    }
}
