/*
 * An enum of automatic-update options, each carrying the string resource of its label, which is
 * resolved through the application's root context when asked for.
 */
package com.obtezo.market.setting.config;

import com.obtezo.app.MarketApplication;
import com.obtezo.appstore.R;

/** Automatic update of installed apps: on any network, on Wi-Fi only, or off. */
public enum AutoUpdateConfig {
    AUTO_UPDATE_ON(R.string.zy_setting_auto_update_on),
    AUTO_UPDATE_WIFI(R.string.zy_setting_auto_update_wifi),
    AUTO_UPDATE_OFF(R.string.zy_setting_auto_update_off);

    private final int titleRes;

    AutoUpdateConfig(int titleRes) {
        this.titleRes = titleRes;
    }

    /** The option's label, as its settings screen shows it. */
    public String getTitle() {
        // The label is resolved on every call rather than stored with the constant.
        return MarketApplication.getRootContext().getString(titleRes);
    }
}
