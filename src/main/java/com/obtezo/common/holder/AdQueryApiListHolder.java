/*
 * Loads ads for a search query and shows them in a nested vertical list inside this row.
 * startQuery records the ad id and layout flag and calls requestQueryAd, which passes the query
 * word and the package names to filter to AdManager.loadQueryAd. In the callback each returned ad
 * is reported, given an action listener and rendered if it is an express ad. It is kept only if
 * its type is 1 or 2, its name or title is new, and AdManager accepts it as a download ad. Kept
 * ads go to the nested adapter, and the list is made visible only once at least one ad is kept;
 * setViewData draws nothing itself.
 */
package com.obtezo.common.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.market.statistics.unify.UnifyReportManager;
import com.obtezo.appstore.R;
import com.obtezo.common.adapter.FenvezoApiListAdapter;
import com.obtezo.common.adapter.BaseRecyclerAdapter;
import com.obtezo.common.util.MarketLog;
import com.obtezo.market.ad.AdManager;
import com.obtezo.market.ad.base.api.INativeAdLoader;
import com.obtezo.market.ad.base.api.INativeAdResponse;
import com.obtezo.market.ad.base.listener.MarketNativeAdActionListener;
import com.obtezo.market.utils.KeyboardUtils;
import com.obtezo.market.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

import bean.HomeListBean;

/**
 * 搜索广告列表
 */
public class AdQueryApiListHolder extends BaseViewHolder<HomeListBean> {
    /**
     * loadedAds and addedNames are never cleared here, so a later callback adds to the earlier ads
     * and checks duplicates against them too.
     */
    private final List<INativeAdResponse> loadedAds = new ArrayList<>();
    private List<String> addedNames = new ArrayList<>();
    private boolean isQuerying = false;// 标识已开始广告查询，避免重复请求
    private String queryWord;// 查询关键字
    private boolean isVertical;
    private Activity activity;
    private String adId;
    private RecyclerView recyclerView;
    private FenvezoApiListAdapter adapter;
    private List<String> filterPkgList;// 屏蔽包名列表


    public AdQueryApiListHolder(FragmentActivity context, View convertView, String fromPage, String scene, String queryWord, List<String> pkgList, BaseRecyclerAdapter adapter) {
        super(context, convertView, fromPage, scene, adapter);
        this.activity = context;
        this.queryWord = queryWord;
        this.filterPkgList = pkgList;
        recyclerView = (RecyclerView) convertView.findViewById(R.id.zy_rv_fenvezo_api);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // The nested adapter is created once per holder and reused for every result.
        this.adapter = new FenvezoApiListAdapter(context);
        recyclerView.setAdapter(this.adapter);
    }

    @Override
    public void initParams(List<HomeListBean> dataList, HomeListBean bean, boolean mEdit, int position) {
        super.initParams(dataList, bean, mEdit, position);
    }

    @Override
    public void setViewData(int position) {

    }

    /**
     * 获取搜索广告
     */
    public void requestQueryAd(String ylhSearchUrl) {
        try {
            // An empty query word ends the request without calling AdManager; startQuery still
            // sets isQuerying afterwards, so this holder will not try again.
            if (TextUtils.isEmpty(queryWord)) {
                return;
            }
            // adId is whatever startQuery last stored, so calling this method directly before
            // startQuery passes null.
            AdManager.loadQueryAd(activity, adId, queryWord, filterPkgList, new AdManager.OnNativeAdRequestListener() {

                @Override
                public void onAdLoaded(@NonNull List<? extends INativeAdResponse> nativeAdList, INativeAdLoader loader) {
                    // An empty result leaves the nested list and its adapter untouched.
                    if (ListUtil.isEmpty(nativeAdList)) return;
                    try {
                        for (int i = 0; i < nativeAdList.size(); i++) {
                            INativeAdResponse ad = nativeAdList.get(i);
                            // Every returned ad is reported as "resultAd" before any filtering, so
                            // these reports include ads dropped below.
                            UnifyReportManager.Companion.get().reportAd("resultAd", queryWord, ad.getAdId(), ad.getPackageName(), ad.getPrice(),
                                    null, ad.getTraceId(), ad.getAdUniqueId(), ad.getAdSourceId(),ad.getAdCodeId());
                            ad.setNativeAdActionListener(new MarketNativeAdActionListener() {
                                @Override
                                public void onAdShow() {
                                }

                                @Override
                                public void onAdClick() {
                                    // The only handled action: a click on an ad hides the soft
                                    // keyboard for the activity.
                                    KeyboardUtils.hideSoftInput(activity);
                                }

                                @Override
                                public void onError(@Nullable String message) {
                                }

                                @Override
                                public void onAdClose(@Nullable String reason) {
                                }

                                @Override
                                public void onExpressRenderFail(@Nullable String message) {
                                }

                                @Override
                                public void onExpressRenderSuccess(@Nullable View expressView, float width, float height) {
                                }

                                @Override
                                public void onExpressRenderTimeout() {
                                }
                            });
                            if (ad.isExpressAd()) {
                                // Express ads are rendered before the type and duplicate checks,
                                // so some rendered ads are then dropped.
                                ad.render();
                            }
                            int type = AdManager.getFenvezoType(ad);
                            MarketLog.errorWithTag("ls_fenvezo_request", fromPage + ", get vertical query ad type=" + type);
                            // 排除名称或标题已存在的广告
                            if (!addedNames.contains(ad.getAppName()) && !addedNames.contains(ad.getTitle()) && (type == 1 || type == 2)) {
                                // When AdManager's check fails the name is not recorded either, so
                                // a later ad with the same name can still be kept.
                                if (AdManager.INSTANCE.isDownloadAdAndReport(ad, null)) {
                                    loadedAds.add(ad);
                                    addedNames.add(!TextUtils.isEmpty(ad.getAppName()) ? ad.getAppName() : ad.getTitle());
                                }
                            }
                        }
                        MarketLog.errorWithTag("ls_fenvezo_request", fromPage + ", get vertical query ad success size=" + loadedAds.size());
                        if (!ListUtil.isEmpty(loadedAds)) {
                            recyclerView.setVisibility(View.VISIBLE);
                            // The whole accumulated list is passed on each time, along with the
                            // vertical flag as the download-button switch and the query word as
                            // the page name.
                            adapter.setAds(loadedAds);
                            adapter.setShowDownloadButton(isVertical);
                            adapter.setPageName(queryWord);
                        }
                    } catch (Exception e) {
                        // An exception here leaves any ads added before it in loadedAds, not
                        // passed to the adapter until a later callback gets this far.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdFailed(@Nullable String error) {
                    MarketLog.errorWithTag("ls_fenvezo_request", fromPage + ", get vertical query ad fail=" + error);
                }

            }, ylhSearchUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startQuery(String adId, boolean isVertical, String ylhSearchUrl) {
        try {
            // requestQueryAd catches its own exceptions, so isQuerying is set after the first call
            // whether or not the load succeeds, and every later call returns here.
            if (isQuerying) return;
            this.adId = adId;
            this.isVertical = isVertical;
            requestQueryAd(ylhSearchUrl);
            isQuerying = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
