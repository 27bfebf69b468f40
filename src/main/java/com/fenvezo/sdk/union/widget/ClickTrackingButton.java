/*
 * A download-style button that records touch positions and times so it can report a click together
 * with its full geometry. On down it stores the time and the local and raw coordinates, then dims
 * to 0.7 alpha. On up or cancel it records the end point and restores full alpha. Only an up whose
 * raw point lies inside the view's on-screen bounds reaches the listener. The coordinate arrays
 * are reused, so the arrays a listener receives are overwritten by the next gesture.
 */
package com.fenvezo.sdk.union.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvezo.sdk.union.device.ViewUtils;

public class ClickTrackingButton extends SimpleDownloadButton {
    /**
     * Each array holds x at index 0 and y at index 1; it is final and shared across gestures.
     */
    public final float[] downLocalPos = new float[2];
    public final float[] upLocalPos = new float[2];
    public final float[] downRawPos = new float[2];
    public final float[] upRawPos = new float[2];

    public long downTime;

    public AdClickListener clickListener;

    public ClickTrackingButton(@NonNull Context context) {
        super(context);
    }

    public ClickTrackingButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickTrackingButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ClickTrackingButton(@NonNull Context context, @NonNull Builder builder) {
        super(context, builder);
    }

    public static class Builder extends BaseBuilder<Builder> {
        public ClickTrackingButton build(Context context) {
            return new ClickTrackingButton(context, this);
        }
    }

    /**
     * Edges are inclusive: for a view at screen (100,200) sized 50x40, raw (150,240) is inside and
     * (151,240) is outside.
     */
    public final boolean containsRawPoint(float rawX, float rawY) {
        int[] location = new int[2];
        this.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];

        int width = this.getWidth();
        int height = this.getHeight();

        return rawX >= x && rawX <= x + width && rawY >= y && rawY <= y + height;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                downLocalPos[0] = event.getX();
                downLocalPos[1] = event.getY();
                ViewUtils.getDescendantCoordinateRelativeToSelf(this,this,downLocalPos);
                downRawPos[0] = event.getRawX();
                downRawPos[1] = event.getRawY();
                setAlpha(0.7f);
                break;
            case MotionEvent.ACTION_UP:
            // Cancel takes the same path as up: it restores alpha and records the end point,
            // but never reports a click.
            case MotionEvent.ACTION_CANCEL:
                long upTime = System.currentTimeMillis();
                upLocalPos[0] = event.getX();
                upLocalPos[1] = event.getY();
                ViewUtils.getDescendantCoordinateRelativeToSelf(this,this,upLocalPos);
                upRawPos[0] = event.getRawX();
                upRawPos[1] = event.getRawY();
                setAlpha(1.0f);
                // A finger dragged off the button before lifting reports nothing; an up with no
                // preceding down reuses whatever downTime and down positions remain.
                if (action == MotionEvent.ACTION_UP && containsRawPoint(upRawPos[0],upRawPos[1])) {
                    if (clickListener != null) {
                        clickListener.onAdClick(downLocalPos,upLocalPos,downRawPos,upRawPos,downTime,upTime);
                    }
                }
                break;
            default:
                break;
        }

        // Returning true for every action keeps the rest of the gesture coming to this view, and
        // since super.onTouchEvent is never called, the superclass's own touch handling does not
        // run.
        return true;
    }

    /**
     * Passing null stops click reporting, because the up branch checks for null.
     */
    public void setOnAdClickListener(AdClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
