package com.fenvezo.sdk.union.api;

import android.view.View;

import com.fenvezo.sdk.union.listener.NativeExpressInteractionListener;

public interface INativeExpressAd extends IFenvezoUnionAd {

    void setInteractionListener(NativeExpressInteractionListener listener);

    /**
     * Builds the template view; the listener hears onRenderSuccess or onRenderFail.
     */
    void render();

    View getExpressAdView();
}
