/*
 * Callbacks an interstitial template sends to its ad; the two render methods add to those of
 * AdListener.
 */
package com.fenvezo.sdk.union.model;

import com.fenvezo.sdk.union.listener.AdListener;
import com.fenvezo.sdk.union.util.FenvezoError;

/**
 * What an interstitial template calls back into its ad: show, click, close and whether it rendered.
 */
public interface AdConfig extends AdListener {

    void onRenderSuccess();

    void onRenderFail(FenvezoError error);
}
