/*
 * Feeds a horizontal RecyclerView row of recommended apps on an app detail page, mixing plain app
 * cards and ad cards from one AppInfoBto list. The constructor passes the list to
 * AppUtils.sortByVersion before anything is bound. getItemViewType maps each entry to type 0 or 1,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder hands off to bindAppItem
 * or bindAdItem, which collapse entries that fail their checks. A tapped download button stores
 * its handler in appClickListener so that teenagerContinueDownload can retry it, and any download
 * change refreshes the whole row. Tapping an app card reports the click and opens either a Wx mini
 * program or the app's detail page.
 */
package com.obtezo.common.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import imageloader.ImageLoader;

import com.market.net.data.AppInfoBto;
import com.market.statistics.OtherReportUtil;
import com.market.statistics.unify.UnifyReportManager;
import com.market.statistics.unify.UnifyReportUtil;
import com.obtezo.appstore.R;
import com.obtezo.common.holder.EmptyHolder;
import com.obtezo.common.holder.PadHorizontalHolder;
import com.obtezo.common.holder.YlhAdApiHorizontalItemHolder;
import com.obtezo.common.util.AppDownloadUtil;
import com.obtezo.common.util.AppUtils;
import com.obtezo.common.util.MarketLog;
import com.obtezo.common.widgets.DownLoadProgressButton;
import com.obtezo.market.listener.DownloadCallBackInterface;
import com.obtezo.market.utils.DisplayUtil;
import com.obtezo.market.utils.IntentUtil;
import com.obtezo.market.utils.ListUtil;
import com.obtezo.market.utils.ResourcesUtil;
import com.obtezo.market.utils.ViewUtil;

import java.lang.ref.WeakReference;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AppDetailRelatedRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list is held by reference, not copied. The constructor's sort and setDataList's clear
     * and addAll both act on the caller's own list object.
     */
    private final List<AppInfoBto> appList;
    private final LayoutInflater inflater;
    private final FragmentActivity activity;
    /**
     * Held weakly so the adapter does not keep the callback alive. The same reference is handed to
     * every DownloadClickHandler built in bindClickListeners.
     */
    private final WeakReference<DownloadCallBackInterface> downloadCallback;
    private final String sourceId;
    /**
     * Base scene string. Per-card scenes are derived from it with the card's position in
     * bindClickListeners, while OtherReportUtil in reportAndOpenApp receives this base value
     * unchanged.
     */
    private final String scene;
    private final String pageId;
    /**
     * Only the handler of the download button tapped last is kept, and
     * teenagerContinueDownload retries through that one.
     */
    private AppDownloadUtil.DownloadClickHandler appClickListener;

    public AppDetailRelatedRecommendAdapter(FragmentActivity activity, List<AppInfoBto> appList,
                                            DownloadCallBackInterface cbInterface, String sourceId,
                                            String pageId, String scene) {
        this.activity = activity;
        this.appList = appList;
        this.downloadCallback = new WeakReference<>(cbInterface);
        this.sourceId = sourceId;
        this.pageId = pageId;
        this.scene = scene;
        this.inflater = LayoutInflater.from(activity);
        // Sorting happens only here. Lists later supplied through setDataList are copied in as
        // given and are not re-sorted.
        AppUtils.sortByVersion(this.activity, appList);
    }

    /**
     * Binds an ad card using the same hide rule as bindAppItem, then sizes the card and passes the
     * entry and its ad response to the holder.
     */
    private void bindAdItem(YlhAdApiHorizontalItemHolder holder, int position) {
        // Hidden when the list is empty, the position is out of range, the entry is null, or the
        // entry is a LaHuo app whose package is not installed and whose adType is not 3003.
        if (ListUtil.isEmpty(appList)
                || ListUtil.isIndexOutOfBounds(appList, position)
                || appList.get(position) == null
                || (appList.get(position).isLaHuoApp()
                && !AppUtils.hasPackage(activity, appList.get(position).getPackageName())
                && appList.get(position).getAdType() != 3003)) {
            // Both GONE and a 0 x 0 size are set so the slot takes no room in the row. Because
            // holders are recycled, the visible branch must restore both the visibility and the
            // size.
            holder.itemView.setVisibility(View.GONE);
            ViewUtil.setWidthAndHeight(holder.itemView, 0, 0);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
            // On a pad, justifyViewSize picks sizes by orientation. Otherwise the card gets the
            // fixed dp_74 width with wrapped height.
            if (AppUtils.isPadApp()) {
                justifyViewSize(holder);
            } else {
                ViewUtil.setWidthAndHeight(holder.itemView,
                        ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_74),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            AppInfoBto bto = appList.get(position);
            holder.showAd(bto, bto.getAdResponse(),
                    bto.isShowAdTag(), scene);
        }
    }

    /**
     * Binds a normal app card: download button state, rounded icon with ic_app_logo as fallback,
     * gift corner, name and click listeners. The hide rule is identical to bindAdItem's.
     */
    private void bindAppItem(AppDetailHorizontalScroll2Holder holder, int position) {
        if (ListUtil.isEmpty(appList) || ListUtil.isIndexOutOfBounds(appList, position)
                || appList.get(position) == null
                || (appList.get(position).isLaHuoApp() &&
                !AppUtils.hasPackage(activity, appList.get(position).getPackageName())
                && appList.get(position).getAdType() != 3003)) {
            holder.itemView.setVisibility(View.GONE);
            ViewUtil.setWidthAndHeight(holder.itemView, 0, 0);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
            // The dp_74 width is applied on every device. On a pad it is then overwritten by
            // justifyViewSize at the end of this branch.
            ViewUtil.setWidthAndHeight(holder.itemView,
                    ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_74),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            AppInfoBto bto = appList.get(position);
            AppDownloadUtil.refreshDownloadButton(activity, holder.downloadButton, bto);
            ImageLoader.getInstance().loadRoundImage(activity, holder.icon, bto.getImgUrl(), 0, 0,
                    ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_12), R.drawable.ic_app_logo);
            // The gift corner shows only when gift equals 1 and neither teenager mode nor the care
            // version is on. Otherwise it is set GONE explicitly, so a recycled holder cannot keep
            // a stale corner.
            if (bto.getGift() == 1 && !AppUtils.isTeenagerModeEnabled() && !AppUtils.isCareVersion()) {
                holder.giftCorner.setVisibility(View.VISIBLE);
            } else {
                holder.giftCorner.setVisibility(View.GONE);
            }
            holder.nameView.setText(bto.getName());
            bindClickListeners(bto, holder, position);
            if (AppUtils.isPadApp()) {
                justifyViewSize(holder);
            }
        }
    }

    /**
     * Builds a fresh DownloadClickHandler on every bind, with adType fixed at -1 and a scene
     * derived from the base scene and this position. It wires that handler to the button and wires
     * the card click to reportAndOpenApp.
     */
    private void bindClickListeners(AppInfoBto bto, AppDetailHorizontalScroll2Holder holder, int position) {
        String appScene = UnifyReportUtil.INSTANCE.getAppScene(scene, position, null);
        final String reportScene = appScene;
        AppDownloadUtil.DownloadClickHandler appClick = new AppDownloadUtil.DownloadClickHandler(
                activity,
                bto,
                downloadCallback,
                sourceId,
                false,
                -1,
                bto.getHot(),
                bto.getBusinessType(),
                bto.getTrackUrl(),
                pageId,
                appScene,
                bto.getTrackData(),
                bto.getIsPullJob(),
                bto.getNewLabelName(),
                bto.getInstallNotifyDesc(),
                bto.getInstallNotifyImg(),
                bto.getAdClickUrl()
        );
        // The handler is recorded only at tap time, so teenagerContinueDownload retries the last
        // button tapped, not the last card bound.
        holder.downloadButton.setOnClickListener(v -> {
            appClickListener = appClick;
            appClick.onClick(v);
        });
        // Any download state change triggers notifyDataSetChanged, which rebinds every card and
        // replaces each handler.
        appClick.setOnDownloadChange(this::notifyDataSetChanged);
        // The card click uses the position-specific reportScene, whereas the button handler
        // receives the same value as appScene.
        holder.itemView.setOnClickListener(v -> reportAndOpenApp(bto, reportScene, v));
    }

    /**
     * The scene parameter shadows the field. The unify reports and the detail intent use the
     * per-card scene, while OtherReportUtil uses this.scene.
     */
    private void reportAndOpenApp(AppInfoBto bto, String scene, View v) {
        if (bto.isWxMiniProgram()) {
            // If the mini program cannot be launched, the method returns without reporting the
            // click.
            if (!AppUtils.launchWxMiniProgram(activity, bto.getWxUserName(), bto.getDownUrl(), bto.getWxExtData())) {
                return;
            }
            UnifyReportManager.Companion.get().reportTheoretical("click",
                    scene, bto.getTrackData(), -1);
        } else {
            OtherReportUtil.INSTANCE.reportClickApp_App(activity,
                    bto, pageId, false,
                    this.scene);
            // The fourth argument is 1 when the installed version is older than bto's versionCode,
            // otherwise 0.
            UnifyReportManager.Companion.get().reportApp("click",
                    scene, bto.getTrackData(), AppUtils.isInstalledVersionOlder(activity, bto.getPackageName(), bto.getVersionCode()) ? 1 : 0, "", -1, null, null);
            IntentUtil.INSTANCE.startAppDetailLastInterfaceName(activity,
                    bto, "DetailRecommend", null, false,
                    bto.getTrackUrl(), scene, bto.getTrackData(), false);
        }
    }

    /**
     * 适配pad图标放大
     */
    private void justifyViewSize(PadHorizontalHolder holder) {
        // Title text size is 10 when DisplayUtil reports zoom, otherwise 12.
        holder.getTitle().setTextSize(DisplayUtil.INSTANCE.isShowZoom() ? 10 : 12);
        // Portrait uses item 92, icon 56 x 56 and button 56 x 29. Landscape uses item 108, icon 72
        // x 72 and button 72 x 29, all from dp resources, with the item's height wrapped.
        if (AppUtils.isPortrait()) {
            ViewUtil.setWidthAndHeight(holder.getItem(), ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_92), ViewGroup.LayoutParams.WRAP_CONTENT);
            ViewUtil.setWidthAndHeight(holder.getIcon(), ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_56), ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_56));
            ViewUtil.setWidthAndHeight(holder.getDownloadBtn(), ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_56), ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_29));
        } else {
            ViewUtil.setWidthAndHeight(holder.getItem(), ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_108), ViewGroup.LayoutParams.WRAP_CONTENT);
            ViewUtil.setWidthAndHeight(holder.getIcon(), ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_72), ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_72));
            ViewUtil.setWidthAndHeight(holder.getDownloadBtn(), ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_72), ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_29));
        }
    }


    public List<AppInfoBto> getAppList() {
        return appList;
    }

    @Override
    public int getItemCount() {
        return ListUtil.getSize(this.appList);
    }

    /**
     * Returns 0 for an empty list, a null entry or item_type 0, and 1 for any other item_type. For
     * example, item_type 2 gives 1 and therefore the ad holder.
     */
    @Override
    public int getItemViewType(int position) {
        if (ListUtil.isEmpty(this.appList)) {
            return 0;
        }
        if (appList.get(position) == null) {
            return 0;
        }
        return appList.get(position).getItem_type() != 0 ? 1 : 0;
    }

    /**
     * An empty packageName refreshes everything. Otherwise only the first entry whose package
     * matches is refreshed with the "update" payload, and nothing happens when none matches.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void notifyAdapter(String packageName) {
        if (ListUtil.isEmpty(appList)) return;
        if (TextUtils.isEmpty(packageName)) {
            this.notifyDataSetChanged();
            return;
        }
        // The bound reaches size, but the inner check skips i == size, so only existing indices
        // are read.
        for (int i = 0; i <= appList.size(); i++) {
            if (i < appList.size()) {
                AppInfoBto bto = appList.get(i);
                if (bto != null && !TextUtils.isEmpty(bto.getPackageName()) &&
                        packageName.equals(bto.getPackageName())) {
                    // The payload variant of onBindViewHolder is not overridden here, so
                    // RecyclerView falls back to the full two-argument bind for this row.
                    notifyItemChanged(i, "update");
                    break;
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The two checks are independent. An EmptyHolder matches neither and stays unbound.
        if (holder instanceof AppDetailHorizontalScroll2Holder) {
            bindAppItem((AppDetailHorizontalScroll2Holder) holder, position);
        }
        if (holder instanceof YlhAdApiHorizontalItemHolder) {
            bindAdItem((YlhAdApiHorizontalItemHolder) holder, position);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 gives an app card and type 1 an ad card. Any other type gets an EmptyHolder
        // around a bare LinearLayout, though getItemViewType here only returns 0 or 1.
        if (viewType == 0) {
            View inflate = inflater.inflate(R.layout.item_horizontal_list_item, parent, false);
            MarketLog.debugWithTag("AppDetailRelatedRecommendAdapter",
                    "onCreateViewHolder: VIEW_TYPE_RECOMMEND_APP");
            return new AppDetailHorizontalScroll2Holder(inflate);
        } else if (viewType == 1) {
            View inflate = inflater.inflate(R.layout.item_horizontal_list_item_ad, parent, false);
            MarketLog.debugWithTag("AppDetailRelatedRecommendAdapter",
                    "onCreateViewHolder: YlhAdApiHorizontalItemHolder");
            return new YlhAdApiHorizontalItemHolder(inflate, activity);
        } else {
            return new EmptyHolder(new LinearLayout(activity));
        }
    }

    /**
     * Does nothing when either list is null. Otherwise it replaces the held list's contents in
     * place and refreshes every row.
     */
    public void setDataList(List<AppInfoBto> list) {
        if (this.appList == null) {
            return;
        }
        if (list == null) {
            return;
        }
        this.appList.clear();
        this.appList.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * Resumes the download that the teenager check held back, using the last tapped handler.
     */
    public void teenagerContinueDownload() {
        // Null until some download button has been tapped, and in that case the call does nothing.
        if (appClickListener != null) {
            appClickListener.retryAfterTeenagerCheck();
        }
    }

    /**
     * Implements PadHorizontalHolder so justifyViewSize can resize it. getItem returns the whole
     * itemView, and getDownloadBtn returns the progress button typed as a TextView.
     */
    public static class AppDetailHorizontalScroll2Holder extends RecyclerView.ViewHolder implements PadHorizontalHolder {
        public DownLoadProgressButton downloadButton;
        public ImageView icon, giftCorner;
        public TextView nameView;

        public AppDetailHorizontalScroll2Holder(@NonNull View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.iv_icon);
            this.giftCorner = itemView.findViewById(R.id.iv_corner_gift);
            this.nameView = itemView.findViewById(R.id.tv_name);
            this.downloadButton = itemView.findViewById(R.id.btn_download);
        }

        @NotNull
        @Override
        public TextView getDownloadBtn() {
            return this.downloadButton;
        }

        @NotNull
        @Override
        public ImageView getIcon() {
            return this.icon;
        }

        @NotNull
        @Override
        public View getItem() {
            return itemView;
        }

        @NotNull
        @Override
        public TextView getTitle() {
            return this.nameView;
        }
    }
}
