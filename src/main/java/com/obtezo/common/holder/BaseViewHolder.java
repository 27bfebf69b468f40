/*
 * Gives every list holder one place for its page context and the row it binds. An adapter builds a
 * holder with one of the two constructors, then on each bind calls an initParams overload followed
 * by setViewData. Subclasses read the protected fields instead of taking arguments.
 */
package com.obtezo.common.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.obtezo.common.adapter.BaseRecyclerAdapter;
import com.obtezo.market.listener.DownloadCallBackInterface;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Base of the list holders: keeps the page context (activity, fromPage, scene), the adapter that
 * made it and the row it shows. An adapter calls initParams with the row, then setViewData.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    protected FragmentActivity mActivity;
    protected String fromPage;
    protected String scene;
    protected BaseRecyclerAdapter mAdapter;
    /**
     * Held weakly so that a holder does not keep the listener alive; subclasses must check get()
     * for null.
     */
    protected WeakReference<DownloadCallBackInterface> mDownloadCallback;
    /** The whole list the row belongs to; null when only a bean was given. */
    protected List<T> mDataList;
    protected T mBean;
    protected boolean mEdit;
    protected int mPosition;

    /**
     * Leaves mActivity, fromPage and scene null, so a subclass built this way must not depend on
     * them.
     */
    public BaseViewHolder(@NonNull View itemView, BaseRecyclerAdapter adapter) {
        super(itemView);
        this.mAdapter = adapter;
    }

    public BaseViewHolder(FragmentActivity activity, @NonNull View itemView, String fromPage, String scene,
                          BaseRecyclerAdapter adapter) {
        super(itemView);
        this.mActivity = activity;
        this.fromPage = fromPage;
        this.scene = scene;
        this.mAdapter = adapter;
    }

    public void initParams(List<T> dataList, T bean, boolean mEdit, int position) {
        this.mDataList = dataList;
        this.mBean = bean;
        this.mEdit = mEdit;
        this.mPosition = position;
    }

    /**
     * Sets only the bean and the edit flag. mDataList and mPosition keep whatever an earlier call
     * stored, which matters for recycled holders that read mDataList.
     */
    public void initParams(T bean, boolean mEdit) {
        this.mBean = bean;
        this.mEdit = mEdit;
    }

    public void setDownloadCallback(WeakReference<DownloadCallBackInterface> downloadCallback) {
        this.mDownloadCallback = downloadCallback;
    }

    public abstract void setViewData(int position);
}
