/*
 * A RelativeLayout that clips everything it draws to a rounded rectangle matching its size. It
 * overrides draw rather than onDraw, so the clip is in place before the framework paints the
 * background, the layout's content and its children. All corners start at zero, so there is no
 * visible rounding until setCornerRadius is called. Each setter replaces the radius array and
 * invalidates.
 */
package com.fenvezo.sdk.union.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RoundRelativeLayout extends RelativeLayout {
    public final Path path = new Path();
    public float[] radii;
    public RectF bounds;

    public RoundRelativeLayout(Context context) {
        super(context);
        radii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        init();

    }

    public RoundRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        radii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        init();

    }

    public RoundRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        init();

    }

    public final void init() {
        // A layout without a background is skipped to its children, so draw below, and with it
        // the clip, would never run.
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        // Before the first onSizeChanged there are no bounds, so the view draws unclipped.
        if (bounds != null) {
            // 重置路径
            path.reset();

            // 创建圆角矩形路径
            path.addRoundRect(bounds, radii, Path.Direction.CW);

            // 将路径应用于剪切
            canvas.clipPath(path);

        }
        super.draw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds = new RectF(0, 0, w, h);
    }

    public void setCornerRadius(float radius) {
        // One radius for all four corners on both axes; e.g. 12 becomes eight entries of 12.
        radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        invalidate();
    }

    public void setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        radii = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
        invalidate();
    }
}
