/*
 * Draws animated strokes: the constructor turns the opacity, width, dash and offset models into
 * animations and listens to each one, so any value change invalidates the LottieDrawable.
 * setContents splits the following path contents into groups, each tied to an individual trim path
 * or to none. On draw the paint is refreshed from the current animation values, then each group's
 * paths are combined and drawn either whole or trimmed by drawTrimPathGroup. getBounds measures
 * the same groups, and addValueCallback swaps in callback-driven animations for opacity, width,
 * color filter and blur.
 */
package com.fenvezo.sdk.bidding;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.fenvezo.sdk.bidding.other.lottie.LottieDrawable;
import com.fenvezo.sdk.bidding.other.lottie.model.content.ShapeTrimPath;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base class for drawing strokes.
 */
public abstract class StrokeContent implements AnimatableValue.AnimationListener, RepeatableContent, DrawingContent2 {

  /**
   * Scratch objects reused by draw, drawTrimPathGroup and getBounds; their contents hold only
   * within one call.
   */
  private final PathMeasure pathMeasure = new PathMeasure();
  private final Path combinedPath = new Path();
  private final Path tempPath = new Path();
  private final RectF bounds = new RectF();

  /**
   * Paths drawn together, plus the individually applied trim path that limits them, or null when
   * they are drawn untrimmed.
   */
  private static final class PathGroup {
    private final List<ContentModifier> paths = new ArrayList<>();
    @Nullable
    private final TrimPathContent trimPath;

    private PathGroup(@Nullable TrimPathContent trimPath) {
      this.trimPath = trimPath;
    }
  }

  private final LottieDrawable drawable;
  private final List<PathGroup> pathGroups = new ArrayList<>();

  final Paint paint = new LayerPaint(1);
  /**
   * Last blur radius applied, so a new mask filter is built only when the radius changes.
   */
  float previousBlurRadius = 0f;

  protected final com.fenvezo.sdk.bidding.other.lottie.model.layer.a layer;
  private final float[] dashPattern;
  private final AnimatableValue<?, Float> width;
  private final AnimatableValue<?, Integer> opacity;
  private final List<AnimatableValue<?, Float>> dashPatternAnimations;
  @Nullable private final AnimatableValue<?, Float> dashOffset;
  @Nullable private AnimatableValue<Float, Float> blurRadius;
  @Nullable private AnimatableValue<ColorFilter, ColorFilter> colorFilterAnimation;

  StrokeContent(LottieDrawable lottieDrawable, com.fenvezo.sdk.bidding.other.lottie.model.layer.a layer, Paint.Cap cap, Paint.Join join,
                      float miterLimit, IntegerChainFactory opacity, AdTemplate width,
                      List<AdTemplate> dash, AdTemplate offset) {
    this.drawable = lottieDrawable;
    this.layer = layer;

    // Cap, join and miter stay fixed for the object's life; alpha, width, dash, color filter and
    // blur are set again on each draw.
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeCap(cap);
    paint.setStrokeJoin(join);
    paint.setStrokeMiter(miterLimit);

    this.opacity = opacity.createAnimation();
    this.width = width.createAnimation();

    if (offset == null) {
      dashOffset = null;
    } else {
      dashOffset = offset.createAnimation();
    }
    dashPatternAnimations = new ArrayList<>(dash.size());
    dashPattern = new float[dash.size()];

    for (int i = 0; i < dash.size(); i++) {
      dashPatternAnimations.add(dash.get(i).createAnimation());
    }

    layer.a(this.opacity);
    layer.a(this.width);
    for (int i = 0; i < dashPatternAnimations.size(); i++) {
      layer.a(dashPatternAnimations.get(i));
    }
    if (dashOffset != null) {
      layer.a(dashOffset);
    }

    // Each listener routes value changes to onValueChanged, which invalidates the drawable so the
    // next frame redraws.
    this.opacity.addUpdateListener(this);
    this.width.addUpdateListener(this);

    for (int i = 0; i < dashPatternAnimations.size(); i++) {
      dashPatternAnimations.get(i).addUpdateListener(this);
    }
    if (dashOffset != null) {
      dashOffset.addUpdateListener(this);
    }

    // Blur is animated only when layer.f() is non-null; otherwise blurRadius stays null until a
    // BLUR_RADIUS callback is added.
    if (layer.f() != null) {
      blurRadius = layer.f().a().a();
      blurRadius.addUpdateListener(this);
      layer.a(blurRadius);
    }
  }

  @Override public void onValueChanged() {
    drawable.invalidateSelf();
  }

  @Override public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
    TrimPathContent trimPathContentBefore = null;
    // The loop runs from the end and keeps assigning, so the match nearest the front of
    // contentsBefore wins.
    for (int j = contentsBefore.size() - 1; j >= 0; j--) {
      Content content = contentsBefore.get(j);
      if (content instanceof TrimPathContent
          && ((TrimPathContent) content).getType() == ShapeTrimPath.Type.INDIVIDUALLY) {
        trimPathContentBefore = ((TrimPathContent) content);
      }
    }
    if (trimPathContentBefore != null) {
      trimPathContentBefore.addListener(this);
    }

    PathGroup currentPathGroup = null;
    // Walks contentsAfter backwards: an individual trim path closes the open group and starts a
    // new one that it owns, and any other ContentModifier joins the open group, which is started
    // with the earlier trim path if none is open. Example: [A, T, B] with T an individual trim
    // gives the groups {B, earlier trim} then {A, T}.
    for (int j = contentsAfter.size() - 1; j >= 0; j--) {
      Content content = contentsAfter.get(j);
      if (content instanceof TrimPathContent
          && ((TrimPathContent) content).getType() == ShapeTrimPath.Type.INDIVIDUALLY) {
        if (currentPathGroup != null) {
          pathGroups.add(currentPathGroup);
        }

        TrimPathContent trimPath = (TrimPathContent) content;
        currentPathGroup = new PathGroup(trimPath);
        trimPath.addListener(this);
      } else if (content instanceof ContentModifier) {
        if (currentPathGroup == null) {
          currentPathGroup = new PathGroup(trimPathContentBefore);
        }
        currentPathGroup.paths.add((ContentModifier) content);
      }
    }
    if (currentPathGroup != null) {
      pathGroups.add(currentPathGroup);
    }
  }

  @Override public void draw(
      Canvas canvas, Matrix parentMatrix, int parentAlpha, @Nullable com.fenvezo.sdk.bidding.other.lottie.utils.a
      contentBounds) {
    if (TraceLog.isEnabled()) {
      TraceLog.beginSection("");
    }
    // When PathUtils.hasZeroScaleAxis reports true for parentMatrix, nothing is drawn and the
    // trace section is closed before returning.
    if (PathUtils.hasZeroScaleAxis(parentMatrix)) {
      if (TraceLog.isEnabled()) {
        TraceLog.endSection("");
      }
      return;
    }
    // Opacity runs from 0 to 100 and scales the parent alpha: parentAlpha 255 at opacity 50 gives
    // 0.5 × 255 = 127 after truncation, which is then clamped to 0 to 255.
    float alphaF = opacity.getValue() / 100f;
    int alpha = (int) (parentAlpha * alphaF);
    int clampedAlpha = MiscUtils.clamp(alpha, 0, 255);
    paint.setAlpha(clampedAlpha);
    // The width animation must be a FloatKeyframeAnimation or this cast throws; a width of zero or
    // less draws nothing.
    paint.setStrokeWidth(((FloatKeyframeAnimation) width).getFloatValue());

    if (paint.getStrokeWidth() <= 0) {
      if (TraceLog.isEnabled()) {
        TraceLog.endSection("");
      }
      return;
    }

    applyDashPattern();

    if (colorFilterAnimation != null) {
      paint.setColorFilter(colorFilterAnimation.getValue());
    }

    // A zero radius removes the mask filter; an unchanged non-zero radius keeps the filter already
    // on the paint.
    if (blurRadius != null) {
      float blurRadius = this.blurRadius.getValue();
      if (blurRadius == 0f) {
        paint.setMaskFilter(null);
      } else if (blurRadius != previousBlurRadius) {
        // Try to avoid unnecessary allocations of creating a MaskFilter.
        BlurMaskFilter blur = layer.a(blurRadius);
        paint.setMaskFilter(blur);
      }
      previousBlurRadius = blurRadius;
    }

    if (contentBounds != null) {
      contentBounds.a((int) (alphaF * 255), paint);
    }
    // Paths are in local coordinates, so the parent matrix is applied to the canvas and undone by
    // restore after all groups are drawn.
    canvas.save();
    canvas.concat(parentMatrix);

    for (int i = 0; i < pathGroups.size(); i++) {
      PathGroup pathGroup = pathGroups.get(i);
      if (pathGroup.trimPath != null) {
        drawTrimPathGroup(canvas, pathGroup);
      } else {
        if (TraceLog.isEnabled()) {
          TraceLog.beginSection("");
        }
        combinedPath.reset();
        // Paths are added last to first, matching the reverse order in which setContents collected
        // them.
        for (int j = pathGroup.paths.size() - 1; j >= 0; j--) {
          combinedPath.addPath(pathGroup.paths.get(j).getPath());
        }
        if (TraceLog.isEnabled()) {
          TraceLog.endSection("");
          TraceLog.beginSection("");
        }
        canvas.drawPath(combinedPath, paint);
        if (TraceLog.isEnabled()) {
          TraceLog.endSection("");
        }
      }
    }
    canvas.restore();

    if (TraceLog.isEnabled()) {
      TraceLog.endSection("");
    }
  }

  private void drawTrimPathGroup(Canvas canvas, PathGroup pathGroup) {
    if (TraceLog.isEnabled()) {
      TraceLog.beginSection("");
    }
    if (pathGroup.trimPath == null) {
      if (TraceLog.isEnabled()) {
        TraceLog.endSection("");
      }
      return;
    }
    combinedPath.reset();
    for (int j = pathGroup.paths.size() - 1; j >= 0; j--) {
      combinedPath.addPath(pathGroup.paths.get(j).getPath());
    }
    float length = 0;
    // Trim start and end are percentages and the offset is in degrees, so all three become
    // fractions of the path; an offset of 90 gives 0.25.
    float start = ((Float) pathGroup.trimPath.getStart().getValue() / 100f);
    float end = ((Float) pathGroup.trimPath.getEnd().getValue() / 100f);
    float offset = ((Float) pathGroup.trimPath.getOffset().getValue() / 360f);

    if (start < 0.01f && end > 0.99f) {
      canvas.drawPath(combinedPath, paint);
      if (TraceLog.isEnabled()) {
        TraceLog.endSection("");
      }
      return;
    }

    pathMeasure.setPath(combinedPath, false);

    // getLength covers the first contour and each nextContour adds another, giving the length over
    // all contours.
    float totalLength = pathMeasure.getLength();
    while (pathMeasure.nextContour()) {
      totalLength += pathMeasure.getLength();
    }

    // The offset shifts both ends, and end is capped at start + totalLength − 1. Example:
    // totalLength 200, start 50%, end 100% and offset 90° give start 100 + 50 = 150 and end
    // min(250, 349) = 250, which wraps 50 units past the end.
    length = (totalLength * offset);
    start = (totalLength * start) + length;
    end = Math.min((totalLength * end) + length, start + totalLength - 1f);

    int index = pathGroup.paths.size() - 1;
    float pos = 0;
    // pos is the distance along the combined path where each segment begins, walking the segments
    // in the same reverse order in which they were combined.
    for (int i = index; i >= 0; i--) {
      tempPath.set(pathGroup.paths.get(i).getPath());

      pathMeasure.setPath(tempPath, false);
      float length2 = pathMeasure.getLength();
      // Handles the wrapped part: when end passes totalLength and the wrapped end point end −
      // totalLength falls inside this segment, the segment is trimmed to a fraction and drawn.
      if (end > totalLength && end - totalLength < pos + length2 && pos < end - totalLength) {
        float startValue = 0f;
        if (start > totalLength) {
          startValue = (start - totalLength) / length2;
        }
        float endValue = Math.min((end - totalLength) / length2, 1f);

        PathUtils.applyTrimPath(tempPath, startValue, endValue, 0f);
        canvas.drawPath(tempPath, paint);
      } else {
        // Segments wholly before start or wholly after end are skipped, though pos still advances
        // past them.
        if (pos + length2 < start) {
          pos += length2;
          continue;
        }
        if (pos > end) {
          pos += length2;
          continue;
        }

        // Example: pos 100, segment length 100, start 150 and end 250 trim the segment to the
        // fractions 0.5 to 1.0.
        if (pos + length2 <= end && start < pos) {
          canvas.drawPath(tempPath, paint);
        } else {
          float startValue = start < pos ? 0f : (start - pos) / length2;
          float endValue =
              end > pos + length2 ? 1f : (end - pos) / length2;
          PathUtils.applyTrimPath(tempPath, startValue, endValue, 0f);
          canvas.drawPath(tempPath, paint);
        }
      }
      pos += length2;
    }
    if (TraceLog.isEnabled()) {
      TraceLog.endSection("");
    }
  }

  @Override public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
    if (TraceLog.isEnabled()) {
      TraceLog.beginSection("");
    }
    // Unlike draw, paths here are transformed by parentMatrix as they are added, in forward order.
    combinedPath.reset();
    for (int i = 0; i < pathGroups.size(); i++) {
      PathGroup pathGroup = pathGroups.get(i);
      for (int j = 0; j < pathGroup.paths.size(); j++) {
        combinedPath.addPath(pathGroup.paths.get(j).getPath(), parentMatrix);
      }
    }
    combinedPath.computeBounds(bounds, false);

    // Half the stroke width lies outside the path: a width of 4 widens each side by 2, and then by
    // one more pixel.
    float width = ((FloatKeyframeAnimation) this.width).getFloatValue();
    bounds.set(bounds.left - width / 2f, bounds.top - width / 2f, bounds.right + width / 2f,
        bounds.bottom + width / 2f);
    // Pad the bounds by one pixel on each side.
    outBounds.set(bounds);
    outBounds.set(outBounds.left - 1, outBounds.top - 1, outBounds.right + 1, outBounds.bottom + 1);
    if (TraceLog.isEnabled()) {
      TraceLog.endSection("");
    }
  }

  @Override public void resolveKeyPath(
      KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
    MiscUtils.addKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
  }

  /**
   * Overrides must call this; unrecognized properties are ignored.
   */
  @CallSuper
  @Override public <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> callback) {
    if (property == LottieProperty.OPACITY) {
      opacity.setValueCallback((LottieValueCallback<Integer>) callback);
    } else if (property == LottieProperty.STROKE_WIDTH) {
      width.setValueCallback((LottieValueCallback<Float>) callback);
    } else if (property == LottieProperty.COLOR_FILTER) {
      // The previous color filter animation is passed to layer.b before it is replaced; a null
      // callback leaves no animation.
      if (colorFilterAnimation != null) {
        layer.b(colorFilterAnimation);
      }

      if (callback == null) {
        colorFilterAnimation = null;
      } else {
        colorFilterAnimation = new CallbackAnimation<>((LottieValueCallback<ColorFilter>) callback);
        colorFilterAnimation.addUpdateListener(this);
        layer.a(colorFilterAnimation);
      }
    } else if (property == LottieProperty.BLUR_RADIUS) {
      // An existing blur animation takes the callback; otherwise a new CallbackAnimation is built,
      // listened to and handed to layer.a as in the constructor.
      if (blurRadius != null) {
        blurRadius.setValueCallback((LottieValueCallback<Float>) callback);
      } else {
        blurRadius = new CallbackAnimation<>((LottieValueCallback<Float>) callback);
        blurRadius.addUpdateListener(this);
        layer.a(blurRadius);
      }
    }
  }

  private void applyDashPattern() {
    if (TraceLog.isEnabled()) {
      TraceLog.beginSection("");
    }
    // With no dash entries, the paint's path effect is left as it is.
    if (dashPatternAnimations.isEmpty()) {
      if (TraceLog.isEnabled()) {
        TraceLog.endSection("");
      }
      return;
    }

    // Dash lengths are kept at least 1, gap lengths at least 0.1.
    for (int i = 0; i < dashPatternAnimations.size(); i++) {
      // Even indices are dash lengths and odd ones are gaps, as DashPathEffect reads them; a dash
      // of 0.5 becomes 1.
      dashPattern[i] = dashPatternAnimations.get(i).getValue();
      if (i % 2 == 0) {
        if (dashPattern[i] < 1f) {
          dashPattern[i] = 1f;
        }
      } else {
        if (dashPattern[i] < 0.1f) {
          dashPattern[i] = 0.1f;
        }
      }
    }

    // A new DashPathEffect is built on each draw with the offset, which is 0 when there is no
    // offset animation.
    float offsetValue = dashOffset == null ? 0f : dashOffset.getValue();
    paint.setPathEffect(new DashPathEffect(dashPattern, offsetValue));
    if (TraceLog.isEnabled()) {
      TraceLog.endSection("");
    }
  }
}
