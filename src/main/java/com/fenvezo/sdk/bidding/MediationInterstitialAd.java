/*
 * Wraps one mediated interstitial ad and, when the bidding config enables a carousel, chains
 * further loaded ads behind it. arrangeWaterfall picks which candidates join loadedAds and
 * registers this head item under slotKey. showAd then calls showFromStart, which opens
 * AdInterstitialActivity and schedules the remaining positions on the main handler at
 * carousel-interval steps. The loader reports show, click, close and video events back through the
 * InterstitialActionCallback methods, which forward them to reporting and to the listeners. A
 * click, an early close, a failed show or the app moving to the background stops the carousel, and
 * reset clears the shared state and removes the slot key from the registry.
 */
package com.fenvezo.sdk.bidding;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fenvezo.sdk.bidding.api.IInterstitialAd;
import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.listener.InterstitialAdEventListener;
import com.fenvezo.sdk.bidding.listener.VideoAdEventListener;
import com.fenvezo.sdk.bidding.mediation.custom.api.ICustomMediationAdConfig;
import com.fenvezo.sdk.bidding.mediation.custom.interstitial.CustomMediationInterstitialLoader;
import com.fenvezo.sdk.bidding.mediation.custom.interstitial.activity.AdInterstitialActivity;
import com.fenvezo.sdk.bidding.util.FenvezoError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * adIndex -1 means the head item itself is current, and 0 and up index loadedAds. The head is
 * never stored in loadedAds, so a carousel of carouselCount ads holds at most carouselCount-1
 * entries there.
 */
public class MediationInterstitialAd extends AdItem<CustomMediationInterstitialLoader> implements IInterstitialAd, InterstitialActionCallback {

    // 已经加载了的 adItem
    private final List<MediationInterstitialAd> loadedAds = new CopyOnWriteArrayList<>();

    // 广告展示和点击事件监听器
    private InterstitialAdEventListener interactionListener;

    private VideoAdEventListener videoAdEventListener;

    // 轮播容器中使用的唯一Key
    private String slotKey = "";

    // 是否展示过了
    private boolean showing = false;

    // 展示的activity，用来传递给后面的item展示
    private AdInterstitialActivity activity = null;

    // 记录广告展示时间
    private long showStartTime;
    private long lastRunTime;

    // 代码位配置相关的index
    private final AtomicInteger adIndex = new AtomicInteger(-1);

    // 跳转到系统Activity自动关闭Activity回调
    private FenvezoInitProvider.AppStateListener dismissListener = new FenvezoInitProvider.AppStateListener() {
        @Override
        public void onForeground() {
        }

        @Override
        public void onBackground() {
            // Only a carousel in progress reacts. reset(false) leaves the activity field set so it
            // can still be finished here, and it is dropped afterwards.
            if (showing){
                reset(false);
                if(activity != null && !activity.isFinishing() && !activity.isDestroyed()){
                    activity.finish();
                }
                activity = null;
            }
        }
    };

    public MediationInterstitialAd(int index, FenvezoAdRequest adRequest, BiddingAd biddingAd, CustomMediationInterstitialLoader adLoader, AdSlotInfo adSlotInfo) {
        super(index, adRequest, biddingAd, adLoader, adSlotInfo);
        // Routes the loader's show, click, close and video events to this item's call methods.
        loader.setActionCallback(this);
    }

    @Override
    public void callAdClick() {
        //dsp回调点击时执行
        AdEventReporter.reportClick(this, slotInfo, request, bidding);

        //流量回调点击时执行
        if (interactionListener != null) {
            interactionListener.onAdClick();
        }

        if (bidding != null && bidding.getConfig() != null && bidding.getConfig().isCarouselEnabled()) {
            // Counts the follow-up carousel slots: carouselCount 3 with 5 loaded ads gives min(2,
            // 5) = 2. Zero means no step is scheduled, so there is nothing to stop.
            int adCount = Math.min(bidding.getConfig().getCarouselCount()-1, loadedAds.size());
            if (adCount <= 0) {
                return;
            }
            //停止自动轮播
            cancelPendingTasks();
        }
    }

    @Override
    public void callAdError(int code, String message) {
        FenvezoError exError = new FenvezoError(FenvezoError.DSP_AD_SHOW_ERROR, "Dsp ad show error!");
        // The network's own code and message travel as the extra error under the fixed show-error
        // code.
        exError.setExtraError(code, message);

        //上报错误，当前item
        AdEventReporter.reportError(this, slotInfo, request, bidding, exError);
        //返回错误，当前item
        if (interactionListener != null) {
            interactionListener.onAdError(exError);
        }
    }

    @Override
    public void callAdShow() {
        AdEventReporter.reportView(this, slotInfo, request, bidding);
        AdEventReporter.reportCacheHit(this, request, bidding);
        if (interactionListener != null) {
            interactionListener.onAdShow();
        }

        afterShown();

        // Only the head item records its show time, in seconds since showAd: 1500 ms gives 1.5.
        if (adIndex.get() == -1) {
            if (activity != null) {
                float showTime = (float) (System.currentTimeMillis() - showStartTime) / 1000;
                activity.setShowTime(showTime);
            }
        }
    }

    @Override
    public void callAdClose() {
        AdEventReporter.reportClose(this, request, bidding);
        if (interactionListener != null) {
            interactionListener.onAdClose();
        }

        // The activity stays open only when both this item's index and the activity's show index
        // are 0; every other close finishes it.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && (adIndex.get() != 0 || activity.getShowIndex() != 0)) {
            activity.finish();
        }

        if (bidding == null || bidding.getConfig() == null || !bidding.getConfig().isCarouselEnabled()) {
            return;
        }

        // Elapsed time below is in whole seconds, so a close after 2999 ms counts as 2. With an
        // interval of 3, that close resets the carousel and drops the activity reference.
        int adCount = Math.min(bidding.getConfig().getCarouselCount()-1, loadedAds.size());
        if (adCount <= 0) {
            return;
        }

        //在轮播时长内关闭时，重置轮播状态
        if ((System.currentTimeMillis()-showStartTime)/1000 < bidding.getConfig().getCarouselInterval()){
            reset(true);
        }
    }

    @Override
    public void callProgressUpdate(long position, long duration) {
        if(videoAdEventListener != null) {
            videoAdEventListener.onProgressUpdate(position, duration);
        }
    }

    @Override
    public void callVideoAdComplete() {
        if(videoAdEventListener != null) {
            videoAdEventListener.onVideoAdComplete();
        }
    }

    @Override
    public void callVideoAdStartPlay() {
        if(videoAdEventListener != null) {
            videoAdEventListener.onVideoAdStartPlay();
        }
    }

    @Override
    public void callVideoError(int code, String message) {
        if(videoAdEventListener != null) {
            videoAdEventListener.onVideoError(code, message);
        }
    }

    @Override
    public void callVideoLoad() {
        if(videoAdEventListener != null) {
            videoAdEventListener.onVideoLoad();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    public int getAdPosition() {
        // Gives 0 for the head (adIndex -1) and a 1-based position for a loaded ad. It gives -1
        // when arrangeWaterfall never built a slot key.
        if (!TextUtils.isEmpty(slotKey)) {
            return adIndex.get() + 1;
        }

        return -1;
    }

    public InterstitialAdEventListener getInteractionListener() {
        return interactionListener;
    }

    public CustomMediationInterstitialLoader getLoader() {
        return loader;
    }

    public AdInterstitialActivity getActivity() {
        return activity;
    }

    public String getSlotKey() {
        return slotKey;
    }

    public VideoAdEventListener getVideoAdEventListener() {
        return videoAdEventListener;
    }

    public void cancelPendingTasks() {
        // Passing null removes every queued callback and message on ThreadUtil.mainHandler, not
        // only the carousel steps.
        ThreadUtil.mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setInteractionListener(InterstitialAdEventListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public void setVideoAdEventListener(VideoAdEventListener videoAdEventListener) {
        this.videoAdEventListener = videoAdEventListener;
    }

    @Override
    public void showAd(Activity activity) {
        beforeShow();

        if (loader == null) {
            onShowFailed("ad is null");
            return;
        }

        // The carousel starts only on the first show with loaded items. Every other case shows
        // through the loader; only a failed show resets at once, keeping the activity. A shown ad
        // keeps its listeners for its show, click and close, and destroy releases it.
        if (bidding != null && bidding.getConfig() != null && bidding.getConfig().isCarouselEnabled()) {
            if (!loadedAds.isEmpty() && !showing) {
                showing = true;
                // Only a head whose index is still -1 takes showStartTime, which callAdShow and
                // callAdClose measure from. The app-state listener is one static slot, so
                // installing dismissListener replaces any earlier listener.
                if (adIndex.get() == -1) {
                    showStartTime = System.currentTimeMillis();
                }

                // 应用退到后台时结束轮播并关闭Activity
                FenvezoInitProvider.stateListener = dismissListener;
                showFromStart(activity);
            } else {
                // A null or empty result from loader.showAd counts as success and any text as
                // failure. A failure clears the carousel state but keeps the activity reference.
                boolean success = TextUtils.isEmpty(loader.showAd(activity));
                if (!success) {
                    reset(false);
                }
            }

        } else {
            boolean success = TextUtils.isEmpty(loader.showAd(activity));
            if (!success) {
                reset(false);
            }
        }

    }

    public boolean isSupportedLoader(String function) {
        // Compares the simple class name. Loaders with these two names are kept out of the leading
        // carousel slots, and arrangeWaterfall places them last.
        return !"BaiduInterstitialAdLoader".equals(function) && !"PangleInterstitialAdLoader".equals(function);
    }

    public MediationInterstitialAd selectAd(int index) {
        // For an index in range, records it on this head and returns that loaded ad. Out of range,
        // returns the head while its index is still -1, otherwise null: with two loaded ads,
        // selectAd(2) after selectAd(1) gives null.
        if (index >= 0 && index < loadedAds.size()) {
            adIndex.set(index);
            return loadedAds.get(index);
        } else if (adIndex.get() == -1) {
            return this;
        } else {
            return null;
        }
    }

    public void setAdIndex(int index) {
        adIndex.set(index);
    }

    //生成加载Key，保证唯一性，用于在容器中区分，私有方法
    private void buildSlotKey(int index) {
        if (bidding != null) {
            // Joins the slot id, the current time in ms and the position with underscores. The
            // head uses 0 and a loaded ad its 1-based place in loadedAds; without bidding the key
            // starts with an underscore.
            slotKey = bidding.getSlotId()+"_"+System.currentTimeMillis()+"_"+index;
        } else {
            slotKey = "_"+System.currentTimeMillis()+"_"+index;
        }

    }

    public void loadAd(Context context, ICustomMediationAdConfig config, final ResultListener listener) {
        loader.loadInner(context, request, config, new LoadCallback() {
            @Override
            public void onLoadSuccess(int price) {
                // Only a bidding item keeps the network's price. Both success paths mark the item
                // loaded before notifying the listener, and a failure leaves it unmarked.
                markLoaded();
                if (isBidding()) {
                    bidPrice = price;
                }
                listener.onSuccess();
            }

            @Override
            public void onLoadSuccess() {
                markLoaded();
                listener.onSuccess();
            }

            @Override
            public void onLoadFailed(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    public void showFromStart(Activity activity) {
        // Clearing the stored activity makes scheduled steps fall back to the caller's activity
        // until setActivity provides the newly started one.
        this.activity = null;
        showSequence(activity, 0);
    }

    public void arrangeWaterfall(List<IInterstitialAd> ads) {

        int adCount = 0;

        if (bidding != null && bidding.getConfig() != null && bidding.getConfig().isCarouselEnabled()) {
            adCount = bidding.getConfig().getCarouselCount();
        }

        // Fewer than two ads means no carousel. The head still gets its slot key before the empty
        // check, so getAdPosition returns 0 even when there are no candidates.
        if (adCount <= 1) {
            return;
        }

        buildSlotKey(0);
        if (ads == null || ads.isEmpty()) {
            return;
        }

        // Scheduled carousel steps look the head up here by slot key and stop once reset removes
        // it.
        InterstitialAdRegistry.getInstance().register(this);
        loadedAds.clear();
        //默认轮播两个广告的情况下
        if (ads.size() == 1 || adCount == 2) {
            // For a two-ad carousel or a single candidate, only the first candidate follows the
            // head, whatever its loader.
            loadedAds.add(((MediationInterstitialAd) ads.get(0)));
            ((MediationInterstitialAd) ads.get(0)).buildSlotKey(loadedAds.size());
            ((MediationInterstitialAd) ads.get(0)).getLoader().getClass();
        } else {
            int baiduIndex = -1;
            // Scans every candidate but the last, taking supported loaders in order and
            // remembering the first unsupported one. It stops at adCount-2 to keep the final slot
            // free.
            for (int i = 0; i < ads.size() -1; i++){
                if (ads.get(i) instanceof MediationInterstitialAd) {
                    if (isSupportedLoader(((MediationInterstitialAd) ads.get(i)).getLoader().getClass().getSimpleName())) {
                        loadedAds.add(((MediationInterstitialAd) ads.get(i)));
                        ((MediationInterstitialAd) ads.get(i)).buildSlotKey(loadedAds.size());
                    } else {
                        if (baiduIndex == -1){
                            baiduIndex = i;
                        }
                    }

                    if (loadedAds.size() >= adCount-2){
                        break;
                    }
                }
            }

            // Fills the last slot. With carouselCount 4 and candidates A, U, B, C, where U is
            // unsupported, the scan takes A and B and notes U, skips C for lack of room, and puts
            // U last: A, B, U. With all four supported the result is A, B, D.
            if (loadedAds.size() < adCount-1){
                if (loadedAds.isEmpty()){
                    if (isSupportedLoader(((MediationInterstitialAd) ads.get(0)).getLoader().getClass().getSimpleName())) {
                        loadedAds.add(((MediationInterstitialAd) ads.get(0)));
                        ((MediationInterstitialAd) ads.get(0)).buildSlotKey(loadedAds.size());

                        if (loadedAds.size() < adCount-2){
                            loadedAds.add(((MediationInterstitialAd) ads.get(ads.size()-1)));
                            ((MediationInterstitialAd) ads.get(ads.size()-1)).buildSlotKey(loadedAds.size());
                        }
                    } else {
                        if (isSupportedLoader(((MediationInterstitialAd) ads.get(ads.size()-1)).getLoader().getClass().getSimpleName())) {
                            if (loadedAds.size() < adCount-2){
                                loadedAds.add(((MediationInterstitialAd) ads.get(ads.size()-1)));
                                ((MediationInterstitialAd) ads.get(ads.size()-1)).buildSlotKey(loadedAds.size());
                            }
                        }

                        // The first candidate is appended last here even when its loader is
                        // unsupported.
                        loadedAds.add(((MediationInterstitialAd) ads.get(0)));
                        ((MediationInterstitialAd) ads.get(0)).buildSlotKey(loadedAds.size());
                        ((MediationInterstitialAd) ads.get(0)).getLoader().getClass();
                    }
                } else {
                    if (baiduIndex == -1) {
                        // When no unsupported loader was seen, the last candidate takes the final
                        // slot.
                        baiduIndex = ads.size() - 1;
                    } else {
                        if (isSupportedLoader(((MediationInterstitialAd) ads.get(ads.size()-1)).getLoader().getClass().getSimpleName())) {
                            if (loadedAds.size() < adCount-2){
                                loadedAds.add(((MediationInterstitialAd) ads.get(ads.size()-1)));
                                ((MediationInterstitialAd) ads.get(ads.size()-1)).buildSlotKey(loadedAds.size());
                            }
                        }
                    }

                    loadedAds.add(((MediationInterstitialAd) ads.get(baiduIndex)));
                    ((MediationInterstitialAd) ads.get(baiduIndex)).buildSlotKey(loadedAds.size());
                    ((MediationInterstitialAd) ads.get(baiduIndex)).getLoader().getClass();
                }
            }
        }
    }

    public void reset(boolean destroyActivity) {
        adIndex.set(-1);
        showStartTime = 0;
        loadedAds.clear();
        interactionListener = null;
        videoAdEventListener = null;
        if (destroyActivity){
            activity = null;
        }
        // Removing the slot key makes any step still queued cancel itself when it runs.
        InterstitialAdRegistry.getInstance().remove(slotKey);
        loader.onDestroy();
        cancelPendingTasks();
        // dismissListener is not restored, so a later carousel show installs null as the app-state
        // listener. showing is not cleared either, so later showAd calls take the direct loader
        // path.
        dismissListener = null;
    }

    public void showSequence(final Activity activity, final int index) {

        int adCount = 0;
        int intervalTime = 0;

        if (bidding != null && bidding.getConfig() != null && bidding.getConfig().isCarouselEnabled()) {
            adCount = bidding.getConfig().getCarouselCount();
            intervalTime = bidding.getConfig().getCarouselInterval()*1000;
        }

        // intervalTime is in ms, while countdown is the same interval in seconds.
        final int countdown = intervalTime/1000;

        // Removes earlier steps so that a restart does not run two schedules at once.
        ThreadUtil.mainHandler.removeCallbacksAndMessages(null);

        // carouselCount 4 with 3 loaded ads gives max 3. With a 5 s interval and index 0, the
        // steps run at 5, 10 and 15 s, and the last one gets countdown 0.
        final int max = Math.min(adCount-1, loadedAds.size());

        if (index == 0) {
            // Index 0 opens the head at once as position -1.
            AdInterstitialActivity.start(activity, slotKey, -1, max, countdown);
        }

        for (int i = index; i < max; i++) {
            final int position = i;
            ThreadUtil.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A reset head is missing from the registry, so the step cancels itself and
                    // all later ones.
                    if (InterstitialAdRegistry.getInstance().get(slotKey) == null) {
                        cancelPendingTasks();
                        return;
                    }

                    lastRunTime = System.currentTimeMillis();

                    // Prefers the activity the registered head holds now and falls back to the one
                    // passed in.
                    if (InterstitialAdRegistry.getInstance().get(slotKey).activity != null) {
                        AdInterstitialActivity.start(InterstitialAdRegistry.getInstance().get(slotKey).activity, slotKey, position, max, position == max-1 ? 0 : countdown);
                    } else {
                        if (activity != null) {
                            AdInterstitialActivity.start(activity, slotKey, position, max, position == max-1 ? 0 : countdown);
                        }
                    }
                }
            }, (long) intervalTime * (i-index+1));
        }
    }

    public void setActivity(AdInterstitialActivity activity) {
        this.activity = activity;
    }

}
