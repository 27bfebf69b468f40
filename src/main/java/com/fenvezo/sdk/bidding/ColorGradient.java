/*
 * Color gradient held as parallel arrays of stop positions and colors that share indexes.
 * interpolate overwrites this instance's arrays in place from two other gradients, so the receiver
 * works as a reusable buffer, while resample builds a new gradient by sampling colors at given
 * positions. equals and hashCode compare array contents, not identity.
 */
package com.fenvezo.sdk.bidding;

import java.util.Arrays;

public class ColorGradient {

    private final float[] stops;

    private final int[] colors;

    public ColorGradient(float[] stops, int[] colors) {
        this.stops = stops;
        this.colors = colors;
    }

    public int[] getColors() {
        return colors;
    }

    public float[] getStops() {
        return stops;
    }

    public int size() {
        return colors.length;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        ColorGradient that = (ColorGradient) object;

        return Arrays.equals(stops, that.stops) && Arrays.equals(colors, that.colors);
    }

    @Override
    public int hashCode() {
        int result = Arrays.hashCode(stops);
        result = 31 * result + Arrays.hashCode(colors);
        return result;
    }

    /**
     * Writes the blend into this gradient's own arrays, which must be at least as long as from's;
     * progress at or below 0 copies from, and at or above 1 copies to.
     */
    public void interpolate(ColorGradient from, ColorGradient to, float progress) {
        if (from.equals(to)) {
            copyFrom(from);
            return;
        }

        if (progress <= 0f) {
            copyFrom(from);
            return;
        } else if (progress >= 1f) {
            copyFrom(to);
            return;
        }

        // Equal gradients and clamped progress return before this check, so mismatched lengths
        // only throw for a real blend.
        if (from.colors.length != to.colors.length) {
            throw new IllegalArgumentException("Cannot interpolate between gradients. Lengths vary (" + from.colors.length + " vs " + to.colors.length + ")");
        }

        for (int i = 0; i < from.colors.length; i++) {
            stops[i] = MiscUtils.lerp(from.stops[i], to.stops[i], progress);
            colors[i] = ColorEvaluator.evaluate(progress, from.colors[i], to.colors[i]);
        }

        // Fill any remaining slots with the last interpolated stop and color
        for (int i = from.colors.length; i < stops.length; i++) {
            stops[i] = stops[from.colors.length - 1];
            colors[i] = colors[from.colors.length - 1];
        }
    }

    /**
     * The passed stops array becomes the new gradient's stops without a copy; this gradient's
     * stops must be sorted ascending for the binary search in colorAt.
     */
    public ColorGradient resample(float[] stops) {
        int[] newColors = new int[stops.length];

        for (int i = 0; i < stops.length; i++) {
            newColors[i] = colorAt(stops[i]);
        }
        return new ColorGradient(stops, newColors);
    }

    private int colorAt(float position) {
        int index = Arrays.binarySearch(stops, position);
        if (index >= 0) {
            return colors[index];
        } else {
            // binarySearch returns -(insertionPoint + 1) for a position between stops
            int rightIndex = -(index + 1);
            // For stops [0, 0.5, 1] and position 0.25, binarySearch gives -2, so rightIndex is 1,
            // leftIndex is 0, and the blend fraction is 0.25 / 0.5 = 0.5 between colors 0 and 1.
            int leftIndex = rightIndex - 1;
            // Positions before the first stop or past the last take the end colors.
            if (rightIndex == 0) {
                return colors[0];
            } else if (rightIndex >= colors.length) {
                return colors[colors.length - 1];
            } else {
                return ColorEvaluator.evaluate((position - stops[leftIndex]) / (stops[rightIndex] - stops[leftIndex]), colors[leftIndex], colors[rightIndex]);
            }
        }
    }

    private void copyFrom(ColorGradient that) {
        for (int i = 0; i < that.colors.length; i++) {
            this.stops[i] = that.stops[i];
            this.colors[i] = that.colors[i];
        }
    }
}
