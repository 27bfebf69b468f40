package com.fenvezo.sdk.union.api;

import java.util.Map;

/**
 * What every ad of this SDK offers: its price, validity, extra info, bidding notices and release.
 */
public interface IFenvezoUnionAd {

    double getPrice();

    boolean isValid();

    Map<String, Object> getExtraInfo();

    void sendWinNotification(long price);

    void sendLossNotification(long price, int reason);

    void destroy();
}
