/*
 * Describes one named path within a shape: its path keyframe animation, an index and a hidden
 * flag. createContent turns it into a PathContent for the given drawable and layer.
 */
package com.fenvezo.sdk.bidding;

import com.fenvezo.sdk.bidding.other.lottie.LottieDrawable;
import com.fenvezo.sdk.bidding.other.lottie.model.layer.BaseLayer;

public class ShapePath implements ContentModel {
  private final String name;
  private final PathKeyframeAnimation shapeData;
  private final int index;
  private final boolean hidden;

  public ShapePath(String name, int index, PathKeyframeAnimation shapeData, boolean hidden) {
    this.name = name;
    this.index = index;
    this.shapeData = shapeData;
    this.hidden = hidden;
  }

  public String getName() {
    return name;
  }

  public PathKeyframeAnimation getShapeData() {
    return shapeData;
  }

  public boolean isHidden() {
    return hidden;
  }

  /**
   * The index appears only in this text; the shape data and hidden flag are left out.
   */
  @Override public String toString() {
    return "ShapePath{" +
        "name=" + name +
        ", index=" + index +
        '}';
  }

  @Override
  public Content createContent(LottieDrawable drawable,
                                   AnimationComposition composition, BaseLayer layer) {
    return new PathContent(drawable, layer, this);
  }
}
