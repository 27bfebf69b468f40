package com.fenvezo.sdk.bidding;

import java.util.List;

/**
 * Exposes a property's parsed keyframes, whether it is static, and the animation it creates.
 */
public interface KeyframesSource<K, A> {

  List<Keyframe2<K>> getKeyframes();

  boolean isStatic();

  AnimatableValue<K, A> createAnimation();
}
