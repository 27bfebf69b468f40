/*
 * Passes a null adapter and binds nothing, so the row simply shows the view it was given.
 */
package com.obtezo.common.holder;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Holder for a row that shows nothing: it keeps the given (empty) view and binds nothing.
 */
public class EmptyHolder<T> extends BaseViewHolder<T> {

    public EmptyHolder(@NonNull View itemView) {
        super(itemView, null);
    }

    @Override
    public void setViewData(int position) {
    }
}
