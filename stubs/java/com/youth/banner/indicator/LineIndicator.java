// Stand-in for the banner library's LineIndicator (not in io.github.youth5201314:banner 2.2.2): a track with the
// current page's segment drawn in the selected colour, on the served BaseIndicator.
package com.youth.banner.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

public class LineIndicator extends BaseIndicator {
    private final RectF rect = new RectF();

    public LineIndicator(Context context) {
        this(context, null);
    }

    public LineIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = config.getIndicatorSize();
        if (count <= 1) {
            return;
        }
        setMeasuredDimension(config.getSelectedWidth() * count, Math.max(config.getHeight(), 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = config.getIndicatorSize();
        if (count <= 1) {
            return;
        }
        float segment = getWidth() / (float) count;
        float radius = config.getRadius();
        mPaint.setColor(config.getNormalColor());
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, mPaint);
        mPaint.setColor(config.getSelectedColor());
        float left = segment * (config.getCurrentPosition() + offset);
        rect.set(left, 0, left + segment, getHeight());
        canvas.drawRoundRect(rect, radius, radius, mPaint);
    }
}
