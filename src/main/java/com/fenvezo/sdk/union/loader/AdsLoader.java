/*
 * Loads a list of ads for a slot: loadAds hands the request to the inherited AdLoader, turns the
 * returned bids into items with the subclass's parseAds, and routes the outcome through
 * dispatchSuccess or dispatchError to onLoadSuccess or onLoadFailed. Those log when RtLog is
 * active and then post the listener call to the UI thread, so listeners run there whatever thread
 * the loader calls back on. Every outcome also reports the request with its start and end times.
 */
package com.fenvezo.sdk.union.loader;

import android.content.Context;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.union.config.FenvezoUnionRequest;
import com.fenvezo.sdk.union.config.SDKInitConfig;
import com.fenvezo.sdk.union.device.RtLog;
import com.fenvezo.sdk.union.device.ThreadDispatcher;
import com.fenvezo.sdk.union.listener.AdsLoadListener;
import com.fenvezo.sdk.union.track.EventReporter;
import com.fenvezo.sdk.union.util.FenvezoError;

import java.util.List;

import org.json.JSONArray;

public abstract class AdsLoader<T> extends AdLoaderBase<T> {

    public AdsLoader(Context context, SDKInitConfig config) {
        super(context, config);
    }


    public void loadAds(final FenvezoUnionRequest request, final boolean testMode, final AdsLoadListener<T> listener) {

        //Ad load start
        if (RtLog.isRtLogActive()) {
            RtLog.i("[" + tag + "]Ad.load.start: slotId=" + request.getSlotId());
        }
        // Taken before load starts, so the reported span covers the fetch and the parsing.
        final long startTime = System.currentTimeMillis();
        loader.load(request, testMode, new LoadCallback() {
            @Override
            public void onFailed(FenvezoError error) {
                dispatchError(AdsLoader.this, request.getSlotId(), error, listener);
                EventReporter.reportAdRequestEvent(request, startTime, System.currentTimeMillis());
            }

            @Override
            public void onSuccess(String searchId, JSONArray arrBids) {
                List<T> list;
                try {
                    list = parseAds(request, searchId, arrBids);
                    // Parse ads success
                    if (list.isEmpty()) {
                        // A parse that yields no items counts as a failure with
                        // AD_PARSING_RESULT_EMPTY rather than as an empty success.
                        dispatchError(AdsLoader.this, request.getSlotId(), new FenvezoError(FenvezoError.AD_PARSING_RESULT_EMPTY, "Ad list is empty!"), listener);
                    } else {
                        dispatchSuccess(AdsLoader.this, request.getSlotId(), list, listener);
                    }
                    EventReporter.reportAdRequestEvent(request, startTime, System.currentTimeMillis());
                } catch (Throwable tr) {
                    dispatchError(AdsLoader.this, request.getSlotId(), new FenvezoError(FenvezoError.AD_PARSING_RESULT_ERROR, tr.getMessage()), listener);
                    EventReporter.reportAdRequestEvent(request, startTime, System.currentTimeMillis());
                }
            }
        });
    }

    public static <T> void dispatchSuccess(AdsLoader<T> loader, String slotId, List<T> items, AdsLoadListener<T> listener) {
        loader.onLoadSuccess(slotId, items, listener);
    }

    public static <T> void dispatchError(AdsLoader<T> loader, String slotId, FenvezoError error, AdsLoadListener<T> listener) {
        loader.onLoadFailed(slotId, error, listener);

    }

    /**
     * Subclasses turn the non-empty bid array into items; returning an empty list makes loadAds
     * report a failure.
     */
    public abstract List<T> parseAds(@NonNull FenvezoUnionRequest request, String searchId, @NonNull JSONArray arrBids);


    public final void onLoadSuccess(String slotId, final List<T> list, final AdsLoadListener<T> listener) {
        //Ad load success
        if (RtLog.isRtLogActive()) {
            RtLog.i("[" + tag + "]Ad.load.success: slotId=" + slotId + ", count=" + list.size());
        }
        // The listener may be null; the call is then dropped after logging.
        ThreadDispatcher.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoadSuccess(list);
                }
            }
        });
    }

    /**
     * Same UI-thread hop as onLoadSuccess; error must be non-null when logging is active, since
     * its toString is logged.
     */
    public final void onLoadFailed(String slotId, final FenvezoError error, final AdsLoadListener<T> listener) {
        //Ad load failed
        if (RtLog.isRtLogActive()) {
            RtLog.i("[" + tag + "]Ad.load.failed: slotId=" + slotId + ", error=" + error.toString());
        }
        ThreadDispatcher.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoadFailed(error);
                }
            }
        });
    }

}
