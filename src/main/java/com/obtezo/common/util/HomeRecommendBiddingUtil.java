/*
 * Runs multi-source ad bidding for the home recommendation page. It requests native ads per
 * provider and per screen, plus two manual slots and a horizontal slot, reduces each response to
 * the best-priced ad per package, and keeps results in shared static fields of Constants. Package
 * lists that steer those requests come from a list response through saveHomeRecResp and
 * saveOtherPagePkgList and are stored as JSON in the cache preferences. Loaded or cached ads then
 * outbid list rows by package and price, or are inserted as extra rows by the manual-slot
 * converters. Pre-request methods set Constants flags that make the matching load call skip its
 * own request, and the cache expires after one hour.
 */
package com.obtezo.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.market.net.data.AdPkgConfigInfo;
import com.market.net.data.AppInfoBto;
import com.market.net.response.GetPageAssemblyListResp;
import com.market.statistics.unify.UnifyReportManager;
import com.obtezo.common.adapter.CommAssAdapter;
import com.obtezo.common.constant.Constants;
import com.obtezo.market.ad.AdManager;
import com.obtezo.market.ad.base.api.INativeAdLoader;
import com.obtezo.market.ad.base.api.INativeAdResponse;
import com.obtezo.market.listener.AdListCallback;
import com.obtezo.market.listener.AdLoadListener2;
import com.obtezo.market.listener.AdTwoPhaseListener;
import com.obtezo.market.utils.ListUtil;
import com.obtezo.market.utils.PreferenceManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import bean.HomeListBean;

/**
 * 情景推荐多方竞价合入代码工具类
 */
public class HomeRecommendBiddingUtil {
    private static final String TAG = "HomeRecommendBiddingUtil";

    /**
     * These three flags are cleared at the start of preLoadFirstScreenNativeAd and each is set to
     * true once its provider's first-screen request finishes, whether it loaded or failed. A true
     * flag means the request ended, not that ads arrived.
     */
    public static boolean ylhFirstScreenDone;
    public static boolean bdFirstScreenDone;
    public static boolean csjFirstScreenDone;

    //首页情景推荐广告id
    private static final String HOM_REC_YLH_FIST_ADID = "e68abc2840";
    /**
     * These first-screen IDs also key the page-0 cache lists in Constants.homeRecommendAdMap.
     * removeCacheAd, clearCacheAdList and both bidding methods accept these six IDs plus the
     * other-page ID as recommendation placements.
     */
    private static final String HOM_REC_BD_FIST_ADID = "e68d357ca0";
    private static final String HOM_REC_CSJ_FIST_ADID = "e693baf0c0";

    /**
     * Second-screen placement IDs, one per provider. Each is also the key under which
     * saveHomeRecAdList caches that provider's second-screen ads and from which
     * getCacheHoRecAdList reads them for page 1.
     */
    private static final String HOM_REC_YLH_SCEND_ADID = "e68abc2841";
    private static final String HOM_REC_BD_SCEND_ADID = "e68d357ca1";
    private static final String HOM_REC_CSJ_SCEND_ADID = "e696efa9b0";

    //其他界面情景推荐广告id
    private static final String HOM_REC_OTHER_ADID = "e68d357ca2";

    //头部无缝衔接横广告id
    private static final String HOM_REC_WNJX_ADID = "e67c7e7490";
    //按配置包名插入的广告id
    private static final String HOM_REC_MANUAL_ADID = "e6a057b6b0";

    /**
     * 加载第一屏和第二屏的情景推荐广告
     */
    public static void loadFirstPageAds(Context context, String pageId, boolean isPreReqAd, String pkgName, AdTwoPhaseListener adCallBack) {
        // Returns at once unless one of the three AppUtils app checks passes and the page ID is
        // the home recommendation one. In that case nothing is requested and the callback is never
        // called.
        if ((!AppUtils.isAppStore() && !AppUtils.isCoolpadApp() && !AppUtils.isPadApp()) || !isHomeRecommend(pageId)) {
            return;
        }
        MarketLog.i(TAG, "loadFirstPageNativeAd isPreReqHomeFirstAd = " + Constants.isPreReqHomeFirstAd);
        // The first-screen requests run only when the caller forces them or when no earlier
        // pre-request has been made (Constants.isPreReqHomeFirstAd false). The second-screen
        // requests further down run in every case that passes the gate above.
        if (isPreReqAd || !Constants.isPreReqHomeFirstAd) {
            // Package list saved by saveHomeRecResp for this provider. A missing or empty entry
            // skips the request, so a provider without a saved list contributes no first-screen
            // ads.
            List<String> ylhFirstPkgList = getCacheHoRecFirstPkgList("home_recommend_ylh_first_pkg_list");
            if (!ListUtil.isEmpty(ylhFirstPkgList)) {
                MarketLog.i(TAG, "loadHomRecFirstAd YLH adId = " + HOM_REC_YLH_FIST_ADID + "\n" +
                        "ylhFirstPkgList = " + ylhFirstPkgList);
                // The request is asynchronous. The three provider callbacks can arrive in any
                // order, and each success calls onAdFisrtResult on its own, so the listener can
                // receive up to three separate first-screen deliveries.
                AdManager.loadYlhBdNativeAd(context, HOM_REC_YLH_FIST_ADID, ylhFirstPkgList, new AdManager.OnNativeAdRequestListener() {
                    @Override
                    public void onAdLoaded(@NonNull List<? extends INativeAdResponse> list, @Nullable INativeAdLoader iNativeAdLoader) {
                        // convertAdLoaded reduces the raw response to one ad per package at its
                        // highest positive price. The reduced list is merged into the shared cache
                        // under this placement ID before it is handed on, so the cache already
                        // holds it when the listener runs.
                        List<INativeAdResponse> adsResponseList = convertAdLoaded(list, HOM_REC_YLH_FIST_ADID);
                        MarketLog.i(TAG, "loadHomRecFirstAd YLH adId = " + HOM_REC_YLH_FIST_ADID + " onAdLoaded ad size = " + adsResponseList.size());
                        // When every ad is filtered out, nothing is delivered; the listener is not
                        // told about an empty result.
                        if (!ListUtil.isEmpty(adsResponseList)) {
                            saveHomeRecAdList(HOM_REC_YLH_FIST_ADID, adsResponseList);
                            adCallBack.onAdFisrtResult(adsResponseList);
                        }
                    }

                    @Override
                    public void onAdFailed(@Nullable String s) {
                        // Failures are only logged. The listener gets no call, so it cannot tell a
                        // failed provider from one still loading.
                        MarketLog.e(TAG, "loadHomRecFirstAd YLH adId = " + HOM_REC_YLH_FIST_ADID + " onAdFailed errorMsg = " + s);
                    }
                }, pkgName, null);
            } else {
                MarketLog.i(TAG, "loadHomRecFirstAd YLH adId = " + HOM_REC_YLH_FIST_ADID + "\n" +
                        "ylhFirstPkgList isEmpty");
            }
            // Same flow for the BD list and placement. The three provider requests are started
            // back to back without waiting for one another.
            List<String> bdFirstPkgList = getCacheHoRecFirstPkgList("home_recommend_bd_first_pkg_list");
            if (!ListUtil.isEmpty(bdFirstPkgList)) {
                MarketLog.i(TAG, "loadHomRecFirstAd BD adId = " + HOM_REC_BD_FIST_ADID + "\n" +
                        "bdFirstPkgList = " + bdFirstPkgList);
                AdManager.loadYlhBdNativeAd(context, HOM_REC_BD_FIST_ADID, bdFirstPkgList, new AdManager.OnNativeAdRequestListener() {
                    @Override
                    public void onAdLoaded(@NonNull List<? extends INativeAdResponse> list, @Nullable INativeAdLoader iNativeAdLoader) {
                        List<INativeAdResponse> adsResponseList = convertAdLoaded(list, HOM_REC_BD_FIST_ADID);
                        MarketLog.i(TAG, "loadHomRecFirstAd BD adId = " + HOM_REC_BD_FIST_ADID + " onAdLoaded ad size = " + adsResponseList.size());
                        if (!ListUtil.isEmpty(adsResponseList)) {
                            saveHomeRecAdList(HOM_REC_BD_FIST_ADID, adsResponseList);
                            adCallBack.onAdFisrtResult(adsResponseList);
                        }
                    }

                    @Override
                    public void onAdFailed(@Nullable String s) {
                        MarketLog.e(TAG, "loadHomRecFirstAd BD adId = " + HOM_REC_BD_FIST_ADID + " onAdFailed errorMsg = " + s);
                    }
                }, pkgName, null);
            } else {
                MarketLog.i(TAG, "loadHomRecFirstAd BD adId = " + HOM_REC_BD_FIST_ADID + "\n" +
                        "bdFirstPkgList isEmpty");
            }
            List<String> csjFirstPkgList = getCacheHoRecFirstPkgList("home_recommend_csj_first_pkg_list");
            if (!ListUtil.isEmpty(csjFirstPkgList)) {
                MarketLog.i(TAG, "loadHomRecFirstAd CSJ adId = " + HOM_REC_CSJ_FIST_ADID + "\n" +
                        "csjFirstPkgList = " + csjFirstPkgList);
                AdManager.loadYlhBdNativeAd(context, HOM_REC_CSJ_FIST_ADID, csjFirstPkgList, new AdManager.OnNativeAdRequestListener() {
                    @Override
                    public void onAdLoaded(@NonNull List<? extends INativeAdResponse> list, @Nullable INativeAdLoader iNativeAdLoader) {
                        List<INativeAdResponse> adsResponseList = convertAdLoaded(list, HOM_REC_CSJ_FIST_ADID);
                        MarketLog.i(TAG, "loadHomRecFirstAd CSJ adId = " + HOM_REC_CSJ_FIST_ADID + " onAdLoaded ad size = " + adsResponseList.size());
                        if (!ListUtil.isEmpty(adsResponseList)) {
                            saveHomeRecAdList(HOM_REC_CSJ_FIST_ADID, adsResponseList);
                            adCallBack.onAdFisrtResult(adsResponseList);
                        }
                    }

                    @Override
                    public void onAdFailed(@Nullable String s) {
                        MarketLog.e(TAG, "loadHomRecFirstAd CSJ adId = " + HOM_REC_CSJ_FIST_ADID + " onAdFailed errorMsg = " + s);
                    }
                }, pkgName, null);
            } else {
                MarketLog.i(TAG, "loadHomRecFirstAd CSJ adId = " + HOM_REC_CSJ_FIST_ADID + "\n" +
                        "csjFirstPkgList isEmpty");
            }
        }
        // Second-screen lists are read with getCacheHoRecScendPkgList. These keys spell "secend"
        // and must match the keys written in saveHomeRecResp exactly, or the lookup finds nothing
        // and the request is skipped.
        List<String> ylhScendPkgList = getCacheHoRecScendPkgList("home_recommend_ylh_secend_pkg_list");
        if (!ListUtil.isEmpty(ylhScendPkgList)) {
            MarketLog.i(TAG, "loadHomRecScendAd YLH adId = " + HOM_REC_YLH_SCEND_ADID + "\n" +
                    "ylhScendPkgList = " + ylhScendPkgList.toString());
            AdManager.loadYlhBdNativeAd(context, HOM_REC_YLH_SCEND_ADID, ylhScendPkgList, new AdManager.OnNativeAdRequestListener() {
                @Override
                public void onAdLoaded(@NonNull List<? extends INativeAdResponse> list, @Nullable INativeAdLoader iNativeAdLoader) {
                    List<INativeAdResponse> adsResponseList = convertAdLoaded(list, HOM_REC_YLH_SCEND_ADID);
                    MarketLog.i(TAG, "loadHomRecScendAd YLH adId = " + HOM_REC_YLH_SCEND_ADID + " onAdLoaded ad size = " + adsResponseList.size());
                    if (!ListUtil.isEmpty(adsResponseList)) {
                        saveHomeRecAdList(HOM_REC_YLH_SCEND_ADID, adsResponseList);
                        // Second-screen results go to onAdScendResult, so the listener can keep
                        // the two screens apart.
                        adCallBack.onAdScendResult(adsResponseList);
                    }
                }

                @Override
                public void onAdFailed(@Nullable String s) {
                    MarketLog.e(TAG, "loadHomRecScendAd YLH adId = " + HOM_REC_YLH_SCEND_ADID + " onAdFailed errorMsg = " + s);
                }
            }, pkgName, null);
        } else {
            MarketLog.i(TAG, "loadHomRecScendAd YLH adId = " + HOM_REC_YLH_SCEND_ADID + "\n" +
                    "ylhScendPkgList isEmpty");
        }
        List<String> bdScendPkgList = getCacheHoRecScendPkgList("home_recommend_bd_secend_pkg_list");
        if (!ListUtil.isEmpty(bdScendPkgList)) {
            MarketLog.i(TAG, "loadHomRecScendAd BD adId = " + HOM_REC_BD_SCEND_ADID + "\n" +
                    "bdScendPkgList = " + bdScendPkgList);
            AdManager.loadYlhBdNativeAd(context, HOM_REC_BD_SCEND_ADID, bdScendPkgList, new AdManager.OnNativeAdRequestListener() {
                @Override
                public void onAdLoaded(@NonNull List<? extends INativeAdResponse> list, @Nullable INativeAdLoader iNativeAdLoader) {
                    List<INativeAdResponse> adsResponseList = convertAdLoaded(list, HOM_REC_BD_SCEND_ADID);
                    MarketLog.i(TAG, "loadHomRecScendAd BD adId = " + HOM_REC_BD_SCEND_ADID + " onAdLoaded ad size = " + adsResponseList.size());
                    if (!ListUtil.isEmpty(adsResponseList)) {
                        saveHomeRecAdList(HOM_REC_BD_SCEND_ADID, adsResponseList);
                        adCallBack.onAdScendResult(adsResponseList);
                    }
                }

                @Override
                public void onAdFailed(@Nullable String s) {
                    MarketLog.e(TAG, "loadHomRecScendAd BD adId = " + HOM_REC_BD_SCEND_ADID + " onAdFailed errorMsg = " + s);
                }
            }, pkgName, null);
        } else {
            MarketLog.i(TAG, "loadHomRecScendAd BD adId = " + HOM_REC_BD_SCEND_ADID + "\n" +
                    "bdScendPkgList isEmpty");
        }
        List<String> csjScendPkgList = getCacheHoRecScendPkgList("home_recommend_csj_secend_pkg_list");
        if (!ListUtil.isEmpty(csjScendPkgList)) {
            MarketLog.i(TAG, "loadHomRecScendAd CSJ adId = " + HOM_REC_CSJ_SCEND_ADID + "\n" +
                    "csjScendPkgList = " + csjScendPkgList);
            AdManager.loadYlhBdNativeAd(context, HOM_REC_CSJ_SCEND_ADID, csjScendPkgList, new AdManager.OnNativeAdRequestListener() {
                @Override
                public void onAdLoaded(@NonNull List<? extends INativeAdResponse> list, @Nullable INativeAdLoader iNativeAdLoader) {
                    List<INativeAdResponse> adsResponseList = convertAdLoaded(list, HOM_REC_CSJ_SCEND_ADID);
                    MarketLog.i(TAG, "loadHomRecScendAd CSJ adId = " + HOM_REC_CSJ_SCEND_ADID + " onAdLoaded ad size = " + adsResponseList.size());
                    if (!ListUtil.isEmpty(adsResponseList)) {
                        saveHomeRecAdList(HOM_REC_CSJ_SCEND_ADID, adsResponseList);
                        adCallBack.onAdScendResult(adsResponseList);
                    }
                }

                @Override
                public void onAdFailed(@Nullable String s) {
                    MarketLog.e(TAG, "loadHomRecScendAd CSJ adId = " + HOM_REC_CSJ_SCEND_ADID + " onAdFailed errorMsg = " + s);
                }
            }, pkgName, null);
        } else {
            MarketLog.i(TAG, "loadHomRecScendAd CSJ adId = " + HOM_REC_CSJ_SCEND_ADID + "\n" +
                    "csjScendPkgList isEmpty");
        }
    }

    /**
     * Requests the manual second-screen ads for the configured packages. When ads arrive, it
     * passes them with the adapter's current data to convertHomeRecSecendManualAd and shows the
     * returned rows. The request is skipped after preReqHomeSecendManualAd has run
     * (Constants.isPreReqHomeSecendManualAdAd true), unless the caller passes isPreReqHomeFirstAd
     * true.
     */
    public static void loadHomeSecendManualAd(Context context, CommAssAdapter commAssAdapter, AdPkgConfigInfo adPkgConfigInfo
            , boolean isPreReqHomeFirstAd, String pkgName, String pageName) {
        if (!AppUtils.isAppStore() && !AppUtils.isCoolpadApp() && !AppUtils.isPadApp() || !isHomeRecommend(pageName)) {
            return;
        }
        // A config without a second-screen section disables this slot; nothing is requested.
        if (adPkgConfigInfo == null || adPkgConfigInfo.getHomeScend() == null) {
            MarketLog.e(TAG, "loadHomeRecSecendManualAd adPkgConfigInfo is null");
            return;
        }

        List<String> secendManualPkgList = adPkgConfigInfo.getHomeScend().getPkgList();
        if (ListUtil.isEmpty(secendManualPkgList)) {
            MarketLog.e(TAG, "loadHomeRecSecendManualAd secendManualPkgList isEmpty");
            return;
        }

        // Upper bound on how many ads convertHomeRecSecendManualAd may insert in one pass. Zero or
        // a negative value disables the slot.
        int addAdMaxNum = adPkgConfigInfo.getHomeScend().getAddNum();
        if (addAdMaxNum <= 0) {
            MarketLog.e(TAG, "loadHomeRecSecendManualAd addAdMaxNum <= 0");
            return;
        }
        if (isPreReqHomeFirstAd || !Constants.isPreReqHomeSecendManualAdAd) {
            MarketLog.i(TAG, "loadHomeRecSecendManualAd adId = " + HOM_REC_MANUAL_ADID + "\n" +
                    "secendManualPkgList = " + secendManualPkgList.toString());
            // Zeroes the shared insert counter and limit and empties the stored list before the
            // request. A count left from an earlier pass would otherwise widen the converter's
            // scan window and make it reach the limit early.
            resetSecendManualAdState();
            AdManager.loadYlhBdNativeAd(context, HOM_REC_MANUAL_ADID, secendManualPkgList, new AdManager.OnNativeAdRequestListener() {
                @Override
                public void onAdLoaded(@NonNull List<? extends INativeAdResponse> list, @Nullable INativeAdLoader iNativeAdLoader) {
                    List<INativeAdResponse> adsResponseList = convertAdLoaded(list, HOM_REC_MANUAL_ADID);
                    MarketLog.i(TAG, "loadHomeRecSecendManualAd adId = " + HOM_REC_MANUAL_ADID + " onAdLoaded adsResponseList size = " + adsResponseList.size());
                    if (!ListUtil.isEmpty(adsResponseList)) {
                        // The adapter data is read inside the callback, so the ads are merged into
                        // whatever rows the list holds when the response arrives, not the rows at
                        // request time. A null adapter or empty data drops the ads.
                        if (commAssAdapter != null && !ListUtil.isEmpty(commAssAdapter.getData())) {
                            // The converter works on a copy and raises
                            // Constants.homeSecendAddAdNum for each insert. The reset right after
                            // it puts the counter back to zero so the next pass starts from the
                            // first window again.
                            List<HomeListBean> priceSortList = convertHomeRecSecendManualAd(adsResponseList, commAssAdapter.getData(), addAdMaxNum, pageName);
                            resetSecendManualAdState();
                            // An empty result leaves the adapter alone. When no ad qualifies, the
                            // converter returns the input list itself, so setData then receives
                            // the adapter's own rows again.
                            if (ListUtil.isEmpty(priceSortList)) {
                                MarketLog.e(TAG, "loadHomeRecSecendManualAd priceSortList isEmpty");
                                return;
                            }
                            commAssAdapter.setData(priceSortList);
                            commAssAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onAdFailed(@Nullable String s) {
                    MarketLog.e(TAG, "loadHomeRecSecendManualAd adId = " + HOM_REC_MANUAL_ADID + " onAdFailed errorMsg = " + s);
                }
            }, pkgName, null);
        } else {
            MarketLog.i(TAG, "loadHomeRecSecendManualAd adId = " + HOM_REC_MANUAL_ADID + " isPreReqAd = false");
        }
    }

    /**
     * 加载首页横列无缝广告
     */
    public static void loadHomeWnjxManualAd(Context context, CommAssAdapter commAssAdapter, AdPkgConfigInfo adPkgConfigInfo
            , boolean isPreReqHomeFirstAd, String pkgName, String pageName) {
        // Same gate as the second-screen variant. This slot reads the getHomeFirst config section
        // and inserts into horizontal rows among the first six rows through
        // convertHomeRecWnjxManualAd, using the separate homeWnjx counter, limit and list.
        if (!AppUtils.isAppStore() && !AppUtils.isCoolpadApp() && !AppUtils.isPadApp() || !isHomeRecommend(pageName)) {
            return;
        }

        if (adPkgConfigInfo == null || adPkgConfigInfo.getHomeFirst() == null) {
            MarketLog.e(TAG, "loadHomeRecWnjxManualAd adPkgConfigInfo is null");
            return;
        }

        List<String> wnjxManualPkgList = adPkgConfigInfo.getHomeFirst().getPkgList();
        if (ListUtil.isEmpty(wnjxManualPkgList)) {
            MarketLog.e(TAG, "loadHomeRecWnjxManualAd wnjxManualPkgList isEmpty");
            return;
        }

        // Maximum number of horizontal inserts per pass. It is compared with
        // Constants.homeWnjxAddAdNum, which the converter raises with each insert.
        int addAdMaxNum = adPkgConfigInfo.getHomeFirst().getAddNum();
        if (addAdMaxNum <= 0) {
            MarketLog.e(TAG, "loadHomeRecWnjxManualAd addAdMaxNum <= 0");
            return;
        }
        // Constants.isPreReqHomeWnjxManualAdAd is set by preReqHomeWnjxManualAd. An earlier
        // pre-request therefore suppresses this request unless isPreReqHomeFirstAd forces it.
        if (isPreReqHomeFirstAd || !Constants.isPreReqHomeWnjxManualAdAd) {
            MarketLog.i(TAG, "loadHomeRecWnjxManualAd adId = " + HOM_REC_MANUAL_ADID + "\n" +
                    "wnjxManualPkgList = " + wnjxManualPkgList.toString());
            resetWnjxManualAdState();
            // Both manual slots request the same placement ID; only the package list, the counters
            // and the converter differ.
            AdManager.loadYlhBdNativeAd(context, HOM_REC_MANUAL_ADID, wnjxManualPkgList, new AdManager.OnNativeAdRequestListener() {
                @Override
                public void onAdLoaded(@NonNull List<? extends INativeAdResponse> list, @Nullable INativeAdLoader iNativeAdLoader) {
                    List<INativeAdResponse> adsResponseList = convertAdLoaded(list, HOM_REC_MANUAL_ADID);
                    MarketLog.i(TAG, "loadHomeRecWnjxManualAd adId = " + HOM_REC_MANUAL_ADID + " onAdLoaded adsResponseList size = " + adsResponseList.size());
                    if (!ListUtil.isEmpty(adsResponseList)) {
                        if (commAssAdapter != null && !ListUtil.isEmpty(commAssAdapter.getData())) {
                            List<HomeListBean> priceSortList = convertHomeRecWnjxManualAd(adsResponseList, commAssAdapter.getData(), addAdMaxNum, pageName);
                            // The horizontal counter is reset after conversion, just like the
                            // second-screen one, so each pass starts at zero inserts.
                            resetWnjxManualAdState();
                            if (ListUtil.isEmpty(priceSortList)) {
                                MarketLog.e(TAG, "loadHomeRecWnjxManualAd priceSortList isEmpty");
                                return;
                            }
                            commAssAdapter.setData(priceSortList);
                            commAssAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onAdFailed(@Nullable String s) {
                    MarketLog.e(TAG, "loadHomeRecWnjxManualAd adId = " + HOM_REC_MANUAL_ADID + " onAdFailed errorMsg = " + s);
                }
            }, pkgName, null);
        } else {
            MarketLog.i(TAG, "loadHomeRecWnjxManualAd adId = " + HOM_REC_MANUAL_ADID + " isPreReqAd = false");
        }
    }

    /**
     * 加载其他页面的情景推荐广告
     */
    public static void loadOtherPageAd(Context context, int currentReqPage, String pageId, String pkgName
            , AdListCallback adCallBack) {
        // Later pages share one placement ID, and the package list is picked by page number
        // instead of by provider.
        if ((!AppUtils.isAppStore() && !AppUtils.isCoolpadApp() && !AppUtils.isPadApp()) || !isHomeRecommend(pageId)) {
            return;
        }
        // Reads the list saved by saveOtherPagePkgList for this exact page number. A page that was
        // never saved has no list, and no request is made.
        List<String> pkgList = getCacheHoRecOtherPkgList(currentReqPage);
        if (!ListUtil.isEmpty(pkgList)) {
            MarketLog.i(TAG, "loadOtherPageNativeAd currentReqPage = " + currentReqPage + " adId = " + HOM_REC_OTHER_ADID + "\n" +
                    "pkgList = " + pkgList.toString());
            AdManager.loadYlhBdNativeAd(context, HOM_REC_OTHER_ADID, pkgList, new AdManager.OnNativeAdRequestListener() {
                @Override
                public void onAdLoaded(@NonNull List<? extends INativeAdResponse> list, @Nullable INativeAdLoader iNativeAdLoader) {
                    List<INativeAdResponse> adsResponseList = convertAdLoaded(list, HOM_REC_OTHER_ADID);
                    MarketLog.i(TAG, "loadOtherPageNativeAd currentReqPage = " + currentReqPage + " adId = " + HOM_REC_OTHER_ADID + " onAdLoaded ad size = " + adsResponseList.size());
                    if (!ListUtil.isEmpty(adsResponseList)) {
                        // Ads for all later pages share one cache entry under HOM_REC_OTHER_ADID.
                        // Loads for different pages merge into it, and getCacheHoRecAdList returns
                        // that merged set for any page value other than 0 and 1.
                        saveHomeRecAdList(HOM_REC_OTHER_ADID, adsResponseList);
                        adCallBack.onAdsLoaded(adsResponseList);
                    }
                }

                @Override
                public void onAdFailed(@Nullable String s) {
                    MarketLog.e(TAG, "loadOtherPageNativeAd currentReqPage = " + currentReqPage + " adId = " + HOM_REC_OTHER_ADID + " onAdFailed errorMsg = " + s);
                }
            }, pkgName, null);
        } else {
            MarketLog.i(TAG, "loadOtherPageNativeAd currentReqPage = " + currentReqPage + " adId = " + HOM_REC_OTHER_ADID + "\n" +
                    "pkgList isEmpty");
        }
    }

    /**
     * Removes ads from a freshly received list and starts reloading them. Item-type-7 rows are
     * removed from a copy and reloaded through their own ad ID. Item-type-40003 entries are
     * removed from template 101AWN101 horizontal rows before a new horizontal request. The cleaned
     * copy is returned at once. Reloaded ads arrive later through listener.onAdsLoaded for the
     * single-row ad, with its old tag flag and index, and through listener.onAdsAppended for
     * horizontal ads.
     */
    public static List<HomeListBean> preLoadAd(Context context, String pkgName, List<HomeListBean> newList, boolean isPreReqHomeFirstAd
            , AdLoadListener2 listener, String currentReqCid
    ) {
        // Any other page ID gets the input list back unchanged, and no request is made.
        if (!isHomeRecommend(pkgName)) {
            MarketLog.i(TAG, "preLoadAd !isHomeRecommend");
            return newList;
        }
        if (ListUtil.isEmpty(newList)) {
            MarketLog.i(TAG, "preLoadAd newList isEmpty");
            return newList;
        }

        // A shallow copy. Removing rows from it leaves newList's size intact, but the horizontal
        // rows are the same objects in both lists, so the entry removals below act on rows that
        // newList also holds.
        List<HomeListBean> finalList = new ArrayList<>(newList);
        String singleFenvezoAdId = null;
        boolean singleIsShowAdTag = false;
        int singleAdIndex = 0;
        String horFenvezoAdId = HOM_REC_WNJX_ADID;
        try {
            for (int index = 0; index < newList.size(); index++) {
                HomeListBean listBean = newList.get(index);
                if (listBean == null) {
                    continue;
                }
                // When several type-7 rows are present, each is removed from the copy, but the ad
                // ID, tag flag and index of the last one win. The index is the row's position in
                // newList, counted before any removal.
                if (listBean.getItemType() == 7) {//单列广告，移除后重新加载
                    singleFenvezoAdId = listBean.getAdId();
                    singleIsShowAdTag = listBean.isShowAdTag();
                    finalList.remove(listBean);
                    singleAdIndex = index;
                } else if (listBean.getItemType() == 3 && TextUtils.equals(listBean.getTemplateId(), "101AWN101")
                        && !ListUtil.isEmpty(listBean.getAppList())) {
                    //遍历横列，移除已有的广告
                    for (int vItemIndex = listBean.getAppList().size() - 1; vItemIndex >= 0; vItemIndex--) {
                        // Walking backwards keeps the indexes still to be visited valid after each
                        // removal. A forward walk would skip the entry that slides into a removed
                        // slot.
                        AppInfoBto appInfoBto = listBean.getAppList().get(vItemIndex);
                        if (appInfoBto != null && appInfoBto.getItem_type() == 40003) {
                            listBean.getAppList().remove(vItemIndex);
                        }
                    }
                }
            }

            MarketLog.i(TAG, "preLoadAd IS_ADADROIINIT = " + Constants.IS_ADADROIINIT);
            // Both reloads depend on Constants.IS_ADADROIINIT. When it is false, the list is still
            // returned without its ads, but nothing is requested to refill them.
            if (Constants.IS_ADADROIINIT && !TextUtils.isEmpty(singleFenvezoAdId)) {
                // Copies into effectively final locals so the anonymous listener can capture them.
                boolean finalSingleIsShowAdTag = singleIsShowAdTag;
                int finalSingleAdIndex = singleAdIndex;
                AdManager.loadNativeAd(context, singleFenvezoAdId, null, null, new AdManager.OnNativeAdRequestListener() {
                    @Override
                    public void onAdLoaded(@NonNull List<? extends INativeAdResponse> list, @Nullable INativeAdLoader iNativeAdLoader) {
                        if (ListUtil.isEmpty(list)) {
                            return;
                        }
                        // Each non-null ad is reported as resultAd and, if it is an express ad,
                        // rendered before any check. Ads dropped afterwards have therefore still
                        // been reported and rendered.
                        List<INativeAdResponse> adsResponseList = new ArrayList<>();
                        List<String> acceptAdsAppName = new ArrayList<>();
                        for (INativeAdResponse ad : list) {
                            if (ad == null) {
                                continue;
                            }
                            UnifyReportManager.Companion.get().reportAd("resultAd", null, ad.getAdId(), ad.getPackageName(), ad.getPrice(), null, ad.getTraceId(), ad.getAdUniqueId(), ad.getAdSourceId(), ad.getAdCodeId());
                            if (ad.isExpressAd()) {
                                ad.render();
                            }
                            int fenvezoType = AdManager.getFenvezoType(ad);

                            // Deduplicates by display name. acceptAdsAppName holds the app name of
                            // each accepted ad, or its title when the app name is empty. A later
                            // ad is skipped if either its app name or its title is already there;
                            // for example, after accepting an ad named A, a later ad titled A with
                            // no app name is skipped.
                            if (ListUtil.contains(acceptAdsAppName, ad.getAppName())
                                    || ListUtil.contains(acceptAdsAppName, ad.getTitle())) {
                                continue;
                            }
                            // Only fenvezoType 1 and 2 pass. This is the same rule that
                            // preLoadHomeHorWnjxAd marks as keeping download ads.
                            if (fenvezoType != 1 && fenvezoType != 2) {
                                continue;
                            }
                            // Final acceptance check in AdManager; ads it rejects are skipped and
                            // are not added to the name list.
                            if (!AdManager.INSTANCE.isDownloadAdAndReport(ad, null)) {
                                continue;
                            }
                            adsResponseList.add(ad);
                            acceptAdsAppName.add(!TextUtils.isEmpty(ad.getAppName()) ? ad.getAppName() : ad.getTitle());
                        }
                        MarketLog.i(TAG, "preLoadAd loadSingleListAd onAdLoaded ad size = " + adsResponseList.size());
                        if (!ListUtil.isEmpty(adsResponseList)) {
                            // Passes the removed row's tag flag and original index, so the
                            // listener can put the reloaded ad where the old row stood.
                            listener.onAdsLoaded(adsResponseList, finalSingleIsShowAdTag, finalSingleAdIndex);
                        }
                    }

                    @Override
                    public void onAdFailed(@Nullable String s) {
                        MarketLog.i(TAG, "preLoadAd loadSingleListAd onAdFailed errorMsg = " + s);
                    }
                }, currentReqCid);
            } else {
                MarketLog.i(TAG, "preLoadAd loadSingleListAd singleFenvezoAdId isEmpty");
            }

            MarketLog.i(TAG, "preLoadAd isPreReqHomeFirstAd = " + Constants.isPreReqHomeFirstAd);
            // The horizontal reload follows the same pre-request rule as the first-screen ads. It
            // runs when forced by the caller or when no pre-request has been made.
            if (Constants.IS_ADADROIINIT && !TextUtils.isEmpty(horFenvezoAdId) && (isPreReqHomeFirstAd || !Constants.isPreReqHomeFirstAd)) {
                AdManager.loadNativeAd(context, horFenvezoAdId, null, null, new AdManager.OnNativeAdRequestListener() {
                    @Override
                    public void onAdLoaded(@NonNull List<? extends INativeAdResponse> list, @Nullable INativeAdLoader iNativeAdLoader) {
                        if (ListUtil.isEmpty(list)) {
                            return;
                        }
                        // Same filter as the single-row reload. The accepted ads go to
                        // listener.onAdsAppended without an index, leaving their placement to the
                        // listener.
                        List<INativeAdResponse> adsResponseList = new ArrayList<>();
                        List<String> acceptAdsAppName = new ArrayList<>();
                        for (INativeAdResponse ad : list) {
                            if (ad == null) {
                                continue;
                            }
                            UnifyReportManager.Companion.get().reportAd("resultAd", null, ad.getAdId(), ad.getPackageName(), ad.getPrice(), null, ad.getTraceId(), ad.getAdUniqueId(), ad.getAdSourceId(), ad.getAdCodeId());
                            if (ad.isExpressAd()) {
                                ad.render();
                            }
                            int fenvezoType = AdManager.getFenvezoType(ad);

                            if (ListUtil.contains(acceptAdsAppName, ad.getAppName())
                                    || ListUtil.contains(acceptAdsAppName, ad.getTitle())) {
                                continue;
                            }
                            if (fenvezoType != 1 && fenvezoType != 2) {
                                continue;
                            }
                            if (!AdManager.INSTANCE.isDownloadAdAndReport(ad, null)) {
                                continue;
                            }
                            adsResponseList.add(ad);
                            acceptAdsAppName.add(!TextUtils.isEmpty(ad.getAppName()) ? ad.getAppName() : ad.getTitle());
                        }
                        MarketLog.i(TAG, "preLoadAd loadHorizontalListAd onAdLoaded ad size = " + adsResponseList.size());
                        if (!ListUtil.isEmpty(adsResponseList)) {
                            listener.onAdsAppended(adsResponseList);
                        }
                    }

                    @Override
                    public void onAdFailed(@Nullable String s) {
                        MarketLog.i(TAG, "preLoadAd loadHorizontalListAd onAdFailed errorMsg = " + s);
                    }
                }, currentReqCid);
            } else {
                MarketLog.i(TAG, "preLoadAd loadHorizontalListAd horFenvezoAdId isEmpty or not preLoadhorAd");
            }
        } catch (Exception e) {
            // Any exception while removing ads or starting requests is logged with its stack
            // trace. finalList is still returned with whatever removals had happened by then.
            StringWriter stringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter));
            MarketLog.e(TAG, "preLoadAd Exception = " + stringWriter.toString());
        }
        return finalList;
    }

    /**
     * 提前加载第一屏的情景推荐广告
     */
    public static void preLoadFirstScreenNativeAd(Context context,
                                                  MutableLiveData<List<INativeAdResponse>> ylhBeanList,
                                                  MutableLiveData<List<INativeAdResponse>> bdBeanList,
                                                  MutableLiveData<List<INativeAdResponse>> csjBeanList, String pkgName) {
        // The three done flags are cleared before the app check, so a caller that fails the check
        // sees all three as false. A provider with no saved package list is never requested, and
        // its flag also stays false.
        ylhFirstScreenDone = false;
        bdFirstScreenDone = false;
        csjFirstScreenDone = false;
        // Unlike the load methods, there is no page check here; only the app check gates the
        // requests.
        if (!AppUtils.isAppStore() && !AppUtils.isCoolpadApp() && !AppUtils.isPadApp()) {
            return;
        }
        // Each provider reads its own saved first-screen list, and the three requests run without
        // waiting for one another.
        List<String> pkgList = getCacheHoRecFirstPkgList("home_recommend_ylh_first_pkg_list");
        if (!ListUtil.isEmpty(pkgList)) {
            MarketLog.i(TAG, "preLoadFirstScreenNativeAd YLH adId = " + HOM_REC_YLH_FIST_ADID + "\n" +
                    "ylhFirstPkgList = " + pkgList.toString());
            AdManager.loadYlhBdNativeAd(context, HOM_REC_YLH_FIST_ADID, pkgList, new AdManager.OnNativeAdRequestListener() {
                @Override
                public void onAdLoaded(@NonNull List<? extends INativeAdResponse> list, @Nullable INativeAdLoader iNativeAdLoader) {
                    List<INativeAdResponse> adsResponseList = convertAdLoaded(list, HOM_REC_YLH_FIST_ADID);
                    MarketLog.i(TAG, "preLoadFirstScreenNativeAd YLH adId = " + HOM_REC_YLH_FIST_ADID + " onAdLoaded ad size = " + adsResponseList.size());
                    if (!ListUtil.isEmpty(adsResponseList)) {
                        saveHomeRecAdList(HOM_REC_YLH_FIST_ADID, adsResponseList);
                        // postValue hands the value to the main thread. If several values are
                        // posted before it runs, observers see only the last one. Each provider
                        // has its own LiveData, so the three results do not replace each other.
                        ylhBeanList.postValue(adsResponseList);
                    }
                    // Set after posting and also in onAdFailed, so the flag marks that the request
                    // ended rather than that ads were delivered.
                    ylhFirstScreenDone = true;
                }

                @Override
                public void onAdFailed(@Nullable String s) {
                    MarketLog.e(TAG, "preLoadFirstScreenNativeAd YLH adId = " + HOM_REC_YLH_FIST_ADID + " onAdFailed errorMsg = " + s);
                    ylhFirstScreenDone = true;
                }
            }, pkgName, null);
        } else {
            MarketLog.i(TAG, "preLoadFirstScreenNativeAd YLH adId = " + HOM_REC_YLH_FIST_ADID + "\n" +
                    "ylhFirstPkgList isEmpty");
        }
        pkgList = getCacheHoRecFirstPkgList("home_recommend_bd_first_pkg_list");
        if (!ListUtil.isEmpty(pkgList)) {
            MarketLog.i(TAG, "preLoadFirstScreenNativeAd BD adId = " + HOM_REC_BD_FIST_ADID + "\n" +
                    "bdFirstPkgList = " + pkgList.toString());
            AdManager.loadYlhBdNativeAd(context, HOM_REC_BD_FIST_ADID, pkgList, new AdManager.OnNativeAdRequestListener() {
                @Override
                public void onAdLoaded(@NonNull List<? extends INativeAdResponse> list, @Nullable INativeAdLoader iNativeAdLoader) {
                    List<INativeAdResponse> adsResponseList = convertAdLoaded(list, HOM_REC_BD_FIST_ADID);
                    MarketLog.i(TAG, "preLoadFirstScreenNativeAd BD adId = " + HOM_REC_BD_FIST_ADID + " onAdLoaded ad size = " + adsResponseList.size());
                    if (!ListUtil.isEmpty(adsResponseList)) {
                        saveHomeRecAdList(HOM_REC_BD_FIST_ADID, adsResponseList);
                        bdBeanList.postValue(adsResponseList);
                    }
                    bdFirstScreenDone = true;
                }

                @Override
                public void onAdFailed(@Nullable String s) {
                    MarketLog.e(TAG, "preLoadFirstScreenNativeAd BD adId = " + HOM_REC_BD_FIST_ADID + " onAdFailed errorMsg = " + s);
                    bdFirstScreenDone = true;
                }
            }, pkgName, null);
        } else {
            MarketLog.i(TAG, "preLoadFirstScreenNativeAd BD adId = " + HOM_REC_BD_FIST_ADID + "\n" +
                    "bdFirstPkgList isEmpty");
        }
        pkgList = getCacheHoRecFirstPkgList("home_recommend_csj_first_pkg_list");
        if (!ListUtil.isEmpty(pkgList)) {
            MarketLog.i(TAG, "preLoadFirstScreenNativeAd CSJ adId = " + HOM_REC_CSJ_FIST_ADID + "\n" +
                    "csjFirstPkgList = " + pkgList.toString());
            AdManager.loadYlhBdNativeAd(context, HOM_REC_CSJ_FIST_ADID, pkgList, new AdManager.OnNativeAdRequestListener() {
                @Override
                public void onAdLoaded(@NonNull List<? extends INativeAdResponse> list, @Nullable INativeAdLoader iNativeAdLoader) {
                    List<INativeAdResponse> adsResponseList = convertAdLoaded(list, HOM_REC_CSJ_FIST_ADID);
                    MarketLog.i(TAG, "preLoadFirstScreenNativeAd CSJ adId = " + HOM_REC_CSJ_FIST_ADID + " onAdLoaded ad size = " + adsResponseList.size());
                    if (!ListUtil.isEmpty(adsResponseList)) {
                        saveHomeRecAdList(HOM_REC_CSJ_FIST_ADID, adsResponseList);
                        csjBeanList.postValue(adsResponseList);
                    }
                    csjFirstScreenDone = true;
                }

                @Override
                public void onAdFailed(@Nullable String s) {
                    MarketLog.e(TAG, "preLoadFirstScreenNativeAd CSJ adId = " + HOM_REC_CSJ_FIST_ADID + " onAdFailed errorMsg = " + s);
                    csjFirstScreenDone = true;
                }
            }, pkgName, null);
        } else {
            MarketLog.i(TAG, "preLoadFirstScreenNativeAd CSJ adId = " + HOM_REC_CSJ_FIST_ADID + "\n" +
                    "csjFirstPkgList isEmpty");
        }
    }

    /**
     * 提前加载头部无缝衔接广告
     */
    public static void preLoadHomeHorWnjxAd(Context context, MutableLiveData<List<INativeAdResponse>> liveData, String pkgName) {
        try {
            //清空上一次请求的无缝衔接广告缓存
            Constants.homeRecWNJXAdList.clear();
            // The request depends on Constants.IS_ADADROIINIT. When it is false, the shared list
            // stays empty after the clear above and nothing is posted.
            MarketLog.i(TAG, "preLoadHomeRecHorWNJXAd IS_ADADROIINIT = " + Constants.IS_ADADROIINIT);
            String horFenvezoAdId = HOM_REC_WNJX_ADID;
            if (Constants.IS_ADADROIINIT && !TextUtils.isEmpty(horFenvezoAdId)) {
                AdManager.loadNativeAd(context, horFenvezoAdId, null, null, new AdManager.OnNativeAdRequestListener() {
                    @Override
                    public void onAdLoaded(@NonNull List<? extends INativeAdResponse> list, @Nullable INativeAdLoader iNativeAdLoader) {
                        // An empty response posts nothing, so observers keep their previous value
                        // while the Constants list stays empty.
                        if (ListUtil.isEmpty(list)) {
                            return;
                        }
                        // Unlike preLoadAd, duplicates are also caught by package name.
                        // acceptAdsPackageName collects the non-empty package names of accepted
                        // ads next to the display names.
                        List<INativeAdResponse> adsResponseList = new ArrayList<>();
                        List<String> acceptAdsAppName = new ArrayList<>();
                        List<String> acceptAdsPackageName = new ArrayList<>();
                        for (INativeAdResponse ad : list) {
                            if (ad == null) {
                                continue;
                            }
                            UnifyReportManager.Companion.get().reportAd("resultAd", null, ad.getAdId(), ad.getPackageName(), ad.getPrice(), null, ad.getTraceId(), ad.getAdUniqueId(), ad.getAdSourceId(), ad.getAdCodeId());
                            if (ad.isExpressAd()) {
                                ad.render();
                            }
                            //判断广告类型
                            int fenvezoType = AdManager.getFenvezoType(ad);
                            if (ListUtil.contains(acceptAdsPackageName, ad.getPackageName())
                                    || ListUtil.contains(acceptAdsAppName, ad.getAppName())
                                    || ListUtil.contains(acceptAdsAppName, ad.getTitle())) {
                                continue;
                            }
                            //只保留下载类广告
                            if (fenvezoType != 1 && fenvezoType != 2) {
                                continue;
                            }
                            if (!AdManager.INSTANCE.isDownloadAdAndReport(ad, null)) {
                                continue;
                            }
                            adsResponseList.add(ad);
                            if (!TextUtils.isEmpty(ad.getPackageName())) {
                                acceptAdsPackageName.add(ad.getPackageName());
                            }
                            //部分广告获取不到包名，用广告名进行匹配
                            acceptAdsAppName.add(!TextUtils.isEmpty(ad.getAppName()) ? ad.getAppName() : ad.getTitle());
                        }
                        MarketLog.i(TAG, "preLoadHomeRecHorWNJXAd loadHorizontalListAd onAdLoaded ad size = " + adsResponseList.size());
                        if (!ListUtil.isEmpty(adsResponseList)) {
                            // Appended to the list cleared at the top of this method, so
                            // Constants.homeRecWNJXAdList holds this response's accepted ads. The
                            // same ads are posted to liveData.
                            Constants.homeRecWNJXAdList.addAll(adsResponseList);
                            liveData.postValue(adsResponseList);
                        }
                    }

                    @Override
                    public void onAdFailed(@Nullable String s) {
                        MarketLog.i(TAG, "preLoadHomeRecHorWNJXAd loadHorizontalListAd onAdFailed errorMsg = " + s);
                    }
                }, pkgName);
            } else {
                MarketLog.i(TAG, "preLoadHomeRecHorWNJXAd loadHorizontalListAd horFenvezoAdId isEmpty");
            }
        } catch (Exception e) {
            // Exceptions are logged with a full stack trace and nothing is posted.
            StringWriter stringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter));
            MarketLog.e(TAG, "preLoadHomeRecHorWNJXAd Exception = " + stringWriter.toString());
        }
    }

    /**
     * 提前请求第二屏按配置插入的广告
     */
    public static void preReqHomeSecendManualAd(Context context, MutableLiveData<String> liveData, AdPkgConfigInfo adPkgConfigInfo, String pkgName) {
        // Only the app check gates this pre-request; no page ID is checked here.
        if (!AppUtils.isAppStore() && !AppUtils.isCoolpadApp() && !AppUtils.isPadApp()) {
            return;
        }
        if (adPkgConfigInfo == null || adPkgConfigInfo.getHomeScend() == null) {
            MarketLog.e(TAG, "preReqHomeRecSecendManualAd adPkgConfigInfo is null");
            return;
        }
        List<String> secendManualPkgList = adPkgConfigInfo.getHomeScend().getPkgList();
        if (ListUtil.isEmpty(secendManualPkgList)) {
            MarketLog.e(TAG, "preReqHomeRecSecendManualAd secendManualPkgList isEmpty");
            return;
        }

        int addAdMaxNum = adPkgConfigInfo.getHomeScend().getAddNum();
        if (addAdMaxNum <= 0) {
            MarketLog.e(TAG, "preReqHomeRecSecendManualAd addAdMaxNum <= 0");
            return;
        }
        // Clears the previous pass's counter, limit and stored ads before requesting, so stale ads
        // are not combined with this response.
        resetSecendManualAdState();
        MarketLog.i(TAG, "preReqHomeRecSecendManualAd adId = " + HOM_REC_MANUAL_ADID + "\n" +
                "secendManualPkgList = " + secendManualPkgList.toString());
        // Marked before the request starts and not cleared on failure, so it records that a
        // pre-request was issued. loadHomeSecendManualAd then skips its own request unless forced.
        Constants.isPreReqHomeSecendManualAdAd = true;
        AdManager.loadYlhBdNativeAd(context, HOM_REC_MANUAL_ADID, secendManualPkgList, new AdManager.OnNativeAdRequestListener() {
            @Override
            public void onAdLoaded(@NonNull List<? extends INativeAdResponse> list, @Nullable INativeAdLoader iNativeAdLoader) {
                List<INativeAdResponse> adsResponseList = convertAdLoaded(list, HOM_REC_MANUAL_ADID);
                MarketLog.i(TAG, "preReqHomeRecSecendManualAd adId = " + HOM_REC_MANUAL_ADID + " onAdLoaded adsResponseList size = " + adsResponseList.size());
                if (!ListUtil.isEmpty(adsResponseList)) {
                    // Replaces the stored list with this result and saves the configured limit.
                    // The posted empty string carries no data; the ads and the limit are in
                    // Constants.
                    Constants.homeSecendManualAdList = adsResponseList;
                    Constants.homeSecendAddAdMaxNum = addAdMaxNum;
                    liveData.postValue("");
                }
            }

            @Override
            public void onAdFailed(@Nullable String s) {
                MarketLog.e(TAG, "preReqHomeRecSecendManualAd adId = " + HOM_REC_MANUAL_ADID + " onAdFailed errorMsg = " + s);
            }
        }, pkgName, null);
    }

    /**
     * 提前请求头部无缝衔接位按配置插入的广告
     */
    public static void preReqHomeWnjxManualAd(Context context, MutableLiveData<String> liveData, AdPkgConfigInfo adPkgConfigInfo, String pkgName) {
        if (!AppUtils.isAppStore() && !AppUtils.isCoolpadApp() && !AppUtils.isPadApp()) {
            return;
        }
        if (adPkgConfigInfo == null || adPkgConfigInfo.getHomeFirst() == null) {
            MarketLog.e(TAG, "preReqHomeRecWnjxManualAd adPkgConfigInfo is null");
            return;
        }

        List<String> wnjxManualPkgList = adPkgConfigInfo.getHomeFirst().getPkgList();
        if (ListUtil.isEmpty(wnjxManualPkgList)) {
            MarketLog.e(TAG, "preReqHomeRecWnjxManualAd wnjxManualPkgList isEmpty");
            return;
        }

        int addAdMaxNum = adPkgConfigInfo.getHomeFirst().getAddNum();
        if (addAdMaxNum <= 0) {
            MarketLog.e(TAG, "preReqHomeRecWnjxManualAd addAdMaxNum <= 0");
            return;
        }
        // Same preparation for the horizontal slot: counter, limit and stored ads are cleared
        // first.
        resetWnjxManualAdState();
        MarketLog.i(TAG, "preReqHomeRecWnjxManualAd adId = " + HOM_REC_MANUAL_ADID + "\n" +
                "wnjxManualPkgList = " + wnjxManualPkgList.toString());
        // Pre-request marker for the horizontal slot, read by loadHomeWnjxManualAd.
        Constants.isPreReqHomeWnjxManualAdAd = true;
        AdManager.loadYlhBdNativeAd(context, HOM_REC_MANUAL_ADID, wnjxManualPkgList, new AdManager.OnNativeAdRequestListener() {
            @Override
            public void onAdLoaded(@NonNull List<? extends INativeAdResponse> list, @Nullable INativeAdLoader iNativeAdLoader) {
                List<INativeAdResponse> adsResponseList = convertAdLoaded(list, HOM_REC_MANUAL_ADID);
                MarketLog.i(TAG, "preReqHomeRecWnjxManualAd adId = " + HOM_REC_MANUAL_ADID + " onAdLoaded adsResponseList size = " + adsResponseList.size());
                if (!ListUtil.isEmpty(adsResponseList)) {
                    // Stored in the horizontal slot's own Constants fields, so the two manual
                    // slots do not replace each other's results even though they share a placement
                    // ID.
                    Constants.homeWnjxManualAdList = adsResponseList;
                    Constants.homeWnjxAddAdMaxNum = addAdMaxNum;
                    liveData.postValue("");
                }
            }

            @Override
            public void onAdFailed(@Nullable String s) {
                MarketLog.e(TAG, "preReqHomeRecWnjxManualAd adId = " + HOM_REC_MANUAL_ADID + " onAdFailed errorMsg = " + s);
            }
        }, pkgName, null);
    }

    /**
     * Removes every cached ad for pkgName from the cache list of adId. Only the seven
     * recommendation placement IDs are accepted; any other ID returns at once.
     */
    public static void removeCacheAd(String adId, String pkgName) {
        if (!TextUtils.equals(adId, HOM_REC_YLH_FIST_ADID) && !TextUtils.equals(adId, HOM_REC_YLH_SCEND_ADID)
                && !TextUtils.equals(adId, HOM_REC_BD_FIST_ADID) && !TextUtils.equals(adId, HOM_REC_BD_SCEND_ADID)
                && !TextUtils.equals(adId, HOM_REC_CSJ_FIST_ADID) && !TextUtils.equals(adId, HOM_REC_CSJ_SCEND_ADID)
                && !TextUtils.equals(adId, HOM_REC_OTHER_ADID)) {
            MarketLog.e(TAG, "removeCacheHoRecAd adId return");
            return;
        }
        long currentTime = System.currentTimeMillis();
        // Expiry check, shared with getCacheHoRecAdList. When a timestamp has been recorded (-1
        // means none), the clock is past it, and more than 3,600,000 ms (one hour) have passed,
        // the whole cache is cleared and the timestamp is reset and saved. Example: recorded
        // 1,000, now 3,602,000 gives 3,601,000 ms, which is expired. The requested removal is then
        // skipped.
        if (Constants.lastGetHomRecAdListTime != -1L && currentTime > Constants.lastGetHomRecAdListTime
                && (currentTime - Constants.lastGetHomRecAdListTime) > 3600000L) {
            MarketLog.e(TAG, "removeCacheHoRecAd More than one hour");
            clearCacheAdList();
            Constants.lastGetHomRecAdListTime = currentTime;
            PreferenceManager.getInstance().putLong("sp_last_get_hom_rec_ad_list_intervaltime", Constants.lastGetHomRecAdListTime);
            return;
        }
        try {
            // A missing or empty list for this placement means nothing to remove.
            if (ListUtil.isEmpty(Constants.homeRecommendAdMap.get(adId))) {
                MarketLog.e(TAG, "removeCacheHoRecAd cachedAdList isEmpty");
                return;
            }
            // Removal goes through the iterator, so the list can shrink during the walk without a
            // ConcurrentModificationException. Every entry with the package is removed, not just
            // the first.
            Iterator<INativeAdResponse> iterator = Constants.homeRecommendAdMap.get(adId).iterator();
            while (iterator.hasNext()) {
                INativeAdResponse bean = iterator.next();
                if (bean != null && TextUtils.equals(bean.getPackageName(), pkgName)) {
                    MarketLog.e(TAG, "removeCacheHoRecAd pkgName = " + pkgName);
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            // Any exception during removal is logged, and the entries removed so far stay removed.
            MarketLog.e(TAG, "removeCacheHoRecAd Exception = " + e.getMessage());
        }
    }

    /**
     * 缓存广告，同一包名只保留价格最高的
     */
    public static void saveHomeRecAdList(String adId, List<INativeAdResponse> newList) {
        try {
            // Reads the current cache list for adId or starts an empty one. The new ads are
            // appended to it, so an existing stored list grows in place before it is replaced
            // below.
            List<INativeAdResponse> cachedAdList = Constants.homeRecommendAdMap.get(adId);
            if (cachedAdList == null) {
                cachedAdList = new ArrayList<>();
            }

            if (!cachedAdList.contains(newList)) {
                cachedAdList.addAll(newList);
            }

            // Rebuilds the list with one ad per package. Entries with no package, no price or a
            // price of zero or less are dropped. For a package seen twice, only a strictly higher
            // price replaces the earlier entry, so a tie keeps the cached ad over the new one.
            // Example: cached [p1 at 2.0] plus new [p1 at 3.5, p2 at 1.0] gives p1 at 3.5 and p2
            // at 1.0.
            Map<String, INativeAdResponse> max = new HashMap<>();
            for (INativeAdResponse data : cachedAdList) {
                if (TextUtils.isEmpty(data.getPackageName())) {
                    continue;
                }
                if (TextUtils.isEmpty(data.getPrice())) {
                    MarketLog.i(TAG, "saveHoRecAdData pkgName = " + data.getPackageName() + " adSource = " + AdManager.INSTANCE.getAdSource(data.getAdSourceId()) + " price isEmpty");
                    continue;
                }
                double newPrice = Double.parseDouble(data.getPrice());
                if (newPrice <= 0.0) {
                    MarketLog.i(TAG, "saveHoRecAdData pkgName = " + data.getPackageName() + " adSource = " + AdManager.INSTANCE.getAdSource(data.getAdSourceId()) + " price < = 0");
                    continue;
                }
                if (!max.containsKey(data.getPackageName())) {
                    max.put(data.getPackageName(), data);
                } else {
                    double maxPrice = Double.parseDouble(max.get(data.getPackageName()).getPrice());
                    if (maxPrice < newPrice) {
                        max.put(data.getPackageName(), data);
                    }
                }
            }
            // HashMap values come out in no set order, so the cached list is unordered and later
            // steps must not rely on its order.
            List<INativeAdResponse> mapAdList = new ArrayList<>(max.values());
            MarketLog.i(TAG, "saveHoRecAdData size = " + mapAdList.size());

            Constants.homeRecommendAdMap.put(adId, mapAdList);
        } catch (Exception e) {
            // A price that does not parse ends the rebuild here. The cache entry is not replaced,
            // but an existing stored list keeps the ads appended above.
            MarketLog.i(TAG, "saveHoRecAdData Exception = " + e.getMessage());
        }
    }

    /**
     * 保存其他界面用于请求广告的包名列表
     */
    public static void saveOtherPagePkgList(String pkgName, int currentReqPage, List<HomeListBean> appList) {
        // Only the home recommendation page on a supported app with a non-empty list is saved.
        // Anything else logs and returns, leaving the list saved earlier for that page in place.
        if ((!AppUtils.isAppStore() && !AppUtils.isCoolpadApp() && !AppUtils.isPadApp()) || !isHomeRecommend(pkgName)
                || ListUtil.isEmpty(appList)) {
            MarketLog.e(TAG, "saveHoRecOtherPagePkgList return");
            return;
        }
        try {
            List<String> pkgList = new ArrayList<>();
            for (int index = 0; index < appList.size(); index++) {
                HomeListBean homeListBean = appList.get(index);
                //应用推荐
                if (homeListBean.getItemType() == 4) {
                    // Type-4 rows contribute their single app. Games, entries without a package
                    // and entries whose volume scaler has getBd() set are left out.
                    AppInfoBto appInfoBto = homeListBean.getAppInfo();
                    if (appInfoBto != null && !TextUtils.isEmpty(appInfoBto.getPackageName()) && !appInfoBto.isGame()) {
                        if (appInfoBto.getVolumeScaler() != null && appInfoBto.getVolumeScaler().getBd()) {
                            MarketLog.i(TAG, "saveHoRecOtherPagePkgList currentReqPage = " + currentReqPage + " pkgName = " + appInfoBto.getPackageName() + " bd filtration");
                        } else {
                            pkgList.add(appInfoBto.getPackageName());
                        }
                    }
                } else if (homeListBean.getItemType() == 3 && isAwnAdTemplate(homeListBean.getTemplateId()) && !ListUtil.isEmpty(homeListBean.getAppList())) {
                    // Horizontal rows count only when isAwnAdTemplate accepts their template. Each
                    // non-null entry goes through the same game, package and getBd() filters.
                    List<AppInfoBto> list = homeListBean.getAppList();
                    for (int vItemIndex = 0; vItemIndex < list.size(); vItemIndex++) {
                        if (list.get(vItemIndex) != null) {
                            AppInfoBto appInfoBto = list.get(vItemIndex);
                            if (!TextUtils.isEmpty(appInfoBto.getPackageName()) && !appInfoBto.isGame()) {
                                if (appInfoBto.getVolumeScaler() != null && appInfoBto.getVolumeScaler().getBd()) {
                                    MarketLog.i(TAG, "saveHoRecOtherPagePkgList currentReqPage = " + currentReqPage + " pkgName = " + appInfoBto.getPackageName() + " bd filtration");
                                } else {
                                    pkgList.add(appInfoBto.getPackageName());
                                }
                            }
                        }
                    }
                }
            }
            if (!ListUtil.isEmpty(pkgList)) {
                // Stored as JSON under a key ending in the page number, which
                // getCacheHoRecOtherPkgList reads back. An empty result writes nothing, so the
                // previous list for that page stays in use.
                PreferenceManager.getCacheInstance().putString("home_recommend_other_pkg_list_" + currentReqPage, new Gson().toJson(pkgList), true);
            }
        } catch (Exception e) {
            MarketLog.e(TAG, "saveHoRecOtherPagePkgList Exception = " + e.getMessage());
        }
    }

    /**
     * 缓存情景推荐报文和第一屏、第二屏的包名列表
     */
    public static void saveHomeRecResp(List<HomeListBean> appList, GetPageAssemblyListResp resp, String pageId) {
        // Only home recommendation responses with rows are cached. The whole response is stored as
        // JSON first, whatever the app, so getCacheHomeRecommendData can rebuild it; the six
        // package lists are written only for supported apps.
        if (isHomeRecommend(pageId) && !ListUtil.isEmpty(appList)) {
            try {
                PreferenceManager.getCacheInstance().putString("home_recommend_info", new Gson().toJson(resp), true);
            } catch (Exception e) {
                MarketLog.e(TAG, "saveHoRecResp Exception = " + e.getMessage());
            }
            if (AppUtils.isAppStore() || AppUtils.isCoolpadApp() || AppUtils.isPadApp()) {
                // Builds one first-screen and one second-screen list per provider name. Each
                // provider gets its own list because the helpers drop the packages that provider's
                // volume-scaler flag excludes. Empty lists are not written, so an older saved list
                // stays in use.
                List<String> list = getHoRecFirstPagePkgList(appList, "ylh");
                if (!ListUtil.isEmpty(list)) {
                    PreferenceManager.getCacheInstance().putString("home_recommend_ylh_first_pkg_list", new Gson().toJson(list), true);
                }
                list = getHoRecFirstPagePkgList(appList, "bd");
                if (!ListUtil.isEmpty(list)) {
                    PreferenceManager.getCacheInstance().putString("home_recommend_bd_first_pkg_list", new Gson().toJson(list), true);
                }
                list = getHoRecFirstPagePkgList(appList, "csj");
                if (!ListUtil.isEmpty(list)) {
                    PreferenceManager.getCacheInstance().putString("home_recommend_csj_first_pkg_list", new Gson().toJson(list), true);
                }
                list = getHoRecScendPagePkgList(appList, "ylh");
                if (!ListUtil.isEmpty(list)) {
                    PreferenceManager.getCacheInstance().putString("home_recommend_ylh_secend_pkg_list", new Gson().toJson(list), true);
                }
                list = getHoRecScendPagePkgList(appList, "bd");
                if (!ListUtil.isEmpty(list)) {
                    PreferenceManager.getCacheInstance().putString("home_recommend_bd_secend_pkg_list", new Gson().toJson(list), true);
                }
                list = getHoRecScendPagePkgList(appList, "csj");
                if (!ListUtil.isEmpty(list)) {
                    PreferenceManager.getCacheInstance().putString("home_recommend_csj_secend_pkg_list", new Gson().toJson(list), true);
                }
            }
            return;
        }
        MarketLog.e(TAG, "saveHoRecResp return");
    }

    /**
     * Copies the display fields of a horizontal entry onto the ad entry that replaces it, so the
     * slot keeps its original look. The brief description has "<br>" turned into newlines and
     * becomes an empty string when missing. Track data and the ad response are not copied; callers
     * set them. Does nothing if either side is null.
     */
    private static void copyBtoFields(AppInfoBto newBto, AppInfoBto oldBto) {
        if (newBto != null && oldBto != null) {
            newBto.setRecommendLabel(oldBto.getRecommendLabel());
            newBto.setCornerMarkInfo(oldBto.getCornerMarkInfo());
            newBto.setName(oldBto.getName());
            newBto.setImgUrl(oldBto.getImgUrl());
            newBto.setNewLabelName(oldBto.getNewLabelName());
            newBto.setBriefDesc(!TextUtils.isEmpty(oldBto.getBriefDesc()) ? oldBto.getBriefDesc().replace("<br>", "\n") : "");
            newBto.setCustomStyle(oldBto.getCustomStyle());
            newBto.setNeedShowCustom(oldBto.isNeedShowCustom());
            newBto.setProType(oldBto.getProType());
            newBto.setOrderInfo(oldBto.getOrderInfo());
            newBto.setIpoDate(oldBto.getIpoDate());
            newBto.setGift(oldBto.getGift());
        }
    }

    /**
     * Same field copy as copyBtoFields, but from an app entry onto the full-row ad that replaces
     * its type-4 row, with the same "<br>" handling.
     */
    private static void copyBtoToAd(HomeListBean adBean, AppInfoBto appListBean) {
        if (adBean != null && appListBean != null) {
            adBean.setRecommendLabel(appListBean.getRecommendLabel());
            adBean.setCornerMarkInfo(appListBean.getCornerMarkInfo());
            adBean.setName(appListBean.getName());
            adBean.setImgUrl(appListBean.getImgUrl());
            adBean.setNewLabelName(appListBean.getNewLabelName());
            adBean.setBriefDesc(!TextUtils.isEmpty(appListBean.getBriefDesc()) ? appListBean.getBriefDesc().replace("<br>", "\n") : "");
            adBean.setCustomStyle(appListBean.getCustomStyle());
            adBean.setNeedShowCustom(appListBean.isNeedShowCustom());
            adBean.setProType(appListBean.getProType());
            adBean.setOrderInfo(appListBean.getOrderInfo());
            adBean.setIpoDate(appListBean.getIpoDate());
            adBean.setGift(appListBean.getGift());
        }
    }

    /**
     * Inserts each ad as a new 40003 entry into every type-3 row with template 101AWN101 and a
     * non-empty app list. Returns a new outer list, but the rows are shared with newList, so the
     * inserted entries also show up through newList.
     */
    public static List<HomeListBean> addHorizontalListAd(String pageName, List<HomeListBean> newList, List<INativeAdResponse> adAppList, boolean isShowAdTag, int position) {
        if (!isHomeRecommend(pageName)) {
            return newList;
        }
        if (ListUtil.isEmpty(adAppList)) {
            return newList;
        }
        List<HomeListBean> adAppsList = new ArrayList<>(newList);

        try {
            MarketLog.e(TAG, "addHorizontalListAd adResponseList.size = " + adAppList.size() + " isShowAdTag = " + isShowAdTag + " adIndex = " + position + " adAppList.size = " + adAppsList.size());
            // Ads are inserted one at a time, each with its own new entry per matching row, so a
            // later ad at the same position pushes earlier ones to the right.
            for (int i = 0; i < adAppList.size(); i++) {
                if (adAppList.get(i) == null) {
                    continue;
                }
                for (int vItemIndex = 0; vItemIndex < newList.size(); vItemIndex++) {
                    HomeListBean listBean = newList.get(vItemIndex);
                    if (listBean != null && listBean.getItemType() == 3 && TextUtils.equals(listBean.getTemplateId(), "101AWN101")
                            && !ListUtil.isEmpty(listBean.getAppList())) {
                        AppInfoBto bto = new AppInfoBto();
                        bto.setItem_type(40003);
                        bto.setShowAdTag(isShowAdTag);
                        bto.setAdResponse(adAppList.get(i));
                        // Uses the row's current size, including entries added earlier in this
                        // loop. Example: a row [x, y] with position 2 gets A appended at the end
                        // ([x, y, A]), then B inserted at 2 ([x, y, B, A]).
                        if (adAppsList.get(vItemIndex).getAppList().size() > position) {
                            adAppsList.get(vItemIndex).getAppList().add(position, bto);
                        } else {
                            adAppsList.get(vItemIndex).getAppList().add(bto);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception is logged, and the copy is returned with whatever inserts were made
            // before it.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            MarketLog.e(TAG, "addHorizontalListAd Exception = " + sw.toString());
        }
        return adAppsList;
    }

    /**
     * Inserts each ad as a new type-31 row into the adapter's data at position, appending when the
     * list holds no more than position rows, then refreshes the adapter. As with horizontal
     * inserts, later ads end up before earlier ones at the same position.
     */
    public static void addSingleListAd(String pageName, CommAssAdapter commAssAdapter, List<INativeAdResponse> adList, boolean isShowAdTag, int position) {
        if (!isHomeRecommend(pageName) || ListUtil.isEmpty(adList)) {
            return;
        }
        if (commAssAdapter == null || ListUtil.isEmpty(commAssAdapter.getData())) {
            MarketLog.e(TAG, "addSingleListAd commAssAdapter getData isEmpty");
            return;
        }
        // This is the adapter's own list, not a copy, so every insert changes the adapter's data
        // even before setData is called.
        List<HomeListBean> newList = commAssAdapter.getData();
        try {
            MarketLog.e(TAG, "addSingleListAd adResponseList.size = " + adList.size() + " isShowAdTag = " + isShowAdTag + " adIndex = " + position + " newList.size = " + newList.size());
            for (int vItemIndex = 0; vItemIndex < adList.size(); vItemIndex++) {
                if (adList.get(vItemIndex) == null) {
                    continue;
                }
                HomeListBean bto = new HomeListBean();
                bto.setItemType(31);
                bto.setShowAdTag(isShowAdTag);
                bto.setAdResponse(adList.get(vItemIndex));
                // Example: with 3 rows and position 5, each ad is appended at the end; with 8
                // rows, each goes in at index 5.
                if (newList.size() > position) {
                    newList.add(position, bto);
                } else {
                    newList.add(bto);
                }
            }
            commAssAdapter.setData(newList);
            commAssAdapter.notifyDataSetChanged();
        } catch (Exception exception) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            exception.printStackTrace(pw);
            MarketLog.e(TAG, "addSingleListAd Exception = " + sw.toString());
        }
    }

    /**
     * Reports every ad held under the seven recommendation placement IDs as adClear, then empties
     * the cache map. When none of those lists holds an ad, nothing is reported and the map is left
     * as it is. When at least one ad is found, clear() removes every key, not only these seven.
     */
    public static void clearCacheAdList() {
        List<INativeAdResponse> adList = new ArrayList<>();
        if (!ListUtil.isEmpty(Constants.homeRecommendAdMap.get(HOM_REC_YLH_FIST_ADID))) {
            adList.addAll(Constants.homeRecommendAdMap.get(HOM_REC_YLH_FIST_ADID));
        }
        if (!ListUtil.isEmpty(Constants.homeRecommendAdMap.get(HOM_REC_YLH_SCEND_ADID))) {
            adList.addAll(Constants.homeRecommendAdMap.get(HOM_REC_YLH_SCEND_ADID));
        }
        if (!ListUtil.isEmpty(Constants.homeRecommendAdMap.get(HOM_REC_BD_FIST_ADID))) {
            adList.addAll(Constants.homeRecommendAdMap.get(HOM_REC_BD_FIST_ADID));
        }
        if (!ListUtil.isEmpty(Constants.homeRecommendAdMap.get(HOM_REC_BD_SCEND_ADID))) {
            adList.addAll(Constants.homeRecommendAdMap.get(HOM_REC_BD_SCEND_ADID));
        }
        if (!ListUtil.isEmpty(Constants.homeRecommendAdMap.get(HOM_REC_CSJ_FIST_ADID))) {
            adList.addAll(Constants.homeRecommendAdMap.get(HOM_REC_CSJ_FIST_ADID));
        }
        if (!ListUtil.isEmpty(Constants.homeRecommendAdMap.get(HOM_REC_CSJ_SCEND_ADID))) {
            adList.addAll(Constants.homeRecommendAdMap.get(HOM_REC_CSJ_SCEND_ADID));
        }
        if (!ListUtil.isEmpty(Constants.homeRecommendAdMap.get(HOM_REC_OTHER_ADID))) {
            adList.addAll(Constants.homeRecommendAdMap.get(HOM_REC_OTHER_ADID));
        }
        if (!ListUtil.isEmpty(adList)) {
            MarketLog.e(TAG, "clearCacheAdList");
            for (INativeAdResponse bean : adList) {
                UnifyReportManager.Companion.get().reportAd("adClear", null,
                        bean.getAdId(),
                        bean.getPackageName(),
                        bean.getPrice(),
                        null,
                        bean.getTraceId(),
                        bean.getAdUniqueId(),
                        bean.getAdSourceId(),
                        bean.getAdCodeId());
            }

            Constants.homeRecommendAdMap.clear();
        }
    }

    /**
     * Zeroes the insert counter and limit for the second-screen manual slot and empties the
     * current stored list object in place.
     */
    public static void resetSecendManualAdState() {
        Constants.homeSecendAddAdNum = 0;
        Constants.homeSecendAddAdMaxNum = 0;
        Constants.homeSecendManualAdList.clear();
    }

    /**
     * Same reset for the horizontal manual slot's counter, limit and stored list.
     */
    public static void resetWnjxManualAdState() {
        Constants.homeWnjxAddAdNum = 0;
        Constants.homeWnjxAddAdMaxNum = 0;
        Constants.homeWnjxManualAdList.clear();
    }

    /**
     * 过滤广告返回结果，同一包名只保留价格最高的
     */
    private static List<INativeAdResponse> convertAdLoaded(List<? extends INativeAdResponse> list, String adId) {
        // An empty input gives a new empty list rather than null, so callers can use size() on the
        // result directly.
        if (ListUtil.isEmpty(list)) {
            MarketLog.i(TAG, "convertAdLoaded adId = " + adId + " adList isEmpty");
            return new ArrayList<>();
        }
        Map<String, INativeAdResponse> max = new HashMap<>();
        for (INativeAdResponse ad : list) {
            // Every ad is reported as resultAd before any filter, so the report counts all
            // returned ads, including those dropped below.
            UnifyReportManager.Companion.get().reportAd("resultAd", null, ad.getAdId(), ad.getPackageName(), ad.getPrice(),
                    null, ad.getTraceId(), ad.getAdUniqueId(), ad.getAdSourceId(), ad.getAdCodeId());
            // Ads that AdManager rejects are skipped without a further report here. Ads without a
            // package or a price are reported under their own event names before they are dropped.
            if (!AdManager.INSTANCE.isDownloadAdAndReport(ad, null)) {
                continue;
            }
            if (TextUtils.isEmpty(ad.getPackageName())) {
                UnifyReportManager.Companion.get().reportAd("adPkgNameIsNull", null, ad.getAdId(), null, ad.getPrice(),
                        null, ad.getTraceId(), ad.getAdUniqueId(), ad.getAdSourceId(), ad.getAdCodeId());
                continue;
            }
            if (TextUtils.isEmpty(ad.getPrice())) {
                MarketLog.i(TAG, "convertAdLoaded adId = " + adId + " pkgName = " + ad.getPackageName() + " adSource = "
                        + AdManager.INSTANCE.getAdSource(ad.getAdSourceId()) + " price isEmpty");
                UnifyReportManager.Companion.get().reportAd("adPriceIsNull", null, ad.getAdId(), ad.getPackageName(), null,
                        null, ad.getTraceId(), ad.getAdUniqueId(), ad.getAdSourceId(), ad.getAdCodeId());
                continue;
            }
            try {
                double newPrice = Double.parseDouble(ad.getPrice());
                if (newPrice <= 0.0) {
                    MarketLog.i(TAG, "convertAdLoaded adId = " + adId + " pkgName = " + ad.getPackageName() + " adSource = "
                            + AdManager.INSTANCE.getAdSource(ad.getAdSourceId()) + " price < = 0");
                    UnifyReportManager.Companion.get().reportAd("adPriceIsNull", null, ad.getAdId(), ad.getPackageName(), ad.getPrice(),
                            null, ad.getTraceId(), ad.getAdUniqueId(), ad.getAdSourceId(), ad.getAdCodeId());
                    continue;
                }
                // Keeps the earlier ad for a package unless the new price is strictly higher, so a
                // tie keeps the first. Example: p1 at 2.0, then p1 at 2.0, keeps the first; a
                // later p1 at 2.5 would replace it.
                if (max.containsKey(ad.getPackageName())
                        && !(Double.parseDouble(max.get(ad.getPackageName()).getPrice()) < newPrice)) {
                    continue;
                }
                max.put(ad.getPackageName(), ad);
            } catch (Exception e) {
                // A price that fails to parse drops only that ad, and the loop goes on.
                MarketLog.i(TAG, "convertAdLoaded adId = " + adId + " Exception = " + e.getMessage());
            }
        }
        // The results come out of a HashMap, so they are not in response order.
        List<INativeAdResponse> adsResponseList = new ArrayList<>(max.values());
        MarketLog.i(TAG, "convertAdLoaded adId = " + adId + " ad size = " + adsResponseList.size());
        return adsResponseList;
    }

    /**
     * 缓存广告与列表数据按包名竞价替换
     */
    public static List<HomeListBean> convertCacheAdAppBidding(String currentReqCid, List<HomeListBean> newList,
                                                              List<INativeAdResponse> beanList, int currentReqPage) {
        // Unsupported apps and other pages get newList back untouched.
        if (!AppUtils.isAppStore() && !AppUtils.isCoolpadApp() && !AppUtils.isPadApp() || !isHomeRecommend(currentReqCid)) {
            MarketLog.e(TAG, "convertCacheAdAppBidding pageNum = " + currentReqPage + " adResponseList isEmpty");
            return newList;
        }
        if (ListUtil.isEmpty(beanList)) {
            MarketLog.e(TAG, "convertCacheAdAppBidding pageNum = " + currentReqPage + " adResponseList isEmpty");
            return newList;
        }
        // newList is changed in place and returned. Winning ads replace rows with set(), so each
        // later ad in beanList sees the rows that earlier ads already replaced.
        try {
            MarketLog.e(TAG, "convertCacheAdAppBidding pageNum = " + currentReqPage + " adResponseList.size = " + beanList.size());

            // Each cached ad is handled on its own. Ads without a package, without a price or with
            // a price of zero or less are only reported; the rest are compared with the rows of
            // the current screen.
            for (int index = 0; index < beanList.size(); index++) {
                INativeAdResponse adNativeBean = beanList.get(index);
                if (adNativeBean == null) {
                    continue;
                }
                if (TextUtils.isEmpty(adNativeBean.getPackageName())) {
                    MarketLog.e(TAG, "convertCacheAdAppBidding adPkgName isEmpty");
                    UnifyReportManager.Companion.get()
                            .reportAd("adPkgNameIsNull", null,
                                    adNativeBean.getAdId(), null, adNativeBean.getPrice(),
                                    null, adNativeBean.getTraceId(),
                                    adNativeBean.getAdUniqueId(),
                                    adNativeBean.getAdSourceId(),
                                    adNativeBean.getAdCodeId());
                } else if (TextUtils.isEmpty(adNativeBean.getPrice())) {
                    MarketLog.e(TAG, "convertCacheAdAppBidding adPkgName = " + adNativeBean.getPackageName() + " adSource = " + AdManager.INSTANCE.getAdSource(adNativeBean.getAdSourceId()) + " price isEmpty");
                    UnifyReportManager.Companion.get()
                            .reportAd("adPriceIsNull", null, adNativeBean.getAdId(),
                                    adNativeBean.getPackageName(), null, null,
                                    adNativeBean.getTraceId(),
                                    adNativeBean.getAdUniqueId(),
                                    adNativeBean.getAdSourceId(),
                                    adNativeBean.getAdCodeId());
                } else if (Double.parseDouble(adNativeBean.getPrice()) <= 0.0) {
                    MarketLog.e(TAG, "convertCacheAdAppBidding adPkgName = " + adNativeBean.getPackageName() + " adSource = " + AdManager.INSTANCE.getAdSource(adNativeBean.getAdSourceId()) + " price <= 0");
                    UnifyReportManager.Companion.get()
                            .reportAd("adPriceIsNull", null, adNativeBean.getAdId(),
                                    adNativeBean.getPackageName(), adNativeBean.getPrice(), null,
                                    adNativeBean.getTraceId(),
                                    adNativeBean.getAdUniqueId(),
                                    adNativeBean.getAdSourceId(),
                                    adNativeBean.getAdCodeId());
                } else {
                    MarketLog.e(TAG, "convertCacheAdAppBidding adPkgName = " + adNativeBean.getPackageName() + " adSource = " + AdManager.INSTANCE.getAdSource(adNativeBean.getAdSourceId()) + " Price = " + adNativeBean.getPrice());

                    // isToPkgCheck records that at least one eligible row was compared; isPkgFit
                    // records that one of them had the ad's package. Together they decide the
                    // adPkgNameUnlike report after the scan.
                    boolean isToPkgCheck = false;//是否执行包名对比
                    boolean isPkgFit = false;//是否有相同包名
                    for (int vItemIndex = 0; vItemIndex < newList.size(); vItemIndex++) {
                        //只处理当前屏对应的位置
                        if (currentReqPage == 0 ? vItemIndex > 5
                                : currentReqPage == 1 ? (vItemIndex < 6 || vItemIndex > 10) : vItemIndex < 11) {
                            continue;
                        }
                        HomeListBean listBean = newList.get(vItemIndex);
                        if (listBean == null) {
                            continue;
                        }
                        // Type-4 rows carry one app in getAppInfo. That app's adBiddingType
                        // decides whether and how it competes.
                        if (listBean.getItemType() == 4) {//应用推荐
                            if (listBean.getAppInfo() == null
                                    || TextUtils.isEmpty(listBean.getAppInfo().getPackageName())) {
                                continue;
                            }

                            int adBiddingType = listBean.getAppInfo().getAdBiddingType();
                            MarketLog.e(TAG, "convertCacheAdAppBidding appPackageName = "
                                    + listBean.getAppInfo().getPackageName() + " adBiddingType = " + adBiddingType + " ecpm = " + listBean.getAppInfo().getEcpm());
                            // Bidding type 2 takes the row out of the auction; it neither matches
                            // nor counts as compared.
                            if (adBiddingType == 2) {
                                MarketLog.e(TAG, "convertCacheAdAppBidding appPackageName = "
                                        + listBean.getAppInfo().getPackageName() + " adBiddingType = 2");
                                continue;
                            }
                            // A type-0 app must have a positive ecpm before it is compared.
                            if (adBiddingType == 0 && listBean.getAppInfo().getEcpm() <= 0.0) {
                                MarketLog.e(TAG, "convertCacheAdAppBidding appPackageName = "
                                        + listBean.getAppInfo().getPackageName() + " ecpm <= 0");
                                continue;
                            }
                            // The win test below reads as package match and (type 0 with ad price
                            // above ecpm, or type 1), because && binds tighter than ||. A type-1
                            // app is replaced whenever the package matches, whatever the prices.
                            // Example: with ecpm 4.0, an ad at 3.0 loses to a type-0 app but wins
                            // against a type-1 app.
                            if (TextUtils.equals(adNativeBean.getPackageName(), listBean.getAppInfo().getPackageName())) {
                                isPkgFit = true;
                            }
                            //竞价
                            if (TextUtils.equals(adNativeBean.getPackageName(), listBean.getAppInfo().getPackageName())
                                    && (adBiddingType == 0 && Double.parseDouble(adNativeBean.getPrice()) > listBean.getAppInfo().getEcpm()
                                    || adBiddingType == 1)) {
                                if (ListUtil.isIndexOutOfBounds(newList.size(), vItemIndex)) {
                                    MarketLog.e(TAG, "convertCacheAdAppBidding success isIndexOutOfBounds currentIndex = " + vItemIndex
                                            + " size = " + newList.size());
                                } else {
                                    //此处使用聚合广告替换原报文数据
                                    HomeListBean wf = new HomeListBean();
                                    // The replacement is a new type-31 row holding the ad, with
                                    // the replaced app's track data and display fields, so the
                                    // slot keeps its content and tracking while showing the ad.
                                    wf.setAdResponse(adNativeBean);
                                    wf.setItemType(31);
                                    wf.setTrackData(listBean.getAppInfo().getTrackData());
                                    copyBtoToAd(wf, listBean.getAppInfo());
                                    newList.set(vItemIndex, wf);
                                    // Each replacement is reported as adBindingSuccess with the
                                    // replaced app's track data.
                                    UnifyReportManager.Companion.get()
                                            .reportAd("adBindingSuccess", null, adNativeBean.getAdId(),
                                                    adNativeBean.getPackageName(), adNativeBean.getPrice(),
                                                    listBean.getAppInfo().getTrackData(),
                                                    adNativeBean.getTraceId(),
                                                    adNativeBean.getAdUniqueId(),
                                                    adNativeBean.getAdSourceId(),
                                                    adNativeBean.getAdCodeId());
                                    MarketLog.e(TAG, "convertCacheAdAppBidding success appName = " + listBean.getAppInfo().getName());
                                    // On page 0, a winning ad stops scanning after its first
                                    // replacement, so it fills one slot. On other pages it keeps
                                    // scanning and may replace every eligible row with its
                                    // package.
                                    if (currentReqPage == 0) {
                                        isToPkgCheck = true;
                                        break;
                                    }
                                }
                            } else if (TextUtils.equals(adNativeBean.getPackageName(), listBean.getAppInfo().getPackageName())
                                    && Double.parseDouble(adNativeBean.getPrice()) <= listBean.getAppInfo().getEcpm()) {
                                // A matching package that does not win is reported as
                                // adBindingFail. A type-1 app never reaches this branch, since it
                                // always wins above. For bidding types other than 0 and 1, a price
                                // at or below ecpm lands here, and a higher price does nothing.
                                MarketLog.e(TAG, "convertCacheAdAppBidding fail pkgName = " + adNativeBean.getPackageName() + " adSource = " + AdManager.INSTANCE.getAdSource(adNativeBean.getAdSourceId()));
                                UnifyReportManager.Companion.get()
                                        .reportAd("adBindingFail", null, adNativeBean.getAdId(),
                                                adNativeBean.getPackageName(), adNativeBean.getPrice(),
                                                listBean.getAppInfo().getTrackData(),
                                                adNativeBean.getTraceId(),
                                                adNativeBean.getAdUniqueId(),
                                                adNativeBean.getAdSourceId(),
                                                adNativeBean.getAdCodeId());
                            }
                            // Set for every compared type-4 row, whether or not the package
                            // matched, so any compared row enables the adPkgNameUnlike check.
                            isToPkgCheck = true;
                        } else if (listBean.getItemType() == 31) {//单列广告
                            // Type-31 rows already hold an ad. They compete only if that ad has a
                            // package and a positive price.
                            if (listBean.getAdResponse() == null || TextUtils.isEmpty(listBean.getAdResponse().getPackageName())) {
                                continue;
                            }
                            String singleAdId = listBean.getAdResponse().getAdId();
                            // Only ads from the seven recommendation placements can be outbid
                            // here; other ads in the list keep their rows.
                            if (!TextUtils.equals(singleAdId, HOM_REC_YLH_FIST_ADID)
                                    && !TextUtils.equals(singleAdId, HOM_REC_YLH_SCEND_ADID)
                                    && !TextUtils.equals(singleAdId, HOM_REC_BD_FIST_ADID)
                                    && !TextUtils.equals(singleAdId, HOM_REC_BD_SCEND_ADID)
                                    && !TextUtils.equals(singleAdId, HOM_REC_CSJ_FIST_ADID)
                                    && !TextUtils.equals(singleAdId, HOM_REC_CSJ_SCEND_ADID)
                                    && !TextUtils.equals(singleAdId, HOM_REC_OTHER_ADID)) {
                                MarketLog.e(TAG, "convertCacheAdAppBidding adId = " + singleAdId);
                                continue;
                            }
                            if (TextUtils.isEmpty(listBean.getAdResponse().getPrice())) {
                                continue;
                            }
                            if (Double.parseDouble(listBean.getAdResponse().getPrice()) <= 0.0) {
                                MarketLog.i(TAG, "convertCacheAdAppBidding singleAdPkgName = " +
                                        listBean.getAdResponse().getPackageName() + " price < = 0");
                                continue;
                            }
                            MarketLog.e(TAG, "convertCacheAdAppBidding singleAdPkgName = " +
                                    listBean.getAdResponse().getPackageName() + " price = " + listBean.getAdResponse().getPrice());
                            if (TextUtils.equals(adNativeBean.getPackageName(), listBean.getAdResponse().getPackageName())) {
                                isPkgFit = true;
                            }
                            // A cached ad replaces an existing single-row ad for the same package
                            // only with a strictly higher price. An equal price keeps the current
                            // ad and is reported as a failed bid.
                            if (TextUtils.equals(adNativeBean.getPackageName(), listBean.getAdResponse().getPackageName())
                                    && Double.parseDouble(adNativeBean.getPrice()) > Double.parseDouble(listBean.getAdResponse().getPrice())) {
                                MarketLog.e(TAG, "convertCacheAdAppBidding singleAd success pkgName = " + adNativeBean.getPackageName() + " adSource = " + AdManager.INSTANCE.getAdSource(adNativeBean.getAdSourceId()));
                                if (ListUtil.isIndexOutOfBounds(newList.size(), vItemIndex)) {
                                    MarketLog.e(TAG, "convertCacheAdAppBidding singleAd success isIndexOutOfBounds currentIndex = " + vItemIndex
                                            + " size = " + newList.size());
                                } else {
                                    // The track data is read from the old ad through AdManager and
                                    // moved to the new row, and the old row's display fields are
                                    // copied over.
                                    String adTrackDataOld = AdManager.INSTANCE.getAdTrackData(listBean.getAdResponse());
                                    //此处使用聚合广告替换原报文数据
                                    HomeListBean bean = new HomeListBean();
                                    bean.setAdResponse(adNativeBean);
                                    bean.setItemType(31);
                                    bean.setTrackData(adTrackDataOld);
                                    copyAdFields(bean, listBean);
                                    newList.set(vItemIndex, bean);
                                    UnifyReportManager.Companion.get()
                                            .reportAd("adBindingSuccess", null,
                                                    adNativeBean.getAdId(),
                                                    adNativeBean.getPackageName(),
                                                    adNativeBean.getPrice(),
                                                    adTrackDataOld,
                                                    adNativeBean.getTraceId(),
                                                    adNativeBean.getAdUniqueId(),
                                                    adNativeBean.getAdSourceId(),
                                                    adNativeBean.getAdCodeId());
                                    if (currentReqPage == 0) {
                                        isToPkgCheck = true;
                                        break;
                                    }
                                }
                            } else if (TextUtils.equals(adNativeBean.getPackageName(), listBean.getAdResponse().getPackageName())
                                    && Double.parseDouble(adNativeBean.getPrice()) <= Double.parseDouble(listBean.getAdResponse().getPrice())) {
                                MarketLog.e(TAG, "convertCacheAdAppBidding singleAd fail pkgName = " + adNativeBean.getPackageName() + " adSource = " + AdManager.INSTANCE.getAdSource(adNativeBean.getAdSourceId()));
                                UnifyReportManager.Companion.get()
                                        .reportAd("adBindingFail", null,
                                                adNativeBean.getAdId(),
                                                adNativeBean.getPackageName(),
                                                adNativeBean.getPrice(),
                                                AdManager.INSTANCE.getAdTrackData(listBean.getAdResponse()),
                                                adNativeBean.getTraceId(),
                                                adNativeBean.getAdUniqueId(),
                                                adNativeBean.getAdSourceId(),
                                                adNativeBean.getAdCodeId());
                            }
                            isToPkgCheck = true;
                        } else if (listBean.getItemType() == 3 && isAwnAdTemplate(listBean.getTemplateId())
                                && !ListUtil.isEmpty(listBean.getAppList())) {
                            //遍历横列所有元素
                            for (int vItemIndex2 = 0; vItemIndex2 < listBean.getAppList().size(); vItemIndex2++) {
                                // Horizontal rows whose template passes isAwnAdTemplate are
                                // scanned entry by entry. Item-type-0 entries compete like type-4
                                // rows and item-type-40003 entries like type-31 rows; entries of
                                // other item types are ignored.
                                AppInfoBto appInfoBto = listBean.getAppList().get(vItemIndex2);
                                if (appInfoBto == null) {
                                    continue;
                                }
                                if (appInfoBto.getItem_type() == 0) {//应用
                                    if (TextUtils.isEmpty(appInfoBto.getPackageName())) {
                                        continue;
                                    }
                                    int adBiddingType = appInfoBto.getAdBiddingType();
                                    MarketLog.e(TAG, "convertCacheAdAppBidding horizontal appPackageName = "
                                            + appInfoBto.getPackageName() + " adBiddingType = " + adBiddingType + " ecpm = " + appInfoBto.getEcpm());
                                    if (adBiddingType == 2) {
                                        MarketLog.e(TAG, "convertCacheAdAppBidding horizontal appPackageName = "
                                                + appInfoBto.getPackageName() + " adBiddingType = 2");
                                        continue;
                                    }
                                    if (adBiddingType == 0 && appInfoBto.getEcpm() <= 0.0) {
                                        MarketLog.e(TAG, "convertCacheAdAppBidding horizontal appPackageName = "
                                                + appInfoBto.getPackageName() + " ecpm <= 0");
                                        continue;
                                    }
                                    if (TextUtils.equals(adNativeBean.getPackageName(), appInfoBto.getPackageName())) {
                                        isPkgFit = true;
                                    }
                                    if (TextUtils.equals(adNativeBean.getPackageName(), appInfoBto.getPackageName())
                                            && (adBiddingType == 0 && Double.parseDouble(adNativeBean.getPrice()) > appInfoBto.getEcpm()
                                            || adBiddingType == 1)) {
                                        MarketLog.e(TAG, "convertCacheAdAppBidding horizontal success appName = " + appInfoBto.getName());
                                        if (ListUtil.isIndexOutOfBounds(listBean.getAppList().size(), vItemIndex2)) {
                                            MarketLog.e(TAG, "convertCacheAdAppBidding horizontal success isIndexOutOfBounds currentIndex = " + vItemIndex2
                                                    + " size = " + listBean.getAppList().size());
                                        } else {
                                            //此处使用聚合广告替换原报文数据
                                            AppInfoBto biddingBean = new AppInfoBto();
                                            // A new 40003 entry replaces the app in the list
                                            // returned by the row's getAppList(), carrying the
                                            // app's track data and display fields.
                                            biddingBean.setItem_type(40003);
                                            biddingBean.setAdResponse(adNativeBean);
                                            biddingBean.setTrackData(appInfoBto.getTrackData());
                                            copyBtoFields(biddingBean, appInfoBto);

                                            listBean.getAppList().set(vItemIndex2, biddingBean);
                                            UnifyReportManager.Companion.get()
                                                    .reportAd("adBindingSuccess", null, adNativeBean.getAdId(),
                                                            adNativeBean.getPackageName(), adNativeBean.getPrice(),
                                                            appInfoBto.getTrackData(),
                                                            adNativeBean.getTraceId(),
                                                            adNativeBean.getAdUniqueId(),
                                                            adNativeBean.getAdSourceId(),
                                                            adNativeBean.getAdCodeId());
                                            // On page 0, this break leaves only the horizontal
                                            // entry loop. The scan goes on with the following
                                            // rows, so the ad can still win a slot in another row.
                                            if (currentReqPage == 0) {
                                                isToPkgCheck = true;
                                                break;
                                            }
                                        }
                                    } else if (TextUtils.equals(adNativeBean.getPackageName(), appInfoBto.getPackageName())
                                            && Double.parseDouble(adNativeBean.getPrice()) <= appInfoBto.getEcpm()) {
                                        MarketLog.e(TAG, "convertCacheAdAppBidding horizontal fail pkgName = " + adNativeBean.getPackageName() + " adSource = " + AdManager.INSTANCE.getAdSource(adNativeBean.getAdSourceId()));
                                        UnifyReportManager.Companion.get()
                                                .reportAd("adBindingFail", null, adNativeBean.getAdId(),
                                                        adNativeBean.getPackageName(),
                                                        adNativeBean.getPrice(),
                                                        appInfoBto.getTrackData(),
                                                        adNativeBean.getTraceId(),
                                                        adNativeBean.getAdUniqueId(),
                                                        adNativeBean.getAdSourceId(),
                                                        adNativeBean.getAdCodeId());
                                    }
                                    isToPkgCheck = true;
                                } else if (appInfoBto.getItem_type() == 40003) {//已插入的广告
                                    if (appInfoBto.getAdResponse() == null
                                            || TextUtils.isEmpty(appInfoBto.getAdResponse().getPackageName())) {
                                        continue;
                                    }
                                    String horizontalAdId = appInfoBto.getAdResponse().getAdId();
                                    if (!TextUtils.equals(horizontalAdId, HOM_REC_YLH_FIST_ADID)
                                            && !TextUtils.equals(horizontalAdId, HOM_REC_YLH_SCEND_ADID)
                                            && !TextUtils.equals(horizontalAdId, HOM_REC_BD_FIST_ADID)
                                            && !TextUtils.equals(horizontalAdId, HOM_REC_BD_SCEND_ADID)
                                            && !TextUtils.equals(horizontalAdId, HOM_REC_CSJ_FIST_ADID)
                                            && !TextUtils.equals(horizontalAdId, HOM_REC_CSJ_SCEND_ADID)
                                            && !TextUtils.equals(horizontalAdId, HOM_REC_OTHER_ADID)) {
                                        MarketLog.e(TAG, "onvertAdAppBidding horizontalAd adId = " + horizontalAdId);
                                        continue;
                                    }
                                    // Existing horizontal ads are skipped only when their price is
                                    // empty. Unlike single-row ads, there is no zero-or-less check
                                    // before they are compared.
                                    if (TextUtils.isEmpty(appInfoBto.getAdResponse().getPrice())) {
                                        MarketLog.e(TAG, "convertCacheAdAppBidding horizontalAd appPackageName = "
                                                + appInfoBto.getAdResponse().getPackageName() + " price <= 0");
                                        continue;
                                    }
                                    MarketLog.e(TAG, "convertCacheAdAppBidding horizontalAd appPackageName = "
                                            + appInfoBto.getAdResponse().getPackageName() + " price = " + appInfoBto.getAdResponse().getPrice());
                                    if (TextUtils.equals(adNativeBean.getPackageName(), appInfoBto.getAdResponse().getPackageName())) {
                                        isPkgFit = true;
                                    }
                                    if (TextUtils.equals(adNativeBean.getPackageName(), appInfoBto.getAdResponse().getPackageName())
                                            && Double.parseDouble(adNativeBean.getPrice()) > Double.parseDouble(appInfoBto.getAdResponse().getPrice())) {
                                        MarketLog.e(TAG, "convertCacheAdAppBidding horizontalAd success");
                                        if (ListUtil.isIndexOutOfBounds(listBean.getAppList().size(), vItemIndex2)) {
                                            MarketLog.e(TAG, "convertCacheAdAppBidding horizontalAd success isIndexOutOfBounds currentIndex = " + vItemIndex2
                                                    + " size = " + listBean.getAppList().size());
                                        } else {
                                            String adTrackDataOld = AdManager.INSTANCE.getAdTrackData(appInfoBto.getAdResponse());
                                            //此处使用聚合广告替换原报文数据
                                            AppInfoBto biddingBean = new AppInfoBto();
                                            biddingBean.setItem_type(40003);
                                            biddingBean.setAdResponse(adNativeBean);
                                            biddingBean.setTrackData(adTrackDataOld);
                                            copyBtoFields(biddingBean, appInfoBto);

                                            listBean.getAppList().set(vItemIndex2, biddingBean);
                                            UnifyReportManager.Companion.get()
                                                    .reportAd("adBindingSuccess", null, adNativeBean.getAdId(),
                                                            adNativeBean.getPackageName(), adNativeBean.getPrice(),
                                                            adTrackDataOld,
                                                            adNativeBean.getTraceId(),
                                                            adNativeBean.getAdUniqueId(),
                                                            adNativeBean.getAdSourceId(),
                                                            adNativeBean.getAdCodeId());
                                            if (currentReqPage == 0) {
                                                isToPkgCheck = true;
                                                break;
                                            }
                                        }
                                    } else if (TextUtils.equals(adNativeBean.getPackageName(), appInfoBto.getAdResponse().getPackageName())
                                            && Double.parseDouble(adNativeBean.getPrice()) <= Double.parseDouble(appInfoBto.getAdResponse().getPrice())) {
                                        MarketLog.e(TAG, "convertCacheAdAppBidding horizontalAd fail pkgName = " + adNativeBean.getPackageName() + " adSource = " + AdManager.INSTANCE.getAdSource(adNativeBean.getAdSourceId()));
                                        UnifyReportManager.Companion.get()
                                                .reportAd("adBindingFail", null,
                                                        adNativeBean.getAdId(),
                                                        adNativeBean.getPackageName(),
                                                        adNativeBean.getPrice(),
                                                        AdManager.INSTANCE.getAdTrackData(appInfoBto.getAdResponse()),
                                                        adNativeBean.getTraceId(),
                                                        adNativeBean.getAdUniqueId(),
                                                        adNativeBean.getAdSourceId(),
                                                        adNativeBean.getAdCodeId());
                                    }
                                    isToPkgCheck = true;
                                }
                            }
                        }
                    }
                    MarketLog.e(TAG, "convertCacheAdAppBidding adPkgName = " + adNativeBean.getPackageName() + " adSource = " + AdManager.INSTANCE.getAdSource(adNativeBean.getAdSourceId()) + " isToPkgCheck = " + isToPkgCheck + " isPkgFit = " + isPkgFit);
                    // adPkgNameUnlike is reported only when at least one row was compared and none
                    // of them shared the ad's package. An ad with no eligible rows in its window
                    // is not reported.
                    if (isToPkgCheck && !isPkgFit) {
                        MarketLog.e(TAG, "convertCacheAdAppBidding adPkgName = " + adNativeBean.getPackageName() + " adSource = " + AdManager.INSTANCE.getAdSource(adNativeBean.getAdSourceId()) + " adPkgNameUnlike");
                        UnifyReportManager.Companion.get()
                                .reportAd("adPkgNameUnlike", null, adNativeBean.getAdId(),
                                        adNativeBean.getPackageName(), adNativeBean.getPrice(), null,
                                        adNativeBean.getTraceId(),
                                        adNativeBean.getAdUniqueId(),
                                        adNativeBean.getAdSourceId(),
                                        adNativeBean.getAdCodeId());
                    }
                }
            }
        } catch (Exception e) {
            // An exception is logged with its stack trace, and newList is returned with the
            // replacements made before it.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            MarketLog.e(TAG, "convertCacheAdAppBidding pageNum = " + currentReqPage + " Exception = " + sw.toString());
        }
        return newList;
    }

    /**
     * Inserts manual ads as new type-31 rows into the second-screen window of a copy of newList,
     * best price first, up to addAdMaxNum inserts counted in Constants.homeSecendAddAdNum. Each ad
     * goes in front of the first row in the window that it outbids. Ads for packages already in
     * rows 6 to 10 are left out. Returns the copy, or newList itself on an early return or
     * exception.
     */
    public static List<HomeListBean> convertHomeRecSecendManualAd(List<INativeAdResponse> adList,
                                                                  List<HomeListBean> newList, int addAdMaxNum, String pkgName) {
        try {
            if ((!AppUtils.isAppStore() && !AppUtils.isCoolpadApp() && !AppUtils.isPadApp()) || !isHomeRecommend(pkgName)) {
                return newList;
            }

            // A non-positive limit or no ads returns the input list itself, not a copy.
            if (addAdMaxNum <= 0 || adList == null || adList.size() == 0) {
                MarketLog.e(TAG, "convertHomeRecSecendManualAd addAdMaxNum <= 0 or adList isEmpty");
                return newList;
            }

            // Collects the packages already shown in rows 6 to 10, from type-4 apps and type-31
            // ads, before any insert, so the exclusion uses the original rows.
            List<String> secendPkgList = new ArrayList<>();
            for (int index = 0; index < newList.size(); index++) {
                if (index < 6) {
                    continue;
                }
                if (index > 10) {
                    break;
                }
                HomeListBean mainListBean = newList.get(index);
                if (mainListBean != null) {
                    if (mainListBean.getItemType() == 4) {
                        if (mainListBean.getAppInfo() != null && !TextUtils.isEmpty(mainListBean.getAppInfo().getPackageName())) {
                            secendPkgList.add(mainListBean.getAppInfo().getPackageName());
                        }
                    } else if (mainListBean.getItemType() == 31) {
                        if (mainListBean.getAdResponse() != null && !TextUtils.isEmpty(mainListBean.getAdResponse().getPackageName())) {
                            secendPkgList.add(mainListBean.getAdResponse().getPackageName());
                        }
                    }
                }
            }

            MarketLog.i(TAG, "convertHomeRecSecendManualAd secendPkgList = " + secendPkgList);
            List<INativeAdResponse> unmatchedAdResponses = new ArrayList<>();
            for (int index = 0; index < adList.size(); index++) {
                INativeAdResponse adNativeBean = adList.get(index);
                if (adNativeBean == null) {
                    continue;
                }
                MarketLog.i(TAG, "convertHomeRecSecendManualAd adId = " +
                        HOM_REC_MANUAL_ADID + " adPkgName = " + adNativeBean.getPackageName());
                //过滤第二屏已有包名的广告
                if (!secendPkgList.contains(adNativeBean.getPackageName())) {
                    unmatchedAdResponses.add(adNativeBean);
                }
            }

            // When every ad's package is already on the second screen, the input list is returned
            // unchanged.
            if (ListUtil.isEmpty(unmatchedAdResponses)) {
                MarketLog.i(TAG, "convertHomeRecSecendManualAd unmatchedAdResponses is empty");
                return newList;
            }

            List<INativeAdResponse> priceSortList = new ArrayList<>(unmatchedAdResponses);
            // List.sort is stable, so ads with equal prices keep their response order. Missing or
            // unparsable prices count as 0 and sort last.
            priceSortList.sort((response1, response2) -> compareAdPriceDesc(response1, response2));

            MarketLog.i(TAG, "convertHomeRecSecendManualAd adId = " +
                    HOM_REC_MANUAL_ADID + ", adList size: " + adList.size() + ", unmatchedAdResponses.size = " + priceSortList.size());
            // Inserts go into this copy. Its rows are shared with newList, but none of them is
            // modified here.
            List<HomeListBean> tempgAs = new ArrayList<>(newList);
            //已插入的广告包名
            List<String> pkgInserted = new ArrayList<>();
            // Set once the insert count reaches addAdMaxNum; the next ad then ends the loop.
            boolean reachLimit = false;
            for (INativeAdResponse adBean : priceSortList) {
                if (reachLimit) {
                    MarketLog.i(TAG, "convertHomeRecSecendManualAd reachLimit");
                    break;
                }

                if (adBean == null) {
                    continue;
                }
                if (TextUtils.isEmpty(adBean.getPackageName())) {
                    MarketLog.i(TAG, "convertHomeRecSecendManualAd adResponse packageName isEmpty");
                    continue;
                }
                if (TextUtils.isEmpty(adBean.getPrice())) {
                    MarketLog.i(TAG, "convertHomeRecSecendManualAd adResponse price isEmpty, pkgName = " + adBean.getPackageName());
                    continue;
                }
                double adPrice;
                try {
                    adPrice = Double.parseDouble(adBean.getPrice());
                    if (adPrice <= 0.0) {
                        MarketLog.i(TAG, "convertHomeRecSecendManualAd adResponse price <= 0, pkgName = " + adBean.getPackageName());
                        continue;
                    }
                } catch (Exception e) {
                    MarketLog.e(TAG, "convertHomeRecSecendManualAd parse price exception: " + e.getMessage());
                    continue;
                }
                MarketLog.i(TAG, "convertHomeRecSecendManualAd ad pkgName = " + adBean.getPackageName() + " adPrice = " + adPrice);
                // Only one insert per package in a pass, even when several ads share that package.
                if (pkgInserted.contains(adBean.getPackageName())) {
                    MarketLog.i(TAG, "convertHomeRecSecendManualAd ad already inserted, pkgName = " + adBean.getPackageName());
                    continue;
                }
                // Scans from row 6 up to row 10 plus the inserts made so far, so the window keeps
                // covering the same original rows after they shift down. Example with limit 2: ad
                // A at 5.0 beats the ecpm-4.0 row at 6 and goes in at 6 (count 1, window 6 to 11).
                // Ad B at 3.0 passes A at 6 and the 4.0 row now at 7, goes in at 8 if that row's
                // ecpm is 2.0, and reaches the limit.
                for (int index = 0; index < tempgAs.size(); index++) {
                    //从第六项开始
                    if (index < 6) {
                        continue;
                    }
                    if (index > 10 + Constants.homeSecendAddAdNum) {
                        break;
                    }
                    HomeListBean bean = tempgAs.get(index);

                    if (bean == null) {
                        continue;
                    }
                    if (bean.getItemType() == 4) {//应用推荐
                        if (bean.getAppInfo() == null || TextUtils.isEmpty(bean.getAppInfo().getPackageName())) {
                            continue;
                        }
                        // A type-4 row is outbid when the ad price is strictly above its ecpm.
                        // Unlike in the bidding methods, the app's bidding type is not consulted
                        // here.
                        if (adPrice > bean.getAppInfo().getEcpm()) {
                            MarketLog.i(TAG, "convertHomeRecSecendManualAd ad inserted at index " + index +
                                    ", adId = " + adBean.getAdId() +
                                    ", adSource = " + AdManager.INSTANCE.getAdSource(adBean.getAdSourceId()) +
                                    ", adPkgName = " + adBean.getPackageName() +
                                    ", adPrice = " + adPrice +
                                    ", appPkgName = " + bean.getAppInfo().getPackageName() +
                                    ", appEcpm = " + bean.getAppInfo().getEcpm());
                            // 构建新的广告条目
                            HomeListBean wf = new HomeListBean();
                            wf.setItemType(31);
                            wf.setShowAdTag(false);
                            wf.setAdResponse(adBean);
                            // Inserted rows are flagged with setInsertAd(1) and have the ad tag
                            // turned off.
                            wf.setInsertAd(1);
                            // 插入广告
                            tempgAs.add(index, wf);
                            // 更新插入数量
                            Constants.homeSecendAddAdNum++;
                            pkgInserted.add(adBean.getPackageName());
                            // The counter is shared static state, so the limit counts inserts
                            // since the last reset, which callers make around each pass.
                            if (Constants.homeSecendAddAdNum >= addAdMaxNum) {
                                //达到插入广告上限
                                MarketLog.i(TAG, "convertHomeRecSecendManualAd reached max insert limit, homeSecendAddAdNum = " + Constants.homeSecendAddAdNum + ", addAdMaxNum = " + addAdMaxNum);
                                reachLimit = true;
                            }
                            // After an insert, this ad is done. A row it does not outbid leaves
                            // the scan going on to the next row.
                            break;
                        }
                    } else if (bean.getItemType() == 31) {//单列广告
                        if (bean.getAdResponse() == null || TextUtils.isEmpty(bean.getAdResponse().getPackageName()) || TextUtils.isEmpty(bean.getAdResponse().getPrice())) {
                            continue;
                        }
                        // An existing single-row ad whose price does not parse throws and ends the
                        // pass in the catch below, which returns newList without any of the
                        // inserts.
                        double binddingAdPkgNamePrice = Double.parseDouble(bean.getAdResponse().getPrice());
                        if (binddingAdPkgNamePrice <= 0.0) {
                            MarketLog.i(TAG, "convertHomeRecSecendManualAd binddingAd adId = " +
                                    bean.getAdResponse().getAdId() + " AdPkgName = " + bean.getAdResponse().getPackageName() + " biddingPrice < = 0");
                            continue;
                        }
                        // Outbidding an existing single-row ad also needs a strictly higher price.
                        // The new ad goes in front of it, not in its place.
                        if (adPrice > binddingAdPkgNamePrice) {
                            MarketLog.i(TAG, "convertHomeRecSecendManualAd binddingAd ad inserted at index " + index +
                                    ", adId = " + adBean.getAdId() +
                                    ", adSource = " + AdManager.INSTANCE.getAdSource(adBean.getAdSourceId()) +
                                    ", adPkgName = " + adBean.getPackageName() +
                                    ", adPrice = " + adPrice + "\n" +
                                    ", binddingAd = " + bean.getAdResponse().getAdId() +
                                    ", binddingAdSource = " + AdManager.INSTANCE.getAdSource(bean.getAdResponse().getAdSourceId()) +
                                    ", binddingAdPkgName = " + bean.getAdResponse().getPackageName() +
                                    ", biddingPrice = " + binddingAdPkgNamePrice);
                            // 构建新的广告条目
                            HomeListBean wf = new HomeListBean();
                            wf.setItemType(31);
                            wf.setShowAdTag(false);
                            wf.setAdResponse(adBean);
                            wf.setInsertAd(1);
                            // 插入广告
                            tempgAs.add(index, wf);
                            // 更新插入数量
                            Constants.homeSecendAddAdNum++;
                            pkgInserted.add(adBean.getPackageName());
                            if (Constants.homeSecendAddAdNum >= addAdMaxNum) {
                                //达到插入广告上限
                                MarketLog.i(TAG, "convertHomeRecSecendManualAd binddingAd reached max insert limit, homeSecendAddAdNum = " + Constants.homeSecendAddAdNum);
                                reachLimit = true;
                            }
                            break;
                        }
                    }
                    MarketLog.i(TAG, "convertHomeRecSecendManualAd , pkgName = " + adBean.getPackageName() + ", adPrice = " + adPrice);
                }
            }

            // Returns the copy even when no ad was placed.
            return tempgAs;
        } catch (Exception exception) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            exception.printStackTrace(pw);
            MarketLog.e(TAG, "convertHomeRecSecendManualAd Exception = " + sw.toString());
        }
        // Reached only from the catch. The counter may already have been raised for inserts that
        // are lost with the copy.
        return newList;
    }

    /**
     * Inserts manual ads as new 40003 entries into horizontal rows among the first six rows, best
     * price first, up to addAdMaxNum inserts counted in Constants.homeWnjxAddAdNum. Ads for
     * packages already in those rows' 101AWN101 horizontal lists are skipped. The outer list is
     * copied, but the rows are shared with newList, so the inserted entries also show up there.
     */
    public static List<HomeListBean> convertHomeRecWnjxManualAd(List<INativeAdResponse> adList, List<HomeListBean> newList
            , int addAdMaxNum, String pkgName) {
        try {
            if ((!AppUtils.isAppStore() && !AppUtils.isCoolpadApp() && !AppUtils.isPadApp()) || !isHomeRecommend(pkgName)) {
                return newList;
            }

            if (addAdMaxNum <= 0 || adList == null || adList.size() == 0) {
                MarketLog.e(TAG, "convertHomeRecWnjxManualAd addAdMaxNum <= 0 or adList isEmpty");
                return newList;
            }

            // Builds the exclusion list from template 101AWN101 rows only, taking the packages of
            // app entries and of existing ads.
            List<String> wnjxPkgList = new ArrayList<>();
            for (int index = 0; index < newList.size(); index++) {
                if (index >= 6) {
                    break;
                }
                HomeListBean mainListBean = newList.get(index);
                if (mainListBean != null) {
                    if (TextUtils.equals(mainListBean.getTemplateId(), "101AWN101") && !ListUtil.isEmpty(mainListBean.getAppList())) {
                        List<AppInfoBto> list1 = mainListBean.getAppList();
                        for (int vItemIndex = 0; vItemIndex < list1.size(); vItemIndex++) {
                            if (list1.get(vItemIndex) == null) {
                                continue;
                            }
                            if (list1.get(vItemIndex).getItem_type() == 0) {
                                if (!TextUtils.isEmpty(list1.get(vItemIndex).getPackageName())) {
                                    wnjxPkgList.add(list1.get(vItemIndex).getPackageName());
                                }
                            } else if (list1.get(vItemIndex).getItem_type() == 40003) {
                                if (list1.get(vItemIndex).getAdResponse() != null
                                        && !TextUtils.isEmpty(list1.get(vItemIndex).getAdResponse().getPackageName())) {
                                    wnjxPkgList.add(list1.get(vItemIndex).getAdResponse().getPackageName());
                                }
                            }
                        }
                    }
                }
            }
            MarketLog.i(TAG, "convertHomeRecWnjxManualAd wnjxPkgList = " + wnjxPkgList);
            List<INativeAdResponse> unmatchedAdResponses = new ArrayList<>();
            for (int index = 0; index < adList.size(); index++) {
                INativeAdResponse adNativeBean = adList.get(index);
                if (adNativeBean == null) {
                    continue;
                }
                MarketLog.i(TAG, "convertHomeRecWnjxManualAd adId = " +
                        HOM_REC_MANUAL_ADID + " adPkgName = " + adNativeBean.getPackageName());
                //过滤无缝衔接横列已有包名的广告
                if (!wnjxPkgList.contains(adNativeBean.getPackageName())) {
                    unmatchedAdResponses.add(adNativeBean);
                }
            }

            if (ListUtil.isEmpty(unmatchedAdResponses)) {
                MarketLog.i(TAG, "convertHomeRecWnjxManualAd unmatchedAdResponses is empty");
                return newList;
            }

            List<INativeAdResponse> priceSortList = new ArrayList<>(unmatchedAdResponses);
            // Same stable sort by descending price as the second-screen slot.
            priceSortList.sort((response1, response2) -> compareWnjxAdPriceDesc(response1, response2));

            MarketLog.i(TAG, "convertHomeRecWnjxManualAd adId = " +
                    HOM_REC_MANUAL_ADID + ", adList size: " + adList.size() + ", unmatchedAdResponses.size = " + priceSortList.size());
            List<HomeListBean> tempgAs = new ArrayList<>(newList);
            //已插入的广告包名
            List<String> pkgInserted = new ArrayList<>();
            boolean reachLimit = false;
            for (INativeAdResponse adBean : priceSortList) {
                if (reachLimit) {
                    MarketLog.i(TAG, "convertHomeRecWnjxManualAd reachLimit");
                    break;
                }

                if (adBean == null) {
                    continue;
                }
                if (TextUtils.isEmpty(adBean.getPackageName())) {
                    MarketLog.i(TAG, "convertHomeRecWnjxManualAd adResponse packageName isEmpty");
                    continue;
                }
                if (TextUtils.isEmpty(adBean.getPrice())) {
                    MarketLog.i(TAG, "convertHomeRecWnjxManualAd adResponse price isEmpty, pkgName = " + adBean.getPackageName());
                    continue;
                }
                double adPrice;
                try {
                    adPrice = Double.parseDouble(adBean.getPrice());
                    if (adPrice <= 0.0) {
                        MarketLog.i(TAG, "convertHomeRecWnjxManualAd adResponse price <= 0, pkgName = " + adBean.getPackageName());
                        continue;
                    }
                } catch (Exception e) {
                    MarketLog.e(TAG, "convertHomeRecWnjxManualAd parse price exception: " + e.getMessage());
                    continue;
                }
                MarketLog.i(TAG, "convertHomeRecWnjxManualAd ad pkgName = " + adBean.getPackageName() + " adPrice = " + adPrice);
                if (pkgInserted.contains(adBean.getPackageName())) {
                    MarketLog.i(TAG, "convertHomeRecWnjxManualAd ad already inserted, pkgName = " + adBean.getPackageName());
                    continue;
                }
                // Tracks whether this ad was placed, so the row loop stops after the first row
                // that takes it.
                boolean hasInsert = false;
                // Any type-3 row among the first six with entries is a candidate, whatever its
                // template, while the exclusion list above came from 101AWN101 rows only.
                for (int index = 0; index < tempgAs.size() && index < 6; index++) {
                    HomeListBean bean = tempgAs.get(index);
                    if (bean == null || bean.getItemType() != 3 || ListUtil.isEmpty(bean.getAppList())) {
                        continue;
                    }
                    List<AppInfoBto> list2 = bean.getAppList();
                    for (int vItemIndex = 0; vItemIndex < list2.size(); vItemIndex++) {
                        if (list2.get(vItemIndex) == null) {
                            continue;
                        }
                        //横列插入位置上限
                        if (vItemIndex > 4 + Constants.homeWnjxAddAdNum) {
                            // Entries past index 4 plus the inserts so far are never examined.
                            // Reaching that bound sets reachLimit, which ends the work for the
                            // following ads, though the current ad still tries the remaining rows.
                            // Example: after one insert, entries 0 to 5 are compared and reaching
                            // index 6 stops the row.
                            MarketLog.e(TAG, "convertHomeRecWnjxManualAd reach limit hor index = " + (4 + Constants.homeWnjxAddAdNum));
                            reachLimit = true;
                            break;
                        }

                        // An app entry is outbid when the price is strictly above its ecpm. The ad
                        // is inserted before the entry, shifting it right.
                        if (list2.get(vItemIndex).getItem_type() == 0) {
                            if (!TextUtils.isEmpty(list2.get(vItemIndex).getPackageName())
                                    && adPrice > list2.get(vItemIndex).getEcpm()) {
                                MarketLog.i(TAG, "convertHomeRecWnjxManualAd ad inserted at index " + vItemIndex +
                                        ", adId = " + adBean.getAdId() +
                                        ", adSource = " + AdManager.INSTANCE.getAdSource(adBean.getAdSourceId()) +
                                        ", adPkgName = " + adBean.getPackageName() +
                                        ", adPrice = " + adPrice +
                                        ", appPkgName = " + list2.get(vItemIndex).getPackageName() +
                                        ", appEcpm = " + list2.get(vItemIndex).getEcpm());
                                // 构建新的广告条目
                                AppInfoBto appInfoBto = new AppInfoBto();
                                appInfoBto.setItem_type(40003);
                                appInfoBto.setAdResponse(adBean);
                                appInfoBto.setShowAdTag(false);
                                appInfoBto.setInsertAd(1);
                                // 插入广告
                                tempgAs.get(index).getAppList().add(vItemIndex, appInfoBto);
                                // 更新插入数量
                                Constants.homeWnjxAddAdNum++;
                                pkgInserted.add(adBean.getPackageName());
                                if (Constants.homeWnjxAddAdNum >= addAdMaxNum) {
                                    //达到插入广告上限
                                    MarketLog.i(TAG, "convertHomeRecWnjxManualAd reached max insert limit, homeWnjxAddAdNum = " + Constants.homeWnjxAddAdNum + ", addAdMaxNum = " + addAdMaxNum);
                                    reachLimit = true;
                                }
                                hasInsert = true;
                                break;
                            }
                        } else if (list2.get(vItemIndex).getItem_type() == 40003 && list2.get(vItemIndex).getAdResponse() != null
                                && !TextUtils.isEmpty(list2.get(vItemIndex).getAdResponse().getPackageName())) {
                            //不与无缝衔接广告自身竞价
                            if (TextUtils.equals(list2.get(vItemIndex).getAdResponse().getAdId(), HOM_REC_WNJX_ADID)) {
                                MarketLog.i(TAG, "convertHomeRecWnjxManualAd binddingAd adId = " +
                                        list2.get(vItemIndex).getAdResponse().getAdId() + " AdPkgName = " + list2.get(vItemIndex).getAdResponse().getPackageName() + " is home_rec_wnjx");
                            } else if (!TextUtils.isEmpty(list2.get(vItemIndex).getAdResponse().getPrice())) {
                                // A price that does not parse ends the pass in the catch below.
                                // newList is then returned, but inserts already made into the
                                // shared horizontal rows remain.
                                double binddingAdPkgNamePrice = Double.parseDouble(list2.get(vItemIndex).getAdResponse().getPrice());
                                if (binddingAdPkgNamePrice <= 0.0) {
                                    MarketLog.i(TAG, "convertHomeRecWnjxManualAd binddingAd adId = " +
                                            list2.get(vItemIndex).getAdResponse().getAdId() + " AdPkgName = " + list2.get(vItemIndex).getAdResponse().getPackageName() + " biddingPrice < = 0");
                                } else if (adPrice > binddingAdPkgNamePrice) {
                                    MarketLog.i(TAG, "convertHomeRecWnjxManualAd binddingAd ad inserted at index " + vItemIndex +
                                            ", adId = " + adBean.getAdId() +
                                            ", adSource = " + AdManager.INSTANCE.getAdSource(adBean.getAdSourceId()) +
                                            ", adPkgName = " + adBean.getPackageName() +
                                            ", adPrice = " + adPrice + "\n" +
                                            ", binddingAd = " + list2.get(vItemIndex).getAdResponse().getAdId() +
                                            ", binddingAdSource = " + AdManager.INSTANCE.getAdSource(list2.get(vItemIndex).getAdResponse().getAdSourceId()) +
                                            ", binddingAdPkgName = " + list2.get(vItemIndex).getAdResponse().getPackageName() +
                                            ", biddingPrice = " + binddingAdPkgNamePrice);
                                    // 构建新的广告条目
                                    AppInfoBto appInfoBto = new AppInfoBto();
                                    appInfoBto.setItem_type(40003);
                                    appInfoBto.setAdResponse(adBean);
                                    appInfoBto.setShowAdTag(false);
                                    appInfoBto.setInsertAd(1);
                                    // 插入广告
                                    tempgAs.get(index).getAppList().add(vItemIndex, appInfoBto);
                                    // 更新插入数量
                                    Constants.homeWnjxAddAdNum++;
                                    pkgInserted.add(adBean.getPackageName());
                                    if (Constants.homeWnjxAddAdNum >= addAdMaxNum) {
                                        //达到插入广告上限
                                        MarketLog.i(TAG, "convertHomeRecWnjxManualAd binddingAd reached max insert limit, homeWnjxAddAdNum = " + Constants.homeWnjxAddAdNum);
                                        reachLimit = true;
                                    }
                                    hasInsert = true;
                                    break;
                                }
                            }
                        }
                    }

                    // An ad placed in one row does not go on to the next row; an ad that no row
                    // accepts is only logged.
                    if (!hasInsert) {
                        MarketLog.i(TAG, "convertHomeRecWnjxManualAd , pkgName = " + adBean.getPackageName() + ", adPrice = " + adPrice);
                    } else {
                        break;
                    }
                }
            }

            return tempgAs;
        } catch (Exception exception) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            exception.printStackTrace(pw);
            MarketLog.e(TAG, "convertHomeRecWnjxManualAd Exception = " + sw.toString());
        }
        return newList;
    }

    /**
     * Runs the same package-and-price auction as convertCacheAdAppBidding on the adapter's data,
     * then refreshes the adapter. Rows are read from the adapter's list and replacements are
     * written into a copy, which becomes the adapter's data at the end. The annotation suppresses
     * the lint warning about the full notifyDataSetChanged refresh.
     */
    @SuppressLint("NotifyDataSetChanged")
    public static void convertPageAdAppBidding(String pageName, CommAssAdapter commAssAdapter, List<INativeAdResponse> adList
            , int currentReqPage) {
        if ((!AppUtils.isAppStore() && !AppUtils.isCoolpadApp() && !AppUtils.isPadApp()) || !isHomeRecommend(pageName)) {
            return;
        }
        if (ListUtil.isEmpty(adList)) {
            return;
        }
        if (commAssAdapter == null || ListUtil.isEmpty(commAssAdapter.getData())) {
            MarketLog.e(TAG, "convertPageAdAppBidding commAssAdapter getData isEmpty");
            return;
        }
        // Rows are read from sourcegGas, so at the top level a row replaced for one ad is still
        // seen in its old form by the next ad, unlike in the cache variant.
        List<HomeListBean> sourcegGas = commAssAdapter.getData();
        //新列表，临时存储data
        List<HomeListBean> tempgAs = new ArrayList<>(sourcegGas);
        try {
            MarketLog.e(TAG, "convertPageAdAppBidding adResponseList.size = " + adList.size());

            for (int index = 0; index < adList.size(); index++) {
                if (adList.get(index) != null) {
                    INativeAdResponse adNativeBean = adList.get(index);
                    if (TextUtils.isEmpty(adNativeBean.getPackageName())) {
                        MarketLog.e(TAG, "convertPageAdAppBidding adPkgName isEmpty");
                        UnifyReportManager.Companion.get()
                                .reportAd("adPkgNameIsNull", null,
                                        adNativeBean.getAdId(), null, adNativeBean.getPrice(),
                                        null, adNativeBean.getTraceId(),
                                        adNativeBean.getAdUniqueId(),
                                        adNativeBean.getAdSourceId(),
                                        adNativeBean.getAdCodeId());
                    } else if (TextUtils.isEmpty(adNativeBean.getPrice())) {
                        MarketLog.e(TAG, "convertPageAdAppBidding adPkgName = " + adNativeBean.getPackageName() + " adSource = " + AdManager.INSTANCE.getAdSource(adNativeBean.getAdSourceId()) + " price isEmpty");
                        UnifyReportManager.Companion.get()
                                .reportAd("adPriceIsNull", null, adNativeBean.getAdId(),
                                        adNativeBean.getPackageName(), null, null,
                                        adNativeBean.getTraceId(),
                                        adNativeBean.getAdUniqueId(),
                                        adNativeBean.getAdSourceId(),
                                        adNativeBean.getAdCodeId());
                    } else if (Double.parseDouble(adNativeBean.getPrice()) <= 0.0) {
                        MarketLog.e(TAG, "convertPageAdAppBidding adPkgName = " + adNativeBean.getPackageName() + " adSource = " + AdManager.INSTANCE.getAdSource(adNativeBean.getAdSourceId()) + " price <= 0");
                        UnifyReportManager.Companion.get()
                                .reportAd("adPriceIsNull", null, adNativeBean.getAdId(),
                                        adNativeBean.getPackageName(), adNativeBean.getPrice(), null,
                                        adNativeBean.getTraceId(),
                                        adNativeBean.getAdUniqueId(),
                                        adNativeBean.getAdSourceId(),
                                        adNativeBean.getAdCodeId());
                    } else {
                        MarketLog.e(TAG, "convertPageAdAppBidding adPkgName = " + adNativeBean.getPackageName() + " adSource = " + AdManager.INSTANCE.getAdSource(adNativeBean.getAdSourceId()) + " Price = " + adNativeBean.getPrice());

                        boolean isToPkgCheck = false;//是否执行包名对比
                        boolean isPkgFit = false;//是否有相同包名
                        for (int vItemIndex = 0; vItemIndex < sourcegGas.size(); vItemIndex++) {
                            //只处理当前屏对应的位置
                            if (currentReqPage == 0 ? vItemIndex > 5
                                    : currentReqPage == 1 ? (vItemIndex < 6 || vItemIndex > 10) : vItemIndex < 11) {
                                continue;
                            }
                            HomeListBean listBean = sourcegGas.get(vItemIndex);
                            if (listBean == null) {
                                continue;
                            }
                            if (listBean.getItemType() == 4) {//应用推荐
                                if (listBean.getAppInfo() == null
                                        || TextUtils.isEmpty(listBean.getAppInfo().getPackageName())) {
                                    continue;
                                }

                                int adBiddingType = listBean.getAppInfo().getAdBiddingType();
                                MarketLog.e(TAG, "convertPageAdAppBidding appPackageName = "
                                        + listBean.getAppInfo().getPackageName() + " adBiddingType = " + adBiddingType + " ecpm = " + listBean.getAppInfo().getEcpm());
                                if (adBiddingType == 2) {
                                    MarketLog.e(TAG, "convertPageAdAppBidding appPackageName = "
                                            + listBean.getAppInfo().getPackageName() + " adBiddingType = 2");
                                    continue;
                                }
                                if (adBiddingType == 0 && listBean.getAppInfo().getEcpm() <= 0.0) {
                                    MarketLog.e(TAG, "convertPageAdAppBidding appPackageName = "
                                            + listBean.getAppInfo().getPackageName() + " ecpm <= 0");
                                    continue;
                                }
                                if (TextUtils.equals(adNativeBean.getPackageName(), listBean.getAppInfo().getPackageName())) {
                                    isPkgFit = true;
                                }
                                //竞价
                                if (TextUtils.equals(adNativeBean.getPackageName(), listBean.getAppInfo().getPackageName())
                                        && (adBiddingType == 0 && Double.parseDouble(adNativeBean.getPrice()) > listBean.getAppInfo().getEcpm()
                                        || adBiddingType == 1)) {
                                    MarketLog.e(TAG, "convertPageAdAppBidding success appName = " + listBean.getAppInfo().getName());
                                    if (ListUtil.isIndexOutOfBounds(tempgAs.size(), vItemIndex)) {
                                        MarketLog.e(TAG, "convertPageAdAppBidding success isIndexOutOfBounds currentIndex = " + vItemIndex
                                                + " size = " + tempgAs.size());
                                    } else {
                                        //此处使用聚合广告替换原报文数据
                                        HomeListBean wf = new HomeListBean();
                                        wf.setAdResponse(adNativeBean);
                                        wf.setItemType(31);
                                        wf.setTrackData(listBean.getAppInfo().getTrackData());
                                        copyBtoToAd(wf, listBean.getAppInfo());
                                        // Written to the copy only; the loop keeps reading the
                                        // original row at this index for later ads.
                                        tempgAs.set(vItemIndex, wf);
                                        UnifyReportManager.Companion.get()
                                                .reportAd("adBindingSuccess", null, adNativeBean.getAdId(),
                                                        adNativeBean.getPackageName(), adNativeBean.getPrice(),
                                                        listBean.getAppInfo().getTrackData(),
                                                        adNativeBean.getTraceId(),
                                                        adNativeBean.getAdUniqueId(),
                                                        adNativeBean.getAdSourceId(),
                                                        adNativeBean.getAdCodeId());
                                        // On page 0 the ad stops after its first top-level
                                        // replacement; on other pages it may replace every
                                        // eligible row with its package.
                                        if (currentReqPage == 0) {
                                            isToPkgCheck = true;
                                            break;
                                        }
                                    }
                                } else if (TextUtils.equals(adNativeBean.getPackageName(), listBean.getAppInfo().getPackageName())
                                        && Double.parseDouble(adNativeBean.getPrice()) <= listBean.getAppInfo().getEcpm()) {
                                    MarketLog.e(TAG, "convertPageAdAppBidding fail pkgName = " + adNativeBean.getPackageName() + " adSource = " + AdManager.INSTANCE.getAdSource(adNativeBean.getAdSourceId()));
                                    UnifyReportManager.Companion.get()
                                            .reportAd("adBindingFail", null, adNativeBean.getAdId(),
                                                    adNativeBean.getPackageName(), adNativeBean.getPrice(),
                                                    listBean.getAppInfo().getTrackData(),
                                                    adNativeBean.getTraceId(),
                                                    adNativeBean.getAdUniqueId(),
                                                    adNativeBean.getAdSourceId(),
                                                    adNativeBean.getAdCodeId());
                                }
                                isToPkgCheck = true;
                            } else if (listBean.getItemType() == 31) {//单列广告
                                if (listBean.getAdResponse() == null || TextUtils.isEmpty(listBean.getAdResponse().getPackageName())) {
                                    continue;
                                }
                                String singleAdId = listBean.getAdResponse().getAdId();
                                if (!TextUtils.equals(singleAdId, HOM_REC_YLH_FIST_ADID)
                                        && !TextUtils.equals(singleAdId, HOM_REC_YLH_SCEND_ADID)
                                        && !TextUtils.equals(singleAdId, HOM_REC_BD_FIST_ADID)
                                        && !TextUtils.equals(singleAdId, HOM_REC_BD_SCEND_ADID)
                                        && !TextUtils.equals(singleAdId, HOM_REC_CSJ_FIST_ADID)
                                        && !TextUtils.equals(singleAdId, HOM_REC_CSJ_SCEND_ADID)
                                        && !TextUtils.equals(singleAdId, HOM_REC_OTHER_ADID)) {
                                    MarketLog.e(TAG, "convertPageAdAppBidding singleAd adId = " + singleAdId);
                                    continue;
                                }
                                if (TextUtils.isEmpty(listBean.getAdResponse().getPrice())) {
                                    continue;
                                }
                                if (Double.parseDouble(listBean.getAdResponse().getPrice()) <= 0.0) {
                                    MarketLog.i(TAG, "convertPageAdAppBidding singleAdPkgName = " + listBean.getAdResponse().getPackageName() + " price < = 0");
                                    continue;
                                }
                                MarketLog.e(TAG, "convertPageAdAppBidding singleAdPkgName = " + listBean.getAdResponse().getPackageName() + " price = " + listBean.getAdResponse().getPrice());
                                if (TextUtils.equals(adNativeBean.getPackageName(), listBean.getAdResponse().getPackageName())) {
                                    isPkgFit = true;
                                }
                                if (TextUtils.equals(adNativeBean.getPackageName(), listBean.getAdResponse().getPackageName())
                                        && Double.parseDouble(adNativeBean.getPrice()) > Double.parseDouble(listBean.getAdResponse().getPrice())) {
                                    MarketLog.e(TAG, "convertPageAdAppBidding singleAd success pkgName = " + adNativeBean.getPackageName() + " adSource = " + AdManager.INSTANCE.getAdSource(adNativeBean.getAdSourceId()));
                                    if (ListUtil.isIndexOutOfBounds(tempgAs.size(), vItemIndex)) {
                                        MarketLog.e(TAG, "convertPageAdAppBidding singleAd success isIndexOutOfBounds currentIndex = " + vItemIndex
                                                + " size = " + tempgAs.size());
                                    } else {
                                        String adTrackDataOld = AdManager.INSTANCE.getAdTrackData(listBean.getAdResponse());
                                        //此处使用聚合广告替换原报文数据
                                        HomeListBean bean = new HomeListBean();
                                        bean.setAdResponse(adNativeBean);
                                        bean.setItemType(31);
                                        bean.setTrackData(adTrackDataOld);
                                        copyAdFields(bean, listBean);
                                        tempgAs.set(vItemIndex, bean);
                                        UnifyReportManager.Companion.get()
                                                .reportAd("adBindingSuccess", null,
                                                        adNativeBean.getAdId(),
                                                        adNativeBean.getPackageName(),
                                                        adNativeBean.getPrice(),
                                                        adTrackDataOld,
                                                        adNativeBean.getTraceId(),
                                                        adNativeBean.getAdUniqueId(),
                                                        adNativeBean.getAdSourceId(),
                                                        adNativeBean.getAdCodeId());
                                        if (currentReqPage == 0) {
                                            isToPkgCheck = true;
                                            break;
                                        }
                                    }
                                } else if (TextUtils.equals(adNativeBean.getPackageName(), listBean.getAdResponse().getPackageName())
                                        && Double.parseDouble(adNativeBean.getPrice()) <= Double.parseDouble(listBean.getAdResponse().getPrice())) {
                                    MarketLog.e(TAG, "convertPageAdAppBidding singleAd fail pkgName = " + adNativeBean.getPackageName() + " adSource = " + AdManager.INSTANCE.getAdSource(adNativeBean.getAdSourceId()));
                                    UnifyReportManager.Companion.get()
                                            .reportAd("adBindingFail", null,
                                                    adNativeBean.getAdId(),
                                                    adNativeBean.getPackageName(),
                                                    adNativeBean.getPrice(),
                                                    AdManager.INSTANCE.getAdTrackData(listBean.getAdResponse()),
                                                    adNativeBean.getTraceId(),
                                                    adNativeBean.getAdUniqueId(),
                                                    adNativeBean.getAdSourceId(),
                                                    adNativeBean.getAdCodeId());
                                }
                                isToPkgCheck = true;
                            } else if (listBean.getItemType() == 3 && TextUtils.equals(listBean.getTemplateId(), "101AWN101")
                                    && !ListUtil.isEmpty(listBean.getAppList())) {
                                //遍历横列所有元素
                                for (int vItemIndex2 = 0; vItemIndex2 < listBean.getAppList().size(); vItemIndex2++) {
                                    // Only template 101AWN101 rows are scanned here, a narrower
                                    // set than isAwnAdTemplate in convertCacheAdAppBidding.
                                    // Existing ads in them compete without a positive-price check.
                                    AppInfoBto appInfoBto = listBean.getAppList().get(vItemIndex2);
                                    if (appInfoBto == null) {
                                        continue;
                                    }
                                    if (appInfoBto.getItem_type() == 0) {//应用
                                        if (TextUtils.isEmpty(appInfoBto.getPackageName())) {
                                            continue;
                                        }
                                        int adBiddingType = appInfoBto.getAdBiddingType();
                                        MarketLog.e(TAG, "convertCacheAdAppBidding horizontal appPackageName = "
                                                + appInfoBto.getPackageName() + " adBiddingType = " + adBiddingType + " ecpm = " + appInfoBto.getEcpm());
                                        if (adBiddingType == 2) {
                                            MarketLog.e(TAG, "convertCacheAdAppBidding horizontal appPackageName = "
                                                    + appInfoBto.getPackageName() + " adBiddingType = 2");
                                            continue;
                                        }
                                        if (adBiddingType == 0 && appInfoBto.getEcpm() <= 0.0) {
                                            MarketLog.e(TAG, "convertCacheAdAppBidding horizontal appPackageName = "
                                                    + appInfoBto.getPackageName() + " ecpm <= 0");
                                            continue;
                                        }
                                        if (TextUtils.equals(adNativeBean.getPackageName(), appInfoBto.getPackageName())) {
                                            isPkgFit = true;
                                        }
                                        if (TextUtils.equals(adNativeBean.getPackageName(), appInfoBto.getPackageName())
                                                && (adBiddingType == 0 && Double.parseDouble(adNativeBean.getPrice()) > appInfoBto.getEcpm()
                                                || adBiddingType == 1)) {
                                            MarketLog.e(TAG, "convertPageAdAppBidding horizontal success appName = " + appInfoBto.getName());
                                            // tempgAs.get(vItemIndex) is the same row object as
                                            // listBean, because type-3 rows are never replaced at
                                            // the top level, so this change is seen through both
                                            // lists.
                                            if (ListUtil.isIndexOutOfBounds(tempgAs.get(vItemIndex).getAppList().size(), vItemIndex2)) {
                                                MarketLog.e(TAG, "convertCacheAdAppBidding horizontal success isIndexOutOfBounds currentIndex = " + vItemIndex2
                                                        + " size = " + tempgAs.get(vItemIndex).getAppList().size());
                                            } else {
                                                //此处使用聚合广告替换原报文数据
                                                AppInfoBto biddingBean = new AppInfoBto();
                                                biddingBean.setItem_type(40003);
                                                biddingBean.setAdResponse(adNativeBean);
                                                biddingBean.setTrackData(appInfoBto.getTrackData());
                                                copyBtoFields(biddingBean, appInfoBto);

                                                tempgAs.get(vItemIndex).getAppList().set(vItemIndex2, biddingBean);
                                                UnifyReportManager.Companion.get()
                                                        .reportAd("adBindingSuccess", null, adNativeBean.getAdId(),
                                                                adNativeBean.getPackageName(), adNativeBean.getPrice(),
                                                                appInfoBto.getTrackData(),
                                                                adNativeBean.getTraceId(),
                                                                adNativeBean.getAdUniqueId(),
                                                                adNativeBean.getAdSourceId(),
                                                                adNativeBean.getAdCodeId());
                                                if (currentReqPage == 0) {
                                                    isToPkgCheck = true;
                                                    break;
                                                }
                                            }
                                        } else if (TextUtils.equals(adNativeBean.getPackageName(), appInfoBto.getPackageName())
                                                && Double.parseDouble(adNativeBean.getPrice()) <= appInfoBto.getEcpm()) {
                                            MarketLog.e(TAG, "convertPageAdAppBidding horizontal fail pkgName = " + adNativeBean.getPackageName() + " adSource = " + AdManager.INSTANCE.getAdSource(adNativeBean.getAdSourceId()));
                                            UnifyReportManager.Companion.get()
                                                    .reportAd("adBindingFail", null, adNativeBean.getAdId(),
                                                            adNativeBean.getPackageName(),
                                                            adNativeBean.getPrice(),
                                                            appInfoBto.getTrackData(),
                                                            adNativeBean.getTraceId(),
                                                            adNativeBean.getAdUniqueId(),
                                                            adNativeBean.getAdSourceId(),
                                                            adNativeBean.getAdCodeId());
                                        }
                                        isToPkgCheck = true;
                                    } else if (appInfoBto.getItem_type() == 40003 && appInfoBto.getAdResponse() != null
                                            && !TextUtils.isEmpty(appInfoBto.getAdResponse().getPackageName())) {//已插入的广告
                                        String horizontalAdId = appInfoBto.getAdResponse().getAdId();
                                        if (!TextUtils.equals(horizontalAdId, HOM_REC_YLH_FIST_ADID)
                                                && !TextUtils.equals(horizontalAdId, HOM_REC_YLH_SCEND_ADID)
                                                && !TextUtils.equals(horizontalAdId, HOM_REC_BD_FIST_ADID)
                                                && !TextUtils.equals(horizontalAdId, HOM_REC_BD_SCEND_ADID)
                                                && !TextUtils.equals(horizontalAdId, HOM_REC_CSJ_FIST_ADID)
                                                && !TextUtils.equals(horizontalAdId, HOM_REC_CSJ_SCEND_ADID)
                                                && !TextUtils.equals(horizontalAdId, HOM_REC_OTHER_ADID)) {
                                            MarketLog.e(TAG, "convertPageAdAppBidding adId = " + horizontalAdId);
                                            continue;
                                        }
                                        if (TextUtils.isEmpty(appInfoBto.getAdResponse().getPrice())) {
                                            MarketLog.e(TAG, "convertPageAdAppBidding horizontalAd appPackageName = "
                                                    + appInfoBto.getAdResponse().getPackageName() + " price <= 0");
                                            continue;
                                        }
                                        MarketLog.e(TAG, "convertPageAdAppBidding horizontalAd appPackageName = "
                                                + appInfoBto.getAdResponse().getPackageName() + " price = " + appInfoBto.getAdResponse().getPrice());
                                        if (TextUtils.equals(adNativeBean.getPackageName(), appInfoBto.getAdResponse().getPackageName())) {
                                            isPkgFit = true;
                                        }
                                        if (TextUtils.equals(adNativeBean.getPackageName(), appInfoBto.getAdResponse().getPackageName())
                                                && Double.parseDouble(adNativeBean.getPrice()) > Double.parseDouble(appInfoBto.getAdResponse().getPrice())) {
                                            MarketLog.e(TAG, "convertPageAdAppBidding horizontalAd success");
                                            if (ListUtil.isIndexOutOfBounds(tempgAs.get(vItemIndex).getAppList().size(), vItemIndex2)) {
                                                MarketLog.e(TAG, "convertPageAdAppBidding horizontalAd success isIndexOutOfBounds currentIndex = " + vItemIndex2
                                                        + " size = " + tempgAs.get(vItemIndex).getAppList().size());
                                            } else {
                                                String adTrackDataOld = AdManager.INSTANCE.getAdTrackData(appInfoBto.getAdResponse());
                                                //此处使用聚合广告替换原报文数据
                                                AppInfoBto biddingBean = new AppInfoBto();
                                                biddingBean.setItem_type(40003);
                                                biddingBean.setAdResponse(adNativeBean);
                                                biddingBean.setTrackData(adTrackDataOld);
                                                copyBtoFields(biddingBean, appInfoBto);

                                                tempgAs.get(vItemIndex).getAppList().set(vItemIndex2, biddingBean);
                                                UnifyReportManager.Companion.get()
                                                        .reportAd("adBindingSuccess", null, adNativeBean.getAdId(),
                                                                adNativeBean.getPackageName(), adNativeBean.getPrice(),
                                                                adTrackDataOld,
                                                                adNativeBean.getTraceId(),
                                                                adNativeBean.getAdUniqueId(),
                                                                adNativeBean.getAdSourceId(),
                                                                adNativeBean.getAdCodeId());
                                                if (currentReqPage == 0) {
                                                    isToPkgCheck = true;
                                                    break;
                                                }
                                            }
                                        } else if (TextUtils.equals(adNativeBean.getPackageName(), appInfoBto.getAdResponse().getPackageName())
                                                && Double.parseDouble(adNativeBean.getPrice()) <= Double.parseDouble(appInfoBto.getAdResponse().getPrice())) {
                                            MarketLog.e(TAG, "convertPageAdAppBidding horizontalAd fail pkgName = " + adNativeBean.getPackageName() + " adSource = " + AdManager.INSTANCE.getAdSource(adNativeBean.getAdSourceId()));
                                            UnifyReportManager.Companion.get()
                                                    .reportAd("adBindingFail", null,
                                                            adNativeBean.getAdId(),
                                                            adNativeBean.getPackageName(),
                                                            adNativeBean.getPrice(),
                                                            AdManager.INSTANCE.getAdTrackData(appInfoBto.getAdResponse()),
                                                            adNativeBean.getTraceId(),
                                                            adNativeBean.getAdUniqueId(),
                                                            adNativeBean.getAdSourceId(),
                                                            adNativeBean.getAdCodeId());
                                        }
                                        isToPkgCheck = true;
                                    }
                                }
                            }
                        }
                        MarketLog.e(TAG, "convertPageAdAppBidding adPkgName = " + adNativeBean.getPackageName() + " adSource = " + AdManager.INSTANCE.getAdSource(adNativeBean.getAdSourceId()) + " isToPkgCheck = " + isToPkgCheck + " isPkgFit = " + isPkgFit);
                        if (isToPkgCheck && !isPkgFit) {
                            MarketLog.e(TAG, "convertPageAdAppBidding adPkgName = " + adNativeBean.getPackageName() + " adSource = " + AdManager.INSTANCE.getAdSource(adNativeBean.getAdSourceId()) + " adPkgNameUnlike");
                            UnifyReportManager.Companion.get()
                                    .reportAd("adPkgNameUnlike", null, adNativeBean.getAdId(),
                                            adNativeBean.getPackageName(), adNativeBean.getPrice(), null,
                                            adNativeBean.getTraceId(),
                                            adNativeBean.getAdUniqueId(),
                                            adNativeBean.getAdSourceId(),
                                            adNativeBean.getAdCodeId());
                        }
                    }
                }
            }

            // The adapter gets the copy whether or not any ad won. An exception before this point
            // leaves the adapter's list as it was, since the copy is dropped, but horizontal
            // entries already replaced in shared rows stay replaced.
            commAssAdapter.setData(tempgAs);
            commAssAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            MarketLog.e(TAG, "convertPageAdAppBidding Exception = " + sw.toString());
        }
    }

    /**
     * Copies display fields from a replaced full-row ad onto its replacement. Unlike the two
     * AppInfoBto copies, briefDesc is copied as it is, without the "<br>" conversion.
     */
    private static void copyAdFields(HomeListBean newBean, HomeListBean oldBean) {
        if (newBean != null && oldBean != null) {
            newBean.setRecommendLabel(oldBean.getRecommendLabel());
            newBean.setCornerMarkInfo(oldBean.getCornerMarkInfo());
            newBean.setName(oldBean.getName());
            newBean.setImgUrl(oldBean.getImgUrl());
            newBean.setNewLabelName(oldBean.getNewLabelName());
            newBean.setBriefDesc(oldBean.getBriefDesc());
            newBean.setCustomStyle(oldBean.getCustomStyle());
            newBean.setNeedShowCustom(oldBean.isNeedShowCustom());
            newBean.setProType(oldBean.getProType());
            newBean.setOrderInfo(oldBean.getOrderInfo());
            newBean.setIpoDate(oldBean.getIpoDate());
            newBean.setGift(oldBean.getGift());
        }
    }

    /**
     * Parses an ad price for sorting. Null ads, empty prices and unparsable prices all give 0, so
     * the comparators put them last.
     */
    private static double getAdPrice(INativeAdResponse ad) {
        if (ad == null || TextUtils.isEmpty(ad.getPrice())) {
            return 0;
        }
        try {
            return Double.parseDouble(ad.getPrice());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Collects the cached ads for a screen. Page 0 merges the three first-screen lists, page 1 the
     * three second-screen lists, and any other page value the other-page list. A package can
     * appear once per provider, since each list was deduplicated on its own.
     */
    public static List<INativeAdResponse> getCacheHoRecAdList(int currentReqPage) {
        try {
            long currentTime = System.currentTimeMillis();
            // One-hour expiry, as in removeCacheAd. On expiry it clears the cache, resets and
            // saves the timestamp, and returns null rather than an empty list, so callers must
            // accept null.
            if (Constants.lastGetHomRecAdListTime != -1L && currentTime > Constants.lastGetHomRecAdListTime
                    && (currentTime - Constants.lastGetHomRecAdListTime) > 3600000L) {
                MarketLog.e(TAG, "getCacheHoRecAdList More than one hour");
                clearCacheAdList();
                Constants.lastGetHomRecAdListTime = currentTime;
                PreferenceManager.getInstance().putLong("sp_last_get_hom_rec_ad_list_intervaltime", Constants.lastGetHomRecAdListTime);
                return null;
            }
            // A new list is returned, so callers may add or remove entries without changing the
            // cache lists; the ad objects themselves are shared.
            List<INativeAdResponse> cachedAdList = new ArrayList<>();
            if (currentReqPage == 0) {
                if (!ListUtil.isEmpty(Constants.homeRecommendAdMap.get(HOM_REC_YLH_FIST_ADID))) {
                    cachedAdList.addAll(Constants.homeRecommendAdMap.get(HOM_REC_YLH_FIST_ADID));
                }

                if (!ListUtil.isEmpty(Constants.homeRecommendAdMap.get(HOM_REC_BD_FIST_ADID))) {
                    cachedAdList.addAll(Constants.homeRecommendAdMap.get(HOM_REC_BD_FIST_ADID));
                }

                if (!ListUtil.isEmpty(Constants.homeRecommendAdMap.get(HOM_REC_CSJ_FIST_ADID))) {
                    cachedAdList.addAll(Constants.homeRecommendAdMap.get(HOM_REC_CSJ_FIST_ADID));
                }

            } else if (currentReqPage == 1) {
                if (!ListUtil.isEmpty(Constants.homeRecommendAdMap.get(HOM_REC_YLH_SCEND_ADID))) {
                    cachedAdList.addAll(Constants.homeRecommendAdMap.get(HOM_REC_YLH_SCEND_ADID));
                }

                if (!ListUtil.isEmpty(Constants.homeRecommendAdMap.get(HOM_REC_BD_SCEND_ADID))) {
                    cachedAdList.addAll(Constants.homeRecommendAdMap.get(HOM_REC_BD_SCEND_ADID));
                }

                if (!ListUtil.isEmpty(Constants.homeRecommendAdMap.get(HOM_REC_CSJ_SCEND_ADID))) {
                    cachedAdList.addAll(Constants.homeRecommendAdMap.get(HOM_REC_CSJ_SCEND_ADID));
                }

            } else {
                if (!ListUtil.isEmpty(Constants.homeRecommendAdMap.get(HOM_REC_OTHER_ADID))) {
                    cachedAdList.addAll(Constants.homeRecommendAdMap.get(HOM_REC_OTHER_ADID));
                }
            }
            MarketLog.i(TAG, "getCacheHoRecAdList pageNum = " + currentReqPage + " size = " + cachedAdList.size());
            return cachedAdList;
        } catch (Exception e) {
            // An exception also gives null.
            MarketLog.e(TAG, "getCacheHoRecAdList Exception = " + e.getMessage());
        }
        return null;
    }

    public static GetPageAssemblyListResp getCacheHomeRecommendData() {
        try {
            // Rebuilds the response stored by saveHomeRecResp. Gson returns null when nothing is
            // stored, and a parse failure is logged and also gives null.
            return new Gson().fromJson(PreferenceManager.getCacheInstance().getString("home_recommend_info", null), GetPageAssemblyListResp.class);
        } catch (Exception e) {
            MarketLog.e(TAG, "getCacheHomeRecommendData Exception = " + e.getMessage());
            return null;
        }
    }

    /**
     * 读取缓存的第一屏包名列表
     */
    public static List<String> getCacheHoRecFirstPkgList(String spKey) {
        try {
            // Reads a JSON list of strings by key. The TypeToken keeps the List<String> element
            // type that erasure would otherwise lose. A missing key, an empty string or bad JSON
            // gives null.
            String data = PreferenceManager.getCacheInstance().getString(spKey, null);
            MarketLog.i(TAG, "getCacheHoRecFirstPkgList spKey = " + spKey + " cachedData = " + data);
            if (!TextUtils.isEmpty(data)) {
                Type type = new TypeToken<List<String>>() {
                }.getType();
                return new Gson().fromJson(data, type);
            }
        } catch (Exception e) {
            MarketLog.e(TAG, "getCacheHoRecFirstPkgList Exception = " + e.getMessage());
        }
        return null;
    }

    /**
     * 读取缓存的其他界面包名列表
     */
    public static List<String> getCacheHoRecOtherPkgList(int currentReqPage) {
        try {
            // The key ends in the page number written by saveOtherPagePkgList. A missing key, bad
            // JSON or any exception gives null.
            String cachedData = PreferenceManager.getCacheInstance().getString("home_recommend_other_pkg_list_" + currentReqPage, null);
            MarketLog.i(TAG, "getCacheHoRecOtherPkgList currentReqPage = " + currentReqPage + " cachedData = " + cachedData);
            if (TextUtils.isEmpty(cachedData)) {
                return null;
            }
            Type type = new TypeToken<List<String>>() {
            }.getType();
            return new Gson().fromJson(cachedData, type);
        } catch (Exception e) {
            MarketLog.e(TAG, "getCacheHoRecOtherPkgList  currentReqPage = " + currentReqPage + " Exception = " + e.getMessage());
            return null;
        }
    }

    /**
     * 读取缓存的第二屏包名列表
     */
    public static List<String> getCacheHoRecScendPkgList(String spKey) {
        try {
            // Same parsing as getCacheHoRecFirstPkgList, used with the second-screen keys.
            String data = PreferenceManager.getCacheInstance().getString(spKey, null);
            MarketLog.i(TAG, "getCacheHoRecScendPkgList spKey = " + spKey + " cachedData = " + data);
            if (!TextUtils.isEmpty(data)) {
                Type type = new TypeToken<List<String>>() {
                }.getType();
                return new Gson().fromJson(data, type);
            }
        } catch (Exception e) {
            MarketLog.e(TAG, "getCacheHoRecScendPkgList Exception = " + e.getMessage());
        }
        return null;
    }

    /**
     * 取第一屏（前6项）中未被对应广告平台过滤的包名
     */
    public static List<String> getHoRecFirstPagePkgList(List<HomeListBean> list, String adName) {
        try {
            List<String> pkgList = new ArrayList<>();
            // Type-4 rows give their app, and type-3 rows with entries give every entry of any
            // template, skipping games and entries without a package. The provider filter uses the
            // volume-scaler flag matching adName ("ylh", "bd" or "csj"); any other name filters
            // nothing. The index test comes after the filter, so rows from index 6 on are walked
            // but add nothing, and a package listed twice appears twice.
            for (int index = 0; index < list.size(); index++) {
                HomeListBean listBean = list.get(index);
                if (listBean.getItemType() == 4) {//应用推荐
                    AppInfoBto appInfoBto = listBean.getAppInfo();
                    if (appInfoBto != null && !TextUtils.isEmpty(appInfoBto.getPackageName()) && !appInfoBto.isGame()) {
                        if (appInfoBto.getVolumeScaler() != null) {
                            if (TextUtils.equals(adName, "ylh") && appInfoBto.getVolumeScaler().getYlh()) {
                                MarketLog.i(TAG, "getHoRecFirstPagePkgList pkgName = " + appInfoBto.getPackageName() + " ylh filtration");
                                continue;
                            }
                            if (TextUtils.equals(adName, "bd") && appInfoBto.getVolumeScaler().getBd()) {
                                MarketLog.i(TAG, "getHoRecFirstPagePkgList pkgName = " + appInfoBto.getPackageName() + " bd filtration");
                                continue;
                            }
                            if (TextUtils.equals(adName, "csj") && appInfoBto.getVolumeScaler().getCsj()) {
                                MarketLog.i(TAG, "getHoRecFirstPagePkgList pkgName = " + appInfoBto.getPackageName() + " csj filtration");
                                continue;
                            }
                        }
                        if (index < 6) {
                            pkgList.add(appInfoBto.getPackageName());
                        }
                    }
                } else if (listBean.getItemType() == 3 && !ListUtil.isEmpty(listBean.getAppList())) {//横列
                    List<AppInfoBto> appList = listBean.getAppList();
                    for (int vItemIndex = 0; vItemIndex < appList.size(); vItemIndex++) {
                        if (appList.get(vItemIndex) != null) {
                            AppInfoBto appInfoBto = appList.get(vItemIndex);
                            if (!TextUtils.isEmpty(appInfoBto.getPackageName()) && !appInfoBto.isGame()) {
                                if (appInfoBto.getVolumeScaler() != null) {
                                    if (TextUtils.equals(adName, "ylh") && appInfoBto.getVolumeScaler().getYlh()) {
                                        MarketLog.i(TAG, "getHoRecFirstPagePkgList pkgName = " + appInfoBto.getPackageName() + " ylh filtration");
                                        continue;
                                    }
                                    if (TextUtils.equals(adName, "bd") && appInfoBto.getVolumeScaler().getBd()) {
                                        MarketLog.i(TAG, "getHoRecFirstPagePkgList pkgName = " + appInfoBto.getPackageName() + " bd filtration");
                                        continue;
                                    }
                                    if (TextUtils.equals(adName, "csj") && appInfoBto.getVolumeScaler().getCsj()) {
                                        MarketLog.i(TAG, "getHoRecFirstPagePkgList pkgName = " + appInfoBto.getPackageName() + " csj filtration");
                                        continue;
                                    }
                                }
                                if (index < 6) {
                                    pkgList.add(appInfoBto.getPackageName());
                                }
                            }
                        }
                    }
                }
            }
            return pkgList;
        } catch (Exception e) {
            // Any exception discards the partial list and returns null.
            MarketLog.e(TAG, "getHoRecFirstPagePkgList Exception = " + e.getMessage());
            return null;
        }
    }

    /**
     * 取第二屏（第6项起）中未被对应广告平台过滤的应用推荐包名
     */
    public static List<String> getHoRecScendPagePkgList(List<HomeListBean> list, String adName) {
        try {
            List<String> pkgList = new ArrayList<>();
            // Only type-4 rows at index 6 or beyond count, with the same game, package and
            // provider filters; horizontal rows are ignored here. Example: a non-game app at index
            // 7 whose volume scaler has only getCsj() set is kept for "ylh" and "bd" but dropped
            // for "csj".
            for (int index = 0; index < list.size(); index++) {
                HomeListBean listBean = list.get(index);
                AppInfoBto appInfoBto = listBean.getAppInfo();
                if (listBean.getItemType() == 4 && appInfoBto != null && !TextUtils.isEmpty(appInfoBto.getPackageName()) && !appInfoBto.isGame()) {
                    if (appInfoBto.getVolumeScaler() != null) {
                        if (TextUtils.equals(adName, "ylh") && appInfoBto.getVolumeScaler().getYlh()) {
                            MarketLog.i(TAG, "getHoRecScendPagePkgList pkgName = " + appInfoBto.getPackageName() + " ylh filtration");
                            continue;
                        }
                        if (TextUtils.equals(adName, "bd") && appInfoBto.getVolumeScaler().getBd()) {
                            MarketLog.i(TAG, "getHoRecScendPagePkgList pkgName = " + appInfoBto.getPackageName() + " bd filtration");
                            continue;
                        }
                        if (TextUtils.equals(adName, "csj") && appInfoBto.getVolumeScaler().getCsj()) {
                            MarketLog.i(TAG, "getHoRecScendPagePkgList pkgName = " + appInfoBto.getPackageName() + " csj filtration");
                            continue;
                        }
                    }
                    if (index >= 6) {
                        pkgList.add(appInfoBto.getPackageName());
                    }
                }
            }
            return pkgList;
        } catch (Exception e) {
            // Any exception discards the partial list and returns null.
            MarketLog.e(TAG, "getHoRecScendPagePkgList Exception = " + e.getMessage());
            return null;
        }
    }

    /**
     * Template IDs whose horizontal rows are used when saving other-page packages and in cache
     * bidding.
     */
    public static boolean isAwnAdTemplate(String temletId) {
        return TextUtils.equals(temletId, "101AWN101") || TextUtils.equals(temletId, "101AWN107")
                || TextUtils.equals(temletId, "101AWS122");
    }

    /**
     * Page check used throughout this class: only this exact ID counts as the home recommendation
     * page, and null never matches.
     */
    public static boolean isHomeRecommend(String pkgName) {
        return TextUtils.equals(pkgName, "102AWN1");
    }

    /**
     * The arguments are swapped in Double.compare. Example: prices 1.5 and 4.0 sort as 4.0, then
     * 1.5.
     */
    private static int compareAdPriceDesc(INativeAdResponse one, INativeAdResponse two) {
        // 降序排列：价格高的排在前面
        return Double.compare(getAdPrice(two), getAdPrice(one));
    }

    /**
     * Same ordering as compareAdPriceDesc, used by the horizontal manual slot.
     */
    private static int compareWnjxAdPriceDesc(INativeAdResponse one, INativeAdResponse two) {
        // 降序排列：价格高的排在前面
        return Double.compare(getAdPrice(two), getAdPrice(one));
    }
}
