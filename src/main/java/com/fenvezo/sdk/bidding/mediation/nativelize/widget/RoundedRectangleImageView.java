/*
 * Draws its image clipped to a rounded rectangle. Each constructor sets a 12 dp corner radius and
 * an empty path, onMeasure rebuilds the path to the measured size, and onDraw clips the canvas to
 * that path before the image is drawn.
 */
package com.fenvezo.sdk.bidding.mediation.nativelize.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.fenvezo.sdk.bidding.mediation.nativelize.util.UIUtils;

public class RoundedRectangleImageView extends AppCompatImageView {

    private Path clipPath;
    private float radius;
    private RectF bounds;

    public RoundedRectangleImageView(Context context) {
        super(context);
        init(context);
    }

    public RoundedRectangleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoundedRectangleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // The radius is converted from dp to pixels with the screen density, so a density of 2.0
        // gives 24 px corners.
        radius = 12 * density;
        clipPath = new Path();
        bounds = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clipping before super.onDraw keeps image pixels outside the rounded corners from being
        // drawn.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The path is rebuilt on every measure, so it always matches the latest measured width and
        // height.
        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
    }

    /**
     * Negative values are ignored. The value is taken in dp and converted through UIUtils.dp2px,
     * and the path picks it up only on the next onMeasure.
     */
    public void setRadius(int radius) {
        if (radius >= 0) {
            this.radius = UIUtils.dp2px(radius);
        }
    }
}
