/*
 * Draws a group of Lottie shape contents as a single node. The public constructor turns the
 * group's content models into Content objects and takes the first ShapeTransform as the group
 * transform. It then lets path-modifier contents rewrite the list. draw, getBounds and getPath
 * apply that transform to the incoming matrix and walk the children from last to first. draw can
 * route the children through an offscreen layer so group alpha or a matte paint is applied once to
 * the combined result. The matrix, path and rect fields are scratch state overwritten by each of
 * these calls.
 */
package com.fenvezo.sdk.bidding;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import com.fenvezo.sdk.bidding.other.lottie.LottieDrawable;
import com.fenvezo.sdk.bidding.other.lottie.model.layer.LayerModel;
import com.fenvezo.sdk.bidding.other.lottie.utils.OffscreenLayer;
import com.fenvezo.sdk.bidding.other.lottie.utils.PaintWrapper;

import java.util.ArrayList;
import java.util.List;

public class CompositionLayer implements DrawingContent2, ContentModifier, AnimatableValue.AnimationListener, DrawingContent {

  /**
   * Paint for the offscreen layer; its alpha and color filter are reset on every draw that uses a
   * layer.
   */
  private final OffscreenLayer.ComposeOp layerPaint = new OffscreenLayer.ComposeOp();
  private final RectF layerBounds = new RectF();
  private final OffscreenLayer offscreenLayer = new OffscreenLayer();
  /**
   * Scratch matrix shared by draw, getBounds, getPath and getLocalMatrix, so its contents only
   * hold until the next of those calls.
   */
  private final Matrix matrix = new Matrix();
  private final Path path = new Path();
  private final RectF contentBounds = new RectF();
  private final String name;
  private final LottieDrawable drawable;
  private final boolean hidden;
  private final List<Content> contents;

  @Nullable private AnimatableTransform2 transform;
  /**
   * Built once on first use by getPathContents and not rebuilt afterwards.
   */
  @Nullable private List<ContentModifier> contentsCache;

  public CompositionLayer(LottieDrawable drawable, LayerModel layerModel, ShapeGroup shapeGroup, AnimationComposition composition) {
    this(
        drawable,
        layerModel,
        shapeGroup.getName(),
        shapeGroup.isHidden(),
        createContents(drawable, composition, layerModel, shapeGroup.getItems()),
        findTransform(shapeGroup.getItems()));
  }

  /**
   * Models whose toContent returns null are dropped, so the result can be shorter than the model
   * list.
   */
  private static List<Content> createContents(
      LottieDrawable drawable, AnimationComposition composition, LayerModel layerModel, List<ContentModel> contentModels) {
    List<Content> contents = new ArrayList<>(contentModels.size());
    for (int i = 0; i < contentModels.size(); i++) {
      ContentModel cm = contentModels.get(i);
      Content content = cm.toContent(drawable, composition, layerModel);
      if (content != null) {
        contents.add(content);
      }
    }
    return contents;
  }

  /**
   * Returns the first ShapeTransform in list order; any later transform is not used as the group
   * transform.
   */
  @Nullable
  static ShapeTransform findTransform(List<ContentModel> contentModels) {
    for (int i = 0; i < contentModels.size(); i++) {
      ContentModel contentModel = contentModels.get(i);
      if (!(contentModel instanceof ShapeTransform)) {
        continue;
      }
      return (ShapeTransform) contentModel;
    }
    return null;
  }

  @Override
  public void invalidate() {
    drawable.invalidateSelf();
  }

  /**
   * Walking backwards, each child gets the outer before-list plus the siblings after it, and the
   * siblings before it as its after-list. For [A, B, C], C gets before = outer and after = [A, B];
   * B gets outer plus [C] and after [A]; A gets outer plus [C, B] and after [].
   */
  @Override
  public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
    List<Content> myContentsBefore = new ArrayList<>(contentsBefore.size() + contents.size());
    myContentsBefore.addAll(contentsBefore);
    for (int i = contents.size() - 1; i >= 0; i--) {
      Content content = contents.get(i);
      content.setContents(myContentsBefore, contents.subList(0, i));
      myContentsBefore.add(content);
    }
  }

  @Override
  public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha,
                   @Nullable PaintWrapper mainPaint) {
    if (hidden) {
      return;
    }
    matrix.set(parentMatrix);
    if (transform != null) {
      matrix.preConcat(transform.getMatrix());
      // Transform opacity is a percentage, with null treated as 100. Example: opacity 50 and
      // parentAlpha 255 give (0.5 * 255 / 255) * 255 = 127.5, truncated to 127.
      parentAlpha = (int) ((((transform.getOpacity() == null ? 100 : transform.getOpacity().getValue())
              / 100f) * parentAlpha / 255f) * 255);
    }
    // A layer is only needed when two or more drawing children share a translucent alpha, or when
    // a matte paint must cover several children; one child can take the alpha or paint directly.
    boolean isSingleDrawable = drawable.isOpacityLayersEnabled() && hasMultipleDrawables() && parentAlpha != 255;
    boolean useLayer = isSingleDrawable || (null != mainPaint && drawable.isMatteEnabled() && hasMultipleDrawables());
    // With an offscreen layer the alpha is applied to the layer, so children draw fully opaque.
    int childAlpha = useLayer ? 255 : parentAlpha;
    if(!useLayer && null != mainPaint) {
      PaintWrapper p = new PaintWrapper(mainPaint);
      p.setAlpha(childAlpha);
      mainPaint = p;
    }
    if (useLayer) {
      // Cleared first because getBounds only unions into the rect it is given.
      layerBounds.set(0, 0, 0, 0);
      getBounds(layerBounds, parentMatrix, true);
      layerPaint.alpha = parentAlpha;
      if(null != mainPaint) {
        // The paint's effect moves onto the layer and is cleared, so children do not apply it a
        // second time.
        mainPaint.applyTo(layerPaint);
        mainPaint = null;
      } else {
        layerPaint.colorFilter = null;
      }
      canvas = offscreenLayer.saveLayer(canvas, layerBounds, layerPaint);
    }

    for (int i = contents.size() - 1; i >= 0; i--) {
      Object content = contents.get(i);
      // Only drawing children are drawn; pure path modifiers in the list are skipped.
      if (content instanceof DrawingContent2) {
        ((DrawingContent2) content).draw(canvas, matrix, childAlpha, mainPaint);
      }
    }

    if (useLayer) {
      // Pairs with the saveLayer above, which ran only on the same condition.
      offscreenLayer.restore();
    }
  }

  @Override
  public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
    matrix.set(parentMatrix);
    if (transform != null) {
      matrix.preConcat(transform.getMatrix());
    }

    contentBounds.set(0, 0, 0, 0);
    for (int i = contents.size() - 1; i >= 0; i--) {
      Content content = contents.get(i);
      if (content instanceof DrawingContent2) {
        ((DrawingContent2) content).getBounds(contentBounds, matrix, applyParents);
        outBounds.union(contentBounds);
      }
    }
  }

  @Override
  public Path getPath() {
    // Uses only the group's own transform, not any parent matrix, so the path is in the parent's
    // local space.
    matrix.reset();
    if (transform != null) {
      matrix.set(transform.getMatrix());
    }
    path.reset();
    if (hidden) {
      // The returned Path is this field, reset on every call; a hidden group yields an empty path.
      return path;
    }
    for (int i = contents.size() - 1; i >= 0; i--) {
      Content content = contents.get(i);
      if (content instanceof ContentModifier) {
        path.addPath(((ContentModifier) content).getPath(), matrix);
      }
    }
    return path;
  }

  /**
   * Stops at the second drawing child, so long lists are not fully scanned.
   */
  private boolean hasMultipleDrawables() {
    int childCount = 0;
    for (int i = 0; i < contents.size(); i++) {
      if (!(contents.get(i) instanceof DrawingContent2)) {
        continue;
      }
      childCount++;
      if (childCount >= 2) {
        return true;
      }
    }
    return false;
  }

  public List<Content> getContents() {
    return contents;
  }

  @Override
  public void resolveKeyPath(
      KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
    // A group named "__container" never has to match and adds no key of its own, but its children
    // are still searched.
    if (!keyPath.partiallyMatches(getName(), depth) && !"__container".equals(getName())) {
      return;
    }

    if (!"__container".equals(getName())) {
      currentPartialKeyPath = currentPartialKeyPath.addKey(getName());
      if (keyPath.matches(getName(), depth)) {
        accumulator.add(currentPartialKeyPath.withContent(this));
      }
    }

    if (keyPath.hasContinuation(getName(), depth)) {
      // Depth advances by however much the key path consumes at this level before children are
      // matched.
      depth += keyPath.incrementDepthBy(getName(), depth);

      for (int i = 0; i < contents.size(); i++) {
        Content content = contents.get(i);
        if (content instanceof DrawingContent) {
          ((DrawingContent) content).resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath);
        }
      }
    }
  }

  @Override
  public <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> callback) {
    // Only the group transform takes callbacks; with no transform the callback is ignored.
    if (transform != null) {
      transform.addValueCallback(property, callback);
    }
  }

  List<ContentModifier> getPathContents() {
    if (contentsCache == null) {
      contentsCache = new ArrayList<>();

      for (int i = 0; i < contents.size(); i++) {
        Content content = contents.get(i);
        if (content instanceof ContentModifier) {
          contentsCache.add((ContentModifier) content);
        }
      }
    }
    return contentsCache;
  }

  /**
   * Returns the transform's own matrix, or the scratch matrix reset to identity when there is no
   * transform.
   */
  Matrix getLocalMatrix() {
    if (transform != null) {
      return transform.getMatrix();
    }
    matrix.reset();
    return matrix;
  }

  @Override
  public String getName() {
    return name;
  }

  CompositionLayer(LottieDrawable drawable, LayerModel l, String name,
                   boolean hidden, List<Content> contents, @Nullable ShapeTransform transform) {
    this.name = name;
    this.drawable = drawable;
    this.hidden = hidden;
    this.contents = contents;

    if (transform != null) {
      this.transform = transform.getTransform();
      // Registering as listener makes transform changes reach invalidate, which redraws the
      // drawable.
      this.transform.addAnimationsToLayer(l);
      this.transform.addListener(this);
    }

    List<PathModifierList> pathModifierContents = new ArrayList<>();
    for (int i = contents.size() - 1; i >= 0; i--) {
      Content content = contents.get(i);

      // Collected from last to first, so the loop below, which also runs backwards, visits
      // modifiers in their original list order. Example: for [P1, S, P2] the list is [P2, P1], and
      // P1 is processed before P2.
      if (content instanceof PathModifierList) {
        pathModifierContents.add((PathModifierList) content);
      }
    }

    for (int i = pathModifierContents.size() - 1; i >= 0; i--) {
      pathModifierContents.get(i)
          .modifyContents(contents.listIterator(contents.size()));
    }
  }
}
