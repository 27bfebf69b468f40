/*
 * A read-only view handed to each initializer; the extra-info map may be null, so lookups such as
 * the OAID source must be guarded.
 */
package com.fenvezo.sdk.bidding.mediation.custom.api;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * What an adn initializer is told: the host's app id with the network, the debug switch, and
 * extra values (the OAID source under "__fenvezo_oaid_provider", the host's mediation extras).
 */
public interface ICustomMediationInitConfig {
    String getAdnAppId();

    boolean isDebug();

    @Nullable
    Map<String, Object> getExtraInfoMap();
}
