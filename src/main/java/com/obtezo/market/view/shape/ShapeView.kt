/*
 * Draws a view's background as one GradientDrawable whose shape, corner radii, stroke and fill
 * color come from XML attributes and can be changed later by setters. Geometry setters and the
 * normal-color setters store their value and then rebuild the drawable through setBackground. The
 * enabled, disabled, pressed and selected color setters only store a value, which is used at the
 * next matching state change. When the selector flag is on, the setEnabled, setPressed and
 * setSelected overrides repaint the fill. lastColor keeps the fill chosen by the last enabled or
 * selected change, so releasing a press returns to it.
 */
package com.obtezo.market.view.shape

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import com.obtezo.common.util.MarketLog
import com.obtezo.market.R
import com.obtezo.market.view.preview.PreviewTypedArray

class ShapeView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {

    /**
     * The shape values equal GradientDrawable's RECTANGLE, OVAL, LINE and RING constants (0 to 3),
     * because shape is handed to the drawable unchanged.
     */
    companion object{
        /**
         * Tag for the error logged when setShape receives a value outside the four shape
         * constants.
         */
        const val TAG = "ShapeView"

        /** 矩形 */
        const val RECTANGLE = 0

        /** 椭圆 */
        const val OVAL = 1

        /** 直线 */
        const val LINE = 2

        /** 环*/
        const val RING = 3
    }

    // ----------------------------------------------------------- Variable start
    /** Shape */
    private var shape = 0
    /** 四个角均为RADIUS时 */
    private var radius = 0f
    /** 左上角 */
    private var topLeftRadius = 0f
    /** 右上角 */
    private var topRightRadius = 0f
    /** 右下角 */
    private var bottomRightRadius = 0f
    /** 左下角 */
    private var bottomLeftRadius = 0f
    /** 边框 */
    private var strokeWidth = 0
    /** 边框颜色 */
    private var strokeColor = 0
    /** 开启状态选择器 */
    private var isUseSelector = false
    /** 正常 */
    private var normalColor = 0
    /** 按下 */
    private var pressedColor = 0
    /** 已选中 */
    private var selectedColor = 0
    /** 可用 */
    private var enabledColor = 0
    /** 不可用 */
    private var noEnabledColor = 0
    /** GradientDrawable */
    private var gradientDrawable: GradientDrawable? = null
    /** Last Color */
    private var lastColor = 0
    // ----------------------------------------------------------- Variable end

    // ----------------------------------------------------------- Initialization start
    init {
        // Runs after the property initializers above it, in declaration order, so the attribute
        // values read here are not reset to their defaults afterwards.
        init(context, attrs)
    }

    /**
     * Without attrs or context nothing is read and gradientDrawable stays null until a repainting
     * setter creates it. Until then the state overrides do nothing.
     */
    private fun init(context: Context?, attrs: AttributeSet?) {
        if (context == null || attrs == null) {
            return
        }
        // The returned array must be recycled once all values are read, which happens below.
        val typedArray = PreviewTypedArray.obtainStyledAttributes(this, attrs, R.styleable.ShapeView)
        shape = typedArray.getInt(R.styleable.ShapeView_svShape, RECTANGLE)
        // Each corner value defaults to 0 when its attribute is absent; a radius of 0 leaves
        // rounding to the per-corner values.
        radius = typedArray.getDimension(R.styleable.ShapeView_svRadius, 0f)
        topLeftRadius = typedArray.getDimension(R.styleable.ShapeView_svTopLeftRadius, 0f)
        topRightRadius = typedArray.getDimension(R.styleable.ShapeView_svTopRightRadius, 0f)
        bottomRightRadius = typedArray.getDimension(R.styleable.ShapeView_svBottomRightRadius, 0f)
        bottomLeftRadius = typedArray.getDimension(R.styleable.ShapeView_svBottomLeftRadius, 0f)
        // Truncated to Int because setStroke takes an integer width, so 1.5 becomes 1 and anything
        // under 1 becomes 0, which later skips the stroke.
        strokeWidth = typedArray.getDimension(R.styleable.ShapeView_svStrokeWidth, 0f).toInt()
        strokeColor = typedArray.getColor(R.styleable.ShapeView_svStrokeColor, 0)
        isUseSelector = typedArray.getBoolean(R.styleable.ShapeView_svIsUseSelector, false)
        normalColor = typedArray.getColor(R.styleable.ShapeView_svNormalColor, 0)
        pressedColor = typedArray.getColor(R.styleable.ShapeView_svPressedColor, 0)
        selectedColor = typedArray.getColor(R.styleable.ShapeView_svSelectedColor, 0)
        // A color of 0 counts as unset for enabledColor and noEnabledColor in setEnabled, which
        // then falls back to normalColor.
        enabledColor = typedArray.getColor(R.styleable.ShapeView_svEnabledColor, 0)
        noEnabledColor = typedArray.getColor(R.styleable.ShapeView_svNoEnabledColor, 0)
        typedArray.recycle()

        // Created here so the state overrides have a drawable to act on; they skip their work
        // while it is null.
        gradientDrawable = GradientDrawable()
        // Fills with normalColor and applies shape, radii and stroke in one pass.
        setBackground(normalColor, true)
        // Seeds lastColor so that a press released before any enabled or selected change returns
        // to normalColor.
        lastColor = normalColor
    }
    // ----------------------------------------------------------- Initialization end

    // ----------------------------------------------------------- Setter、Getter start
    /**
     * view.setEnabled(Boolean)
     *
     * @param enabled 是否可用
     */
    override fun setEnabled(enabled: Boolean) {
        // The superclass call runs first and regardless of the selector flag, so the view's
        // enabled state changes even when the background is not repainted.
        super.setEnabled(enabled)
        if (!isUseSelector) {
            return
        }
        gradientDrawable?.let {
            // Chooses the fill and stores it as lastColor. For example, enabled with enabledColor
            // 0 and normalColor 0xFF2196F3 paints and remembers 0xFF2196F3, and disabled with
            // noEnabledColor 0xFFCCCCCC paints and remembers that gray.
            lastColor = if (enabled) {
                // 可用，未设置可用颜色时使用正常颜色
                val color = if (enabledColor != 0) enabledColor else normalColor
                setBackground(color, true)
                color
            } else {
                if (noEnabledColor != 0) {
                    // 不可用
                    setBackground(noEnabledColor, true)
                    noEnabledColor
                } else {
                    // 未设置不可用颜色时使用正常颜色
                    setBackground(normalColor, true)
                    normalColor
                }
            }
        }
    }

    /**
     * 可用颜色：ShapeView.setEnabled(Boolean) = true + !isPressed + !isSelected
     *
     * @param color 可用颜色
     */
    fun setEnabledColor(color: String) {
        try {
            // Only stores the color, which shows at the next setEnabled(true) with the selector
            // on. If Color.parseColor rejects the string, the exception is swallowed and the
            // previous value stays.
            enabledColor = if (context == null) 0 else Color.parseColor(color)
        } catch (e: Exception) {
        }
    }

    /**
     * 可用颜色：ShapeView.setEnabled(Boolean) = true + !isPressed + !isSelected
     *
     * @param colorInt 可用颜色
     */
    fun setEnabledColorByRes(@ColorRes colorInt: Int) {
        try {
            // A resource id that cannot be resolved throws inside ContextCompat.getColor; the
            // exception is swallowed and the previous color is kept.
            enabledColor = if (context == null) 0 else ContextCompat.getColor(context, colorInt)
        } catch (e: Exception) {
        }
    }

    /**
     * 是否使用状态选择器
     *
     * @param isUseSelector 是否使用状态选择器
     */
    fun setIsUseSelector(isUseSelector: Boolean) {
        // Does not repaint; it only decides whether later state changes do.
        this.isUseSelector = if (context == null) false else isUseSelector
    }

    /**
     * 不可用颜色：ShapeView.setEnabled(Boolean) = false + !isPressed + !isSelected
     *
     * @param color 不可用颜色
     */
    fun setNoEnabledColor(color: String) {
        try {
            // Takes effect at the next setEnabled(false); a value of 0 means unset, so disabling
            // then paints normalColor.
            noEnabledColor = if (context == null) 0 else Color.parseColor(color)
        } catch (e: Exception) {
        }
    }

    /**
     * 不可用颜色：ShapeView.setEnabled(Boolean) = false + !isPressed + !isSelected
     *
     * @param colorInt 不可用颜色
     */
    fun setNoEnabledColorByRes(@ColorRes colorInt: Int) {
        try {
            noEnabledColor = if (context == null) 0 else ContextCompat.getColor(context, colorInt)
        } catch (e: Exception) {
        }
    }

    /**
     * 正常颜色：!isPressed + !isSelected + ShapeView.setEnabled(Boolean) = !false || !true
     *
     * @param color 正常颜色
     */
    fun setNormalColor(color: String) {
        try {
            // Parsing happens before the assignment, so a rejected string changes neither
            // normalColor nor the background.
            normalColor = if (context == null) 0 else Color.parseColor(color)
            // Repaints at once but leaves lastColor as it was, so a later press release returns to
            // lastColor rather than to this color.
            setBackground(normalColor, true)
        } catch (e: Exception) {
        }
    }

    /**
     * 正常颜色：!isPressed + !isSelected + ShapeView.setEnabled(Boolean) = !false || !true
     *
     * @param colorRes 正常颜色
     */
    fun setNormalColorByRes(@ColorRes colorRes: Int) {
        try {
            normalColor = if (context == null) 0 else ContextCompat.getColor(context, colorRes)
            setBackground(normalColor, true)
        } catch (e: Exception) {
        }
    }

    /**
     * view.setPressed(Boolean)
     *
     * @param pressed
     */
    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        if (!isUseSelector) {
            return
        }
        gradientDrawable?.let {
            if (pressed) {
                // pressedColor is used as is, with no fallback to normalColor, and lastColor is
                // not changed so that the release can restore it.
                setBackground(pressedColor, true)
            } else {
                // Restores the fill last chosen by setEnabled or setSelected, or normalColor from
                // init if neither has run.
                setBackground(lastColor, true)
            }
        }
    }

    /**
     * 按下颜色：isPressed = true + ShapeView.setEnabled(Boolean) = !false || !true
     *
     * @param color 按下时颜色
     */
    fun setPressedColor(color: String) {
        try {
            // Stored only; it shows on the next press with the selector on.
            pressedColor = if (context == null) 0 else Color.parseColor(color)
        } catch (e: Exception) {
        }
    }

    /**
     * 按下颜色：isPressed = true + ShapeView.setEnabled(Boolean) = !false || !true
     *
     * @param colorRes 按下时颜色
     */
    fun setPressedColorByRes(@ColorRes colorRes: Int) {
        try {
            pressedColor = if (context == null) 0 else ContextCompat.getColor(context, colorRes)
        } catch (e: Exception) {
        }
    }

    /**
     * 四个角均为尺寸资源的值
     *
     * • shape: RECTANGLE
     *
     * @param radiusRes 圆角
     */
    fun setRadiusByRes(@DimenRes radiusRes: Int) {
        // getDimension returns the resource as a float pixel value, so fractional radii are kept.
        radius = if (context == null) 0f else context.resources.getDimension(radiusRes)
        // With isFill false, shape, corners and stroke are rebuilt without touching the current
        // fill, so the 0 color argument is ignored.
        setBackground(0, false)
    }

    /**
     * 四个角均为PX
     *
     * • shape: RECTANGLE
     *
     * @param radius 圆角
     */
    fun setRadius(radius: Int) {
        // The Int is taken as pixels.
        this.radius = if (context == null) 0f else radius.toFloat()
        setBackground(0, false)
    }

    /**
     * view.setSelected(Boolean)
     *
     * @param isSelected
     */
    override fun setSelected(isSelected: Boolean) {
        super.setSelected(isSelected)
        if (!isUseSelector) {
            return
        }
        gradientDrawable?.let {
            // Selecting paints selectedColor as is. Deselecting paints normalColor, even on a
            // disabled view whose fill came from noEnabledColor. Either color becomes lastColor.
            lastColor = if (isSelected) {
                setBackground(selectedColor, true)
                selectedColor
            } else {
                setBackground(normalColor, true)
                normalColor
            }
        }
    }

    /**
     * 已选中颜色：isSelected = true + ShapeView.setEnabled(Boolean) = !false || !true
     *
     * @param color 已选中颜色
     */
    fun setSelectedColor(color: String) {
        try {
            selectedColor = if (context == null) 0 else Color.parseColor(color)
        } catch (e: Exception) {
        }
    }

    /**
     * 已选中颜色：isSelected = true + ShapeView.setEnabled(Boolean) = !false || !true
     * @param colorRes 已选中颜色
     */
    fun setSelectedColorByRes(@ColorRes colorRes: Int) {
        try {
            selectedColor = if (context == null) 0 else ContextCompat.getColor(context, colorRes)
        } catch (e: Exception) {
        }
    }

    /**
     * • shape: RECTANGLE、OVAL、LINE、RING
     *
     * @param shapeInt Shape
     */
    fun setShape(shapeInt: Int) {
        // Only the four constants are accepted; any other value, for example 4, is logged and
        // shape keeps its previous value.
        when (shapeInt) {
            RECTANGLE, OVAL, LINE, RING -> {
                shape = if (context == null) 0 else shapeInt
                setBackground(0, false)
            }
            else -> MarketLog.errorWithTag(TAG, "Illegal argument, The format is RECTANGLE、OVAL、LINE or RING")
        }
    }

    /**
     * 边框颜色
     *
     * • shape: RECTANGLE、OVAL、LINE、RING
     *
     * • 必须有边框
     *
     * @param color 边框颜色
     */
    fun setStrokeColor(color: String) {
        try {
            // The stroke color shows only when strokeWidth is above 0, because setBackground calls
            // setStroke only then.
            strokeColor = if (context == null) 0 else Color.parseColor(color)
            setBackground(0, false)
        } catch (e: Exception) {
            // On a rejected color string nothing is stored and the drawable is not rebuilt.
            return
        }
    }

    /**
     * 边框颜色
     *
     * • shape: RECTANGLE、OVAL、LINE、RING
     *
     * • 必须有边框
     *
     * @param colorRes 边框颜色
     */
    fun setStrokeColorByRes(@ColorRes colorRes: Int) {
        try {
            strokeColor = if (context == null) 0 else ContextCompat.getColor(context, colorRes)
            setBackground(0, false)
        } catch (e: Exception) {
            return
        }
    }

    /**
     * 边框宽度
     *
     * • shape: RECTANGLE、OVAL、LINE、RING
     *
     * @param strokeWidthRes 边框宽度
     */
    fun setStrokeWidthByRes(@DimenRes strokeWidthRes: Int) {
        // getDimensionPixelOffset truncates the resource's pixel size to an Int, so 1.5 becomes 1.
        strokeWidth = if (context == null) 0 else context.resources.getDimensionPixelOffset(strokeWidthRes)
        setBackground(0, false)
    }

    /**
     * 边框宽度
     *
     * • shape: RECTANGLE、OVAL、LINE、RING
     *
     * @param strokeWidth 边框宽度
     */
    fun setStrokeWidth(strokeWidth: Int) {
        // Width in pixels; a width of 0 or less makes setBackground skip setStroke.
        this.strokeWidth = if (context == null) 0 else strokeWidth
        setBackground(0, false)
    }

    /**
     * 左上角
     *
     * • shape: RECTANGLE
     *
     * @param topLeftRadiusRes 左上角
     */
    fun setTopLeftRadiusByRes(@DimenRes topLeftRadiusRes: Int) {
        // Per-corner radii are used only while radius is 0 or less; a uniform radius above 0
        // overrides them.
        topLeftRadius = if (context == null) 0f else context.resources.getDimension(topLeftRadiusRes)
        setBackground(0, false)
    }

    /**
     * 左上角
     *
     * • shape: RECTANGLE
     *
     * @param topLeftRadius 左上角
     */
    fun setTopLeftRadius(topLeftRadius: Int) {
        // Pixels, converted to Float for the cornerRadii array.
        this.topLeftRadius = if (context == null) 0f else topLeftRadius.toFloat()
        setBackground(0, false)
    }

    /**
     * 右上角
     *
     * • shape: RECTANGLE
     *
     * @param topRightRadiusRes 右上角
     */
    fun setTopRightRadiusByRes(@DimenRes topRightRadiusRes: Int) {
        topRightRadius = if (context == null) 0f else context.resources.getDimension(topRightRadiusRes)
        setBackground(0, false)
    }

    /**
     * 右上角
     *
     * • shape: RECTANGLE
     *
     * @param topRightRadius 右上角
     */
    fun setTopRightRadius(topRightRadius: Int) {
        this.topRightRadius = if (context == null) 0f else topRightRadius.toFloat()
        setBackground(0, false)
    }

    /**
     * 右下角
     *
     * • shape: RECTANGLE
     *
     * @param bottomRightRadiusRes 右下角
     */
    fun setBottomRightRadiusByRes(@DimenRes bottomRightRadiusRes: Int) {
        bottomRightRadius = if (context == null) 0f else context.resources.getDimension(bottomRightRadiusRes)
        setBackground(0, false)
    }

    /**
     * 右下角
     *
     * • shape: RECTANGLE
     *
     * @param bottomRightRadius 右下角
     */
    fun setBottomRightRadius(bottomRightRadius: Int) {
        this.bottomRightRadius = if (context == null) 0f else bottomRightRadius.toFloat()
        setBackground(0, false)
    }

    /**
     * 左下角
     *
     * • shape: RECTANGLE
     *
     * @param bottomLeftRadiusRes 左下角
     */
    fun setBottomLeftRadiusByRes(@DimenRes bottomLeftRadiusRes: Int) {
        bottomLeftRadius = if (context == null) 0f else context.resources.getDimension(bottomLeftRadiusRes)
        setBackground(0, false)
    }

    /**
     * 左下角
     *
     * • shape: RECTANGLE
     *
     * @param bottomLeftRadius 左下角
     */
    fun setBottomLeftRadius(bottomLeftRadius: Int) {
        this.bottomLeftRadius = if (context == null) 0f else bottomLeftRadius.toFloat()
        // Like the other corner setters, this rebuilds geometry only and keeps the current fill
        // color.
        setBackground(0, false)
    }
    // ----------------------------------------------------------- Setter、Getter end

    // ----------------------------------------------------------- Internal Methods start
    /**
     * @param isFill 是否填充
     * @param color  颜色
     */
    private fun setBackground(color: Int, isFill: Boolean) {
        // Created lazily, so setters called after an early return in init still get a drawable to
        // build on.
        if (gradientDrawable == null) {
            gradientDrawable = GradientDrawable()
        }
        // Only the fill-changing paths pass true; geometry setters pass false and keep the
        // existing fill.
        if (isFill) {
            gradientDrawable!!.setColor(color)
        }
        // Shape is reapplied on every call, so both a shape change and a radius change reach the
        // drawable.
        gradientDrawable!!.shape = shape
        // A uniform radius above 0 takes precedence; per-corner values are consulted only
        // otherwise.
        if (radius > 0) {
            gradientDrawable!!.cornerRadius = radius
        } else if (topLeftRadius > 0 || topRightRadius > 0 || bottomLeftRadius > 0 || bottomRightRadius > 0) {
            // cornerRadii takes eight floats as x/y pairs, clockwise from top-left. Each pair
            // repeats one value, so every corner is circular. For example, topLeft 8 with the rest
            // 0 gives [8,8,0,0,0,0,0,0], which rounds only the top-left corner.
            gradientDrawable!!.cornerRadii = floatArrayOf(
                topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius
            )
        }
        // Skipped for a width of 0, so setting a stroke color alone draws no border.
        if (strokeWidth > 0) {
            gradientDrawable!!.setStroke(strokeWidth, strokeColor)
        }
        // Reassigns the same drawable instance as the view's background after each rebuild.
        background = gradientDrawable
    }
    // ----------------------------------------------------------- Internal Methods end
}
