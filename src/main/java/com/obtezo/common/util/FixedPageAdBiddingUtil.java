/*
 * Runs a bidding round that asks ad sources for native ads on apps already shown in a page list,
 * and swaps list items for ads that beat them. loadBiddingAd builds the eligible package names for
 * each ad id with getPkgList and requests ads through AdManager. convertAdLoaded then filters the
 * loaded ads and keeps one per package, and the survivors go to the AdResultListener.
 * convertBiddingAd takes a response list of that kind and returns a copy of the page list in which
 * each beaten item is replaced by a type-1 HomeListBean carrying the winning ad, with display
 * fields from fillAdFromAppInfo or copyAdFields. Every step logs through MarketLog and reports
 * outcomes as named events through UnifyReportManager.
 */
package com.obtezo.common.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.market.net.data.AppInfoBto;
import com.market.statistics.unify.UnifyReportManager;
import com.obtezo.market.ad.AdManager;
import com.obtezo.market.ad.base.api.INativeAdLoader;
import com.obtezo.market.ad.base.api.INativeAdResponse;
import com.obtezo.market.listener.AdResultListener;
import com.obtezo.market.utils.ListUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bean.HomeListBean;

/**
 * Stateless: the only field is the log tag, so the static methods share nothing between calls and
 * need no setup order.
 */
public class FixedPageAdBiddingUtil {

    private static final String TAG = "FixedPageAdAppVerticalBiddingUtil";

    /**
     * Starts one asynchronous ad request per non-empty ad id and delivers results through the
     * listener, tagged with the id that produced them and with rankingId, so the listener may be
     * called several times or not at all.
     */
    public static void loadBiddingAd(Context context,
                                     List<HomeListBean> homeWrapDataList, List<String> adId,
                                     String rankingId, AdResultListener adResultListener,
                                     String pageCode, String modelCode) {
        // Returns before any request unless at least one of the three AppUtils checks passes; the
        // same gate is repeated in convertBiddingAd.
        if (!AppUtils.isAppStore() && !AppUtils.isCoolpadApp() && !AppUtils.isPadApp()) {
            MarketLog.infoWithTag(TAG, "loadYlhBdNativeAd not new ver");
            return;
        }

        if (adId == null || adId.isEmpty()) {
            MarketLog.infoWithTag(TAG, "loadYlhBdNativeAd adId is null");
            return;
        }

        // Ad ids are handled independently, so an empty id or an empty package list only skips
        // that id and the loop goes on with the next.
        for (String adId1 : adId) {
            if (TextUtils.isEmpty(adId1)) {
                MarketLog.infoWithTag(TAG, "loadBiddingAd adId isEmpty");
                continue;
            }

            // The package list is rebuilt for each id because getPkgList drops packages
            // differently for certain ad ids; a null or empty result means there is nothing to bid
            // on for this id.
            List<String> pkgList = getPkgList(homeWrapDataList, adId1);
            if (ListUtil.isEmpty(pkgList)) {
                MarketLog.infoWithTag(TAG, "loadBiddingAd defaultTitleName = " + rankingId + " pkgList isEmpty");
                continue;
            }

            MarketLog.infoWithTag(TAG, "loadBiddingAd defaultTitleName = " + rankingId + " adId = " + adId1 + "\npkgList = "
                    + pkgList.toString());
            // adId1 is captured by the callback, so results are tagged with the id that requested
            // them even though several requests run at once; pageCode and modelCode are passed
            // through to AdManager.
            AdManager.loadYlhBdNativeAd(context, adId1, pkgList, new AdManager.OnNativeAdRequestListener() {
                @Override
                public void onAdLoaded(@NonNull List<? extends INativeAdResponse> nativeAdBeanList,
                                       @Nullable INativeAdLoader adLoader) {
                    // convertAdLoaded returns null for an empty load and may return an empty list
                    // when every ad is filtered out; in both cases the listener is not called.
                    List<INativeAdResponse> responseList = convertAdLoaded(nativeAdBeanList, adId1, modelCode);
                    if (!ListUtil.isEmpty(responseList)) {
                        adResultListener.onAdResult(responseList, adId1, rankingId);
                    }
                }

                @Override
                public void onAdFailed(@Nullable String msg) {
                    // A failed request is only logged, and the listener is not told, so callers
                    // cannot tell a failure from a round that produced no usable ads.
                    MarketLog.infoWithTag(TAG, "loadBiddingAd onAdFailed defaultTitleName = " + rankingId +
                            " adId = " + adId1 + " errorMsg = " + msg);
                }
            }, pageCode, modelCode);
        }
    }

    /**
     * Reduces the loaded ads to at most one per package: each ad is reported, then dropped if
     * AdManager rejects it, its package is empty, or its price string is empty, non-numeric or not
     * positive. Among the rest, the highest price per package wins. For example, ads for package p
     * priced "2.5", "4" and "4.0" leave only the "4" ad, because a later ad replaces the stored
     * one only when strictly dearer. Returns null for an empty input list.
     */
    private static List<INativeAdResponse> convertAdLoaded(List<? extends INativeAdResponse> nativeAdBeanList, String adId,
                                                           String modelCode) {

        if (ListUtil.isEmpty(nativeAdBeanList)) {
            MarketLog.infoWithTag(TAG, "convertAdLoaded adId = " + adId + " adList isEmpty");
            return null;
        }

        Map<String, INativeAdResponse> convertAdLoadedMap = new HashMap<>();

        for (INativeAdResponse nativeAdBean : nativeAdBeanList) {
            // Every ad is reported as resultAd before any filtering, so that event counts dropped
            // ads as well as kept ones.
            UnifyReportManager.Companion.get().reportAd("resultAd", null , nativeAdBean.getAdId(), nativeAdBean.getPackageName(),
                    nativeAdBean.getPrice(), null, nativeAdBean.getTraceId(), nativeAdBean.getAdUniqueId(),
                    nativeAdBean.getAdSourceId(), modelCode, nativeAdBean.getAdCodeId());
            // Ads for which AdManager.isDownloadAdAndReport returns false are discarded here,
            // before the package and price checks run.
            if (!AdManager.INSTANCE.isDownloadAdAndReport(nativeAdBean, modelCode)){
                continue;
            }

            // An ad without a package name cannot be matched to a list item, so it is reported
            // with a null package and skipped.
            if (TextUtils.isEmpty(nativeAdBean.getPackageName())) {
                UnifyReportManager.Companion.get().reportAd("adPkgNameIsNull" , null, nativeAdBean.getAdId(), null,
                        nativeAdBean.getPrice(), null, nativeAdBean.getTraceId(), nativeAdBean.getAdUniqueId(),
                        nativeAdBean.getAdSourceId(), modelCode, nativeAdBean.getAdCodeId());
                continue;
            }

            // Prices arrive as strings; an empty one is reported with a null price under
            // adPriceIsNull.
            if (TextUtils.isEmpty(nativeAdBean.getPrice())) {
                MarketLog.infoWithTag(TAG, "convertAdLoaded adId = " + adId + " pkgName = " + nativeAdBean.getPackageName()
                        + " adSource = " + AdManager.INSTANCE.getAdSource(nativeAdBean.getAdSourceId()) + " price isEmpty");
                UnifyReportManager.Companion.get().reportAd("adPriceIsNull" , null, nativeAdBean.getAdId(), nativeAdBean.getPackageName(),
                        null, null, nativeAdBean.getTraceId(), nativeAdBean.getAdUniqueId(), nativeAdBean.getAdSourceId(),
                        modelCode, nativeAdBean.getAdCodeId());
                continue;
            }

            // The try sits inside the loop, so a price that fails to parse skips only this ad, and
            // the loop carries on with the next one.
            try {
                double price = Double.parseDouble(nativeAdBean.getPrice());
                // A zero or negative price is reported under the same adPriceIsNull event as an
                // empty price, but with the raw price string attached.
                if (price <= 0) {
                    MarketLog.infoWithTag(TAG, "convertAdLoaded adId = " + adId + " pkgName = " + nativeAdBean.getPackageName()
                            + " adSource = " + AdManager.INSTANCE.getAdSource(nativeAdBean.getAdSourceId()) +" price < = 0");
                    UnifyReportManager.Companion.get().reportAd("adPriceIsNull" , null, nativeAdBean.getAdId(), nativeAdBean.getPackageName(),
                            nativeAdBean.getPrice(), null, nativeAdBean.getTraceId(), nativeAdBean.getAdUniqueId(),
                            nativeAdBean.getAdSourceId(), modelCode, nativeAdBean.getAdCodeId());
                    continue;
                }

                // keep only the highest-priced ad per package
                if (convertAdLoadedMap.containsKey(nativeAdBean.getPackageName())) {
                    INativeAdResponse saveAdBean = convertAdLoadedMap.get(nativeAdBean.getPackageName());
                    // The stored ad has already passed the empty and positive-price checks, so its
                    // price parses again here.
                    double savePrice = Double.parseDouble(saveAdBean.getPrice());
                    if (savePrice < price) {
                        convertAdLoadedMap.put(nativeAdBean.getPackageName(), nativeAdBean);
                    }
                } else {
                    convertAdLoadedMap.put(nativeAdBean.getPackageName(), nativeAdBean);
                }
            } catch (Exception e) {
                MarketLog.infoWithTag(TAG, "convertAdLoaded adId = " + adId + " Exception = " + e.getMessage());
            }
        }
        // Values come from a HashMap, so their order does not follow the load order; the only
        // guarantee is one ad per package name.
        return new ArrayList<>(convertAdLoadedMap.values());
    }

    /**
     * Matches each ad response against every item of srcListData and replaces an item when the ad
     * shares its package and outbids it. For an app item the bid is its ecpm, and for an existing
     * ad item it is that ad's price. Returns srcListData itself when nothing can be done,
     * otherwise a new list of the same size with replacements applied.
     */
    public static List<HomeListBean> convertBiddingAd(
                                                 List<HomeListBean> srcListData,
                                                 @Nullable List<INativeAdResponse> adResponseList,
                                                 @Nullable List<String> adId,
                                                 @Nullable String rcAdCategoryKey,
                                                 @Nullable String rankingId,
                                                 String pageCode) {
        // Because && binds tighter than ||, this exits when none of the three app checks pass, or
        // the response list is null or empty, and returns the caller's list unchanged.
        if (!AppUtils.isAppStore() && !AppUtils.isCoolpadApp() && !AppUtils.isPadApp() || adResponseList == null ||
                ListUtil.isEmpty(adResponseList)) {
            MarketLog.errorWithTag(TAG, "convertBiddingAd defaultTitleName = " + rankingId + " adId = " + rcAdCategoryKey +
                    " adResponseList isEmpty");
            return srcListData;
        }

        // Replacements go into this copy by index, so srcListData is never modified and index j in
        // srcListData is the same slot in the copy.
        List<HomeListBean> updataDataList = new ArrayList<>(srcListData);

        // One try covers the whole loop: an exception, such as a non-numeric price at the parse
        // below, stops all remaining ads, but replacements already made stay in the returned copy.
        try {

            MarketLog.errorWithTag(TAG, "convertBiddingAd defaultTitleName = " + rankingId + " adId = " + rcAdCategoryKey +
                    " adResponseList.size = " + adResponseList.size());

            for (int i = 0; i < adResponseList.size(); i++) {
                if (adResponseList.get(i) == null) {
                    continue;
                }

                INativeAdResponse adResponse = adResponseList.get(i);
                if (TextUtils.isEmpty(adResponse.getPackageName())) {
                    MarketLog.errorWithTag(TAG, "convertBiddingAd defaultTitleName = " + rankingId +
                            " adId = " + rcAdCategoryKey +  " packageName isEmpty");
                    UnifyReportManager.Companion.get().reportAd("adPkgNameIsNull" , null, adResponse.getAdId(),
                            null, adResponse.getPrice(), null, adResponse.getTraceId(), adResponse.getAdUniqueId(),
                            adResponse.getAdSourceId(), pageCode, adResponse.getAdCodeId());
                    continue;
                }

                if (TextUtils.isEmpty(adResponse.getPrice())) {
                    MarketLog.errorWithTag(TAG, "convertBiddingAd defaultTitleName = " + rankingId +
                            " adId = " + rcAdCategoryKey + " packageName = " + adResponse.getPackageName() +
                                    " adSource = " + AdManager.INSTANCE.getAdSource(adResponse.getAdSourceId())
                            + " price isEmpty");
                    UnifyReportManager.Companion.get().reportAd("adPriceIsNull" , null, adResponse.getAdId(),
                            adResponse.getPackageName(), null, null, adResponse.getTraceId(),
                            adResponse.getAdUniqueId(), adResponse.getAdSourceId(), pageCode, adResponse.getAdCodeId());
                    continue;
                }

                // Unlike convertAdLoaded, this parse is not guarded for each ad, so a bad price
                // lands in the outer catch.
                if (Double.parseDouble(adResponse.getPrice()) <= 0) {
                    MarketLog.errorWithTag(TAG, "convertBiddingAd defaultTitleName = " + rankingId +
                            " adId = " + rcAdCategoryKey + " packageName = " + adResponse.getPackageName() +
                                    " adSource = " + AdManager.INSTANCE.getAdSource(adResponse.getAdSourceId())
                            + " price <= 0");
                    UnifyReportManager.Companion.get().reportAd("adPriceIsNull", null , adResponse.getAdId(),
                            adResponse.getPackageName(), adResponse.getPrice(), null, adResponse.getTraceId(),
                            adResponse.getAdUniqueId(), adResponse.getAdSourceId(), pageCode, adResponse.getAdCodeId());
                    continue;
                }

                MarketLog.errorWithTag(TAG, "convertBiddingAd defaultTitleName = " + rankingId +
                        " adId = " + rcAdCategoryKey + " adPkgName = " + adResponse.getPackageName() +
                                " adSource = " + AdManager.INSTANCE.getAdSource(adResponse.getAdSourceId())
                                + " Price = " + adResponse.getPrice() +
                        " adId = " + adResponse.getAdId());

                // set once at least one candidate item has been compared against this ad
                boolean isPkgNameUnlike = false;
                // Set when any eligible item has the same package as this ad, whether or not the
                // ad wins against it.
                boolean isPkgFit = false;
                // The loop reads srcListData, not the copy, so every ad is judged against the
                // original items. Every item sharing the package is replaced, and a later ad that
                // also beats the same original item overwrites an earlier replacement.
                for (int j = 0; j < srcListData.size(); j++){
                    HomeListBean homeListBean = srcListData.get(j);
                    if (homeListBean == null) {
                        continue;
                    }

                    // Type 0 items are read through their AppInfoBto and type 1 items through
                    // their ad response; items of any other type are ignored.
                    if (homeListBean.getType() == 0) {
                        AppInfoBto appInfo = homeListBean.getAppInfo();
                        if (appInfo == null || TextUtils.isEmpty(appInfo.getPackageName())) {
                            continue;
                        }

                        String appPackageName = appInfo.getPackageName();
                        int adBiddingType = appInfo.getAdBiddingType();
                        MarketLog.errorWithTag(TAG, "convertBiddingAd defaultTitleName = " + rankingId + " adId = " +
                                rcAdCategoryKey + " appPackageName = " + appPackageName + " adBiddingType = "
                                + adBiddingType + " ecpm = " + appInfo.getEcpm());
                        // adBiddingType 2 items never compete, matching their exclusion in
                        // getPkgList; a type 0 item needs a positive ecpm to be bid against.
                        if (adBiddingType == 2) {
                            MarketLog.errorWithTag(TAG, "convertBiddingAd defaultTitleName = " + rankingId + " adId = " +
                                    rcAdCategoryKey + " appPackageName = " + appPackageName + " adBiddingType = 2");
                            continue;
                        } else if (adBiddingType == 0 && appInfo.getEcpm() <= 0) {

                            MarketLog.errorWithTag(TAG, "convertBiddingAd defaultTitleName = " + rankingId + " adId = " +
                                    rcAdCategoryKey + " appPackageName = " + appPackageName + " ecpm <= 0");
                            continue;
                        }

                        isPkgNameUnlike = true;

                        if (TextUtils.equals(adResponse.getPackageName(), appInfo.getPackageName())) {
                            isPkgFit = true;
                        }

                        // Wins when the package matches and either adBiddingType is 1, regardless
                        // of price, or it is 0 and the price beats the ecpm. For example, with
                        // ecpm 5.0 a price of "6.2" replaces the item, while "5.0" falls through
                        // to the fail report.
                        if (TextUtils.equals(adResponse.getPackageName(), appInfo.getPackageName())
                                && (adBiddingType == 0 && Double.parseDouble(adResponse.getPrice()) > appInfo.getEcpm()
                                || adBiddingType == 1)) {
                            MarketLog.errorWithTag(TAG,"convertBiddingAd success defaultTitleName = " +  rankingId +
                                    " adId = " + rcAdCategoryKey + " appName = " + appInfo.getName());
                            if (ListUtil.isIndexOutOfBounds(updataDataList.size(), j)) {
                                MarketLog.errorWithTag(TAG,"convertBiddingAd success defaultTitleName = " +  rankingId +
                                        " adId = " + rcAdCategoryKey + " isIndexOutOfBounds currentIndex = " + j +
                                        " size = " + updataDataList.size());
                                continue;
                            }

                            // The new item carries the winning ad and the app's track data, takes
                            // its display fields from the app, and is typed 1 like other ad items.
                            HomeListBean adResculstcHomeWrapData = new HomeListBean();
                            adResculstcHomeWrapData.setAdResponse(adResponse);
                            adResculstcHomeWrapData.setTrackData(appInfo.getTrackData());
                            fillAdFromAppInfo(adResculstcHomeWrapData, appInfo);

                            adResculstcHomeWrapData.setType(1);
                            updataDataList.set(j, adResculstcHomeWrapData);
                            UnifyReportManager.Companion.get().reportAd("adBindingSuccess", null, adResponse.getAdId(),
                                    adResponse.getPackageName(), adResponse.getPrice(),
                                    appInfo.getTrackData(), adResponse.getTraceId(), adResponse.getAdUniqueId(),
                                    adResponse.getAdSourceId(), pageCode, adResponse.getAdCodeId());
                        } else if (TextUtils.equals(adResponse.getPackageName(), appInfo.getPackageName())
                                && Double.parseDouble(adResponse.getPrice()) <= appInfo.getEcpm()) {
                            // Reached only when packages match but the ad did not win; an
                            // adBiddingType 1 item always takes the branch above, so it never
                            // reports a fail.
                            UnifyReportManager.Companion.get().reportAd("adBindingFail", null, adResponse.getAdId(),
                                    adResponse.getPackageName(), adResponse.getPrice(), appInfo.getTrackData(),
                                    adResponse.getTraceId(), adResponse.getAdUniqueId(), adResponse.getAdSourceId(), pageCode,
                                    adResponse.getAdCodeId());
                        }
                    } else if (homeListBean.getType() == 1) {
                        // An existing ad item competes with its own price instead of an ecpm.
                        INativeAdResponse singleAdResponse = homeListBean.getAdResponse();

                        if (singleAdResponse == null || TextUtils.isEmpty(singleAdResponse.getPackageName())) {
                            continue;
                        }

                        // When adId is given, only existing ads whose ad id is in that list can be
                        // outbid; with adId null every ad item competes.
                        if (adId != null && !adId.contains(singleAdResponse.getAdId())) {
                            MarketLog.errorWithTag(TAG, "convertBiddingAd adId = " + singleAdResponse.getAdId());
                            continue;
                        }

                        String singleAdPkgName = singleAdResponse.getPackageName();

                        // An existing ad with no usable price is not competed against and sets
                        // neither flag.
                        if (TextUtils.isEmpty(singleAdResponse.getPrice())) {
                            continue;
                        }

                        if (Double.parseDouble(singleAdResponse.getPrice()) <= 0) {
                            MarketLog.infoWithTag(TAG, "convertBiddingAd defaultTitleName = " + rankingId +
                                    " adId = " + rcAdCategoryKey + " singleAdPkgName = " + singleAdPkgName +
                                    " price < = 0");
                            continue;
                        }

                        MarketLog.errorWithTag(TAG, "convertBiddingAd defaultTitleName = " + rankingId +
                                " adId = " + rcAdCategoryKey + " singleAdPkgName = " + singleAdPkgName +
                                " price = " + singleAdResponse.getPrice());

                        isPkgNameUnlike = true;

                        if (TextUtils.equals(adResponse.getPackageName(),
                                singleAdResponse.getPackageName())) {
                            isPkgFit = true;
                        }

                        // Requires a strictly higher price: an incoming "3.0" against an existing
                        // "3.0" goes to adBindingFail and the slot keeps the old ad.
                        if (TextUtils.equals(adResponse.getPackageName(),
                                singleAdResponse.getPackageName())
                                && Double.parseDouble(adResponse.getPrice()) > Double.parseDouble(singleAdResponse.getPrice())) {
                            String adPkgName = adResponse.getPackageName();
                            MarketLog.errorWithTag(TAG, "convertBiddingAd singleAd success defaultTitleName = " + rankingId +
                                    " adId = " + rcAdCategoryKey + " pkgName = " + adPkgName + " adSource = " +
                                                    AdManager.INSTANCE.getAdSource(adResponse.getAdSourceId()));
                            if (ListUtil.isIndexOutOfBounds(updataDataList.size(), j)) {
                                MarketLog.errorWithTag(TAG,"convertBiddingAd singleAd success adId = " + rcAdCategoryKey +
                                        " isIndexOutOfBounds currentIndex = " + j + " size = " + updataDataList.size());
                                continue;
                            }

                            // Track data comes from the ad being replaced, and copyAdFields copies
                            // the old item's display fields, so only the ad response changes in
                            // that slot.
                            String singleTrackData = AdManager.INSTANCE.getAdTrackData(singleAdResponse);
                            HomeListBean adResculstcHomeWrapData = new HomeListBean();
                            adResculstcHomeWrapData.setAdResponse(adResponse);
                            adResculstcHomeWrapData.setTrackData(singleTrackData);
                            copyAdFields(adResculstcHomeWrapData, homeListBean);
                            adResculstcHomeWrapData.setType(1);
                            updataDataList.set(j, adResculstcHomeWrapData);

                            UnifyReportManager.Companion.get().reportAd("adBindingSuccess", null, adResponse.getAdId(),
                                    adResponse.getPackageName(), adResponse.getPrice(),
                                    singleTrackData, adResponse.getTraceId(), adResponse.getAdUniqueId(),
                                    adResponse.getAdSourceId(), pageCode, adResponse.getAdCodeId());
                        } else if (TextUtils.equals(adResponse.getPackageName(),
                                singleAdResponse.getPackageName())
                                && Double.parseDouble(adResponse.getPrice()) <= Double.parseDouble(singleAdResponse.getPrice())){
                            String singleTrackData = AdManager.INSTANCE.getAdTrackData(singleAdResponse);
                            UnifyReportManager.Companion.get().reportAd("adBindingFail", null, adResponse.getAdId(),
                                    adResponse.getPackageName(), adResponse.getPrice(), singleTrackData,
                                    adResponse.getTraceId(), adResponse.getAdUniqueId(), adResponse.getAdSourceId(),
                                    pageCode, adResponse.getAdCodeId());
                        }
                    }
                }

                MarketLog.errorWithTag(TAG, "convertBiddingAd defaultTitleName = " + rankingId + " adId = " +
                        rcAdCategoryKey + " adPkgName = " + adResponse.getPackageName() + " adSource = " +
                        AdManager.INSTANCE.getAdSource(adResponse.getAdSourceId()) + " isToPkgCheck = " + isPkgNameUnlike +
                        " isPkgFit = "+ isPkgFit);

                // Reported when at least one eligible item was examined but none shared this ad's
                // package.
                if (isPkgNameUnlike && !isPkgFit) {
                    MarketLog.errorWithTag(TAG, "convertBiddingAd defaultTitleName = " + rankingId +
                            " adId = " + rcAdCategoryKey + " adPkgName = " + adResponse.getPackageName() +
                            " adSource = " + AdManager.INSTANCE.getAdSource(adResponse.getAdSourceId()) + " adPkgNameUnlike");
                    UnifyReportManager.Companion.get().reportAd("adPkgNameUnlike" , null, adResponse.getAdId(),
                            adResponse.getPackageName(), adResponse.getPrice(), null, adResponse.getTraceId(),
                            adResponse.getAdUniqueId(), adResponse.getAdSourceId(), pageCode, adResponse.getAdCodeId());
                }
            }
        } catch (Exception e) {
            // The full stack trace is written into the log message, since the exception is
            // swallowed and the partial list is still returned.
            StringWriter w = new StringWriter();
            e.printStackTrace(new PrintWriter(w));
            MarketLog.errorWithTag(TAG, "convertBiddingAd defaultTitleName = " + rankingId + " adId = " +
                    rcAdCategoryKey + " Exception = " + w.toString());
        }

        return updataDataList;
    }

    /**
     * Copies the display fields of an existing list item onto its replacement; briefDesc is copied
     * as is, without the line-break conversion that fillAdFromAppInfo applies, and a null argument
     * makes this a no-op.
     */
    private static void copyAdFields(HomeListBean updata, HomeListBean singleHomeListBean) {
        if (updata == null || singleHomeListBean == null) {
            return;
        }
        updata.setRecommendLabel(singleHomeListBean.getRecommendLabel());
        updata.setCornerMarkInfo(singleHomeListBean.getCornerMarkInfo());
        updata.setName(singleHomeListBean.getName());
        updata.setImgUrl(singleHomeListBean.getImgUrl());
        updata.setNewLabelName(singleHomeListBean.getNewLabelName());
        updata.setBriefDesc(singleHomeListBean.getBriefDesc());
        updata.setCustomStyle(singleHomeListBean.getCustomStyle());
        updata.setNeedShowCustom(singleHomeListBean.isNeedShowCustom());
        updata.setProType(singleHomeListBean.getProType());
        updata.setOrderInfo(singleHomeListBean.getOrderInfo());
        updata.setIpoDate(singleHomeListBean.getIpoDate());
        updata.setGift(singleHomeListBean.getGift());
    }

    /**
     * Collects the package names that may be bid on for one ad id. Eligible items are type 0, have
     * app info with a non-empty package, are not games, and do not have adBiddingType 2. For three
     * specific ad ids, a matching VolumeScaler flag on the app also excludes it. Returns null for
     * a null or empty input list, and otherwise a list that may be empty or hold repeated names.
     */
    public static List<String> getPkgList(List<HomeListBean> srcListData, String adId) {
        if (ListUtil.isEmpty(srcListData)) {
            return null;
        }

        List<String> pkgList = new ArrayList<>();

        try {
            for (int i = 0; i < srcListData.size(); i++) {
                HomeListBean homeListBean = srcListData.get(i);
                if (homeListBean == null) {
                    continue;
                }

                AppInfoBto appInfo = homeListBean.getAppInfo();
                // The type check comes after getAppInfo, so app info is read from every non-null
                // item, but only type 0 items go on.
                if (appInfo == null || homeListBean.getType() != 0
                        || TextUtils.isEmpty(appInfo.getPackageName()) || appInfo.isGame()) {
                    continue;
                }

                if (appInfo.getAdBiddingType() == 2) {
                    MarketLog.infoWithTag(TAG, "getPkgList pkgName = " + appInfo.getName()
                            + " adBiddingType = 2");
                    continue;
                }

                // Each of the three literal ad ids is paired with one VolumeScaler flag (getYlh,
                // getBd, getCsj); for any other id, or a null VolumeScaler, the package is kept.
                if (appInfo.getVolumeScaler() != null) {
                    if (TextUtils.equals(adId, "e691e7c4b1") && appInfo.getVolumeScaler().getYlh()) {
                        MarketLog.infoWithTag(TAG, "getPkgList pkgName = " + appInfo.getPackageName() +
                                " ylh filtration");
                        continue;
                    } else if (TextUtils.equals(adId, "e691e7c4b2") && appInfo.getVolumeScaler().getBd()) {
                        MarketLog.infoWithTag(TAG, "getPkgList pkgName = " + appInfo.getPackageName() +
                                " bd filtration");
                        continue;
                    } else if (TextUtils.equals(adId, "e696efa9b6") && appInfo.getVolumeScaler().getCsj()) {
                        MarketLog.infoWithTag(TAG, "getPkgList pkgName = " + appInfo.getPackageName() +
                                " csj filtration");
                        continue;
                    }
                }
                pkgList.add(appInfo.getPackageName());
            }
        } catch (Exception e) {
            // An exception ends the scan, but the names gathered so far are still returned.
            MarketLog.errorWithTag(TAG, "getPkgList Exception = " + e.getMessage());
        }

        return pkgList;
    }

    /**
     * Builds the display fields of a replacement item from the app it displaced; a null argument
     * makes this a no-op.
     */
    private static void fillAdFromAppInfo(HomeListBean adResculstcHomeWrapData, AppInfoBto appBto) {
        if (adResculstcHomeWrapData == null || appBto == null) {
            return;
        }

        adResculstcHomeWrapData.setRecommendLabel(appBto.getRecommendLabel());
        adResculstcHomeWrapData.setCornerMarkInfo(appBto.getCornerMarkInfo());
        adResculstcHomeWrapData.setName(appBto.getName());
        adResculstcHomeWrapData.setImgUrl(appBto.getImgUrl());
        adResculstcHomeWrapData.setNewLabelName(appBto.getNewLabelName());
        // A null or empty description becomes "", and every "<br>" is turned into a newline, so
        // "a<br>b" shows as two lines.
        adResculstcHomeWrapData.setBriefDesc(!TextUtils.isEmpty(appBto.getBriefDesc()) ?
                appBto.getBriefDesc().replace("<br>", "\n") : "");
        adResculstcHomeWrapData.setNeedShowCustom(appBto.isNeedShowCustom());
        adResculstcHomeWrapData.setCustomStyle(appBto.getCustomStyle());
        adResculstcHomeWrapData.setProType(appBto.getProType());
        adResculstcHomeWrapData.setOrderInfo(appBto.getOrderInfo());
        adResculstcHomeWrapData.setIpoDate(appBto.getIpoDate());
        adResculstcHomeWrapData.setGift(appBto.getGift());
    }
}
