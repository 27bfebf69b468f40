/*
 * Supplies a value of type T computed from the given frame information.
 */
package com.fenvezo.sdk.bidding;

public interface ValueProvider<T> {
    T getValue(FrameInfo<T> frameInfo);
}
