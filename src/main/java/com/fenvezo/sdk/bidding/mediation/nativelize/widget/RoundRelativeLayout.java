/*
 * A RelativeLayout that clips its canvas to a rounded rectangle with per-corner radii, and fills
 * that shape with a background colour before the base drawing. onSizeChanged stores the bounds as
 * the full view size, and onDraw rebuilds the path from them on every frame. setCornerRadius swaps
 * in new radii and a new colour, then invalidates.
 */
package com.fenvezo.sdk.bidding.mediation.nativelize.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.fenvezo.sdk.bidding.mediation.nativelize.util.UIUtils;

/**
 * @describe: 任意形状的圆角布局
 */
public class RoundRelativeLayout extends RelativeLayout {

    private final Paint fillPaint = new Paint();
    private final Path clipPath = new Path();

    /**
     * The default is 8dp on every corner, stored as an x and a y radius per corner in top-left,
     * top-right, bottom-right, bottom-left order.
     */
    private float[] cornerRadii = {
            UIUtils.dp2px(8),
            UIUtils.dp2px(8),
            UIUtils.dp2px(8),
            UIUtils.dp2px(8),
            UIUtils.dp2px(8),
            UIUtils.dp2px(8),
            UIUtils.dp2px(8),
            UIUtils.dp2px(8)
    };
    private RectF bounds;

    public RoundRelativeLayout(Context context) {
        super(context);
        initPaint();
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        // RelativeLayout skips onDraw by default; this turns it on for the clip and the fill.
        setWillNotDraw(false);
        // The fill starts transparent, so only the clip has a visible effect until setCornerRadius
        // supplies a colour.
        fillPaint.setColor(Color.TRANSPARENT);  // 默认透明
        fillPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on each draw from the latest bounds and radii, so a resize or new
        // radii take effect on the next frame.
        clipPath.reset();
        if (bounds != null) {
            clipPath.addRoundRect(bounds, cornerRadii, Path.Direction.CW);
        }
        canvas.clipPath(clipPath);
        // 先填充背景色
        canvas.drawPath(clipPath, fillPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds = new RectF(0, 0, w, h);
    }

    /**
     * 设置四角圆角以及背景色
     *
     * @param topLeft    左上角圆角
     * @param topRight   右上角圆角
     * @param bottomRight 右下角圆角
     * @param bottomLeft  左下角圆角
     * @param color      背景色
     */
    public void setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft, int color) {
        // One value per corner serves as both of its radii; for example, 24, 24, 0, 0 rounds only
        // the top two corners.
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
