/*
 * Base of every loaded ad: it wraps the network adapter, decides the price used for ranking, and
 * tracks the ad's life from load through show to destroy. Subclasses call markLoaded when their
 * adapter loads, beforeShow and afterShown around a show, and onShowResult with the adapter's show
 * result. isValid then decides whether the ad can still be used. For bidding entries the ranking
 * code calls adjustPrice or notifyLoss, and the shared priceNoticeSent flag lets only the first of
 * them reach the network.
 */
package com.fenvezo.sdk.bidding;

import android.text.TextUtils;

import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.mediation.MediationAdStatus;
import com.fenvezo.sdk.bidding.util.FenvezoError;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One loaded ad of one network entry (BiddingAd) of a request, wrapping the network's adapter
 * (the loader). It carries the ad's price for the ranking (the bid price for bidding entries, the
 * configured price for waterfall entries), the win/loss notices sent to the network, the cache
 * state and the show bookkeeping shared by the ad kinds.
 */
public abstract class AdItem<L extends BiddingAdBase> {
    /** Ad type of the request (1 splash ... 5 reward video), as reported with each event. */
    protected final int slotInfo;
    protected final FenvezoAdRequest request;
    protected final BiddingAd bidding;
    protected L loader;
    protected final AdSlotInfo slotCallback;
    /** Price the network bid (client bidding entries only); -1 until it reports one. */
    protected int bidPrice = -1;

    /**
     * A 32-character hex id (the UUID without its dashes), reported as ad_unique_id.
     */
    private final String adId = UUID.randomUUID().toString().replace("-", "");
    /**
     * Start of the retention window that isValid checks.
     */
    private final long createTime = System.currentTimeMillis();
    private volatile boolean loaded;
    private volatile boolean destroyed;
    private volatile boolean cached;
    private volatile boolean shown;
    /**
     * Set by the first win or loss notice; after it both adjustPrice and notifyLoss return without
     * doing anything.
     */
    private boolean priceNoticeSent;
    /** 0 loaded, 1 selected for the caller. */
    private int state;
    /** 0 no notice, 1 won, 2 lost. */
    private int bidResult;
    private long showStartTime;

    protected AdItem(int adType, FenvezoAdRequest request, BiddingAd bidding, L loader, AdSlotInfo slotCallback) {
        this.slotInfo = adType;
        this.request = request;
        this.bidding = bidding;
        this.loader = loader;
        this.slotCallback = slotCallback;
    }

    public String getAdId() {
        return adId;
    }

    public BiddingAd getCandidate() {
        return bidding;
    }

    public L getLoader() {
        return loader;
    }

    /**
     * The ranking price: what a bidding network bid, or the price configured for a waterfall entry.
     */
    public int getPrice() {
        if (isBidding()) {
            // Stays -1 if the adapter never reported a price.
            return bidPrice;
        }
        return bidding != null ? bidding.priority : 0;
    }

    public int getPriority() {
        return getPrice();
    }

    public int getItemId() {
        return getPrice();
    }

    /**
     * True for entries of the bidding group, whose networks bid a price on load.
     */
    public boolean isBidding() {
        return bidding != null && bidding.isMultiple();
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getBidResult() {
        return bidResult;
    }

    protected void markLoaded() {
        loaded = true;
    }

    /**
     * Loaded, not destroyed, not past the config's retention time and not expired at the network.
     */
    public boolean isValid() {
        if (!loaded || destroyed || loader == null) {
            return false;
        }
        SearchContext config = bidding != null ? bidding.getConfig() : null;
        // adRetentionTime is in seconds, and 0 or less turns the check off; the 1000L makes the
        // product a long, so large settings cannot overflow int. With 1800, an ad created 31
        // minutes ago is no longer valid.
        if (config != null && config.adRetentionTime > 0
                && System.currentTimeMillis() - createTime > config.adRetentionTime * 1000L) {
            return false;
        }
        // Last comes the adapter's own expiry status.
        return loader.getAdStatus() != MediationAdStatus.AD_VALID_NOT;
    }

    public boolean isCached() {
        return cached;
    }

    void markCached() {
        cached = true;
    }

    /**
     * Only waterfall ads go to the post cache with their price as is; bidding ads are told their
     * result when they are picked.
     */
    public boolean isCacheable() {
        return !isBidding();
    }

    public boolean needsPriceAdjust() {
        return isBidding() && !priceNoticeSent;
    }

    public boolean needsLossNotice() {
        return isBidding() && !priceNoticeSent;
    }

    /**
     * Tells a bidding network the outcome once: an ad picked for the caller (state 1) won at
     * {@code price} with the second price {@code second}; any other ad lost to {@code price} for
     * reason {@code second}.
     */
    public void adjustPrice(int price, long second) {
        if (!needsPriceAdjust()) {
            return;
        }
        // State 1 marks the ad picked for the caller: with price 500 and second 420 it sends
        // winBidding(500, 420) and records bidResult 1.
        if (state == 1) {
            priceNoticeSent = true;
            bidResult = 1;
            if (loader != null) {
                loader.winBidding(price, second);
            }
        } else {
            // For ads that were not picked, second is passed on as the loss reason, narrowed to
            // int.
            notifyLoss(price, (int) second);
        }
    }

    public void notifyLoss(long winPrice, int reason) {
        if (!needsLossNotice()) {
            return;
        }
        // The flag is set before the adapter call, so a second notice stays blocked even if
        // lostBidding throws.
        priceNoticeSent = true;
        bidResult = 2;
        if (loader != null) {
            loader.lostBidding(winPrice, reason);
        }
    }

    public Tracker getTracker() {
        return tracker;
    }

    private final Tracker tracker = new Tracker();

    /**
     * Marks the moment an ad was accepted into its group's result, before the request ended.
     */
    public static class Tracker {
        private long acceptedTime;

        void onLoaded() {
            // Left at 0 until the ad is accepted.
            acceptedTime = System.currentTimeMillis();
        }

        public long getAcceptedTime() {
            return acceptedTime;
        }
    }

    /**
     * Keys the host reads: ad_source_id (the channel, a Long), ad_code_id (the network's code id),
     * ad_unique_id, ad_ecpm_cent (the price) and ad_req_keywords ({"query": ...}).
     */
    public Map<String, Object> getExtraInfo() {
        Map<String, Object> extra = new HashMap<>();
        if (bidding != null) {
            extra.put("ad_source_id", bidding.adId);
            extra.put("ad_code_id", bidding.slotId);
        }
        extra.put("ad_unique_id", adId);
        // Comes from getPrice, so a bidding ad with no reported price shows -1 here.
        extra.put("ad_ecpm_cent", getPrice());
        if (request != null && request.getExtraParam() != null) {
            // The query keyword is added only when the request's extra params carry
            // key_extra_param_query.
            Object query = request.getExtraParam().get("key_extra_param_query");
            if (query != null) {
                Map<String, Object> keywords = new HashMap<>();
                keywords.put("query", query);
                extra.put("ad_req_keywords", keywords);
            }
        }
        return extra;
    }

    protected void beforeShow() {
        showStartTime = System.currentTimeMillis();
    }

    protected void afterShown() {
        // The shown flag makes the impression report and the refill request happen once per ad,
        // even if the adapter reports several shows.
        if (!shown) {
            shown = true;
            AdEventReporter.reportImpression(this, request, bidding);
            // A used ad leaves room in the slot's cache: ask for a fresh one.
            if (slotCallback != null) {
                slotCallback.onRetry();
            }
        }
    }

    public boolean isShown() {
        return shown;
    }

    public long getShowStartTime() {
        return showStartTime;
    }

    /**
     * A show call's result: empty or null means shown, anything else is the reason it failed.
     */
    protected void onShowResult(String error) {
        // TextUtils.isEmpty treats null and empty alike, so both count as success.
        if (!TextUtils.isEmpty(error)) {
            onShowFailed(error);
        }
    }

    protected void onShowFailed(String message) {
        FenvezoError error = new FenvezoError(FenvezoError.DSP_AD_SHOW_ERROR, "Dsp ad show error!");
        // The adapter's message goes in as the extra error, with code -1.
        error.setExtraError(-1, message);
        AdEventReporter.reportError(this, slotInfo, request, bidding, error);
    }

    public void destroy() {
        // Set before the adapter is torn down, so isValid rejects the ad from then on.
        destroyed = true;
        if (loader != null) {
            loader.onDestroy();
        }
    }
}
