package com.obtezo.market.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import cn.jzvd.JzvdStd;
import cn.jzvd.listener.OnVideoClickPlayListener;
import cn.jzvd.listener.OnVideoClickVolumeListener;
import cn.jzvd.listener.OnVideoPlayInMobileListener;

import com.obtezo.appstore.R;
import com.obtezo.common.util.AppUtils;
import com.obtezo.common.util.ToastUtil;
import com.obtezo.market.utils.NetworkUtils;
import com.obtezo.market.utils.ResourcesUtil;
import com.obtezo.market.utils.ViewUtil;

/**
 * Detail-page player with a volume toggle and a start overlay. The volume rule is kept in
 * volumeOpen and applied again in onStatePlaying, setScreenNormal and the sound click.
 */
public class CustomDetailVideoPlayer extends JzvdStd {

    private AppCompatImageView volumeIcon;

    private OnVideoClickVolumeListener videoClickVolumeListener;
    private OnVideoClickPlayListener videoClickPlayListener;
    private OnVideoPlayInMobileListener videoPlayInMobileListener;
    private boolean volumeOpen;

    private boolean detail;
    private View startLayout;

    public CustomDetailVideoPlayer(Context context) {
        super(context);
    }

    public CustomDetailVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_custom_video_player;
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        // The volume icon's bottom margin is dp_19 when setDetail(true) was called and dp_3
        // otherwise. A later setDetail only takes effect on the next onStatePlaying.
        setVideoImageDisplayType(2);
        volumeIcon.setVisibility(View.VISIBLE);
        ViewUtil.setMargins(volumeIcon,
                ResourcesUtil.getDimensionPixelOffset(getContext(), R.dimen.dp_8),
                0, 0,
                ResourcesUtil.getDimensionPixelOffset(getContext(), detail ? R.dimen.dp_19 : R.dimen.dp_3));
        // When screen == 1, sound is forced on whatever volumeOpen says. Otherwise the volume and icon
        // follow volumeOpen.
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
        // Sound is forced on here regardless of volumeOpen, while setScreenNormal below restores the volumeOpen
        // rule.
        if (mediaInterface != null) {
            mediaInterface.setVolume(1, 1);
        }
        volumeIcon.setImageResource(R.drawable.ic_video_sound_on);
        changeStartButtonSize(ResourcesUtil.getDimensionPixelOffset(jzvdContext, R.dimen.dp_82), true);
    }

    public void hideStartLayout() {
        startLayout.setVisibility(View.GONE);
    }

    @Override
    public void setScreenNormal() {
        super.setScreenNormal();
        // When volumeOpen is true, the volume is left as it is rather than set to 1.
        if (mediaInterface != null && !volumeOpen) {
            mediaInterface.setVolume(0, 0);
        }
        volumeIcon.setImageResource(volumeOpen ? R.drawable.ic_video_sound_on : R.drawable.ic_video_sound_off);
        changeStartButtonSize(ResourcesUtil.getDimensionPixelOffset(jzvdContext, R.dimen.dp_82), true);
    }

    public void showStartLayout() {
        startLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showWifiDialog(boolean isShowWifiDialog) {
        boolean play = AppUtils.isVideoAutoPlay();
        setAutoPlay(play);
        // setAutoPlay has already set the start layout, so the hide and show calls below repeat
        // that state.
        if (play) {
            startButton.performClick();
            hideStartLayout();
        } else {
            // With no network, the start layout stays visible and a toast is shown instead of
            // calling the listener.
            if (NetworkUtils.isNetworkAvailable(jzvdContext)) {
                showStartLayout();
                if (videoPlayInMobileListener != null) {
                    videoPlayInMobileListener.onVideoPlayInMobile(isShowWifiDialog);
                }
            } else {
                showStartLayout();
                ToastUtil.showToast(R.string.zy_launch_invalid_network_errors);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Runs before super.onClick so the start layout matches the current auto-play setting
        // before the base class handles the click.
        setAutoPlay(AppUtils.isVideoAutoPlay());

        super.onClick(v);
        if (v.getId() == com.bun.miitmdid.R.id.start) {
            // state is read after super.onClick has run, so it reflects any change the base made.
            if (state == 0) {
                if (videoClickPlayListener != null) {
                    videoClickPlayListener.onVideoClickPlay();
                }
            }
        } else if (v.getId() == R.id.iv_sound) {
            // The toggled value persists and is reapplied by later onStatePlaying and setScreenNormal calls. The listener
            // receives the new state.
            volumeOpen = !volumeOpen;
            if (mediaInterface != null) {
                mediaInterface.setVolume(volumeOpen ? 1 : 0, volumeOpen ? 1 : 0);
            }
            volumeIcon.setImageResource(volumeOpen ? R.drawable.ic_video_sound_on : R.drawable.ic_video_sound_off);
            if (videoClickVolumeListener != null) {
                videoClickVolumeListener.onVideoClickVolumePlay(volumeOpen);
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
            if (containerClickListener != null) {
                containerClickListener.onClick(v);
            }
        }
    }

    @Override
    public void init(Context context) {
        super.init(context);
        textureViewContainer.setBackground(null);
        // volumeIcon and startLayout are only assigned here, so the methods that touch them rely
        // on r having run.
        volumeIcon = findViewById(R.id.iv_sound);
        volumeIcon.setOnClickListener(this);
        startLayout = findViewById(R.id.start_layout);
    }

    @Override
    protected void clickSurfaceContainer() {
        // Forward the click to the container listener
        if (containerClickListener != null) {
            // Passes the player itself rather than a child view.
            containerClickListener.onClick(this);
        }
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        volumeIcon.setVisibility(GONE);
        startLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setAutoPlay(boolean isAutoPlay) {
        super.setAutoPlay(isAutoPlay);
        if (isAutoPlay) {
            hideStartLayout();
        } else {
            showStartLayout();
        }
    }

    private View.OnClickListener containerClickListener;

    public void setContainerClickListener(View.OnClickListener listener) {
        containerClickListener = listener;
    }

    public void setDetail(boolean detail) {
        this.detail = detail;
    }

    public void setOnVideoClickPlayListener(OnVideoClickPlayListener listener) {
        videoClickPlayListener = listener;
    }

    public void setOnVideoClickVolumeListener(OnVideoClickVolumeListener listener) {
        videoClickVolumeListener = listener;
    }

    public void setOnVideoPlayInMobileListener(OnVideoPlayInMobileListener listener) {
        videoPlayInMobileListener = listener;
    }

    public void setVolumeOpen(boolean volumeOpen) {
        // Only stores the flag. It is applied on the next onStatePlaying, setScreenNormal or sound click.
        this.volumeOpen = volumeOpen;
    }
}
