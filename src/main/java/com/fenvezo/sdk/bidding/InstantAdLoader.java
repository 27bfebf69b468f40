/*
 * Runs one immediate ad load for a slot. loadAd fetches the slot configuration through
 * AdConfigManager. InstantRequestCallback receives it and posts a PlacementConfigTask to a
 * background thread. Depending on the cache mode, that task may answer straight from AdCache;
 * otherwise it starts the live bidding and waterfall request through requestAds.
 * LoadResultCallback routes the live outcome to onAdsLoaded or onPolyRequestFailed. Every path
 * that has ads ends in dispatchAds, which re-prices them and hands the valid candidates to the
 * shared session. The isDone() and cancel() state inherited from PolyAdLoader decides whether a
 * late config result is still handled.
 */
package com.fenvezo.sdk.bidding;

import android.content.Context;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.config.FenvezoBiddingInitConfig;
import com.fenvezo.sdk.bidding.util.FenvezoError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 即时广告加载器
 */
public class InstantAdLoader<AD extends AdItem> extends PolyAdLoader<AD> {
    InstantAdLoader(Context context, FenvezoBiddingInitConfig config, FenvezoAdRequest adRequest) {
        super(context, config, adRequest);
    }

    /**
     * Hook for subclasses to drop ads. Here every ad passes and floorPrice is ignored; dispatchAds
     * treats a null or empty result as no ad left.
     */
    protected List<AdItem> filterAds(List<AdItem> ads, int floorPrice) {
        return ads;
    }

    @Override
    protected boolean isTimeoutIgnored() {
        return false;
    }

    public void loadAd(WeakReference<Context> reference, int adType, AdLoadListener2<AD> listener) {
        FenvezoLog.info("[" + this.instanceId + "]Prepare instant ad request: slotId=" + this.adRequest.getSlotId() + ", adType=" + adType);
        AdEventReporter.reportRequestStart(this.adRequest);
        // Only adType 1 gets a timeout. A non-positive configured value falls back to 5000 ms, so
        // 0 gives 5000 and 3000 stays 3000.
        if (adType == 1) {
            long timeout = adRequest.getTimeoutInMills() <= 0 ? 5000 : adRequest.getTimeoutInMills();
            schedule(timeout);
        }

        session.markRequest();
        session.markStart();
        // The callback carries the loader, listener and weak context reference until the config
        // result arrives, and uses them for the later live request.
        AdConfigManager.getInstance().loadCachedOrOnline(false, this.instanceId, this.adRequest, adType, new InstantRequestCallback(this, listener, reference));
    }

    /**
     * 通知获取广告配置失败
     */
    private void notifyConfigFailed(final FenvezoError error, final AdLoadListener2<AD> listener) {
        FenvezoLog.info("[" + this.instanceId + "]Get instant ad config failed: error=" + error.toString());
        // The failure is delivered on a background thread. The early return when isDone() is true
        // means a loader that another path already finished does not report a second outcome.
        ThreadUtil.postInBackground(new Runnable() {
            @Override
            public void run() {
                if (isDone()) {
                    return;
                }
                // Cancel first, then close the session with the error and a null dispatch; the
                // listener is told last.
                cancel();
                session.markFailedWithError(error);
                session.recordError(error);
                session.dispatchAds(null);
                if (listener != null) {
                    listener.onAdLoadFailed(error);
                }
            }
        });
    }

    /**
     * 命中了缓存广告，直接返回
     */
    private void onCachedAdHit(@NonNull SearchContext searchContext, @NonNull AdItem cachedAd, AdLoadListener2<AD> listener) {
        FenvezoLog.info("[" + instanceId + "]Instant ad request success, hit cached ad, ref=" + cachedAd.hashCode());
        // The cached ad is wrapped as a one-item list and dispatched with floor -1. If it needs a
        // price adjustment, it is therefore priced against its own price.
        List<AdItem> ads = new ArrayList<>();
        ads.add(cachedAd);
        dispatchAds(searchContext, ads, -1, listener);
    }

    /**
     * 获取到res配置后，完成广告竞价或者瀑布流，返回最终的广告数据列表
     */
    final void onAdsLoaded(SearchContext searchContext, @NonNull List<AdItem> ads, int floorPrice, AdLoadListener2<AD> listener) {
        FenvezoLog.info("[" + this.instanceId + "]Instant ad request success: adNum=" + ads.size() + ", cacheMode=" + searchContext.cacheMode);
        // Post-cache mode compares only the last live ad, the one dispatchAds prices against the
        // floor. If AdCache returns an ad for the slot at that price, the cached ad takes its
        // place. The list must hold at least one ad here.
        if (searchContext.isPostCache()) {
            // 优选模式：将最后一条广告与缓存广告比较价格
            int j = ads.size();
            AdItem lastAd = ads.get(j - 1);
            AdItem hitAd = AdCache.getInstance().get(searchContext.slotId, lastAd.getPrice());
            if (hitAd != null) {
                FenvezoLog.info("[" + this.instanceId + "]Compare with cached ad, and ultimately hit cache ad.");
                // The replacement keeps the list size, so the later second-price pass still sees
                // the same number of ads.
                ads.set(ads.size() - 1, hitAd);
                // 这里需校正一下价格
                if (lastAd.needsPriceAdjust()) {
                    // The displaced live ad, if it still needs adjustment, is re-priced using the
                    // first ad's price and 1.
                    lastAd.adjustPrice(ads.get(0).getPrice(), 1);
                }
            } else {
                FenvezoLog.info("[" + instanceId + "]Compare with cached ad, higher cache ad not exist.");
            }
        }
        FenvezoLog.info("[" + instanceId + "]Instant ad request completed: adNum=" + ads.size());
        dispatchAds(searchContext, ads, floorPrice, listener);
    }

    /**
     * 过滤广告并按二价调整价格，通知加载结果并提交竞价信息
     */
    private void dispatchAds(SearchContext searchContext, List<AdItem> ads, int floorPrice, AdLoadListener2<AD> listener) {
        final List<BiddingAd> biddings = new ArrayList<>();
        // A null or empty result from filterAds takes the failure branch below.
        List<AdItem> filteredAds = filterAds(ads, floorPrice);
        int i = 0;
        if (filteredAds != null && !filteredAds.isEmpty()) {
            // The list is read as ordered so that each next entry is the lower bid. Each ad that
            // needs adjustment pays the price of the ad after it, and the last one pays the floor.
            // For prices 500 and 300 with floor 100, this gives adjustPrice(500, 300) and
            // adjustPrice(300, 100). With floor 0, the last call becomes adjustPrice(300, 300).
            for (; i < filteredAds.size(); i++) {
                AdItem adItem = filteredAds.get(i);
                // Every filtered ad is marked finished and set to state 1 before the price step,
                // whether or not it turns out valid.
                adItem.getCandidate().markFinished();
                adItem.setState(1);
                // 调整实价，计价方式是二价。
                if (adItem.needsPriceAdjust()) {
                    if (i < filteredAds.size() - 1) {
                        AdItem lowerAdItem = filteredAds.get(i + 1);
                        // 二价，下轮竞价的价格
                        adItem.adjustPrice(adItem.getPrice(), lowerAdItem.getPrice());
                    } else {
                        // 没有下一条广告时，拿底价作为二价，无底价时使用自身价格
                        int lower = floorPrice <= 0 ? adItem.getPrice() : floorPrice;
                        adItem.adjustPrice(adItem.getPrice(), lower);
                    }
                }
                // Only ads still valid after adjustment get the search context as bid info and go
                // to the session. The listener still receives the whole filtered list.
                if (adItem.isValid()) {
                    adItem.getCandidate().setBidInfo(searchContext);
                    biddings.add(adItem.getCandidate());
                }
            }
            if (listener != null) {
                // The AdItem list is cast to List<AD> without checking each element against AD.
                listener.onAdLoadSuccess((List<AD>) filteredAds);
            }
        } else {
            if (listener != null) {
                // i is still 0 on this branch, so a null input list reports raw size 0.
                listener.onAdLoadFailed(new FenvezoError(FenvezoError.NO_AD_LEFT_AFTER_FILTERING, "No ad left after filtering, raw size="
                        + (ads != null ? ads.size() : i)));
            }
        }
        // The session is marked successful and receives the bidding list even when nothing
        // survived filtering; in that case the list is empty.
        session.markSuccess();
        session.dispatchAds(biddings);
    }

    /**
     * 实时请求失败时，预缓存模式下尝试使用缓存广告兜底
     */
    private void onPolyRequestFailed(SearchContext searchContext, FenvezoError error, AdLoadListener2<AD> listener) {
        FenvezoLog.info("[" + this.instanceId + "]Instant poly ad request failed: error=(" + error.getCode() + ", " + error.getMsg() +
                "), cacheMode= " + searchContext.cacheMode);
        // Only pre-cache mode falls back to a cached ad, looked up with the same -100 value
        // PlacementConfigTask uses. The ad is dispatched with floor -1, like a direct cache hit.
        if (searchContext.isPreCache()) {
            AdItem cachedAd = AdCache.getInstance().get(searchContext.slotId, -100);
            if (cachedAd != null) {
                FenvezoLog.info("[" + instanceId + "]Instant ad request success, hit cache ad");
                List<AdItem> ads = new ArrayList<>();
                ads.add(cachedAd);
                dispatchAds(searchContext, ads, -1, listener);
                return;
            }
            FenvezoLog.info("[" + instanceId + "]Instant ad request failed: no cache ad hit.");
        }

        // Without a fallback ad, the session records the error and receives null, and then the
        // listener gets the original error.
        session.recordError(error);
        session.dispatchAds(null);
        if (listener != null) {
            listener.onAdLoadFailed(error);
        }
    }

    /**
     * Its fields are raw types, so the listener's AD type is not checked on this path.
     */
    static class InstantRequestCallback implements AdLoadCallback2 {
        final InstantAdLoader loader;
        final AdLoadListener2 callback;
        final WeakReference reference;

        InstantRequestCallback(InstantAdLoader loader, AdLoadListener2 callback, WeakReference reference) {
            this.loader = loader;
            this.callback = callback;
            this.reference = reference;
        }

        @Override
        public void onConfigLoaded(SearchContext searchContext, int timeCost) {
            // The result is reported before the isDone() check, so it is recorded even when the
            // loader has already finished.
            AdEventReporter.reportResult(this.loader.adRequest, true, null, searchContext, timeCost);
            FenvezoLog.info("" + this.loader.instanceId + "" + searchContext.slotId + "" + searchContext.caller + ""
                    + searchContext.adType + "" + searchContext.searchId + "" + searchContext.adCount);
            if (loader.isDone()) {
                return;
            }
            loader.session.markFailedWithResult(searchContext);
            // Parsing and cache checks move off the calling thread into PlacementConfigTask.
            ThreadUtil.postInBackground(new PlacementConfigTask(this, searchContext));
        }

        @Override
        public void onConfigFailed(FenvezoError error, int timeCost) {
            AdEventReporter.reportResult(this.loader.adRequest, false, error, null, timeCost);
            // notifyConfigFailed does its own isDone() check on a background thread.
            this.loader.notifyConfigFailed(error, callback);
        }

        /**
         * 解析配置信息，处理缓存逻辑，未命中缓存时执行实时请求
         */
        static class PlacementConfigTask implements Runnable {
            final InstantRequestCallback requestCallback;
            final SearchContext searchContext;

            PlacementConfigTask(InstantRequestCallback callback, SearchContext context) {
                this.requestCallback = callback;
                this.searchContext = context;
            }

            @Override
            public void run() {
                FenvezoLog.info("[" + this.requestCallback.loader.instanceId + "]Parse placements config, cacheMode=" + this.searchContext.cacheMode);
                // 根据缓存策略 先在线还是先取缓存
                if (this.searchContext.isPreCache()) {
                    // 预缓存模式，优先取缓存
                    AdItem cachedAd = AdCache.getInstance().get(this.searchContext.slotId, -100);
                    // In pre-cache mode, the loader is cancelled before the cached ad is served,
                    // so no live request is made.
                    if (cachedAd != null) {
                        // 立即返回缓存广告，不再执行实时请求
                        this.requestCallback.loader.cancel();
                        FenvezoLog.info("[" + this.requestCallback.loader.instanceId + "]Hit cached ad(sf), return ad immediately, ref=" + cachedAd.hashCode());
                        this.requestCallback.loader.onCachedAdHit(this.searchContext, cachedAd, this.requestCallback.callback);
                        return;
                    }
                    FenvezoLog.info("[" + this.requestCallback.loader.instanceId + "]Miss cached ad(sf), keep on real-time request.");
                } else if (this.searchContext.isPostCache()) {
                    // 优选模式：无竞价候选时，按首个瀑布流候选的价格查找更高的缓存广告
                    if (searchContext.biddingAds.isEmpty()) {
                        // With no bidding candidates, the first waterfall entry's getFirstId() is
                        // the lookup value, or -1 when the waterfall is empty. With bidding
                        // candidates, the cache is not consulted and the live request always runs.
                        int latest = !this.searchContext.waterfallAds.isEmpty()
                                ? this.searchContext.waterfallAds.get(0).getFirstId()
                                : -1;
                        AdItem cachedAd = AdCache.getInstance().get(this.searchContext.slotId, latest);
                        if (cachedAd != null) {
                            FenvezoLog.info("[" + this.requestCallback.loader.instanceId + "]Hit cached ad(pf), no bidding and cache ad is higher.");
                            this.requestCallback.loader.cancel();
                            this.requestCallback.loader.onCachedAdHit(this.searchContext, cachedAd, this.requestCallback.callback);
                            return;
                        }
                        FenvezoLog.info("[" + this.requestCallback.loader.instanceId + "]Miss cached ad: no bidding and higher cached ad.");
                    }
                } else {
                    FenvezoLog.info("[" + this.requestCallback.loader.instanceId + "]Cached ad is disabled, keep on real-time request");
                }
                FenvezoLog.info("[" + this.requestCallback.loader.instanceId + "]Start instant ad request, launch bidding and waterfall.");
                // Reached on every cache miss and when caching is disabled. LoadResultCallback
                // sends the live result back to this loader with the same search context and
                // listener.
                this.requestCallback.loader.requestAds(this.requestCallback.reference, this.searchContext, new LoadResultCallback(this));
            }

            static class LoadResultCallback implements AdLoadCallback<AdItem> {
                final PlacementConfigTask task;

                LoadResultCallback(PlacementConfigTask task) {
                    this.task = task;
                }

                @Override
                public void onAdLoadSuccess(@NonNull List<AdItem> ads, int floorPrice) {
                    // On success, reportRequestError is called with a null error.
                    AdEventReporter.reportRequestError(this.task.requestCallback.loader.adRequest, null, this.task.searchContext);
                    this.task.requestCallback.loader.onAdsLoaded(this.task.searchContext, ads, floorPrice, this.task.requestCallback.callback);
                }

                @Override
                public void onAdLoadFailed(@NonNull FenvezoError error) {
                    AdEventReporter.reportRequestError(this.task.requestCallback.loader.adRequest, error, this.task.searchContext);
                    this.task.requestCallback.loader.onPolyRequestFailed(this.task.searchContext, error, this.task.requestCallback.callback);
                }
            }
        }
    }
}
