/*
 * Draws a download-and-install action button whose colours, border, label and fill all follow one
 * integer state. Each public setter stores a state and a label, clamps progress where one is
 * given, and invalidates. onDraw then paints the background through an offscreen bitmap, adds a
 * border in the three progress states, and centres the label. It then overlays a second copy of
 * the label in the fill text colour, clipped to the filled part. onMeasure must run before
 * anything can be drawn, since it sets the view size, the progress rectangle and the offscreen
 * bitmap.
 */
package com.obtezo.common.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.obtezo.appstore.R;
import com.obtezo.market.utils.DisplayUtil;
import com.obtezo.market.utils.ResourcesUtil;

@SuppressLint("AppCompatCustomView")
public class DownLoadProgressButton extends TextView {
    /**
     * Kept for the dimension lookups that drawText and onDraw make on every frame.
     */
    private Context context;
    /**
     * Labels are resolved from string resources once in the constructor; each state setter copies
     * one of them into text.
     */
    private final String waitingText;
    private final String continueText;
    private final String installText;
    private final String updateText;
    private final String tryPlayText;
    private final String nowInstallText;
    private final String installingText;
    private final String openText;
    private final String checkFailText;
    private final String checkFailHintText;
    private final String reserveText;
    private final String reservedText;
    private final String fastPlayText;
    private final String detailBannerText;

    /**
     * Holds one of the STATE_ constants; it starts at 0 (STATE_INITIAL) while text keeps its XML
     * or empty value until a setter runs.
     */
    private int state;

    /**
     * Defaults come from resources in the constructor, and each can be overridden by an XML
     * attribute; downloadBgColor can also be changed later through setDownloadBeforeBgColor.
     */
    private int downloadBgColor;
    private int downloadTextColor;
    private int progressBgColor;
    private int progressColor;
    private int progressTextColor;
    private int progressFillTextColor;
    private int installBgColor;
    private int openBgColor;
    private int installTextColor;
    private int openTextColor;
    private int borderColor;

    /**
     * Base label size; onDraw resets the paint to it in most states, and drawText may then replace
     * it.
     */
    private int textSize;
    private int smallTextSize;

    private int borderWidth;
    /**
     * Kept within 0..maxProgress by setProgress, but the value read from XML is stored without
     * that clamp.
     */
    private float progress;
    private float maxProgress;
    /**
     * Inset by borderWidth on every side and rebuilt on each measure pass; drawBackground and
     * drawBorder both draw this same rounded rectangle.
     */
    private RectF progressRect;

    private int cornerRadius;
    /**
     * Offscreen layer that the background is composed into; it stays null until a measure pass
     * gives a positive size, or after an allocation failure, and drawBackground then draws
     * nothing.
     */
    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    private String text;
    private int viewWidth, viewHeight;
    private Paint borderPaint = new Paint();
    private Paint textPaint = new Paint();
    private Rect textBounds = new Rect();
    /**
     * Wrap-content size from updateTextBounds: 1.5 times the text width and twice its height.
     */
    private int measuredTextWidth, measuredTextHeight;

    /**
     * Only consulted in the checking states, where it switches the paint to the small size.
     */
    public boolean animateTextSize = true;
    public boolean textHidden = false;
    public boolean smallTextMode = false;
    public boolean showDetailBanner = false;
    /** Whether the downloaded part is filled with the progress colour while downloading. */
    public boolean downDrawableColor = true;
    /** Swaps the colours of the initial and open states. */
    public boolean reversal = false;

    public DownLoadProgressButton(Context context) {
        this(context, null);
    }

    public DownLoadProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Resolves labels, colours and sizes, then lets XML attributes override them. initPaints runs
     * last so the paint and wrap size use the final textSize and text.
     */
    public DownLoadProgressButton(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.context = context;
        text = "";
        waitingText = context.getString(R.string.zy_download_waiting);
        continueText = context.getString(R.string.zy_app_continue);
        installText = context.getString(R.string.zy_app_install);
        updateText = context.getString(R.string.zy_app_update);
        tryPlayText = context.getString(R.string.try_play);
        nowInstallText = context.getString(R.string.zy_now_install);
        installingText = context.getString(R.string.zy_app_installing);
        openText = context.getString(R.string.zy_app_open);
        checkFailText = context.getString(R.string.zy_download_check_fail);
        checkFailHintText = context.getString(R.string.zy_download_check_fail);
        reserveText = context.getString(R.string.reserve);
        reservedText = context.getString(R.string.reserved);
        fastPlayText = context.getString(R.string.fast_play);
        detailBannerText = context.getString(R.string.download_app_detail_banner);
        Resources resources = context.getResources();
        downloadBgColor = resources.getColor(R.color.zy_common_color_3385FF);
        downloadTextColor = Color.WHITE;
        progressBgColor = resources.getColor(R.color.zy_common_color_C7DBFD);
        progressColor = resources.getColor(R.color.zy_common_color_3385FF);
        progressTextColor = resources.getColor(R.color.zy_common_color_1766E2);
        progressFillTextColor = Color.WHITE;
        installBgColor = resources.getColor(R.color.zy_common_color_3385FF);
        installTextColor = Color.WHITE;
        openBgColor = resources.getColor(R.color.color_FFCCE0FF);
        openTextColor = resources.getColor(R.color.color_FF0066FF);
        borderColor = resources.getColor(R.color.zy_common_color_3385FF);
        borderWidth = ResourcesUtil.getDimensionPixelOffset(this.context, R.dimen.dp_1);
        if (DisplayUtil.INSTANCE.isShowZoom()) {
            textSize = ResourcesUtil.getDimensionPixelOffset(this.context, R.dimen.sp_10);
        } else {
            textSize = ResourcesUtil.getDimensionPixelOffset(this.context, R.dimen.sp_14);
        }
        smallTextSize = ResourcesUtil.getDimensionPixelOffset(this.context, R.dimen.sp_10);
        maxProgress = 100.0F;
        // Only attributes actually set in XML are returned by getIndex, so every other field keeps
        // its resource default.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, com.obtezo.market.R.styleable.DownLoadProgressButton);
        int count = typedArray.getIndexCount();
        // Indices follow the order of the DownLoadProgressButton styleable
        for (int index = 0; index < count; ++index)
            switch (typedArray.getIndex(index)) {
                case 4:
                    cornerRadius = typedArray.getDimensionPixelOffset(4, 0);
                    break;

                case 13:
                    text = typedArray.getString(13);
                    break;

                case 14:
                    textSize = typedArray.getDimensionPixelSize(14, textSize);
                    break;

                case 12:
                    // The XML value is not clamped here, unlike values that pass through
                    // setProgress.
                    progress = typedArray.getFloat(12, 0.0F);
                    break;

                case 9:
                    maxProgress = typedArray.getFloat(9, 100F);
                    break;

                case 10:
                    downloadBgColor = typedArray.getColor(10, downloadBgColor);
                    break;

                case 11:
                    downloadTextColor = typedArray.getColor(11, downloadTextColor);
                    break;

                case 5:
                    progressBgColor = typedArray.getColor(5, progressBgColor);
                    break;

                case 6:
                    progressColor = typedArray.getColor(6, progressColor);
                    break;

                case 7:
                    progressTextColor = typedArray.getColor(7, progressTextColor);
                    break;

                case 8:
                    progressFillTextColor = typedArray.getColor(8, progressFillTextColor);
                    break;

                case 0:
                    installBgColor = typedArray.getColor(0, installBgColor);
                    break;

                case 1:
                    installTextColor = typedArray.getColor(1, installTextColor);
                    break;

                case 2:
                    borderColor = typedArray.getColor(2, borderColor);
                    break;

                case 3:
                    borderWidth = typedArray.getDimensionPixelOffset(3, borderWidth);
                    break;
                default:
                    break;
            }
        // The array goes back to the framework pool here, so it must not be read after this point.
        typedArray.recycle();
        initPaints();
    }

    /**
     * Fills the bitmap with the state's background colour, paints the progress fill into it, then
     * uses the bitmap as a shader on a rounded rectangle so the square fill ends up with rounded
     * corners.
     */
    private void drawBackground(Canvas canvas) {
        if (bitmap == null) return;

        int bgColor = getBackgroundDrawColor();
        bitmapCanvas.save();
        bitmapCanvas.clipRect(0, 0, viewWidth, viewHeight);
        // SRC mode replaces every pixel, which wipes the previous frame's fill before the new one
        // is drawn.
        bitmapCanvas.drawColor(bgColor, PorterDuff.Mode.SRC);
        bitmapCanvas.restore();

        int progressDrawWidth = getProgressDrawWidth();
        // The fill is drawn only when it is partial. For example, progress 40 of 100 on a 200 px
        // view fills 80 px; at 0, or at full width (every non-progress state), only the background
        // colour shows.
        if (downDrawableColor && progressDrawWidth < viewWidth && progressDrawWidth > 0) {
            bitmapCanvas.save();
            bitmapCanvas.clipRect(0, 0, progressDrawWidth, viewHeight);
            bitmapCanvas.drawColor(progressColor);
            bitmapCanvas.restore();
        }

        // The shader maps the bitmap from canvas origin 0,0, so the inset rectangle samples it
        // directly; CLAMP repeats edge pixels past the bitmap bounds.
        textPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, textPaint);
        // The shader is cleared so the text drawn next with the same paint uses a plain colour.
        textPaint.setShader(null);
    }

    /**
     * The outline is shown only in the waiting, progress and paused states, on top of the
     * background.
     */
    private void drawBorder(Canvas canvas) {
        if (state == STATE_PAUSED || state == STATE_PROGRESS || state == STATE_WAITING)
            canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, borderPaint);
    }

    /**
     * Redraws the label in the fill text colour, clipped to the part that lies over the filled
     * area, so the label changes colour as the fill passes under it. It relies on the size and
     * textBounds left by drawText, so it must run after it.
     */
    private void drawProgressText(Canvas canvas) {
        if (progress <= 0 || progress >= maxProgress || state == STATE_INSTALL || state == STATE_INSTALLING || state == STATE_OPEN)
            return;
        textPaint.setColor(progressFillTextColor);
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        int textWidth = textBounds.width();
        // Integer division happens before the float conversion, so the start x is rounded down.
        float textStartX = (viewWidth - textWidth) / 2;
        // Places the baseline so the span from font top to bottom is centred. With height 40, top
        // -30 and bottom 8, this gives (32 - 30) / 2 = 1, minus -30, so baseline 31 and the glyphs
        // span 1..39.
        float textStartY = ((viewHeight - fm.bottom) + fm.top) / 2 - fm.top;
        float progressPercentage = progress / maxProgress;
        float progressWidth = progressPercentage * viewWidth;
        // The fill has not reached the label yet. Example: view 200, text 60, so start 70; at 50%
        // the fill is 100, giving a clip of 70..min(100, 136) and recolouring the left 30 px.
        if (!(progressWidth > textStartX)) return;
        canvas.save();
        canvas.clipRect(textStartX, 0, Math.min(progressWidth, textWidth * 1.1F + textStartX), viewHeight);
        canvas.drawText(text, textStartX, textStartY, textPaint);
        canvas.restore();
    }

    /**
     * Chooses a text size, shrinks it to fit in zoom mode, records textBounds for
     * drawProgressText, and draws the label centred in the state's text colour.
     */
    private void drawText(Canvas canvas) {
        float maxTextWidth = viewWidth * 0.9F;
        textBounds.setEmpty();

        textPaint.setColor(getTextDrawColor());
        // Labels of three or more characters get fixed sp sizes outside the progress state: one
        // size for exactly three characters and a smaller one for longer labels. textHidden only
        // skips this sizing; the label is still drawn.
        if (text.length() >= 3 && !textHidden && state != STATE_PROGRESS) {
            textPaint.setTextSize(text.length() > 3 ? DisplayUtil.INSTANCE.isShowZoom() ? ResourcesUtil.getDimensionPixelOffset(context, R.dimen.sp_7) : ResourcesUtil.getDimensionPixelOffset(context, R.dimen.sp_11) : DisplayUtil.INSTANCE.isShowZoom() ? ResourcesUtil.getDimensionPixelOffset(context, R.dimen.sp_10) : ResourcesUtil.getDimensionPixelOffset(context, R.dimen.sp_13));
        } else if (smallTextMode) {
            textPaint.setTextSize(DisplayUtil.INSTANCE.isShowZoom() ? ResourcesUtil.getDimensionPixelOffset(context, R.dimen.sp_8) : ResourcesUtil.getDimensionPixelOffset(context, R.dimen.sp_12));
        } else {
            textPaint.setTextSize(textSize);
        }
        if (DisplayUtil.INSTANCE.isShowZoom()) {
            float textWidth = textPaint.measureText(text);
            // In zoom mode the size drops 1 px at a time until the label fits within 90% of the
            // width; for example, on a 100 px view it shrinks until the label measures 90 px or
            // less.
            while (textWidth > maxTextWidth) {
                textPaint.setTextSize(textPaint.getTextSize() - 1f);
                textWidth = textPaint.measureText(text);
            }
        }
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        int textWidth = textBounds.width();
        float textStartX = (viewWidth - textWidth) / 2;
        float textStartY = ((viewHeight - fm.bottom) + fm.top) / 2 - fm.top;
        canvas.drawText(text, textStartX, textStartY, textPaint);
    }

    /**
     * The border paint gets no explicit stroke width, so it uses the Paint default.
     * updateTextBounds here gives the wrap size for the first measure pass.
     */
    private void initPaints() {
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeJoin(Paint.Join.ROUND);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);

        updateTextBounds();
    }

    /**
     * Uses reversedState so the initial and open states can swap colours; any value outside the
     * listed states falls back to the install colour.
     */
    private int getBackgroundDrawColor() {
        switch (reversedState()) {
            case STATE_PAUSED:
            case STATE_PROGRESS:
            case STATE_WAITING:
                return progressBgColor;
            case STATE_INSTALL:
            case STATE_INSTALLING:
                return installBgColor;
            case STATE_OPEN:
                return openBgColor;
            case STATE_CHECKING:
            case STATE_CHECK_FAILED:
            case STATE_INITIAL:
            case STATE_RESERVE:
            case STATE_RESERVED:
            case STATE_FAST_PLAY:
                return downloadBgColor;
        }
        return installBgColor;
    }

    /**
     * When reversal is set, only INITIAL and OPEN are exchanged; every other state passes through
     * unchanged.
     */
    private int reversedState() {
        if (!reversal) return state;
        return state == STATE_OPEN ? STATE_INITIAL : state == STATE_INITIAL ? STATE_OPEN : state;
    }

    /**
     * In the waiting, progress and paused states this is the filled fraction of the width,
     * truncated; in every other state it is the full width, so drawBackground skips the fill.
     */
    private int getProgressDrawWidth() {
        return state == STATE_PAUSED || state == STATE_PROGRESS || state == STATE_WAITING ? (int) (progress / maxProgress * viewWidth) : viewWidth;
    }

    private int getTextDrawColor() {
        switch (reversedState()) {
            case STATE_PAUSED:
            case STATE_PROGRESS:
            case STATE_WAITING:
                return progressTextColor;
            case STATE_INSTALL:
            case STATE_INSTALLING:
                return installTextColor;
            case STATE_OPEN:
                return openTextColor;
            case STATE_CHECKING:
            case STATE_CHECK_FAILED:
            case STATE_INITIAL:
            case STATE_RESERVE:
            case STATE_RESERVED:
            case STATE_FAST_PLAY:
                return downloadTextColor;
        }
        return installTextColor;
    }

    /**
     * Clamps to 0..maxProgress, so 120 of 100 is stored as 100 and -5 as 0.
     */
    private void setProgress(float progress) {
        if (progress > maxProgress) {
            this.progress = maxProgress;
        } else if (progress < 0) {
            this.progress = 0;
        } else {
            this.progress = progress;
        }
    }

    /**
     * Measures with the paint's current size, which is why onMeasure calls it again before using
     * the wrap size. A 60x20 label gives 90x40.
     */
    private void updateTextBounds() {
        textBounds.setEmpty();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        int textWidth = textBounds.width();
        int textHeight = textBounds.height();
        measuredTextWidth = (int) (textWidth * 1.5F);
        measuredTextHeight = textHeight * 2;
    }

    public void setStateCheckFailed() {
        state = STATE_CHECK_FAILED;
        text = checkFailText;
        invalidate();
    }

    /**
     * isNow chooses between the two install labels; the colours are the same for both.
     */
    public void setStateInstall(boolean isNow) {
        state = STATE_INSTALL;
        text = isNow ? nowInstallText : installText;
        invalidate();
    }

    public int getDownLoadState() {
        return state;
    }

    public void setStatePaused(float progress) {
        state = STATE_PAUSED;
        text = continueText;
        setProgress(progress);
        invalidate();
    }

    /**
     * Label priority is update, then try-play, then the detail banner flag, and otherwise the
     * install label.
     */
    public void setStateInitial(boolean isUpdate, boolean isTry) {
        state = STATE_INITIAL;
        text = isUpdate ? updateText : isTry ? tryPlayText : showDetailBanner ? detailBannerText : installText;
        invalidate();
    }

    public void setStateWaiting(float progress) {
        state = STATE_WAITING;
        text = waitingText;
        setProgress(progress);
        invalidate();
    }

    @SuppressLint("DefaultLocale")
    public void setStateProgress(float progress) {
        state = STATE_PROGRESS;
        // A negative value shows the waiting label while keeping the progress state, and
        // setProgress then stores 0.
        if (progress < 0) {
            text = waitingText;
        } else {
            // One decimal in the default locale plus a percent sign, so 42.36 becomes "42.4%". A
            // NaN input formats as "NaN" and is shown as "0.0%".
            String percent = String.format("%.1f", progress);
            percent = TextUtils.equals(percent, "NaN") ? "0.0%" : percent + "%";
            text = percent;
        }
        setProgress(progress);
        invalidate();
    }

    public void setStateChecking() {
        state = STATE_CHECKING;
        text = checkFailHintText;
        invalidate();
    }

    public void setStateOpen() {
        state = STATE_OPEN;
        text = openText;
        invalidate();
    }

    public void setStateInstalling() {
        state = STATE_INSTALLING;
        text = installingText;
        invalidate();
    }

    public void setStateReserve() {
        state = STATE_RESERVE;
        text = reserveText;
        invalidate();
    }

    /**
     * Layers are drawn back to front: background, then border, then the base label, then the
     * fill-coloured overlay. In the checking states the paint keeps its previous size unless
     * animateTextSize is set.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (state == STATE_CHECK_FAILED || state == STATE_CHECKING) {
            if (animateTextSize)
                textPaint.setTextSize(smallTextMode ? ResourcesUtil.getDimensionPixelOffset(context, R.dimen.sp_8) : smallTextSize);
        } else {
            textPaint.setTextSize(textSize);
        }
        drawBackground(canvas);
        drawBorder(canvas);
        drawText(canvas);
        drawProgressText(canvas);
    }

    /**
     * Exact specs are used as given. Otherwise the wrap size is capped by the available size, or
     * used alone when that size is 0. The bitmap is reallocated on every pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        updateTextBounds();
        if (widthMode == MeasureSpec.EXACTLY) {
            viewWidth = widthSize;
        } else {
            viewWidth = widthSize != 0 ?
                    Math.min(measuredTextWidth, widthSize) :
                    measuredTextWidth;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            viewHeight = heightSize;
        } else {
            viewHeight = heightSize != 0 ?
                    Math.min(measuredTextHeight, heightSize) :
                    measuredTextHeight;
        }

        progressRect = new RectF(borderWidth, borderWidth,
                viewWidth - borderWidth, viewHeight - borderWidth);
        try {
            if (viewWidth > 0 && viewHeight > 0) {
                // The bitmap is inset by one border width only on the right and bottom, matching
                // the far edges of progressRect.
                bitmap = Bitmap.createBitmap(viewWidth - borderWidth, viewHeight - borderWidth, Bitmap.Config.ARGB_4444);
                bitmapCanvas = new Canvas(bitmap);
            }
        } catch (OutOfMemoryError error) {
            System.gc();
            bitmap = null;
            error.printStackTrace();
        }
        // Overrides the dimensions that TextView computed in super.onMeasure.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * Off by default; when on, onTouchEvent passes only touches in the central region.
     */
    private boolean clickHalfAreaEnabled = false;

    /**
     * When enabled, only events inside the central box of half the width and half the height reach
     * TextView. On a 200x40 view that box is x 50..150 and y 10..30, exclusive; all other events
     * return false and are not consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!clickHalfAreaEnabled) {
            return super.onTouchEvent(event);
        }
        int width = getWidth();
        int height = getHeight();

        float x = event.getX();
        float y = event.getY();
        float centerX = width / 2F;
        float centerY = height / 2F;

        float centerLeftX = centerX - width / 4F;
        float centerRightX = centerX + width / 4F;
        float centerTopY = centerY - height / 4F;
        float centerBottomY = centerY + height / 4F;
        if (x > centerLeftX && x < centerRightX && y > centerTopY && y < centerBottomY) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    /**
     * Values compared by the draw and colour methods and returned by getDownLoadState.
     */
    private static final int STATE_INITIAL = 0;
    private static final int STATE_WAITING = 1;
    private static final int STATE_PROGRESS = 2;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_INSTALL = 5;
    private static final int STATE_INSTALLING = 6;
    private static final int STATE_OPEN = 7;
    private static final int STATE_CHECK_FAILED = 8;
    private static final int STATE_CHECKING = 9;
    private static final int STATE_RESERVE = 11;
    private static final int STATE_RESERVED = 12;
    private static final int STATE_FAST_PLAY = 13;

    public void setStateReserved() {
        state = STATE_RESERVED;
        text = reservedText;
        invalidate();
    }

    public void setStateFastPlay() {
        state = STATE_FAST_PLAY;
        text = fastPlayText;
        invalidate();
    }

    public void setClickHalfAreaEnabled(boolean clickHalfAreaEnabled) {
        this.clickHalfAreaEnabled = clickHalfAreaEnabled;
    }

    /**
     * Stored without invalidating, so the new colour appears at the next redraw.
     */
    public void setDownloadBeforeBgColor(int color) {
        downloadBgColor = color;
    }

    /** The names the ad detail page drives the button by, each one of the states above. */
    public void initStyle(boolean isUpdate, boolean isTry) {
        setStateInitial(isUpdate, isTry);
    }

    public void showIdle(boolean isUpdate, boolean isTry) {
        setStateInitial(isUpdate, isTry);
    }

    public void setDownloadProgress(float progress) {
        setStateProgress(progress);
    }

    public void showPaused(float progress) {
        setStatePaused(progress);
    }

    /** A failed download can be continued from where it stopped. */
    public void showFailed() {
        // Passes the stored progress back in, so the fill stays where it was while the label
        // switches to the continue text.
        setStatePaused(progress);
    }

    public void showFinished(boolean installNow) {
        setStateInstall(installNow);
    }

    public void showInstalled() {
        // A finished install shows the open label and colours, which are swapped with the initial
        // ones when reversal is set.
        setStateOpen();
    }
}
