/*
 * Serves as the base adapter for lists of M that may end with one footer row after the data.
 * Subclasses supply createView and getItemType, while this class reserves TYPE_FOOTER for the
 * extra position and counts it in getItemCount. bindFooterItem sizes and fills the footer from
 * isBottom, the data size and blockId, and setBottom rebinds whatever holder footerView holds. Two
 * exposure sets record reported objects. The download button helpers store the last tapped handler
 * in commonAppClick for teenagerContinueDownload. None of the data setters notify the
 * RecyclerView, so callers must do that themselves.
 */
package com.obtezo.common.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.market.net.data.AppInfoBto;
import com.obtezo.appstore.R;
import com.obtezo.common.holder.CommFooterHolder;
import com.obtezo.common.util.AppDownloadUtil;
import com.obtezo.common.util.MarketLog;
import com.obtezo.market.listener.DownloadCallBackInterface;
import com.obtezo.market.listener.AppItemClickListener;
import com.obtezo.market.utils.DimenUtil;
import com.obtezo.market.utils.ListUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public abstract class BaseRecyclerAdapter<M, T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    /**
     * getItemViewType returns this for the footer row, so subclass getItemType values must differ
     * from it for createView to tell the footer apart.
     */
    public static final int TYPE_FOOTER = Integer.MAX_VALUE;
    protected FragmentActivity activity;
    /**
     * Defaults to the literal string "null", not to a null reference.
     */
    protected String fromPage = "null";
    protected String scene;
    protected String pageId;
    protected String blockId;
    protected List<M> dataList;
    protected boolean isBottom;
    protected WeakReference<DownloadCallBackInterface> downloadCallback;
    protected int pageType;
    /**
     * Read here only by setBottom. While it is null, setBottom just stores the flag, because
     * bindFooterItem returns on a null holder.
     */
    protected CommFooterHolder footerView;
    /**
     * isValidExpose checks only this set, while isNormalExpose accepts membership in either set.
     * Duplicates are ignored because these are HashSets.
     */
    protected HashSet<Object> validExposeObjectSet = new HashSet<>();
    protected HashSet<Object> normalExposeObjectSet = new HashSet<>();
    private boolean isNeedFooter = true;
    private AppDownloadUtil.DownloadClickHandler commonAppClick = null;

    public BaseRecyclerAdapter(FragmentActivity activity, DownloadCallBackInterface cbInterface) {
        this.activity = activity;
        this.downloadCallback = new WeakReference<>(cbInterface);
    }

    /**
     * An empty input is ignored. The list is created lazily on the first non-empty add, and new
     * items are appended without notifying.
     */
    public void addData(List<M> list) {
        if (ListUtil.isEmpty(list))
            return;
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        dataList.addAll(list);
    }

    public void addNormalExposeObject(Object obj) {
        normalExposeObjectSet.add(obj);
    }

    public void addValidExposeObject(Object obj) {
        validExposeObjectSet.add(obj);
    }

    /**
     * At the bottom with 10 or more items and isShowBottomTip true, it shows the bottom tip at
     * 50dp. At the bottom otherwise, it shows a blank 10dp footer. Not at the bottom with no data
     * also gives blank 10dp, and with data it shows the spinner and loading text at 50dp. For
     * example, 9 items at the bottom give a blank 10dp footer.
     */
    public void bindFooterItem(CommFooterHolder holder) {
        if (holder == null)
            return;
        int height = 0;
        if (isBottom) {
            if (!ListUtil.isEmpty(dataList) && dataList.size() >= 10 && isShowBottomTip()) {
                holder.loadingBar.setVisibility(View.INVISIBLE);
                holder.footerText.setText(R.string.zy_bottom_tip);
                holder.footerText.setVisibility(View.VISIBLE);
                height = DimenUtil.dp2px(activity, 50);
            } else {
                holder.loadingBar.setVisibility(View.INVISIBLE);
                holder.footerText.setVisibility(View.INVISIBLE);
                height = DimenUtil.dp2px(activity, 10);
            }
        } else {
            if (ListUtil.isEmpty(dataList)) {
                holder.loadingBar.setVisibility(View.INVISIBLE);
                holder.footerText.setVisibility(View.INVISIBLE);
                height = DimenUtil.dp2px(activity, 10);
            } else {
                height = DimenUtil.dp2px(activity, 50);
                holder.loadingBar.setVisibility(View.VISIBLE);
                holder.footerText.setText(R.string.zy_footer_loading);
                holder.footerText.setVisibility(View.VISIBLE);
            }
        }
        // Only the height varies between the cases; the width is always MATCH_PARENT.
        if (null != holder.footerLayout) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
            holder.footerLayout.setLayoutParams(layoutParams);
        }
    }

    public abstract T createView(ViewGroup parent, int viewType);

    /**
     * Empties the list but keeps the same object, and does not notify.
     */
    public void clearData() {
        if (dataList != null) {
            dataList.clear();
        }
    }

    /**
     * Clears and nulls the data, then drops the callback and the activity. Afterwards getItemCount
     * still returns 1 while the footer is enabled, and the helpers that use activity receive null.
     */
    public void freeImageCache() {
        if (dataList != null) {
            dataList.clear();
            dataList = null;
        }

        if (null != downloadCallback) {
            downloadCallback = null;
        }

        if (null != activity) {
            activity = null;
        }
    }

    public List<M> getData() {
        return dataList;
    }

    public String getFromPage() {
        return fromPage;
    }

    public abstract int getItemType(int position);

    @Override
    public int getItemCount() {
        if (isNeedFooter) {
            // The footer adds one row even when dataList is null, so the count is at least 1 in
            // that mode.
            return (dataList != null ? dataList.size() : 0) + 1;
        } else {
            return ListUtil.getSize(dataList);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 items and the footer on, positions 0 to 4 go to getItemType and position 5
        // returns TYPE_FOOTER. With null data, the only row is the footer.
        if (dataList == null && isNeedFooter) {
            return TYPE_FOOTER;
        }

        if (isNeedFooter && position == dataList.size()) {
            return TYPE_FOOTER;
        }

        return getItemType(position);
    }

    public boolean getNeedFooter() {
        return isNeedFooter;
    }

    public String getPageId() {
        return pageId;
    }

    public String getScene() {
        return scene;
    }

    /**
     * Uses the caller's downloadCallback rather than the field, along with adType -1 and the
     * entry's own newLabelName. The handler is stored only when the button is tapped.
     */
    public void initBtnStateHorizontal(TextView operBtn, AppInfoBto appInfo, String sourceId,
                                       String pageId, String scene, WeakReference<DownloadCallBackInterface> downloadCallback) {
        if (appInfo == null)
            return;

        AppDownloadUtil.refreshDownloadButton(this.activity, operBtn, appInfo);
        AppDownloadUtil.DownloadClickHandler appClick = new AppDownloadUtil.DownloadClickHandler(activity, appInfo, downloadCallback, sourceId, false,
                -1, appInfo.getHot(), appInfo.getBusinessType(), appInfo.getTrackUrl(),
                pageId, scene, appInfo.getTrackData(), appInfo.getIsPullJob(), appInfo.getNewLabelName(),
                appInfo.getInstallNotifyDesc(), appInfo.getInstallNotifyImg(), appInfo.getAdClickUrl());
        operBtn.setOnClickListener(v -> {
            commonAppClick = appClick;
            appClick.onClick(v);
        });
    }

    /**
     * Unlike initBtnStateHorizontal, this uses the field's downloadCallback, the entry's adType
     * and the label passed in by the caller.
     */
    public void initInstallBtn(TextView operBtn, AppInfoBto appInfo, String sourceId, String pageId, String scene, String newLabelName) {
        if (appInfo == null)
            return;

        AppDownloadUtil.refreshDownloadButton(this.activity, operBtn, appInfo);
        MarketLog.infoWithTag("initInstallBtn0000", "scene = " + scene);
        AppDownloadUtil.DownloadClickHandler appClick = new AppDownloadUtil.DownloadClickHandler(activity, appInfo, downloadCallback,
                sourceId, false, appInfo.getAdType(), appInfo.getHot(), appInfo.getBusinessType(),
                appInfo.getTrackUrl(), pageId, scene, appInfo.getTrackData(),
                appInfo.getIsPullJob(), newLabelName, appInfo.getInstallNotifyDesc(),
                appInfo.getInstallNotifyImg(), appInfo.getAdClickUrl());
        operBtn.setOnClickListener(v -> {
            commonAppClick = appClick;
            appClick.onClick(v);
        });
    }

    public boolean isBottom() {
        return isBottom;
    }

    public boolean isNormalExpose(Object obj) {
        return validExposeObjectSet.contains(obj) || normalExposeObjectSet.contains(obj);
    }

    /**
     * Returns false when blockId is empty or equals one of the six listed ids, and true otherwise.
     */
    public boolean isShowBottomTip() {
        return !TextUtils.isEmpty(blockId) && !(TextUtils.equals(blockId, "101AWX201")
                || TextUtils.equals(blockId, "101AWX202")
                || TextUtils.equals(blockId, "101AWX203")
                || TextUtils.equals(blockId, "101AWX204")
                || TextUtils.equals(blockId, "101AWX205")
                || TextUtils.equals(blockId, "101AWL001"));
    }

    public boolean isValidExpose(Object obj) {
        return validExposeObjectSet.contains(obj);
    }

    @NonNull
    @Override
    public T onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createView(parent, viewType);
    }

    /**
     * Left empty; subclasses bind their rows, and the footer is filled only through
     * bindFooterItem.
     */
    @Override
    public void onBindViewHolder(T holder, int position) {
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    /**
     * Rebinds the stored footer right away rather than waiting for a notify.
     */
    public void setBottom(boolean bottom) {
        this.isBottom = bottom;
        bindFooterItem(footerView);
    }

    /**
     * Stores the given list by reference without notifying, whereas addData appends to the
     * existing list.
     */
    public void setData(List<M> list) {
        this.dataList = list;
    }

    public void setFromPage(String page) {
        this.fromPage = page;
    }

    /**
     * Changes getItemCount and the footer position without notifying, so callers must refresh the
     * view themselves.
     */
    public void setNeedFooter(boolean needFooter) {
        this.isNeedFooter = needFooter;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    /**
     * The button gets an install handler carrying the entry's own label, and the whole layout
     * opens the app through AppItemClickListener.
     */
    public void setStateTextOnClick(View layout, TextView operBtn, AppInfoBto appInfo,
                                    String sourceId, String pageId, String scene) {
        if (appInfo == null)
            return;

        initInstallBtn(operBtn, appInfo, sourceId, pageId, scene, appInfo.getNewLabelName());
        layout.setOnClickListener(new AppItemClickListener(activity, appInfo,
                sourceId, pageId, scene, appInfo.getNewLabelName(), null));
    }

    /**
     * Does nothing when no download button has been tapped since the adapter was built.
     */
    public void teenagerContinueDownload() {
        // Only the handler of the download button tapped last is retried.
        if (commonAppClick != null) {
            commonAppClick.retryAfterTeenagerCheck();
        }
    }
}
