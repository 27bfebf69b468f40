/*
 * Receives the outcome of an OAID request: either the value or the failure.
 */
package com.fenvezo.sdk.union.oaid;

public interface OaidCallback {

    void onOAIDGetComplete(String oaid);

    void onOAIDGetError(Exception e);
}
