/*
 * Reports a banner's rendering, showing, clicks and closing. On success it passes the rendered
 * view with its size.
 */
package com.fenvezo.sdk.union.listener;

import android.view.View;

import com.fenvezo.sdk.union.util.FenvezoError;

public interface BannerInteractionListener {

    void onRenderSuccess(View adView, float width, float height);

    void onRenderFail(FenvezoError error);

    void onAdShow();

    void onAdClick();

    void onAdClose();
}
