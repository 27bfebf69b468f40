/*
 * Fixed MediationInfo built from a channel id and app id. It has no slot id and always asks for
 * one ad.
 */
package com.fenvezo.sdk.bidding;

/**
 * A network the host registered in FenvezoMediationConfig: channel id (e.g. 34 GDT) and the app id
 * the host has with that network.
 */
public class MediationInfoImpl implements MediationInfo {
    private final long serverId;
    private final String appId;

    public MediationInfoImpl(long serverId, String appId) {
        this.serverId = serverId;
        this.appId = appId;
    }

    @Override
    public long getAdId() {
        return serverId;
    }

    @Override
    public String getPosId() {
        return appId;
    }

    @Override
    public String getSlotId() {
        // Always null, because this entry names a network, not one of its slots.
        return null;
    }

    @Override
    public int getAdCount() {
        return 1;
    }
}
