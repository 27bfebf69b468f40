/*
 * Fallback holder: it passes a null adapter and does nothing in setViewData, so the unknown row
 * keeps its given view unchanged.
 */
package com.obtezo.common.holder;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Holder for a row type the adapter does not know: it shows the given (empty) view and binds nothing.
 */
public class NotFoundStyleHolder<T> extends BaseViewHolder<T> {

    public NotFoundStyleHolder(@NonNull View itemView) {
        super(itemView, null);
    }

    @Override
    public void setViewData(int position) {
    }
}
