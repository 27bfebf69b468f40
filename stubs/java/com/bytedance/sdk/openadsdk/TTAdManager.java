package com.bytedance.sdk.openadsdk;

/*
 * Stand-in for the Pangle (CSJ) ad SDK (com.bytedance.sdk.openadsdk), which is not on Maven
 * Central: only the members the mediation adapters call. See StandInAd for how ads fill.
 */

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new StandInAdNative(context);
    }

    public String getSDKVersion() {
        // Returns a fixed string, unlike the real SDK.
        return "6.0.0.0";
    }
}
