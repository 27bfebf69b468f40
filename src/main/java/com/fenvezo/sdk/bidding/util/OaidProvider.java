package com.fenvezo.sdk.bidding.util;

/**
 * Supplies the device's OAID; the host reads it from its own OAID service.
 */
public interface OaidProvider {
    String getOaid();
}
