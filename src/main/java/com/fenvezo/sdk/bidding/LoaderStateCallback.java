/*
 * Callback for an adn's SDK initialization.
 */
package com.fenvezo.sdk.bidding;

import com.fenvezo.sdk.bidding.util.FenvezoError;

/**
 * Whether an adn's SDK is initialized and ready for loads.
 */
interface LoaderStateCallback {
    void onSuccess();

    void onError(FenvezoError error);
}
