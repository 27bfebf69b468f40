package com.fenvezo.sdk.bidding.mediation.nativelize.image;

/**
 * Keys used for HTTP response headers.
 */
public enum ResponseHeader {
    /**
     * The key is kept in lower case as returned by getKey.
     */
    USER_AGENT("user-agent");

    private final String key;

    ResponseHeader(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
