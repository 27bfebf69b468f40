// Stand-in for the modified JiaoZi video player (cn.jzvd; see JZDataSource): the media engine a player drives.
package cn.jzvd;

public abstract class JZMediaInterface {
    protected final Jzvd jzvd;

    protected JZMediaInterface(Jzvd jzvd) {
        this.jzvd = jzvd;
    }

    public abstract void prepare();

    public abstract void start();

    public abstract void pause();

    public abstract boolean isPlaying();

    public abstract void seekTo(long time);

    public abstract void release();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract void setVolume(float leftVolume, float rightVolume);
}
