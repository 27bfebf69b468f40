/*
 * Keeps the selection as currentItem plus a pixel dragOffset. onTouchEvent adds finger movement to
 * the offset and onDraw shifts all rows by it. On release, the offset is turned into whole rows,
 * committed through setCurrentItem, and reported to the listener. Every index passes through
 * normalize, so wrapping and clamping live in one place. Until an adapter with items is set, the
 * wheel draws nothing and ignores touches.
 */
package com.widget.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical picker wheel: VISIBLE_ITEMS rows with the selected one in the middle, drawn darker.
 * Dragging scrolls it; on release it settles on the nearest row and reports that index. A cyclic
 * wheel wraps around at both ends.
 */
public class WheelView extends View {
    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    static final int VISIBLE_ITEMS = 5;

    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The row height is 2.5 times the 16 sp text size and is fixed at construction.
     */
    private final float itemHeight;
    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private boolean cyclic = true;
    private int currentItem;
    private float dragOffset;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        itemHeight = textSize * 2.5f;
        selectedPaint.setTextSize(textSize);
        selectedPaint.setColor(Color.BLACK);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        otherPaint.setTextSize(textSize);
        otherPaint.setColor(Color.GRAY);
        otherPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // A new adapter always starts at the first row.
        currentItem = 0;
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        currentItem = normalize(index);
        // Dropping the offset puts the chosen row exactly in the middle.
        dragOffset = 0;
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /** Wraps on a cyclic wheel, clamps otherwise; -1 for an empty wheel. */
    int normalize(int index) {
        int n = count();
        if (n == 0) {
            return -1;
        }
        if (cyclic) {
            // The double modulo keeps negative indices in range: with 12 items, -1 gives ((-1 %
            // 12) + 12) % 12 = 11.
            return ((index % n) + n) % n;
        }
        // Without wrapping, 15 in a 12-item wheel becomes 11 and -3 becomes 0.
        return Math.max(0, Math.min(n - 1, index));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for exactly five rows of height; the parent's spec may still override it.
        int height = resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        if (n == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        // half is 3, so i runs from -3 to 3. That draws one row beyond each visible edge, and a
        // row sliding in during a drag is already drawn.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            // A non-cyclic wheel leaves gaps above the first row and below the last instead of
            // wrapping.
            if (!cyclic && (index < 0 || index >= n)) {
                continue;
            }
            float y = centerY + i * itemHeight + dragOffset;
            // The middle row stays dark only until the drag has moved it half a row away.
            Paint paint = i == 0 && Math.abs(dragOffset) < itemHeight / 2 ? selectedPaint : otherPaint;
            // Subtracting half of descent plus ascent centres the text vertically on y.
            canvas.drawText(adapter.getItem(normalize(index)), x, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dragging up gives a negative offset, which moves to later rows. With 40 px rows,
                // -90 px gives 2.25 and rounds to 2 steps; -15 px rounds to 0 and snaps back.
                int steps = Math.round(-dragOffset / itemHeight);
                int selected = normalize(currentItem + steps);
                setCurrentItem(selected);
                if (listener != null) {
                    // The listener fires on every release, even when the selection did not change.
                    // It never receives -1, because an empty wheel returns before the switch.
                    listener.onItemSelected(selected);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
