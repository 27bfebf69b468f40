/*
 * An enum of mobile-data download options, each carrying the string resource of its label, which
 * is resolved through the application's root context on demand.
 */
package com.obtezo.market.setting.config;

import com.obtezo.app.MarketApplication;
import com.obtezo.appstore.R;

/** Downloads over mobile data: start them, hold them for Wi-Fi, or ask first. */
public enum FlowInstallConfig {
    FLOW_INSTALL_ON(R.string.zy_setting_mobile_install_on),
    FLOW_INSTALL_OFF(R.string.zy_setting_mobile_install_off),
    FLOW_INSTALL_HINT(R.string.zy_setting_mobile_install_hint);

    private final int titleRes;

    FlowInstallConfig(int titleRes) {
        this.titleRes = titleRes;
    }

    /** The option's label, as its settings screen shows it. */
    public String getTitle() {
        // The label is resolved on every call rather than stored with the constant.
        return MarketApplication.getRootContext().getString(titleRes);
    }
}
