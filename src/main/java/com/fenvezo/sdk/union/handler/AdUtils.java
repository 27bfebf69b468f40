/*
 * Helpers for ad media requests. getUserAgent builds the HTTP user agent from the device's web UA,
 * the caller's application name and the SDK version. ceilDivide rounds an integer quotient upward.
 */
package com.fenvezo.sdk.union.handler;

import android.content.Context;

import com.fenvezo.sdk.union.FenvezoUnion;
import com.fenvezo.sdk.union.device.DeviceInfo;

/**
 * Small helpers for ad media requests.
 */
public class AdUtils {

    /**
     * The device's web user agent followed by the SDK's name and version, e.g. "... union/14.1.0.23".
     */
    public static String getUserAgent(Context context, String applicationName) {
        return DeviceInfo.getUA(context) + " " + applicationName + "/" + FenvezoUnion.getVersion();
    }

    /**
     * numerator / denominator, rounded up.
     */
    public static int ceilDivide(int numerator, int denominator) {
        // Adding denominator - 1 lifts any remainder to the next multiple: 7 and 2 give 8 / 2 = 4,
        // while 6 and 2 give 7 / 2 = 3.
        return (numerator + denominator - 1) / denominator;
    }
}
