/*
 * A read-only view handed to each loader; getExtraParam may return null, so loaders must check it
 * before reading.
 */
package com.fenvezo.sdk.bidding.mediation.custom.api;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * What an adn loader is told about the ad it loads: the network's code id, how many ads, the
 * style (2 template, else self-rendered), the bidding type (1 client bidding, 0 waterfall), the
 * floor price and the request's extra parameters.
 */
public interface ICustomMediationAdConfig {
    String getSlotId();

    int getAdCount();

    int getAdStyle();

    int getBiddingType();

    /**
     * The floor price is a plain int; no unit is defined here.
     */
    int getBiddingFloorPrice();

    @Nullable
    Map<String, Object> getExtraParam();
}
