package com.qq.e.ads.nativ;

/*
 * Stand-in for the Tencent GDT (YLH) ad SDK (com.qq.e), which is not on Maven Central: only the
 * members the mediation adapters call. Ads fill as StandInFill says.
 */

public interface CustomizeVideo {
    String getVideoUrl();
}
