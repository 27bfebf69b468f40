/*
 * Loads one ad for a slot: loadAd passes the request to the inherited AdLoader, builds the ad from
 * the first bid with the subclass's parseAd, and routes the result through dispatchSuccess or
 * dispatchError. onLoadSuccess and onLoadFailed post the listener call to the UI thread and drop
 * it when the listener is null. Each outcome reports the request with its start and end times.
 */
package com.fenvezo.sdk.union.loader;

import android.content.Context;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.union.config.FenvezoUnionRequest;
import com.fenvezo.sdk.union.config.SDKInitConfig;
import com.fenvezo.sdk.union.device.RtLog;
import com.fenvezo.sdk.union.device.ThreadDispatcher;
import com.fenvezo.sdk.union.listener.AdLoadListener;
import com.fenvezo.sdk.union.track.EventReporter;
import com.fenvezo.sdk.union.util.FenvezoError;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class SingleAdLoader<T> extends AdLoaderBase<T> {

    public SingleAdLoader(Context context, SDKInitConfig config) {
        super(context, config);
    }


    public void loadAd(final FenvezoUnionRequest request, final boolean testMode, final AdLoadListener<T> listener) {

        //Ad load start
        if (RtLog.isRtLogActive()) {
            RtLog.i("[" + tag + "]Ad.load.start: slotId=" + request.getSlotId());
        }
        // Captured before load so the reported span includes fetching and parsing.
        final long startTime = System.currentTimeMillis();
        loader.load(request, testMode, new LoadCallback() {
            @Override
            public void onSuccess(String searchId, JSONArray arrBids) {

                T ad;
                JSONObject bid;
                try {
                    // Only the first bid is parsed; extra bids in the array are ignored.
                    bid = arrBids.getJSONObject(0);
                    ad = parseAd(request, searchId, bid);
                    dispatchSuccess(SingleAdLoader.this, ad, listener);
                } catch (Throwable tr) {
                    FenvezoError error = new FenvezoError(FenvezoError.AD_PARSING_RESULT_ERROR, tr.getMessage());
                    dispatchError(SingleAdLoader.this, error, listener);
                }
                // Runs once after either branch, so success and parse failure are both reported.
                EventReporter.reportAdRequestEvent(request, startTime, System.currentTimeMillis());
            }

            @Override
            public void onFailed(FenvezoError error) {
                dispatchError(SingleAdLoader.this, error, listener);
                EventReporter.reportAdRequestEvent(request, startTime, System.currentTimeMillis());
            }
        });

    }

    public static <T> void dispatchSuccess(SingleAdLoader<T> loader, T item, AdLoadListener<T> listener) {
        loader.onLoadSuccess(item, listener);
    }

    public static <T> void dispatchError(SingleAdLoader<T> loader, FenvezoError error, AdLoadListener<T> listener) {
        loader.onLoadFailed(error, listener);

    }

    /**
     * Must return the ad for one bid object or throw LoaderException; the result reaches the
     * listener unchanged.
     */
    public abstract T parseAd(@NonNull FenvezoUnionRequest request, String searchId, @NonNull JSONObject bid) throws LoaderException;


    public final void onLoadSuccess(final T item, final AdLoadListener<T> listener) {
        //Ad load success
        ThreadDispatcher.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoadSuccess(item);
                }
            }
        });
    }

    public final void onLoadFailed(final FenvezoError error, final AdLoadListener<T> listener) {
        //Ad load failed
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
