/*
 * Runs bidding between search results and ads. Ads are requested per result page from three
 * sources and cut down to the highest positive price per package. They are cached in
 * Constants.searchResultAdMap under their ad id, then either swapped in for result items with the
 * same package or inserted ahead of cheaper items. The load methods feed listeners, the bind
 * methods rewrite the adapter's list or a passed list, and insertAdToAppList places unmatched ads
 * under caller-owned AtomicInteger budgets. A cache more than one hour past
 * Constants.lastGetSearchResultAdListTime is cleared on read or remove. A separate manual list in
 * Constants.searchResultManualAdList is filled, read and cleared on its own.
 */
package com.obtezo.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.market.net.data.AdPkgConfigInfo;
import com.market.net.data.AppInfoBto;
import com.market.statistics.unify.UnifyReportManager;
import com.obtezo.common.constant.Constants;
import com.obtezo.market.ad.AdManager;
import com.obtezo.market.ad.base.api.INativeAdLoader;
import com.obtezo.market.ad.base.api.INativeAdResponse;
import com.obtezo.market.adapter.search.SearchResultAdapter;
import com.obtezo.market.listener.AdListCallback;
import com.obtezo.market.listener.AdTwoPhaseListener;
import com.obtezo.market.utils.ListUtil;
import com.obtezo.market.utils.SnowFlakeUtil;
import com.obtezo.market.utils.PreferenceManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

/**
 * Holds only static methods. All state it reads and writes lives in Constants fields, so every
 * caller shares the same ad cache, cache timestamp and manual list.
 */
public class SearchResultBiddingUtil {

    private final static String TAG = "SearchResultBiddingUtil";

    /**
     * 清空缓存的数据
     */
    public static void clearCacheAdList() {
        // Gathers the cached lists of the seven bidding ad ids so each cached ad gets an "adClear"
        // report before the map is emptied. Entries under any other key are not reported.
        List<INativeAdResponse> totalAdList = new ArrayList<>();
        if(!ListUtil.isEmpty(Constants.searchResultAdMap.get("e68abc2843"))) {
            totalAdList.addAll(Constants.searchResultAdMap.get("e68abc2843"));
        }
        if(!ListUtil.isEmpty(Constants.searchResultAdMap.get("e68abc2844"))) {
            totalAdList.addAll(Constants.searchResultAdMap.get("e68abc2844"));
        }
        if(!ListUtil.isEmpty(Constants.searchResultAdMap.get("e68d357ca3"))) {
            totalAdList.addAll(Constants.searchResultAdMap.get("e68d357ca3"));
        }
        if(!ListUtil.isEmpty(Constants.searchResultAdMap.get("e68d357ca4"))) {
            totalAdList.addAll(Constants.searchResultAdMap.get("e68d357ca4"));
        }
        if(!ListUtil.isEmpty(Constants.searchResultAdMap.get("e696efa9b2"))) {
            totalAdList.addAll(Constants.searchResultAdMap.get("e696efa9b2"));
        }
        if(!ListUtil.isEmpty(Constants.searchResultAdMap.get("e696efa9b3"))) {
            totalAdList.addAll(Constants.searchResultAdMap.get("e696efa9b3"));
        }
        if(!ListUtil.isEmpty(Constants.searchResultAdMap.get("e68d357cb5"))) {
            totalAdList.addAll(Constants.searchResultAdMap.get("e68d357cb5"));
        }

        // The map is cleared only when at least one of the seven lists had entries. If all seven
        // are empty or absent, the map is left as it is, including any other keys.
        if (!ListUtil.isEmpty(totalAdList)) {
            MarketLog.errorWithTag(TAG, "clearCacheAdList");
            for (INativeAdResponse response : totalAdList) {
                UnifyReportManager.Companion.get().reportAd("adClear",
                        null, response.getAdId(), response.getPackageName(),
                        response.getPrice(), null,
                        response.getTraceId(),
                        response.getAdUniqueId(), response.getAdSourceId(), response.getAdCodeId());
            }
            // Clears every key in the shared map, not only the seven read above.
            Constants.searchResultAdMap.clear();
        }
    }

    /**
     * 清除手动加载数据
     */
    public static void clearManualAdList() {
        // Empties the shared manual list in place. getManualAdList hands out this same list
        // object, so a caller still holding it sees it empty afterwards.
        try {
            if (Constants.searchResultManualAdList != null) {
                Constants.searchResultManualAdList.clear();
            }
        } catch (Exception e) {
            MarketLog.errorWithTag(TAG, "clearManualData error" + e.getMessage());
        }
    }

    /**
     * 按包名分组并保留价格最高的广告（> 0）
     */
    private static List<INativeAdResponse> dedupeAdsByPackage(List<? extends INativeAdResponse> adsResponseList, String adId) {
        // Returns null rather than an empty list for empty input. Every caller in this file tests
        // the result with ListUtil.isEmpty or a null check before using it.
        if (ListUtil.isEmpty(adsResponseList)) {
            MarketLog.infoWithTag(TAG, "convertAdLoaded adId = " + adId + " adList isEmpty");
            return null;
        }
        // Keyed by package name, so at most one ad per package survives. The HashMap gives the
        // returned list no particular order.
        Map<String, INativeAdResponse> pkgAdMap = new HashMap<>();

        for (INativeAdResponse adResponse : adsResponseList) {
            // Every raw ad is reported as "resultAd" before any filter runs, so that report also
            // counts the ads dropped below.
            UnifyReportManager.Companion.get().reportAd("resultAd", null,
                    adResponse.getAdId(), adResponse.getPackageName(),
                    adResponse.getPrice(),
                    null, adResponse.getTraceId(),
                    adResponse.getAdUniqueId(), adResponse.getAdSourceId(),
                    adResponse.getAdCodeId());

            // Ads that AdManager.isDownloadAdAndReport rejects are skipped here with no report
            // from this method.
            if (!AdManager.INSTANCE.isDownloadAdAndReport(adResponse, null)) {
                continue;
            }
            // Three filters follow, each with its own report. An empty package reports
            // "adPkgNameIsNull" with a null package. An empty price reports "adPriceIsNull" with a
            // null price. A price of 0 or less also reports "adPriceIsNull", but passes the raw
            // price string.
            if (TextUtils.isEmpty(adResponse.getPackageName())) {
                UnifyReportManager.Companion.get().reportAd("adPkgNameIsNull", null,
                        adResponse.getAdId(), null, adResponse.getPrice(),
                        null, adResponse.getTraceId(),
                        adResponse.getAdUniqueId(), adResponse.getAdSourceId(), adResponse.getAdCodeId());
                continue;
            }
            if (TextUtils.isEmpty(adResponse.getPrice())) {
                MarketLog.infoWithTag(TAG, "convertAdLoaded adId = " + adId + " pkgName = " + adResponse.getPackageName() + " adSource = " + AdManager.INSTANCE.getAdSource(adResponse.getAdSourceId()) + " price isEmpty");
                UnifyReportManager.Companion.get().reportAd("adPriceIsNull", null,
                        adResponse.getAdId(), adResponse.getPackageName(), null,
                        null, adResponse.getTraceId(),
                        adResponse.getAdUniqueId(), adResponse.getAdSourceId(), adResponse.getAdCodeId());
                continue;
            }
            try {
                // A non-numeric price throws NumberFormatException here. The catch below logs it
                // and skips only that ad; the loop goes on with the next one.
                double price = Double.parseDouble(adResponse.getPrice());
                if (price <= 0) {
                    MarketLog.infoWithTag(TAG, "convertAdLoaded adId = " + adId + " pkgName = " + adResponse.getPackageName() + " adSource = " + AdManager.INSTANCE.getAdSource(adResponse.getAdSourceId()) + " price < = 0");
                    UnifyReportManager.Companion.get().reportAd("adPriceIsNull", null,
                            adResponse.getAdId(), adResponse.getPackageName(), adResponse.getPrice(),
                            null, adResponse.getTraceId(),
                            adResponse.getAdUniqueId(), adResponse.getAdSourceId(), adResponse.getAdCodeId());
                    continue;
                }
                // On a package clash the higher price wins and a tie keeps the earlier ad.
                // Example: p at "3.5" then p at "5" stores the "5" ad, and a later p at "5" does
                // not replace it. The stored entry's price was already parsed once on the way in,
                // so parsing it again succeeds.
                if (!pkgAdMap.containsKey(adResponse.getPackageName()) ||
                        Double.parseDouble(Objects.requireNonNull(pkgAdMap.get(adResponse.getPackageName())).getPrice()) < price) {
                    pkgAdMap.put(adResponse.getPackageName(), adResponse);
                }
            } catch (Exception e) {
                MarketLog.infoWithTag(TAG, "convertAdLoaded adId = " + adId + " Exception = " + e.getMessage());
            }
        }
        // Worked example: inputs p "3.5", p "5", q "0" and r with an empty price give [p "5"]. q
        // is reported as "adPriceIsNull" with "0", and r with a null price.
        return new ArrayList<>(pkgAdMap.values());
    }

    /**
     * 用竞价广告替换搜索结果中包名相同的应用
     *
     * @param commAssAdapter 适配器
     * @param adResponseList 广告
     * @param isFirst        一页替换前八，二页替换后八
     */
    @SuppressLint("NotifyDataSetChanged")
    public static void bindFirstPageAds(SearchResultAdapter commAssAdapter, List<INativeAdResponse> adResponseList, String clickPreAppPkgName, boolean isFirst) {
        // Nothing happens unless one of the three AppUtils app checks passes and at least one ad
        // is given. On this path the adapter is not touched.
        if ((!AppUtils.isAppStore() && !AppUtils.isCoolpadApp() && !AppUtils.isPadApp()) || ListUtil.isEmpty(adResponseList)) {
            MarketLog.errorWithTag(TAG, "convertFirstPageAdAppBidding isFirst = " + isFirst + " return");
            return;
        }
        if (commAssAdapter != null && !ListUtil.isEmpty(commAssAdapter.getData())) {
            List<AppInfoBto> baseBtoList = commAssAdapter.getData();
            // Replacements are written into this copy while matching reads baseBtoList, so every
            // ad is compared with the original items, never with an ad placed earlier in this
            // call. A later ad that matches the same original item can still overwrite a slot an
            // earlier ad filled in the copy.
            List<AppInfoBto> adAppInfoBtoList = new ArrayList<>(baseBtoList);

            try {
                MarketLog.errorWithTag(TAG, "convertFirstPageAdAppBidding isFirst = " + isFirst + " adResponseList.size = " + adResponseList.size());
                // Ads are handled in list order. Each must pass the package and price checks
                // before it scans the page window for an item with its package.
                for (int adPageNum = 0; adPageNum < adResponseList.size(); adPageNum++) {
                    if (adResponseList.get(adPageNum) == null) {
                        continue;
                    }
                    String adPkgName;
                    INativeAdResponse adResponse = adResponseList.get(adPageNum);
                    // isToPkgCheck becomes true once some item in the window reached the package
                    // comparison. isPkgFit becomes true when one of those items has the ad's
                    // package. Together they decide the "adPkgNameUnlike" report after the scan.
                    boolean isToPkgCheck = false;
                    boolean isPkgFit = false;
                    // These checks repeat the filters of dedupeAdsByPackage, so they still apply
                    // when the list comes from the cache or any other source.
                    if (TextUtils.isEmpty(adResponse.getPackageName())) {
                        MarketLog.errorWithTag(TAG, "convertFirstPageAdAppBidding isFirst = " + isFirst + " packageName isEmpty");
                        UnifyReportManager.Companion.get().reportAd("adPkgNameIsNull", null,
                                adResponse.getAdId(), null, adResponse.getPrice(),
                                null, adResponse.getTraceId(),
                                adResponse.getAdUniqueId(), adResponse.getAdSourceId(), adResponse.getAdCodeId());
                        continue;
                    }
                    if (TextUtils.isEmpty(adResponse.getPrice())) {
                        MarketLog.errorWithTag(TAG, "convertFirstPageAdAppBidding isFirst = " + isFirst + " packageName = "+ adResponse.getPackageName()+ " adSource = " + AdManager.INSTANCE.getAdSource(adResponse.getAdSourceId()) + " price isEmpty");
                        UnifyReportManager.Companion.get().reportAd("adPriceIsNull", null,
                                adResponse.getAdId(), adResponse.getPackageName(), null,
                                null, adResponse.getTraceId(),
                                adResponse.getAdUniqueId(), adResponse.getAdSourceId(), adResponse.getAdCodeId());
                        continue;
                    }
                    // This parse has no per-ad catch. A non-numeric price ends the whole call in
                    // the outer catch, and the adapter keeps its old data.
                    if (Double.parseDouble(adResponse.getPrice()) <= 0) {
                        MarketLog.errorWithTag(TAG, "convertFirstPageAdAppBidding  isFirst = " + isFirst + " packageName = " + adResponse.getPackageName()+ " adSource = " + AdManager.INSTANCE.getAdSource(adResponse.getAdSourceId()) + " price <= 0");
                        UnifyReportManager.Companion.get().reportAd("adPriceIsNull", null,
                                adResponse.getAdId(), adResponse.getPackageName(), adResponse.getPrice(),
                                null, adResponse.getTraceId(),
                                adResponse.getAdUniqueId(), adResponse.getAdSourceId(), adResponse.getAdCodeId());
                        continue;
                    }
                    adPkgName = adResponse.getPackageName();
                    MarketLog.errorWithTag(TAG, "convertFirstPageAdAppBidding  isFirst = " + isFirst + " adPkgName = " + adPkgName+ " adSource = " + AdManager.INSTANCE.getAdSource(adResponse.getAdSourceId()) + " Price = " + adResponse.getPrice());

                    // Scans the whole list and uses the index only to pick the window. The loop
                    // ends early only after a first-page binding.
                    for (int j = 0; j < baseBtoList.size(); j++) {
                        AppInfoBto currentApp = baseBtoList.get(j);
                        if (currentApp == null) {
                            continue;
                        }
                        // Window: the first page checks indexes 0 to 7, the second page 8 to 15. A
                        // 12-item list on the second page checks 8 to 11. Items outside the window
                        // are skipped before any test, so they never set isToPkgCheck.
                        if (isFirst) {
                            if (j > 7) {
                                continue;
                            }
                        } else {
                            if (j < 8 || j > 15) {
                                continue;
                            }
                        }
                        // Item type 0 is a plain app entry. Type 9 carries an ad response, the
                        // same type this method gives to the items it creates.
                        if (currentApp.getItem_type() == 0) {
                            if (TextUtils.isEmpty(currentApp.getPackageName())) {
                                continue;
                            }
                            //adBiddingType：2 不参与竞价，0 与 ecpm 比价，1 直接替换
                            int bidding = currentApp.getAdBiddingType();
                            MarketLog.errorWithTag(TAG, "convertFirstPageAdAppBidding isFirst = " + isFirst + " appPackageName = " + currentApp.getPackageName()+ " adBiddingType = " + bidding + " ecpm = " + currentApp.getEcpm());
                            if (bidding == 2) {
                                MarketLog.errorWithTag(TAG, "convertFirstPageAdAppBidding isFirst = " + isFirst + " appPackageName = " + currentApp.getPackageName()+ " adBiddingType = 2");
                                continue;
                            }
                            // For bidding type 0, an app with no positive ecpm is skipped
                            // altogether. It neither wins, nor reports a failure, nor counts for
                            // isToPkgCheck.
                            if (bidding == 0 && currentApp.getEcpm() <= 0) {
                                MarketLog.errorWithTag(TAG, "convertFirstPageAdAppBidding isFirst = " + isFirst + " appPackageName = " + currentApp.getPackageName()+ " ecpm <= 0");
                                continue;
                            }
                            if (TextUtils.equals(adResponse.getPackageName(), currentApp.getPackageName())) {
                                isPkgFit = true;
                            }
                            // Worked example with bidding 0 and ecpm 4.0: an ad price of "4.5"
                            // replaces the item, while "4.0" falls to the else branch and reports
                            // "adBindingFail". Bidding 1 replaces the item at any price, since the
                            // price is already known to be above 0.
                            if (TextUtils.equals(adResponse.getPackageName(), currentApp.getPackageName())
                                    && ((bidding == 0 && Double.parseDouble(adResponse.getPrice()) > currentApp.getEcpm()) || bidding == 1)) {
                                MarketLog.errorWithTag(TAG, "convertFirstPageAdAppBidding isFirst = " + isFirst + " success appName = " + currentApp.getName());
                                // 成功
                                if (ListUtil.isIndexOutOfBounds(adAppInfoBtoList.size(), j)) {
                                    MarketLog.errorWithTag(TAG, "convertFirstPageAdAppBidding isFirst = " + isFirst + " success isIndexOutOfBounds currentIndex = " + j + " size = " + adAppInfoBtoList.size());
                                } else if (TextUtils.equals(clickPreAppPkgName, adResponse.getPackageName())) {
                                    MarketLog.errorWithTag(TAG, "convertFirstPageAdAppBidding isFirst = " + isFirst + "success notBidding clickPreAppPkgName = " + clickPreAppPkgName);
                                    UnifyReportManager.Companion.get().reportAd("adSearchPreAppToResult", null,
                                            adResponse.getAdId(), adResponse.getPackageName(), adResponse.getPrice(),
                                            currentApp.getTrackData(), adResponse.getTraceId(),
                                            adResponse.getAdUniqueId(), adResponse.getAdSourceId(), adResponse.getAdCodeId());
                                } else {
                                    // The new ad item keeps the replaced item's ad flag, spread
                                    // style, images and track data, and copyAdDisplayFields copies
                                    // the visible fields. The row therefore looks like the app it
                                    // replaced while carrying the ad response.
                                    AppInfoBto adItem = new AppInfoBto();
                                    adItem.setAdResponse(adResponse);
                                    adItem.setItem_type(9);
                                    adItem.setAd(currentApp.isAd());
                                    adItem.setSpreadStyle(currentApp.getSpreadStyle());
                                    adItem.setImages(currentApp.getImages());
                                    adItem.setTrackData(currentApp.getTrackData());
                                    copyAdDisplayFields(adItem, currentApp);
                                    adAppInfoBtoList.set(j, adItem);
                                    UnifyReportManager.Companion.get().reportAd("adBindingSuccess", null, adResponse.getAdId(), adResponse.getPackageName(), adResponse.getPrice(), currentApp.getTrackData(), adResponse.getTraceId(), adResponse.getAdUniqueId(), adResponse.getAdSourceId(), adResponse.getAdCodeId());
                                    // On the first page a bound ad stops its scan, so it fills at
                                    // most one slot. On the second page the scan goes on, and the
                                    // same ad can replace further matching items in indexes 8 to
                                    // 15.
                                    if (isFirst) {
                                        isToPkgCheck = true;
                                        break;
                                    }
                                }
                            } else if (TextUtils.equals(adResponse.getPackageName(), currentApp.getPackageName())
                                    && Double.parseDouble(adResponse.getPrice()) <= currentApp.getEcpm()) {
                                UnifyReportManager.Companion.get().reportAd("adBindingFail", null, adResponse.getAdId(), adResponse.getPackageName(), adResponse.getPrice(), currentApp.getTrackData(), adResponse.getTraceId(), adResponse.getAdUniqueId(), adResponse.getAdSourceId(), adResponse.getAdCodeId());
                            }
                            // Set for every app item that passed the bidding filters, whether or
                            // not its package matched. It records that the ad was really compared
                            // with something.
                            isToPkgCheck = true;
                        } else if (currentApp.getItem_type() == 9 && currentApp.getAdResponse() != null && !TextUtils.isEmpty(currentApp.getAdResponse().getPackageName())) {
                            //列表中已有的广告项
                            if (TextUtils.equals(currentApp.getAdResponse().getAdId(), "e68abc2843")
                                    || TextUtils.equals(currentApp.getAdResponse().getAdId(), "e68abc2844")
                                    || TextUtils.equals(currentApp.getAdResponse().getAdId(), "e68d357ca3")
                                    || TextUtils.equals(currentApp.getAdResponse().getAdId(), "e68d357ca4")
                                    || TextUtils.equals(currentApp.getAdResponse().getAdId(), "e696efa9b2")
                                    || TextUtils.equals(currentApp.getAdResponse().getAdId(), "e696efa9b3")
                                    || TextUtils.equals(currentApp.getAdResponse().getAdId(), "e68d357cb5")) {
                                // Only ad items whose ad id is one of the seven bidding ids take
                                // part. Their stored price must be non-empty and above 0;
                                // otherwise the item is skipped without setting isToPkgCheck.
                                if (TextUtils.isEmpty(currentApp.getAdResponse().getPrice())) {
                                    continue;
                                }
                                // A non-numeric price on the existing ad throws here and ends the
                                // whole call through the outer catch.
                                if (Double.parseDouble(currentApp.getAdResponse().getPrice()) <= 0) {
                                    MarketLog.infoWithTag(TAG, "convertFirstPageAdAppBidding isFirst = " + isFirst + " singleAdPkgName = " + currentApp.getAdResponse().getPackageName() + " price < = 0");
                                    continue;
                                }
                                MarketLog.errorWithTag(TAG, "convertFirstPageAdAppBidding isFirst = " + isFirst + " singleAdPkgName = " + currentApp.getAdResponse().getPackageName() + " price = " + currentApp.getAdResponse().getPrice());
                                if (TextUtils.equals(adResponse.getPackageName(), currentApp.getAdResponse().getPackageName())) {
                                    isPkgFit = true;
                                }
                                // Against an existing ad item the new ad must be strictly more
                                // expensive. With an existing "3", a new "3" reports
                                // "adBindingFail" and a new "3.1" replaces it.
                                if (TextUtils.equals(adResponse.getPackageName(), currentApp.getAdResponse().getPackageName())
                                        && (Double.parseDouble(adResponse.getPrice()) > Double.parseDouble(currentApp.getAdResponse().getPrice()))) {
                                    MarketLog.errorWithTag(TAG, "convertFirstPageAdAppBidding isFirst = " + isFirst + " singleAd success pkgName = " + adResponse.getPackageName()+ " adSource = " + AdManager.INSTANCE.getAdSource(adResponse.getAdSourceId()));
                                    // 成功
                                    if (ListUtil.isIndexOutOfBounds(adAppInfoBtoList.size(), j)) {
                                        MarketLog.errorWithTag(TAG, "convertFirstPageAdAppBidding isFirst = " + isFirst + " singleAd success isIndexOutOfBounds currentIndex = " + j + " size = " + adAppInfoBtoList.size());
                                    } else {
                                        // Track data for the new item comes from the displaced ad
                                        // through AdManager.getAdTrackData. The app branch above
                                        // copies the app item's own track data instead.
                                        String trackData = AdManager.INSTANCE.getAdTrackData(currentApp.getAdResponse());
                                        if (TextUtils.equals(clickPreAppPkgName, adResponse.getPackageName())) {
                                            MarketLog.errorWithTag(TAG, "convertFirstPageAdAppBidding isFirst = " + isFirst + " singleAd success notBidding clickPreAppPkgName = " + clickPreAppPkgName);
                                            UnifyReportManager.Companion.get().reportAd("adSearchPreAppToResult", null,
                                                    adResponse.getAdId(), adResponse.getPackageName(), adResponse.getPrice(),
                                                    trackData, adResponse.getTraceId(),
                                                    adResponse.getAdUniqueId(), adResponse.getAdSourceId(), adResponse.getAdCodeId());
                                        } else {
                                            AppInfoBto adItem = new AppInfoBto();
                                            adItem.setAdResponse(adResponse);
                                            adItem.setItem_type(9);
                                            adItem.setAd(currentApp.isAd());
                                            adItem.setSpreadStyle(currentApp.getSpreadStyle());
                                            adItem.setImages(currentApp.getImages());
                                            adItem.setTrackData(trackData);
                                            copyAdDisplayFields(adItem, currentApp);
                                            adAppInfoBtoList.set(j, adItem);
                                            UnifyReportManager.Companion.get().reportAd("adBindingSuccess", null,
                                                    adResponse.getAdId(), adResponse.getPackageName(), adResponse.getPrice(),
                                                    trackData, adResponse.getTraceId(),
                                                    adResponse.getAdUniqueId(), adResponse.getAdSourceId(), adResponse.getAdCodeId());
                                            // Same first-page rule as the app branch: stop
                                            // scanning after one binding.
                                            if (isFirst) {
                                                isToPkgCheck = true;
                                                break;
                                            }
                                        }
                                    }
                                } else if (TextUtils.equals(adResponse.getPackageName(), currentApp.getAdResponse().getPackageName())
                                        && Double.parseDouble(adResponse.getPrice()) <= Double.parseDouble(currentApp.getAdResponse().getPrice())) {
                                    String trackData = AdManager.INSTANCE.getAdTrackData(currentApp.getAdResponse());
                                    UnifyReportManager.Companion.get().reportAd("adBindingFail", null, adResponse.getAdId(), adResponse.getPackageName(), adResponse.getPrice(), trackData, adResponse.getTraceId(), adResponse.getAdUniqueId(), adResponse.getAdSourceId(), adResponse.getAdCodeId());
                                }
                                isToPkgCheck = true;
                            } else {
                                // Ad items with other ad ids are only logged. They are never
                                // replaced and do not count for isToPkgCheck.
                                MarketLog.errorWithTag(TAG, "convertFirstPageAdAppBidding isFirst = " + isFirst + " adId = " + currentApp.getAdResponse().getAdId());
                            }
                        }
                    }

                    //参与比价但没有匹配到相同包名时上报
                    MarketLog.errorWithTag(TAG, "convertFirstPageAdAppBidding adPkgName = " + adPkgName + " adSource = " + AdManager.INSTANCE.getAdSource(adResponse.getAdSourceId()) + " isToPkgCheck = " + isToPkgCheck + " isPkgFit = " + isPkgFit);
                    // Reports "adPkgNameUnlike" when the ad was compared with at least one
                    // eligible item but none had its package. If the window held no eligible item,
                    // nothing is reported.
                    if (isToPkgCheck && !isPkgFit) {
                        MarketLog.errorWithTag(TAG, "convertFirstPageAdAppBidding adPkgName = " + adResponse.getPackageName() + " adSource = " + AdManager.INSTANCE.getAdSource(adResponse.getAdSourceId()) + " adPkgNameUnlike");
                        UnifyReportManager.Companion.get().reportAd("adPkgNameUnlike", null,
                                adResponse.getAdId(), adResponse.getPackageName(), adResponse.getPrice(),
                                null, adResponse.getTraceId(),
                                adResponse.getAdUniqueId(), adResponse.getAdSourceId(), adResponse.getAdCodeId());
                    }
                }
                // Hands the copy to the adapter and refreshes the whole list. This is skipped when
                // an exception ends the loop, so a failure leaves the adapter on its previous
                // data.
                commAssAdapter.setData(adAppInfoBtoList);
                commAssAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                // The full stack trace goes into the log line, not just the message.
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                MarketLog.errorWithTag(TAG, "convertFirstPageAdAppBidding isFirst = " + isFirst + " Exception = " + sw.toString());
            }
        } else {
            MarketLog.errorWithTag(TAG, "convertFirstPageAdAppBidding isFirst = " + isFirst + " commAssAdapter getData isEmpty");
        }
    }

    /**
     * 用竞价广告替换后续页 (startIndex, endIndex] 中包名相同的应用
     *
     * @param commAssAdapter 适配器
     * @param adResponseList 广告
     */
    @SuppressLint("NotifyDataSetChanged")
    public static void bindOtherPageAds(SearchResultAdapter commAssAdapter, List<INativeAdResponse> adResponseList, int startIndex, int endIndex, String clickPreAppPkgName) {
        // Same gate as bindFirstPageAds: one of the three AppUtils checks must pass and the ad
        // list must be non-empty.
        if ((!AppUtils.isAppStore() && !AppUtils.isCoolpadApp() && !AppUtils.isPadApp()) || ListUtil.isEmpty(adResponseList)) {
            MarketLog.errorWithTag(TAG, "convertOtherPageAdAppBidding return");
            return;
        }
        if (commAssAdapter != null && !ListUtil.isEmpty(commAssAdapter.getData())) {
            List<AppInfoBto> baseBtoList = commAssAdapter.getData();
            // Same copy-then-swap approach as the first page. Matching reads baseBtoList, writes
            // go to the copy, and the adapter receives the copy only after the loop completes.
            List<AppInfoBto> adAppInfoBtoList = new ArrayList<>(baseBtoList);

            String adPkgName;
            try {
                MarketLog.errorWithTag(TAG, "convertOtherPageAdAppBidding adResponseList.size = " + adResponseList.size() + " startIndex = " + startIndex + " endIndex = " + endIndex);
                for (int i = 0; i < adResponseList.size(); i++) {
                    if (adResponseList.get(i) == null) {
                        continue;
                    }
                    INativeAdResponse adResponse = adResponseList.get(i);
                    boolean isToPkgCheck = false;
                    boolean isPkgFit = false;
                    if (TextUtils.isEmpty(adResponse.getPackageName())) {
                        MarketLog.errorWithTag(TAG, "convertOtherPageAdAppBidding packageName isEmpty");
                        UnifyReportManager.Companion.get().reportAd("adPkgNameIsNull", null,
                                adResponse.getAdId(), null, adResponse.getPrice(),
                                null, adResponse.getTraceId(),
                                adResponse.getAdUniqueId(), adResponse.getAdSourceId(), adResponse.getAdCodeId());
                        continue;
                    }
                    if (TextUtils.isEmpty(adResponse.getPrice())) {
                        MarketLog.errorWithTag(TAG, "convertOtherPageAdAppBidding packageName = "+ adResponse.getPackageName()+ " adSource = " + AdManager.INSTANCE.getAdSource(adResponse.getAdSourceId()) + " price isEmpty");
                        UnifyReportManager.Companion.get().reportAd("adPriceIsNull", null,
                                adResponse.getAdId(), adResponse.getPackageName(), null,
                                null, adResponse.getTraceId(),
                                adResponse.getAdUniqueId(), adResponse.getAdSourceId(), adResponse.getAdCodeId());
                        continue;
                    }
                    // A non-numeric price throws here and ends the call in the outer catch,
                    // leaving the adapter unchanged.
                    if (Double.parseDouble(adResponse.getPrice()) <= 0) {
                        MarketLog.errorWithTag(TAG, "convertOtherPageAdAppBidding packageName = "+ adResponse.getPackageName()+ " adSource = " + AdManager.INSTANCE.getAdSource(adResponse.getAdSourceId()) + " price <= 0");
                        UnifyReportManager.Companion.get().reportAd("adPriceIsNull", null,
                                adResponse.getAdId(), adResponse.getPackageName(), adResponse.getPrice(),
                                null, adResponse.getTraceId(),
                                adResponse.getAdUniqueId(), adResponse.getAdSourceId(), adResponse.getAdCodeId());
                        continue;
                    }
                    adPkgName = adResponse.getPackageName();
                    MarketLog.errorWithTag(TAG, "convertOtherPageAdAppBidding adPkgName = " + adPkgName+ " adSource = " + AdManager.INSTANCE.getAdSource(adResponse.getAdSourceId()) + " Price = " + adResponse.getPrice());
                    for (int j = 0; j < baseBtoList.size(); j++) {
                        AppInfoBto currentApp = baseBtoList.get(j);
                        if (currentApp == null) {
                            continue;
                        }
                        boolean isContinue;
                        // Window example: startIndex 15 and endIndex 31 check indexes 16 to 31. An
                        // endIndex of 0 means no upper bound, so with startIndex 15 and a 20-item
                        // list, indexes 16 to 19 are checked.
                        if (endIndex == 0) {
                            isContinue = !(j > startIndex);
                        } else {
                            isContinue = !(j > startIndex && j <= endIndex);
                        }
                        if (isContinue) {
                            MarketLog.errorWithTag(TAG, "convertOtherPageAdAppBidding isContinue j = " + j);
                            continue;
                        }
                        if (currentApp.getItem_type() == 0) {
                            if (TextUtils.isEmpty(currentApp.getPackageName())) {
                                continue;
                            }
                            //adBiddingType：2 不参与竞价，0 与 ecpm 比价，1 直接替换
                            int bidding = currentApp.getAdBiddingType();
                            MarketLog.errorWithTag(TAG, "convertOtherPageAdAppBidding appPackageName = " + currentApp.getPackageName() + " adBiddingType = " + bidding + " ecpm = " + currentApp.getEcpm());
                            if (bidding == 2) {
                                MarketLog.errorWithTag(TAG, "convertOtherPageAdAppBidding appPackageName = " + currentApp.getPackageName() + " adBiddingType = 2");
                                continue;
                            }
                            // As on the first page, bidding type 0 with no positive ecpm drops the
                            // app from comparison entirely.
                            if (bidding == 0 && currentApp.getEcpm() <= 0) {
                                MarketLog.errorWithTag(TAG, "convertOtherPageAdAppBidding appPackageName = " + currentApp.getPackageName() + " ecpm <= 0");
                                continue;
                            }
                            if (TextUtils.equals(adResponse.getPackageName(), currentApp.getPackageName())) {
                                isPkgFit = true;
                            }

                            // There is no break after binding here, so one ad can replace every
                            // matching item in the window.
                            if (TextUtils.equals(adResponse.getPackageName(), currentApp.getPackageName())
                                    && ((bidding == 0 && Double.parseDouble(adResponse.getPrice()) > currentApp.getEcpm()) || bidding == 1)) {
                                MarketLog.errorWithTag(TAG, "convertOtherPageAdAppBidding success appName = " + currentApp.getName());
                                // 成功
                                if (ListUtil.isIndexOutOfBounds(adAppInfoBtoList.size(), j)) {
                                    MarketLog.errorWithTag(TAG, "convertOtherPageAdAppBidding success isIndexOutOfBounds currentIndex = " + j + " size = " + adAppInfoBtoList.size());
                                } else if (TextUtils.equals(clickPreAppPkgName, adResponse.getPackageName())) {
                                    MarketLog.errorWithTag(TAG, "convertOtherPageAdAppBidding success notBidding clickPreAppPkgName = " + clickPreAppPkgName);
                                    UnifyReportManager.Companion.get().reportAd("adSearchPreAppToResult", null,
                                            adResponse.getAdId(), adResponse.getPackageName(), adResponse.getPrice(),
                                            currentApp.getTrackData(), adResponse.getTraceId(),
                                            adResponse.getAdUniqueId(), adResponse.getAdSourceId(), adResponse.getAdCodeId());
                                } else {
                                    AppInfoBto adItem = new AppInfoBto();
                                    adItem.setAdResponse(adResponse);
                                    adItem.setItem_type(9);
                                    adItem.setAd(currentApp.isAd());
                                    adItem.setSpreadStyle(currentApp.getSpreadStyle());
                                    adItem.setImages(currentApp.getImages());
                                    adItem.setTrackData(currentApp.getTrackData());
                                    copyAdDisplayFields(adItem, currentApp);
                                    adAppInfoBtoList.set(j, adItem);
                                    UnifyReportManager.Companion.get().reportAd("adBindingSuccess", null, adResponse.getAdId(), adResponse.getPackageName(), adResponse.getPrice(), currentApp.getTrackData(), adResponse.getTraceId(), adResponse.getAdUniqueId(), adResponse.getAdSourceId(), adResponse.getAdCodeId());
                                }
                            } else if (TextUtils.equals(adResponse.getPackageName(), currentApp.getPackageName())
                                    && Double.parseDouble(adResponse.getPrice()) <= currentApp.getEcpm()) {
                                // The failure report needs the same package and a price not above
                                // ecpm. Bidding 1 never reaches it, because that case always takes
                                // the branch above.
                                UnifyReportManager.Companion.get().reportAd("adBindingFail", null, adResponse.getAdId(), adResponse.getPackageName(), adResponse.getPrice(), currentApp.getTrackData(), adResponse.getTraceId(), adResponse.getAdUniqueId(), adResponse.getAdSourceId(), adResponse.getAdCodeId());
                            }
                            isToPkgCheck = true;
                        } else if (currentApp.getItem_type() == 9 && currentApp.getAdResponse() != null && !TextUtils.isEmpty(currentApp.getAdResponse().getPackageName())) {
                            if (TextUtils.equals(currentApp.getAdResponse().getAdId(), "e68abc2843")
                                    || TextUtils.equals(currentApp.getAdResponse().getAdId(), "e68abc2844")
                                    || TextUtils.equals(currentApp.getAdResponse().getAdId(), "e68d357ca3")
                                    || TextUtils.equals(currentApp.getAdResponse().getAdId(), "e68d357ca4")
                                    || TextUtils.equals(currentApp.getAdResponse().getAdId(), "e696efa9b2")
                                    || TextUtils.equals(currentApp.getAdResponse().getAdId(), "e696efa9b3")
                                    || TextUtils.equals(currentApp.getAdResponse().getAdId(), "e68d357cb5")) {
                                // An existing ad item with an empty or non-positive price is
                                // skipped. It is not compared and does not count for isToPkgCheck.
                                if (TextUtils.isEmpty(currentApp.getAdResponse().getPrice())) {
                                    continue;
                                }
                                if (Double.parseDouble(currentApp.getAdResponse().getPrice()) <= 0) {
                                    MarketLog.infoWithTag(TAG, "convertOtherPageAdAppBidding singleAdPkgName = " + currentApp.getAdResponse().getPackageName() + " price < = 0");
                                    continue;
                                }
                                MarketLog.errorWithTag(TAG, "convertOtherPageAdAppBidding singleAdPkgName = " + currentApp.getAdResponse().getPackageName() + " price = " + currentApp.getAdResponse().getPrice());
                                if (TextUtils.equals(adResponse.getPackageName(), currentApp.getAdResponse().getPackageName())) {
                                    isPkgFit = true;
                                }

                                if (TextUtils.equals(adResponse.getPackageName(), currentApp.getAdResponse().getPackageName())
                                        && (Double.parseDouble(adResponse.getPrice()) > Double.parseDouble(currentApp.getAdResponse().getPrice()))) {
                                    MarketLog.errorWithTag(TAG, "convertOtherPageAdAppBidding singleAd success pkgName = " + adResponse.getPackageName() + " adSource = " + AdManager.INSTANCE.getAdSource(adResponse.getAdSourceId()));
                                    // Here an out-of-range index moves to the next item with
                                    // continue, before any track data is fetched. The app branch
                                    // above only logs in that case.
                                    if (ListUtil.isIndexOutOfBounds(adAppInfoBtoList.size(), j)) {
                                        MarketLog.errorWithTag(TAG, "convertOtherPageAdAppBidding singleAd success isIndexOutOfBounds currentIndex = " + j + " size = " + adAppInfoBtoList.size());
                                        continue;
                                    }
                                    // 成功
                                    String trackData = AdManager.INSTANCE.getAdTrackData(currentApp.getAdResponse());
                                    if (TextUtils.equals(clickPreAppPkgName, adResponse.getPackageName())) {
                                        MarketLog.errorWithTag(TAG, "convertOtherPageAdAppBidding singleAd success notBidding clickPreAppPkgName = " + clickPreAppPkgName);
                                        UnifyReportManager.Companion.get().reportAd("adSearchPreAppToResult", null,
                                                adResponse.getAdId(), adResponse.getPackageName(), adResponse.getPrice(),
                                                trackData, adResponse.getTraceId(),
                                                adResponse.getAdUniqueId(), adResponse.getAdSourceId(), adResponse.getAdCodeId());
                                    } else {
                                        AppInfoBto adItem = new AppInfoBto();
                                        adItem.setAdResponse(adResponse);
                                        adItem.setItem_type(9);
                                        adItem.setAd(currentApp.isAd());
                                        adItem.setSpreadStyle(currentApp.getSpreadStyle());
                                        adItem.setImages(currentApp.getImages());
                                        adItem.setTrackData(trackData);
                                        copyAdDisplayFields(adItem, currentApp);
                                        adAppInfoBtoList.set(j, adItem);
                                        UnifyReportManager.Companion.get().reportAd("adBindingSuccess", null, adResponse.getAdId(), adResponse.getPackageName(), adResponse.getPrice(), trackData, adResponse.getTraceId(), adResponse.getAdUniqueId(), adResponse.getAdSourceId(), adResponse.getAdCodeId());
                                    }
                                } else if (TextUtils.equals(adResponse.getPackageName(), currentApp.getAdResponse().getPackageName())
                                        && Double.parseDouble(adResponse.getPrice()) <= Double.parseDouble(currentApp.getAdResponse().getPrice())) {
                                    String trackData = AdManager.INSTANCE.getAdTrackData(currentApp.getAdResponse());
                                    UnifyReportManager.Companion.get().reportAd("adBindingFail", null, adResponse.getAdId(), adResponse.getPackageName(), adResponse.getPrice(), trackData, adResponse.getTraceId(), adResponse.getAdUniqueId(), adResponse.getAdSourceId(), adResponse.getAdCodeId());
                                }
                            } else {
                                // Ad items with ad ids outside the bidding set are logged and left
                                // untouched.
                                MarketLog.errorWithTag(TAG, "convertOtherPageAdAppBidding adId = " + currentApp.getAdResponse().getAdId());
                            }
                        }
                    }

                    //参与比价但没有匹配到相同包名时上报
                    MarketLog.errorWithTag(TAG, "convertOtherPageAdAppBidding adPkgName = " + adPkgName + " adSource = " + AdManager.INSTANCE.getAdSource(adResponse.getAdSourceId()) + " isToPkgCheck = " + isToPkgCheck + " isPkgFit = " + isPkgFit);
                    if (isToPkgCheck && !isPkgFit) {
                        MarketLog.errorWithTag(TAG, "convertOtherPageAdAppBidding adPkgName = " + adResponse.getPackageName() + " adSource = " + AdManager.INSTANCE.getAdSource(adResponse.getAdSourceId()) + " adPkgNameUnlike");
                        UnifyReportManager.Companion.get().reportAd("adPkgNameUnlike", null,
                                adResponse.getAdId(), adResponse.getPackageName(), adResponse.getPrice(),
                                null, adResponse.getTraceId(),
                                adResponse.getAdUniqueId(), adResponse.getAdSourceId(), adResponse.getAdCodeId());
                    }
                }
                // The adapter gets the new list only when every ad was handled without an
                // exception.
                commAssAdapter.setData(adAppInfoBtoList);
                commAssAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                MarketLog.errorWithTag(TAG, "convertOtherPageAdAppBidding Exception = " + sw.toString());
            }
        } else {
            MarketLog.errorWithTag(TAG, "convertOtherPageAdAppBidding commAssAdapter getData isEmpty");
        }
    }

    /**
     * 用缓存的广告替换列表中包名相同的应用，直接修改并返回传入的列表
     */
    public static List<AppInfoBto> bindCacheAds
            (List<AppInfoBto> baseBtoList, List<? extends INativeAdResponse> adResponseList,
             int currentReqPage, String clickPreAppPkgName, @Nullable String traceId) {
        // When the gate fails or there are no ads, no ad is bound, but the traceId is still
        // applied before returning.
        if ((!AppUtils.isAppStore() && !AppUtils.isCoolpadApp() && !AppUtils.isPadApp()) || ListUtil.isEmpty(adResponseList)) {
            MarketLog.errorWithTag(TAG, "convertCacheAdAppBidding currentReqPage = " + currentReqPage + " adResponseList isEmpty");

            //没有广告时只给带 fenvezoId 的项设置 traceId
            for (AppInfoBto currentApp :baseBtoList) {
                // Only items with a non-empty fenvezoId get the traceId; the rest keep theirs.
                // Items are changed in place and the same list object is returned.
                if (TextUtils.isEmpty(currentApp.getFenvezoId())) {
                    continue;
                }
                currentApp.setTraceId(traceId);
            }
            return baseBtoList;
        }

        String adPkgName;
        try {
            MarketLog.errorWithTag(TAG, "convertCacheAdAppBidding currentReqPage = " + currentReqPage + " adResponseList.size = " + adResponseList.size());
            // Unlike the adapter variants, this writes straight into baseBtoList with set() and
            // has no index window. Every item is scanned, and a replacement made for one ad is
            // what later ads see at that index, so a later ad can compete against an ad just
            // placed.
            for (int i = 0; i < adResponseList.size(); i++) {
                if (adResponseList.get(i) == null) {
                    continue;
                }
                INativeAdResponse adResponse = adResponseList.get(i);
                boolean isToPkgCheck = false;
                boolean isPkgFit = false;
                if (TextUtils.isEmpty(adResponse.getPackageName())) {
                    MarketLog.errorWithTag(TAG, "convertCacheAdAppBidding packageName isEmpty");
                    UnifyReportManager.Companion.get().reportAd("adPkgNameIsNull", null,
                            adResponse.getAdId(), null, adResponse.getPrice(),
                            null, adResponse.getTraceId(),
                            adResponse.getAdUniqueId(), adResponse.getAdSourceId(), adResponse.getAdCodeId());
                    continue;
                }
                if (TextUtils.isEmpty(adResponse.getPrice())) {
                    MarketLog.errorWithTag(TAG, "convertCacheAdAppBidding packageName = "+ adResponse.getPackageName()+ " adSource = " + AdManager.INSTANCE.getAdSource(adResponse.getAdSourceId()) + " price isEmpty");
                    UnifyReportManager.Companion.get().reportAd("adPriceIsNull", null,
                            adResponse.getAdId(), adResponse.getPackageName(), null,
                            null, adResponse.getTraceId(),
                            adResponse.getAdUniqueId(), adResponse.getAdSourceId(), adResponse.getAdCodeId());
                    continue;
                }
                // A non-numeric price throws here. The catch at the end then returns baseBtoList
                // with whatever replacements were already made.
                if (Double.parseDouble(adResponse.getPrice()) <= 0) {
                    MarketLog.errorWithTag(TAG, "convertCacheAdAppBidding packageName = "+ adResponse.getPackageName()+ " adSource = " + AdManager.INSTANCE.getAdSource(adResponse.getAdSourceId()) + " price <= 0");
                    UnifyReportManager.Companion.get().reportAd("adPriceIsNull", null,
                            adResponse.getAdId(), adResponse.getPackageName(), adResponse.getPrice(),
                            null, adResponse.getTraceId(),
                            adResponse.getAdUniqueId(), adResponse.getAdSourceId(), adResponse.getAdCodeId());
                    continue;
                }
                adPkgName = adResponse.getPackageName();
                MarketLog.errorWithTag(TAG, "convertCacheAdAppBidding adPkgName = " + adPkgName+ " adSource = " + AdManager.INSTANCE.getAdSource(adResponse.getAdSourceId()) + " Price = " + adResponse.getPrice());


                for (int j = 0; j < baseBtoList.size(); j++) {
                    AppInfoBto currentApp = baseBtoList.get(j);
                    if (currentApp == null) {
                        continue;
                    }
                    if (currentApp.getItem_type() == 0) {
                        if (TextUtils.isEmpty(currentApp.getPackageName())) {
                            continue;
                        }
                        //adBiddingType：2 不参与竞价，0 与 ecpm 比价，1 直接替换
                        int bidding = currentApp.getAdBiddingType();
                        MarketLog.errorWithTag(TAG, "convertCacheAdAppBidding appPackageName = " + currentApp.getPackageName() + " adBiddingType = " + bidding + " ecpm = " + currentApp.getEcpm());
                        if (bidding == 2) {
                            MarketLog.errorWithTag(TAG, "convertCacheAdAppBidding appPackageName = " + currentApp.getPackageName() + " adBiddingType = 2");
                            continue;
                        }
                        // Same filter as the other bind methods: bidding 0 with ecpm of 0 or less
                        // is skipped.
                        if (bidding == 0 && currentApp.getEcpm() <= 0) {
                            MarketLog.errorWithTag(TAG, "convertCacheAdAppBidding appPackageName = " + currentApp.getPackageName() + " ecpm <= 0");
                            continue;
                        }
                        if (TextUtils.equals(adResponse.getPackageName(), currentApp.getPackageName())) {
                            isPkgFit = true;
                        }
                        if (TextUtils.equals(adResponse.getPackageName(), currentApp.getPackageName())
                                && ((bidding == 0 && Double.parseDouble(adResponse.getPrice()) > currentApp.getEcpm()) || bidding == 1)) {
                            MarketLog.errorWithTag(TAG, "convertCacheAdAppBidding success appName = " + currentApp.getName());
                            // 成功
                            if (ListUtil.isIndexOutOfBounds(baseBtoList.size(), j)) {
                                MarketLog.errorWithTag(TAG, "convertCacheAdAppBidding success isIndexOutOfBounds currentIndex = " + j + " size = " + baseBtoList.size());
                            } else if (TextUtils.equals(clickPreAppPkgName, adResponse.getPackageName())) {
                                MarketLog.errorWithTag(TAG, "convertCacheAdAppBidding success notBidding clickPreAppPkgName = " + clickPreAppPkgName);
                                UnifyReportManager.Companion.get().reportAd("adSearchPreAppToResult", null,
                                        adResponse.getAdId(), adResponse.getPackageName(), adResponse.getPrice(),
                                        currentApp.getTrackData(), adResponse.getTraceId(),
                                        adResponse.getAdUniqueId(), adResponse.getAdSourceId(), adResponse.getAdCodeId());
                            } else {
                                AppInfoBto adItem = new AppInfoBto();
                                adItem.setAdResponse(adResponse);
                                adItem.setItem_type(9);
                                adItem.setAd(currentApp.isAd());
                                adItem.setSpreadStyle(currentApp.getSpreadStyle());
                                adItem.setImages(currentApp.getImages());
                                adItem.setTrackData(currentApp.getTrackData());
                                // Bound items get the traceId passed in, matching the no-ad path
                                // above.
                                adItem.setTraceId(traceId);
                                copyAdDisplayFields(adItem, currentApp);
                                baseBtoList.set(j, adItem);
                                UnifyReportManager.Companion.get().reportAd("adBindingSuccess", null, adResponse.getAdId(), adResponse.getPackageName(), adResponse.getPrice(), currentApp.getTrackData(), adResponse.getTraceId(), adResponse.getAdUniqueId(), adResponse.getAdSourceId(), adResponse.getAdCodeId());
                                // Only page 0 stops after one binding. For any other page the same
                                // ad keeps scanning and can replace more matching items.
                                if (currentReqPage == 0) {
                                    isToPkgCheck = true;
                                    break;
                                }
                            }
                        } else if (TextUtils.equals(adResponse.getPackageName(), currentApp.getPackageName())
                                && Double.parseDouble(adResponse.getPrice()) <= currentApp.getEcpm()) {
                            UnifyReportManager.Companion.get().reportAd("adBindingFail", null, adResponse.getAdId(), adResponse.getPackageName(), adResponse.getPrice(), currentApp.getTrackData(), adResponse.getTraceId(), adResponse.getAdUniqueId(), adResponse.getAdSourceId(), adResponse.getAdCodeId());
                        }
                        isToPkgCheck = true;
                    } else if (currentApp.getItem_type() == 9 && currentApp.getAdResponse() != null && !TextUtils.isEmpty(currentApp.getAdResponse().getPackageName())) {
                        //列表中已有的广告项
                        if (TextUtils.equals(currentApp.getAdResponse().getAdId(), "e68abc2843")
                                || TextUtils.equals(currentApp.getAdResponse().getAdId(), "e68abc2844")
                                || TextUtils.equals(currentApp.getAdResponse().getAdId(), "e68d357ca3")
                                || TextUtils.equals(currentApp.getAdResponse().getAdId(), "e68d357ca4")
                                || TextUtils.equals(currentApp.getAdResponse().getAdId(), "e696efa9b2")
                                || TextUtils.equals(currentApp.getAdResponse().getAdId(), "e696efa9b3")
                                || TextUtils.equals(currentApp.getAdResponse().getAdId(), "e68d357cb5")) {
                            if (TextUtils.isEmpty(currentApp.getAdResponse().getPrice())) {
                                continue;
                            }
                            // The displaced ad's price must parse and be above 0, or the item is
                            // skipped; a non-numeric one ends the loop through the catch.
                            if (Double.parseDouble(currentApp.getAdResponse().getPrice()) <= 0) {
                                MarketLog.infoWithTag(TAG, "convertCacheAdAppBidding singleAdPkgName = " + currentApp.getAdResponse().getPackageName() + " price < = 0");
                                continue;
                            }
                            MarketLog.errorWithTag(TAG, "convertCacheAdAppBidding singleAdPkgName = " + currentApp.getAdResponse().getPackageName() + " price = " + currentApp.getAdResponse().getPrice());
                            if (TextUtils.equals(adResponse.getPackageName(), currentApp.getAdResponse().getPackageName())) {
                                isPkgFit = true;
                            }
                            if (TextUtils.equals(adResponse.getPackageName(), currentApp.getAdResponse().getPackageName())
                                    && (Double.parseDouble(adResponse.getPrice()) > Double.parseDouble(currentApp.getAdResponse().getPrice()))) {
                                MarketLog.errorWithTag(TAG, "convertCacheAdAppBidding singleAd success pkgName = " + adResponse.getPackageName() + " adSource = " + AdManager.INSTANCE.getAdSource(adResponse.getAdSourceId()));
                                // 成功
                                if (ListUtil.isIndexOutOfBounds(baseBtoList.size(), j)) {
                                    MarketLog.errorWithTag(TAG, "convertCacheAdAppBidding singleAd success isIndexOutOfBounds currentIndex = " + j + " size = " + baseBtoList.size());
                                } else {
                                    // As in the adapter variants, track data for the new item
                                    // comes from the ad it displaces.
                                    String trackData = AdManager.INSTANCE.getAdTrackData(currentApp.getAdResponse());
                                    if (TextUtils.equals(clickPreAppPkgName, adResponse.getPackageName())) {
                                        MarketLog.errorWithTag(TAG, "convertCacheAdAppBidding singleAd success notBidding clickPreAppPkgName = " + clickPreAppPkgName);
                                        UnifyReportManager.Companion.get().reportAd("adSearchPreAppToResult", null,
                                                adResponse.getAdId(), adResponse.getPackageName(), adResponse.getPrice(),
                                                trackData, adResponse.getTraceId(),
                                                adResponse.getAdUniqueId(), adResponse.getAdSourceId(), adResponse.getAdCodeId());
                                    } else {
                                        AppInfoBto adItem = new AppInfoBto();
                                        adItem.setAdResponse(adResponse);
                                        adItem.setItem_type(9);
                                        adItem.setAd(currentApp.isAd());
                                        adItem.setSpreadStyle(currentApp.getSpreadStyle());
                                        adItem.setImages(currentApp.getImages());
                                        adItem.setTrackData(trackData);
                                        adItem.setTraceId(traceId);
                                        copyAdDisplayFields(adItem, currentApp);
                                        baseBtoList.set(j, adItem);
                                        UnifyReportManager.Companion.get().reportAd("adBindingSuccess", null, adResponse.getAdId(), adResponse.getPackageName(), adResponse.getPrice(), trackData, adResponse.getTraceId(), adResponse.getAdUniqueId(), adResponse.getAdSourceId(), adResponse.getAdCodeId());
                                        if (currentReqPage == 0) {
                                            isToPkgCheck = true;
                                            break;
                                        }
                                    }
                                }
                            } else if (TextUtils.equals(adResponse.getPackageName(), currentApp.getAdResponse().getPackageName())
                                    && Double.parseDouble(adResponse.getPrice()) <= Double.parseDouble(currentApp.getAdResponse().getPrice())) {
                                String trackData = AdManager.INSTANCE.getAdTrackData(currentApp.getAdResponse());
                                UnifyReportManager.Companion.get().reportAd("adBindingFail", null, adResponse.getAdId(), adResponse.getPackageName(), adResponse.getPrice(), trackData, adResponse.getTraceId(), adResponse.getAdUniqueId(), adResponse.getAdSourceId(), adResponse.getAdCodeId());
                            }
                            isToPkgCheck = true;
                        } else {
                            MarketLog.errorWithTag(TAG, "convertCacheAdAppBidding adId = " + currentApp.getAdResponse().getAdId());
                        }
                    }
                }

                //参与比价但没有匹配到相同包名时上报
                MarketLog.errorWithTag(TAG, "convertCacheAdAppBidding adPkgName = " + adPkgName + " adSource = " + AdManager.INSTANCE.getAdSource(adResponse.getAdSourceId()) + " isToPkgCheck = " + isToPkgCheck + " isPkgFit = " + isPkgFit);
                if (isToPkgCheck && !isPkgFit) {
                    MarketLog.errorWithTag(TAG, "convertCacheAdAppBidding adPkgName = " + adResponse.getPackageName() + " adSource = " + AdManager.INSTANCE.getAdSource(adResponse.getAdSourceId()) + " adPkgNameUnlike");
                    UnifyReportManager.Companion.get().reportAd("adPkgNameUnlike", null,
                            adResponse.getAdId(), adResponse.getPackageName(), adResponse.getPrice(),
                            null, adResponse.getTraceId(),
                            adResponse.getAdUniqueId(), adResponse.getAdSourceId(), adResponse.getAdCodeId());
                }

            }
            // Returns the same list object that was passed in, now edited.
            return baseBtoList;
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            MarketLog.errorWithTag(TAG, "convertCacheAdAppBidding currentReqPage = " + currentReqPage + " Exception = " + sw.toString());
            // The list is returned even after an exception, holding the replacements made before
            // it.
            return baseBtoList;
        }
    }

    /**
     * Returns 0 for a null response, an empty price or a price that does not parse. Such ads sort
     * last in comparePrice and beat only an ecpm or price below 0.
     */
    private static double getAdPrice(INativeAdResponse resp) {
        double price = 0;
        if (resp != null) {
            if (!TextUtils.isEmpty(resp.getPrice())){
                try {
                    price = Double.parseDouble(resp.getPrice());
                } catch (Exception ignored) {
                }
            }
        }
        return price;
    }

    /**
     * 查询缓存数据
     *
     * @param currentReqPage 请求的是第几页
     * @return 缓存的广告集合，缓存超过一小时时清空并返回 null
     */
    public static List<INativeAdResponse> getCacheAdList(int currentReqPage) {
        try {
            long currentTime = System.currentTimeMillis();
            // A stored time of -1 means no time was recorded, and a clock earlier than the stored
            // time skips the check. In both cases the cache is used whatever its age.
            if (Constants.lastGetSearchResultAdListTime != -1 && currentTime > Constants.lastGetSearchResultAdListTime) {
                // 3600000 ms is one hour. With a stored time of 1000, a call at 3601001 differs by
                // 3600001 and expires the cache. A call at 3601000 differs by exactly 3600000 and
                // does not.
                if (currentTime - Constants.lastGetSearchResultAdListTime > 3600000L) {
                    MarketLog.errorWithTag(TAG, "getCacheHoRecAdList More than one hour");
                    // Expiry clears and reports the cache, then resets the stored time to now and
                    // saves it in preferences, so the next hour counts from this call. It returns
                    // null instead of an empty list, so the caller can tell expiry from an empty
                    // cache.
                    clearCacheAdList();
                    Constants.lastGetSearchResultAdListTime = currentTime;
                    PreferenceManager.getInstance().putLong("sp_last_get_search_result_ad_list_intervaltime", Constants.lastGetSearchResultAdListTime);
                    return null;
                }
            }

            // Page 0 merges the six first- and second-page ad ids, and every other page uses only
            // the one later-page ad id. The result is a new list, but it holds the same response
            // objects as the cache.
            List<INativeAdResponse> searchResultAdList = new ArrayList<>();
            if (currentReqPage == 0) {
                //第一页
                if (!ListUtil.isEmpty(Constants.searchResultAdMap.get("e68abc2843"))) {
                    searchResultAdList.addAll(Constants.searchResultAdMap.get("e68abc2843"));
                }
                if (!ListUtil.isEmpty(Constants.searchResultAdMap.get("e68abc2844"))) {
                    searchResultAdList.addAll(Constants.searchResultAdMap.get("e68abc2844"));
                }
                if (!ListUtil.isEmpty(Constants.searchResultAdMap.get("e68d357ca3"))) {
                    searchResultAdList.addAll(Constants.searchResultAdMap.get("e68d357ca3"));
                }
                if (!ListUtil.isEmpty(Constants.searchResultAdMap.get("e68d357ca4"))) {
                    searchResultAdList.addAll(Constants.searchResultAdMap.get("e68d357ca4"));
                }
                if (!ListUtil.isEmpty(Constants.searchResultAdMap.get("e696efa9b2"))) {
                    searchResultAdList.addAll(Constants.searchResultAdMap.get("e696efa9b2"));
                }
                if (!ListUtil.isEmpty(Constants.searchResultAdMap.get("e696efa9b3"))) {
                    searchResultAdList.addAll(Constants.searchResultAdMap.get("e696efa9b3"));
                }
            } else {
                if (!ListUtil.isEmpty(Constants.searchResultAdMap.get("e68d357cb5"))) {
                    searchResultAdList.addAll(Constants.searchResultAdMap.get("e68d357cb5"));
                }
            }
            return searchResultAdList;
        } catch (Exception e) {
            // Any exception also yields null, the same as expiry.
            MarketLog.errorWithTag(TAG, "getCacheHoRecAdList Exception = " + e.getMessage());
            return null;
        }
    }

    /**
     * 拿到首页的app包名集合
     *
     * @param appInfoBtoList 搜索结果应用集合
     * @param clickPkgName   点击来源应用包名
     * @param source         渠道来源
     */
    public static List<String> getFirstPageAdPkgList(List<AppInfoBto> appInfoBtoList, String clickPkgName, String source) {
        // Returns null for empty input but a possibly empty list otherwise. loadFirstPageAds
        // treats both alike through ListUtil.isEmpty.
        if (ListUtil.isEmpty(appInfoBtoList)) {
            return null;
        }
        List<String> firstPkgList = new ArrayList<>();
        try {
            for (int j = 0; j < appInfoBtoList.size(); j++) {
                AppInfoBto currentApp = appInfoBtoList.get(j);
                if (currentApp == null) {
                    continue;
                }
                // Only plain app items with a package qualify. Games and the package in
                // clickPkgName are never requested.
                if (currentApp.getItem_type() != 0 || TextUtils.isEmpty(currentApp.getPackageName()) || currentApp.isGame() || TextUtils.equals(clickPkgName, currentApp.getPackageName())) {
                    continue;
                }
                //adBiddingType 为 2 的不参与竞价
                int bidding = currentApp.getAdBiddingType();
                // Apps marked bidding type 2 never enter a request list, matching their exclusion
                // in the bind methods.
                if (bidding == 2) {
                    MarketLog.infoWithTag(TAG, "getFirstPkgList pkgName = " +  currentApp.getName() + " adBiddingType = 2");
                    continue;
                }
                // The volume scaler flag for the requested source excludes the app from that
                // source's list only. The same app can still appear in another source's list.
                if (currentApp.getVolumeScaler() != null) {
                    if (TextUtils.equals(source, "ylh") && currentApp.getVolumeScaler().getYlh()) {
                        MarketLog.infoWithTag(TAG, "getFirstPkgList pkgName = " +  currentApp.getPackageName() + " ylh filtration");
                        continue;
                    } else if (TextUtils.equals(source, "bd") && currentApp.getVolumeScaler().getBd()) {
                        MarketLog.infoWithTag(TAG, "getFirstPkgList pkgName = " +  currentApp.getPackageName() + " bd filtration");
                        continue;
                    } else if(TextUtils.equals(source, "csj") && currentApp.getVolumeScaler().getCsj()) {
                        MarketLog.infoWithTag(TAG, "getFirstPkgList pkgName = " +  currentApp.getPackageName() + " csj filtration");
                        continue;
                    }
                }
                // The index test comes after the filters and uses the position in the full list,
                // so filtered items still take up positions. With items 0 to 9 where item 3 is a
                // game, the result holds the packages at 0 to 2 and 4 to 7, seven in all.
                if (j < 8) {
                    firstPkgList.add(currentApp.getPackageName());
                }
            }
        } catch (Exception e) {
            MarketLog.errorWithTag(TAG, "getFirstPkgList Exception = " + e.getMessage());
        }
        return firstPkgList;
    }


    /**
     * 拿到后续页的app包名集合
     *
     * @param appInfoBtoList 搜索结果应用集合
     * @param clickPkgName   点击来源应用包名
     * @param source         渠道来源
     */
    public static List<String> getOtherPageAdPkgList(List<AppInfoBto> appInfoBtoList, String clickPkgName, String source) {
        // Every index qualifies here, and only the "ylh" and "bd" scaler flags are checked.
        // loadOtherPageAds calls this with "bd".
        if (ListUtil.isEmpty(appInfoBtoList)) {
            return null;
        }
        List<String> pkgList = new ArrayList<>();
        try {
            for (int j = 0; j < appInfoBtoList.size(); j++) {
                AppInfoBto currentApp = appInfoBtoList.get(j);
                if (currentApp == null) {
                    continue;
                }

                if (currentApp.getItem_type() != 0 || TextUtils.isEmpty(currentApp.getPackageName()) || currentApp.isGame() || TextUtils.equals(clickPkgName, currentApp.getPackageName())) {
                    continue;
                }

                //adBiddingType 为 2 的不参与竞价
                int bidding = currentApp.getAdBiddingType();
                if (bidding == 2) {
                    MarketLog.infoWithTag(TAG, "getOtherPagePkgList pkgName = " +  currentApp.getName() + " adBiddingType = 2");
                    continue;
                }
                if (currentApp.getVolumeScaler() != null) {
                    if (TextUtils.equals(source, "ylh") && currentApp.getVolumeScaler().getYlh()) {
                        MarketLog.infoWithTag(TAG, "getOtherPagePkgList pkgName = " +  currentApp.getPackageName() + " ylh filtration");
                        continue;
                    } else if (TextUtils.equals(source, "bd") && currentApp.getVolumeScaler().getBd()) {
                        MarketLog.infoWithTag(TAG, "getOtherPagePkgList pkgName = " +  currentApp.getPackageName() + " bd filtration");
                        continue;
                    }
                }
                pkgList.add(currentApp.getPackageName());
            }
        } catch (Exception e) {
            MarketLog.errorWithTag(TAG, "getOtherPagePkgList Exception = " + e.getMessage());
        }
        return pkgList;
    }

    /**
     * 拿到二页的app包名集合
     *
     * @param appInfoBtoList 搜索结果应用集合
     * @param clickPkgName   点击来源应用包名
     * @param source         渠道来源
     */
    public static List<String> getSecondPageAdPkgList(List<AppInfoBto> appInfoBtoList, String clickPkgName, String source) {
        if (ListUtil.isEmpty(appInfoBtoList)) {
            return null;
        }
        List<String> scendPkgList = new ArrayList<>();
        try {
            for (int j = 0; j < appInfoBtoList.size(); j++) {
                AppInfoBto currentApp = appInfoBtoList.get(j);
                if (currentApp == null) {
                    continue;
                }
                if (currentApp.getItem_type() != 0 || TextUtils.isEmpty(currentApp.getPackageName()) || currentApp.isGame() || TextUtils.equals(clickPkgName, currentApp.getPackageName())) {
                    continue;
                }

                //adBiddingType 为 2 的不参与竞价
                int bidding = currentApp.getAdBiddingType();
                if (bidding == 2) {
                    MarketLog.infoWithTag(TAG, "getScendPkgList pkgName = " +  currentApp.getName() + " adBiddingType = 2");
                    continue;
                }
                if (currentApp.getVolumeScaler() != null) {
                    if (TextUtils.equals(source, "ylh") && currentApp.getVolumeScaler().getYlh()) {
                        MarketLog.infoWithTag(TAG, "getScendPkgList pkgName = " +  currentApp.getPackageName() + " ylh filtration");
                        continue;
                    } else if (TextUtils.equals(source, "bd") && currentApp.getVolumeScaler().getBd()) {
                        MarketLog.infoWithTag(TAG, "getScendPkgList pkgName = " +  currentApp.getPackageName() + " bd filtration");
                        continue;
                    } else if(TextUtils.equals(source, "csj") && currentApp.getVolumeScaler().getCsj()) {
                        MarketLog.infoWithTag(TAG, "getScendPkgList pkgName = " +  currentApp.getPackageName() + " csj filtration");
                        continue;
                    }
                }
                // Mirrors the first-page test, with indexes 8 and up after the same filters and no
                // upper limit. A 20-item list with no exclusions yields the packages at 8 to 19.
                if (j > 7) {
                    scendPkgList.add(currentApp.getPackageName());
                }
            }
        } catch (Exception e) {
            MarketLog.errorWithTag(TAG, "getScendPkgList Exception = " + e.getMessage());
        }
        return scendPkgList;
    }

    /**
     * Returns the shared manual list itself when it has entries, so callers see and change the
     * same object that clearManualAdList empties. An empty or null shared list yields a fresh
     * empty list, never null.
     */
    public static List<INativeAdResponse> getManualAdList() {
        try {
            List<INativeAdResponse> searchManualAdList = Constants.searchResultManualAdList;
            if (!ListUtil.isEmpty(searchManualAdList)) {
                return searchManualAdList;
            }
            return new ArrayList<>();
        } catch (Exception e) {
            MarketLog.errorWithTag(TAG, "getSearchResManualAdList error " + e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * 把列表中没有相同包名的广告按价格从高到低插入到应用列表中
     *
     * @param baseBtoList 原始数据
     * @param adList      广告
     */
    @NotNull
    public static List<AppInfoBto> insertAdToAppList(List<AppInfoBto> baseBtoList, List<INativeAdResponse> adList,AtomicInteger maxCount, AtomicInteger totalCount) {
        List<AppInfoBto> adAppInfoBtoList = new ArrayList<>();
        List<INativeAdResponse> unmatchedAdResp = new ArrayList<>();
        List<INativeAdResponse> matchedAdResp = new ArrayList<>();
        // maxCount holds how many ads may still be placed and totalCount how many were placed
        // before. Both are AtomicInteger so updates reach the caller. With no budget left, the
        // apps come back in a new list unchanged.
        if (maxCount.get() <= 0) {
            MarketLog.debugWithTag(TAG, " insertAdToAppList maxCount <= 0, app size = " + baseBtoList.size() + " ad size = " + adList.size());
            adAppInfoBtoList.addAll(baseBtoList);
            matchedAdResp.addAll(adList);
            return adAppInfoBtoList;
        }
        // Empty apps give an empty list, and empty ads give a copy of the apps.
        if (baseBtoList == null || ListUtil.isEmpty(baseBtoList)) {
            MarketLog.debugWithTag(TAG, " insertAdToAppList appInfoList == null");
            matchedAdResp.addAll(adList);
            return adAppInfoBtoList;
        }
        if (adList == null || ListUtil.isEmpty(adList)) {
            MarketLog.debugWithTag(TAG, " insertAdToAppList adResponses == null");
            adAppInfoBtoList.addAll(baseBtoList);
            return adAppInfoBtoList;
        }
        //置顶插入不允许插入广告
        if (!ListUtil.isIndexOutOfBounds(baseBtoList.size(), 0)) {
            AppInfoBto appInfo = baseBtoList.get(0);
            if ((appInfo.getSpreadStyle() == 1) || (appInfo.getSpreadStyle() == 2)) {
                MarketLog.debugWithTag(TAG, " insertAdToAppList spreadStyle not allow insert ad");
                return baseBtoList;
            }
        }

        // Collects packages already shown, from plain apps and from ad items, so an ad for a
        // package already in the list is never inserted again.
        Set<String> existingPkgs = new HashSet<>();
        for (AppInfoBto app : baseBtoList) {
            if (app.getItem_type() == 0) {
                String pkg = app.getPackageName();
                if (!TextUtils.isEmpty(pkg)) {
                    existingPkgs.add(pkg);
                }
            } else if (app.getItem_type() == 9) {
                INativeAdResponse currentResponse = app.getAdResponse();
                if (currentResponse != null &&
                        !TextUtils.isEmpty(currentResponse.getPackageName())) {
                    existingPkgs.add(currentResponse.getPackageName());
                }
            }
        }
        // Ads with no package are dropped. Ads whose package is already listed are set aside, and
        // only unmatched ads move on to insertion.
        for (INativeAdResponse adResponse : adList) {
            String adPkg = adResponse.getPackageName();
            if (TextUtils.isEmpty(adPkg)) {
                continue;
            }
            if (existingPkgs.contains(adPkg)) {
                matchedAdResp.add(adResponse);
            } else {
                unmatchedAdResp.add(adResponse);
            }
        }
        MarketLog.infoWithTag(TAG, "insertAdToAppList - adResponseList size: " + adList.size() + " , matchedAdResponses size: " + matchedAdResp.size() + " , unmatchedAdResponses size: " + unmatchedAdResp.size());
        if (ListUtil.isEmpty(unmatchedAdResp)) {
            MarketLog.debugWithTag(TAG, " insertAdToAppList unmatchedAdResp == null");
            adAppInfoBtoList.addAll(baseBtoList);
            return adAppInfoBtoList;
        }
        //按照广告的价格降序排序
        unmatchedAdResp.sort(SearchResultBiddingUtil::comparePrice);
        //可插入的下标范围为 2 到 lastIndex，已插入过广告时向后顺延
        int currentCount = totalCount.get();
        MarketLog.debugWithTag(TAG, " insertAdToAppList currentCount = " + currentCount);
        // The insertion range runs from index 2 to lastIndex. With no earlier inserts lastIndex is
        // 7. With totalCount 3 and 20 apps it is min(19, 10) = 10, and with 5 earlier inserts and
        // 9 apps it is min(8, 12) = 8.
        int firstIndex = 7;
        int size = baseBtoList.size();
        if (currentCount > 0) {
            int nextIndex = currentCount + 7;
            firstIndex = Math.min(size-1, nextIndex);
        }

        // When index 2 is out of bounds for the list, there is no slot to insert at, so the apps
        // come back copied and unchanged.
        if (ListUtil.isIndexOutOfBounds(size, 2)) {
            MarketLog.debugWithTag(TAG, " insertAdToAppList  index out of bounds size = " + size + " firstIndex = " + 2);
            adAppInfoBtoList.addAll(baseBtoList);
            return adAppInfoBtoList;
        }
        // adIndex carries across items, so an ad that lost to one item is offered again to the
        // next, and a placed ad is never offered twice. adPkgs stops two ads with the same package
        // from both being placed in one call.
        int lastIndex = firstIndex;
        int adIndex = 0;
        Set<String> adPkgs = new HashSet<>();
        for (int i = 0; i < baseBtoList.size(); i++) {
            AppInfoBto currentApp = baseBtoList.get(i);
            // Null items are skipped and not copied, so they are absent from the result.
            if (currentApp == null) {
                MarketLog.debugWithTag(TAG, "insertAdToAppList app loop , app is null move next app");
                continue;
            }
            // Items before index 2 or after lastIndex pass through unchanged. Ads are only placed
            // in front of items at indexes 2 to lastIndex.
            if ((i < 2) || (i > lastIndex)) {
                adAppInfoBtoList.add(currentApp);
                continue;
            }
            // Once the shared budget reaches 0, every remaining item is copied without further ad
            // checks.
            if (maxCount.get() <= 0) {
                MarketLog.debugWithTag(TAG, " insertAdToAppList app loop , over max insert count break while ");
                adAppInfoBtoList.add(currentApp);
                continue;
            }
            // Places ads in front of the current item as long as each beats it. Example: ads at 9,
            // 6 and 2 meet an app at index 2 with ecpm 5. The 9 and 6 ads go in before it, the 2
            // ad fails and ends the loop, and then the app is added. At index 3 with ecpm 1, the 2
            // ad goes in first.
            while (adIndex < unmatchedAdResp.size()) {
                if (maxCount.get() <= 0) {
                    MarketLog.debugWithTag(TAG, " insertAdToAppList ad loop , over max insert count break while ");
                    break;
                }
                INativeAdResponse adResponse = unmatchedAdResp.get(adIndex);
                // Ads with no package or no price are passed over for good by moving adIndex past
                // them.
                if (adResponse == null || TextUtils.isEmpty(adResponse.getPackageName()) || TextUtils.isEmpty(adResponse.getPrice())) {
                    MarketLog.debugWithTag(TAG, "insertAdToAppList ad loop , insert ad illegal move next ad");
                    adIndex++;
                    continue;
                }
                if (adPkgs.contains(adResponse.getPackageName())) {
                    MarketLog.debugWithTag(TAG, "insertAdToAppList ad loop , ad pkg" + adResponse.getPackageName() + " already inserted move next ad");
                    adIndex++;
                    continue;
                }
                double adPrice = getAdPrice(adResponse);
                MarketLog.debugWithTag(TAG, "insertAdToAppList ad loop , insert ad = " + adResponse.getPackageName()+", price = "+ adPrice);
                if (currentApp.getItem_type() == 0) {
                    if (TextUtils.isEmpty(currentApp.getPackageName())) {
                        MarketLog.debugWithTag(TAG, "insertAdToAppList ad loop , app pkg null break ad loop and move to next app");
                        break;
                    }
                    // For an app item the bar is its ecpm. For an existing ad item below, it is
                    // that ad's parsed price. Either way the new ad must be strictly higher.
                    if (adPrice > currentApp.getEcpm()) {
                        MarketLog.infoWithTag(TAG, "insertAdToAppList ad loop, real insert , adId = " + adResponse.getAdId() + ", adSource = " + AdManager.INSTANCE.getAdSource(adResponse.getAdSourceId()) + ", adPkgName = " + adResponse.getPackageName() + ", adPrice = " + adPrice + ", appPkgName = " + currentApp.getPackageName() + ", appEcpm = " + currentApp.getEcpm());
                        AppInfoBto adItem = new AppInfoBto();
                        adItem.setAdResponse(adResponse);
                        // Inserted items are flagged with setInsertAd(1) and carry only the ad
                        // response, unlike bound items, which copy the replaced app's display
                        // fields.
                        adItem.setInsertAd(1);
                        adItem.setItem_type(9);
                        adAppInfoBtoList.add(adItem);
                        adIndex++;
                        // Each insert spends one unit of maxCount and adds one to totalCount.
                        // Later calls therefore start their range further down and can place fewer
                        // ads.
                        maxCount.getAndDecrement();
                        totalCount.getAndIncrement();
                        adPkgs.add(adResponse.getPackageName());
                    } else {
                        MarketLog.debugWithTag(TAG, "insertAdToAppList ad loop, break insert ad  price is lower than app price " + currentApp.getEcpm() + " move to next app");
                        break;
                    }
                } else if (currentApp.getItem_type() == 9) {
                    INativeAdResponse adData = currentApp.getAdResponse();
                    // An existing ad item with no package or price cannot be compared, so no ad
                    // goes in front of it.
                    if (adData == null || TextUtils.isEmpty(adData.getPackageName()) || TextUtils.isEmpty(adData.getPrice())) {
                        MarketLog.debugWithTag(TAG, "insertAdToAppList ad loop, break current ad is null move to next app");
                        break;
                    }
                    double currentAdPrice = getAdPrice(adData);
                    MarketLog.debugWithTag(TAG, "insertAdToAppList ad loop , current ad = " + adData.getPackageName() + ", price = " + currentAdPrice);
                    if (adPrice > currentAdPrice) {
                        MarketLog.infoWithTag(TAG, "insertAdToAppList ad loop, real insert , adId = " + adResponse.getAdId() + ", adSource = " + AdManager.INSTANCE.getAdSource(adResponse.getAdSourceId()) + ", adPkgName = " + adResponse.getPackageName() + ", adPrice = " + adPrice+", appPkgName = " + adData.getPackageName() + ", appEcpm = " + currentAdPrice);
                        AppInfoBto adItem = new AppInfoBto();
                        adItem.setAdResponse(adResponse);
                        adItem.setInsertAd(1);
                        adItem.setItem_type(9);
                        adAppInfoBtoList.add(adItem);
                        adIndex++;
                        maxCount.getAndDecrement();
                        totalCount.getAndIncrement();
                        adPkgs.add(adResponse.getPackageName());
                    } else {
                        MarketLog.debugWithTag(TAG, "insertAdToAppList ad loop, break insert ad price is lower than ad price " + currentAdPrice + " move to next app");
                        break;
                    }
                } else {
                    // Items of any other type stop insertion in front of them; the ad waits for
                    // the next item.
                    MarketLog.debugWithTag(TAG, "insertAdToAppList ad loop, break current not app move to next app");
                    break;
                }
            }
            // The current item is always added after any ads placed before it, so every non-null
            // input item survives. The output size is the non-null item count plus the number of
            // ads placed.
            adAppInfoBtoList.add(currentApp);
        }
        return adAppInfoBtoList;
    }

    /**
     * The arguments to Double.compare are reversed to sort high to low. With a at 2 and b at 5 the
     * result is positive, so a goes after b.
     */
    private static int comparePrice(INativeAdResponse a, INativeAdResponse b) {
        double priceA = getAdPrice(a);
        double priceB = getAdPrice(b);
        return Double.compare(priceB, priceA);
    }

    /**
     * 请求广告
     *
     * @param context 上下文
     * @param appInfoBtoList 所有数据
     * @param listener       返回结果
     */
    public static void loadFirstPageAds(Context context, String keyword, List<AppInfoBto> appInfoBtoList, String clickPkgName, AdTwoPhaseListener listener, String traceId) {
        // Without one of the three AppUtils app checks passing, no request is made and the
        // listener is never called.
        if (!AppUtils.isAppStore() && !AppUtils.isCoolpadApp() && !AppUtils.isPadApp()) {
            return;
        }

        // Up to six requests go out: three sources for page one, reported through onAdFisrtResult,
        // and three for page two, through onAdScendResult. Each runs only when its package list is
        // non-empty, and each result is handled in its own callback without waiting for the
        // others.
        List<String> ylhFirstPkgList = getFirstPageAdPkgList(appInfoBtoList, clickPkgName, "ylh");
        if (!ListUtil.isEmpty(ylhFirstPkgList)) {
            MarketLog.infoWithTag(TAG, "loadFirstAd YLH adId = e68abc2843\nylhFirstPkgList = " + ylhFirstPkgList.toString()+"\nquery = "+keyword);
            // The "ylh" loader also receives the search keyword. The other loader used below takes
            // only the package list.
            AdManager.loadYlhNativeAd(context, "e68abc2843", ylhFirstPkgList,keyword, new AdManager.OnNativeAdRequestListener() {
                @Override
                public void onAdFailed(String errorMsg) {
                    // A failed request is only logged, and the listener is not told.
                    MarketLog.errorWithTag(TAG, "loadFirstAd YLH adId = e68abc2843 onAdFailed errorMsg = " + errorMsg);
                }

                @Override
                public void onAdLoaded(@NonNull List<? extends INativeAdResponse> adsResponseList, @Nullable INativeAdLoader nativeAdLoader) {
                    //按包名分组并保留价格最高的广告（> 0）
                    List<INativeAdResponse> convertAds =  dedupeAdsByPackage(adsResponseList, "e68abc2843");

                    MarketLog.infoWithTag(TAG, "loadFirstAd YLH adId = e68abc2843 onAdLoaded ad size = " + (convertAds == null ? 0 : convertAds.size()));
                    if (ListUtil.isEmpty(convertAds)) {
                        return;
                    }
                    // Results are cached under their own ad id before the listener hears of them,
                    // so getCacheAdList can serve them later. An empty result after deduplication
                    // leaves both the cache and the listener untouched.
                    saveAdData(convertAds, "e68abc2843");
                    listener.onAdFisrtResult(convertAds);
                }
            },traceId,null);
        } else {
            MarketLog.infoWithTag(TAG, "loadFirstAd YLH ylhFirstPkgList isEmpty");
        }
        List<String> bdFirstPkgList = getFirstPageAdPkgList(appInfoBtoList, clickPkgName, "bd");
        if (!ListUtil.isEmpty(bdFirstPkgList)) {
            MarketLog.infoWithTag(TAG, "loadFirstAd BD adId = e68d357ca3\nbdFirstPkgList = " + bdFirstPkgList);
            AdManager.loadYlhBdNativeAd(context, "e68d357ca3", bdFirstPkgList, new AdManager.OnNativeAdRequestListener() {
                @Override
                public void onAdFailed(String errorMsg) {
                    MarketLog.errorWithTag(TAG, "loadFirstAd BD adId = e68d357ca3 onAdFailed errorMsg = " + errorMsg);
                }

                @Override
                public void onAdLoaded(@NonNull List<? extends INativeAdResponse> ads, INativeAdLoader nativeAdLoader) {
                    List<INativeAdResponse> convertAds =  dedupeAdsByPackage(ads, "e68d357ca3");

                    MarketLog.infoWithTag(TAG, "loadFirstAd BD adId = e68d357ca3 onAdLoaded ad size = " + (convertAds == null ? 0 : convertAds.size()));
                    if (ListUtil.isEmpty(convertAds)) {
                        return;
                    }
                    saveAdData(convertAds, "e68d357ca3");
                    listener.onAdFisrtResult(convertAds);
                }
            },traceId,null);
        } else {
            MarketLog.infoWithTag(TAG, "loadFirstAd BD bdFirstPkgList isEmpty");
        }
        List<String> csjFirstPkgList = getFirstPageAdPkgList(appInfoBtoList, clickPkgName, "csj");
        if (!ListUtil.isEmpty(csjFirstPkgList)) {
            MarketLog.infoWithTag(TAG, "loadFirstAd CSJ adId = e696efa9b2\ncsjFirstPkgList = " + csjFirstPkgList);
            AdManager.loadYlhBdNativeAd(context, "e696efa9b2", csjFirstPkgList, new AdManager.OnNativeAdRequestListener() {
                @Override
                public void onAdFailed(String errorMsg) {
                    MarketLog.errorWithTag(TAG, "loadFirstAd CSJ adId = e696efa9b2 onAdFailed errorMsg = " + errorMsg);
                }

                @Override
                public void onAdLoaded(@NonNull List<? extends INativeAdResponse> ads,INativeAdLoader nativeAdLoader) {

                    List<INativeAdResponse> convertAds =  dedupeAdsByPackage(ads, "e696efa9b2");

                    MarketLog.infoWithTag(TAG, "loadFirstAd CSJ adId = e696efa9b2 onAdLoaded ad size = " + (convertAds == null ? 0 : convertAds.size()));
                    if (ListUtil.isEmpty(convertAds)) {
                        return;
                    }
                    saveAdData(convertAds, "e696efa9b2");
                    listener.onAdFisrtResult(convertAds);
                }
            },traceId,null);
        } else {
            MarketLog.infoWithTag(TAG, "loadFirstAd CSJ csjFirstPkgList isEmpty");
        }
        // Second-page lists come from getSecondPageAdPkgList, which covers indexes 8 and up of the
        // same results.
        List<String> ylhScendPkgList = getSecondPageAdPkgList(appInfoBtoList, clickPkgName, "ylh");
        if (!ListUtil.isEmpty(ylhScendPkgList)) {
            MarketLog.infoWithTag(TAG, "loadScenedAd YLH adId = e68abc2844\nylhScendPkgList = " + ylhScendPkgList.toString()+"\nquery = "+keyword);
            AdManager.loadYlhNativeAd(context, "e68abc2844", ylhScendPkgList,keyword, new AdManager.OnNativeAdRequestListener() {
                @Override
                public void onAdFailed(String errorMsg) {
                    MarketLog.errorWithTag(TAG, "loadScenedAd YLH adId = e68abc2844 onAdFailed errorMsg = " + errorMsg);
                }

                @Override
                public void onAdLoaded(@NonNull List<? extends INativeAdResponse> adsResponseList, @Nullable INativeAdLoader nativeAdLoader) {

                    List<INativeAdResponse> convertAds =  dedupeAdsByPackage(adsResponseList, "e68abc2844");

                    MarketLog.infoWithTag(TAG, "loadScenedAd YLH adId = e68abc2844 onAdLoaded ad size = " + (convertAds == null ? 0 : convertAds.size()));
                    if (ListUtil.isEmpty(convertAds)) {
                        return;
                    }
                    saveAdData(convertAds, "e68abc2844");
                    // Second-page results go to onAdScendResult, keeping them apart from
                    // first-page results at the listener.
                    listener.onAdScendResult(convertAds);
                }

            },traceId,null);
        } else {
            MarketLog.infoWithTag(TAG, "loadScenedAd YLH ylhScendPkgList isEmpty");
        }
        List<String> bdScendPkgList = getSecondPageAdPkgList(appInfoBtoList, clickPkgName, "bd");
        if (!ListUtil.isEmpty(bdScendPkgList)) {
            MarketLog.infoWithTag(TAG, "loadScenedAd BD adId = e68d357ca4\nbdScendPkgList = " + bdScendPkgList.toString());
            AdManager.loadYlhBdNativeAd(context, "e68d357ca4", bdScendPkgList, new AdManager.OnNativeAdRequestListener() {
                @Override
                public void onAdFailed(String errorMsg) {
                    MarketLog.errorWithTag(TAG, "loadScenedAd BD adId = e68d357ca4 onAdFailed errorMsg = " + errorMsg);
                }

                @Override
                public void onAdLoaded(@NonNull List<? extends INativeAdResponse> ads, INativeAdLoader nativeAdLoader) {

                    List<INativeAdResponse> convertAds =  dedupeAdsByPackage(ads, "e68d357ca4");

                    MarketLog.infoWithTag(TAG, "loadScenedAd BD adId = e68d357ca4 onAdLoaded ad size = " + (convertAds == null ? 0 : convertAds.size()));
                    if (ListUtil.isEmpty(convertAds)) {
                        return;
                    }
                    saveAdData(convertAds, "e68d357ca4");
                    listener.onAdScendResult(convertAds);
                }
            },traceId,null);
        } else {
            MarketLog.infoWithTag(TAG, "loadScenedAd BD bdScendPkgList isEmpty");
        }
        List<String> csjScendPkgList = getSecondPageAdPkgList(appInfoBtoList, clickPkgName, "csj");
        if (!ListUtil.isEmpty(csjScendPkgList)) {
            MarketLog.infoWithTag(TAG, "loadScenedAd CSJ adId = e696efa9b3\ncsjScendPkgList = " + csjScendPkgList.toString());
            AdManager.loadYlhBdNativeAd(context, "e696efa9b3", csjScendPkgList, new AdManager.OnNativeAdRequestListener() {
                @Override
                public void onAdFailed(String errorMsg) {
                    MarketLog.errorWithTag(TAG, "loadScenedAd CSJ adId = e696efa9b3 onAdFailed errorMsg = " + errorMsg);
                }

                @Override
                public void onAdLoaded(@NonNull List<? extends INativeAdResponse> ads,INativeAdLoader nativeAdLoader) {

                    List<INativeAdResponse> convertAds =  dedupeAdsByPackage(ads, "e696efa9b3");

                    MarketLog.infoWithTag(TAG, "loadScenedAd CSJ adId = e696efa9b3 onAdLoaded ad size = " + (convertAds == null ? 0 : convertAds.size()));
                    if (ListUtil.isEmpty(convertAds)) {
                        return;
                    }
                    saveAdData(convertAds, "e696efa9b3");
                    listener.onAdScendResult(convertAds);
                }
            },traceId,null);
        } else {
            MarketLog.infoWithTag(TAG, "loadScenedAd CSJ csjScendPkgList isEmpty");
        }
    }


    /**
     * Requests one later-page ad id from the "bd" source, using every eligible package in the
     * given list. Results are deduplicated, cached and passed to onAdsLoaded. currentReqPage
     * appears only in the logs.
     */
    public static void loadOtherPageAds(Context context, int currentReqPage, List<AppInfoBto> appInfoBtoList, String clickPkgName, AdListCallback listener, String traceId) {
        if (!AppUtils.isAppStore() && !AppUtils.isCoolpadApp() && !AppUtils.isPadApp()) {
            return;
        }
        List<String> pkgList = getOtherPageAdPkgList(appInfoBtoList, clickPkgName, "bd");
        if (!ListUtil.isEmpty(pkgList)) {
            MarketLog.infoWithTag(TAG, "loadOtherPageNativeAd currentReqPage = "+currentReqPage + " adId = e68d357cb5\npkgList = " + pkgList);
            AdManager.loadYlhBdNativeAd(context, "e68d357cb5", pkgList, new AdManager.OnNativeAdRequestListener() {
                @Override
                public void onAdFailed(String errorMsg) {
                    MarketLog.errorWithTag(TAG, "loadOtherPageNativeAd currentReqPage = "+currentReqPage + " adId = e68d357cb5 onAdFailed errorMsg = " + errorMsg);
                }

                @Override
                public void onAdLoaded(@NonNull List<? extends INativeAdResponse> ads, INativeAdLoader nativeAdLoader) {

                    List<INativeAdResponse> convertAds =  dedupeAdsByPackage(ads, "e68d357cb5");

                    MarketLog.infoWithTag(TAG, "loadOtherPageNativeAd currentReqPage = "+currentReqPage + " adId = e68d357cb5 onAdLoaded ad size = " + (convertAds == null ? 0 : convertAds.size()));
                    if (ListUtil.isEmpty(convertAds)) {
                        return;
                    }
                    saveAdData(convertAds, "e68d357cb5");
                    listener.onAdsLoaded(convertAds);
                }

            },traceId,null);
        } else {
            MarketLog.infoWithTag(TAG, "loadOtherPageNativeAd currentReqPage = "+currentReqPage + " pkgList isEmpty");
        }
    }

    /**
     * 预加载手动加载广告
     *
     * @param context  上下文
     * @param pageInfo 包含包名集合的页面配置
     */
    public static void preloadManualAd(Context context, AdPkgConfigInfo.PageInfo pageInfo) {
        // Each missing input returns at once with a log line and leaves the manual list as it was.
        if (context == null) {
            MarketLog.errorWithTag(TAG, "preloadSearchResManualAd context is null");
            return;
        }

        if (TextUtils.isEmpty("e6a4c9d241")) {
            MarketLog.errorWithTag(TAG, "preloadSearchResManualAd adId is null");
            return;
        }

        if (pageInfo == null) {
            MarketLog.errorWithTag(TAG, "preloadSearchResManualAd pageInfo is null");
            return;
        }

        List<String> totalPkgNameList = pageInfo.getPkgList();
        if (ListUtil.isEmpty(totalPkgNameList)) {
            MarketLog.errorWithTag(TAG, "preloadSearchResManualAd pkg list is null");
            return;
        }

        try {
            // A session id from SnowFlakeUtil is passed where the search loaders take a traceId.
            AdManager.loadYlhBdNativeAd(context, "e6a4c9d241", totalPkgNameList, new AdManager.OnNativeAdRequestListener() {
                @Override
                public void onAdFailed(String errorMsg) {
                    MarketLog.errorWithTag(TAG, "preloadSearchResManualAd adId = e6a4c9d241 onAdFailed errorMsg = " + errorMsg);
                }

                @Override
                public void onAdLoaded(@NotNull List<? extends INativeAdResponse> ads, INativeAdLoader nativeAdLoader) {

                    // An empty result returns early. Otherwise null entries are stripped from the
                    // loader's own list, so dedupeAdsByPackage never calls a method on null.
                    if (ListUtil.isEmpty(ads)) {
                        return;
                    }
                    // 移除为null的元素
                    ads.removeIf(Objects::isNull);
                    //按包名分组并保留价格最高的广告（> 0）
                    List<INativeAdResponse> convertAds =  dedupeAdsByPackage(ads, "e6a4c9d241");
                    if (convertAds == null) {
                        return;
                    }

                    MarketLog.infoWithTag(TAG, "preloadSearchResManualAd adId = e6a4c9d241 onAdLoaded adsResponseList size " + convertAds.size());
                    // The shared manual list is replaced only by a non-empty result, so an empty
                    // result keeps whatever was preloaded before.
                    if (!ListUtil.isEmpty(convertAds)) {
                        Constants.searchResultManualAdList = convertAds;
                    }
                    for (INativeAdResponse nativeAdResponse : convertAds) {
                        MarketLog.debugWithTag(TAG, "preloadSearchResManualAd adId = e6a4c9d241 adPkgName =" + nativeAdResponse.getPackageName());
                    }
                }
            },SnowFlakeUtil.Companion.getSessionId(),null);
        } catch (Exception e) {
            MarketLog.errorWithTag(TAG, "preloadSearchResManualAd adId = e6a4c9d241 onAdFailed errorMsg = " + e.getMessage());
        }
    }

    /**
     * 删除缓存的广告数据
     *
     * @param adId    广告位id
     * @param pkgName 包名
     */
    public static void removeCacheAd(String adId, String pkgName) {
        // Only the seven bidding ad ids are ever cached here, so any other id returns at once.
        if (!TextUtils.equals(adId, "e68abc2843") && !TextUtils.equals(adId, "e68abc2844")
                && !TextUtils.equals(adId, "e68d357ca3") && !TextUtils.equals(adId, "e68d357ca4")
                && !TextUtils.equals(adId, "e696efa9b2") && !TextUtils.equals(adId, "e696efa9b3")
                && !TextUtils.equals(adId, "e68d357cb5")) {
            MarketLog.errorWithTag(TAG, "removeCacheAd adId return");
            return;
        }
        long currentTime = System.currentTimeMillis();

        // Same one-hour expiry as getCacheAdList. On expiry the whole cache is cleared and the
        // timestamp reset, and the requested removal is not done separately.
        if (Constants.lastGetSearchResultAdListTime != -1 && currentTime > Constants.lastGetSearchResultAdListTime) {
            if (currentTime - Constants.lastGetSearchResultAdListTime > 3600000L) {
                MarketLog.errorWithTag(TAG, "removeCacheAd More than one hour");
                clearCacheAdList();
                Constants.lastGetSearchResultAdListTime = currentTime;
                PreferenceManager.getInstance().putLong("sp_last_get_search_result_ad_list_intervaltime", Constants.lastGetSearchResultAdListTime);
                return;
            }
        }

        try {
            if (ListUtil.isEmpty(Constants.searchResultAdMap.get(adId))) {
                MarketLog.errorWithTag(TAG, "removeCacheAd cachedAdList isEmpty");
                return;
            }
            // Removing through the iterator avoids ConcurrentModificationException, and every
            // entry with the package is removed, not just the first. The edited list is the one
            // stored in the map, so later getCacheAdList calls see the change.
            Iterator<INativeAdResponse> iterator = Constants.searchResultAdMap.get(adId).iterator();
            while (iterator.hasNext()) {
                INativeAdResponse adResponse = iterator.next();
                if (adResponse != null) {
                    if (TextUtils.equals(adResponse.getPackageName(), pkgName)) {
                        MarketLog.errorWithTag(TAG, "removeCacheAd pkgName = " + pkgName);
                        iterator.remove(); // 安全地移除当前元素
                    }
                }
            }
        } catch (Exception e) {
            MarketLog.errorWithTag(TAG, "removeCacheAd Exception = " + e.getMessage());
        }
    }


    /**
     * 存储搜索结果回调广告数据
     *
     * @param ads 广告数据
     * @param adId id
     */
    public static void saveAdData(List<INativeAdResponse> ads, String adId) {
        try {
            // New ads are merged into the list already cached for this id. The merged list is then
            // reduced to one highest-priced ad per package and stored as a new list under the same
            // id.
            List<INativeAdResponse> cachedAdList = Constants.searchResultAdMap.get(adId);
            if (cachedAdList == null) {
                cachedAdList = new ArrayList<>();
            }
            if (!cachedAdList.contains(ads)) {
                cachedAdList.addAll(ads);
            }

            Map<String, INativeAdResponse> pkgNameMap = new HashMap<>();
            for (INativeAdResponse adsResponse : cachedAdList) {
                // Entries without a package, with an empty price or with a price of 0 or less are
                // left out of the stored list.
                if (TextUtils.isEmpty(adsResponse.getPackageName())) {
                    continue;
                }
                if (TextUtils.isEmpty(adsResponse.getPrice())) {
                    MarketLog.infoWithTag(TAG, "saveAdData pkgName = " +  adsResponse.getPackageName()+ " adSource = " + AdManager.INSTANCE.getAdSource(adsResponse.getAdSourceId()) + " price isEmpty");
                    continue;
                }
                // A non-numeric price throws here, and the catch below then skips the put, so the
                // deduplicated list is not stored.
                double price = Double.parseDouble(adsResponse.getPrice());
                if (price <= 0) {
                    MarketLog.infoWithTag(TAG, "saveAdData pkgName = " +  adsResponse.getPackageName()+ " adSource = " + AdManager.INSTANCE.getAdSource(adsResponse.getAdSourceId())  + " price < = 0");
                    continue;
                }
                // 检查是否已存在相同包名的AdResponse
                if (!pkgNameMap.containsKey(adsResponse.getPackageName()) ||
                        Double.parseDouble(Objects.requireNonNull(pkgNameMap.get(adsResponse.getPackageName())).getPrice()) < price) {
                    // 如果不存在相同包名的AdResponse，或者当前AdResponse的价格更高，则更新Map中的值
                    pkgNameMap.put(adsResponse.getPackageName(), adsResponse);
                }
            }

            // 将结果转换为列表
            List<INativeAdResponse> adsResponseList = new ArrayList<>(pkgNameMap.values());
            MarketLog.infoWithTag(TAG, "saveAdData size = " + adsResponseList.size());
            // Worked example: a cached p at "3", a new p at "5" and a new q with an empty price
            // store only p at "5". The order of the stored list follows HashMap iteration.
            Constants.searchResultAdMap.put(adId, adsResponseList);
        } catch (Exception e) {
            MarketLog.infoWithTag(TAG, "saveHoRecAdData Exception = " + e.getMessage());
        }
    }

    /**
     * Copies the visible fields of the replaced item onto the ad item, so the row keeps the
     * original's name, icon, labels and description. A null target or source makes this a no-op.
     */
    private static void copyAdDisplayFields(AppInfoBto target, AppInfoBto source) {
        if (target == null || source == null) {
            return;
        }
        target.setRecommendLabel(source.getRecommendLabel());
        target.setCornerMarkInfo(source.getCornerMarkInfo());
        target.setName(source.getName());
        target.setImgUrl(source.getImgUrl());
        target.setNewLabelName(source.getNewLabelName());
        // Each "<br>" in the brief description becomes a newline, and a null or empty description
        // becomes "".
        target.setBriefDesc(TextUtils.isEmpty(source.getBriefDesc()) ? "" : source.getBriefDesc().replace("<br>", "\n"));
        target.setCustomStyle(source.getCustomStyle());
        target.setNeedShowCustom(source.isNeedShowCustom());
        target.setProType(source.getProType());
        target.setOrderInfo(source.getOrderInfo());
        target.setIpoDate(source.getIpoDate());
        target.setGift(source.getGift());
    }
}
