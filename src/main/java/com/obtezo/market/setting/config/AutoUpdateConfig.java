package com.obtezo.market.setting.config;

/** Automatic update of installed apps: on any network, on Wi-Fi only, or off. */
public enum AutoUpdateConfig {
    AUTO_UPDATE_ON, AUTO_UPDATE_WIFI, AUTO_UPDATE_OFF
}
