/*
 * A FrameLayout that clips its canvas to a rounded rectangle and fills that shape with a colour
 * before the base drawing runs. onSizeChanged records the bounds as the full view size. onDraw
 * rebuilds the path from those bounds and the per-corner radii, then clips and fills.
 * setCornerRadius replaces the radii and the colour and asks for a redraw.
 */
package com.fenvezo.sdk.bidding.mediation.nativelize.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.fenvezo.sdk.bidding.mediation.nativelize.util.UIUtils;

/**
 * @describe: 任意形状的圆角布局
 */
public class RoundFrameLayout extends FrameLayout {

    private final Paint fillPaint = new Paint();
    private final Path clipPath = new Path();
    /**
     * Eight values: an x and a y radius for each corner, in the order top-left, top-right,
     * bottom-right, bottom-left, as Path.addRoundRect expects. The default is 16dp on every
     * corner.
     */
    private float[] cornerRadii = {
            UIUtils.dp2px(16f),
            UIUtils.dp2px(16f),
            UIUtils.dp2px(16f),
            UIUtils.dp2px(16f),
            UIUtils.dp2px(16f),
            UIUtils.dp2px(16f),
            UIUtils.dp2px(16f),
            UIUtils.dp2px(16f)
    };
    private RectF bounds;

    public RoundFrameLayout(Context context) {
        super(context);
        initPaint();
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public RoundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        setWillNotDraw(false); // 允许自定义绘制
        fillPaint.setColor(Color.TRANSPARENT);  // 默认透明
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        // Before the first onSizeChanged there are no bounds, so the clip and fill are skipped and
        // drawing continues unclipped.
        if (bounds != null) {
            clipPath.addRoundRect(bounds, cornerRadii, Path.Direction.CW);
            canvas.clipPath(clipPath);   // 裁剪画布
            canvas.drawPath(clipPath, fillPaint);   // 先填充背景色
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds = new RectF(0, 0, w, h);
    }

    /**
     * 设置四角圆角以及背景色
     */
    public void setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft, int color) {
        // Each corner's single value is used as both its x and its y radius, so every corner is a
        // circular arc.
        this.cornerRadii = new float[]{
                topLeft, topLeft,
                topRight, topRight,
                bottomRight, bottomRight,
                bottomLeft, bottomLeft
        };
        fillPaint.setColor(color);
        invalidate();
    }
}
