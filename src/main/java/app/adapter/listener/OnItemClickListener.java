package app.adapter.listener;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Interface definition for a callback to be invoked when an item in this
 * BaseQuickAdapter has been clicked.
 */
public interface OnItemClickListener {
    /**
     * Callback method to be invoked when an item in this BaseQuickAdapter has
     * been clicked.
     *
     * @param adapter  The BaseQuickAdapter where the click happened.
     * @param view     The view within the BaseQuickAdapter that was clicked (this
     *                 will be a view provided by the adapter)
     * @param position The position of the view in the adapter.
     */
    void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position);
}
