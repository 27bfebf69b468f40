/*
 * Immutable model of a gradient fill shape: name, gradient type, path fill type, gradient colour
 * keyframes, start and end points, opacity, two optional highlight values and a hidden flag. The
 * getters return the stored animations unchanged. createContent turns the model into a
 * GradientFillRenderer bound to the given drawable, composition and layer, and passes itself so
 * the renderer reads these same fields.
 */
package com.fenvezo.sdk.bidding;

import android.graphics.Path;

import androidx.annotation.Nullable;

import com.fenvezo.sdk.bidding.other.lottie.LottieDrawable;
import com.fenvezo.sdk.bidding.other.lottie.model.content.GradientType;

public class GradientFillContent implements ContentModel {
    private final FloatKeyframeAnimation opacity;
    private final Path.FillType fillType;
    private final ShapeKeyframeAnimation gradientColor;
    private final GradientType gradientType;
    private final IntegerChainFactory startPoint;
    private final FloatKeyframeAnimation endPoint;
    private final String name;
    /**
     * Nullable, as is highlightAngle, so any reader must check for null before use.
     */
    @Nullable
    private final AdTemplate highlightLength;
    @Nullable
    private final AdTemplate highlightAngle;
    private final boolean hidden;

    /**
     * Argument order differs from field order: opacity comes after the end point, and the two
     * highlights are the only nullable arguments.
     */
    public GradientFillContent(String name, GradientType gradientType,
                               Path.FillType fillType,
                               ShapeKeyframeAnimation gradientColor,
                               IntegerChainFactory startPoint,
                               FloatKeyframeAnimation endPoint,
                               FloatKeyframeAnimation opacity,
                               @Nullable AdTemplate highlightLength,
                               @Nullable AdTemplate highlightAngle,
                               boolean hidden) {
        this.gradientType = gradientType;
        this.fillType = fillType;
        this.gradientColor = gradientColor;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.opacity = opacity;
        this.name = name;
        this.highlightLength = highlightLength;
        this.highlightAngle = highlightAngle;
        this.hidden = hidden;
    }

    public FloatKeyframeAnimation getOpacity() {
        return opacity;
    }

    public Path.FillType getFillType() {
        return fillType;
    }

    public ShapeKeyframeAnimation getGradientColor() {
        return gradientColor;
    }

    public GradientType getGradientType() {
        return gradientType;
    }

    public String getName() {
        return name;
    }

    public IntegerChainFactory getStartPoint() {
        return startPoint;
    }

    public FloatKeyframeAnimation getEndPoint() {
        return endPoint;
    }

    public boolean isHidden() {
        return hidden;
    }

    @Override
    public Content createContent(LottieDrawable drawable, AnimationComposition composition,
                                              com.fenvezo.sdk.bidding.other.lottie.model.layer.a layer) {
        // Builds a new renderer on every call, so each caller gets its own instance while sharing
        // this model.
        return new GradientFillRenderer(drawable, composition, layer, this);
    }
}
