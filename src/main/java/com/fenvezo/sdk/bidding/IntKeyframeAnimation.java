/*
 * Gives integer values for a keyframe animation: it asks an installed value callback first and
 * otherwise interpolates between the keyframe's start and end values at progress clamped to 0..1.
 */
package com.fenvezo.sdk.bidding;

import java.util.List;

public class IntKeyframeAnimation extends BaseKeyframeAnimation<Integer> {

  public IntKeyframeAnimation(List<Keyframe2<Integer>> keyframes) {
    super(keyframes);
  }

  public int getIntValue(Keyframe2<Integer> keyframe, float keyframeProgress) {
    // Both values are required even when a callback would supply the result.
    if (keyframe.startValue == null || keyframe.endValue == null) {
      throw new IllegalStateException("Missing values for keyframe.");
    }

    if (valueCallback != null) {
      // endFrame can be null.
      Float endFrame = keyframe.endFrame;
      // Without an end frame the callback is skipped, and a null result from the callback also
      // falls through to interpolation.
      if (endFrame != null) {
        Integer value =
            valueCallback.getValueInternal(
                keyframe.startFrame,
                endFrame,
                keyframe.startValue,
                keyframe.endValue,
                keyframeProgress,
                getLinearCurrentKeyframeProgress(),
                getOverallProgress());
        if (value != null) {
          return value;
        }
      }
    }

    // Clamping means out-of-range progress, such as 1.2, is treated as 1 and -0.3 as 0.
    return IntInterpolator.interpolate(
        MiscUtils.clamp(keyframeProgress, 0, 1),
        keyframe.startValue,
        keyframe.endValue
    );
  }

  @Override
  Integer getValue(Keyframe2<Integer> keyframe, float keyframeProgress) {
    return getIntValue(keyframe, keyframeProgress);
  }

  public int getCurrentValue() {
    return getIntValue(getCurrentKeyframe(), this.getCurrentProgress());
  }
}
