/*
 * Supplies the path for one Lottie shape item; it rebuilds the path from an animated shape and
 * caches it until something changes. The shape animation, simultaneous trim paths and shape
 * modifiers all call onValuesChanged, which marks the path invalid and invalidates the drawable.
 * setContents attaches the trim paths and modifiers that come before this item.
 */
package com.fenvezo.sdk.bidding;

import android.graphics.Path;

import androidx.annotation.Nullable;

import com.fenvezo.sdk.bidding.other.lottie.LottieDrawable;
import com.fenvezo.sdk.bidding.other.lottie.model.content.ShapeTrimPath;
import com.fenvezo.sdk.bidding.other.lottie.model.layer.BaseLayer;

import java.util.ArrayList;
import java.util.List;

public class PathContent implements com.fenvezo.sdk.bidding.ContentModifier, com.fenvezo.sdk.bidding.AnimatableValue.AnimationListener, RepeatableContent {

  private final Path path = new Path();
  private final com.fenvezo.sdk.bidding.TrimPathHolder trimmer = new com.fenvezo.sdk.bidding.TrimPathHolder();

  private final String name;
  private final boolean closed;
  private final LottieDrawable drawable;
  private final com.fenvezo.sdk.bidding.PathData shapeAnimation;
  private boolean pathValid;

  public PathContent(LottieDrawable lottieDrawable, BaseLayer layer, com.fenvezo.sdk.bidding.ShapePath shapePath) {
    this.name = shapePath.getName();
    // The flag comes from the shape's hidden state; when it is set, getPath returns an empty path.
    this.closed = shapePath.isHidden();
    this.drawable = lottieDrawable;
    shapeAnimation = shapePath.getShapeData().createAnimation();
    layer.addAnimation(shapeAnimation);
    shapeAnimation.addUpdateListener(this);
  }

  private void invalidate() {
    pathValid = false;
    drawable.invalidateSelf();
  }

  @Override public void onValuesChanged() {
    invalidate();
  }

  @Override public Path getPath() {
    // The cached path is reused only while it is valid and no value callback is set; with a
    // callback it is rebuilt on every call.
    if (pathValid && !shapeAnimation.hasValueCallback()) {
      return path;
    }

    path.reset();

    if (closed) {
      pathValid = true;
      return path;
    }
    Path path = shapeAnimation.getValue();
    // A null shape returns the reset path and leaves pathValid false, so the next call tries
    // again.
    if (path == null) {
      return this.path;
    }

    this.path.set(path);
    // Even-odd filling is set before trimming, and the trimmer then applies every registered
    // simultaneous trim path.
    this.path.setFillType(Path.FillType.EVEN_ODD);

    trimmer.apply(this.path);

    pathValid = true;
    return this.path;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
    List<ShapeModifierContent> pathGroups = null;
    // Only contents before this item are examined, and trims of any other type are ignored.
    // pathGroups is passed as null when no modifier is found.
    for (int i = 0; i < contentsBefore.size(); i++) {
      Content content = contentsBefore.get(i);
      if (content instanceof com.fenvezo.sdk.bidding.TrimPathContent &&
          ((TrimPathContent) content).getType() == ShapeTrimPath.Type.SIMULTANEOUSLY) {
        com.fenvezo.sdk.bidding.TrimPathContent trimPath = (TrimPathContent) content;
        trimmer.addTrimPath(trimPath);
        trimPath.addListener(this);
      } else if (content instanceof ShapeModifierContent) {
        if (pathGroups == null) {
          pathGroups = new ArrayList<>();
        }
        ShapeModifierContent modifier = (ShapeModifierContent) content;
        modifier.addUpdateListener(this);
        pathGroups.add(modifier);
      }
    }
    shapeAnimation.setShapeModifiers(pathGroups);
  }

  @Override public void resolveKeyPath(
      KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
    MiscUtils.addKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
  }

  @Override
  public <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> callback) {
    // Only the PATH property is handled; other properties are ignored.
    if (property == LottieProperty.PATH) {
      shapeAnimation.setValueCallback((LottieValueCallback<Path>) callback);
    }
  }
}
