/*
 * A FrameLayout whose drawing is clipped to a rounded rectangle that is filled with a configurable
 * color. onSizeChanged records the view's full bounds. onDraw rebuilds the rounded path from those
 * bounds and the radii on every frame, clips the canvas to it and fills it. setCornerRadius swaps
 * the radii and fill color and requests a redraw. Until the first size change, bounds is null and
 * no clip or fill is applied.
 */
package com.fenvezo.sdk.union.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvezo.sdk.union.device.ViewUtils;

public class RoundFrameLayout extends FrameLayout {
    public final Paint paint = new Paint();
    public final Path path = new Path();
    /**
     * Eight values, an x and a y radius per corner, in the order top-left, top-right,
     * bottom-right, bottom-left, as Path.addRoundRect expects; every constructor starts all eight
     * at 16dp.
     */
    public float[] radii;
    public RectF bounds;

    public RoundFrameLayout(Context context) {
        super(context);
        radii = new float[]{ViewUtils.dp2px(getContext(), 16), ViewUtils.dp2px(getContext(), 16), ViewUtils.dp2px(getContext(), 16), ViewUtils.dp2px(getContext(), 16), ViewUtils.dp2px(getContext(), 16), ViewUtils.dp2px(getContext(), 16), ViewUtils.dp2px(getContext(), 16), ViewUtils.dp2px(getContext(), 16),};
        init();
    }


    public RoundFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        radii = new float[]{ViewUtils.dp2px(getContext(), 16), ViewUtils.dp2px(getContext(), 16), ViewUtils.dp2px(getContext(), 16), ViewUtils.dp2px(getContext(), 16), ViewUtils.dp2px(getContext(), 16), ViewUtils.dp2px(getContext(), 16), ViewUtils.dp2px(getContext(), 16), ViewUtils.dp2px(getContext(), 16),};
        init();
    }

    public RoundFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radii = new float[]{ViewUtils.dp2px(getContext(), 16), ViewUtils.dp2px(getContext(), 16), ViewUtils.dp2px(getContext(), 16), ViewUtils.dp2px(getContext(), 16), ViewUtils.dp2px(getContext(), 16), ViewUtils.dp2px(getContext(), 16), ViewUtils.dp2px(getContext(), 16), ViewUtils.dp2px(getContext(), 16),};
        init();
    }

    public final void init() {
        // A layout group skips onDraw by default; without this line the clip and fill below would
        // never run.
        setWillNotDraw(false);
        paint.setColor(Color.TRANSPARENT); // 设置背景颜色
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        path.reset();
        if (bounds != null) {
            path.addRoundRect(bounds, radii, Path.Direction.CW);
            // The clip is not restored here, so drawing that follows on this canvas in the same
            // pass stays inside the rounded shape.
            canvas.clipPath(path);
            canvas.drawPath(path, paint);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds = new RectF(0, 0, w, h);
    }

    public void setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft, int color) {
        // Each corner value fills both its x and y slot, which gives circular corners; e.g. (8, 8,
        // 0, 0, color) rounds only the top edge.
        radii = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
        paint.setColor(color);
        invalidate();
    }
}
