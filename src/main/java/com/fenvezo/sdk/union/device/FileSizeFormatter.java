/*
 * Turns a byte count into a short display string by finding the largest binary unit (1024-based, B
 * to TB) it reaches and dividing by it to two decimal places, with BigDecimal keeping the large
 * thresholds exact.
 */
package com.fenvezo.sdk.union.device;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class FileSizeFormatter {
    public static BigDecimal kilobyte = new BigDecimal(1024);
    public static BigDecimal megabyte = new BigDecimal(1024 * 1024);
    public static BigDecimal gigabyte = new BigDecimal(1024 * 1024 * 1024);
    /**
     * Multiplying as BigDecimal keeps 2^40 out of int arithmetic, where it would overflow; 1024 *
     * 1024 * 1024 alone still fits in an int.
     */
    public static BigDecimal terabyte = new BigDecimal(1024 * 1024 * 1024).multiply(new BigDecimal(1024));
    public static BigDecimal petabyte = new BigDecimal(1024 * 1024 * 1024).multiply(new BigDecimal(1024 * 1024));

    public static String getDisplayFileSize(long size) {
        BigDecimal bigDecimalSize = new BigDecimal(size);
        // Negative sizes also land here and print unscaled, e.g. -5 gives "-5B".
        if (bigDecimalSize.compareTo(kilobyte) < 0) {
            return bigDecimalSize + "B";
        } else if (bigDecimalSize.compareTo(megabyte) < 0) {
            // Example: 1536 / 1024 = 1.5, kept at scale 2, gives "1.50KB"; HALF_UP rounds a third
            // decimal of 5 upward.
            return bigDecimalSize.divide(kilobyte, 2, RoundingMode.HALF_UP) + "KB";
        } else if (bigDecimalSize.compareTo(gigabyte) < 0) {
            return bigDecimalSize.divide(megabyte, 2, RoundingMode.HALF_UP) + "MB";
        } else if (bigDecimalSize.compareTo(terabyte) < 0) {
            return bigDecimalSize.divide(gigabyte, 2, RoundingMode.HALF_UP) + "GB";
        } else if (bigDecimalSize.compareTo(petabyte) < 0) {
            return bigDecimalSize.divide(terabyte, 2, RoundingMode.HALF_UP) + "TB";
        } else {
            // Reached for 2^50 bytes and above.
            return "> 1024TB";
        }
    }

}
