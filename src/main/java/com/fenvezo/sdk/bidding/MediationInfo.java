/*
 * The four values a network entry gives the loaders.
 */
package com.fenvezo.sdk.bidding;

/**
 * A network entry: its channel id, the app id the host has with it, the network's code id and
 * how many ads to ask for.
 */
public interface MediationInfo {
    long getAdId();

    String getPosId();

    String getSlotId();

    int getAdCount();
}
