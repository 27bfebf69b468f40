package app.adapter.listener;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Long-click callback for a child view inside an item; its return value tells whether the click
 * was consumed.
 */
public interface OnItemChildLongClickListener {
    /**
     * Callback method to be invoked when a child view of an item has been
     * clicked and held.
     *
     * @param adapter  The BaseQuickAdapter where the click happened.
     * @param view     The view within the BaseQuickAdapter that was clicked (this
     *                 will be a view provided by the adapter)
     * @param position The position of the view in the adapter.
     * @return true if the callback consumed the long click, false otherwise.
     */
    boolean onItemChildLongClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position);
}
