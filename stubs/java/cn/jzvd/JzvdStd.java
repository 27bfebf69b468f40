// Stand-in for the modified JiaoZi video player (cn.jzvd; see Jzvd): the standard player with its poster, loading
// view and bottom controls from the layout, the mobile-data check before playing, auto play and start-button sizing.
package cn.jzvd;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class JzvdStd extends Jzvd {
    public ImageView posterImageView;
    public View loadingProgressBar;
    public View bottomContainer;
    /** Whether the bottom progress shows while paused (reported to the bottom-progress listener). */
    public boolean showBottomProgress = true;
    protected boolean autoPlay;
    protected boolean noPlay;

    public JzvdStd(Context context) {
        super(context);
    }

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        // JiaoZi's standard player supplies its own layout; this stub gives 0, so a subclass must
        // return a real layout for the inflate in init.
        return 0;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        posterImageView = (ImageView) findViewByName("poster");
        loadingProgressBar = findViewByName("loading");
        bottomContainer = findViewByName("layout_bottom");
        if (posterImageView != null) {
            posterImageView.setOnClickListener(this);
        }
        if (textureViewContainer != null) {
            textureViewContainer.setOnClickListener(this);
        }
    }

    public void setAutoPlay(boolean isAutoPlay) {
        this.autoPlay = isAutoPlay;
    }

    /** Keeps the player from starting by itself (another player on the screen plays instead). */
    public void setNoPlay(boolean noPlay) {
        this.noPlay = noPlay;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == textureViewContainer) {
            clickSurfaceContainer();
        }
    }

    @Override
    protected void clickStart() {
        boolean idle = state == STATE_NORMAL || state == STATE_AUTO_COMPLETE || state == STATE_ERROR;
        if (idle && !autoPlay && !WIFI_TIP_DIALOG_SHOWED && !isWifiConnected()) {
            showWifiDialog(true);
            return;
        }
        super.clickStart();
    }

    private boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /** Asked before playing over mobile data; the screens show their own prompt. */
    public void showWifiDialog(boolean isShowWifiDialog) {
    }

    /** Plays over mobile data once the user agreed to it. */
    public void startVideoInMobileNetWork(boolean agreed) {
        WIFI_TIP_DIALOG_SHOWED = agreed;
        if (agreed) {
            startVideo();
        }
    }

    /**
     * Empty here, whereas JiaoZi's standard player toggles its controls when the surface is
     * tapped.
     */
    protected void clickSurfaceContainer() {
    }

    /** Plays (or resumes) from the code, as a tap on the start button would, without the mobile-data check. */
    public void startPlay() {
        if (state == STATE_PAUSE) {
            mediaInterface.start();
            onStatePlaying();
        } else if (state != STATE_PLAYING && state != STATE_PREPARING) {
            startVideo();
        }
    }

    public void muteSound() {
        if (mediaInterface != null) {
            mediaInterface.setVolume(0, 0);
        }
    }

    /** Frees this player's media engine; the player shows its start state again. */
    public void release() {
        reset();
    }

    public void changeStartButtonSize(int size, boolean keepPadding) {
        if (startButton == null) {
            return;
        }
        ViewGroup.LayoutParams lp = startButton.getLayoutParams();
        if (lp != null) {
            lp.width = size;
            lp.height = size;
            startButton.setLayoutParams(lp);
        }
        if (!keepPadding) {
            startButton.setPadding(0, 0, 0, 0);
        }
    }

    private void showOnly(View visible) {
        View[] views = {startButton, posterImageView, loadingProgressBar};
        for (View view : views) {
            if (view != null) {
                view.setVisibility(view == visible || (visible == startButton && view == posterImageView) ? VISIBLE : GONE);
            }
        }
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        showOnly(startButton);
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        showOnly(loadingProgressBar);
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        showOnly(null);
        if (bottomProgressVisibleListener != null && showBottomProgress) {
            bottomProgressVisibleListener.onVideoBottomProgressVisible(false);
        }
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        if (startButton != null) {
            startButton.setVisibility(VISIBLE);
        }
        if (bottomProgressVisibleListener != null && showBottomProgress) {
            bottomProgressVisibleListener.onVideoBottomProgressVisible(true);
        }
    }

    @Override
    public void onStateError() {
        super.onStateError();
        showOnly(startButton);
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        showOnly(startButton);
    }
}
