/*
 * Holds gradient keyframes whose start and end values are made to share the same number of stops
 * before they are stored, and createAnimation builds a ColorGradientValue from them. The caller's
 * list is edited in place and then passed on to KeyframeList.
 */
package com.fenvezo.sdk.bidding;

import java.util.Arrays;
import java.util.List;

public class ShapeKeyframeAnimation extends KeyframeList<ColorGradient, ColorGradient> {


    public ShapeKeyframeAnimation(List<Keyframe2<ColorGradient>> keyframes) {
        super(normalizeKeyframes(keyframes));
    }

    @Override
    public AnimatableValue<ColorGradient, ColorGradient> createAnimation() {
        return new ColorGradientValue(keyframes);
    }

    private static List<Keyframe2<ColorGradient>> normalizeKeyframes(List<Keyframe2<ColorGradient>> keyframes) {

        for (int i = 0; i < keyframes.size(); i++) {
            keyframes.set(i, normalizeKeyframe(keyframes.get(i)));
        }
        return keyframes;
    }

    private static Keyframe2<ColorGradient> normalizeKeyframe(Keyframe2<ColorGradient> keyframe) {
        ColorGradient startValue = keyframe.startValue;
        ColorGradient endValue = keyframe.endValue;

        // Only stop counts are compared. Equal-length arrays with different positions, and
        // keyframes missing either value, pass through unchanged.
        if (startValue == null || endValue == null ||
                startValue.getStops().length == endValue.getStops().length) {
            return keyframe;
        }

        // Resample both values onto the merged set of stops so they have the same length
        float[] stops = mergeFloatArrays(startValue.getStops(), endValue.getStops());
        startValue = startValue.resample(stops);
        endValue = endValue.resample(stops);

        keyframe = keyframe.withValues(startValue, endValue);

        return keyframe;
    }

    /**
     * Merges both arrays into a sorted array without duplicates.
     */
    static float[] mergeFloatArrays(float[] array1, float[] array2) {
        int totalLength = array1.length + array2.length;
        float[] finalArray = new float[totalLength];
        System.arraycopy(array1, 0, finalArray, 0, array1.length);
        System.arraycopy(array2, 0, finalArray, array1.length, array2.length);
        Arrays.sort(finalArray);
        float last = Float.NaN;
        int uniques = 0;
        // For example, [0, 0.5, 1] and [0, 0.25, 1] sort to [0, 0, 0.25, 0.5, 1, 1] and compact to
        // [0, 0.25, 0.5, 1]. Starting last at NaN keeps the first element, since NaN equals
        // nothing. For the same reason, NaN entries are never merged with each other.
        for (float aFinalArray : finalArray) {
            if (aFinalArray != last) {
                finalArray[uniques++] = aFinalArray;
                last = finalArray[uniques - 1];
            }
        }
        return Arrays.copyOfRange(finalArray, 0, uniques);
    }
}
