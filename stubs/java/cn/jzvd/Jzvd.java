// Stand-in for the modified JiaoZi video player (cn.jzvd) that the project was built on: the served
// cn.jzvd:jiaozivideoplayer 7.7.0 lacks its extra members (enter-detail, progress and size listeners, auto play,
// start button sizing), so this replaces it. A FrameLayout that inflates its layout, keeps the player's state
// machine (normal, preparing, playing, pause, complete, error) and plays through JZMediaSystem; one player at a time.
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.jzvd.listener.OnVideoBottomProgressVisibleListener;
import cn.jzvd.listener.OnVideoEnterDetailListener;
import cn.jzvd.listener.OnVideoSizeChangeListener;

public abstract class Jzvd extends FrameLayout implements View.OnClickListener {
    public static final int SCREEN_NORMAL = 0;
    public static final int SCREEN_FULLSCREEN = 1;
    public static final int STATE_IDLE = -1;
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARING_PLAYING = 3;
    public static final int STATE_PREPARED = 4;
    public static final int STATE_PLAYING = 5;
    public static final int STATE_PAUSE = 6;
    public static final int STATE_AUTO_COMPLETE = 7;
    public static final int STATE_ERROR = 8;

    public static Jzvd CURRENT_JZVD;
    public static int VIDEO_IMAGE_DISPLAY_TYPE = 0;
    /** Set once the user agreed to play over mobile data. */
    public static boolean WIFI_TIP_DIALOG_SHOWED = false;

    public int state = STATE_IDLE;
    public int screen = SCREEN_NORMAL;
    public JZDataSource jzDataSource;
    public JZMediaInterface mediaInterface;
    public int positionInList = -1;
    public long seekToInAdvance = 0;
    public ImageView startButton;
    public ViewGroup textureViewContainer;
    protected Context jzvdContext;
    public OnVideoEnterDetailListener enterDetailListener;
    protected OnVideoBottomProgressVisibleListener bottomProgressVisibleListener;
    protected OnVideoSizeChangeListener videoSizeChangeListener;

    public Jzvd(Context context) {
        super(context);
        init(context);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    /**
     * Views are looked up by resource name in the app's package, and an undefined name gives null;
     * JiaoZi's player binds its own R ids instead.
     */
    protected View findViewByName(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    public void init(Context context) {
        jzvdContext = context;
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        startButton = (ImageView) findViewByName("start");
        textureViewContainer = (ViewGroup) findViewByName("surface_container");
        if (startButton != null) {
            startButton.setOnClickListener(this);
        }
    }

    public void setUp(String url, String title, int screen) {
        jzDataSource = new JZDataSource(url, title);
        this.screen = screen;
        onStateNormal();
    }

    public void setUp(String url, String title, int screen, OnVideoEnterDetailListener enterDetailListener) {
        this.enterDetailListener = enterDetailListener;
        setUp(url, title, screen);
    }

    public void setUp(String url, String title, int screen, OnVideoEnterDetailListener enterDetailListener,
                      OnVideoBottomProgressVisibleListener bottomProgressVisibleListener,
                      OnVideoSizeChangeListener videoSizeChangeListener, int positionInList, Context context) {
        this.bottomProgressVisibleListener = bottomProgressVisibleListener;
        this.videoSizeChangeListener = videoSizeChangeListener;
        this.positionInList = positionInList;
        setUp(url, title, screen, enterDetailListener);
    }

    public int getState() {
        return state;
    }

    @Override
    public void onClick(View v) {
        if (v == startButton) {
            clickStart();
        }
    }

    protected void clickStart() {
        if (jzDataSource == null || jzDataSource.url == null || jzDataSource.url.isEmpty()) {
            return;
        }
        if (state == STATE_NORMAL || state == STATE_AUTO_COMPLETE || state == STATE_ERROR) {
            startVideo();
        } else if (state == STATE_PLAYING) {
            mediaInterface.pause();
            onStatePause();
        } else if (state == STATE_PAUSE) {
            mediaInterface.start();
            onStatePlaying();
        }
    }

    /**
     * Starting here adds no texture view, unlike JiaoZi, which attaches a fresh texture view to
     * the surface container before preparing.
     */
    public void startVideo() {
        if (CURRENT_JZVD != null && CURRENT_JZVD != this) {
            CURRENT_JZVD.reset();
        }
        CURRENT_JZVD = this;
        if (mediaInterface != null) {
            mediaInterface.release();
        }
        mediaInterface = new JZMediaSystem(this);
        onStatePreparing();
        mediaInterface.prepare();
    }

    public void onPrepared() {
        state = STATE_PREPARED;
        if (seekToInAdvance > 0) {
            mediaInterface.seekTo(seekToInAdvance);
            seekToInAdvance = 0;
        }
        mediaInterface.start();
        onStatePlaying();
    }

    public void onCompletion() {
        onStateAutoComplete();
        if (mediaInterface != null) {
            mediaInterface.release();
        }
    }

    public void onError(int what, int extra) {
        onStateError();
        if (mediaInterface != null) {
            mediaInterface.release();
        }
    }

    public void onVideoSizeChanged(int width, int height) {
        if (videoSizeChangeListener != null) {
            videoSizeChangeListener.onVideoSizeChange();
        }
    }

    public void onStateNormal() {
        state = STATE_NORMAL;
    }

    public void onStatePreparing() {
        state = STATE_PREPARING;
    }

    public void onStatePlaying() {
        state = STATE_PLAYING;
    }

    public void onStatePause() {
        state = STATE_PAUSE;
    }

    public void onStateError() {
        state = STATE_ERROR;
    }

    public void onStateAutoComplete() {
        state = STATE_AUTO_COMPLETE;
    }

    public void reset() {
        if (mediaInterface != null) {
            mediaInterface.release();
        }
        if (CURRENT_JZVD == this) {
            CURRENT_JZVD = null;
        }
        onStateNormal();
    }

    public void setScreenNormal() {
        screen = SCREEN_NORMAL;
    }

    public void setScreenFullscreen() {
        screen = SCREEN_FULLSCREEN;
    }

    public long getDuration() {
        return mediaInterface == null ? 0 : mediaInterface.getDuration();
    }

    public long getCurrentPositionWhenPlaying() {
        if (state == STATE_PLAYING || state == STATE_PAUSE) {
            return mediaInterface.getCurrentPosition();
        }
        return 0;
    }

    public static void setVideoImageDisplayType(int type) {
        VIDEO_IMAGE_DISPLAY_TYPE = type;
    }

    /** Pauses the playing player, if any. */
    public static void goOnPlayOnPause() {
        // Only a playing player is paused here; JiaoZi's version also releases a player that is
        // idle, preparing, completed or failed.
        if (CURRENT_JZVD != null && CURRENT_JZVD.state == STATE_PLAYING) {
            CURRENT_JZVD.mediaInterface.pause();
            CURRENT_JZVD.onStatePause();
        }
    }

    /** Resumes the player that goOnPlayOnPause paused. */
    public static void goOnPlayOnResume() {
        if (CURRENT_JZVD != null && CURRENT_JZVD.state == STATE_PAUSE) {
            CURRENT_JZVD.mediaInterface.start();
            CURRENT_JZVD.onStatePlaying();
        }
    }

    public static void releaseAllVideos() {
        if (CURRENT_JZVD != null) {
            CURRENT_JZVD.reset();
        }
    }

    /** Leaves full screen; true when there was one to leave. */
    public static boolean backPress() {
        // This stub only sets the screen field back to normal, whereas JiaoZi's player also moves
        // its view out of the window and back into the container it came from.
        if (CURRENT_JZVD != null && CURRENT_JZVD.screen == SCREEN_FULLSCREEN) {
            CURRENT_JZVD.setScreenNormal();
            return true;
        }
        return false;
    }
}
