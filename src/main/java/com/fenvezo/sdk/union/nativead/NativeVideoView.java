/*
 * Plays a native ad's video inside a FrameLayout, stacking a player view under a cover image and
 * reporting load, start, progress, completion and errors to a BaseVideoAdListener. Callers set the
 * raw data, render ad and listener, then call initializePlayer, which builds a muted player for
 * the video URL and registers a connectivity receiver. Window focus, window visibility and network
 * changes drive play and pause, while a main-looper handler polls the position once a second.
 * destroy releases the player, stops polling and unregisters the receiver; it runs on detach and
 * after completion, and clears loaded so initializePlayer can build again.
 */
package com.fenvezo.sdk.union.nativead;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Surface;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvezo.sdk.union.PlayerFactory;
import com.fenvezo.sdk.union.api.IAdVideoController;
import com.fenvezo.sdk.union.base.listener.BaseVideoAdListener;
import com.fenvezo.sdk.union.VideoDataSourceFactory;
import com.fenvezo.sdk.union.ImageLoader;
import com.fenvezo.sdk.union.VideoMediaSource;
import com.fenvezo.sdk.union.UserAgentUtil;
import com.fenvezo.sdk.union.nativead.api.INativeRenderAd;
import com.fenvezo.sdk.union.other.exoplayer2.ui.PlayerView;
import com.fenvezo.sdk.union.ImageResult;
import com.fenvezo.sdk.union.ImageLoadError;
import com.fenvezo.sdk.union.util.Log;
import com.fenvezo.sdk.union.PlaybackEventListener;
import com.fenvezo.sdk.union.VideoPlayer;
import com.fenvezo.sdk.union.PlayerException;
import com.fenvezo.sdk.union.MediaLoadEvents;
import com.fenvezo.sdk.union.AdRawData;

import java.io.IOException;

public class NativeVideoView extends FrameLayout implements IAdVideoController {
    private final String tag = "NativeVideoView";
    private AdRawData adRawData;
    private BaseVideoAdListener adListener;
    private PlayerView playerView;
    private INativeRenderAd renderAd;
    private ImageView posterView;
    /**
     * Guards initializePlayer against building a second player; destroy resets it only when a
     * player existed.
     */
    protected boolean loaded = false;
    /**
     * Cached player volume, refreshed by initializePlayer, isVideoMute and setVideoMute.
     */
    protected float volume = 0;
    private boolean receiverRegistered = false;
    /**
     * These three flags are only ever set to true, so each event reaches the listener at most once
     * over the view's lifetime, even across destroy and re-initialization.
     */
    private boolean loadNotified = false;
    private boolean startNotified = false;
    private boolean completeNotified = false;

    // Reports playback progress every second until the video reaches its end
    private Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (playerView == null || playerView.getPlayer() == null) {
                return;
            }
            // Despite its name this holds the current playback position, compared below against
            // the total duration.
            long duration = playerView.getPlayer().getCurrentPosition();
            // Without a listener nothing is reported and no next tick is queued, so polling stops
            // after this message.
            if (adListener != null) {
                adListener.onProgressUpdate(duration,playerView.getPlayer().getDuration());
                // Example: position 4000 and duration 15000 queue another tick one second later;
                // the chain ends once the position reaches the duration.
                if (duration < playerView.getPlayer().getDuration()) {
                    sendEmptyMessageDelayed(0, 1000); //循环调用
                }
                else{
                    // Before anything is loaded, position 0 and duration 0 land here; the
                    // positive-duration check keeps that from counting as completion, and the loop
                    // simply stops.
                    if(playerView.getPlayer().getDuration()>0){
                        if(!completeNotified){
                            adListener.onVideoAdComplete(renderAd);
                            completeNotified=true;
                            // destroy removes and nulls the player view, so later ticks return at
                            // the null check above.
                            destroy();
                        }
                        // The poster stays in the layout after the player view is removed, so it
                        // covers the empty area once playback ends.
                        posterView.setVisibility(VISIBLE);
                    }
                }
            }
        }

    };

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // A connecting network counts as connected, so playback resumes before the link is
            // fully up.
            boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
            if (playerView == null || playerView.getPlayer() == null) {
                return;
            }
            if (isConnected) {
                // Only resumes when the video has not reached its end, so a finished video is not
                // restarted by a reconnect.
                if (playerView.getPlayer().getCurrentPosition() < playerView.getPlayer().getDuration()) {
                    play();
                }
            } else {
                pause();

            }
        }
    };

    public NativeVideoView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public NativeVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NativeVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {


    }

    @Override
    public void destroy() {
        // Player teardown and receiver unregistration are in separate try blocks so a failure in
        // the first still lets the receiver be removed.
        try {
            if (playerView != null && playerView.getPlayer() != null) {
                // Pending progress ticks are dropped before release so the handler does not poll a
                // released player.
                progressHandler.removeCallbacksAndMessages(null);
                playerView.getPlayer().release();
                loaded = false;
                removeView(playerView);
                playerView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The flag avoids unregistering twice, which the platform rejects with an exception.
            if(receiverRegistered) {
                this.getContext().unregisterReceiver(networkReceiver);
                receiverRegistered = false;
            }
        }catch (Exception e){
            Log.e("ExoPlayer net unregisterReceiver" + e);
        }
    }

    public void initializePlayer(Context context, AdRawData rawData) {
        // A null argument keeps any raw data set earlier through setAdRawData.
        if (rawData != null) {
            setAdRawData(rawData);
        }
        if (adRawData != null && adRawData.getVideoInfo() != null) {
            if (! loaded) {
                loaded = true;
                // Prefetches the cover; the result is ignored and failures are only logged, while
                // addCoverImage displays the image itself.
                ImageLoader.loadImage(context, adRawData.getVideoInfo().getCoverUrl(),new ImageLoader.Callback() {
                    @Override
                    public void onFailure(ImageLoadError error) {
                        Log.d(tag,"loadImage error:" + adRawData.getVideoInfo().getCoverUrl()+" " + error);
                    }

                    @Override
                    public void onSuccess(ImageResult result, boolean z) {
                    }
                });
                // Clears any poster left from an earlier cycle before the new views are added.
                removeAllViews();
                playerView = new PlayerView(context);
                // The player view is added before the poster so the poster, added later, draws on
                // top of the video until the first frame.
                this.addView(playerView);
                addCoverImage(context);
                VideoPlayer player = PlayerFactory.createPlayer(context);
                playerView.setPlayer(player);
                playerView.setKeepContentOnPlayerReset(true);
                // Playback always starts muted; the cached volume is read back from the player
                // rather than assumed.
                player.setVolume(0);
                volume = player.getVolume();
                playerView.setResizeMode(4);
                VideoDataSourceFactory dataSourceFactory = new VideoDataSourceFactory(context, UserAgentUtil.getUserAgent(context, "union"));
                player.prepare(new VideoMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(Uri.parse(adRawData.getVideoInfo().getVideoUrl())));
                player.addListener(new PlaybackEventListener(){
                    @Override
                    public void onPlayerStateChanged(@Nullable EventInfo eventTime, boolean isLoading, int loadEventInfo) {
                        // For player states 1, 2 or 3, load is reported once and polling restarts;
                        // removing queued messages first keeps a single tick chain running.
                        if(loadEventInfo == 1 || loadEventInfo == 2 || loadEventInfo == 3){
                            if(!loadNotified && adListener!=null) {
                                adListener.onVideoLoad(renderAd);
                                loadNotified = true;
                            }
                            progressHandler.removeCallbacksAndMessages(null);
                            progressHandler.sendEmptyMessage(0);

                        }
                    }

                    @Override
                    public void onPlayerError(@Nullable EventInfo eventTime, PlayerException e) {
                        Log.e(tag,"播放错误：${error.message}");
                        if(adListener!=null){
                            // The player's error type and message are forwarded unchanged as the
                            // error code and text.
                            adListener.onVideoError(e.type,e.getMessage());
                        }

                    }

                    @Override
                    public void onPositionDiscontinuity(@Nullable EventInfo eventTime, int reason) {
                        Log.d(tag,"onPositionDiscontinuity $reason");
                    }


                    @Override
                    public void onRenderedFirstFrame(EventInfo eventTime, @Nullable Surface surface) {
                        PlaybackEventListener.super.onRenderedFirstFrame(eventTime, surface);
                        // Hides the poster as soon as video pixels are available.
                        if(posterView!=null) {
                            posterView.setVisibility(GONE);
                        }
                        if(!startNotified && adListener!=null) {
                            // Reports load first if no state change did, so the listener always
                            // sees onVideoLoad before onVideoAdStartPlay.
                            if(!loadNotified) {
                                adListener.onVideoLoad(renderAd);
                                loadNotified = true;
                            }
                            adListener.onVideoAdStartPlay(renderAd);
                            startNotified=true;
                        }
                    }

                    @Override
                    public void onLoadEvent(EventInfo eventTime, MediaLoadEvents.LoadInfo loadEventInfo, MediaLoadEvents.LoadData mediaLoadData) {
                    }

                    @Override
                    public void onLoadError(
                            EventInfo eventTime,
                            MediaLoadEvents.LoadInfo loadEventInfo,
                            MediaLoadEvents.LoadData mediaLoadData,
                            IOException error,
                            boolean wasCanceled) {
                        Log.e(tag,"播放load错误：${error.message}");
                        if(adListener!=null){
                            // IOException carries no type, so load failures use the code -1.
                            adListener.onVideoError(-1,error.getMessage());
                        }
                    }
                });

                IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                // Registered only inside the loaded guard, so one initialization registers at most
                // once; destroy undoes it.
                context.registerReceiver(networkReceiver, filter);
                receiverRegistered = true;
            }
        }

    }

    @Override
    public boolean isPlaying() {

        // Any player exception is swallowed and reported as not playing.
        try {
            if (playerView != null && playerView.getPlayer() != null) {
                return playerView.getPlayer().isPlaying();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isVideoMute() {
        if (playerView != null && playerView.getPlayer() != null) {
            // 获取到播放器，获取到音量，如果音量是0，则为静止的状态
            volume = ((VideoPlayer)playerView.getPlayer()).getVolume();

            // Only an exact volume of 0 counts as muted; without a player the result is false.
            return volume == 0;
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Detaching fully tears the player down, so a reattached view needs initializePlayer again
        // to play.
        destroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            play();
        } else {
            pause();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // INVISIBLE is ignored: only VISIBLE resumes and only GONE pauses.
        if (VISIBLE == visibility) {
            play();
        } else if (GONE == visibility) {
            pause();
        }
    }

    @Override
    public void pause() {
        // isPlaying returns false without a player, which also protects the playerView dereference
        // below.
        if (isPlaying()) {
            try {
                playerView.getPlayer().setPlayWhenReady(false);
                progressHandler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void play() {
        if (playerView != null && playerView.getPlayer() != null) {
            if (!isPlaying()) {
                try {
                    // Polling restarts before playback resumes; after destroy the null checks
                    // above make this a no-op.
                    progressHandler.sendEmptyMessage(0);
                    playerView.getPlayer().setPlayWhenReady(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setAdRawData(AdRawData rawData) {
        this.adRawData = rawData;
    }

    public void setNativeRenderAd(INativeRenderAd renderAd) {
        this.renderAd = renderAd;
    }
    public void setNativeVideoAdListener(BaseVideoAdListener adListener){
        this.adListener = adListener;
    }
    @Override
    public void setVideoMute(boolean isMute) {
        // Muting sets volume 0 and unmuting sets the fixed value 50; either way the cached volume
        // comes from what the player reports back.
        if (isMute) {
            // 静音
            if (playerView != null && playerView.getPlayer() != null) {
                ((VideoPlayer)playerView.getPlayer()).setVolume(0);
                volume = ((VideoPlayer)playerView.getPlayer()).getVolume();
            }
        } else {
            // 非静音
            if (playerView != null && playerView.getPlayer() != null) {
                ((VideoPlayer)playerView.getPlayer()).setVolume(50);
                volume = ((VideoPlayer)playerView.getPlayer()).getVolume();
            }
        }
    }

    @Override
    public void stop() {
        // Like pause, this acts only while playing and also stops progress polling.
        if (isPlaying()) {
            try {
                playerView.getPlayer().stop();
                progressHandler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void addCoverImage(Context context){
        // The poster is always created and added, even without video info, in which case it keeps
        // default layout params and no image.
        posterView = new ImageView(context);
        posterView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(posterView);
        // Layout params are read after addView, which supplies FrameLayout params; before adding
        // they would be null.
        FrameLayout.LayoutParams lp =(FrameLayout.LayoutParams) posterView.getLayoutParams();

        if (adRawData!=null && adRawData.getVideoInfo() != null){

            lp.width =  LayoutParams.MATCH_PARENT;
            lp.height =  LayoutParams.MATCH_PARENT;
            // White background shows until the cover image finishes loading.
            posterView.setBackgroundColor(Color.parseColor("#ffffff"));

            ImageLoader.displayImage(context, adRawData.getVideoInfo().getCoverUrl(), this.posterView);
        }
    }



}
