/*
 * Draws an animated ellipse for the bundled Lottie renderer. getPath builds the outline from the
 * current size and position animation values and caches it until either animation or a registered
 * trim path reports a change. The constructor subscribes to both animations, and setContents
 * registers preceding simultaneous trim paths. onValueChanged clears the cache flag and asks the
 * drawable to redraw, so the next getPath rebuilds. addValueCallback lets callers override
 * position or size.
 */
package com.fenvezo.sdk.bidding;

import android.graphics.Path;
import android.graphics.PointF;

import androidx.annotation.Nullable;

import com.fenvezo.sdk.bidding.other.lottie.LottieDrawable;
import com.fenvezo.sdk.bidding.other.lottie.model.content.ShapeTrimPath;

import java.util.List;

public class EllipseContent implements ContentModifier, AnimatableValue.AnimationListener, RepeatableContent {
    private final LottieDrawable drawable;
    private final AnimatableValue<?, PointF> positionAnimation;
    private final AnimatableValue<?, PointF> sizeAnimation;
    private final ShapeData shapeData;
    private final Path path = new Path();
    private final TrimPathHolder trimPathContent = new TrimPathHolder();
    private final String name;
    /**
     * When true, getPath returns the stored path as is; invalidate sets it false to force a
     * rebuild.
     */
    private boolean pathDirty;

    public EllipseContent(
            LottieDrawable lottieDrawable,
            com.fenvezo.sdk.bidding.other.lottie.model.layer.a layer,
            ShapeData data) {
        name = data.getName();
        drawable = lottieDrawable;
        positionAnimation = data.getPosition().createAnimation();
        sizeAnimation = data.getSize().createAnimation();
        shapeData = data;

        layer.a(positionAnimation);
        layer.a(sizeAnimation);

        positionAnimation.addUpdateListener(this);
        sizeAnimation.addUpdateListener(this);
    }

    /**
     * Marks the path for rebuilding and asks the drawable to redraw.
     */
    private void invalidate() {
        pathDirty = false;
        drawable.invalidateSelf();
    }

    @Override
    public void onValueChanged() {
        invalidate();
    }

    /**
     * Builds the ellipse centred on the origin as four cubic quarter arcs starting at the top,
     * then offsets it by the position value and applies trims. A hidden shape yields an empty path
     * that is cached the same way.
     */
    @Override
    public Path getPath() {
        if (pathDirty) {
            return path;
        }

        path.reset();

        if (shapeData.isHidden()) {
            pathDirty = true;
            return path;
        }

        PointF point = sizeAnimation.getValue();
        float halfWidth = (point.x / 2f);
        float halfHeight = (point.y / 2f);
        // 0.55228 is the usual factor for approximating a quarter ellipse with one cubic curve;
        // e.g. size 100x60 gives half sizes 50 and 30 and control offsets of about 27.61 and
        // 16.57.
        float controlPointOffsetX = halfWidth * 0.55228F;
        float controlPointOffsetY = halfHeight * 0.55228F;

        path.reset();
        // Reversed runs top, left, bottom, right; otherwise top, right, bottom, left, so only the
        // winding direction differs.
        if (shapeData.isReversed()) {
            path.moveTo(/* x= */ 0, /* y= */ -halfHeight);
            path.cubicTo(
                /* x1= */ 0 - controlPointOffsetX,
                /* y1= */ -halfHeight,
                /* x2= */ -halfWidth,
                /* y2= */ 0 - controlPointOffsetY,
                /* x3= */ -halfWidth,
                /* y3= */ 0);
            path.cubicTo(
                /* x1= */ -halfWidth,
                /* y1= */ 0 + controlPointOffsetY,
                /* x2= */ 0 - controlPointOffsetX,
                /* y2= */ halfHeight,
                /* x3= */ 0,
                /* y3= */ halfHeight);
            path.cubicTo(
                /* x1= */ 0 + controlPointOffsetX,
                /* y1= */ halfHeight,
                /* x2= */ halfWidth,
                /* y2= */ 0 + controlPointOffsetY,
                /* x3= */ halfWidth,
                /* y3= */ 0);
            path.cubicTo(
                /* x1= */ halfWidth,
                /* y1= */ 0 - controlPointOffsetY,
                /* x2= */ 0 + controlPointOffsetX,
                /* y2= */ -halfHeight,
                /* x3= */ 0,
                /* y3= */ -halfHeight);
        } else {
            path.moveTo(/* x= */ 0, /* y= */ -halfHeight);
            path.cubicTo(
                /* x1= */ 0 + controlPointOffsetX,
                /* y1= */ -halfHeight,
                /* x2= */ halfWidth,
                /* y2= */ 0 - controlPointOffsetY,
                /* x3= */ halfWidth,
                /* y3= */ 0);
            path.cubicTo(
                /* x1= */ halfWidth,
                /* y1= */ 0 + controlPointOffsetY,
                /* x2= */ 0 + controlPointOffsetX,
                /* y2= */ halfHeight,
                /* x3= */ 0,
                /* y3= */ halfHeight);
            path.cubicTo(
                /* x1= */ 0 - controlPointOffsetX,
                /* y1= */ halfHeight,
                /* x2= */ -halfWidth,
                /* y2= */ 0 + controlPointOffsetY,
                /* x3= */ -halfWidth,
                /* y3= */ 0);
            path.cubicTo(
                /* x1= */ -halfWidth,
                /* y1= */ 0 - controlPointOffsetY,
                /* x2= */ 0 - controlPointOffsetX,
                /* y2= */ -halfHeight,
                /* x3= */ 0,
                /* y3= */ -halfHeight);
        }

        PointF position = positionAnimation.getValue();
        // Offsetting after building keeps the arc maths relative to the centre.
        path.offset(position.x, position.y);
        path.close();

        // Trims act on the finished, positioned path.
        trimPathContent.apply(path);

        pathDirty = true;
        return path;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Only preceding trim paths of type SIMULTANEOUSLY are used; others and contentsAfter are
     * ignored. Listening to each one makes trim animation trigger a rebuild too.
     */
    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        for (int i = 0; i < contentsBefore.size(); i++) {
            Content content = contentsBefore.get(i);
            if (content instanceof TrimPathContent) {
                TrimPathContent trimPath = (TrimPathContent) content;
                if (trimPath.getType() == ShapeTrimPath.Type.SIMULTANEOUSLY) {
                    trimPathContent.addTrimPath(trimPath);
                    trimPath.addUpdateListener(this);
                }
            }
        }
    }
    @Override
    public void resolveKeyPath(
            KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        MiscUtils.addKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }
    /**
     * Only POSITION and ELLIPSE_SIZE are handled and other properties are silently ignored; the
     * cast is unchecked, so the callback must supply PointF values.
     */
    @Override public <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> callback) {
        if (property == LottieProperty.POSITION) {
            positionAnimation.setValueCallback((LottieValueCallback<PointF>) callback);
        } else if (property == LottieProperty.ELLIPSE_SIZE) {
            sizeAnimation.setValueCallback((LottieValueCallback<PointF>) callback);
        }
    }
}
