/*
 * Draws a rounded download button whose fill, label and colors follow a DownloadState and a
 * progress value from 0 to 100. Colors, corner radius, stroke and texts start from field defaults,
 * and either XML attributes or a Builder can override them. initPaints then copies them into Paint
 * objects, so configuration must come first. Download callbacks, or updateByDownloadStatus, set
 * the state, clamp the progress and invalidate. onDraw then paints the background or progress
 * track, the optional stroke and finally the label. In DOWNLOADING and PAUSED the label is drawn
 * in two colors, split at the progress edge.
 */
package com.fenvezo.sdk.union.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvezo.sdk.union.R;
import com.fenvezo.sdk.union.device.ViewUtils;
import com.fenvezo.sdk.union.nativeexpress.AppDownloadListener;

public class SimpleDownloadButton extends View implements AppDownloadListener {

    public Paint normalPaint;
    public Paint progressBgPaint;
    public Paint progressFgPaint;
    public Paint normalTextPaint;
    public Paint outerTextPaint;
    public Paint innerTextPaint;
    public Paint strokePaint;

    public int beforeDownloadBgColor = 0xFF0256FF;//下载前背景颜色
    public int beforeDownloadTxtColor = 0xFFFFFFFF;//下载前文本颜色
    public int downloadingBtnFtColor = 0xFF0256FF;//下载中按钮前景色
    public int downloadingBtnBgColor = 0xFFEFEFEF;//下载中按钮背景色
    public int progressInnerTxtColor = 0xFFFFFFFF;//进度内部文本颜色
    public int progressOuterTxtColor = 0xFF0256FF;//进度外部文本颜色
    public int downloadFinishBgColor = 0xFF0256FF;//下载完成背景颜色
    public int downloadFinishTxtColor = 0xFFFFFFFF;//下载完成文本颜色
    public int appInstalledBgColor = 0xFF0256FF;//应用已安装背景颜色
    public int appInstalledTxtColor = 0xFFFFFFFF;//应用已安装文本颜色
    /**
     * Field initializers run after the View constructor has stored the context, so getContext() is
     * usable here; the value is in pixels.
     */
    public float cornerRadius = ViewUtils.dp2px(getContext(), 18);//按钮圆角
    /**
     * Zero means no border, because onDraw skips the stroke entirely.
     */
    public float strokeWidth = 0;
    public int strokeColor = 0xFFEFEFEF;//按钮描边颜色
    /**
     * Pixels, kept as an int; XML attributes do not change it, and only a Builder text size above
     * zero does.
     */
    public int textSize = ViewUtils.dp2px(getContext(), 14);//按钮字体大小

    /**
     * Default label texts; a Builder can replace them, while loadAttributes does not read them.
     */
    public String viewDetailText = "查看";//查看详情状态的显示文本
    public String nonDownloadText = "下载";//未下载时的显示文本

    /**
     * A new button shows the DOWNLOADING look at 50%, with the label "50%", until a notify method
     * sets another state.
     */
    public DownloadState state = DownloadState.DOWNLOADING;
    public int progress = 50;

    public SimpleDownloadButton(Context context) {
        this(context, null, 0);
    }

    public SimpleDownloadButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleDownloadButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read before initPaints so that the paints pick up the XML values.
        loadAttributes(context, attrs); // 加载自定义属性
        initPaints();
    }

    // 加载自定义属性
    public final void loadAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Each getColor or getDimension call falls back to the current field value, so a
            // missing attribute keeps its default.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DownloadStateButton);

            beforeDownloadBgColor = a.getColor(R.styleable.DownloadStateButton_beforeDownloadBgColor, beforeDownloadBgColor);
            beforeDownloadTxtColor = a.getColor(R.styleable.DownloadStateButton_beforeDownloadTxtColor, beforeDownloadTxtColor);
            downloadingBtnFtColor = a.getColor(R.styleable.DownloadStateButton_downloadingBtnFtColor, downloadingBtnFtColor);
            downloadingBtnBgColor = a.getColor(R.styleable.DownloadStateButton_downloadingBtnBgColor, downloadingBtnBgColor);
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
    }

    /**
     * Label for the current state; for DOWNLOADING it is the number followed by a percent sign,
     * e.g. progress 37 gives "37%", while PAUSED shows fixed text instead of the percentage.
     */
    public String getBtnDisplayText() {
        switch (state) {
            case DETAILS:
                return viewDetailText;
            case NONDOWNLOAD:
                return nonDownloadText;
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

    /**
     * 从Builder加载配置
     */
    public final void applyBuilder(Context context, @NonNull BaseBuilder<?> builder) {
        if (builder == null) {
            return;
        }

        // Each builder field is null unless its setter was called, and only non-null values
        // replace the field defaults.
        if (BaseBuilder.getBeforeDownloadBgColor(builder) != null)
            this.beforeDownloadBgColor = BaseBuilder.getBeforeDownloadBgColor(builder);
        if (BaseBuilder.getBeforeDownloadTxtColor(builder) != null)
            this.beforeDownloadTxtColor = BaseBuilder.getBeforeDownloadTxtColor(builder);
        if (BaseBuilder.getDownloadingBtnFtColor(builder) != null)
            this.downloadingBtnFtColor = BaseBuilder.getDownloadingBtnFtColor(builder);
        if (BaseBuilder.getDownloadingBtnBgColor(builder) != null)
            this.downloadingBtnBgColor = BaseBuilder.getDownloadingBtnBgColor(builder);
        if (BaseBuilder.getProgressInnerTxtColor(builder) != null)
            this.progressInnerTxtColor = BaseBuilder.getProgressInnerTxtColor(builder);
        if (BaseBuilder.getProgressOuterTxtColor(builder) != null)
            this.progressOuterTxtColor = BaseBuilder.getProgressOuterTxtColor(builder);
        if (BaseBuilder.getDownloadFinishBgColor(builder) != null)
            this.downloadFinishBgColor = BaseBuilder.getDownloadFinishBgColor(builder);
        if (BaseBuilder.getDownloadFinishTxtColor(builder) != null)
            this.downloadFinishTxtColor = BaseBuilder.getDownloadFinishTxtColor(builder);
        if (BaseBuilder.getAppInstalledBgColor(builder) != null)
            this.appInstalledBgColor = BaseBuilder.getAppInstalledBgColor(builder);
        if (BaseBuilder.getAppInstalledTxtColor(builder) != null)
            this.appInstalledTxtColor = BaseBuilder.getAppInstalledTxtColor(builder);

        // Corner radius and stroke width arrive as Integer pixels and widen to float without any
        // dp conversion.
        if (BaseBuilder.getCornerRadius(builder) != null)
            this.cornerRadius = BaseBuilder.getCornerRadius(builder);
        if (BaseBuilder.getStrokeWidth(builder) != null)
            this.strokeWidth = BaseBuilder.getStrokeWidth(builder);
        if (BaseBuilder.getStrokeColor(builder) != null)
            this.strokeColor = BaseBuilder.getStrokeColor(builder);

        if (BaseBuilder.getViewDetailText(builder) != null)
            this.viewDetailText = BaseBuilder.getViewDetailText(builder);
        if (BaseBuilder.getNonDownloadText(builder) != null)
            this.nonDownloadText = BaseBuilder.getNonDownloadText(builder);
        // A zero or negative size is ignored, which keeps the 14dp default.
        if (BaseBuilder.getTextSizeInPx(builder) != null && BaseBuilder.getTextSizeInPx(builder) > 0)
            this.textSize = BaseBuilder.getTextSizeInPx(builder);
    }

    /**
     * There is no AttributeSet, so loadAttributes is bypassed; the builder is applied before
     * initPaints so the paints reflect its values.
     */
    public SimpleDownloadButton(Context context, @NonNull BaseBuilder<?> builder) {
        super(context);
        applyBuilder(context, builder);
        initPaints();
    }

    /**
     * Six states; DOWNLOADING and PAUSED draw the progress track, and the rest draw a single solid
     * background.
     */
    public enum DownloadState {
        DETAILS, NONDOWNLOAD, DOWNLOADING, PAUSED, DOWNLOADED, INSTALLED
    }

    /**
     * Paints take a snapshot of the current fields. Changing a size, or a color other than the
     * plain background and label colors, afterwards has no effect on drawing unless this runs again.
     */
    public final void initPaints() {
        // 初始化背景画笔
        normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setStyle(Paint.Style.FILL);
        normalPaint.setColor(beforeDownloadBgColor);

        // 进度背景画笔
        progressBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressBgPaint.setStyle(Paint.Style.FILL);
        progressBgPaint.setColor(downloadingBtnBgColor);

        // 进度前景画笔
        progressFgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressFgPaint.setStyle(Paint.Style.FILL);
        progressFgPaint.setColor(downloadingBtnFtColor);

        // 初始化普通文字画笔
        normalTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        normalTextPaint.setStyle(Paint.Style.FILL);
        normalTextPaint.setColor(beforeDownloadTxtColor);
        normalTextPaint.setTextSize(textSize);
        normalTextPaint.setTextAlign(Paint.Align.CENTER);

        // 初始化外部文字画笔
        outerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerTextPaint.setStyle(Paint.Style.FILL);
        outerTextPaint.setColor(progressOuterTxtColor);
        outerTextPaint.setTextSize(textSize);
        outerTextPaint.setTextAlign(Paint.Align.CENTER);

        // 初始化内部文字画笔
        innerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerTextPaint.setStyle(Paint.Style.FILL);
        innerTextPaint.setColor(progressInnerTxtColor);
        innerTextPaint.setTextSize(textSize);
        innerTextPaint.setTextAlign(Paint.Align.CENTER);

        // For a Paint, stroke width 0 would mean a hairline, but onDraw uses this paint only when
        // strokeWidth is above zero.
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokeColor);
    }


    /**
     * Fills the progress part of the track with rounded ends by masking. Inside an offscreen layer
     * it paints the track shape, then draws the progress rectangle with SRC_IN so that only pixels
     * already covered by the track take the foreground color. Restoring the layer composites the
     * result onto the view.
     */
    public final void drawProgress(Canvas canvas, int viewWidth, int viewHeight, float progressWidth,
                              RectF bounds, float cornerRadius) {
        // 创建离屏缓冲区用于混合模式绘制
        int saveCount = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);

        // 创建PorterDuff混合模式的Paint
        Paint porterDuffPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The mask's alpha decides how much of the progress survives SRC_IN; a fully transparent
        // downloadingBtnBgColor would make the progress fill vanish.
        porterDuffPaint.setColor(downloadingBtnBgColor);

        // 绘制背景圆角矩形（作为遮罩）
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, porterDuffPaint);

        // 设置混合模式为SRC_IN，只绘制与目标重叠的部分
        porterDuffPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The foreground replaces mask pixels only under the progress rectangle; e.g. 200px wide
        // at 25% covers x from 0 to 50, trimmed to the rounded track.
        porterDuffPaint.setColor(downloadingBtnFtColor);

        // 绘制进度矩形
        canvas.drawRect(0, 0, progressWidth, viewHeight, porterDuffPaint);

        // 清除混合模式
        porterDuffPaint.setXfermode(null);

        // 恢复画布
        canvas.restoreToCount(saveCount);
    }

    /**
     * Draws the state's text centered. The baseline sits half the glyph box below the middle:
     * ascent is negative, so with height 40, ascent -13 and descent 3 it is 20 - (-10)/2 = 25.
     * DOWNLOADING and PAUSED use two colors split at the progress edge, and every other state uses
     * one color chosen per state.
     */
    public final void drawLabel(Canvas canvas, int viewWidth, int viewHeight) {
        // 计算文字水平中心位置
        float textCenterX = viewWidth / 2f;
        // 计算文本垂直居中的基线位置
        float textBaseline = viewHeight / 2f - (normalTextPaint.descent() + normalTextPaint.ascent()) / 2;

        // 获取显示文本
        String displayText = getBtnDisplayText();

        if (state == DownloadState.DOWNLOADING || state == DownloadState.PAUSED) {
            // 根据进度计算分割位置
            float splitX = viewWidth * (progress / 100f);
            drawClippedText(canvas, viewWidth, viewHeight, textCenterX, textBaseline, displayText, splitX);
        } else {
            // Per-state text color: DOWNLOADED and INSTALLED have their own colors, and DETAILS
            // and NONDOWNLOAD share the before-download color.
            normalTextPaint.setColor(state == DownloadState.DOWNLOADED ? downloadFinishTxtColor
                    : state == DownloadState.INSTALLED ? appInstalledTxtColor : beforeDownloadTxtColor);
            // All non-progress states share normalTextPaint, whose color is overwritten just above
            // on every draw.
            canvas.drawText(displayText, textCenterX, textBaseline, normalTextPaint);
        }
    }

    /**
     * Draws the same text twice at the same position, each time clipped to one side of splitX, so
     * a single character can show both colors.
     */
    public final void drawClippedText(Canvas canvas, int viewWidth, int viewHeight,
                                 float centerX, float baseline, String text, float splitX) {
        // 绘制外部文字（未覆盖部分）
        canvas.save();
        // At 100% splitX equals the view width and this clip is empty, so only the inner color
        // shows.
        canvas.clipRect(splitX, 0, viewWidth, viewHeight);
        canvas.drawText(text, centerX, baseline, outerTextPaint);
        canvas.restore();

        // 绘制内部文字（覆盖部分）- 确保splitX > 0时才绘制
        if (splitX > 0) {
            canvas.save();
            canvas.clipRect(0, 0, splitX, viewHeight);
            canvas.drawText(text, centerX, baseline, innerTextPaint);
            canvas.restore();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // The radius is capped at half the shorter side so the corners never overlap; e.g. 54px on
        // a 300x40 view becomes 20, which gives a full pill shape.
        float radius = Math.min(cornerRadius, Math.min(viewWidth, viewHeight) / 2f);

        // 计算描边位置
        float halfStroke = strokeWidth / 2f;
        // Inset by half the stroke width because a stroke is centered on its path; with width 4
        // the rect spans 2 to w-2, so the border stays inside the view.
        RectF drawRect = new RectF(
                halfStroke,
                halfStroke,
                viewWidth - halfStroke,
                viewHeight - halfStroke
        );

        // 绘制进度或背景
        if (state == DownloadState.DOWNLOADING || state == DownloadState.PAUSED) {
            // 绘制进度背景
            canvas.drawRoundRect(drawRect, radius, radius, progressBgPaint);
            // Measured against the full width, not the inset rect; the mask in drawProgress trims
            // anything beyond the track.
            float progressWidth = viewWidth * (progress / 100f);

            // 绘制进度前景
            if (progressWidth > 0) {
                // Skipped at 0%, so no offscreen layer is created for an empty fill.
                drawProgress(canvas, viewWidth, viewHeight, progressWidth, drawRect, radius);
            }
        } else {
            // 绘制按钮背景
            normalPaint.setColor(state == DownloadState.DOWNLOADED ? downloadFinishBgColor
                    : state == DownloadState.INSTALLED ? appInstalledBgColor : beforeDownloadBgColor);
            canvas.drawRoundRect(drawRect, radius, radius, normalPaint);
        }

        // 绘制边框（在背景和进度之上）
        if (strokeWidth > 0) {
            // Drawn after the fill or progress so they never cover the border, and before the
            // label.
            canvas.drawRoundRect(drawRect, radius, radius, strokePaint);
        }

        // 绘制文字
        drawLabel(canvas, viewWidth, viewHeight);
    }

    /**
     * Any progress value is clamped into 0..100 before the state switches and a redraw is
     * requested; e.g. -5 becomes 0 and 130 becomes 100.
     */
    @Override
    public void notifyDownloading(int progress) {
        this.state = DownloadState.DOWNLOADING;
        if (progress <= 0) {
            this.progress = 0;
        } else if (progress >= 100) {
            this.progress = 100;
        } else {
            this.progress = progress;
        }
        // invalidate only schedules a redraw; onDraw reads state and progress when it runs.
        invalidate();
    }

    /**
     * A failure returns the button to the not-downloaded look with nonDownloadText; the last
     * progress value is kept but not shown.
     */
    @Override
    public void notifyDownFailed() {
        this.state = DownloadState.NONDOWNLOAD;
        invalidate();
    }

    /**
     * Same clamping as notifyDownloading; the paused look keeps the split progress drawing, but
     * its label is fixed text.
     */
    @Override
    public void notifyDownPaused(int progress) {
        this.state = DownloadState.PAUSED;
        if (progress <= 0) {
            this.progress = 0;
        } else if (progress >= 100) {
            this.progress = 100;
        } else {
            this.progress = progress;
        }
        invalidate();
    }

    @Override
    public void notifyDownFinish() {
        this.state = DownloadState.DOWNLOADED;
        invalidate();
    }

    @Override
    public void notifyInstalled() {
        this.state = DownloadState.INSTALLED;
        invalidate();
    }

    /**
     * Switches to the DETAILS label with the before-download colors.
     */
    public void notifyViewDetails() {
        this.state = DownloadState.DETAILS;
        invalidate();
    }

    @Override
    public void notifyNonDownload() {
        this.state = DownloadState.NONDOWNLOAD;
        invalidate();
    }

    /**
     * Maps numeric status codes to the notify calls: 1 means downloading, 2, 3 and 4 mean paused
     * at the given percent, and 5 means finished. Any other code changes nothing and triggers no
     * redraw.
     */
    public void updateByDownloadStatus(int downloadStatus, int percent) {
        switch (downloadStatus) {
            case 1:
                notifyDownloading(percent);
                break;
            case 2:
            case 3:
            case 4:
                notifyDownPaused(percent);
                break;
            case 5:
                notifyDownFinish();
                break;
            default:
                break;
        }
    }

    /**
     * 基础构建器类，用于配置参数
     */
    public static abstract class BaseBuilder<T extends BaseBuilder<T>> {
        // 颜色参数
        public Integer beforeDownloadBgColor = null; // 下载前背景
        /**
         * Every option starts as null, meaning unset; applyBuilder copies only the non-null ones,
         * so an untouched builder leaves the button's defaults as they are.
         */
        public Integer beforeDownloadTxtColor = null; // 下载前文字
        public Integer downloadingBtnFtColor = null; // 下载中前景
        public Integer downloadingBtnBgColor = null; // 下载中背景
        public Integer progressInnerTxtColor = null; // 进度内部文字
        public Integer progressOuterTxtColor = null; // 进度外部文字
        public Integer downloadFinishBgColor = null; // 下载完成背景
        public Integer downloadFinishTxtColor = null; // 下载完成文字
        public Integer appInstalledBgColor = null; // 应用安装背景
        public Integer appInstalledTxtColor = null; // 应用安装文字

        // 形状参数
        public Integer cornerRadius = null; // 圆角半径
        /**
         * Stroke width in pixels; a value of 0 or below means onDraw draws no border.
         */
        public Integer strokeWidth = null; // 边框宽度
        public Integer strokeColor = null; // 边框颜色

        // 文本参数
        public String viewDetailText = null; // 查看详情文本
        public String nonDownloadText = null; // 未下载文本
        public Integer textSizeInPx = null; // 文字大小

        // 设置参数
        public T setAppInstalledBgColor(int appInstalledBgColor) {
            this.appInstalledBgColor = appInstalledBgColor;
            return self();
        }

        public T setAppInstalledTxtColor(int appInstalledTxtColor) {
            this.appInstalledTxtColor = appInstalledTxtColor;
            return self();
        }

        public T setBeforeDownloadBgColor(int beforeDownloadBgColor) {
            this.beforeDownloadBgColor = beforeDownloadBgColor;
            return self();
        }

        public T setBeforeDownloadTxtColor(int beforeDownloadTxtColor) {
            this.beforeDownloadTxtColor = beforeDownloadTxtColor;
            return self();
        }

        public T setBtnCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return self();
        }

        public T setBtnStrokeColor(int strokeColor) {
            this.strokeColor = strokeColor;
            return self();
        }

        public T setBtnStrokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
            return self();
        }

        public T setBtnTxtSizeInPx(int textSizeInPx) {
            this.textSizeInPx = textSizeInPx;
            return self();
        }

        public T setDownloadFinishBgColor(int downloadFinishBgColor) {
            this.downloadFinishBgColor = downloadFinishBgColor;
            return self();
        }

        public T setDownloadFinishTxtColor(int downloadFinishTxtColor) {
            this.downloadFinishTxtColor = downloadFinishTxtColor;
            return self();
        }

        public T setDownloadingBtnBgColor(int downloadingBtnBgColor) {
            this.downloadingBtnBgColor = downloadingBtnBgColor;
            return self();
        }

        public T setDownloadingBtnFtColor(int downloadingBtnFtColor) {
            this.downloadingBtnFtColor = downloadingBtnFtColor;
            return self();
        }

        public T setNonDownloadText(@Nullable String nonDownloadText) {
            // Null or empty text is ignored, so a value set earlier, or the button's own default,
            // stays.
            if (!TextUtils.isEmpty(nonDownloadText)) {
                this.nonDownloadText = nonDownloadText;
            }
            return self();
        }

        public T setProgressInnerTxtColor(int progressInnerTxtColor) {
            this.progressInnerTxtColor = progressInnerTxtColor;
            return self();
        }

        public T setProgressOuterTxtColor(int progressOuterTxtColor) {
            this.progressOuterTxtColor = progressOuterTxtColor;
            return self();
        }

        public T setViewDetailText(@Nullable String viewDetailText) {
            if (!TextUtils.isEmpty(viewDetailText)) {
                this.viewDetailText = viewDetailText;
            }
            return self();
        }

        // 返回当前实例
        @SuppressWarnings("unchecked")
        public final T self() {
            // The cast is unchecked but holds as long as each subclass passes itself as T, as
            // Builder does with BaseBuilder<Builder>; chained setters then return the concrete
            // builder type.
            return (T) this;
        }

        // 获取参数的方法
        public static Integer getBeforeDownloadBgColor(BaseBuilder builder) {
            // Static accessors take a raw BaseBuilder and return the stored boxed value, which is
            // null when unset.
            return builder.beforeDownloadBgColor;
        }

        public static Integer getBeforeDownloadTxtColor(BaseBuilder builder) {
            return builder.beforeDownloadTxtColor;
        }

        public static Integer getCornerRadius(BaseBuilder builder) {
            return builder.cornerRadius;
        }

        public static Integer getStrokeWidth(BaseBuilder builder) {
            return builder.strokeWidth;
        }

        public static Integer getStrokeColor(BaseBuilder builder) {
            return builder.strokeColor;
        }

        public static String getViewDetailText(BaseBuilder builder) {
            return builder.viewDetailText;
        }

        public static String getNonDownloadText(BaseBuilder builder) {
            return builder.nonDownloadText;
        }

        public static Integer getTextSizeInPx(BaseBuilder builder) {
            return builder.textSizeInPx;
        }

        public static Integer getDownloadingBtnFtColor(BaseBuilder builder) {
            return builder.downloadingBtnFtColor;
        }

        public static Integer getDownloadingBtnBgColor(BaseBuilder builder) {
            return builder.downloadingBtnBgColor;
        }

        public static Integer getProgressInnerTxtColor(BaseBuilder builder) {
            return builder.progressInnerTxtColor;
        }

        public static Integer getProgressOuterTxtColor(BaseBuilder builder) {
            return builder.progressOuterTxtColor;
        }

        public static Integer getDownloadFinishBgColor(BaseBuilder builder) {
            return builder.downloadFinishBgColor;
        }

        public static Integer getDownloadFinishTxtColor(BaseBuilder builder) {
            return builder.downloadFinishTxtColor;
        }

        public static Integer getAppInstalledBgColor(BaseBuilder builder) {
            return builder.appInstalledBgColor;
        }

        public static Integer getAppInstalledTxtColor(BaseBuilder builder) {
            return builder.appInstalledTxtColor;
        }
    }

    /**
     * 普通Builder实现类
     */
    public static class Builder extends BaseBuilder<Builder> {

        /**
         * Hands this builder to the button's builder constructor, which applies the options before
         * creating the paints.
         */
        public SimpleDownloadButton build(Context context) {
            SimpleDownloadButton widget = new SimpleDownloadButton(context, this);
            return widget;
        }
    }
    public interface AdClickListener {
        void onAdClick(float[] downX, float[] downY, float[] endX, float[] endY,
                       Long downTime, Long onUpTime);
    }
}
