/*
 * ItemViewBinder base that splits view-holder creation into onCreateViewHolderImpl plus an
 * onViewHolderCreated hook that always runs on the main thread, and stores each bound item on its
 * holder.
 */
package com.obtezo.market.base

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import me.drakeet.multitype.ItemViewBinder

abstract class BaseViewHolderLayoutBinder<T : Any, VH : BaseViewHolder<T>> : ItemViewBinder<T, VH>() {
    protected override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): VH {
        val vh = onCreateViewHolderImpl(inflater, parent)

        val currentLooper = Looper.myLooper()
        val mainLooper = Looper.getMainLooper()

        // On the main thread the hook runs before the holder is returned; from any other thread it
        // is posted and runs later.
        if (currentLooper == mainLooper) {
            onViewHolderCreated(vh)
        } else {
            // 非主线程创建时切回主线程回调
            Handler(Looper.getMainLooper()).post {
                onViewHolderCreated(vh)
            }
        }

        return vh
    }

    abstract fun onCreateViewHolderImpl(layoutInflater: LayoutInflater, viewGroup: ViewGroup): VH
    override fun onBindViewHolder(holder: VH, item: T, payloads: List<Any?>) {
        // The item is stored before delegating to super, so any binding reached through super can
        // read holder.item.
        holder.item = item
        super.onBindViewHolder(holder, item, payloads)
    }

    protected open fun onViewHolderCreated(holder: VH) {}
}
