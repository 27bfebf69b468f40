/*
 * Draws a rounded download button whose label and colours follow a ButtonState. The notify methods
 * store the new state and, where given, a clamped progress, then call invalidate. onDraw paints
 * either a solid background or, while downloading or paused, a track with a fill clipped to the
 * rounded shape, and draws the label on top, split into two colours at the fill edge. Colours come
 * from XML attributes or from the Builder and must be set before initPaints runs, because most
 * paints copy them only once.
 */
package com.fenvezo.sdk.bidding.mediation.nativelize.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvezo.sdk.bidding.R;
import com.fenvezo.sdk.bidding.mediation.nativelize.util.UIUtils;

/**
 * @describe: 按钮
 */
public class DownloadStateButton extends View {
    /**
     * Paints built once by initPaints. onDraw recolours bgPaint and textPaint for each state; the
     * other paints keep the colours they were created with.
     */
    private Paint bgPaint;
    private Paint textPaint;
    private Paint outerTextPaint;
    private Paint innerTextPaint;
    private Paint downloadingBgPaint;
    private Paint downloadingFgPaint;
    private Paint strokePaint;

    // 默认属性
    private int beforeDownloadBgColor = 0xFF0256FF;
    private int beforeDownloadTxtColor = 0xFFFFFFFF;

    /**
     * Track and fill colours for DOWNLOADING and PAUSED, plus the label colours over the track
     * (outer) and over the fill (inner).
     */
    private int downloadingFgColor = 0xFF0256FF;
    private int downloadingBgColor = 0xFFEFEFEF;
    private int progressInnerTxtColor = 0xFFFFFFFF;
    private int progressOuterTxtColor = 0xFF0256FF;

    private int downloadFinishBgColor = 0xFF0256FF;
    private int downloadFinishTxtColor = 0xFFFFFFFF;

    private int appInstalledBgColor = 0xFF0256FF;
    private int appInstalledTxtColor = 0xFFFFFFFF;

    /**
     * The default is 14dp converted through UIUtils.dp2px at construction, so
     * FenvezoInitProvider's context must already exist when a button is created.
     */
    private float cornerRadius = UIUtils.dp2px(14f);
    private float strokeWidth = 0;
    private int strokeColor = 0xFFEFEFEF;

    /**
     * Labels for DETAILS and NONDOWNLOAD are held in fields; the labels for the other states are
     * fixed in getBtnDisplayText.
     */
    private String detailsText = "查看";
    private String nonDownloadText = "下载";

    /**
     * A new button starts in DOWNLOADING at 50, so before any notify call it shows "50%" with half
     * the track filled.
     */
    private ButtonState buttonState = ButtonState.DOWNLOADING;

    private int progress = 50;

    /**
     * Reads each styled attribute and keeps the field's current default when that attribute is
     * absent. cornerRadius and strokeWidth come back as pixel dimensions. With no AttributeSet,
     * nothing changes. The TypedArray is recycled at the end.
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) return;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DownloadStateButton);

        beforeDownloadBgColor = a.getColor(R.styleable.DownloadStateButton_beforeDownloadBgColor, beforeDownloadBgColor);
        beforeDownloadTxtColor = a.getColor(R.styleable.DownloadStateButton_beforeDownloadTxtColor, beforeDownloadTxtColor);
        downloadingFgColor = a.getColor(R.styleable.DownloadStateButton_downloadingBtnFtColor, downloadingFgColor);
        downloadingBgColor = a.getColor(R.styleable.DownloadStateButton_downloadingBtnBgColor, downloadingBgColor);
        progressInnerTxtColor = a.getColor(R.styleable.DownloadStateButton_progressInnerTxtColor, progressInnerTxtColor);
        progressOuterTxtColor = a.getColor(R.styleable.DownloadStateButton_progressOuterTxtColor, progressOuterTxtColor);
        downloadFinishBgColor = a.getColor(R.styleable.DownloadStateButton_downloadFinishBgColor, downloadFinishBgColor);
        downloadFinishTxtColor = a.getColor(R.styleable.DownloadStateButton_downloadFinishTxtColor, downloadFinishTxtColor);
        appInstalledBgColor = a.getColor(R.styleable.DownloadStateButton_appInstalledBgColor, appInstalledBgColor);
        appInstalledTxtColor = a.getColor(R.styleable.DownloadStateButton_appInstalledTxtColor, appInstalledTxtColor);

        cornerRadius = a.getDimension(R.styleable.DownloadStateButton_cornerRadius, cornerRadius);
        strokeWidth = a.getDimension(R.styleable.DownloadStateButton_strokeWidth, strokeWidth);
        strokeColor = a.getColor(R.styleable.DownloadStateButton_strokeColor, strokeColor);

        a.recycle();
    }

    /**
     * DOWNLOADING shows the stored progress as a percentage, so 37 gives "37%". PAUSED shows a
     * fixed label instead, although its fill still reflects progress.
     */
    protected String getBtnDisplayText() {
        switch (buttonState) {
            case DETAILS: return detailsText;
            case NONDOWNLOAD: return nonDownloadText;
            case DOWNLOADING:
                return progress + "%";
            case PAUSED:
                return "继续";
            case DOWNLOADED:
                return "安装";
            case INSTALLED:
                return "打开";
            default:
                return "下载";
        }
    }

    public DownloadStateButton(Context context) {
        this(context, null);
    }

    public DownloadStateButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadStateButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be applied before initPaints, because the paints copy the colour fields
        // once at creation. Changing a colour field later does not recolour them, except bgPaint
        // and textPaint, which onDraw recolours per state.
        applyAttributes(context, attrs);
        initPaints();
    }

    public void notifyDownFinish() {
        buttonState = ButtonState.DOWNLOADED;
        invalidate();
    }

    /**
     * Progress is clamped to 0..100 before it is stored: -5 becomes 0, 130 becomes 100, and 42
     * stays 42. notifyDownloading applies the same rule.
     */
    public void notifyDownPaused(int downloadedby) {
        buttonState = ButtonState.PAUSED;
        if (downloadedby <= 0) {
            progress = 0;
        } else if (downloadedby >= 100) {
            progress = 100;
        } else {
            progress = downloadedby;
        }
        invalidate();
    }

    public void notifyDownloading(int downloadedby) {
        buttonState = ButtonState.DOWNLOADING;
        if (downloadedby <= 0) {
            progress = 0;
        } else if (downloadedby >= 100) {
            progress = 100;
        } else {
            progress = downloadedby;
        }
        invalidate();
    }

    public void notifyInstalled() {
        buttonState = ButtonState.INSTALLED;
        invalidate();
    }

    public void notifyNonDownload() {
        buttonState = ButtonState.NONDOWNLOAD;
        invalidate();
    }

    public void notifyViewDetails() {
        buttonState = ButtonState.DETAILS;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        // 圆角半径不超过宽高较小值的一半
        float radius = Math.min(cornerRadius, Math.min(width, height) / 2f);

        // Insetting by half the stroke width keeps a centred stroke inside the view; with
        // strokeWidth 4, the rect runs from 2 to width minus 2. The radius clamp above turns a 39
        // px radius on a 60 px high button into 30, which gives fully round ends.
        float inset = strokeWidth / 2f;
        RectF rect = new RectF(inset, inset, width - inset, height - inset);

        // DOWNLOADING and PAUSED draw the track and fill. Every other state draws one solid shape
        // in its own colour.
        if (buttonState == ButtonState.DOWNLOADING || buttonState == ButtonState.PAUSED) {
            canvas.drawRoundRect(rect, radius, radius, downloadingBgPaint);

            // 使用分层画布绘制进度填充
            float progressWidth = width * (progress / 100f);
            // The fill width is the progress share of the full width; for example, 30 on a 200 px
            // button gives 60 px. At 0 the fill layer is skipped entirely.
            if (progressWidth > 0) {
                drawProgressFill(canvas, width, height, progressWidth, rect, radius);
            }
        } else {
            // DOWNLOADED and INSTALLED have their own colour pairs, while DETAILS and NONDOWNLOAD
            // share the before-download pair. textPaint is recoloured here, so the text must be
            // drawn after this branch.
            bgPaint.setColor(buttonState == ButtonState.DOWNLOADED ? downloadFinishBgColor
                    : buttonState == ButtonState.INSTALLED ? appInstalledBgColor : beforeDownloadBgColor);
            textPaint.setColor(buttonState == ButtonState.DOWNLOADED ? downloadFinishTxtColor
                    : buttonState == ButtonState.INSTALLED ? appInstalledTxtColor : beforeDownloadTxtColor);
            canvas.drawRoundRect(rect, radius, radius, bgPaint);
        }

        // The stroke is drawn after the background so it lies on top, and only when a positive
        // width is set.
        if (strokeWidth > 0) {
            canvas.drawRoundRect(rect, radius, radius, strokePaint);
        }

        drawButtonText(canvas, width, height);
    }

    /**
     * 绘制进度填充效果 - 使用分层画布技术实现裁剪效果
     */
    private void drawProgressFill(Canvas canvas, int width, int height, float progressWidth, RectF rect, float radius) {
        // 创建离屏画布进行混合操作
        int layerId = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);

        // 1. 绘制背景圆角矩形（底层）
        Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The offscreen layer starts transparent. After the rounded track is drawn into it, SRC_IN
        // keeps the fill rectangle only where the track has pixels, so the fill takes on the
        // rounded corners at its ends.
        rectPaint.setColor(downloadingBgColor);
        canvas.drawRoundRect(rect, radius, radius, rectPaint);

        // 2. 使用混合模式绘制进度条（只在圆角矩形区域内绘制）
        rectPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        rectPaint.setColor(downloadingFgColor);
        canvas.drawRect(0, 0, progressWidth, height, rectPaint);

        // 3. 重置混合模式并恢复画布
        rectPaint.setXfermode(null);

        // Restoring to the saved count composites the layer back onto the canvas, over the track
        // that onDraw already drew.
        canvas.restoreToCount(layerId);
    }

    /**
     * 绘制按钮文字
     */
    private void drawButtonText(Canvas canvas, int width, int height) {
        float textX = width / 2f;
        // The baseline is the vertical centre minus the average of descent and ascent. Ascent is
        // negative, so with ascent -30 and descent 8 on a 60 px button, the baseline is 30 + 11 =
        // 41.
        float textY = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        String text = getBtnDisplayText();

        if (buttonState == ButtonState.DOWNLOADING || buttonState == ButtonState.PAUSED) {
            // 分字绘制：裁剪区域外为外层字色，裁剪区域内为内层字色
            float progressWidth = width * (progress / 100f);
            drawSplitText(canvas, width, height, textX, textY, text, progressWidth);
        } else {
            // 使用文本画笔绘制
            canvas.drawText(text, textX, textY, textPaint);
        }
    }

    /**
     * 分字绘制文字 - 实现裁剪区域外为外层字色，裁剪区域内为内层字色
     */
    private void drawSplitText(Canvas canvas, int width, int height, float textX, float textY,
                             String text, float progressWidth) {

        // The outer colour is limited to the part right of the fill edge, which is the same
        // progress width the fill uses. At 0 progress this clip spans the whole width, so only the
        // outer colour shows.
        canvas.save();
        canvas.clipRect(progressWidth, 0, width, height);
        canvas.drawText(text, textX, textY, outerTextPaint);
        canvas.restore();

        // 2. 绘制内层文字（裁剪区域内）
        if (progressWidth > 0) {
            // The inner colour is limited to the filled part. At 100 progress the first clip is
            // empty, so the whole label appears in the inner colour.
            canvas.save();
            canvas.clipRect(0, 0, progressWidth, height);
            canvas.drawText(text, textX, textY, innerTextPaint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dims the button to 70% opacity on press and restores full opacity on release or cancel.
        // The event still goes to View's own handling, and that result is returned.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setAlpha(0.7f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setAlpha(1f);
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * DETAILS and NONDOWNLOAD show field-held labels in the before-download colours. DOWNLOADING
     * and PAUSED show the progress track, and DOWNLOADED and INSTALLED each have their own colour
     * pair.
     */
    public enum ButtonState {
        DETAILS,
        NONDOWNLOAD,
        DOWNLOADING,
        PAUSED,
        DOWNLOADED,
        INSTALLED
    }

    /**
     * Within this class, only Builder.build calls this constructor. It skips applyAttributes, so
     * only the defaults and builder values apply. As in the XML path, the colours are set before
     * initPaints.
     */
    private DownloadStateButton(Context context, @NonNull Builder builder) {
        super(context);
        applyBuilder(context, builder);
        initPaints();
    }

    /**
     * Each builder value overrides a default only if it was set. The builder field
     * appInstalledBgColor carries the before-download background set by setBeforeDownloadBgColor,
     * while appInstalledBgColor2 carries the installed background. Radius and stroke width arrive
     * in dp and are converted here; for example, radius 8 at density 3 gives 24.
     */
    private void applyBuilder(Context context, @NonNull Builder builder) {

        if(builder == null) return;

        if(builder.appInstalledBgColor != null)
            beforeDownloadBgColor = builder.appInstalledBgColor;

        if(builder.beforeDownloadTxtColor != null)
            beforeDownloadTxtColor = builder.beforeDownloadTxtColor;

        if(builder.downloadingFgColor != null)
            downloadingFgColor =  builder.downloadingFgColor;

        if(builder.downloadingBgColor != null)
            downloadingBgColor = builder.downloadingBgColor;

        if(builder.progressInnerTxtColor != null)
            progressInnerTxtColor = builder.progressInnerTxtColor;

        if(builder.progressOuterTxtColor != null)
            progressOuterTxtColor = builder.progressOuterTxtColor;

        if(builder.downloadFinishBgColor != null)
            downloadFinishBgColor = builder.downloadFinishBgColor;

        if(builder.downloadFinishTxtColor != null)
            downloadFinishTxtColor = builder.downloadFinishTxtColor;

        if(builder.appInstalledBgColor2 != null)
            appInstalledBgColor = builder.appInstalledBgColor2;

        if(builder.appInstalledTxtColor != null)
            appInstalledTxtColor = builder.appInstalledTxtColor;

        if (builder.cornerRadius != null)
            cornerRadius = UIUtils.dp2px(builder.cornerRadius);

        if (builder.strokeWidth != null)
            strokeWidth = UIUtils.dp2px(builder.strokeWidth);

        if (builder.strokeColor != null)
            strokeColor = builder.strokeColor;

        if (builder.detailsText != null)
            detailsText = builder.detailsText;

        if (builder.nonDownloadText != null)
            nonDownloadText = builder.nonDownloadText;
    }

    /**
     * Creates every paint from the current colour fields. The three text paints get a 14dp size
     * and centred alignment, so drawText positions each label by its horizontal centre.
     */
    private void initPaints() {

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(beforeDownloadBgColor);

        downloadingBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        downloadingBgPaint.setStyle(Paint.Style.FILL);
        downloadingBgPaint.setColor(downloadingBgColor);

        downloadingFgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        downloadingFgPaint.setStyle(Paint.Style.FILL);
        downloadingFgPaint.setColor(downloadingFgColor);

        // textPaint serves every state except DOWNLOADING and PAUSED. Its colour is chosen per
        // state in onDraw.
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(beforeDownloadTxtColor);
        textPaint.setTextSize(UIUtils.dp2px(14f));
        textPaint.setTextAlign(Paint.Align.CENTER);

        outerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerTextPaint.setStyle(Paint.Style.FILL);
        outerTextPaint.setColor(progressOuterTxtColor);
        outerTextPaint.setTextSize(UIUtils.dp2px(14f));
        outerTextPaint.setTextAlign(Paint.Align.CENTER);

        innerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerTextPaint.setStyle(Paint.Style.FILL);
        innerTextPaint.setColor(progressInnerTxtColor);
        innerTextPaint.setTextSize(UIUtils.dp2px(14f));
        innerTextPaint.setTextAlign(Paint.Align.CENTER);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokeColor);
    }

    /**
     * Holds optional overrides as nullable boxes, so that applyBuilder can tell an unset value
     * apart from a real colour such as 0. Radius and stroke width are whole dp values.
     */
    public static class Builder {
        private Integer appInstalledBgColor = null;
        private Integer beforeDownloadTxtColor = null;

        private Integer downloadingFgColor = null;
        private Integer downloadingBgColor = null;
        private Integer progressInnerTxtColor = null;
        private Integer progressOuterTxtColor = null;

        private Integer downloadFinishBgColor = null;
        private Integer downloadFinishTxtColor = null;

        private Integer appInstalledBgColor2 = null;
        private Integer appInstalledTxtColor = null;

        private Integer cornerRadius = null;
        private Integer strokeWidth = null;
        private Integer strokeColor = null;

        private String detailsText = null;
        private String nonDownloadText = null;

        public Builder setAppInstalledBgColor(int color){
            this.appInstalledBgColor2 = color;
            return this;
        }

        public Builder setAppInstalledTxtColor(int color){
            this.appInstalledTxtColor = color;
            return this;
        }

        public Builder setBeforeDownloadBgColor(int color){
            this.appInstalledBgColor = color;
            return this;
        }

        public Builder setBeforeDownloadTxtColor(int color){
            this.beforeDownloadTxtColor = color;
            return this;
        }

        public Builder setCornerRadius(int radius){
            this.cornerRadius = radius;
            return this;
        }

        public Builder setStrokeColor(int color){
            this.strokeColor = color;
            return this;
        }

        public Builder setStrokeWidth(int width){
            this.strokeWidth = width;
            return this;
        }

        public Builder setDownloadFinishBgColor(int color){
            this.downloadFinishBgColor = color;
            return this;
        }

        public Builder setDownloadFinishTxtColor(int color){
            this.downloadFinishTxtColor = color;
            return this;
        }

        public Builder setDownloadingBgColor(int color){
            this.downloadingBgColor = color;
            return this;
        }

        public Builder setDownloadingFgColor(int color){
            this.downloadingFgColor = color;
            return this;
        }

        public Builder setProgressInnerTxtColor(int color){
            this.progressInnerTxtColor = color;
            return this;
        }

        public Builder setProgressOuterTxtColor(int color){
            this.progressOuterTxtColor = color;
            return this;
        }

        public DownloadStateButton build(Context context){
            return new DownloadStateButton(context, this);
        }
    }
}
