/*
 * Reports show, click and close for an ad the app renders itself. Close carries a reason.
 */
package com.fenvezo.sdk.union.listener;

public interface NativeRenderInteractionListener {

    void onAdShow();

    void onAdClick();

    /**
     * @param reason why the ad was closed (the close view's tag, or null)
     */
    void onAdClose(String reason);
}
