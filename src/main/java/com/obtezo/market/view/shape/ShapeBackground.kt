/*
 * Reads the ShapeView attributes once in init, keeps them in fields, and rebuilds a single
 * GradientDrawable through apply whenever a setter or a state change alters them. The owning view
 * forwards drawableStateChanged to onStateChanged and its public setters to the matching ones
 * here, so the view's background is always this same drawable instance. Without attributes, init
 * applies nothing and the view keeps its existing background until a setter runs.
 */
package com.obtezo.market.view.shape

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.obtezo.market.R
import com.obtezo.market.view.preview.PreviewTypedArray

/**
 * The GradientDrawable background of the Shape* views, from the same sv* attributes ShapeView
 * reads: shape, corner radii, stroke and a fill colour per state (normal, pressed, selected,
 * enabled, not enabled) when svIsUseSelector is on.
 */
internal class ShapeBackground(private val view: View, attrs: AttributeSet?) {
    private var shape = ShapeView.RECTANGLE
    private var radius = 0f
    private var topLeftRadius = 0f
    private var topRightRadius = 0f
    private var bottomRightRadius = 0f
    private var bottomLeftRadius = 0f
    private var strokeWidth = 0
    private var strokeColor = 0
    private var isUseSelector = false
    private var normalColor = 0
    private var pressedColor = 0
    private var selectedColor = 0
    private var enabledColor = 0
    private var noEnabledColor = 0
    /**
     * One drawable serves the whole life of the view. apply changes it in place and sets it as the
     * background again.
     */
    private val drawable = GradientDrawable()

    init {
        if (attrs != null) {
            val a = PreviewTypedArray.obtainStyledAttributes(view, attrs, R.styleable.ShapeView)
            shape = a.getInt(R.styleable.ShapeView_svShape, ShapeView.RECTANGLE)
            radius = a.getDimension(R.styleable.ShapeView_svRadius, 0f)
            topLeftRadius = a.getDimension(R.styleable.ShapeView_svTopLeftRadius, 0f)
            topRightRadius = a.getDimension(R.styleable.ShapeView_svTopRightRadius, 0f)
            bottomRightRadius = a.getDimension(R.styleable.ShapeView_svBottomRightRadius, 0f)
            bottomLeftRadius = a.getDimension(R.styleable.ShapeView_svBottomLeftRadius, 0f)
            // The dimension is truncated to whole pixels, so 1.5px gives a 1px stroke.
            strokeWidth = a.getDimension(R.styleable.ShapeView_svStrokeWidth, 0f).toInt()
            strokeColor = a.getColor(R.styleable.ShapeView_svStrokeColor, 0)
            isUseSelector = a.getBoolean(R.styleable.ShapeView_svIsUseSelector, false)
            normalColor = a.getColor(R.styleable.ShapeView_svNormalColor, 0)
            pressedColor = a.getColor(R.styleable.ShapeView_svPressedColor, 0)
            selectedColor = a.getColor(R.styleable.ShapeView_svSelectedColor, 0)
            enabledColor = a.getColor(R.styleable.ShapeView_svEnabledColor, 0)
            noEnabledColor = a.getColor(R.styleable.ShapeView_svNoEnabledColor, 0)
            // Recycled before apply, because every value apply needs has already been copied into
            // fields.
            a.recycle()
            // The first fill is always normalColor, whatever the view's state. A state colour only
            // follows on the next drawableStateChanged.
            apply(normalColor)
        }
    }

    /** The fill for the view's current state (only with the selector on). */
    fun onStateChanged() {
        // With the selector off, the fill changes only through setNormalColor.
        if (!isUseSelector) return
        // The order sets the priority: disabled beats pressed, and pressed beats selected. For
        // example, a selected view being pressed shows pressedColor, and a disabled selected view
        // shows noEnabledColor.
        val color = when {
            !view.isEnabled -> noEnabledColor
            view.isPressed -> pressedColor
            view.isSelected -> selectedColor
            // An enabledColor of 0 counts as unset and falls through to normalColor.
            enabledColor != 0 -> enabledColor
            else -> normalColor
        }
        apply(color)
    }

    fun setNormalColor(color: Int) {
        normalColor = color
        // This applies at once even with the selector on. The next state change may replace it
        // with a state colour.
        apply(color)
    }

    /**
     * A null string, or one Color.parseColor rejects, changes nothing and returns null. There is
     * no black fallback here, unlike ColorUtil.
     */
    fun setNormalColor(color: String?) = parse(color)?.let { setNormalColor(it) }

    fun setNormalColorByRes(colorRes: Int) = setNormalColor(ContextCompat.getColor(view.context, colorRes))

    fun setStrokeColor(color: Int) {
        strokeColor = color
        // A null fill keeps the current fill colour.
        apply(null)
    }

    fun setStrokeColor(color: String?) = parse(color)?.let { setStrokeColor(it) }

    fun setStrokeColorByRes(colorRes: Int) = setStrokeColor(ContextCompat.getColor(view.context, colorRes))

    fun setStrokeWidth(width: Int) {
        strokeWidth = width
        apply(null)
    }

    /**
     * The int is taken as pixels. If it is above 0, it overrides the per-corner radii on this and
     * every later apply.
     */
    fun setRadius(radius: Int) {
        this.radius = radius.toFloat()
        apply(null)
    }

    private fun parse(color: String?): Int? = try {
        Color.parseColor(color)
    } catch (e: Exception) {
        null
    }

    /** fill null keeps the current fill colour. */
    private fun apply(fill: Int?) {
        if (fill != null) drawable.setColor(fill)
        drawable.shape = shape
        // A positive overall radius wins over the four corner radii. If neither branch is taken,
        // the drawable's corners stay as they were.
        if (radius > 0) {
            drawable.cornerRadius = radius
        } else if (topLeftRadius > 0 || topRightRadius > 0 || bottomLeftRadius > 0 || bottomRightRadius > 0) {
            // GradientDrawable takes two values (x and y) per corner, clockwise from top-left. For
            // example, corners 8, 0, 0, 4 give [8, 8, 0, 0, 0, 0, 4, 4].
            drawable.cornerRadii = floatArrayOf(
                topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius
            )
        }
        // A width of 0 or less leaves any earlier stroke on the drawable as it was.
        if (strokeWidth > 0) drawable.setStroke(strokeWidth, strokeColor)
        // The same drawable instance is set again after every change.
        view.background = drawable
    }
}
