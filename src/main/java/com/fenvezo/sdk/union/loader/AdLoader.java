/*
 * Fetches ad bids for a request, reporting the outcome through a LoadCallback.
 */
package com.fenvezo.sdk.union.loader;

import com.fenvezo.sdk.union.config.FenvezoUnionRequest;

public interface AdLoader {

    void load(FenvezoUnionRequest request, boolean testMode , LoadCallback loadCallback);

}
