/*
 * Feeds a horizontal list of home entries that mixes app rows, cached-ad rows and ad SDK rows,
 * plus a footer in the slot one past the data. getItemType maps each entry to a view type,
 * createView inflates the matching holder, and onBindViewHolder hands each holder its entry before
 * it draws. updateItemByPackage and notifyAdapter redraw only rows that match a package name or an
 * ad place id, passing "update" as the change payload. savedAdList holds whatever list saveAdList
 * was last given.
 */
package com.obtezo.common.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.market.net.data.AppInfoBto;
import com.obtezo.appstore.R;
import com.obtezo.common.holder.BaseViewHolder;
import com.obtezo.common.holder.CommFooterHolder;
import com.obtezo.common.holder.HorizontalMoreAdCacheHolder;
import com.obtezo.common.holder.HorizontalMoreAppHolder;
import com.obtezo.common.holder.YlhAdApiSingleHolder;
import com.obtezo.market.ad.base.api.INativeAdResponse;
import com.obtezo.market.listener.DownloadCallBackInterface;
import com.obtezo.market.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

import bean.HomeListBean;

public class HorizontalMoreDataAdapter extends BaseRecyclerAdapter<HomeListBean, BaseViewHolder<HomeListBean>> {
    private boolean showAds;
    public boolean expanded = false;
    private final LayoutInflater inflater;
    private String reportSource;
    private String extraTag;
    public List<Integer> selectedPositions = new ArrayList<>();
    public List<INativeAdResponse> savedAdList = null;//缓存广告列表

    // 横滑的适配器
    public HorizontalMoreDataAdapter(FragmentActivity context, String blockId, String reportSource, String source, boolean showAds, DownloadCallBackInterface downloadCallBack) {
        super(context, downloadCallBack);
        this.blockId = blockId;
        this.reportSource = reportSource;
        this.extraTag = source;
        this.showAds = showAds;
        inflater = LayoutInflater.from(context);
        expanded = false;
        ListUtil.clear(selectedPositions);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateItemByPackage(LinearLayoutManager manager, String packageName) {
        // Without a layout manager or with no data there is nothing to refresh, so it returns
        // early.
        if (manager == null || ListUtil.isEmpty(dataList)) return;
        // 如果为空，直接全量刷新
        if (TextUtils.isEmpty(packageName)) {
            notifyDataSetChanged();
            return;
        }
        // 否则局部刷新
        int currentPosition = 0;
        // The bound lets i reach the list size, so the check inside breaks before get(size) could
        // throw.
        for (int i = currentPosition; i <= dataList.size(); i++) {
            if (i >= dataList.size()) {
                break;
            }
            // Only the first entry whose app package equals packageName is refreshed before the
            // loop stops; with packages [a, b, b] and "b", only index 1 is notified.
            if (dataList.get(i) != null && dataList.get(i).getAppInfo() != null && !TextUtils.isEmpty(dataList.get(i).getAppInfo().getPackageName())
                    && packageName.equals(dataList.get(i).getAppInfo().getPackageName())) {
                // The "update" payload lets a holder that reads payloads do a partial rebind of
                // that one row.
                notifyItemChanged(i, "update");
                break;
            }
        }
    }

    @Override
    public int getItemType(int position) {
        // Integer.MAX_VALUE is the footer type; it is returned for every position when the list is
        // empty and for position == size, the slot after the last entry. A null entry maps to type
        // 0, the app row.
        if (ListUtil.isEmpty(dataList)) {
            return Integer.MAX_VALUE;
        }
        if (position == ListUtil.getSize(dataList)) {
            return Integer.MAX_VALUE;
        }
        return dataList.get(position) == null ? 0 : dataList.get(position).getItemType();
    }

    public List<INativeAdResponse> getSaveAdList() {
        return savedAdList;
    }

    /**
     * Unlike updateItemByPackage, this refreshes every app entry (item_type 0) whose refId equals
     * adPlaceId instead of stopping at the first match; the bounds check skips the final i == size
     * step.
     */
    public void notifyAdapter(int adPlaceId) {
        if (ListUtil.isEmpty(dataList)) return;
        //真是局部更新
        for (int i = 0; i <= dataList.size(); i++) {
            if (ListUtil.isIndexOutOfBounds(dataList, i)) continue;
            HomeListBean moreBean = dataList.get(i);
            if (moreBean == null) continue;
            AppInfoBto appInfoBto = moreBean.getAppInfo();
            if (appInfoBto != null && appInfoBto.getItem_type() == 0) {
                if (appInfoBto.getRefId() == adPlaceId) {
                    notifyItemChanged(i, "update");
                }
            }
        }
    }

    public void saveAdList(List<INativeAdResponse> ads) {
        this.savedAdList = ads;
    }

    @Override
    public BaseViewHolder createView(ViewGroup parent, int viewType) {
        // Type mapping: MAX_VALUE footer, 0 app, 2 cached ad, 1 ad SDK; any other type gets null.
        if (viewType == Integer.MAX_VALUE) {
            // 更多footer
            View view = inflater.inflate(R.layout.layout_vertical_footer, parent, false);
            // The footer holder is also kept in footerView, and onBindViewHolder binds that stored
            // holder rather than the one passed in.
            footerView = new CommFooterHolder(view);
            logAdapter("CommFooterHolder");
            return footerView;
        } else if (viewType == 0) {
            // 应用类型
            View view = inflater.inflate(R.layout.item_single_line_horizontalmoreapp, parent, false);
            logAdapter("HorizontalMoreAppHolder");
            return new HorizontalMoreAppHolder(activity, view, fromPage, scene, downloadCallback, this, reportSource, extraTag, false, false, showAds);
        } else if (viewType == 2) {
            // 广告缓存样式
            View view = inflater.inflate(R.layout.zy_home_fenvezo, parent, false);
            logAdapter("HorizontalMoreAdCacheHolder");
            return new HorizontalMoreAdCacheHolder(activity, view, fromPage, scene, this);
        } else if (viewType == 1) {
            // 广告sdk广告类型
            View view = inflater.inflate(R.layout.item_single_line_ad, parent, false);
            logAdapter("YlhAdApiSingleHolder");
            return new YlhAdApiSingleHolder(activity, view, fromPage, scene, this, true);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // The casts below assume this type matches the one the holder was created with in
        // createView.
        int itemType = getItemViewType(position);
        if (itemType == Integer.MAX_VALUE) {
            bindFooterItem(footerView);
            return;
        }
        if (itemType == 0) {
            // 应用样式
            HorizontalMoreAppHolder appHolder = (HorizontalMoreAppHolder) holder;
            // Only app rows receive blockId; cached-ad rows get the entry alone.
            appHolder.initParams(dataList.get(position), false, blockId);
            holder.setViewData(position);
        } else if (itemType == 2) {
            // 广告缓存样式
            HorizontalMoreAdCacheHolder appHolder = (HorizontalMoreAdCacheHolder) holder;
            appHolder.initParams(dataList.get(position), false);
            holder.setViewData(position);
        }
        // Ad SDK rows read the holder's own layout position instead of the position argument.
        // insertAd stays 0 when the entry or its app info is missing, and a null entry passes null
        // app info and null ad response to showFenvezo.
        if (itemType == 1) {
            // 广告sdk广告样式
            holder.initParams(dataList, dataList.get(holder.getLayoutPosition()), false, holder.getLayoutPosition());
            HomeListBean bean = dataList.get(holder.getLayoutPosition());
            int insertAd = 0;
            if (bean != null && bean.getAppInfo() != null) {
                insertAd = bean.getAppInfo().getInsertAd();
            }
            ((YlhAdApiSingleHolder) holder).showFenvezo(bean == null ? null : bean.getAppInfo(), bean == null ? null : bean.getAdResponse(), insertAd);
        }
    }

    // 日志输出，当前为空实现
    private void logAdapter(String message) {
    }
}
