package com.baidu.mobads.sdk.api;

/*
 * Stand-in for the Baidu Mobads ad SDK (com.baidu.mobads.sdk.api), which is not on Maven Central:
 * only the members the mediation adapters call. Ads fill as StandInFill says.
 */

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.LinkedHashMap;

public interface ExpressResponse {
    interface ExpressInteractionListener {
        void onAdClick();

        void onAdExposed();

        void onAdRenderFail(View view, String msg, int code);

        void onAdRenderSuccess(View view, float width, float height);

        void onAdUnionClick();
    }

    interface ExpressCloseListener {
        void onAdClose(ExpressResponse response);
    }

    interface ExpressDislikeListener {
        void onDislikeWindowShow();

        void onDislikeItemClick(String reason);

        void onDislikeWindowClose();
    }

    View getExpressAdView();

    String getECPMLevel();

    boolean isReady(Context context);

    void render();

    void bindInteractionActivity(Activity activity);

    void switchTheme(int theme);

    void setInteractionListener(ExpressInteractionListener listener);

    void setAdCloseListener(ExpressCloseListener listener);

    void setAdDislikeListener(ExpressDislikeListener listener);

    void biddingSuccess(LinkedHashMap<String, Object> info, BiddingListener listener);

    void biddingFail(LinkedHashMap<String, Object> info, BiddingListener listener);
}
