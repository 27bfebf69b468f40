/*
 * Plays an interstitial video ad in a layout supplied by a subclass. It builds a video player for
 * the ad's video URL, shows the ad image as a cover with a blurred copy as background, and starts
 * or pauses playback on window attach, focus, visibility and network changes. A main-thread
 * handler polls the player once per second to report progress, the 50% and 70% marks and
 * completion to the ad listener and the report listener. Once-only flags keep each of these events
 * from firing twice. destroy, run on detach and on completion, releases the player and the network
 * receiver.
 */
package com.fenvezo.sdk.union.interstitial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.view.Surface;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvezo.sdk.union.AdInfo;
import com.fenvezo.sdk.union.AdUnitData;
import com.fenvezo.sdk.union.ImageLoader;
import com.fenvezo.sdk.union.MediaLoadEvents;
import com.fenvezo.sdk.union.MediaSources;
import com.fenvezo.sdk.union.PlayerEventListener;
import com.fenvezo.sdk.union.PlayerFactory;
import com.fenvezo.sdk.union.UserAgentUtil;
import com.fenvezo.sdk.union.VideoDataSourceFactory;
import com.fenvezo.sdk.union.VideoPlaybackException;
import com.fenvezo.sdk.union.VideoPlayer;
import com.fenvezo.sdk.union.api.IAdVideoController;
import com.fenvezo.sdk.union.base.listener.BaseVideoAdListener;
import com.fenvezo.sdk.union.base.listener.VideoAdReportListener;
import com.fenvezo.sdk.union.interstitial.api.IInterstitialAd;
import com.fenvezo.sdk.union.other.exoplayer2.ui.PlayerView;
import com.fenvezo.sdk.union.util.Log;

import java.io.IOException;

/**
 * Implements IAdVideoController, so play, pause, stop, mute and destroy can also be called from
 * outside the view.
 */
public abstract class InterstitialBaseVideoAdView extends RelativeLayout implements IAdVideoController {

    protected IInterstitialAd interstitialAd;
    protected AdUnitData adEventHandler;
    protected AdInfo adInfo;
    protected BaseVideoAdListener adListener;
    private VideoAdReportListener reportListener;
    private final String tag = "InterstitialBaseVideoAdView";

    protected PlayerView playerView;
    /**
     * True once setupPlayer has built the player; it blocks a second setup and is cleared by
     * destroy.
     */
    protected boolean loading = false;
    protected int videoState = 0;
    /**
     * Last known player volume, refreshed by isVideoMute, setVideoMute, setupPlayer and the
     * player's volume callback.
     */
    protected float volume = 0f;
    protected TextView titleView;
    protected TextView descView;
    protected ImageView coverImage;
    protected ImageView backgroundImage;
    protected ImageView extraImage;
    protected ImageView iconImage;
    protected ImageView logoImage;
    protected TextView timerView;

    /**
     * Tracks whether networkReceiver is registered, so destroy unregisters it at most once.
     */
    private boolean receiverRegistered = false;
    /**
     * Each of these flags makes its listener event fire once per view; nothing resets them, so a
     * reused view does not report again.
     */
    private boolean loadNotified = false;
    private boolean startNotified = false;
    private boolean completeNotified = false;
    private boolean half50Notified = false;
    private boolean seventyNotified = false;
    private boolean loadReportSent = false;
    private boolean startReportSent = false;
    /**
     * Self-rescheduling progress poll on the main looper. Each message reports position and
     * duration and checks the milestones, then either queues the next tick one second later or, at
     * the end, reports completion.
     */
    protected Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Stops the loop once destroy has released the player.
            if(playerView == null || playerView.getPlayer() == null) {
                return;
            }
            long position = playerView.getPlayer().getCurrentPosition();
            // Without an ad listener nothing is reported and no next tick is queued, so polling
            // stops.
            if(adListener != null) {
                adListener.onProgressUpdate(position, playerView.getPlayer().getDuration());
                if(reportListener != null) {
                    // Fraction played. For example, 21000 ms of a 30000 ms video gives 0.7, which
                    // fires the 70% report, and also the 50% report in the same tick if that was
                    // not already sent.
                    float progress = 1f * position / playerView.getPlayer().getDuration();
                    if(!seventyNotified && progress >= 0.7) {
                        reportListener.onProgressUpdate70();
                        seventyNotified = true;
                    }
                    if(!half50Notified && progress >= 0.5) {
                        reportListener.onProgressUpdate50();
                        half50Notified = true;
                    }
                }
                // A position before the end means playback continues, so the next poll comes in
                // one second; reaching or passing the duration ends the loop.
                if(position < playerView.getPlayer().getDuration()) {
                    sendEmptyMessageDelayed(0, 1000);
                } else {
                    // Completion is reported only for a positive duration; otherwise the loop
                    // simply stops.
                    if(playerView.getPlayer().getDuration()>0){
                        if(!completeNotified) {
                            adListener.onVideoAdComplete(interstitialAd);
                            completeNotified = true;
                            if(reportListener != null) {
                                reportListener.onVideoAdComplete();
                            }
                            // destroy releases the player and nulls playerView, so later ticks and
                            // play calls find no player.
                            destroy();
                        }
                        // The cover image is shown again over the final frame.
                        coverImage.setVisibility(VISIBLE);
                    }
                }
            }
        }
    };

    public InterstitialBaseVideoAdView(Context context) {
        this(context, null);
    }

    public InterstitialBaseVideoAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterstitialBaseVideoAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Releases the player, drops pending progress ticks, removes the player view and unregisters
     * the network receiver. Each half catches its own exceptions, so a failure in one does not
     * skip the other. Because playerView becomes null, setupPlayer cannot rebuild the player
     * afterwards.
     */
    @Override
    public void destroy() {
        try {
            if(playerView != null && playerView.getPlayer() != null) {
                // Pending ticks are removed first so that no handler message touches the player
                // after release.
                progressHandler.removeCallbacksAndMessages(null);
                playerView.getPlayer().release();
                loading = false;
                removeView(playerView);
                playerView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (receiverRegistered) {
                getContext().unregisterReceiver(networkReceiver);
                receiverRegistered = false;
            }
        }catch (Exception e){
            Log.e("ExoPlayer net unregisterReceiver"+e);
        }
    }

    @Override
    public boolean isPlaying() {
        try {
            if(playerView != null && playerView.getPlayer() != null) {
                return playerView.getPlayer().isPlaying();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Treats only a volume of exactly 0 as muted, and stores the volume it reads in the volume
     * field as a side effect.
     */
    @Override
    public boolean isVideoMute() {
        if(playerView != null && playerView.getPlayer() != null) {
            if((volume = ((VideoPlayer)playerView.getPlayer()).getVolume()) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the player the first time the view is attached, then starts playback; play does
     * nothing if setup was skipped.
     */
    @Override
    protected void onAttachedToWindow(){
        super.onAttachedToWindow();
        if (!loading) {
            setupPlayer(getContext());
        }
        play();
    }
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(Log.isDebug()) {
            Log.d(tag, " onConfigurationChanged");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        destroy();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        if(Log.isDebug()) {
            Log.d(tag, " onRestoreInstanceState");
        }
    }

    @Override
    @Nullable
    protected Parcelable onSaveInstanceState() {
        if(Log.isDebug()) {
            Log.d(tag, " onSaveInstanceState");
        }
        return super.onSaveInstanceState();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(Log.isDebug()) {
            Log.d(tag, " onSizeChanged:" + w + " " + h + " " + oldw + " " + oldh);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if(hasWindowFocus) {
            play();
        } else {
            pause();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only VISIBLE and GONE are handled; INVISIBLE leaves playback as it is.
        if(visibility == VISIBLE) {
            play();
        } else if(GONE == visibility) {
            pause();
        }
    }

    abstract protected void bindData(final Context context, IInterstitialAd adData, AdInfo adInfo,
                                     AdUnitData adEventHandler);

    /**
     * Resumes playback when any network is connected or connecting and the view is visible, and
     * pauses when there is no active network; it is registered in setupPlayer.
     */
    protected final BroadcastReceiver networkReceiver= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final ConnectivityManager manager=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = manager.getActiveNetworkInfo();
            boolean isConnMobile = mNetworkInfo != null && mNetworkInfo.isConnectedOrConnecting();
            if (playerView != null && playerView.getPlayer() != null) {
                if (isConnMobile) {
                    // Resuming is skipped once the position reaches the duration, so a finished
                    // video does not restart on reconnect.
                    if (playerView.getPlayer().getCurrentPosition() < playerView.getPlayer()
                            .getDuration() && getVisibility() == VISIBLE) {
                        play();
                    }
                } else {
                    pause();
                }
            }
        }
    };

    abstract protected int getLayoutResourceId();

    /**
     * Acts only while playing; stopping the tick loop here means progress is not reported while
     * paused.
     */
    @Override
    public void pause() {
        if (isPlaying()) {
            try {
                playerView.getPlayer().setPlayWhenReady(false);
                progressHandler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the tick loop before asking the player to play, so progress reporting resumes with
     * playback. Nothing happens if there is no player or it is already playing.
     */
    @Override
    public void play() {
        if(playerView != null && playerView.getPlayer() != null) {
            if (!isPlaying()) {
                try {
                    progressHandler.sendEmptyMessage(0);
                    playerView.getPlayer().setPlayWhenReady(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    protected void setVideoAdListener(BaseVideoAdListener listener) {
        adListener = listener;
    }

    public void setVideoAdReportListener(VideoAdReportListener listener) {
        reportListener = listener;
    }

    /**
     * Muting sets volume 0 and unmuting sets 50; the volume field is refreshed from the player
     * after each change.
     */
    @Override
    public void setVideoMute(boolean mute) {
        if (mute) {
            if (playerView != null && playerView.getPlayer() != null) {
                ((VideoPlayer) playerView.getPlayer()).setVolume(0);
                volume = ((VideoPlayer) playerView.getPlayer()).getVolume();
            }
        } else {
            if (playerView != null && playerView.getPlayer() != null) {
                ((VideoPlayer) playerView.getPlayer()).setVolume(50);
                volume = ((VideoPlayer) playerView.getPlayer()).getVolume();
            }
        }
    }

    /**
     * Stops the player and the tick loop, but only if the player is currently playing.
     */
    @Override
    public void stop() {
        if(isPlaying()) {
            try {
                playerView.getPlayer().stop();
                progressHandler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs adInfo with a material, a non-null playerView and loading still false; otherwise it
     * returns without doing anything. It starts the cover image load and creates a muted player.
     * It then prepares a progressive media source for the video URL, attaches the event listener
     * and registers the network receiver.
     */
    protected void setupPlayer(Context context) {
        if(adInfo==null||adInfo.getMaterial()==null){
            return;
        }
        if(!loading && playerView != null) {
            loading = true;
            // Requested as ARGB_8888 so that the bitmap matches the four 8-bit channel element
            // used by the blur in blurBitmap.
            ImageLoader.load(context, adInfo.getMaterial().getImageUrl(), Bitmap.Config.ARGB_8888,
                    new BlurImageCallback(this, context));
            VideoPlayer videoPlayer = PlayerFactory.create(context);
            playerView.setPlayer(videoPlayer);
            playerView.setKeepContentOnPlayerReset(true);
            // The player starts muted; unmuting goes through setVideoMute.
            videoPlayer.setVolume(0);
            volume = videoPlayer.getVolume();
            VideoDataSourceFactory dataSourceFactory = new VideoDataSourceFactory(context,
                    UserAgentUtil.getUserAgent(context,"union"));
            MediaSources.ProgressiveFactory mediaSourceFactory =
                    new MediaSources.ProgressiveFactory(dataSourceFactory);
            videoPlayer.prepare(mediaSourceFactory.createMediaSource(
                    Uri.parse(adInfo.getMaterial().getVideoUrl())));
            videoPlayer.addListener(new PlayerEventListener() {
                @Override
                public void onLoadCompleted(@NonNull PlayerEventListener.EventContext eventContext,
                                            @NonNull MediaLoadEvents.LoadInfo loadInfo,
                                            @NonNull MediaLoadEvents.MediaInfo mediaInfo) {
                }

                @Override
                public void onPlayerStateChanged(@NonNull PlayerEventListener.EventContext eventContext, boolean playWhenReady,
                                                 int playbackState) {
                    // Any of the states 1, 2 or 3 counts as loaded, so onVideoLoad fires on the
                    // first such change. If the player is playing, the tick loop is restarted from
                    // scratch so that only one chain of messages is pending.
                    if (playbackState == 1 ||
                        playbackState == 2 ||
                        playbackState == 3) {
                        // loadNotified is set only when the ad listener exists, so a listener set
                        // later can still receive the load event.
                        if (!loadNotified) {
                            if(adListener != null) {
                                adListener.onVideoLoad(interstitialAd);
                                loadNotified = true;
                            }
                        }
                        if(!loadReportSent) {
                            if(reportListener != null) {
                                reportListener.onVideoLoad();
                                loadReportSent = true;
                            }
                        }
                        if (isPlaying()) {
                            progressHandler.removeCallbacksAndMessages(null);
                            progressHandler.sendEmptyMessage(0);
                        }
                    }
                }

                // Load failures go to both listeners with code -1 and the IOException message;
                // playback state is left unchanged.
                @Override
                public void onLoadError(@NonNull PlayerEventListener.EventContext eventContext,
                                        @NonNull MediaLoadEvents.LoadInfo loadInfo,
                                        @NonNull MediaLoadEvents.MediaInfo mediaInfo,
                                        @NonNull IOException error,
                                        boolean wasCanceled) {
                    Log.e(tag,"播放load错误：${error.message}");
                    if(adListener != null) {
                        adListener.onVideoError(-1, error.getMessage());
                    }
                    if(reportListener != null) {
                        reportListener.onVideoError(-1, error.getMessage());
                    }
                }

                // Player errors pass the player's own error code to both listeners.
                @Override
                public void onPlayerError(@NonNull PlayerEventListener.EventContext eventContext,
                                          @NonNull VideoPlaybackException error) {
                    Log.e(tag,"播放错误：${error.message}");
                    if(adListener != null) {
                        adListener.onVideoError(error.errorCode, error.getMessage());
                    }
                    if(reportListener != null) {
                        reportListener.onVideoError(error.errorCode, error.getMessage());
                    }
                }

                @Override
                public void onPositionDiscontinuity(@NonNull PlayerEventListener.EventContext eventContext, int reason) {
                    Log.d(tag,"onPositionDiscontinuity $reason");
                }

                // The first rendered frame hides the cover image and fires the start event. If no
                // load event was sent yet it is sent first, so each listener sees load before
                // start.
                @Override
                public void onRenderedFirstFrame(@NonNull PlayerEventListener.EventContext eventContext, @Nullable Surface surface) {
                    PlayerEventListener.super.onRenderedFirstFrame(eventContext, surface);
                    if(coverImage != null) {
                        coverImage.setVisibility(GONE);
                    }
                    if(!startNotified) {
                        if(adListener != null) {
                            if (!loadNotified) {
                                adListener.onVideoLoad(interstitialAd);
                                loadNotified = true;
                            }
                            adListener.onVideoAdStartPlay(interstitialAd);
                            startNotified = true;
                        }
                    }

                    if(!startReportSent) {
                        if(reportListener != null) {
                            if(!loadReportSent) {
                                reportListener.onVideoLoad();
                                loadReportSent = true;
                            }
                            reportListener.onVideoAdStartPlay();
                            startReportSent = true;
                        }
                    }
                }

                // Keeps the volume field in step with changes made on the player itself.
                @Override
                public void onVolumeChanged(@NonNull PlayerEventListener.EventContext eventContext, float volume) {
                    PlayerEventListener.super.onVolumeChanged(eventContext, volume);
                    InterstitialBaseVideoAdView.this.volume = volume;
                }
            });
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(networkReceiver, filter);
            receiverRegistered = true;
        }
    }

    /**
     * Blurs by shrinking the image to one eighth of its size, blurring the small copy with
     * RenderScript and scaling it back up. This is cheaper than blurring at full size and widens
     * the effective blur. For example, an 800x600 image is blurred at 100x75 and returned at
     * 800x600. The radius is clamped to the range 1 to 25, so BlurTask's 10 is used unchanged.
     * Inputs under 8 pixels on a side scale to 0 and throw. Only the intermediate bitmaps are
     * recycled, not the input.
     */
    final Bitmap blurBitmap(Context context, Bitmap bitmap, float blurRadius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 对原始 Bitmap 进行缩放，缩小为原来的 1/8
        int scaledWidth = width / 8;
        int scaledHeight = height / 8;
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);

        Bitmap outputBitmap = Bitmap.createBitmap(scaledWidth,
                scaledHeight,
                scaledBitmap.getConfig());
        //创建一个RenderScript
        RenderScript rs = RenderScript.create(context);
        //创建高斯模糊脚本
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(
                rs, Element.U8_4(rs));
        //在脚本执行期间传递数据的数据类型
        Allocation allocationIn = Allocation.createFromBitmap(rs,scaledBitmap); //创建一个 Allocation 用于传入数据的
        Allocation allocationOut = Allocation.createFromBitmap(rs,outputBitmap);//创建一个 Allocation 用于传出数据的模糊处理结果
        //ScriptIntrinsicBlur 支持的最大模糊半径为 25。
        scriptIntrinsicBlur.setRadius(Math.max(1f, Math.min(blurRadius, 25f)));
        scriptIntrinsicBlur.setInput(allocationIn);
        scriptIntrinsicBlur.forEach(allocationOut);
        allocationOut.copyTo(outputBitmap);//将此 Allocation 的内容复制到 Bitmap 中
        // 对模糊处理后的 Bitmap 进行放大，放大到与原始图片相同的尺寸
        Bitmap finalBitmap = Bitmap.createScaledBitmap(outputBitmap, width, height, true);
        //释放脚本和底层native内存
        rs.destroy();
        allocationIn.destroy();
        allocationOut.destroy();
        scriptIntrinsicBlur.destroy();
        scaledBitmap.recycle();
        outputBitmap.recycle();
        return finalBitmap;
    }
}
