/*
 * Holds three mutable points: a vertex and the in and out control points beside it. The
 * no-argument constructor starts all three at (0, 0), and the setters change those PointF objects
 * in place rather than replacing them. The getters return the stored objects, so any change a
 * caller makes to a returned point shows up here.
 */
package com.fenvezo.sdk.bidding;

import android.annotation.SuppressLint;
import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CubicCurveData {
    private final PointF vertex;
    private final PointF inControl;
    private final PointF outControl;

    public CubicCurveData() {
        vertex = new PointF();
        inControl = new PointF();
        outControl = new PointF();
    }

    public void setVertex(float x, float y) {
        vertex.set(x, y);
    }

    public void setInControl(float x, float y) {
        inControl.set(x, y);
    }

    public void setOutControl(float x, float y) {
        outControl.set(x, y);
    }

    @SuppressLint("DefaultLocale")
    @Override
    @NonNull
    public String toString() {
        return String.format("", outControl.x, outControl.y, vertex.x, vertex.y,
                inControl.x, inControl.y);
    }

    public PointF getVertex() {
        return vertex;
    }

    public PointF getInControl() {
        return inControl;
    }

    public PointF getOutControl() {
        return outControl;
    }

    /**
     * Stores the given PointF objects as they are, so later changes the caller makes to them also
     * change this data.
     */
    public CubicCurveData(PointF vertex, PointF inControl, PointF outControl) {
        this.vertex = vertex;
        this.inControl = inControl;
        this.outControl = outControl;
    }
}
