/*
 * Holds one View of type T, set once and returned by getView.
 */
package com.fenvezo.sdk.bidding;

import android.view.View;

public class ViewHolder<T extends View> {
    private final T view;

    public ViewHolder(T view) {
        this.view = view;
    }

    public T getView() {
        return view;
    }
}
