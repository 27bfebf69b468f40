/*
 * Static accessors that return android.os.Build fields: HARDWARE, MANUFACTURER, BRAND and PRODUCT
 * in turn. These are fixed for a device build, so repeated calls return the same values.
 */
package com.fenvezo.sdk.bidding;

import android.content.Context;
import android.os.Build;

/**
 * Build identifiers sent with config and report requests: the chip (hardware) name and the
 * maker's customer, channel and project names of the build.
 */
class AppIdentifiers {
    private AppIdentifiers() {
    }

    static String getChipId(Context context) {
        return Build.HARDWARE;
    }

    static String getCustomerId() {
        return Build.MANUFACTURER;
    }

    static String getChannelId() {
        return Build.BRAND;
    }

    static String getProjectId() {
        return Build.PRODUCT;
    }
}
