/*
 * Horizontal list adapter for ad cards: each ImageAssInfoBto becomes an app card (link types 1 and
 * 1005) or a web card (any other type), and a footer row is built for the Integer.MAX_VALUE view
 * type. Cards get the block id and a weakly held download callback. When a download changes,
 * callers use refreshItemByRefId or refreshItemByPackageName, which scan only on-screen rows and
 * rebind the first matching non-web item with an "update" payload.
 */
package com.obtezo.market.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.market.net.data.ImageAssInfoBto;
import com.obtezo.appstore.R;
import com.obtezo.common.adapter.BaseRecyclerAdapter;
import com.obtezo.common.holder.BaseViewHolder;
import com.obtezo.common.holder.CommFooterHolder;
import com.obtezo.common.holder.HorizontalSmallCardMoreDataAppHolder;
import com.obtezo.common.holder.HorizontalSmallCardMoreDataWebHolder;
import com.obtezo.market.listener.DownloadCallBackInterface;
import com.obtezo.market.utils.ListUtil;
import com.obtezo.market.utils.RecyclerViewUtil;

import java.lang.ref.WeakReference;

/**
 * HorizontalSmallCardMoreDataAdapter 横向另一个布局的 廣告
 **/
public class HorizontalSmallCardMoreDataAdapter extends BaseRecyclerAdapter<ImageAssInfoBto, BaseViewHolder<ImageAssInfoBto>> {
    private final LayoutInflater inflater;
    /**
     * Held weakly and shared with every card holder, so holders don't keep the callback's owner
     * alive.
     */
    private final WeakReference<DownloadCallBackInterface> downloadCallbackRef;

    public HorizontalSmallCardMoreDataAdapter(FragmentActivity activity, String blockId,  DownloadCallBackInterface dcbi ) {
        super(activity, dcbi);
        this.blockId = blockId;
        this.downloadCallbackRef = new WeakReference<>(dcbi);
        inflater = LayoutInflater.from(activity);
    }

    public void refreshItemByRefId(RecyclerView recyclerView, int refId) {

        if (recyclerView == null || ListUtil.isEmpty(dataList)) {
            return;
        }

        RecyclerViewUtil commonUtils = RecyclerViewUtil.INSTANCE;

        // Only rows between the first and last visible positions are scanned; off-screen rows take
        // the new state when they are bound again on scrolling.
        int start = commonUtils.getFirstVisiblePosition(recyclerView);
        int end = commonUtils.getLastVisiblePosition(recyclerView);

        for (int i = start; i <= end; i++) {
            // A visible position that dataList doesn't cover is skipped rather than read.
            if (ListUtil.isIndexOutOfBounds(dataList, i))
                continue;
            ImageAssInfoBto bean = dataList.get(i);
            // 链接类型 2 为网页
            if (bean != null
                    && bean.getLinkType() != 2
                    && bean.getAdAppInfo() != null
                    && bean.getAdAppInfo().getRefId() == refId) {
                // Passing a payload marks this as a partial change for RecyclerView; returning
                // here refreshes at most one row per call, even if several visible rows share the
                // refId.
                notifyItemChanged(i, "update");
                return;
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void refreshItemByPackageName(RecyclerView recyclerView, String packageName) {

        if (recyclerView == null || ListUtil.isEmpty(dataList)) {
            return;
        }

        // Without a package name there is nothing to match, so every row is rebound.
        if (TextUtils.isEmpty(packageName)) {
            notifyDataSetChanged();
            return;
        }

        RecyclerViewUtil commonUtils = RecyclerViewUtil.INSTANCE;

        int start = commonUtils.getFirstVisiblePosition(recyclerView);
        int end = commonUtils.getLastVisiblePosition(recyclerView);

        for (int i = start; i <= end; i++) {
            if (ListUtil.isIndexOutOfBounds(dataList, i))
                continue;
            ImageAssInfoBto bean = dataList.get(i);
            // A match needs a non-web item whose app info has a non-empty package name equal to
            // the one given; e.g. "a.b" matches only rows whose app package is exactly "a.b".
            if (bean != null
                    && bean.getLinkType() != 2
                    && bean.getAdAppInfo() != null
                    && !TextUtils.isEmpty(bean.getAdAppInfo().getPackageName())
                    && packageName.equals(bean.getAdAppInfo().getPackageName())) {
                notifyItemChanged(i, "update");
                return;
            }
        }
    }

    @Override
    public int getItemType(int position) {
        // Link type 1 or 1005 maps to view type 1 (app card); any other link type, or a null item,
        // maps to 2 (web card), e.g. link type 2 gives 2.
        if (dataList.get(position) != null && (dataList.get(position).getLinkType() == 1 ||
                dataList.get(position).getLinkType() == 1005)) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public BaseViewHolder createView(ViewGroup parent, int viewType) {
        // Integer.MAX_VALUE is the footer view type; the holder is kept in footerView so
        // onBindViewHolder can bind it.
        if (viewType == Integer.MAX_VALUE) {
            View view = (inflater.inflate(R.layout.layout_vertical_footer, parent, false));
            footerView = new CommFooterHolder(view);
            logAdapter("CommFooterHolder");
            return footerView;
        }

        if (viewType == 1) {
            View view = inflater.inflate(R.layout.item_horizontal_small_card_more_data_app,
                    parent, false);
            logAdapter("HorizontalSmallCardMoreDataAppHolder");
            // Both card holders receive the adapter itself and the shared weak callback reference.
            return new HorizontalSmallCardMoreDataAppHolder(activity, view, fromPage, scene, this, this.downloadCallbackRef);
        }

        if (viewType == 2) {
            View view = inflater.inflate(R.layout.item_horizontal_small_card_more_data_web,
                    parent, false);

            logAdapter("HorizontalSmallCardMoreDataWebHolder");

            return new HorizontalSmallCardMoreDataWebHolder(activity, view,
                    fromPage, scene, this, this.downloadCallbackRef);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Dispatches on the inherited getItemViewType, so the footer type and the 1/2 split match
        // createView; each card gets its item and blockId through initParams before setViewData is
        // called.
        int itemViewType = getItemViewType(position);
        if (itemViewType == Integer.MAX_VALUE) {
            bindFooterItem(footerView);
        } else if (itemViewType == 1) {
            ((HorizontalSmallCardMoreDataAppHolder) holder).initParams(dataList.get(position), false, blockId);
            holder.setViewData(position);
        } else if (itemViewType == 2) {
            ((HorizontalSmallCardMoreDataWebHolder) holder).initParams(dataList.get(position), false, blockId);
            holder.setViewData(position);
        }
    }

    private void logAdapter(String holderName) {
    }
}
