/*
 * Relays post-cache ad results from the mediation request to the callback held by the task's
 * PostCacheConfigListener.
 */
package com.fenvezo.sdk.bidding;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.bidding.util.FenvezoError;

import java.util.List;

class ForwardingAdCallback implements AdLoadCallback<AdItem> {

    final ConfigDispatchTask task;

    ForwardingAdCallback(ConfigDispatchTask task) {
        this.task = task;
    }

    @Override
    public void onAdLoadSuccess(@NonNull List<AdItem> list, int searchTime) {
        // The callback is looked up again on each call and may be null, in which case the result
        // is dropped.
        AdLoadCallback callback = task.listener.callback;
        if (callback != null) {
            callback.onAdLoadSuccess(list, searchTime);
        }
    }

    @Override
    public void onAdLoadFailed(@NonNull FenvezoError error) {
        AdLoadCallback callback = task.listener.callback;
        if (callback != null) {
            callback.onAdLoadFailed(error);
        }
    }
}
