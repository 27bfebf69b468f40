/*
 * Combines two separately animated values, one for x and one for y, into a single point animation.
 * createAnimation builds each axis's animation and pairs them in a SplitDimensionPathAnimation.
 * The value counts as static only when both axes are static, and it has no keyframes of its own,
 * so getKeyframes always throws.
 */
package com.fenvezo.sdk.bidding;

import android.graphics.PointF;

import java.util.List;

public class AnimatableSplitDimensionPathValue implements KeyframesSource<PointF, PointF> {
  private final AdTemplate xAnimation;
  private final AdTemplate yAnimation;

  public AnimatableSplitDimensionPathValue(AdTemplate xAnimation, AdTemplate yAnimation) {
    this.xAnimation = xAnimation;
    this.yAnimation = yAnimation;
  }

  @Override public AnimatableValue<PointF, PointF> createAnimation() {
    return new SplitDimensionPathAnimation(xAnimation.createAnimation(), yAnimation.createAnimation());
  }

  @Override public List<Keyframe2<PointF>> getKeyframes() {
    throw new UnsupportedOperationException(
        "Cannot call getKeyframes on AnimatableSplitDimensionPathValue.");
  }

  @Override public boolean isStatic() {
    return xAnimation.isStatic() && yAnimation.isStatic();
  }
}
