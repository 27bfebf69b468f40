// Stand-in for the partner membership service's membership ("meal") record
// (com.droi.unionvipfusionclientlib), which can't be had here. expireTime is in milliseconds;
// 0 means no membership.
package com.droi.unionvipfusionclientlib.data;

public class MealExpire {
    private long expireTime;
    private boolean deviceVip;

    public MealExpire() {
    }

    public MealExpire(long expireTime, boolean deviceVip) {
        this.expireTime = expireTime;
        this.deviceVip = deviceVip;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public boolean isDeviceVip() {
        return deviceVip;
    }
}
