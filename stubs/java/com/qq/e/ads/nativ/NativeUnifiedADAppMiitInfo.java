package com.qq.e.ads.nativ;

/*
 * Stand-in for the Tencent GDT (YLH) ad SDK (com.qq.e), which is not on Maven Central: only the
 * members the mediation adapters call. Ads fill as StandInFill says.
 */

public class NativeUnifiedADAppMiitInfo {
    private final String posId;

    public NativeUnifiedADAppMiitInfo(String posId) {
        this.posId = posId;
    }

    /**
     * Every getter returns a fixed value built only from the placement id, unlike the SDK, which
     * returns the compliance details of the app in the served ad.
     */
    public String getAppName() {
        return "YLH app " + posId;
    }

    public String getAuthorName() {
        return "Stand-in developer";
    }

    public long getPackageSizeBytes() {
        return 10L * 1024 * 1024;
    }

    public String getPermissionsUrl() {
        return "http://localhost/standin/ylh/permission";
    }

    public String getPrivacyAgreement() {
        return "http://localhost/standin/ylh/privacy";
    }

    public String getVersionName() {
        return "1.0";
    }

    public String getDescriptionUrl() {
        return "http://localhost/standin/ylh/description";
    }

    public String getIcpNumber() {
        return "Stand-in ICP 00000000";
    }
}
