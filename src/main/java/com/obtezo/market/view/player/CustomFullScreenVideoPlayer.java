/*
 * Full-screen player on JzvdStd that shows app details beside the video and exposes those views
 * through getters. volumeOpen starts true and is flipped by the sound icon. Playing with screen 1
 * or entering fullscreen forces full volume, while other playing states and setScreenNormal mute
 * only when volumeOpen is false. The fullscreen icon is handed to the back listener.
 * showWifiDialog starts playback directly when AppUtils.isAutoPlayAllowed() is true.
 */
package com.obtezo.market.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JzvdStd;
import cn.jzvd.listener.OnVideoClickBackListener;
import cn.jzvd.listener.OnVideoPlayInMobileListener;

import com.obtezo.appstore.R;
import com.obtezo.common.util.AppUtils;
import com.obtezo.common.widgets.DownLoadProgressButton;
import com.obtezo.market.utils.NetworkUtils;
import com.obtezo.market.utils.ResourcesUtil;

public class CustomFullScreenVideoPlayer extends JzvdStd {

    private ImageView icon;
    private TextView nameView;
    private TextView briefView;
    private TextView descView;
    private DownLoadProgressButton downloadButton;

    private OnVideoPlayInMobileListener playInMobileListener;
    private OnVideoClickBackListener backListener;


    /**
     * Starts true, so video is audible until the sound icon is first clicked.
     */
    private boolean volumeOpen = true;

    public CustomFullScreenVideoPlayer(Context context) {
        super(context);
    }

    public CustomFullScreenVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_custom_video_player_full_screen;
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        // Undoes the GONE set by onStateAutoComplete, so a replay shows the video again.
        textureViewContainer.setVisibility(View.VISIBLE);

        // With screen 1 the volume is always full; otherwise both channels get 1 or 0 from
        // volumeOpen.
        if (screen == 1) {
            if (mediaInterface != null) {
                mediaInterface.setVolume(1, 1);
            }
        } else {
            if (mediaInterface != null) {
                mediaInterface.setVolume(volumeOpen ? 1 : 0, volumeOpen ? 1 : 0);
            }
        }
    }

    @Override
    public void setScreenFullscreen() {
        super.setScreenFullscreen();
        // setScreenFullscreen and setScreenNormal set showBottomProgress to opposite values: false here and true in setScreenNormal.
        showBottomProgress = false;
        if (mediaInterface != null) {
            mediaInterface.setVolume(1, 1);
        }
        changeStartButtonSize(ResourcesUtil.getDimensionPixelOffset(jzvdContext, R.dimen.dp_82), true);
    }

    @Override
    public void setScreenNormal() {
        super.setScreenNormal();
        // Mutes only when volumeOpen is false. When it is true, the full volume set by
        // setScreenFullscreen stays.
        if (mediaInterface != null && !volumeOpen) {
            mediaInterface.setVolume(0, 0);
        }
        showBottomProgress = true;
        changeStartButtonSize(ResourcesUtil.getDimensionPixelOffset(jzvdContext, R.dimen.dp_82), true);
    }

    public void onPlayHook(){

    }
    public void onPauseHook(){

    }

    public void seekToPosition(long position) {
        if (mediaInterface != null) {
            // seekToInAdvance is updated only when mediaInterface exists. With mediaInterface null, both seekToInAdvance and the playback position stay
            // unchanged.
            seekToInAdvance = position;
            mediaInterface.seekTo(position);
        }
    }

    /**
     * Does nothing when startButton is null.
     */
    public void performStartClick() {
        if (startButton != null) {
            startButton.performClick();
        }
    }

    @Override
    public void showWifiDialog(boolean isShowWifiDialog) {
        // The setting is stored first, and the start click follows only when it allows autoplay.
        // With autoplay off, the listener hears only when the network is available; with no
        // network, nothing else happens.
        boolean play = AppUtils.isAutoPlayAllowed();
        setAutoPlay(play);
        if (play) {
            startButton.performClick();
        } else {
            if (NetworkUtils.isNetworkAvailable(jzvdContext)) {
                if (playInMobileListener != null) {
                    playInMobileListener.onVideoPlayInMobile(isShowWifiDialog);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first for every view, and the sound and fullscreen ids are then
        // handled here.
        super.onClick(v);
        if (v.getId() == R.id.iv_sound) {
            // No icon is changed because this class keeps no reference to the sound view; only the
            // player volume follows the flag.
            volumeOpen = !volumeOpen;
            if (mediaInterface != null) {
                mediaInterface.setVolume(volumeOpen ? 1 : 0, volumeOpen ? 1 : 0);
            }
        } else if (v.getId() == R.id.iv_fullscreen) {
            if (backListener != null) {
                backListener.onVideoClickBack();
            }
        }
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // tv_desc is bound to briefView and tv_desc_bottom to descView, matching getTvBrief and
        // getTvDesc.
        textureViewContainer.setBackground(null);
        icon = findViewById(R.id.iv_icon);
        nameView = findViewById(R.id.tv_name);
        briefView = findViewById(R.id.tv_desc);
        descView = findViewById(R.id.tv_desc_bottom);
        downloadButton = findViewById(R.id.btn_download);
        // Registering this player as the click listener routes both icons into onClick.
        findViewById(R.id.iv_sound).setOnClickListener(this);
        findViewById(R.id.iv_fullscreen).setOnClickListener(this);
    }


    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        // Hides the video surface when playback finishes; onStatePlaying shows it again.
        textureViewContainer.setVisibility(GONE);
    }

    public DownLoadProgressButton getDownloadButton() {
        return downloadButton;
    }

    public ImageView getIvIcon() {
        return icon;
    }

    public TextView getTvBrief() {
        return briefView;
    }

    public TextView getTvDesc() {
        return descView;
    }

    public TextView getTvName() {
        return nameView;
    }

    public void setOnVideoBackListener(OnVideoClickBackListener listener) {
        backListener = listener;
    }

    public void setOnVideoPlayInMobileListener(OnVideoPlayInMobileListener listener) {
        playInMobileListener = listener;
    }

}
