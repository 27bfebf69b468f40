/*
 * Builds a fixed hierarchy, an aspect-ratio frame that holds a texture view, and connects
 * whichever player is set to that texture's surface. The surface and the player can arrive in
 * either order: the texture callback hands a new surface to the current player, and setPlayer
 * hands the current surface to a new player. A size listener on the player keeps the frame's
 * aspect ratio in step with the video.
 */
package com.fenvezo.sdk.union.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.fenvezo.sdk.union.analytics.PlayerEventListener;
import com.fenvezo.sdk.union.player.SimplePlayer;
import com.fenvezo.sdk.union.tools.exoplayer2.ui.AspectRatioFrameLayout;

/**
 * Shows a SimplePlayer's video on a TextureView, kept at the video's aspect ratio by the resize mode.
 */
public class VideoPlayerView extends FrameLayout {

    private final AspectRatioFrameLayout contentFrame;
    private final TextureView textureView;
    private SimplePlayer player;
    /**
     * Non-null only between the texture becoming available and being destroyed. While it is null,
     * a newly set player gets no surface.
     */
    private Surface surface;
    private boolean keepContentOnPlayerReset;

    private final PlayerEventListener sizeListener = new PlayerEventListener() {
        @Override
        public void onVideoSizeChanged(EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            if (width > 0 && height > 0) {
                // Multiplying by the pixel ratio shows non-square pixels at their true shape. For
                // example, 1920x1080 with ratio 1 gives about 1.78. Zero width or height is
                // skipped, which avoids dividing by zero.
                contentFrame.setAspectRatio(width * pixelWidthHeightRatio / height);
            }
        }
    };

    public VideoPlayerView(Context context) {
        super(context);
        contentFrame = new AspectRatioFrameLayout(context);
        textureView = new TextureView(context);
        contentFrame.addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                if (player != null) {
                    player.setVideoSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (player != null) {
                    // The player is detached first, so it stops drawing into a surface that is
                    // about to be released.
                    player.setVideoSurface(null);
                }
                if (surface != null) {
                    // Returning true below tells the texture view to release the SurfaceTexture
                    // itself, so only the Surface wrapper is released here.
                    surface.release();
                    surface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
    }

    public void setPlayer(SimplePlayer newPlayer) {
        // Setting the same player again does nothing, so its size listener is not added twice.
        if (player == newPlayer) {
            return;
        }
        if (player != null) {
            player.removeAnalyticsListener(sizeListener);
            // The old player loses both the size listener and the surface, so it no longer drives
            // this view.
            player.setVideoSurface(null);
        }
        player = newPlayer;
        if (player != null) {
            player.addAnalyticsListener(sizeListener);
            if (surface != null) {
                player.setVideoSurface(surface);
            }
        } else if (!keepContentOnPlayerReset) {
            // Clears the aspect ratio taken from the old video, unless keepContentOnPlayerReset
            // asks to keep it.
            contentFrame.setAspectRatio(0);
        }
    }

    public SimplePlayer getPlayer() {
        return player;
    }

    /** Keeps the last frame's layout when the player is removed. */
    public void setKeepContentOnPlayerReset(boolean keep) {
        this.keepContentOnPlayerReset = keep;
    }

    public void setResizeMode(int resizeMode) {
        contentFrame.setResizeMode(resizeMode);
    }
}
