/*
 * An image view clipped to a rounded rectangle that uses one radius for all corners. Each
 * constructor sets the radius to 10dp and allocates the path and bounds. onMeasure rebuilds the
 * path from the measured size and the current radius, and onDraw clips to that path before the
 * image is drawn. The nested Builder creates a view and then overrides its radius.
 */
package com.fenvezo.sdk.union.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.fenvezo.sdk.union.device.ViewUtils;

public class RoundedCornerImageView extends AppCompatImageView {
    public Path path;
    public float radius;
    public RectF bounds;

    public static class Builder {
        /**
         * A negative constructor argument is ignored and leaves 0 here, so build then sets a zero
         * radius, which gives square corners.
         */
        public int radius = 0;

        public Builder(int radius) {
            if (radius >= 0) {
                this.radius = radius;
            }
        }

        public RoundedCornerImageView build(Context context) {
            RoundedCornerImageView view = new RoundedCornerImageView(context);
            RoundedCornerImageView.setRadius(view, radius);
            return view;
        }

    }

    public RoundedCornerImageView(Context context) {
        super(context);
        init(context);
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        // 默认圆角半径为10dp
        if (radius == 0) {
            radius = ViewUtils.dp2px(context, 10);
        }
        path = new Path();
        bounds = new RectF();
    }

    // 设置指定视图的圆角半径
    public static float setRadius(RoundedCornerImageView view, float newRadius) {
        // Only the field changes; the path picks up the new radius the next time onMeasure runs.
        view.radius = newRadius;
        return newRadius;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 设置剪切区域
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 设置圆角矩形
        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        path.reset();
        path.addRoundRect(bounds, radius, radius, Path.Direction.CW);
    }
}
