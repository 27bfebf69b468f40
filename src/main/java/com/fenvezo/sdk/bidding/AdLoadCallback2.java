/*
 * Two-way result of fetching the mediation config; both outcomes report where the config came
 * from.
 */
package com.fenvezo.sdk.bidding;

import com.fenvezo.sdk.bidding.util.FenvezoError;

/**
 * Result of getting a request's mediation config; source is 1 for the cached config, 0 online.
 */
interface AdLoadCallback2 {
    void onConfigLoaded(SearchContext searchContext, int source);

    void onConfigFailed(FenvezoError error, int source);
}
