/*
 * A single static check that asks the connectivity service for the active network and reports
 * whether it is connected. It falls back to true when the check itself throws.
 */
package com.fenvezo.sdk.union.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a connected network; requests fail fast with -20002 without one.
 */
public class NetworkChecker {

    public static boolean isNetworkConnected(Context context) {
        try {
            // A null context also throws inside the try and therefore returns true.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing connectivity service and a missing active network both count as not
            // connected.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Throwable t) {
            // Without the permission to ask, try the request anyway.
            return true;
        }
    }
}
