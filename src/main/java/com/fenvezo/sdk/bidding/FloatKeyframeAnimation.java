/*
 * Interpolates Float keyframes. A value callback, when set, may supply the value; otherwise the
 * start and end values are blended linearly by keyframe progress.
 */
package com.fenvezo.sdk.bidding;

import java.util.List;

public class FloatKeyframeAnimation extends BaseKeyframeAnimation<Float> {
  public FloatKeyframeAnimation(List<Keyframe2<Float>> keyframes) {
    super(keyframes);
  }

  float computeValue(Keyframe2<Float> keyframe, float keyframeProgress) {
    // Both ends are required even when a value callback would supply the result.
    if (keyframe.startValue == null || keyframe.endValue == null) {
      throw new IllegalStateException("Missing values for keyframe.");
    }

    // A callback that returns null falls through to the default linear blend below.
    if (valueCallback != null) {
      Float value = valueCallback.getValueInternal(keyframe.startFrame,
          keyframe.endFrame.floatValue(),
          keyframe.startValue, keyframe.endValue, keyframeProgress,
          getLinearCurrentKeyframeProgress(), getInterpolatedCurrentKeyframeProgress());
      if (value != null) {
        return value;
      }
    }

    // For start 10, end 20 and progress 0.25, lerp gives 10 + (20 - 10) * 0.25 = 12.5.
    return MiscUtils.lerp(keyframe.getStartValueFloat(), keyframe.getEndValueFloat(),
        keyframeProgress);
  }

  @Override Float getValue(Keyframe2<Float> keyframe, float keyframeProgress) {
    return computeValue(keyframe, keyframeProgress);
  }

  public float getFloatValue() {
    return computeValue(getCurrentKeyframe(), getCurrentProgress());
  }
}
