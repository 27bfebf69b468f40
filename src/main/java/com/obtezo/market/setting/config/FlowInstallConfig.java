package com.obtezo.market.setting.config;

/** Downloads over mobile data: start them, hold them for Wi-Fi, or ask first. */
public enum FlowInstallConfig {
    FLOW_INSTALL_ON, FLOW_INSTALL_OFF, FLOW_INSTALL_HINT
}
