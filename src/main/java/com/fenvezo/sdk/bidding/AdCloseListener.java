/*
 * Single-method callback; implementations react when onAdClose is invoked.
 */
package com.fenvezo.sdk.bidding;

public interface AdCloseListener {
	void onAdClose();
}
