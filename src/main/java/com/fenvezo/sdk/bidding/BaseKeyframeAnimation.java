/*
 * Base for animations whose keyframe type equals their output type; it forwards the keyframes to
 * AnimatableValue.
 */
package com.fenvezo.sdk.bidding;

import java.util.List;

abstract class BaseKeyframeAnimation<T>  extends AnimatableValue<T, T> {

  BaseKeyframeAnimation(List<? extends Keyframe2<T>> keyframes) {
    super(keyframes);
  }

}
