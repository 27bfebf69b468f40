/*
 * Adds a nullable item slot to RecyclerView's holder; it stays null until the first bind.
 */
package com.obtezo.market.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A list row holder that keeps the item it was last bound to (set by BaseViewHolderLayoutBinder). */
open class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var item: T? = null
}
