/*
 * The base of the waterfall loaders. It copies and sorts the candidate entries, hands them out in
 * order through getCandidates, and uses DelayedTask as the group's time-out. Subclasses implement
 * startLoading, take entries until getCandidates is empty, and call finish before reporting a
 * result. isWaiting and isFinished both read the DelayedTask's done state, and execute reports a
 * time-out failure when the scheduled delay runs out first.
 */
package com.fenvezo.sdk.bidding;

import android.content.Context;

import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.config.FenvezoBiddingInitConfig;
import com.fenvezo.sdk.bidding.util.FenvezoError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The waterfall group of a request: its entries are tried from the highest configured price down
 * until one fills, within the group's total time-out.
 */
abstract class WaterfallBase extends DelayedTask {
    protected final Context context;
    protected final FenvezoBiddingInitConfig initConfig;
    protected final FenvezoAdRequest adRequest;
    protected final SearchContext searchContext;
    protected final AdRequestTracker adRequestTracker;
    protected final AdLoadListener4<AdItem> adLoadListener;
    private final long totalTimeout;
    private final List<BiddingAd> candidates;
    private int nextCandidate = 0;

    WaterfallBase(Context context, FenvezoBiddingInitConfig initConfig, FenvezoAdRequest adRequest,
                  SearchContext searchContext, long totalTimeout, List<BiddingAd> candidates,
                  AdRequestTracker adRequestTracker, AdLoadListener4<AdItem> adLoadListener) {
        this.context = context;
        this.initConfig = initConfig;
        this.adRequest = adRequest;
        this.searchContext = searchContext;
        this.totalTimeout = totalTimeout;
        // The list is copied, so sorting and handing out entries never change the caller's list. A
        // null list becomes empty, so getCandidates returns nothing at once.
        this.candidates = candidates != null ? new ArrayList<>(candidates) : new ArrayList<BiddingAd>();
        this.adRequestTracker = adRequestTracker;
        this.adLoadListener = adLoadListener;
        Collections.sort(this.candidates, new Comparator<BiddingAd>() {
            @Override
            public int compare(BiddingAd lhs, BiddingAd rhs) {
                // Sorts by getFirstId in descending order, rhs before lhs; for example, ids 30, 50
                // and 10 end up as 50, 30, 10.
                return Integer.compare(rhs.getFirstId(), lhs.getFirstId());
            }
        });
    }

    /**
     * Starts the group's time-out (none when it is 0 or below) and the first requests.
     */
    void load(WeakReference<Context> weak) {
        schedule(totalTimeout);
        startLoading(weak);
    }

    abstract void startLoading(WeakReference<Context> weak);

    /**
     * The next {@code size} entries not yet requested, highest price first; empty when none are
     * left. {@code batch} only numbers the call.
     */
    synchronized List<BiddingAd> getCandidates(int batch, int size) {
        // synchronized keeps nextCandidate consistent when several threads ask. It only grows, so
        // each entry is handed out once; 5 candidates taken in batches of size 2 give 2, 2, 1 and
        // then an empty list.
        List<BiddingAd> next = new ArrayList<>();
        while (next.size() < size && nextCandidate < candidates.size()) {
            next.add(candidates.get(nextCandidate++));
        }
        return next;
    }

    boolean isWaiting() {
        return !isDone();
    }

    boolean isFinished() {
        return isDone();
    }

    /**
     * Cancels the pending time-out; subclasses call it before they report a result.
     */
    void finish() {
        cancel();
    }

    @Override
    void execute() {
        // Runs when the scheduled time-out runs out, and reports BIDDING_AD_REQUEST_TIMEOUT to the
        // listener.
        FenvezoLog.info("[" + searchContext.searchId + "]Waterfall group request timeout.");
        if (adLoadListener != null) {
            adLoadListener.onAdLoadFailed(new FenvezoError(FenvezoError.BIDDING_AD_REQUEST_TIMEOUT, "Waterfall request timeout"));
        }
    }
}
