/*
 * Keeps one reusable bitmap a quarter of the target's size; each onDraw clears it, draws the whole
 * target into it scaled down, blurs it in place and draws it back enlarged, shifted so the
 * target's pixels line up under this view. The radius is divided by the same scale, so the visible
 * blur stays about blurRadius pixels wide. Auto update registers a pre-draw listener only while
 * attached, which invalidates this view whenever the target is dirty; otherwise only the setters'
 * invalidate calls cause redraws.
 */
package com.fenvezo.sdk.union.tools.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Shows a blurred copy of the part of a BlurTarget that lies under it, with an overlay colour on
 * top. The target is drawn at a quarter of its size into a bitmap, blurred there with a box blur
 * (one horizontal and one vertical pass) and drawn back scaled up. With auto update on, the copy is
 * redrawn whenever the target has changed before a frame is drawn.
 */
public class BlurView extends View {

    /**
     * Downscale factor: e.g. a 1080x1920 target gives a 270x480 buffer, sixteen times fewer pixels
     * to blur.
     */
    private static final int SCALE = 4;

    private BlurTarget target;
    /**
     * In target pixels; the default 16 becomes radius 4 in the buffer.
     */
    private float blurRadius = 16f;
    /**
     * The default 0 is fully transparent, so drawing it changes nothing.
     */
    private int overlayColor;
    private boolean autoUpdate;
    private Bitmap buffer;
    /**
     * Reused arrays so onDraw does not allocate for locations each frame.
     */
    private final int[] targetLocation = new int[2];
    private final int[] ownLocation = new int[2];

    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // Returning true lets the frame go ahead; invalidate only queues this view's redraw
            // within it.
            if (target != null && target.isDirty()) {
                invalidate();
            }
            return true;
        }
    };

    public BlurView(Context context) {
        super(context);
    }

    public BlurView setupWith(BlurTarget target) {
        this.target = target;
        invalidate();
        return this;
    }

    public BlurView setBlurRadius(float radius) {
        this.blurRadius = radius;
        invalidate();
        return this;
    }

    public BlurView setOverlayColor(int color) {
        this.overlayColor = color;
        invalidate();
        return this;
    }

    public BlurView setBlurAutoUpdate(boolean enabled) {
        this.autoUpdate = enabled;
        // Removing first means the listener is never registered twice; when not yet attached,
        // onAttachedToWindow adds it later.
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        if (enabled && isAttachedToWindow()) {
            getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoUpdate) {
            getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed on detach so the tree observer keeps no reference to this view.
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A target not yet laid out (zero size) skips the blur, but the overlay is still drawn.
        if (target != null && target.getWidth() > 0 && target.getHeight() > 0) {
            // max(1, ...) keeps a target narrower than 4 pixels from asking for a zero-size
            // bitmap.
            int width = Math.max(1, target.getWidth() / SCALE);
            int height = Math.max(1, target.getHeight() / SCALE);
            // A new bitmap is made only when the target's size changes.
            if (buffer == null || buffer.getWidth() != width || buffer.getHeight() != height) {
                buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            // Cleared because the buffer is reused and transparent parts of the target would
            // otherwise show the previous frame.
            buffer.eraseColor(0);
            Canvas bufferCanvas = new Canvas(buffer);
            // Scaling the canvas down lets the full-size target draw into the small buffer.
            bufferCanvas.scale(1f / SCALE, 1f / SCALE);
            target.draw(bufferCanvas);
            // Radius in buffer pixels, at least 1: blurRadius 16 gives 4, and 1 gives round(0.25)
            // = 0, raised to 1.
            blur(buffer, Math.max(1, Math.round(blurRadius / SCALE)));

            target.getLocationInWindow(targetLocation);
            getLocationInWindow(ownLocation);
            canvas.save();
            // e.g. target at (0, 0) and this view at (0, 1600) shifts by -1600, so the blurred
            // part under this view is what shows.
            canvas.translate(targetLocation[0] - ownLocation[0], targetLocation[1] - ownLocation[1]);
            // Scales the buffer back up by 4 to the target's size.
            canvas.scale(SCALE, SCALE);
            canvas.drawBitmap(buffer, 0, 0, null);
            canvas.restore();
        }
        canvas.drawColor(overlayColor);
    }

    /** Box blur of the given radius, in place. */
    static void blur(Bitmap bitmap, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Two buffers of width*height ints; the passes go pixels to out and back, so the result
        // ends in pixels.
        int[] pixels = new int[width * height];
        int[] out = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // First pass works on rows (pixels 1 apart, rows width apart), the second on columns
        // (pixels width apart, columns 1 apart).
        boxPass(pixels, out, width, height, radius, 1, width);
        boxPass(out, pixels, height, width, radius, width, 1);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Averages each pixel with its neighbours along one direction. Lines are length pixels long,
     * step apart within a line and lineStep apart from line to line.
     */
    private static void boxPass(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is clipped at the edges, so edge pixels average fewer neighbours:
                // with radius 4, i = 0 averages 5 pixels and a middle one 9.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = in[base + k * step];
                    // The unsigned shift keeps alpha in 0..255; each channel is summed on its own
                    // and divided with truncation.
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    count++;
                }
                out[base + i * step] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }
}
