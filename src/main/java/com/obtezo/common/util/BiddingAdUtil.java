/*
 * Filters bidding ads returned by the ad SDK and merges them into a list of HomeListBean entries.
 * loadBiddingAds builds a package list for each ad slot id with collectBiddingPackages, requests
 * ads through AdManager, and passes the output of dedupeAdsByPackage to the AdResultListener.
 * matchBiddingAds puts a higher-priced ad in place of an entry with the same package.
 * insertAdsByPrice puts the remaining ads in front of cheaper entries and counts its inserts in
 * the shared Constants.detailJqcxAddAdNum, which clearDetailJqcxAds is the one method in this
 * class to reset. Rejected, matched and inserted ads are reported through UnifyReportManager or
 * logged.
 */
package com.obtezo.common.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.market.net.data.AppInfoBto;
import com.market.statistics.unify.UnifyReportManager;
import com.obtezo.common.constant.Constants;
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

public class BiddingAdUtil {

    /**
     * Tag used for every MarketLog call in this class.
     */
    private static final String TAG = "AppDetailHorizontalBiddingUtil";

    /**
     * 清除进入详情页重置的竞价广告列表
     */
    public static void clearDetailJqcxAds() {
        // Resets the shared insert counter and its maximum and empties the manual ad list;
        // insertAdsByPrice reads this counter, so once it reaches maxSize no further ad is
        // inserted until this method runs.
        Constants.detailJqcxAddAdNum = 0;
        Constants.detailJqcxAddAdMaxNum = 0;
        Constants.detailJqcxManualAdList.clear();
    }

    /**
     * 过滤掉同一个包名的广告
     *
     * @param adList
     * @param adId
     */
    public static List<INativeAdResponse> dedupeAdsByPackage(List<? extends INativeAdResponse> adList, String adId, String pageControl) {
        // Returns null rather than an empty list when there is nothing to filter; loadBiddingAds
        // checks the result with ListUtil.isEmpty, so both cases skip the listener.
        if (ListUtil.isEmpty(adList)) {
            MarketLog.infoWithTag(TAG, "convertAdLoaded adId = " + adId + " adList isEmpty");
            return null;
        }
        /*广告包名去重*/
        Map<String, INativeAdResponse> tempMap = new HashMap<>();
        for (INativeAdResponse adResponse : adList) {
            // Every incoming ad is reported as resultAd before any filter runs, so this event
            // counts ads received, not ads kept.
            UnifyReportManager.Companion.get().reportAd("resultAd", null, adResponse.getAdId(), adResponse.getPackageName(), adResponse.getPrice(), null, adResponse.getTraceId(), adResponse.getAdUniqueId(), adResponse.getAdSourceId(), pageControl, adResponse.getAdCodeId());
            /*上报显示*/
            if (!AdManager.INSTANCE.isDownloadAdAndReport(adResponse, pageControl)) {
                // An ad that AdManager.isDownloadAdAndReport rejects is dropped before the package
                // and price checks, so it gets no adPkgNameIsNull or adPriceIsNull report.
                continue;
            }
            /*包名为空*/
            if (TextUtils.isEmpty(adResponse.getPackageName())) {
                UnifyReportManager.Companion.get().reportAd("adPkgNameIsNull", null, adResponse.getAdId(), null, adResponse.getPrice(), null, adResponse.getTraceId(), adResponse.getAdUniqueId(), adResponse.getAdSourceId(), pageControl, adResponse.getAdCodeId());
                continue;
            }
            /*价格为空*/
            if (TextUtils.isEmpty(adResponse.getPrice())) {
                MarketLog.infoWithTag(TAG, "convertAdLoaded adId = " + adId + " pkgName = " + adResponse.getPackageName() + " adSource = " + AdManager.INSTANCE.getAdSource(adResponse.getAdSourceId()) + " price isEmpty");
                UnifyReportManager.Companion.get().reportAd("adPriceIsNull", null, adResponse.getAdId(), adResponse.getPackageName(), null, null, adResponse.getTraceId(), adResponse.getAdUniqueId(), adResponse.getAdSourceId(), pageControl, adResponse.getAdCodeId());
                continue;
            }
            // The try wraps one ad only: a price that cannot be parsed logs the message and skips
            // just that ad, and the loop goes on with the next one.
            try {
                double price = Double.parseDouble(adResponse.getPrice());
                // A zero or negative price is reported under the same adPriceIsNull event as a
                // missing price.
                if (price <= 0) {
                    MarketLog.infoWithTag(TAG, "convertAdLoaded adId = " + adId + " pkgName = " + adResponse.getPackageName() + " adSource = " + AdManager.INSTANCE.getAdSource(adResponse.getAdSourceId()) + " price < = 0");
                    UnifyReportManager.Companion.get().reportAd("adPriceIsNull", null, adResponse.getAdId(), adResponse.getPackageName(), adResponse.getPrice(), null, adResponse.getTraceId(), adResponse.getAdUniqueId(), adResponse.getAdSourceId(), pageControl, adResponse.getAdCodeId());
                    continue;
                }

                /*广告包名去重*/
                if (!tempMap.containsKey(adResponse.getPackageName()) || Double.parseDouble(tempMap.get(adResponse.getPackageName()).getPrice()) < price) {
                    // Keeps the highest-priced ad per package: for ads A at 1.5 then A at 2.0, the
                    // second replaces the first; for equal prices the earlier ad stays. Stored
                    // prices have already parsed once, so re-parsing them here does not throw.
                    tempMap.put(adResponse.getPackageName(), adResponse);
                }

            } catch (Exception e) {
                MarketLog.infoWithTag(TAG, "convertAdLoaded adId = " + adId + " Exception = " + e.getMessage());
            }
        }
        // The list comes from the HashMap values, so its order follows the map and not the order
        // of adList.
        return new ArrayList<>(tempMap.values());
    }

    /**
     * 竞价广告处理逻辑
     * 竞价广告包名与列表中的应用或单独返回的广告包名相同且价格更高时，替换该位置的数据。
     *
     * @param currentList
     * @param adResponseList
     * @param pkgList
     * @param adId
     * @param titleName
     * @return
     */
    public static List<HomeListBean> matchBiddingAds(List<HomeListBean> currentList, @Nullable List<INativeAdResponse> adResponseList, @Nullable List<String> pkgList, @Nullable String adId, @Nullable String titleName, String pageControl) {
        // Because && binds tighter than ||, the input list is returned unchanged when the app is
        // none of the three flavours checked here, or when there are no ads.
        if (!AppUtils.isAppStore() && !AppUtils.isCoolpadApp() && !AppUtils.isPadApp() || adResponseList == null || ListUtil.isEmpty(adResponseList)) {
            MarketLog.errorWithTag(TAG, "convertBiddingAd adResponseList isEmpty");
            return currentList;
        }
        // Only the list is copied: the HomeListBean objects are shared, so a replacement done
        // through setAppInfo below is also seen through currentList.
        List<HomeListBean> result = new ArrayList<>(currentList);
        // A NumberFormatException from any parseDouble here ends the whole matching; the catch
        // logs the stack trace and the replacements made before it are still returned.
        try {
            MarketLog.errorWithTag(TAG, "convertBiddingAd defaultTitleName = " + titleName + " adId = " + adId + " adResponseList.size = " + adResponseList.size());
            for (int i = 0; i < adResponseList.size(); i++) {
                if (adResponseList.get(i) == null) {
                    continue;
                }
                INativeAdResponse adResponse = adResponseList.get(i);
                /*包名为空*/
                if (TextUtils.isEmpty(adResponse.getPackageName())) {
                    MarketLog.errorWithTag(TAG, "convertBiddingAd defaultTitleName = " + titleName + " adId = " + adId + " packageName isEmpty");
                    UnifyReportManager.Companion.get().reportAd("adPkgNameIsNull", null, adResponse.getAdId(), null, adResponse.getPrice(), null, adResponse.getTraceId(), adResponse.getAdUniqueId(), adResponse.getAdSourceId(), pageControl, adResponse.getAdCodeId());
                    continue;
                }
                /*价格为空*/
                if (TextUtils.isEmpty(adResponse.getPrice())) {
                    MarketLog.errorWithTag(TAG, "convertBiddingAd defaultTitleName = " + titleName + " adId = " + adId + " packageName = " + adResponse.getPackageName() + " adSource = " + AdManager.INSTANCE.getAdSource(adResponse.getAdSourceId()) + " price isEmpty");
                    UnifyReportManager.Companion.get().reportAd("adPriceIsNull", null, adResponse.getAdId(), adResponse.getPackageName(), null, null, adResponse.getTraceId(), adResponse.getAdUniqueId(), adResponse.getAdSourceId(), pageControl, adResponse.getAdCodeId());
                    continue;
                }
                // The ad price is parsed without a local try, so a non-numeric price leaves the
                // loop through the outer catch.
                double price = Double.parseDouble(adResponse.getPrice());
                if (price <= 0) {
                    MarketLog.errorWithTag(TAG, "convertBiddingAd defaultTitleName = " + titleName + " adId = " + adId + " packageName = " + adResponse.getPackageName() + " adSource = " + AdManager.INSTANCE.getAdSource(adResponse.getAdSourceId()) + " price <= 0");
                    UnifyReportManager.Companion.get().reportAd("adPriceIsNull", null, adResponse.getAdId(), adResponse.getPackageName(), adResponse.getPrice(), null, adResponse.getTraceId(), adResponse.getAdUniqueId(), adResponse.getAdSourceId(), pageControl, adResponse.getAdCodeId());
                    continue;
                }
                MarketLog.errorWithTag(TAG, "convertBiddingAd defaultTitleName = " + titleName + " adId = " + adId + " adPkgName = " + adResponse.getPackageName() + " adSource = " + AdManager.INSTANCE.getAdSource(adResponse.getAdSourceId()) + " Price = " + adResponse.getPrice());
                // isToPkgCheck records that the ad was compared with at least one eligible entry,
                // and isPkgFit that one of those entries had the same package; together they drive
                // the adPkgNameUnlike report after the inner loop.
                boolean isToPkgCheck = false;/*是否参与过包名比较*/
                boolean isPkgFit = false;
                for (int j = 0; j < currentList.size(); j++) {
                    if (currentList.get(j) == null) {
                        continue;
                    }
                    HomeListBean homeListBean = currentList.get(j);
                    if (homeListBean.getAppInfo() == null) {
                        continue;
                    }

                    // Type 0 entries are ordinary apps carrying adBiddingType and an ecpm; type 1
                    // entries, handled below, already hold an ad response of their own.
                    if (homeListBean.getType() == 0) {
                        if (TextUtils.isEmpty(homeListBean.getAppInfo().getPackageName())) {
                            continue;
                        }
                        AppInfoBto appInfoBto = homeListBean.getAppInfo();
                        int adBiddingType = appInfoBto.getAdBiddingType();
                        MarketLog.errorWithTag(TAG, "convertBiddingAd defaultTitleName = " + titleName + " adId = " + adId + " appPackageName = " + appInfoBto.getPackageName() + " adBiddingType = " + adBiddingType + " ecpm = " + appInfoBto.getEcpm());
                        // Entries with adBiddingType 2 never take part in bidding and do not count
                        // as compared.
                        if (adBiddingType == 2) {
                            MarketLog.errorWithTag(TAG, "convertBiddingAd defaultTitleName = " + titleName + " adId = " + adId + " appPackageName = " + appInfoBto.getPackageName() + " adBiddingType = 2");
                            continue;
                        }
                        // An adBiddingType 0 entry needs a positive ecpm to be compared;
                        // adBiddingType 1 entries skip this check.
                        if (adBiddingType == 0 && appInfoBto.getEcpm() <= 0) {
                            MarketLog.errorWithTag(TAG, "convertBiddingAd defaultTitleName = " + titleName + " adId = " + adId + " appPackageName = " + appInfoBto.getPackageName() + " ecpm <= 0");
                            continue;
                        }
                        /*包名相同则进行广告竞价*/
                        if (TextUtils.equals(adResponse.getPackageName(), appInfoBto.getPackageName())) {
                            isPkgFit = true;
                        }
                        // Replacement happens on the same package when adBiddingType is 1 at any
                        // price, or when adBiddingType is 0 and the ad price beats the ecpm: an ad
                        // at 3.0 replaces an entry with ecpm 2.5, while an ad at 2.0 leaves it in
                        // place.
                        if (TextUtils.equals(adResponse.getPackageName(), appInfoBto.getPackageName()) && ((adBiddingType == 0 && Double.parseDouble(adResponse.getPrice()) > appInfoBto.getEcpm()) || adBiddingType == 1)) {
                            MarketLog.errorWithTag(TAG, "convertBiddingAd defaultTitleName = " + titleName + " adId = " + adId + " success appName = " + appInfoBto.getName());
                            // Guards the result.set below; the entry still counts as compared even
                            // when it is skipped.
                            if (ListUtil.isIndexOutOfBounds(result.size(), j)) {
                                MarketLog.errorWithTag(TAG, "convertBiddingAd defaultTitleName = " + titleName + " adId = " + adId + " success isIndexOutOfBounds currentIndex = " + j + " size = " + result.size());
                                isToPkgCheck = true;
                                continue;
                            }

                            // The new AppInfoBto carries the winning ad plus the replaced entry's
                            // tracking data and display fields, and hides the ad tag.
                            AppInfoBto newAppInfo = new AppInfoBto();
                            newAppInfo.setAdResponse(adResponse);
                            newAppInfo.setTrackData(appInfoBto.getTrackData());
                            copyBiddingFields(newAppInfo, appInfoBto);
                            newAppInfo.setShowAdTag(false);// 营销广告不显示AD标或营销标示
                            // homeListBean is the object held in currentList, so later ads in the
                            // outer loop compare against this new app info at the same index.
                            homeListBean.setAppInfo(newAppInfo);
                            homeListBean.setStatus(1);
                            result.set(j, homeListBean);

                            UnifyReportManager.Companion.get().reportAd("adBindingSuccess", null, adResponse.getAdId(), adResponse.getPackageName(), adResponse.getPrice(), appInfoBto.getTrackData(), adResponse.getTraceId(), adResponse.getAdUniqueId(), adResponse.getAdSourceId(), pageControl, adResponse.getAdCodeId());
                        } else if (TextUtils.equals(adResponse.getPackageName(), appInfoBto.getPackageName()) && Double.parseDouble(adResponse.getPrice()) <= appInfoBto.getEcpm()) {
                            // This fail report fires only for adBiddingType 0 with a price at or
                            // below the ecpm, because adBiddingType 1 always takes the branch
                            // above.
                            UnifyReportManager.Companion.get().reportAd("adBindingFail", null, adResponse.getAdId(), adResponse.getPackageName(), adResponse.getPrice(), appInfoBto.getTrackData(), adResponse.getTraceId(), adResponse.getAdUniqueId(), adResponse.getAdSourceId(), pageControl, adResponse.getAdCodeId());
                        }
                        // Reached for every type 0 entry that passed the filters, whether or not
                        // its package matched.
                        isToPkgCheck = true;
                    } else if (homeListBean.getType() == 1) {
                        AppInfoBto appInfoBto = homeListBean.getAppInfo();
                        if (appInfoBto == null || appInfoBto.getAdResponse() == null) {
                            continue;
                        }
                        if (TextUtils.isEmpty(appInfoBto.getAdResponse().getPackageName())) {
                            continue;
                        }
                        // When pkgList is given, a type 1 entry is compared only if its own ad id
                        // appears in pkgList; with a null pkgList every such entry is eligible.
                        if (pkgList != null && !pkgList.contains(appInfoBto.getAdResponse().getAdId())) {
                            MarketLog.errorWithTag(TAG, "convertBiddingAd defaultTitleName = " + titleName + " adId = " + appInfoBto.getAdResponse().getAdId());
                            continue;
                        }

                        if (TextUtils.isEmpty(appInfoBto.getAdResponse().getPrice())) {
                            continue;
                        }
                        // The entry's existing ad price must be positive; a non-numeric value here
                        // also ends the matching through the outer catch.
                        double price1 = Double.parseDouble(appInfoBto.getAdResponse().getPrice());
                        if (price1 <= 0) {
                            MarketLog.infoWithTag(TAG, "convertBiddingAd defaultTitleName = " + titleName + " adId = " + adId + " singleAdPkgName = " + appInfoBto.getAdResponse().getPackageName() + " price < = 0");
                            continue;
                        }
                        MarketLog.errorWithTag(TAG, "convertBiddingAd defaultTitleName = " + titleName + " adId = " + adId + " singleAdPkgName = " + appInfoBto.getAdResponse().getPackageName() + " price = " + appInfoBto.getAdResponse().getPrice());
                        if (TextUtils.equals(adResponse.getPackageName(), appInfoBto.getAdResponse().getPackageName())) {
                            isPkgFit = true;
                        }
                        // Unlike type 0, a type 1 entry is replaced only when the new ad price is
                        // strictly higher: 2.0 over 1.8 replaces, 1.8 over 1.8 does not.
                        if (TextUtils.equals(adResponse.getPackageName(), appInfoBto.getAdResponse().getPackageName()) && Double.parseDouble(adResponse.getPrice()) > Double.parseDouble(appInfoBto.getAdResponse().getPrice())) { /*包名相同并且竞价广告价格大于单独返回广告*/
                            MarketLog.errorWithTag(TAG, "convertBiddingAd singleAd success defaultTitleName = " + titleName + " adId = " + adId + " pkgName = " + adResponse.getPackageName() + " adSource = " + AdManager.INSTANCE.getAdSource(adResponse.getAdSourceId()));
                            if (ListUtil.isIndexOutOfBounds(result.size(), j)) {
                                MarketLog.errorWithTag(TAG, "convertBiddingAd singleAd success defaultTitleName = " + titleName + " adId = " + adId + " isIndexOutOfBounds currentIndex = " + j + " size = " + result.size());
                                isToPkgCheck = true;
                                continue;
                            }
                            // Tracking data for the new entry comes from the replaced ad through
                            // AdManager.getAdTrackData, and the same value is sent with the
                            // success report.
                            String trackData = AdManager.INSTANCE.getAdTrackData(appInfoBto.getAdResponse());

                            AppInfoBto newAppInfo = new AppInfoBto();
                            newAppInfo.setAdResponse(adResponse);
                            newAppInfo.setTrackData(trackData);
                            copyBiddingFields(newAppInfo, appInfoBto);
                            newAppInfo.setShowAdTag(false);// 营销广告不显示AD标或营销标示
                            homeListBean.setAppInfo(newAppInfo);
                            isToPkgCheck = true;
                            homeListBean.setStatus(1);
                            result.set(j, homeListBean);

                            UnifyReportManager.Companion.get().reportAd("adBindingSuccess", null, adResponse.getAdId(), adResponse.getPackageName(), adResponse.getPrice(), trackData, adResponse.getTraceId(), adResponse.getAdUniqueId(), adResponse.getAdSourceId(), pageControl, adResponse.getAdCodeId());
                        } else {
                            // Any eligible type 1 entry counts as compared, even with a different
                            // package; the fail report inside needs the same package and a price
                            // that did not win.
                            isToPkgCheck = true;
                            if (TextUtils.equals(adResponse.getPackageName(), appInfoBto.getAdResponse().getPackageName()) && Double.parseDouble(adResponse.getPrice()) <= Double.parseDouble(appInfoBto.getAdResponse().getPrice())) {
                                String trackData = AdManager.INSTANCE.getAdTrackData(appInfoBto.getAdResponse());
                                UnifyReportManager.Companion.get().reportAd("adBindingFail", null, adResponse.getAdId(), adResponse.getPackageName(), adResponse.getPrice(), trackData, adResponse.getTraceId(), adResponse.getAdUniqueId(), adResponse.getAdSourceId(), pageControl, adResponse.getAdCodeId());
                            }
                        }
                    }
                }
                MarketLog.errorWithTag(TAG, "convertBiddingAd defaultTitleName = " + titleName + " adId = " + adId + " adPkgName = " + adResponse.getPackageName() + " adSource = " + AdManager.INSTANCE.getAdSource(adResponse.getAdSourceId()) + " isToPkgCheck = " + isToPkgCheck + " isPkgFit = " + isPkgFit);
                // Reports an ad that was compared with at least one entry but found no entry with
                // its package; an ad with no eligible entry at all gets no report.
                if (isToPkgCheck && !isPkgFit) {
                    MarketLog.errorWithTag(TAG, "convertBiddingAd defaultTitleName = " + titleName + " adId = " + adId + " adPkgName = " + adResponse.getPackageName() + " adSource = " + AdManager.INSTANCE.getAdSource(adResponse.getAdSourceId()) + " adPkgNameUnlike");
                    UnifyReportManager.Companion.get().reportAd("adPkgNameUnlike", null, adResponse.getAdId(), adResponse.getPackageName(), adResponse.getPrice(), null, adResponse.getTraceId(), adResponse.getAdUniqueId(), adResponse.getAdSourceId(), pageControl, adResponse.getAdCodeId());
                }
            }
        } catch (Exception e) {
            // The full stack trace is written to a string so it can go through MarketLog in a
            // single message.
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            MarketLog.errorWithTag(TAG, "convertBiddingAd defaultTitleName = " + titleName + " adId = " + adId + " Exception = " + sw.toString());
        }
        return result;
    }

    /**
     * Copies the display fields of the entry being replaced onto the new AppInfoBto; package name,
     * ecpm and adBiddingType are not copied, and nothing happens if either argument is null.
     */
    private static void copyBiddingFields(AppInfoBto target, AppInfoBto targetSource) {
        if (target == null || targetSource == null) return;
        target.setRecommendLabel(targetSource.getRecommendLabel());
        target.setCornerMarkInfo(targetSource.getCornerMarkInfo());
        target.setName(targetSource.getName());
        target.setImgUrl(targetSource.getImgUrl());
        target.setNewLabelName(targetSource.getNewLabelName());
        // A missing brief description becomes an empty string, and each "<br>" in a present one
        // becomes a newline, so "a<br>b" is stored as two lines.
        String desc = "";
        if (!TextUtils.isEmpty(targetSource.getBriefDesc())) {
            desc = targetSource.getBriefDesc().replace("<br>", "\n");
        }
        target.setBriefDesc(desc);
        target.setCustomStyle(targetSource.getCustomStyle());
        target.setNeedShowCustom(targetSource.isNeedShowCustom());
        target.setProType(targetSource.getProType());
        target.setOrderInfo(targetSource.getOrderInfo());
        target.setIpoDate(targetSource.getIpoDate());
        target.setGift(targetSource.getGift());
    }



    /**
     * Gives 0 for a null ad, an empty price or one that does not parse, so comparePrice sorts such
     * ads after any ad with a positive price.
     */
    private static double parsePrice(INativeAdResponse adResponse) {
        if (adResponse == null || TextUtils.isEmpty(adResponse.getPrice())) {
            return 0D;
        }
        try {
            return Double.parseDouble(adResponse.getPrice());
        } catch (Exception ignored) {
            return 0D;
        }
    }

    public static List<String> collectBiddingPackages(List<HomeListBean> currentList, String adId) {
        // Null for an empty list, but an empty list when entries exist and none qualify;
        // loadBiddingAds treats both as nothing to request.
        if (ListUtil.isEmpty(currentList)) {
            return null;
        }
        /*需进行竞价的集合包名*/
        List<String> pkgList = new ArrayList<>();
        try {
            for (int i = 0; i < currentList.size(); i++) {
                HomeListBean homeListBean = currentList.get(i);
                if (homeListBean == null || homeListBean.getAppInfo() == null) {
                    continue;
                }
                /*只收集非游戏应用的包名*/
                if (homeListBean.getType() == 0 && !TextUtils.isEmpty(homeListBean.getAppInfo().getPackageName()) && !homeListBean.getAppInfo().isGame()) {
                    AppInfoBto appInfoBto = homeListBean.getAppInfo();
                    if (appInfoBto.getAdBiddingType() == 2) {
                        MarketLog.infoWithTag(TAG, "getPkgList pkgName = " + appInfoBto.getName() + " adBiddingType = 2");
                        continue;
                    }
                    // When volume scaler flags are present, an entry is left out for the ad slot
                    // whose flag is set: getYlh for "e68d357cb9", getBd for "e68d357cb10", and
                    // getCsj for "e696efa9b5" or "e696efa9b6". Any other ad id ignores the flags.
                    if (appInfoBto.getVolumeScaler() != null) {/*按竞价方过滤*/
                        if (TextUtils.equals(adId, "e68d357cb9") && appInfoBto.getVolumeScaler().getYlh()) {
                            MarketLog.infoWithTag(TAG, "getPkgList pkgName = " + appInfoBto.getPackageName() + " ylh filtration");
                            continue;
                        }
                        if (TextUtils.equals(adId, "e68d357cb10") && appInfoBto.getVolumeScaler().getBd()) {
                            MarketLog.infoWithTag(TAG, "getPkgList pkgName = " + appInfoBto.getPackageName() + " bd filtration");
                            continue;
                        }
                        if ((TextUtils.equals(adId, "e696efa9b5") || TextUtils.equals(adId, "e696efa9b6")) && appInfoBto.getVolumeScaler().getCsj()) {
                            MarketLog.infoWithTag(TAG, "getPkgList pkgName = " + appInfoBto.getPackageName() + " csj filtration");
                            continue;
                        }
                    }

                    // No duplicate check is made, so a package that appears in two entries is
                    // added twice.
                    pkgList.add(appInfoBto.getPackageName());
                }
            }
        } catch (Exception e) {
            // An exception ends collection, and the packages gathered so far are still returned.
            MarketLog.errorWithTag(TAG, "getPkgList Exception = " + e.getMessage());
        }
        return pkgList;
    }

    /**
     * 按价格从高到低比较
     *
     * @param o1
     * @param o2
     * @return
     */
    private static int comparePrice(INativeAdResponse o1, INativeAdResponse o2) {
        // The arguments are swapped so the order is by price from high to low: ads at 1.2 and 3.4
        // sort as 3.4 then 1.2.
        return Double.compare(parsePrice(o2), parsePrice(o1));
    }

    /**
     * 初始化调用sdk竞价广告加载接口
     *
     * @param activity
     * @param currentList
     * @param adIds
     * @param titleName
     * @param resultListener
     */
    public static void loadBiddingAds(Context activity, List<HomeListBean> currentList, List<String> adIds, String titleName, AdResultListener resultListener, String posAdId, String pageControl) {
        // Same app flavour check as in matchBiddingAds; no request is made for any other flavour.
        if (!AppUtils.isAppStore() && !AppUtils.isCoolpadApp() && !AppUtils.isPadApp()) {
            MarketLog.debugWithTag(TAG, "loadBiddingAd is not new ver");
            return;
        }
        if (adIds != null && !adIds.isEmpty()) {
            for (String adId : adIds) {
                /*adId不能为空*/
                if (TextUtils.isEmpty(adId)) {
                    MarketLog.infoWithTag(TAG, "loadBiddingAd adId isEmpty");
                    continue;
                }
                // The package list depends on the ad id because of the volume scaler filters, so
                // it is rebuilt for each slot, and a slot with no packages sends no request.
                List<String> pkgList = collectBiddingPackages(currentList, adId);
                /*竞价的包名集合*/
                if (ListUtil.isEmpty(pkgList)) {
                    MarketLog.infoWithTag(TAG, "loadBiddingAd pkgList isEmpty");
                    continue;
                }
                MarketLog.infoWithTag(TAG, "loadBiddingAd defaultTitleName = " + titleName + " adId = " + adId + "\n" + "pkgList = " + pkgList.toString());
                // One request per ad slot id; adId and pageControl are captured by the listener,
                // so each callback reports the slot it came from.
                AdManager.loadYlhBdNativeAd(activity, adId, pkgList, new AdManager.OnNativeAdRequestListener() {

                    @Override
                    public void onAdLoaded(@NonNull List<? extends INativeAdResponse> adResponses, @Nullable INativeAdLoader adLoader) {
                        // Loaded ads are filtered and reduced to one per package first, and the
                        // listener is called only when something is left.
                        List<INativeAdResponse> adResponseList = dedupeAdsByPackage(adResponses, adId, pageControl);
                        if (!ListUtil.isEmpty(adResponseList)) {
                            resultListener.onAdResult(adResponseList, adId, titleName);
                        }
                    }

                    @Override
                    public void onAdFailed(@Nullable String message) {
                        // A failed load is only logged; resultListener is not told.
                        MarketLog.infoWithTag(TAG, "loadBiddingAd onAdFailed defaultTitleName = " + titleName + " adId = " + adId + " errorMsg = " + message);
                    }

                }, posAdId, pageControl);
            }
        } else {
            MarketLog.debugWithTag(TAG, "loadBiddingAd adIds isEmpty");
        }
    }

    /**
     * 将未匹配的竞价广告按价格插入列表（如果竞价广告价格高于某位置应用的ecpm或广告价格，则插入该位置）
     *
     * @param currentList
     */
    public static List<HomeListBean> insertAdsByPrice(List<HomeListBean> currentList, @Nullable List<INativeAdResponse> adResponseList, int maxSize) {
        // The list is returned unchanged when either list is empty.
        if (ListUtil.isEmpty(currentList) || ListUtil.isEmpty(adResponseList)) {
            MarketLog.infoWithTag(TAG, "convertPriceSortList currentList or unmatchedAdResponses is empty");
            return currentList;
        }

        List<HomeListBean> result = new ArrayList<>(currentList);
        try {
            // Sorting a copy from highest to lowest price lets the best ads claim slots first
            // while the counter still has room.
            List<INativeAdResponse> sortedList = new ArrayList<>(adResponseList);
            /*将广告数据根据价格从高到低排序*/
            sortedList.sort((o1, o2) -> comparePrice(o1, o2));
            // Tracks packages inserted during this call, so a package is inserted at most once per
            // call even if several ads carry it.
            List<String> addedPkgList = new ArrayList<>();
            // Starts from the shared counter, so inserts made by earlier calls count toward
            // maxSize; if it is already reached, nothing is inserted.
            boolean reachedLimit = Constants.detailJqcxAddAdNum >= maxSize;
            for (INativeAdResponse adResponse : sortedList) {
                if (reachedLimit) {
                    break;
                }
                if (adResponse == null) {
                    continue;
                }
                /*包名为空*/
                if (TextUtils.isEmpty(adResponse.getPackageName())) {
                    MarketLog.infoWithTag(TAG, "convertPriceSortList adResponse packageName isEmpty");
                    continue;
                }
                /*价格为空*/
                if (TextUtils.isEmpty(adResponse.getPrice())) {
                    MarketLog.infoWithTag(TAG, "convertPriceSortList adResponse price isEmpty, pkgName = " + adResponse.getPackageName());
                    continue;
                }
                double price;
                try {
                    price = Double.parseDouble(adResponse.getPrice());
                    if (price <= 0) {
                        MarketLog.infoWithTag(TAG, "convertPriceSortList adResponse price <= 0, adId = " + adResponse.getAdId() + " adSource = " + AdManager.INSTANCE.getAdSource(adResponse.getAdSourceId()) + " pkgName = " + adResponse.getPackageName());
                        continue;
                    }
                } catch (Exception exception) {
                    MarketLog.errorWithTag(TAG, "convertPriceSortList parse price exception: " + exception.getMessage());
                    continue;  // 解析失败，跳过当前广告
                }

                // 检查该 packageName 是否已处理过
                if (addedPkgList.contains(adResponse.getPackageName())) {
                    MarketLog.infoWithTag(TAG, "convertPriceSortList ad already inserted, pkgName = " + adResponse.getPackageName());
                    continue; // 已给这个包名插入过，跳过
                }
                boolean isInserted = false;
                // The scan runs over result, which grows with each insert, so later ads also see
                // the ads inserted earlier in this call.
                for (int j = 0; j < result.size(); j++) {
                    HomeListBean homeListBean = result.get(j);

                    if (homeListBean == null || homeListBean.getAppInfo() == null) {
                        continue;
                    }

                    if (homeListBean.getType() == 0) {
                        AppInfoBto appInfoBto = homeListBean.getAppInfo();
                        if (!TextUtils.isEmpty(appInfoBto.getPackageName())) {
                            double ecpm = appInfoBto.getEcpm();
                            // Inserts before the first type 0 entry with a lower ecpm: for entries
                            // A (ecpm 5) and B (ecpm 2), an ad at 3 goes in front of B, giving A,
                            // ad, B. An entry with ecpm 0 loses to any positive price.
                            if (price > ecpm) {
                                MarketLog.infoWithTag(TAG, "convertPriceSortList ad inserted at index " + j + ", adId = " + adResponse.getAdId() + ", adSource = " + AdManager.INSTANCE.getAdSource(adResponse.getAdSourceId()) + ", adPkgName = " + adResponse.getPackageName() + ", adPrice = " + price + ", appPkgName = " + appInfoBto.getPackageName() + ", appEcpm = " + ecpm);
                                HomeListBean newHomeListBean = new HomeListBean();
                                AppInfoBto newAppInfoBto = new AppInfoBto();
                                newAppInfoBto.setAdResponse(adResponse);
                                newAppInfoBto.setShowAdTag(false); // 营销广告不显示AD标或营销标示
                                newAppInfoBto.setInsertAd(1);
                                newHomeListBean.setAppInfo(newAppInfoBto);
                                newHomeListBean.setStatus(1);
                                /*竞价广告价格高于该位置应用的ecpm，则插入该位置*/
                                result.add(j, newHomeListBean);
                                // The counter is the static shared with clearDetailJqcxAds, so it
                                // keeps counting across calls.
                                Constants.detailJqcxAddAdNum++;
                                addedPkgList.add(adResponse.getPackageName()); // 标记该 pkgName 已处理
                                isInserted = true; // 标记为已插入
                                // The limit is tested against the shared counter, before the
                                // first insert and after each one, so no call goes past maxSize.
                                // clearDetailJqcxAds is the only reset here.
                                if (Constants.detailJqcxAddAdNum >= maxSize) {
                                    MarketLog.infoWithTag(TAG, "convertPriceSortList reached max insert limit, detailJqcxAddAdNum = " + Constants.detailJqcxAddAdNum);
                                    reachedLimit = true;
                                }
                                // One ad takes only one slot; the loop moves on to the next ad.
                                break; // 插入完一条，跳出本轮循环
                            }
                        }
                    } else if (homeListBean.getType() == 1) {

                        // Type 1 entries are compared by their own ad price, and only when they
                        // have an ad response with a package name and a price.
                        if (homeListBean.getAppInfo().getAdResponse() != null && !TextUtils.isEmpty(homeListBean.getAppInfo().getAdResponse().getPackageName()) && !TextUtils.isEmpty(homeListBean.getAppInfo().getAdResponse().getPrice())) {
                            // A price that does not parse here ends all further inserts through
                            // the outer catch, keeping the inserts already made.
                            double price1 = Double.parseDouble(homeListBean.getAppInfo().getAdResponse().getPrice());
                            if (price1 <= 0) {
                                MarketLog.infoWithTag(TAG, "convertPriceSortList binddingAd adId = " + homeListBean.getAppInfo().getAdResponse().getAdId() + " AdPkgName = " + homeListBean.getAppInfo().getAdResponse().getPackageName() + " biddingPrice < = 0");
                                continue;
                            }

                            // Same rule as for ecpm: an ad at 4.0 goes in front of an existing ad
                            // priced 3.5, but not in front of one at 4.0.
                            if (price > price1) {
                                MarketLog.infoWithTag(TAG, "convertPriceSortList binddingAd ad inserted at index " + j + ", adId = " + adResponse.getAdId() + ", adSource = " + AdManager.INSTANCE.getAdSource(adResponse.getAdSourceId()) + ", adPkgName = " + adResponse.getPackageName() + ", adPrice = " + price + "\n" + ", binddingAd = " + homeListBean.getAppInfo().getAdResponse().getAdId() + ", binddingAdSource = " + AdManager.INSTANCE.getAdSource(homeListBean.getAppInfo().getAdResponse().getAdSourceId()) + ", binddingAdPkgName = " + homeListBean.getAppInfo().getAdResponse().getPackageName() + ", biddingPrice = " + price1);
                                HomeListBean newHomeListBean = new HomeListBean();
                                AppInfoBto newAppInfoBto = new AppInfoBto();
                                newAppInfoBto.setAdResponse(adResponse);
                                newAppInfoBto.setShowAdTag(false); // 营销广告不显示AD标或营销标示
                                newAppInfoBto.setInsertAd(1);
                                newHomeListBean.setAppInfo(newAppInfoBto);
                                newHomeListBean.setStatus(1);
                                result.add(j, newHomeListBean);
                                Constants.detailJqcxAddAdNum++;
                                addedPkgList.add(adResponse.getPackageName()); // 标记该 pkgName 已处理
                                isInserted = true; // 标记为已插入
                                if (Constants.detailJqcxAddAdNum >= maxSize) {
                                    MarketLog.infoWithTag(TAG, "convertPriceSortList binddingAd reached max insert limit, detailJqcxAddAdNum = " + Constants.detailJqcxAddAdNum);
                                    reachedLimit = true;
                                }
                                break;
                            }
                        }
                    }
                }
                // An ad that beat no entry is only logged, and its package is not added to
                // addedPkgList.
                if (!isInserted) {
                    MarketLog.infoWithTag(TAG, "convertPriceSortList , " + "pkgName = " + adResponse.getPackageName() + ", adId = " + adResponse.getAdId() + ", adSource = " + AdManager.INSTANCE.getAdSource(adResponse.getAdSourceId()) + ", adPrice = " + price);
                }
            }
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            MarketLog.errorWithTag(TAG, "convertPriceSortList Exception = " + sw.toString());
        }
        // Returns the grown copy; the beans already in currentList are not changed by this method.
        return result;
    }
}
