/*
 * Value object that carries the slot id, style, bidding type, floor price, ad count and extra
 * params to a custom mediation loader; the constructor sets them once and the getters read them.
 */
package com.fenvezo.sdk.bidding;

import androidx.annotation.Nullable;

import com.fenvezo.sdk.bidding.mediation.custom.api.ICustomMediationAdConfig;

import java.util.Map;

public class MediationAdConfig implements ICustomMediationAdConfig {

    private String slotId;
    private int biddingType;
    private int biddingFloorPrice;
    private int adStyle;
    private int adCount;
    private Map<String, Object> extraParam;

    /**
     * The parameter order differs from the field order, with adStyle before biddingType, and
     * extraParams may be null.
     */
    public MediationAdConfig(String slotId, int adStyle, int biddingType, int biddingFloorPrice, int adCount,
                             @Nullable Map<String, Object> extraParams) {
        this.slotId = slotId;
        this.adStyle = adStyle;
        this.biddingType = biddingType;
        this.biddingFloorPrice = biddingFloorPrice;
        this.adCount = adCount;
        this.extraParam = extraParams;
    }

    @Override
    public int getAdCount() {
        return adCount;
    }

    @Override
    public int getAdStyle() {
        return adStyle;
    }

    @Override
    public int getBiddingFloorPrice() {
        return biddingFloorPrice;
    }

    @Override
    public int getBiddingType() {
        return biddingType;
    }

    @Nullable
    @Override
    public Map<String, Object> getExtraParam() {
        // Returns the stored map itself, which may be null.
        return extraParam;
    }

    @Override
    public String getSlotId() {
        return slotId;
    }
}
