/*
 * Preview player on JzvdStd with sound and fullscreen icons, a start overlay and click forwarding
 * to a container listener. volumeOpen starts false, so in normal screen the video plays muted
 * until the sound icon is clicked, while screen 1 and fullscreen force full volume. The start
 * overlay follows setAutoPlay and autocomplete, and it is hidden whenever playback starts.
 * setSizeFlags picks the start-button offset used on both screen transitions. Every click first
 * re-reads AppUtils.isVideoAutoPlay() before the base class handles it.
 */
package com.obtezo.market.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import cn.jzvd.JzvdStd;
import cn.jzvd.listener.OnVideoClickFullScreenListener;
import cn.jzvd.listener.OnVideoClickPlayListener;
import cn.jzvd.listener.OnVideoPlayInMobileListener;

import com.obtezo.appstore.R;
import com.obtezo.common.util.AppUtils;
import com.obtezo.common.util.ToastUtil;
import com.obtezo.market.utils.NetworkUtils;
import com.obtezo.market.utils.ResourcesUtil;

public class CustomPreviewVideoPlayer extends JzvdStd {

    private AppCompatImageView volumeIcon;
    private AppCompatImageView fullscreenIcon;

    private OnVideoClickFullScreenListener fullScreenListener;
    private OnVideoClickPlayListener clickPlayListener;
    private OnVideoPlayInMobileListener playInMobileListener;
    /**
     * Starts false and changes only through the sound icon click.
     */
    private boolean volumeOpen;

    private View startLayout;

    /**
     * Together with wideLayout, chooses the dimension passed to changeStartButtonSize. Both are
     * read on every screen transition, so new flags apply at the next one.
     */
    private boolean sizeHint;
    private boolean wideLayout;

    /**
     * Flags that pick the offset passed to changeStartButtonSize in setScreenFullscreen() and setScreenNormal().
     */
    public void setSizeFlags(boolean hint, boolean wide) {
        this.sizeHint = hint;
        this.wideLayout = wide;
    }

    public CustomPreviewVideoPlayer(Context context) {
        super(context);
    }

    public CustomPreviewVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_custom_video_player_preview;
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        setVideoImageDisplayType(2);
        // Both icons are shown again after onStateAutoComplete hid them.
        volumeIcon.setVisibility(View.VISIBLE);
        fullscreenIcon.setVisibility(View.VISIBLE);

        // The start overlay is hidden whenever onStatePlaying runs, even if setAutoPlay(false) showed it
        // earlier.
        startLayout.setVisibility(GONE);
        // When screen == 1, sound is forced on. Otherwise the volume and icon follow volumeOpen.
        if (screen == 1) {
            if (mediaInterface != null) {
                mediaInterface.setVolume(1, 1);
            }
            volumeIcon.setImageResource(R.drawable.ic_video_sound_on);
        } else {
            if (mediaInterface != null) {
                mediaInterface.setVolume(volumeOpen ? 1 : 0, volumeOpen ? 1 : 0);
            }
            volumeIcon.setImageResource(volumeOpen ? R.drawable.ic_video_sound_on : R.drawable.ic_video_sound_off);
        }
    }

    @Override
    public void setScreenFullscreen() {
        super.setScreenFullscreen();
        // Full volume and the sound-on icon here ignore volumeOpen until setScreenNormal applies
        // it again.
        if (mediaInterface != null) {
            mediaInterface.setVolume(1, 1);
        }
        volumeIcon.setImageResource(R.drawable.ic_video_sound_on);
        // Offset rule: sizeHint true with wideLayout true gives dp_62, sizeHint true with
        // wideLayout false gives dp_58, and sizeHint false gives dp_66 whatever wideLayout is.
        changeStartButtonSize(sizeHint ? ResourcesUtil.getDimensionPixelOffset(jzvdContext, wideLayout ? R.dimen.dp_62 : R.dimen.dp_58) : ResourcesUtil.getDimensionPixelOffset(jzvdContext, R.dimen.dp_66), true);
    }

    public void hideStartLayout() {
        startLayout.setVisibility(View.GONE);
    }

    @Override
    public void setScreenNormal() {
        super.setScreenNormal();
        // When volumeOpen is true, the volume is left as it is. The offset uses the same rule as
        // setScreenFullscreen.
        if (mediaInterface != null && !volumeOpen) {
            mediaInterface.setVolume(0, 0);
        }
        volumeIcon.setImageResource(volumeOpen ? R.drawable.ic_video_sound_on : R.drawable.ic_video_sound_off);
        changeStartButtonSize(sizeHint ? ResourcesUtil.getDimensionPixelOffset(jzvdContext, wideLayout ? R.dimen.dp_62 : R.dimen.dp_58) : ResourcesUtil.getDimensionPixelOffset(jzvdContext, R.dimen.dp_66), true);
    }

    public void seekToPosition(long position) {
        if (mediaInterface != null) {
            // seekToInAdvance is updated only when mediaInterface exists, so a null mediaInterface leaves the recorded position unchanged.
            seekToInAdvance = position;
            mediaInterface.seekTo(position);
        }
    }

    public void showStartLayout() {
        startLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showWifiDialog(boolean isShowWifiDialog) {
        boolean play = AppUtils.isVideoAutoPlay();
        // setAutoPlay also sets the overlay: it is hidden when autoplay is on, before the start
        // click, and shown when autoplay is off.
        setAutoPlay(play);
        if (play) {
            startButton.performClick();
        } else {
            // With autoplay off, an available network hands the choice to the listener with
            // isShowWifiDialog unchanged; without a network only a toast is shown.
            if (NetworkUtils.isNetworkAvailable(jzvdContext)) {
                if (playInMobileListener != null) {
                    playInMobileListener.onVideoPlayInMobile(isShowWifiDialog);
                }
            } else {
                ToastUtil.showToast(R.string.zy_launch_invalid_network_errors);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Runs for every clicked view, including the sound and fullscreen icons, so each click
        // shows or hides the start overlay according to the current autoplay setting.
        setAutoPlay(AppUtils.isVideoAutoPlay());

        super.onClick(v);
        if (v.getId() == com.bun.miitmdid.R.id.start) {
            // state is read after super.onClick has run, so the listener fires only when the base
            // leaves it at 0.
            if (state == 0) {
                if (clickPlayListener != null) {
                    clickPlayListener.onVideoClickPlay();
                }
            }
        } else if (v.getId() == R.id.iv_sound) {
            // The toggled value persists and is reapplied by later onStatePlaying and setScreenNormal calls.
            volumeOpen = !volumeOpen;
            // Volume and icon are both set from the new flag, so they stay in step with later
            // onStatePlaying and setScreenNormal calls.
            if (mediaInterface != null) {
                mediaInterface.setVolume(volumeOpen ? 1 : 0, volumeOpen ? 1 : 0);
            }
            volumeIcon.setImageResource(volumeOpen ? R.drawable.ic_video_sound_on : R.drawable.ic_video_sound_off);
        } else if (v.getId() == R.id.iv_fullscreen) {
            // This branch only notifies the listener.
            if (fullScreenListener != null) {
                fullScreenListener.onVideoClickFullScreen();
            }
        } else if (v.getId() == R.id.poster) {
            // enterDetailListener is notified before the container listener runs.
            if (enterDetailListener != null) {
                enterDetailListener.onVideoEnterDetail(positionInList);
            }
            if (containerClickListener != null) {
                containerClickListener.onClick(v);
            }
        } else if (v.getId() == R.id.player) {
            // The player view id goes only to the container listener; the detail listener is
            // called just for the poster.
            if (containerClickListener != null) {
                containerClickListener.onClick(v);
            }
        }
    }

    @Override
    public void init(Context context) {
        super.init(context);
        textureViewContainer.setBackground(null);
        // onStatePlaying, the screen transitions and onStateAutoComplete use these fields without
        // null checks, so the layout must contain both icons and start_layout.
        volumeIcon = findViewById(R.id.iv_sound);
        fullscreenIcon = findViewById(R.id.iv_fullscreen);
        volumeIcon.setOnClickListener(this);
        fullscreenIcon.setOnClickListener(this);
        startLayout = findViewById(R.id.start_layout);
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        // Hides both icons and shows the start overlay. onStatePlaying reverses all three.
        volumeIcon.setVisibility(GONE);
        fullscreenIcon.setVisibility(GONE);
        startLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setAutoPlay(boolean isAutoPlay) {
        super.setAutoPlay(isAutoPlay);
        // Overlay visibility mirrors the flag: autoplay on hides it, and off shows it.
        if (isAutoPlay) {
            hideStartLayout();
        } else {
            showStartLayout();
        }
    }

    /**
     * Shared by poster, player and surface-container clicks.
     */
    private View.OnClickListener containerClickListener;

    public void setContainerClickListener(View.OnClickListener listener) {
        containerClickListener = listener;
    }

    public void setOnVideoClickFullScreenListener(OnVideoClickFullScreenListener listener) {
        fullScreenListener = listener;
    }

    public void setOnVideoClickPlayListener(OnVideoClickPlayListener listener) {
        clickPlayListener = listener;
    }

    public void setOnVideoPlayInMobileListener(OnVideoPlayInMobileListener listener) {
        playInMobileListener = listener;
    }

    @Override
    protected void clickSurfaceContainer() {
        // Forward the click to the container listener
        if (containerClickListener != null) {
            // Passes the player itself, whereas the poster and player branches of onClick pass the
            // clicked view.
            containerClickListener.onClick(this);
        }
    }
}
