/*
 * Renders native ad responses as single-line rows with an icon, a name, a description and a
 * download button. A row collapses to zero size when its response is null, has no icon, name or
 * description, or is not a download ad. Each shown row gets a fresh AdDownloadListener, recorded
 * in listenerMap under its holder. Download callbacks update the button only while their listener
 * is still the one recorded for that holder, so events from an ad previously shown in a recycled
 * holder are dropped. Impressions and clicks are reported through UnifyReportManager with the
 * current pageName, and clicks are reported once per response object.
 */
package com.obtezo.common.adapter;

import adrequest.AdRequestBuilder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import imageloader.ImageLoader;

import com.market.statistics.unify.UnifyReportManager;
import com.obtezo.appstore.R;
import com.obtezo.common.util.AdDownloadReportUtils;
import com.obtezo.common.util.AppDownloadUtil;
import com.obtezo.common.util.MarketLog;
import com.obtezo.common.widgets.AdDownloadProgressButton;
import com.obtezo.market.ad.AdManager;
import com.obtezo.market.ad.base.api.INativeAdResponse;
import com.obtezo.market.ad.base.listener.MarketAppDownloadListener;
import com.obtezo.market.ad.base.listener.MarketNativeRenderAdEventListener;
import com.obtezo.market.utils.ListUtil;
import com.obtezo.market.utils.ResourcesUtil;
import com.obtezo.market.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class FenvezoApiListAdapter extends RecyclerView.Adapter<FenvezoApiListAdapter.FenvezoApiListHolder> {
    private String pageName;
    private boolean showDownloadButton;

    private final Activity activity;

    /**
     * Holds, for each holder, the single AdDownloadListener allowed to update it; the weak keys
     * let holders the RecyclerView discards be collected.
     */
    private final Map<RecyclerView.ViewHolder, MarketAppDownloadListener> listenerMap = new WeakHashMap<>();

    /**
     * Marks response objects whose click was already reported; weak keys drop entries once a
     * response is no longer referenced.
     */
    private Map<INativeAdResponse, Boolean> reportedClicks = new WeakHashMap<>();

    public FenvezoApiListAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * 广告列表
     */
    private List<INativeAdResponse> ads;

    /**
     * Inner rather than static so that updateButton can reach the adapter's activity.
     */
    public class FenvezoApiListHolder extends RecyclerView.ViewHolder {

        private ViewGroup adLayout;

        public ImageView iconView;

        public ImageView tagView;

        public TextView nameView;

        public TextView descView;

        public LinearLayout containerLayout;

        private AdDownloadProgressButton downloadButton;


        public FenvezoApiListHolder(View itemView) {
            super(itemView);
            adLayout = itemView.findViewById(R.id.zy_nsrac_layout);
            iconView = itemView.findViewById(R.id.iv_icon);
            tagView = itemView.findViewById(R.id.zy_iv_fenvezo_tag);
            nameView = itemView.findViewById(R.id.tv_name);
            TextView adView = itemView.findViewById(R.id.tv_ad);
            descView = itemView.findViewById(R.id.tv_desc);
            containerLayout = itemView.findViewById(R.id.ll_ad);
            downloadButton = itemView.findViewById(R.id.btn_download);
        }

        /**
         * Reports the state first, then shows the button with that state, or makes it INVISIBLE
         * (keeping its space in the row) when the state is empty.
         */
        protected void updateButton(String state, String packageName, INativeAdResponse adResponse, String pageName, String desc) {
            // The ad code id is passed as null when there is no response; desc carries the failure
            // message only for download failures.
            AdDownloadReportUtils.reportIfNeed(state, adResponse, packageName, pageName, null, null, adResponse != null ? adResponse.getAdCodeId() : null, 0, desc);

            if (!TextUtils.isEmpty(state) && downloadButton != null) {
                downloadButton.setVisibility(View.VISIBLE);
                AppDownloadUtil.updateAdButton(activity, downloadButton, state, packageName);
            } else {
                if (downloadButton != null) {
                    downloadButton.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * Same as updateButton without a description; used by every callback except failure.
         */
        protected void updateDownloadState(String state, String packageName, INativeAdResponse adResponse, String pageName) {
            updateButton(state, packageName, adResponse, pageName, null);
        }
    }

    @NonNull
    @Override
    public FenvezoApiListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_single_line_ad, parent, false);
        return new FenvezoApiListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FenvezoApiListHolder holder, int position) {
        INativeAdResponse response = ads.get(position);
        // Removing the entry first makes any listener from this holder's previous bind stale at
        // once, even if this row is hidden below.
        listenerMap.remove(holder);
        // Example: a response with an icon URL but no name or description still shows; one with
        // all three empty, or one that is not a download ad, is hidden.
        if (response == null || (TextUtils.isEmpty(response.getIconUrl()) && TextUtils.isEmpty(response.getAppName()) && TextUtils.isEmpty(response.getDescription())) || !AdManager.INSTANCE.isDownloadAd(response)) {
            holder.adLayout.setVisibility(View.GONE);
            // Zero width and height stop a hidden row from taking space; the shown path below
            // restores -1 (MATCH_PARENT) width and -2 (WRAP_CONTENT) height.
            ViewUtil.setWidthAndHeight(holder.adLayout, 0, 0);
            return;
        }
        holder.adLayout.setVisibility(View.VISIBLE);
        ViewUtil.setWidthAndHeight(holder.adLayout, -1, -2);

        if (AdManager.INSTANCE.isDownloadAd(response)) {
            // Resets the button to "ready" before any callback arrives, so a recycled holder does
            // not keep the previous ad's progress or state.
            AppDownloadUtil.updateAdButton(activity, holder.downloadButton, "ready", response.getPackageName());
            // A new instance per bind, so the listener of an earlier bind can be told apart from
            // this one by identity in listenerMap.
            response.setAppDownloadListener(new AdDownloadListener());
            // showDownloadButton is read at bind time, so changing it affects only rows bound
            // afterwards.
            holder.containerLayout.setVisibility(showDownloadButton ? View.VISIBLE : View.GONE);
        } else {
            holder.containerLayout.setVisibility(View.VISIBLE);
        }

        AdManager.INSTANCE.setDownloadTransferListener(response, activity);
        if(!response.isExpressAd()) {
            // The listener is read back from the response after the transfer listener is set, and
            // is bound only if it is still an AdDownloadListener.
            MarketAppDownloadListener listener = response.getAppDownloadListener();
            // For express ads the listener stays unbound; its holder is null, so isStale is true
            // and its callbacks do nothing.
            if (listener instanceof AdDownloadListener) {
                ((AdDownloadListener) listener).bind(holder, response);
            }
        }

        ImageLoader.getInstance().loadRoundImage(activity,
                holder.iconView,
                response.getIconUrl(),
                0,
                0,
                ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_12),
                R.drawable.ic_app_logo);

        //显示应用名称
        holder.nameView.setText(!TextUtils.isEmpty(response.getAppName()) ? response.getAppName() : response.getTitle());
        //应用描述
        holder.descView.setText(response.getDescription());
        //隐藏广告角标
        holder.tagView.setVisibility(View.GONE);

        //view 布局点击事件注册
        //配置广告默认的下载/打开按钮
        AdRequestBuilder.Builder builder = new AdRequestBuilder.Builder(R.layout.item_single_line_ad);
        // These ids must match views in item_single_line_ad, the layout inflated in
        // onCreateViewHolder.
        builder.setTitleId(R.id.tv_name)
                .setDescId(R.id.tv_desc)
                .setIconId(R.id.iv_icon)
                .setButtonViewId(R.id.btn_download);
        // Icon, name, description and button are the views registered as clickable for the ad.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(holder.iconView);
        clickViews.add(holder.nameView);
        clickViews.add(holder.descView);
        clickViews.add(holder.downloadButton);

        // Registration runs again on every bind with a new event listener that captures this row's
        // response, so events report the ad currently shown.
        response.registerNativeClickableView(
                holder.adLayout,
                clickViews,
                activity,
                holder.downloadButton,
                builder.build(),
                new MarketNativeRenderAdEventListener() {
                    @Override
                    public void onAdShow() {
                        MarketLog.infoWithTag("FenvezoApiListAdapter", "onAdShow");
                        try {
                            // Report failures are logged and swallowed so they do not propagate
                            // out of the ad callback.
                            UnifyReportManager.Companion.get().reportAd(
                                    "adShow", pageName, response.getAdId(),
                                    response.getPackageName(), response.getPrice(),
                                    null, response.getTraceId(), response.getAdUniqueId(),
                                    response.getAdSourceId(), response.getAdCodeId());
                        } catch (Exception e) {
                            MarketLog.errorWithTag("FenvezoApiListAdapter", "onAdShow Exception = " + e.getMessage());
                        }
                    }

                    @Override
                    public void onAdClick() {
                        MarketLog.infoWithTag("FenvezoApiListAdapter", "onAdClick");
                        try {
                           // Reports at most once per response object. Example: the first click
                           // finds no entry, reports and stores true; a second click finds true
                           // and skips the report. The isEmpty check skips the lookup when nothing
                           // has been stored yet.
                           if (reportedClicks.isEmpty() || reportedClicks.get(response) == null || !reportedClicks.get(response)) {
                               UnifyReportManager.Companion.get().reportAd(
                                       "adClick", pageName, response.getAdId(),
                                       response.getPackageName(), response.getPrice(),
                                       null, response.getTraceId(), response.getAdUniqueId(),
                                       response.getAdSourceId(), response.getAdCodeId());
                               reportedClicks.put(response, true);
                           }
                        } catch (Exception e) {
                            MarketLog.errorWithTag("FenvezoApiListAdapter", "onAdClick Exception = " + e.getMessage());
                        }
                    }

                    @Override
                    public void onAdClose() {
                        MarketLog.infoWithTag("FenvezoApiListAdapter", "onAdClose");
                    }

                    @Override
                    public void onAdError(@Nullable String s) {
                        MarketLog.infoWithTag("FenvezoApiListAdapter", "onAdError" + s);
                    }
                });
    }

    /**
     * Turns download callbacks into button states for one holder. Each callback first checks
     * isStale and then relays a state string to the holder.
     */
    class AdDownloadListener implements MarketAppDownloadListener {
        String packageName;
        INativeAdResponse adResponse;
        FenvezoApiListHolder holder;


        /**
         * Example: holder H shows ad A with listener LA, then rebinds to ad B. The bind removes
         * LA's entry and bind() stores LB, so later calls from LA see LB instead of themselves and
         * return.
         */
        private boolean isStale() {
            return listenerMap.get(holder) != this;
        }

        public void bind(FenvezoApiListHolder holder, INativeAdResponse adResponse) {
            this.holder = holder;
            this.adResponse = adResponse;
            // The package name is captured once at bind and reused in every later update and
            // report.
            this.packageName = adResponse != null ? adResponse.getPackageName() : null;
            // Storing this listener makes it the live one for the holder; any earlier listener for
            // the holder becomes stale.
            listenerMap.put(this.holder, this);
        }


        @Override
        public void onDownloadFailed(@Nullable String s) {
            if (isStale()) {
                return;
            }
            if (holder != null) {
                // The failure message is forwarded as the report description.
                holder.updateButton("downloadfail", packageName, adResponse, pageName, s);
            }
        }

        @Override
        public void onDownloadFinished() {
            if (isStale()) {
                return;
            }
            if (holder != null) {
                holder.updateDownloadState("complete", packageName, adResponse, pageName);
            }
        }

        @Override
        public void onDownloadPaused() {
            if (isStale()) {
                return;
            }
            if (holder != null) {
                holder.updateDownloadState("paused", packageName, adResponse, pageName);
            }
        }

        @Override
        public void onDownloadProgress(int i) {
            if (isStale()) {
                return;
            }
            if (holder != null) {
                // The progress value itself becomes the state string; progress 42 is passed to
                // updateAdButton as "42".
                holder.updateDownloadState(String.valueOf(i), packageName, adResponse, pageName);
            }
        }

        @Override
        public void onIdle() {
            if (isStale()) {
                return;
            }
            if (holder != null) {
                // Idle maps back to "ready", matching the state set on bind.
                holder.updateDownloadState("ready", packageName, adResponse, pageName);
            }
        }

        @Override
        public void onInstalled(@Nullable String s) {
            if (isStale()) {
                return;
            }
            if (holder != null) {
                // Installation maps to "open".
                holder.updateDownloadState("open", packageName, adResponse, pageName);
            }
        }

        /**
         * No UI change on start; progress callbacks drive the button from here on.
         */
        @Override
        public void onDownloadStarted() {

        }
    }

    public void setAds(List<INativeAdResponse> ads) {
        // Replaces the list reference and redraws every row.
        this.ads = ads;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return ListUtil.getSize(ads);
    }

    public void setPageName(String pageName) {
        // The report callbacks read this field when events fire, not at bind time, so a later
        // change affects reports from rows already shown.
        this.pageName = pageName;
    }

    public void setShowDownloadButton(boolean showDownloadButton) {
        // Does not notify the adapter; rows pick up the new value only when they are bound again.
        this.showDownloadButton = showDownloadButton;
    }
}
