/*
 * Draws its own background in onDraw and lets the TextView draw the label on top. Every show
 * method goes through setState, which stores the state, clamps progress to 0..100, updates the
 * text color and invalidates. READY, OPEN and COMPLETE draw a solid pill; the other states draw a
 * pale pill with the finished part shaded from the left.
 */
package com.obtezo.common.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The download button of ad apps in the lists: a rounded button whose look follows the download
 * (ready, downloading with its progress filled in, paused, complete, installing, open, failed).
 * The caller sets the label with setText.
 */
public class AdDownloadProgressButton extends AppCompatTextView {

    public static final int STATE_READY = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_COMPLETE = 3;
    public static final int STATE_INSTALLING = 4;
    public static final int STATE_OPEN = 5;
    public static final int STATE_DOWNLOAD_FAIL = 6;
    public static final int STATE_INSTALL_FAIL = 7;

    private static final int BLUE = 0xFF3385FF;
    /**
     * The same blue as BLUE with a small alpha, used for the pale track.
     */
    private static final int LIGHT_BLUE = 0x1A3385FF;
    private static final int RED = 0xFFFF3B3B;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int state = STATE_READY;
    private float progress;
    private int beforeDownloadBackColor = BLUE;
    private boolean update;

    public AdDownloadProgressButton(Context context) {
        this(context, null);
    }

    public AdDownloadProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdDownloadProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        // Makes sure onDraw runs for this view.
        setWillNotDraw(false);
        applyTextColor();
    }

    public int getState() {
        return state;
    }

    public float getProgress() {
        return progress;
    }

    public boolean isUpdate() {
        return update;
    }

    /** Background of the button before the download starts (ready and open). */
    public void setBeforeDownloadBackColor(int color) {
        beforeDownloadBackColor = color;
        invalidate();
    }

    /** Not downloaded yet; isUpdate: an older version is installed. */
    public void showReady(boolean isUpdate, boolean isFullVideoAd) {
        update = isUpdate;
        setState(STATE_READY, 0f);
    }

    /** progress in percent, 0 to 100. */
    public void showDownloading(float progress) {
        setState(STATE_DOWNLOADING, progress);
    }

    /** progress in percent; a negative value keeps the last one. */
    public void showPaused(float progress) {
        // Example: -1 keeps the current 40, while 55 sets 55.
        setState(STATE_PAUSED, progress < 0 ? this.progress : progress);
    }

    public void showComplete(boolean installNow) {
        setState(STATE_COMPLETE, 100f);
    }

    public void showInstalling() {
        setState(STATE_INSTALLING, 100f);
    }

    public void showOpen() {
        setState(STATE_OPEN, 0f);
    }

    public void showDownloadFail() {
        // Keeps the progress reached when the download failed, so the shaded part stays where it
        // stopped.
        setState(STATE_DOWNLOAD_FAIL, progress);
    }

    public void showInstallFail() {
        setState(STATE_INSTALL_FAIL, 100f);
    }

    private void setState(int state, float progress) {
        this.state = state;
        // Clamped, so 120 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0f, Math.min(100f, progress));
        applyTextColor();
        invalidate();
    }

    private boolean filled() {
        return state == STATE_READY || state == STATE_OPEN || state == STATE_COMPLETE;
    }

    private void applyTextColor() {
        // White on the solid states, red on either failure, and blue otherwise.
        setTextColor(filled() ? Color.WHITE : (state == STATE_DOWNLOAD_FAIL || state == STATE_INSTALL_FAIL ? RED : BLUE));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Using half the height as the corner radius gives fully round ends.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setStyle(Paint.Style.FILL);
        if (filled()) {
            // READY and OPEN use the settable color, while COMPLETE always uses BLUE.
            paint.setColor(state == STATE_OPEN || state == STATE_READY ? beforeDownloadBackColor : BLUE);
            canvas.drawRoundRect(rect, radius, radius, paint);
        } else {
            paint.setColor(LIGHT_BLUE);
            canvas.drawRoundRect(rect, radius, radius, paint);
            if (progress > 0f) {
                int save = canvas.save();
                // Clipping to the finished width keeps the left rounded end; for example, a 200 px
                // wide button at 40 percent shades 0 to 80 px.
                canvas.clipRect(0, 0, getWidth() * progress / 100f, getHeight());
                // The same blue at a stronger alpha than LIGHT_BLUE, so the finished part looks
                // darker than the track.
                paint.setColor(0x333385FF);
                canvas.drawRoundRect(rect, radius, radius, paint);
                // The clip must be restored before super.onDraw, or the label would be cut off at
                // the progress edge.
                canvas.restoreToCount(save);
            }
        }
        // Called last so the label is drawn above the background.
        super.onDraw(canvas);
    }
}
