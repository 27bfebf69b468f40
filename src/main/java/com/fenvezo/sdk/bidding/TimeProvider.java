/*
 * A singleton clock: setServerTime stores the difference between server time and device time, and
 * now() adds that difference to the device clock.
 */
package com.fenvezo.sdk.bidding;

/**
 * The clock of the config cache: the device clock corrected by the server time that
 * ServerTimeInterceptor reads from each response.
 */
class TimeProvider {
    private static final TimeProvider INSTANCE = new TimeProvider();
    private volatile long offset;

    static TimeProvider getInstance() {
        return INSTANCE;
    }

    void setServerTime(long serverTime) {
        // Non-positive server times are ignored and the last offset is kept. Before any server
        // time the offset is 0. A server 1000 ms ahead makes now() return the device time plus
        // 1000.
        if (serverTime > 0) {
            offset = serverTime - System.currentTimeMillis();
        }
    }

    long now() {
        return System.currentTimeMillis() + offset;
    }
}
