package com.obtezo.market.view.player;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;
import cn.jzvd.listener.OnVideoClickPlayListener;
import cn.jzvd.listener.OnVideoClickVolumeListener;
import cn.jzvd.listener.OnVideoCompletionListener;
import cn.jzvd.listener.OnVideoPlayInMobileListener;

import com.obtezo.appstore.R;
import com.obtezo.common.util.AppUtils;
import com.obtezo.common.util.ToastUtil;
import com.obtezo.market.utils.NetworkUtils;
import com.obtezo.market.utils.ResourcesUtil;

/**
 * 自定义视频播放器
 * 继承自 JzvdStd，增加声音按钮和时长倒计时
 */
public class CustomVideoPlayer extends JzvdStd {

    /**
     * 静音按钮（切换开关声音）
     */
    private AppCompatImageView soundIcon;

    /**
     * 是否打开声音
     */
    private boolean volumeOpen;

    /**
     * 点击播放回调
     */
    private OnVideoClickPlayListener clickPlayListener;

    /**
     * 点击声音回调
     */
    private OnVideoClickVolumeListener clickVolumeListener;

    /**
     * 移动数据播放回调
     */
    private OnVideoPlayInMobileListener playInMobileListener;

    /**
     * 视频播放完成回调
     */
    private OnVideoCompletionListener completionListener;
    /**
     * 视频剩余时长倒计时
     */
    private TextView countdownView;
    private Handler handler;
    private CountdownRunnable countdownRunnable;
    private HideDurationRunnable hideDurationRunnable;

    public CustomVideoPlayer(Context context) {
        super(context);
        // 初始化 Handler 和 Runnable
        initHandler();
    }

    public CustomVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 初始化 Handler 和 Runnable
        initHandler();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_custom_video_player;
    }

    /**
     * 定时刷新倒计时的 Runnable，播放中每秒重新投递
     */
    private static class CountdownRunnable implements Runnable {
        private final CustomVideoPlayer player;

        public CountdownRunnable(CustomVideoPlayer player) {
            this.player = player;
        }

        @Override
        public void run() {
            if (player != null) {
                player.updateCountdown();
                // Reposts itself every 1000 ms only while state is 5. Any other value ends the chain
                // until onStatePlaying() posts it again.
                if (player.state == 5) {
                    player.handler.postDelayed(this, 1000); // 每秒更新一次
                }
            }
        }
    }

    /**
     * One-shot task: hides the countdown text. onStatePlaying() posts it with a 3000 ms delay.
     */
    private static class HideDurationRunnable implements Runnable {
        private final CustomVideoPlayer player;

        public HideDurationRunnable(CustomVideoPlayer player) {
            this.player = player;
        }

        @Override
        public void run() {
            if (player != null && player.countdownView != null) {
                player.countdownView.setVisibility(GONE);
            }
        }
    }

    /**
     * 初始化 Handler 和 Runnable
     */
    private void initHandler() {
        handler = new Handler(android.os.Looper.getMainLooper());
        countdownRunnable = new CountdownRunnable(this);
        hideDurationRunnable = new HideDurationRunnable(this);
    }

    /**
     * 更新倒计时显示
     * 显示剩余播放时间（总时长 - 当前播放位置）
     */
    private void updateCountdown() {
        // Null if init() has not run yet or the layout has no tv_duration_countdown. Skip quietly in
        // that case.
        if (countdownView == null) {
            return;
        }
        try {
            // 获取总时长和当前播放位置
            long totalDuration = getDuration();
            // A zero duration shows 00:00 instead of computing from the position.
            if (totalDuration == 0) {
                countdownView.setText("00:00");
                return;
            }
            long currentPosition = getCurrentPositionWhenPlaying();
            // 计算剩余时间
            long remainingTime = totalDuration - currentPosition;
            // Clamped so the text never shows a negative time when the position runs past the
            // duration.
            if (remainingTime < 0) {
                remainingTime = 0;
            }
            // 格式化为 MM:SS 或 HH:MM:SS 格式
            String timeText = formatTime(remainingTime);
            countdownView.setText(timeText);
        } catch (Exception e) {
            // 发生异常时显示默认值
            countdownView.setText("00:00");
        }
    }

    /**
     * 格式化时间
     *
     * @param milliseconds 毫秒数
     * @return 格式化后的时间字符串，格式为 HH:MM:SS 或 MM:SS
     */
    private String formatTime(long milliseconds) {
        // Integer division truncates. 3,725,000 ms is 3725 s, which is 1 h 2 min 5 s, giving
        // "01:02:05". 1,999 ms gives "00:01".
        long totalSeconds = milliseconds / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;

        // The hour field appears only from 3600 s upward. 125,000 ms gives "02:05".
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    @Override
    public void showWifiDialog(boolean containChanged) {
        // The autoplay setting is read fresh on every call and stored before the branch is chosen.
        // When it is on, playback starts through a click on startButton.
        boolean autoPlay = AppUtils.isVideoAutoPlay();
        setAutoPlay(autoPlay);
        if (autoPlay) {
            startButton.performClick();
        } else if (NetworkUtils.isNetworkAvailable(jzvdContext)) {
            if (playInMobileListener != null) {
                playInMobileListener.onVideoPlayInMobile(containChanged);
            }
        } else {
            ToastUtil.showToast(R.string.zy_launch_invalid_network_errors);
        }
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // 清除背景
        textureViewContainer.setBackground(null);
        // setScreenFullscreen, setScreenNormal, onStatePlaying, onStateAutoComplete and hideSoundIcon use soundIcon without a null check, so they must run after
        // init().
        soundIcon = findViewById(R.id.iv_sound);
        countdownView = findViewById(R.id.tv_duration_countdown);
        // Routes sound icon taps into the iv_sound branch of onClick.
        soundIcon.setOnClickListener(this);
    }

    @Override
    public void setScreenFullscreen() {
        super.setScreenFullscreen();
        // Forces full volume and the "on" icon whatever volumeOpen holds. The flag itself is left
        // unchanged.
        if (mediaInterface != null) {
            mediaInterface.setVolume(1, 1);
        }
        soundIcon.setImageResource(R.drawable.ic_video_sound_on);
        changeStartButtonSize(ResourcesUtil.getDimensionPixelOffset(jzvdContext, R.dimen.dp_82),
                true);
    }

    @Override
    public void setScreenNormal() {
        super.setScreenNormal();
        // Mutes only when volumeOpen is false. When it is true, the current volume is left as is.
        if (mediaInterface != null && !volumeOpen) {
            mediaInterface.setVolume(0, 0);
        }
        soundIcon.setImageResource(volumeOpen ? R.drawable.ic_video_sound_on : R.drawable.ic_video_sound_off);
        changeStartButtonSize(ResourcesUtil.getDimensionPixelOffset(jzvdContext, R.dimen.dp_82),
                true);
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        Jzvd.setVideoImageDisplayType(2);
        soundIcon.setVisibility(VISIBLE);
        if (countdownView != null) {
            countdownView.setVisibility(VISIBLE);
        }
        // When screen is 1, sound is forced on regardless of volumeOpen. Otherwise volume and icon
        // follow volumeOpen.
        if (screen == 1) {
            if (mediaInterface != null) {
                mediaInterface.setVolume(1, 1);
            }
            soundIcon.setImageResource(R.drawable.ic_video_sound_on);
        } else {
            if (mediaInterface != null) {
                mediaInterface.setVolume(volumeOpen ? 1 : 0, volumeOpen ? 1 : 0);
            }
            soundIcon.setImageResource(volumeOpen ? R.drawable.ic_video_sound_on : R.drawable.ic_video_sound_off);
        }
        // 显示时长倒计时
        handler.removeCallbacks(countdownRunnable);
        // Removing first keeps a single countdown chain when onStatePlaying() runs repeatedly.
        // updateCountdown() fills the text at once instead of waiting for the posted run.
        handler.post(countdownRunnable);
        updateCountdown();
        // 延迟3秒后隐藏时长
        handler.removeCallbacks(hideDurationRunnable);
        // Re-arming restarts the 3 s window on each call. The countdown keeps updating its text
        // after it is hidden.
        handler.postDelayed(hideDurationRunnable, 3000); // 3秒后执行隐藏操作
    }

    @Override
    public void onStateNormal() {
        // Unlike onStatePause and onStateError, this also hides the countdown text.
        super.onStateNormal();
        // 停止倒计时
        handler.removeCallbacks(countdownRunnable);
        handler.removeCallbacks(hideDurationRunnable);
        // 隐藏倒计时显示
        if (countdownView != null) {
            countdownView.setVisibility(GONE);
        }
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        // 停止倒计时
        handler.removeCallbacks(countdownRunnable);
        handler.removeCallbacks(hideDurationRunnable);
    }

    @Override
    public void onStateError() {
        super.onStateError();
        // 停止倒计时
        handler.removeCallbacks(countdownRunnable);
        handler.removeCallbacks(hideDurationRunnable);
    }

    public void hideSoundIcon() {
        // The icon stays visible while the state is 5, 1 or 4.
        if (getState() != 5 && getState() != 1 && getState() != 4) {
            soundIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // 点播之前先以程序设置的自动播放属性为准
        setAutoPlay(AppUtils.isVideoAutoPlay());

        // The branches below read state after super.onClick has run.
        super.onClick(view);

        if (view.getId() == com.bun.miitmdid.R.id.start) { // 播放按钮
            // The play listener fires only when state is 0 at this point.
            if (state == 0) {
                if (clickPlayListener != null) {
                    clickPlayListener.onVideoClickPlay();
                }
            }
        } else if (view.getId() == R.id.iv_sound) { // 声音按钮
            // The flipped flag is also what later setScreenNormal and onStatePlaying calls read. The listener receives the
            // new value.
            volumeOpen = !volumeOpen;
            if (mediaInterface != null) {
                mediaInterface.setVolume(volumeOpen ? 1 : 0, volumeOpen ? 1 : 0);
            }
            soundIcon.setImageResource(
                    volumeOpen ? R.drawable.ic_video_sound_on : R.drawable.ic_video_sound_off);
            if (clickVolumeListener != null) {
                clickVolumeListener.onVideoClickVolumePlay(volumeOpen);
            }
        } else if (view.getId() == R.id.poster) {
            if (enterDetailListener != null) {
                enterDetailListener.onVideoEnterDetail(positionInList);
            }
        }
    }

    public void setOnVideoClickPlayListener(OnVideoClickPlayListener clickPlayListener) {
        this.clickPlayListener = clickPlayListener;
    }

    public void setOnVideoClickVolumeListener(OnVideoClickVolumeListener clickVolumeListener) {
        this.clickVolumeListener = clickVolumeListener;
    }

    public void setOnVideoPlayInMobileListener(OnVideoPlayInMobileListener playInMobileListener) {
        this.playInMobileListener = playInMobileListener;
    }

    /**
     * Only stores the flag. Volume and icon change on the next setScreenNormal, onStatePlaying or sound click.
     */
    public void setVolumeOpen(boolean openSound) {
        this.volumeOpen = openSound;
    }

    @Override
    public void onStateAutoComplete() {
        // Called before super.onStateAutoComplete(), with the duration read at that moment.
        if (completionListener != null) {
            completionListener.onComplete(getDuration());
        }
        super.onStateAutoComplete();
        soundIcon.setVisibility(View.GONE);
        // 隐藏时长
        if (countdownView != null) {
            countdownView.setVisibility(GONE);
        }
        // 停止倒计时
        handler.removeCallbacks(countdownRunnable);
        handler.removeCallbacks(hideDurationRunnable);
    }

    /**
     * 视频播放完成回调
     */
    public void setCompletionListener(OnVideoCompletionListener listener) {
        this.completionListener = listener;
    }
}
