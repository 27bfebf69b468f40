/*
 * Retry hook for non-render native ads; asks the loader for a post-cache load with code 4.
 */
package com.fenvezo.sdk.bidding;

class NativeFeedCallback implements AdSlotInfo {

    final NativeLoadListener owner;

    NativeFeedCallback(NativeLoadListener owner) {
        this.owner = owner;
    }

    @Override
    public void onRetry() {
        owner.loader.requestPostCache(4, owner.request);
    }
}
