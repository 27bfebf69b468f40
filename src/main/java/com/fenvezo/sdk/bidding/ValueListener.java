/*
 * Callback that receives an AnimationComposition through onResult.
 */
package com.fenvezo.sdk.bidding;

public interface ValueListener {
  void onResult(AnimationComposition composition);
}
