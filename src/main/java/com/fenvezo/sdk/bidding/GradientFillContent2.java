/*
 * Draws a Lottie gradient stroke by setting a linear or radial shader on the inherited paint
 * before the stroke content draws. The colours, start point and end point are animations
 * registered on the layer, with this object as their listener. Shaders are cached under a key
 * built from each animation's rounded progress, so frames with the same key reuse one shader. A
 * GRADIENT_COLOR value callback adds a separate animation whose values replace the animated
 * colours.
 */
package com.fenvezo.sdk.bidding;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;

import com.fenvezo.sdk.bidding.other.lottie.LottieDrawable;
import com.fenvezo.sdk.bidding.other.lottie.model.content.GradientStroke;
import com.fenvezo.sdk.bidding.other.lottie.model.content.GradientType;
import com.fenvezo.sdk.bidding.other.lottie.model.layer.BaseLayer;
import com.fenvezo.sdk.bidding.other.lottie.utils.DropShadow;

public class GradientFillContent2 extends com.fenvezo.sdk.bidding.StrokeContent {
    private final String name;
    /**
     * Rounding steps used by computeHash; the value is derived from the drawable, divided by 32
     * and truncated to an int.
     */
    private final int cacheSteps;
    private final GradientType type;
    private final AnimatableValue<com.fenvezo.sdk.bidding.ColorGradient, com.fenvezo.sdk.bidding.ColorGradient> colors;
    private final AnimatableValue<PointF, PointF> endPoint;
    private final AnimatableValue<PointF, PointF> startPoint;
    /**
     * Shader caches keyed by computeHash; this class only ever adds entries to them.
     */
    private final LongSparseArray<android.graphics.LinearGradient> linearCache = new LongSparseArray();
    private final LongSparseArray<RadialGradient> radialCache = new LongSparseArray();
    private final RectF boundsRect = new RectF();
    private final boolean hidden;
    @Nullable
    private ValueCallbackAnimation stopsAnimation;

    public GradientFillContent2(LottieDrawable drawable, BaseLayer layer, GradientStroke stroke) {
        super(drawable, layer, stroke.getCapType().toPaintCap(), stroke.getJoinType().toPaintJoin(), stroke.h(), stroke.j(), stroke.l(), stroke.g(), stroke.b());
        this.name = stroke.getName();
        this.type = stroke.getGradientType();
        this.hidden = stroke.isHidden();
        this.cacheSteps = (int) (drawable.l().c() / 32.0F);
        this.colors = stroke.getGradientColor().createAnimation();
        this.colors.addUpdateListener(this);
        layer.addAnimation(this.colors);

        this.startPoint = stroke.getStartPoint().createAnimation();
        this.startPoint.addUpdateListener(this);
        layer.addAnimation(this.startPoint);

        this.endPoint = stroke.getEndPoint().createAnimation();
        this.endPoint.addUpdateListener(this);
        layer.addAnimation(this.endPoint);
    }

    /**
     * Rounds each animation's progress times cacheSteps and folds the nonzero results into a key
     * that starts at 17. With cacheSteps 4 and progresses 0.5, 0.25 and 0, a start of 2 sets the
     * hash to 1054, an end of 1 gives 1054*31 = 32674, and the colours, at 0, leave it unchanged.
     */
    private int computeHash() {
        int startProgress = Math.round(this.startPoint.getProgress() * (float) this.cacheSteps);
        int endProgress = Math.round(this.endPoint.getProgress() * (float) this.cacheSteps);
        int colorsProgress = Math.round(this.colors.getProgress() * (float) this.cacheSteps);
        int hash = 17;
        if (startProgress != 0) {
            hash = startProgress * 527;
        }

        if (endProgress != 0) {
            hash = hash * 31 * endProgress;
        }

        if (colorsProgress != 0) {
            hash = hash * 31 * colorsProgress;
        }

        return hash;
    }

    private android.graphics.LinearGradient createLinearGradient() {
        int hash = computeHash();
        LinearGradient gradient = this.linearCache.get((long) hash);
        if (gradient != null) {
            return gradient;
        } else {
            // On a cache miss the shader is built from the current start point, end point and
            // colour values.
            PointF start = this.startPoint.getValue();
            PointF end = this.endPoint.getValue();
            com.fenvezo.sdk.bidding.ColorGradient gradientColor = this.colors.getValue();
            int[] colorArray = this.applyColorStops(gradientColor.getColors());
            float[] positions = gradientColor.getPositions();
            float startX = start.x;
            float startY = start.y;
            float endX = end.x;
            float endY = end.y;
            // 线性渐变
            gradient = new LinearGradient(startX, startY, endX, endY, colorArray, positions, Shader.TileMode.CLAMP);
            // Stored under the same key, so a later frame with matching progress gets this
            // instance back.
            this.linearCache.put((long) hash, gradient);
            return gradient;
        }
    }

    private android.graphics.RadialGradient createRadialGradient() {
        int hash = this.computeHash();
        android.graphics.RadialGradient gradient = this.radialCache.get((long) hash);
        if (gradient != null) {
            return gradient;
        } else {
            PointF start = this.startPoint.getValue();
            PointF end = this.endPoint.getValue();
            com.fenvezo.sdk.bidding.ColorGradient gradientColor = this.colors.getValue();
            int[] colorArray = this.applyColorStops(gradientColor.getColors());
            float[] positions = gradientColor.getPositions();
            float startX = start.x;
            float startY = start.y;
            float endX = end.x;
            float endY = end.y;
            // The radius is the distance from start to end; start (0,0) and end (3,4) give 5.
            float radius = (float) Math.hypot((double) (endX - startX), (double) (endY - startY));
            // 径向渐变
            gradient = new RadialGradient(startX, startY, radius, colorArray, positions, Shader.TileMode.CLAMP);
            this.radialCache.put((long) hash, gradient);
            return gradient;
        }
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix, int alpha, DropShadow shadow) {
        if (!this.hidden) {
            // Fills boundsRect from the current matrix before the shader is chosen.
            getBounds(this.boundsRect, matrix, false);
            android.graphics.Shader shader;
            // Every type other than LINEAR is drawn with the radial shader.
            if (this.type == GradientType.LINEAR) {
                // 线性渐变
                shader = this.createLinearGradient();
            } else {
                // 径向渐变
                shader = this.createRadialGradient();
            }

            // The shader must be on the paint before super.draw paints the stroke with it.
            this.paint.setShader(shader);
            super.draw(canvas, matrix, alpha, shadow);
        }

    }

    @Override
    public String getName() {
        return this.name;
    }

    /**
     * Without a stops callback the colours pass through unchanged. With one, a callback array of
     * the same length is copied into the passed array in place, while a different length yields a
     * new array of the callback's size; 2 colours and 3 stops return a 3-element array.
     */
    private int[] applyColorStops(int[] colorArray) {
        if (this.stopsAnimation != null) {
            Integer[] stops = (Integer[]) this.stopsAnimation.getValue();
            if (colorArray.length == stops.length) {
                for (int i = 0; i < colorArray.length; ++i) {
                    colorArray[i] = stops[i];
                }
            } else {
                colorArray = new int[stops.length];

                for (int i = 0; i < stops.length; ++i) {
                    colorArray[i] = stops[i];
                }
            }
        }

        return colorArray;
    }

    @Override
    public <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> callback) {
        super.addValueCallback(property, callback);
        // Only GRADIENT_COLOR gets extra handling here: the previous stops animation is removed
        // from the layer first, so only one stays registered, and a null callback clears it.
        if (property == LottieProperty.GRADIENT_COLOR) {
            if (this.stopsAnimation != null) {
                this.layer.removeAnimation(this.stopsAnimation);
            }

            if (callback == null) {
                this.stopsAnimation = null;
            } else {
                this.stopsAnimation = new ValueCallbackAnimation(callback);
                this.stopsAnimation.addUpdateListener(this);
                this.layer.addAnimation(this.stopsAnimation);
            }
        }

    }
}
