/*
 * Holds a value that an animation reads per frame: getValueInternal packs the keyframe data
 * through one per-instance KeyframeInput into getValue, and setValue stores a new value and
 * notifies any attached animation.
 */
package com.fenvezo.sdk.union.animation2;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.fenvezo.sdk.union.keyframe.Animation2;

public class AnimatableValue<T> {
    /**
     * Created once per instance; each getValueInternal call passes the frame data through its set
     * method.
     */
    public final KeyframeInput<T> input;
    @Nullable
    public T value;
    @Nullable
    public Animation2<?, ?> animation;

    public AnimatableValue() {
        this.input = new KeyframeInput<>();
        this.value = null;
    }

    public AnimatableValue(@Nullable T value) {
        this.input = new KeyframeInput<>();
        this.value = value;
    }

    @Nullable
    public T getValue(KeyframeInput<T> keyframeInput) {
        // The base version ignores the keyframe input and returns whatever was last stored, or
        // null.
        return this.value;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @Nullable
    public final T getValueInternal(float startFrame, float endFrame, T startValue, T endValue, float linearKeyframeProgress, float interpolatedKeyframeProgress, float overallProgress) {
        return this.getValue(this.input.set(startFrame, endFrame, startValue, endValue, linearKeyframeProgress, interpolatedKeyframeProgress, overallProgress));
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final void setAnimation(@Nullable Animation2<?, ?> animation) {
        this.animation = animation;
    }

    public final void setValue(@Nullable T value) {
        this.value = value;
        // Until setAnimation attaches an animation, only the field changes and nothing is
        // notified.
        if (this.animation != null) {
            this.animation.notifyListeners();
        }

    }
}
