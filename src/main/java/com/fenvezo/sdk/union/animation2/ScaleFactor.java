/*
 * Mutable pair of horizontal and vertical scale factors, defaulting to 1 and 1 (no scaling) and
 * printed as, for example, "2.0x1.5".
 */
package com.fenvezo.sdk.union.animation2;

public class ScaleFactor {
    public float scaleX;
    public float scaleY;

    public ScaleFactor() {
        this(1.0F, 1.0F);
    }

    public ScaleFactor(float sx, float sy) {
        this.scaleX = sx;
        this.scaleY = sy;
    }

    public boolean equals(float sx, float sy) {
        // Exact float comparison, so 1.0 and 0.99999 count as different.
        return this.scaleX == sx && this.scaleY == sy;
    }

    public float getScaleX() {
        return this.scaleX;
    }

    public float getScaleY() {
        return this.scaleY;
    }

    public void set(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    @Override
    public String toString() {
        return this.getScaleX() + "x" + this.getScaleY();
    }
}
