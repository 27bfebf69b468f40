/*
 * Argument checks for the SDK's media code. It is a static utility class, so it is never
 * instantiated.
 */
package com.fenvezo.sdk.union.handler;

/**
 * Argument checks of the SDK's media code.
 */
public final class Assertions {

    /**
     * Private so the class holds only static helpers.
     */
    private Assertions() {
    }

    /**
     * Returns the reference, or throws NullPointerException when it is null.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
