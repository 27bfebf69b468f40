/*
 * Wraps data with a lifetime on the elapsed-realtime clock, so wall-clock changes don't affect it.
 */
package com.fenvezo.sdk.union.events;

import android.os.SystemClock;

public class StickyEvent {
    public Object mData;
    public long timestamp;
    public long expireTime;

    // Default lifetime of one day
    public StickyEvent(Object data) {
        this(data, 86400000L);
    }

    public StickyEvent(Object data, long lifeTime) {
        this.mData = data;
        this.timestamp = SystemClock.elapsedRealtime();
        this.expireTime = this.timestamp + lifeTime;
    }

    public boolean isExpired() {
        // An event created at 1000 with lifeTime 500 is expired from 1500 on.
        return SystemClock.elapsedRealtime() >= this.expireTime;
    }
}
