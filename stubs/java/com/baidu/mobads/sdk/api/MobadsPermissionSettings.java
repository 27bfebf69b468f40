/*
 * Every setter here is empty, so no permission choice is kept.
 */
package com.baidu.mobads.sdk.api;

/*
 * Stand-in for the Baidu Mobads ad SDK (com.baidu.mobads.sdk.api), which is not on Maven Central:
 * only the members the mediation adapters call. Ads fill as StandInFill says.
 */

public final class MobadsPermissionSettings {
    private MobadsPermissionSettings() {
    }

    public static void setLimitPersonalAds(boolean limit) {
    }

    public static void setPermissionReadDeviceID(boolean allow) {
    }

    public static void setPermissionLocation(boolean allow) {
    }

    public static void setPermissionStorage(boolean allow) {
    }

    public static void setPermissionAppList(boolean allow) {
    }
}
