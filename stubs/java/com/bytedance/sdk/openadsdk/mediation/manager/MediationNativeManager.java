package com.bytedance.sdk.openadsdk.mediation.manager;

/*
 * Stand-in for the Pangle (CSJ) ad SDK (com.bytedance.sdk.openadsdk), which is not on Maven
 * Central: only the members the mediation adapters call. See StandInAd for how ads fill.
 */

public interface MediationNativeManager {
    boolean isReady();

    boolean isExpress();

    MediationAdEcpmInfo getShowEcpm();

    void destroy();
}
