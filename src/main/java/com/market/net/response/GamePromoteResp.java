/*
 * Wraps a single nullable Promotion, which Gson maps from the key promotion, on top of BaseInfo.
 */
package com.market.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

public final class GamePromoteResp extends BaseInfo {
    @Expose
    @Nullable
    @SerializedName("promotion")
    private Promotion promotion;

    @Nullable
    public final Promotion getPromotion() {
        return this.promotion;
    }

    public final void setPromotion(@Nullable Promotion promotion) {
        this.promotion = promotion;
    }
}
