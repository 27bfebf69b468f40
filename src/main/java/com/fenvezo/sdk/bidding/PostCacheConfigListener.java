/*
 * Receives the post-cache config lookup for a PostCacheLoader and either continues to the ad
 * request or ends it. On success it updates the session and posts a ConfigDispatchTask, which
 * calls the loader's requestAds. On failure it records the error in the session, dispatches no ads
 * and tells the callback.
 */
package com.fenvezo.sdk.bidding;

import com.fenvezo.sdk.bidding.util.FenvezoError;

import java.lang.ref.WeakReference;

class PostCacheConfigListener implements AdLoadCallback2 {

    final PostCacheLoader loader;
    final AdLoadCallback callback;
    final WeakReference reference;

    PostCacheConfigListener(PostCacheLoader loader, WeakReference reference, AdLoadCallback callback) {
        this.loader = loader;
        this.reference = reference;
        this.callback = callback;
    }

    @Override
    public void onConfigLoaded(SearchContext searchContext, int searchTime) {
        FenvezoLog.info("[" + loader.instanceId + "]Get post cache config success: slotId=" + loader.adRequest.getSlotId() + ", searchId=" + searchContext.searchId);
        loader.session.markFailedWithResult(searchContext);
        ThreadUtil.postInBackground(new ConfigDispatchTask(this, searchContext));
    }

    @Override
    public void onConfigFailed(FenvezoError error, int searchTime) {
        FenvezoLog.info("[" + loader.instanceId + "]Get post cache config failed: slotId=" + loader.adRequest.getSlotId() + ", error=" + error.toString());
        loader.session.markFailedWithError(error);
        loader.session.recordError(error);
        loader.session.dispatchAds(null);
        // The callback may be null; the session is updated first either way.
        if (callback != null) {
            callback.onAdLoadFailed(error);
        }
    }
}
