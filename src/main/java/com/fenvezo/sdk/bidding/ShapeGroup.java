/*
 * Model for a named, optionally hidden list of content models. toContent turns it into a
 * CompositionLayer bound to the given drawable, layer and composition.
 */
package com.fenvezo.sdk.bidding;

import com.fenvezo.sdk.bidding.other.lottie.LottieDrawable;

import java.util.Arrays;
import java.util.List;

/**
 * Represents a grouping of shapes, other groups, or other drawing items.
 */
public class ShapeGroup implements ContentModel {
  private final String name;
  private final List<ContentModel> items;
  private final boolean hidden;

  public ShapeGroup(String name, List<ContentModel> items, boolean hidden) {
    this.name = name;
    this.items = items;
    this.hidden = hidden;
  }

  public List<ContentModel> getItems() {
    return items;
  }

  public String getName() {
    return name;
  }

  public boolean isHidden() {
    return hidden;
  }

  @Override public String toString() {
    // The items are listed through their own toString.
    return "ShapeGroup{" +
        "name='" + name + "'" +
        " Shapes: " + Arrays.toString(items.toArray()) +
        '}';
  }

  @Override public Content toContent(LottieDrawable drawable, AnimationComposition composition,
                                     com.fenvezo.sdk.bidding.other.lottie.model.layer.a layer) {
    return new CompositionLayer(drawable, layer, this, composition);
  }
}
