// Stand-in for the modified JiaoZi video player (cn.jzvd; see JZDataSource): the media engine on Android's
// MediaPlayer, reporting prepared, completion and error back to its player.
package cn.jzvd;

import android.media.AudioAttributes;
import android.media.MediaPlayer;

public class JZMediaSystem extends JZMediaInterface {
    private MediaPlayer mediaPlayer;

    public JZMediaSystem(Jzvd jzvd) {
        super(jzvd);
    }

    /**
     * This stub sets no surface and calls MediaPlayer on the caller's thread, whereas JiaoZi's
     * engine prepares on its own handler thread and renders to the player's texture surface.
     */
    @Override
    public void prepare() {
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build());
        mediaPlayer.setOnPreparedListener(mp -> jzvd.onPrepared());
        mediaPlayer.setOnCompletionListener(mp -> jzvd.onCompletion());
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            jzvd.onError(what, extra);
            return true;
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> jzvd.onVideoSizeChanged(width, height));
        try {
            mediaPlayer.setDataSource(jzvd.jzDataSource.url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            jzvd.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo((int) time);
        }
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }
}
