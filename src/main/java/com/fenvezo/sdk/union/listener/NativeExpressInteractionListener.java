/*
 * Reports a native express ad's rendering outcome and its show, click and close events.
 */
package com.fenvezo.sdk.union.listener;

import com.fenvezo.sdk.union.util.FenvezoError;

public interface NativeExpressInteractionListener {

    void onRenderSuccess();

    void onRenderFail(FenvezoError error);

    void onAdShow();

    void onAdClick();

    void onAdClose();
}
