/*
 * Holds one ad source's configuration and the outcome of requesting it during bidding. The two
 * constructors pick the mode: the multiple form sets mode 1 with a sort index and extras, and the
 * single form sets mode 0 with a priority. Several getters read the shared SearchContext config,
 * and per-ad values such as timeout and sortIndex take precedence when they are not -1. The
 * lifecycle calls startRequest, onLoaded, onError, markSkipped and markFinished all write into one
 * RequestState owned by this ad.
 */
package com.fenvezo.sdk.bidding;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.bidding.util.FenvezoError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BiddingAd implements MediationInfo {

    public final long adId;
    public final String posId;
    public final String slotId;
    // 模式
    public final int mode;

    public final int priority;

    /**
     * Only the value 1 marks this ad as bidding; see isBidding.
     */
    private final int cacheFlag;

    public final int sortIndex;

    /**
     * Both constructors clamp this to at least 1, so a passed 0 or negative count becomes 1.
     */
    public int adCount = 1;

    /**
     * Filled by onLoaded in multiple mode only; ids are appended on every call and never cleared
     * here, and getFirstId reads the first one.
     */
    private List<Integer> itemIds = new ArrayList<>();

    public int loadType = 1;

    @Override
    public int getAdCount() {
        return adCount;
    }

    private Map<Integer, String> extras;

    @Override
    public String getSlotId() {
        return slotId;
    }

    public Map<Integer, String> getExtras() {
        return extras;
    }

    // 类型
    public int getType() {
        return config.presentType;
    }

    @Override
    public String getPosId() {
        return posId;
    }

    public boolean isBidding() {
        return cacheFlag == 1;
    }

    public int getPriceType() {
        return config.groupType;
    }

    public int getCode() {
        return config.criteriaId;
    }

    public final Set<String> keywords;

    /**
     * In multiple mode returns the first loaded item id, or -1 before any items arrive; in single
     * mode returns priority.
     */
    public final int getFirstId() {
        if(isMultiple()){
            if(itemIds.isEmpty()){
                return -1;
            }
            return itemIds.get(0);
        }
        return priority;
    }

    private SearchContext config;

    public final int timeout;

    public int getTimeout() {
        // A timeout of -1 means unset and falls back to config.adType, so a timeout of 500 returns
        // 500 while -1 returns whatever adType holds.
        return timeout != -1 ? timeout : config.adType;
    }

    private final RequestState state;
    private SearchContext bidInfo;

    public SearchContext getBidInfo() {
        return bidInfo;
    }

    /**
     * Multiple-mode constructor: priority is fixed at -1, while sortIndex and extras are kept as
     * given.
     */
    public BiddingAd(@NonNull SearchContext config, String posId, String slotId, long adId, String keywords, int loadType, int adCount, int sortIndex, int timeout, int cacheFlag, Map<Integer, String> extras) {
        this.config = config;
        this.posId = posId;
        this.slotId = slotId;
        this.adId = adId;
        this.mode = 1;
        this.priority = -1;
        this.keywords = StringUtils.splitToNullableSet(keywords, ",");
        this.loadType = loadType;
        this.state = new RequestState();
        this.adCount = Math.max(1, adCount);
        this.sortIndex = sortIndex;
        this.timeout = timeout;
        this.cacheFlag = cacheFlag;
        this.extras = extras;
    }

    /**
     * Single-mode constructor: sortIndex is fixed at -1, so getMinPrice falls back to
     * config.reservePrice, and extras stays null.
     */
    public BiddingAd(@NonNull SearchContext config, String posId, String slotId, long adId, int priority, String keywords, int loadType, int adCount, int timeout, int cacheFlag) {
        this.config = config;
        this.posId = posId;
        this.slotId = slotId;
        this.adId = adId;
        this.mode = 0;
        this.priority = priority;
        this.keywords = StringUtils.splitToNullableSet(keywords, ",");
        this.loadType = loadType;
        this.state = new RequestState();
        this.adCount = Math.max(1, adCount);
        this.sortIndex = -1;
        this.timeout = timeout;
        this.cacheFlag = cacheFlag;
    }

    public final boolean isMultiple(){
        return mode == 1;
    }

    public final boolean isSingle(){
        return mode == 0;
    }

    public void markSkipped() {
        state.filled = true;
    }

    public void markFinished() {
        state.completed = true;
    }

    // 开始请求
    public void startRequest(int index) {
        // Records the start time and this ad's request position; onLoaded or onError later sets
        // the end time.
        state.startTime = System.currentTimeMillis();
        state.requestIndex = index;
    }

    // 加载数量
    public int getCount() {
        return state.count;
    }

    public RequestState getState() {
        return state;
    }

    public void setCount(int count) {
        state.count = count;
    }

    /**
     * Looks up this ad's entry in config.adnMap by adId and returns getPaths() read at
     * getTimeout(). An empty string comes back when the map is null or empty or has no entry for
     * adId.
     */
    public String getBidPrice() {
        Map<Long, AdnInfo> resultMap = config.adnMap;
        if(resultMap!=null&&!resultMap.isEmpty()){
            AdnInfo bidResult = resultMap.get(adId);
            if(bidResult!=null){
                return bidResult.getPaths().get(getTimeout());
            }
        }
        return "";
    }

    /**
     * Same lookup as getBidPrice, but returns the entry's app id, or an empty string when there is
     * no entry.
     */
    public String getBidSource(){
        Map<Long, AdnInfo> resultMap = config.adnMap;
        if(resultMap!=null&&!resultMap.isEmpty()){
            AdnInfo bidResult = resultMap.get(adId);
            if(bidResult!=null){
                return bidResult.getAppId();
            }
        }
        return "";
    }

    public SearchContext getConfig() {
        return config;
    }

    public void onError(FenvezoError error) {
        state.error = error;
        state.endTime = System.currentTimeMillis();
    }

    /**
     * A sortIndex of 0 or more wins, so 3 gives 3; -1 falls back to config.reservePrice.
     */
    public final int getMinPrice() {
        return sortIndex > -1 ? sortIndex : config.reservePrice;
    }

    public void onLoaded(List<AdItem> ads) {
        // Item ids are collected only in multiple mode. A null list still counts as success and
        // records an adSize of 0.
        if(ads!=null&&mode==1){
            for (AdItem adItem : ads) {
                itemIds.add(adItem.getItemId());
            }
        }
        state.error = FenvezoError.SUCCESS;
        state.endTime = System.currentTimeMillis();
        state.ads = ads;
        state.adSize = ads == null ? 0 : ads.size();
    }

    @Override
    public long getAdId() {
        return adId;
    }

    void setBidInfo(SearchContext bidInfo) {
        this.bidInfo = bidInfo;
    }

    /**
     * Per-ad request outcome written by the lifecycle methods above; one instance is created in
     * each constructor.
     */
    public class RequestState {
        int count = 0;
        boolean filled = false;

        List<AdItem> ads;
        FenvezoError error;

        long startTime;
        long endTime;
        int requestIndex;
        boolean completed;
        int adSize;

        public boolean isCompleted() {
            return completed;
        }
    }
}
