/*
 * Immutable carrier that keeps two IntegerKeyframeTrack values, two AdTemplate values and an
 * IntegerChainFactory together; each field is set once by the constructor and any of them may be
 * null.
 */
package com.fenvezo.sdk.bidding;

import androidx.annotation.Nullable;

public class AdSlotBundle {

    @Nullable
    public final IntegerKeyframeTrack primaryConfig;

    @Nullable
    public final IntegerKeyframeTrack secondaryConfig;

    @Nullable
    public final AdTemplate primaryDisplay;

    @Nullable
    public final AdTemplate secondaryDisplay;

    @Nullable
    public final IntegerChainFactory trackingInfo;

    /**
     * Stores each argument as given, with no null check or copy, so readers must handle a missing
     * value themselves.
     */
    public AdSlotBundle(@Nullable IntegerKeyframeTrack primaryConfig, @Nullable IntegerKeyframeTrack secondaryConfig, @Nullable AdTemplate primaryDisplay, @Nullable AdTemplate secondaryDisplay, @Nullable IntegerChainFactory trackingInfo) {
        this.primaryConfig = primaryConfig;
        this.secondaryConfig = secondaryConfig;
        this.primaryDisplay = primaryDisplay;
        this.secondaryDisplay = secondaryDisplay;
        this.trackingInfo = trackingInfo;
    }
}
