/*
 * Runnable posted by PostCacheConfigListener that starts the post-cache ad request with the found
 * search context and routes its results through a ForwardingAdCallback.
 */
package com.fenvezo.sdk.bidding;

class ConfigDispatchTask implements Runnable {

    final PostCacheConfigListener listener;
    final SearchContext searchContext;

    ConfigDispatchTask(PostCacheConfigListener listener, SearchContext searchContext) {
        this.listener = listener;
        this.searchContext = searchContext;
    }

    @Override
    public void run() {
        listener.loader.requestAds(listener.reference, searchContext, new ForwardingAdCallback(this));
    }
}
