/*
 * Keeps the OAID in one static volatile field that setOAID fills and both getters read. The
 * callback form does not block and answers at once from that field.
 */
package com.fenvezo.sdk.union.oaid;

import android.content.Context;

/**
 * The device's OAID 2.0, kept once fetched. It comes from the phone maker's identifier service;
 * where the device has none (as here), the fetch reports an error and the OAID stays empty.
 */
public class OaidHelper {

    private static volatile String oaid;

    public static String getOAID() {
        return oaid;
    }

    public static void setOAID(String value) {
        oaid = value;
    }

    public static void getOAID(Context context, OaidCallback callback) {
        if (callback == null) {
            return;
        }
        // Null and empty both count as missing and go to the error callback.
        if (oaid != null && !oaid.isEmpty()) {
            callback.onOAIDGetComplete(oaid);
        } else {
            callback.onOAIDGetError(new IllegalStateException("No identifier service on this device."));
        }
    }
}
