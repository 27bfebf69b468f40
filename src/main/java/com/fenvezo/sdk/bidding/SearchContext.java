/*
 * A plain mutable holder that the config parser fills field by field; only adType, slotId and
 * caller are fixed at construction. The list and map fields start empty rather than null, so
 * readers can iterate them before any entry is added. The helper predicates read integer switches,
 * with cacheMode and carouselSwitch deciding the cache and carousel behaviour.
 */
package com.fenvezo.sdk.bidding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The mediation config of one ad request (one "search"), as AdConfigManager parses it from the
 * config server or the cached config: the slot's waterfall settings, the bidding and waterfall
 * network entries and the networks' app ids and loader classes.
 */
public class SearchContext {
    /** Ad type of the request: 1 splash, 2 banner, 3 interstitial, 4 native, 5 reward video. */
    public final int adType;
    /** The app's slot id. */
    public final String slotId;
    /** Id of the loader that asked, for the logs. */
    public final String caller;

    /**
     * searchId prefixes the waterfall log lines in the form [searchId].
     */
    public String searchId;
    public int criteriaId;

    // slotConfig
    public int presentType;
    public int groupId;
    public int groupType;
    public int detailId;

    // waterfallFlow
    /** 1: waterfall entries are requested in parallel batches; otherwise one after another. */
    public int parallelism;
    /** Batch size of a parallel waterfall. */
    public int parallelNum;
    public long singleTimeout;
    public long totalTimeout;
    public long waterfallTimeout;
    public long biddingTimeout;
    public int reservePrice;
    public int isCache;
    public int isFill;
    /** 0 no cache, 1 cached ad first (pre-cache), 2 highest price of cache and live ads (post-cache). */
    public int cacheMode;
    public int dailyShowLimit = -1;
    public int hourlyShowLimit = -1;
    public int showIntervalSec;
    public int carouselSwitch;
    public int carouselAdsNum;
    public int carouselInterval;
    /** Ads the server wants returned; -1 when it does not say. */
    public int adCount = -1;
    public int accessCtl;
    public SmartInteractionConfig smartInteractionConfig;
    /** Seconds a loaded ad stays valid; -1 for no limit. */
    public int adRetentionTime = -1;

    public List<BiddingAd> biddingAds = new ArrayList<>();
    public List<BiddingAd> waterfallAds = new ArrayList<>();
    /** The networks by channel id: app id and loader class per ad type. */
    public Map<Long, AdnInfo> adnMap = new HashMap<>();

    public SearchContext(int adType, String slotId, String caller) {
        this.adType = adType;
        this.slotId = slotId;
        this.caller = caller;
    }

    public String getSlotId() {
        return slotId;
    }

    /**
     * Any cacheMode other than 1 or 2, such as 0 or 3, makes both isPreCache and isPostCache
     * return false.
     */
    public boolean isPreCache() {
        return cacheMode == 1;
    }

    public boolean isPostCache() {
        return cacheMode == 2;
    }

    /**
     * Only the value 1 turns the carousel on; any other value, the default 0 included, leaves it
     * off.
     */
    public boolean isCarouselEnabled() {
        return carouselSwitch == 1;
    }

    public int getCarouselCount() {
        return carouselAdsNum;
    }

    public int getCarouselInterval() {
        return carouselInterval;
    }
}
