/*
 * A mutable holder for one app's data on the uninstall screen, filled through public fields or
 * setters and ordered by appUnusedTime.
 */
package com.obtezo.market.uninstall;

import android.graphics.drawable.Drawable;

/**
 * One installed app on the uninstall screen: label, icon, package, version, size in bytes and the
 * days since it was last used (-1 never used, 0 today; -2 when usage data is not available).
 */
public class UninstallAppInfo implements Comparable<UninstallAppInfo> {
    public String mAppName;
    public Drawable mIcon;
    public String mPkgName;
    public long mVerCode;
    public long mAppSize;
    /**
     * Starts at -2, so an entry whose usage time is never set sorts as having no usage data.
     */
    public long appUnusedTime = -2L;

    public String getmPkgName() {
        return mPkgName;
    }

    public void setmPkgName(String mPkgName) {
        this.mPkgName = mPkgName;
    }

    public long getmVerCode() {
        return mVerCode;
    }

    public void setmVerCode(long mVerCode) {
        this.mVerCode = mVerCode;
    }

    public void setmAppName(String mAppName) {
        this.mAppName = mAppName;
    }

    public void setmIcon(Drawable mIcon) {
        this.mIcon = mIcon;
    }

    public void setmAppSize(long mAppSize) {
        this.mAppSize = mAppSize;
    }

    /** The list shows the apps unused the longest first. */
    @Override
    public int compareTo(UninstallAppInfo other) {
        // The arguments are swapped to sort in descending order. For example, 30 days sorts before
        // 5, 5 before 0 (today), and -1 and -2 come last in that order.
        return Long.compare(other.appUnusedTime, appUnusedTime);
    }
}
