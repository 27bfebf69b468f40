package com.qq.e.ads.banner2;

/*
 * Stand-in for the Tencent GDT (YLH) ad SDK (com.qq.e), which is not on Maven Central: only the
 * members the mediation adapters call. Ads fill as StandInFill says.
 */

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {
    void onNoAD(AdError error);

    void onADReceive();

    void onADExposure();

    void onADClosed();

    void onADClicked();

    void onADLeftApplication();
}
