/*
 * Single-method contract that computes a value from keyframe input.
 */
package com.fenvezo.sdk.union.animation2;

public interface ValueProvider<T> {

	T getValue(KeyframeInput<T> input);
}
