package com.fenvezo.sdk.union.device;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Reads the IMEI of a SIM slot where the app may; null otherwise.
 */
public class ImeiHelper {

    public static String getImei(Context context, int slotIndex) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getImei(slotIndex);
        } catch (Throwable t) {
            // No READ_PHONE_STATE or no such slot.
            return null;
        }
    }
}
