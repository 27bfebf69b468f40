/*
 * Immutable holder for a layer transform's five animated properties: an integer keyframe track for
 * the anchor point and AdTemplate values for rotation, position, scale and opacity, each returned
 * as given.
 */
package com.fenvezo.sdk.bidding;

public class AnimatableTransform {
  private final IntegerKeyframeTrack anchorPoint;
  private final AdTemplate rotation;
  private final AdTemplate position;
  private final AdTemplate scale;
  private final AdTemplate opacity;

  /**
   * Argument order is anchor point, rotation, position, scale, opacity, which differs from the
   * getter order.
   */
  AnimatableTransform(IntegerKeyframeTrack anchorPoint,
                      AdTemplate rotation,
                      AdTemplate position,
                      AdTemplate scale, AdTemplate opacity) {
    this.anchorPoint = anchorPoint;
    this.rotation = rotation;
    this.position = position;
    this.scale = scale;
    this.opacity = opacity;
  }

  public IntegerKeyframeTrack getAnchorPoint() {
    return anchorPoint;
  }

  public AdTemplate getPosition() {
    return position;
  }

  public AdTemplate getScale() {
    return scale;
  }

  public AdTemplate getRotation() {
    return rotation;
  }

  public AdTemplate getOpacity() {
    return opacity;
  }
}
