/*
 * Works out integer values between keyframes. A registered value callback can override the result;
 * otherwise the value is a linear blend of the start and end values, truncated toward zero.
 */
package com.fenvezo.sdk.bidding;

import java.util.List;

public class IntegerKeyframeAnimation extends BaseKeyframeAnimation<Integer> {

  public IntegerKeyframeAnimation(List<Keyframe2<Integer>> keyframes) {
    super(keyframes);
  }

  int getIntValue(Keyframe2<Integer> keyframe, float keyframeProgress) {
    // A keyframe with no start value is rejected; a missing end value holds the start value for
    // the whole span.
    if (keyframe.startValue == null) {
      throw new IllegalStateException("Missing values for keyframe.");
    }
    int endValue = keyframe.endValue == null ? keyframe.getStartValueInt() : keyframe.getEndValueInt();
    if (valueCallback != null) {
      Integer value =
          valueCallback.getValueInternal(
              keyframe.startFrame,
              keyframe.endFrame,
              keyframe.startValue, endValue,
              keyframeProgress,
              getInterpolatedCurrentKeyframeProgress(),
              getOverallProgress());
      // A null from the callback falls back to the interpolated value.
      if (value != null) {
        return value;
      }
    }
    // Example: start 10, end 20, progress 0.25 gives (int) 12.5 = 12.
    return MiscUtils.lerp(keyframe.getStartValueInt(), endValue, keyframeProgress);
  }

  @Override Integer getValue(Keyframe2<Integer> keyframe, float keyframeProgress) {
    return getIntValue(keyframe, keyframeProgress);
  }
}
