/*
 * Draws a circular skip button: a filled disc with a centered label and a ring arc that grows
 * clockwise as the progress value falls from 1 to 0. Callers drive the countdown by calling
 * setProgress repeatedly. Each setter stores its value or changes a paint and then invalidates, so
 * onDraw rebuilds the whole picture from the current fields. A click anywhere on the view is
 * passed to the registered OnSkipClickListener, if one is set.
 */
package com.fenvezo.sdk.union.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fenvezo.sdk.union.device.ViewUtils;

public class CountdownSkipView extends View {
    /**
     * Fraction of the countdown still remaining. The arc covers the used part, 1 - progress, so
     * the default 1.0 draws no arc.
     */
    private float progress = 1.0f;
    /**
     * Angle in degrees where the arc begins. Android measures clockwise from the 3 o'clock
     * direction, so -90 starts at the top.
     */
    private float startAngle = -90f;
    private String text = "跳过";

    private Paint fillPaint;
    private Paint ringPaint;
    private Paint textPaint;
    private OnSkipClickListener skipListener;

    private RectF arcRect;

    public CountdownSkipView(Context context) {
        this(context, null);
    }

    public CountdownSkipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownSkipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        // The ring stroke defaults to 2dp, the same amount onDraw insets the radius by.
        ringPaint.setStrokeWidth(ViewUtils.dp2px(getContext(), 2.0f));
        ringPaint.setColor(0xFFFEDB6A);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xFF333333);

        textPaint.setTextSize(ViewUtils.dp2px(getContext(), 12.0f));

        arcRect = new RectF();
        
        // Setup click listener
        setOnClickListener(v -> {
            // The view's own click listener forwards here, so callers register through
            // setOnSkipClickListener; calling setOnClickListener on this view would replace this
            // forwarding.
            if (skipListener != null) {
                skipListener.onSkipClick();
            }
        });
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Skips drawing until layout has given the view a size.
        if (w == 0 || h == 0) return;
        int cx = w / 2;
        int cy = h / 2;
        // The inset keeps the ring inside the bounds; e.g. a 48x40 px view where 2dp is 4 px gives
        // radius 20 - 4 = 16.
        float radius = Math.min(w, h) / 2f - ViewUtils.dp2px(getContext(), 2.0f);

        canvas.drawCircle(cx, cy, radius, fillPaint);

        float left = cx - radius;
        float top = cy - radius;
        float right = cx + radius;
        float bottom = cy + radius;
        arcRect.set(left, top, right, bottom);

        // E.g. progress 0.25 gives a sweep of 270 degrees; values outside 0..1 are not clamped.
        float sweepAngle = (1 - progress) * 360f;
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, ringPaint);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Shifts the baseline so the text's ascent-to-descent box is vertically centered on cy.
        float baseline = cy + (fm.descent - fm.ascent) / 2f - fm.descent;

        canvas.drawText(text, cx, baseline, textPaint);
    }

    public void setAngle(float angle) {
        this.startAngle = angle;
        invalidate();
    }

    public void setOnSkipClickListener(OnSkipClickListener skipListener) {
        this.skipListener = skipListener;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressColor(int color) {
        ringPaint.setColor(color);
        invalidate();
    }

    /**
     * Takes dp and converts it, while setTextSize applies its value as raw pixels.
     */
    public void setStrokeWidthDp(int dp) {
        ringPaint.setStrokeWidth(ViewUtils.dp2px(getContext(), dp));
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setTextSize(int size) {
        textPaint.setTextSize(size);
        invalidate();
    }

    public interface OnSkipClickListener {
        void onSkipClick();
    }
}
