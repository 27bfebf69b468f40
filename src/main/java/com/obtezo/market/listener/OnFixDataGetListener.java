/*
 * A host implements this to receive a block's outcome: loadSuccess says whether anything was
 * found, loadFail gives a code and message, and the block asks the host which packages to skip and
 * hands back its view.
 */
package com.obtezo.market.listener;

import android.view.View;

import java.util.List;

/** Results of a fixed-page ad/recommendation block that a manager loads into a host screen. */
public interface OnFixDataGetListener {
    void loadSuccess(boolean hasData);

    void loadFail(int errorCode, String errorMsg);

    /** Packages the host already shows, which the block leaves out; null for none. */
    List<String> getAllRecommendPkgList();

    /** The block's root view, for the host to keep and re-attach. */
    void getRootView(View rootView);
}
