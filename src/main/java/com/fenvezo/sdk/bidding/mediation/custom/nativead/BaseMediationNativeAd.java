/*
 * Base for mediated native ads: it stores a bidding price, which stays -1 until set, and makes
 * each subclass say whether it is template-rendered.
 */
package com.fenvezo.sdk.bidding.mediation.custom.nativead;

import com.fenvezo.sdk.bidding.BiddingAdBase;

public abstract class BaseMediationNativeAd extends BiddingAdBase {
    private int biddingPrice = -1;

    public final int getBiddingPrice() {
        return biddingPrice;
    }

    public final void setBiddingPrice(int biddingPrice) {
        this.biddingPrice = biddingPrice;
    }

    public abstract boolean isNativeExpressAd();
}
