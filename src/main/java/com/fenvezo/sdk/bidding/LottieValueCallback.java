package com.fenvezo.sdk.bidding;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

public class LottieValueCallback<T> {
  /**
   * One FrameInfo is refilled on every call, so getValue must not keep it past the call.
   */
  private final FrameInfo<T> valueProvider = new FrameInfo<>();
  @Nullable
  protected T value;
  @Nullable
  private AnimatableValue<?, ?> animation;

  public LottieValueCallback() {
    this.value = null;
  }

  public LottieValueCallback(@Nullable T staticValue) {
    this.value = staticValue;
  }

  /**
   * Fills the frame information with the given frames, values and progress values and returns
   * the result of {@link #getValue(FrameInfo)} for it.
   */
  @Nullable
  public T getValueInternal(
      float startFrame,
      float endFrame,
      T startValue,
      T endValue,
      float linearKeyframeProgress,
      float interpolatedKeyframeProgress,
      float overallProgress) {
    return getValue(
        valueProvider.set(startFrame, endFrame, startValue, endValue, linearKeyframeProgress,
            interpolatedKeyframeProgress, overallProgress));
  }

  /**
   * frameInfo contains the current start/end frames and values and the progress between them.
   */
  @Nullable
  public T getValue(FrameInfo<T> frameInfo) {
    // By default the frame info is ignored and the static value is returned, null if none was
    // given; override to compute per frame.
    return this.value;
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public final void setAnimation(@Nullable AnimatableValue<?, ?> animation) {
    this.animation = animation;
  }

}
