/*
 * Draws a bitmap sweeping left to right over the layout's children, clipped to a rounded
 * rectangle. The constructors decode the sweep bitmap and set up the paints. onSizeChanged builds
 * the rounded mask and records where the sweep ends. startScan runs a one-shot animator whose
 * updates move offsetX and request a redraw. dispatchDraw paints the children first and then the
 * masked sweep on top of them.
 */
package com.obtezo.common.widgets.scanning;

import android.animation.Keyframe;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.obtezo.appstore.R;
import com.obtezo.market.utils.DimenUtil;

public class ScanningLinearLayout extends LinearLayout {

    /**
     * Sweep image decoded from resId; its width sets where the sweep starts.
     */
    private Bitmap sourceBitmap;
    /**
     * White rounded rectangle the size of the view, rebuilt only when the size changes;
     * dispatchDraw uses it as the DST_IN mask.
     */
    private Bitmap maskBitmap;
    private PorterDuffXfermode xfermode;
    private Paint sourcePaint;
    private Paint maskPaint;

    /**
     * startX is minus the bitmap width, so the image begins fully left of the view; offsetX is the
     * left edge actually drawn in dispatchDraw.
     */
    private float startX;
    private float endX;
    private float offsetX;


    private ValueAnimator animator;
    private int resId;
    /**
     * Corner radius of the mask in pixels; the one-argument constructor leaves it at 0, which
     * gives square corners.
     */
    private int cornerRadius;

    public ScanningLinearLayout(Context context) {
        super(context);
        resId = R.drawable.scanning;
        initPaints();
    }

    private void buildMask() {
        int width = getWidth();
        int height = getHeight();
        // Before layout the size is 0 and a zero-size bitmap cannot be created, so the mask waits
        // for onSizeChanged.
        if (width <= 0 || height <= 0) return;
        // The mask is reused when the size is unchanged; otherwise the old bitmap is freed before
        // a new one is allocated.
        if (maskBitmap != null && maskBitmap.getWidth() == width && maskBitmap.getHeight() == height) {
            return;
        }
        if (maskBitmap != null) maskBitmap.recycle();
        maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(maskBitmap);
        RectF rectF = new RectF(0, 0, width, height);
        // The radius is already in pixels.
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, maskPaint);

    }

    private void initPaints() {

        sourceBitmap = BitmapFactory.decodeResource(getResources(), resId);

        startX = -sourceBitmap.getWidth();
        offsetX = startX;

        sourcePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sourcePaint.setDither(true);
        sourcePaint.setFilterBitmap(true);


        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setDither(true);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(Color.WHITE);
        maskPaint.setFilterBitmap(true);

        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }

    private void createAnimator() {
        // Keyframe fractions apply to the interpolated progress of the 2000 ms run: the sweep
        // holds at startX until 0.3, reaches endX at 0.9 and stays there. With a 100 px bitmap and
        // a 300 px view it travels from -100 to 300. endX is read here, when the animator is
        // created, so later size changes do not move the end point.
        PropertyValuesHolder holder = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                Keyframe.ofFloat(0.0f, startX), Keyframe.ofFloat(0.3f, startX), Keyframe.ofFloat(0.9f, endX));
        animator = ValueAnimator.ofPropertyValuesHolder(holder);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(2000);
        animator.setRepeatCount(0);
        animator.addUpdateListener(this::onAnimationUpdate);
    }

    private void onAnimationUpdate(ValueAnimator animation) {
        // The animator has no target, so TRANSLATION_X only names the property; the float goes
        // into offsetX and postInvalidate schedules dispatchDraw.
        offsetX = (float) animation.getAnimatedValue();
        postInvalidate();
    }

    private void startAnimation() {
        // The animator is created on first use, and a running sweep is cancelled, so each call
        // restarts from startX.
        if (animator == null) {
            createAnimator();
        } else if (animator.isRunning()) {
            animator.cancel();
        }
        if (!animator.isRunning())
            animator.start();
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The sweep and the mask are drawn into an offscreen layer, so DST_IN keeps the sweep only
        // where the mask is opaque without erasing the children already drawn by
        // super.dispatchDraw.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), sourcePaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(sourceBitmap, offsetX, 0, sourcePaint);
        sourcePaint.setXfermode(xfermode);
        canvas.drawBitmap(maskBitmap, 0, 0, sourcePaint);
        // The mode is cleared so the next frame draws the sweep bitmap normally.
        sourcePaint.setXfermode(null);
        canvas.restoreToCount(saveCount);
    }

    public void startScan() {
        // Posted to the view's message queue, so the animation starts on the UI thread after the
        // current message.
        post(this::startAnimation);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        buildMask();
        // The sweep ends when its left edge reaches the view's right edge, so the image has fully
        // left the view.
        endX = w;
    }

    public ScanningLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanningLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.obtezo.market.R.styleable.ScanningLinearLayout);
        // Attribute index 0 picks the sweep drawable and index 1 the corner radius, with
        // R.drawable.scanning and DimenUtil.dp2px(context, 22) as defaults.
        resId = typedArray.getResourceId(0, R.drawable.scanning);
        cornerRadius = typedArray.getDimensionPixelOffset(1, DimenUtil.dp2px(context, 22));
        typedArray.recycle();
        initPaints();
    }
}
