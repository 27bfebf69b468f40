/*
 * Reads the private static field sdkInstance of FenvezoBidding by reflection to tell whether the
 * SDK was initialized; any reflection failure becomes an AssertionError.
 */
package com.fenvezo.sdk.bidding;

import java.lang.reflect.Field;

final class FenvezoBiddingTestAccess {
    static boolean initialized() {
        try {
            Field field = FenvezoBidding.class.getDeclaredField("sdkInstance");
            field.setAccessible(true);
            return field.get(null) != null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
