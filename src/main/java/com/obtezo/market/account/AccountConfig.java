/*
 * Hands out fixed request settings as constants, plus a device id that is made on first request.
 */
package com.obtezo.market.account;

/**
 * Settings the account requests send: app key, country code and this device's id. The device id
 * is made once per install and kept in memory for the process.
 */
public final class AccountConfig {
    static final String APP_KEY = "market_account";
    static final String COUNTRY_CODE = "86";

    private static String deviceId;

    private AccountConfig() {
    }

    public static String getAppKey() {
        return APP_KEY;
    }

    public static String getCountryCode() {
        return COUNTRY_CODE;
    }

    /**
     * Synchronized so that concurrent first calls build only one id. The id is a random UUID with
     * its hyphens removed, giving 32 hex characters, and it is held only in this static field for
     * the life of the process.
     */
    public static synchronized String getDeviceId() {
        if (deviceId == null) {
            deviceId = java.util.UUID.randomUUID().toString().replace("-", "");
        }
        return deviceId;
    }
}
