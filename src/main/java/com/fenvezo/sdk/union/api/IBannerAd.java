package com.fenvezo.sdk.union.api;

import com.fenvezo.sdk.union.listener.BannerInteractionListener;

public interface IBannerAd extends IFenvezoUnionAd {

    void setInteractionListener(BannerInteractionListener listener);

    /**
     * Builds the banner view; the listener hears onRenderSuccess(view, width, height) or onRenderFail.
     */
    void render();
}
