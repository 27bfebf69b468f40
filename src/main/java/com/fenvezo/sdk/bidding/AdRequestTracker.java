/*
 * Tracks one ad request: it stamps start, request, failure and completion times, collects the
 * BiddingAd results, and finally hands them to AdEventReporter.reportRequest. Start and failure
 * times are taken only on the first call, guarded by a zero sentinel, while completion is
 * overwritten by each recordError or markSuccess call. Ads flagged single are grouped per
 * requestIndex in a SparseArray, and the rest go to a flat list. dispatchAds takes the first ad of
 * the list it is given as the winner and reports it with this tracker and any failure result.
 */
package com.fenvezo.sdk.bidding;

import android.os.SystemClock;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.config.FenvezoBiddingInitConfig;
import com.fenvezo.sdk.bidding.util.FenvezoError;

import java.util.ArrayList;
import java.util.List;

class AdRequestTracker {
    public static int REQUEST_TYPE_NORMAL = 0;
    public static int STATE_LOADING = 1;
    public static int REQUEST_TYPE_POST_CACHE = 2;

    private FenvezoBiddingInitConfig config;
    private FenvezoAdRequest request;
    private FenvezoError error;
    private List<BiddingAd> ads;
    private SparseArray<List<BiddingAd>> adsByType;
    /**
     * Starts as REQUEST_TYPE_NORMAL (0) and changes only through setAdType; it is the type passed
     * to the reporter.
     */
    private int adType;

    private long startTime = 0;
    private long startElapsed;

    private long requestTime;

    private long failTime = 0;
    /**
     * Set only by the first markFailedWithResult call; a first failure through markFailedWithError
     * leaves it null.
     */
    private SearchContext result;
    private long failElapsed = 0;

    private long completeTime;

    AdRequestTracker(FenvezoBiddingInitConfig config, FenvezoAdRequest request) {
        this.adType = REQUEST_TYPE_NORMAL;
        this.ads = new ArrayList<>();
        this.adsByType = new SparseArray<>();
        this.config = config;
        this.request = request;
    }

    List<BiddingAd> getAds() {
        return ads;
    }

    void recordError(FenvezoError error) {
        this.error = error;
        this.completeTime = System.currentTimeMillis();
    }

    public long getStartTime() {
        return startTime;
    }

    public long getFailElapsed() {
        return failElapsed;
    }

    public long getFailTime() {
        return failTime;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public FenvezoError getError() {
        return error;
    }

    public long getCompleteTime() {
        return completeTime;
    }

    public int getAdType() {
        return adType;
    }

    SparseArray<List<BiddingAd>> getAdsByType() {
        return adsByType;
    }

    /**
     * Repeated calls keep the first stamp; elapsedRealtime is monotonic, so durations measured
     * against startElapsed are unaffected by wall-clock changes.
     */
    void markStart() {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
            startElapsed = SystemClock.elapsedRealtime();
        }
    }

    void markSuccess() {
        error = FenvezoError.SUCCESS;
        completeTime = System.currentTimeMillis();
    }

    void markRequest() {
        requestTime = System.currentTimeMillis();
    }

    /**
     * Only the first failure of either kind records a time; later calls change nothing.
     */
    void markFailedWithError(FenvezoError error) {
        if (failTime == 0) {
            failTime = System.currentTimeMillis();
            failElapsed = SystemClock.elapsedRealtime();
            result = null;
        }
    }

    public long getStartElapsed() {
        return startElapsed;
    }

    void markFailedWithResult(SearchContext result) {
        if (failTime == 0) {
            failTime = System.currentTimeMillis();
            failElapsed = SystemClock.elapsedRealtime();
            this.result = result;
        }
    }

    /**
     * Example: two single ads whose state has requestIndex 2 both land in adsByType.get(2), whose
     * list is created when the first of them arrives.
     */
    void addAd(BiddingAd ad) {
        if (ad.isSingle()) {
            int type = ad.getState().requestIndex;
            List<BiddingAd> ads = adsByType.get(type);
            if (ads == null) {
                ads = new ArrayList<BiddingAd>();
                adsByType.put(type, ads);
            }

            ads.add(ad);
        } else {
            ads.add(ad);
        }
    }

    void dispatchAds(@Nullable List<BiddingAd> ads) {
        BiddingAd winnerAd = null;

        // A null or empty list reports a null winner.
        if (ads != null && !ads.isEmpty()) {
            winnerAd = ads.get(0);
        }

        AdEventReporter.reportRequest(adType, request, winnerAd, result, this);
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }
}
