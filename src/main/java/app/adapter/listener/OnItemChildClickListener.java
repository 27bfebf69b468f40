package app.adapter.listener;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Click callback for a child view inside an item, not for the whole item; see OnItemClickListener.
 */
public interface OnItemChildClickListener {
    /**
     * Callback method to be invoked when a child view of an item has been
     * clicked.
     *
     * @param adapter  The BaseQuickAdapter where the click happened.
     * @param view     The view within the BaseQuickAdapter that was clicked (this
     *                 will be a view provided by the adapter)
     * @param position The position of the view in the adapter.
     */
    void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position);
}
