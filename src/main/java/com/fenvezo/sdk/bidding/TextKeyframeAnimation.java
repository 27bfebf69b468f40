/*
 * Animates text documents by stepping between keyframe values rather than interpolating them. A
 * string callback can replace the displayed text while the document's other fields are kept.
 */
package com.fenvezo.sdk.bidding;

import com.fenvezo.sdk.bidding.other.lottie.model.DocumentData;

import java.util.List;

public class TextKeyframeAnimation extends BaseKeyframeAnimation<DocumentData> {
  public TextKeyframeAnimation(List<Keyframe2<DocumentData>> keyframes) {
    super(keyframes);
  }

  @SuppressWarnings("WeakerAccess")
  @Override DocumentData getValue(Keyframe2<DocumentData> keyframe, float keyframeProgress) {
    if (valueCallback != null) {
      // A missing end frame becomes Float.MAX_VALUE and a missing end value becomes the start
      // value, so callbacks never receive null for either.
      return valueCallback.getValueInternal(
          keyframe.startFrame,
          keyframe.endFrame == null ? Float.MAX_VALUE : keyframe.endFrame,
          keyframe.startValue,
          keyframe.endValue == null ? keyframe.startValue : keyframe.endValue,
          keyframeProgress,
          getInterpolatedKeyframeProgress(),
            getProgress());
    }

    // Without a callback the start value holds until keyframe progress is exactly 1, so 0.99 still
    // shows the start text.
    if (keyframeProgress == 1f && keyframe.endValue != null) {
      return keyframe.endValue;
    }
    return keyframe.startValue;
  }

  /**
   * Takes in a string and replaces what is currently displayed.
   */
  @SuppressWarnings("unused")
  public void setTextCallback(final LottieValueCallback<String> callback) {
    // One FrameInfo and one DocumentData are reused for every frame, so the returned document is
    // overwritten on the next call and must not be kept.
    final FrameInfo<String> frameInfo = new FrameInfo<String>();
    final DocumentData newDocumentData = new DocumentData();
    super.setValueCallback(new LottieValueCallback<DocumentData>() {
      @Override public DocumentData getValue(FrameInfo<DocumentData> frameInfoCompat) {
        frameInfo.set(frameInfoCompat.getStartFrame(), frameInfoCompat.getEndFrame(), frameInfoCompat.getStartValue().a,
            frameInfoCompat.getEndValue().a, frameInfoCompat.getLinearKeyframeProgress(),
            frameInfoCompat.getInterpolatedKeyframeProgress(), frameInfoCompat.getOverallProgress());
        String value = callback.getValue(frameInfo);
        // At interpolated progress 1 the end document is chosen, otherwise the start one;
        // newDocumentData.a then takes the callback's string plus that document's fields b through
        // m.
        DocumentData returnValue = frameInfoCompat.getInterpolatedKeyframeProgress() == 1f ? frameInfoCompat.getEndValue() :
            frameInfoCompat.getStartValue();
        newDocumentData.a(value, returnValue.b, returnValue.c, returnValue.d, returnValue.e,
            returnValue.f, returnValue.g, returnValue.h, returnValue.i, returnValue.j,
            returnValue.k, returnValue.l, returnValue.m);
        return newDocumentData;
      }
    });
  }
}
