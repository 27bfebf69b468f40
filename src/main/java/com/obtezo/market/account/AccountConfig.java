package com.obtezo.market.account;

import com.obtezo.market.utils.PreferenceManager;

/**
 * Settings the account requests send: app key, country code and this device's id. The device id
 * is made once per install, kept in the main preference store and in memory for the process.
 */
public final class AccountConfig {
    static final String APP_KEY = "market_account";
    static final String COUNTRY_CODE = "86";
    private static final String KEY_DEVICE_ID = "account_device_id";

    private static String deviceId;

    private AccountConfig() {
    }

    public static String getAppKey() {
        return APP_KEY;
    }

    public static String getCountryCode() {
        return COUNTRY_CODE;
    }

    public static synchronized String getDeviceId() {
        if (deviceId == null) {
            deviceId = PreferenceManager.getInstance().getString(KEY_DEVICE_ID);
        }
        if (deviceId.isEmpty()) {
            deviceId = java.util.UUID.randomUUID().toString().replace("-", "");
            PreferenceManager.getInstance().putString(KEY_DEVICE_ID, deviceId, true);
        }
        return deviceId;
    }
}
