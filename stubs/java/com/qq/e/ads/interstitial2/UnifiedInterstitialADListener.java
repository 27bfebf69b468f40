package com.qq.e.ads.interstitial2;

/*
 * Stand-in for the Tencent GDT (YLH) ad SDK (com.qq.e), which is not on Maven Central: only the
 * members the mediation adapters call. Ads fill as StandInFill says.
 */

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {
    void onADReceive();

    void onVideoCached();

    void onNoAD(AdError error);

    void onADOpened();

    void onADExposure();

    void onADClicked();

    void onADLeftApplication();

    void onADClosed();

    void onRenderSuccess();

    void onRenderFail();
}
