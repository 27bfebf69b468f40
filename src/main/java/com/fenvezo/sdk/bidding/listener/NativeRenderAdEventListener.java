/*
 * Display callbacks for a rendered native ad: shown, clicked, closed, or an error with its
 * details.
 */
package com.fenvezo.sdk.bidding.listener;

import com.fenvezo.sdk.bidding.util.FenvezoError;

public interface NativeRenderAdEventListener {
    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdError(FenvezoError error);
}
