/*
 * Retry hook for native render ads; triggers the same code-4 post-cache load as feed ads.
 */
package com.fenvezo.sdk.bidding;

class NativeRenderCallback implements AdSlotInfo {

    final NativeLoadListener owner;

    NativeRenderCallback(NativeLoadListener owner) {
        this.owner = owner;
    }

    @Override
    public void onRetry() {
        owner.loader.requestPostCache(4, owner.request);
    }
}
