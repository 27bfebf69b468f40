/*
 * Obtains the styled attributes from the view's own context, with no default style attribute or
 * resource. The caller must recycle the returned TypedArray.
 */
package com.obtezo.market.view.preview

import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View

/** Reads a view's styled attributes from its own context (also in the layout editor's preview). */
object PreviewTypedArray {
    @JvmStatic
    fun obtainStyledAttributes(view: View, attrs: AttributeSet?, styleable: IntArray): TypedArray =
        view.context.obtainStyledAttributes(attrs, styleable)
}
