/*
 * An AppCompatTextView with the textViewStyle default whose background is delegated to a
 * ShapeBackground. When attrs are present, it replaces the style's background, and every state
 * change and setter passes through so the single GradientDrawable is updated in place.
 */
package com.obtezo.market.view.shape

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** AppCompatTextView painted with the sv* shape attributes (see ShapeBackground). */
open class ShapeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Constructed after the AppCompatTextView constructor, so it runs after the style has been
     * applied.
     */
    private val shapeBackground = ShapeBackground(this, attrs)

    /**
     * The fill follows enabled, pressed and selected only after super has refreshed the drawable
     * state.
     */
    override fun drawableStateChanged() {
        super.drawableStateChanged()
        // drawableStateChanged runs from the super constructor, before shapeBackground is set.
        @Suppress("SENSELESS_COMPARISON")
        if (shapeBackground != null) shapeBackground.onStateChanged()
    }

    fun setNormalColor(color: Int) = shapeBackground.setNormalColor(color)

    /**
     * A null or malformed colour string is dropped silently, and the fill stays.
     */
    fun setNormalColor(color: String?) {
        shapeBackground.setNormalColor(color)
    }

    fun setNormalColorByRes(colorRes: Int) = shapeBackground.setNormalColorByRes(colorRes)

    fun setStrokeColor(color: Int) = shapeBackground.setStrokeColor(color)

    fun setStrokeColor(color: String?) {
        shapeBackground.setStrokeColor(color)
    }

    fun setStrokeColorByRes(colorRes: Int) = shapeBackground.setStrokeColorByRes(colorRes)

    fun setStrokeWidth(width: Int) = shapeBackground.setStrokeWidth(width)

    fun setRadius(radius: Int) = shapeBackground.setRadius(radius)
}
