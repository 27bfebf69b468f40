/*
 * A LinearLayout that clips its drawing to a rounded rectangle of its own size and fills that
 * shape with a chosen color, with 8dp on each corner by default. A size change stores the bounds.
 * Each onDraw rebuilds the path from bounds and radii, clips, fills, and then lets LinearLayout
 * draw. setCornerRadius replaces both radii and color and triggers a redraw, so the new shape
 * applies from the next frame.
 */
package com.fenvezo.sdk.union.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvezo.sdk.union.device.ViewUtils;

public class RoundLinearLayout extends LinearLayout {
    public final Paint paint = new Paint();
    public final Path path = new Path();
    /**
     * Per-corner x/y pairs, top-left first and then clockwise; setCornerRadius replaces the whole
     * array rather than editing it.
     */
    public float[] radii;
    /**
     * Null until the first onSizeChanged; onDraw skips both the clip and the fill while it is
     * null.
     */
    public RectF bounds;

    public RoundLinearLayout(Context context) {
        super(context);
        radii = new float[]{
                ViewUtils.dp2px(getContext(), 8), ViewUtils.dp2px(getContext(), 8),
                ViewUtils.dp2px(getContext(), 8), ViewUtils.dp2px(getContext(), 8),
                ViewUtils.dp2px(getContext(), 8), ViewUtils.dp2px(getContext(), 8),
                ViewUtils.dp2px(getContext(), 8), ViewUtils.dp2px(getContext(), 8),
        };
        init();

    }

    public RoundLinearLayout(@NonNull Context context,
                             @Nullable AttributeSet attrs) {
        super(context, attrs);
        radii = new float[]{
                ViewUtils.dp2px(getContext(), 8), ViewUtils.dp2px(getContext(), 8),
                ViewUtils.dp2px(getContext(), 8), ViewUtils.dp2px(getContext(), 8),
                ViewUtils.dp2px(getContext(), 8), ViewUtils.dp2px(getContext(), 8),
                ViewUtils.dp2px(getContext(), 8), ViewUtils.dp2px(getContext(), 8),
        };
        init();

    }


    public RoundLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radii = new float[]{
                ViewUtils.dp2px(getContext(), 8), ViewUtils.dp2px(getContext(), 8),
                ViewUtils.dp2px(getContext(), 8), ViewUtils.dp2px(getContext(), 8),
                ViewUtils.dp2px(getContext(), 8), ViewUtils.dp2px(getContext(), 8),
                ViewUtils.dp2px(getContext(), 8), ViewUtils.dp2px(getContext(), 8),
        };
        init();

    }

    public final void init() {
        // 必须设置为false，否则onDraw不执行
        setWillNotDraw(false);
        paint.setColor(Color.TRANSPARENT); // 设置背景颜色
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 重置路径
        path.reset();

        // 创建圆角矩形路径
        if (bounds != null) {
            path.addRoundRect(bounds, radii, Path.Direction.CW);

            // 将路径应用于剪切
            canvas.clipPath(path);

            // The paint starts transparent, so the fill is invisible until setCornerRadius
            // supplies a color; the clip still applies.
            canvas.drawPath(path, paint);
        }
        // The clip stays on the canvas, so whatever super.onDraw paints, and anything drawn after
        // it in this pass, is limited to the rounded shape.
        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bounds cover the whole view from (0,0) to (w,h) and ignore padding; e.g. a 300x120
        // view clips to exactly that rectangle.
        bounds = new RectF(0, 0, w, h);
    }

    /**
     * 设置每个角的圆角半径
     *
     * @param topLeft     左上角圆角半径
     * @param topRight    右上角圆角半径
     * @param bottomRight 右下角圆角半径
     * @param bottomLeft  左下角圆角半径
     * @param color       背景颜色
     */
    public void setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft, int color) {
        // A zero value gives a square corner; e.g. (20, 20, 0, 0, color) rounds only the top two
        // corners.
        radii = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
        paint.setColor(color);
        invalidate();
    }
}
