package com.fenvezo.sdk.union.api;

/**
 * Hands the SDK the device's OAID, when the app has one.
 */
public interface OAIDProvider {

    String getOAID();
}
