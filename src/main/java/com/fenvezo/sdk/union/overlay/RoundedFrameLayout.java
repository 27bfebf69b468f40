/*
 * Frame layout, built on AspectRatioFrameLayout, that clips its own drawing and all of its
 * children to a rounded rectangle covering its full bounds. onSizeChanged records the bounds, and
 * the setters replace the per-corner radii and invalidate. draw rebuilds the clip path from both
 * on every pass before the normal drawing runs.
 */
package com.fenvezo.sdk.union.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.fenvezo.sdk.union.tools.exoplayer2.ui.AspectRatioFrameLayout;

public class RoundedFrameLayout extends AspectRatioFrameLayout {

    /**
     * 构造函数
     * @param context Context
     */
    public RoundedFrameLayout(Context context) {
        super(context);
        init();
    }

    /**
     * 构造函数
     * @param context Context
     * @param attrs AttributeSet
     */
    public RoundedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    // 用于裁剪画布的路径
    private final Path clipPath = new Path();

    // 四个圆角半径（左上, 右上, 右下, 左下）
    private float[] cornerRadii = { 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f };

    // 组件大小矩形
    private RectF clipRect;

    /**
     * 初始化设置
     */
    private void init() {
    }

    /**
     * clipRect stays null until the first size change, so nothing is clipped before layout.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 当大小发生变化时，更新裁剪矩形
        clipRect = new RectF(0, 0, w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        // 如果可以裁剪，则应用裁剪再绘制自身和子View
        if (clipRect != null) {
            clipPath.reset();
            clipPath.addRoundRect(clipRect, cornerRadii, Path.Direction.CW);
            // Clipping in draw, ahead of super.draw, covers the background as well as the
            // children.
            canvas.clipPath(clipPath);
        }
        super.draw(canvas);
    }

    /**
     * 设置四个角统一的圆角半径（单位：像素）
     * @param radiusPx 半径像素
     */
    public void setCornerRadius(float radiusPx) {
        this.cornerRadii = new float[]{ radiusPx, radiusPx, radiusPx, radiusPx,
                radiusPx, radiusPx, radiusPx, radiusPx };
        invalidate();
    }

    /**
     * 分别设置每个角的圆角半径（左上, 右上, 右下, 左下）
     */
    public void setCornerRadius(float topLeftPx, float topRightPx, float bottomRightPx, float bottomLeftPx) {
        // Path.addRoundRect reads eight values as x and y radius pairs per corner, so each corner
        // repeats its value; the default all-zero radii give square corners.
        this.cornerRadii = new float[]{ topLeftPx, topLeftPx, topRightPx, topRightPx,
                bottomRightPx, bottomRightPx, bottomLeftPx, bottomLeftPx };
        invalidate();
    }
}
