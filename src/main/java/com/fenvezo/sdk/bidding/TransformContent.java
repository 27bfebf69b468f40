/*
 * Builds a drop shadow from five animations taken from an AnimatableTransform and registered on
 * the layer, and relays every change to the owning listener. Setters swap in value callbacks for
 * the animations. createShadow reads their current values and passes the resulting DropShadow the
 * draw matrix and then the inverse of the layer's transform matrix.
 */
package com.fenvezo.sdk.bidding;

import android.graphics.Color;
import android.graphics.Matrix;

import androidx.annotation.Nullable;

import com.fenvezo.sdk.bidding.other.lottie.model.layer.BaseLayer;
import com.fenvezo.sdk.bidding.other.lottie.utils.DropShadow;

public class TransformContent implements com.fenvezo.sdk.bidding.AnimatableValue.AnimationListener {

    private  final AnimatableValue<Integer, Integer> color;
    private final FloatKeyframeAnimation opacity;
    private final FloatKeyframeAnimation rotation;
    private final FloatKeyframeAnimation distance;
    private final FloatKeyframeAnimation strokeWidth;
    private final BaseLayer layer;
    private final AnimatableValue.AnimationListener listener;
    @Nullable
    private Matrix tempMatrix;

    /**
     * Each field is built from a fixed transform animation: color from the anchor point, opacity
     * from rotation, rotation from position, distance from scale and strokeWidth from opacity.
     */
    public TransformContent(AnimatableValue.AnimationListener listener, BaseLayer layer, com.fenvezo.sdk.bidding.AnimatableTransform transform) {
        this.listener = listener;
        this.layer = layer;
        this.color = transform.getAnchorPoint().createAnimation();
        this.color.addUpdateListener(this);
        layer.addAnimation(this.color);

        this.opacity = transform.getRotation().createAnimation();
        this.opacity.addUpdateListener(this);
        layer.addAnimation(this.opacity);

        this.rotation = transform.getPosition().createAnimation();
        this.rotation.addUpdateListener(this);
        layer.addAnimation(this.rotation);

        this.distance = transform.getScale().createAnimation();
        this.distance.addUpdateListener(this);
        layer.addAnimation(this.distance);

        this.strokeWidth = transform.getOpacity().createAnimation();
        this.strokeWidth.addUpdateListener(this);
        layer.addAnimation(this.strokeWidth);
    }

    @Override
    public void onValuesChanged() {
        // Relays a change from any of the five animations to the listener passed to the
        // constructor.
        this.listener.onValuesChanged();
    }

    public void setRotation(@Nullable LottieValueCallback<Float> callback) {
        this.rotation.setValueCallback(callback);
    }

    public void setDistance(@Nullable LottieValueCallback<Float> callback) {
        this.distance.setValueCallback(callback);
    }

    public void setOpacity(@Nullable final LottieValueCallback<Float> callback) {
        if (callback == null) {
            this.opacity.setValueCallback((LottieValueCallback) null);
        } else {
            this.opacity.setValueCallback(new LottieValueCallback<Float>() {
                @Nullable
                @Override
                public Float getValue(FrameInfo<Float> frameInfo) {
                    Float value = callback.getValue(frameInfo);
                    if (value == null) {
                        return null;
                    }
                    // Callback values are scaled by 2.55, so the range 0 to 100 maps onto 0 to 255
                    // and 50 becomes 127.5; a null value stays null.
                    return value * 2.550000F;
                }
            });
        }
    }

    public void setStrokeWidth(@Nullable LottieValueCallback<Float> callback) {
        this.strokeWidth.setValueCallback(callback);
    }

    public DropShadow createShadow(Matrix matrix, int alpha) {
        // Converts degrees to radians; 90 gives about 1.5708.
        float radians = this.rotation.getFloatValue() * 0.017453292F;
        float distanceValue = this.distance.getValue();
        double angle = radians;
        float dx = (float) Math.sin(angle) * distanceValue;
        // dy equals -cos(angle) times the distance, so with a distance of 10 the offset is (0,
        // -10) at 0 degrees and about (10, 0) at 90 degrees.
        float dy = (float) Math.cos(angle + 3.141592653589793D) * distanceValue;
        float radius = this.strokeWidth.getValue();
        int colorValue = this.color.getValue();
        // Scales the incoming alpha by opacity over 255, so alpha 255 with opacity 127.5 rounds to
        // 128; the RGB channels come from the color animation.
        int shadowColor = Color.argb(Math.round((float) alpha * this.opacity.getValue() / 255.0F), Color.red(colorValue), Color.green(colorValue), Color.blue(colorValue));
        // The radius passed is 0.33 times the strokeWidth value, so 9 gives 2.97.
        DropShadow shadow = new DropShadow(0.33f*radius, dx, dy, shadowColor);
        shadow.a(matrix);
        // tempMatrix is allocated on first use and reused by later calls.
        if (tempMatrix == null) {
            tempMatrix = new Matrix();
        }

        // The layer's transform matrix is inverted into tempMatrix, and a is called with it after
        // the earlier call with the draw matrix.
        this.layer.transform.getMatrix().invert(this.tempMatrix);
        shadow.a(this.tempMatrix);
        return shadow;
    }

    public void setColor(@Nullable LottieValueCallback<Integer> callback) {
        this.color.setValueCallback(callback);
    }
}
