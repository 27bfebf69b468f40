/*
 * Reads the chip id property by reflection, because android.os.SystemProperties is not part of the
 * public SDK.
 */
package com.obtezo.market.utils.terminal;

import android.text.TextUtils;

/**
 * The chip id the OS publishes as a system property, the last source DeviceUtils.getChipId tries.
 */
final class ChipIdHelper {

    private ChipIdHelper() {
    }

    /** The "ro.boot.chipid" property; null when the OS has none or it cannot be read. */
    static String getOsChipId() {
        try {
            String chipId = (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, "ro.boot.chipid");
            // An empty value becomes null, so callers need only one null check; catching Throwable
            // also covers a missing class or method.
            return TextUtils.isEmpty(chipId) ? null : chipId;
        } catch (Throwable e) {
            return null;
        }
    }
}
