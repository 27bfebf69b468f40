/*
 * Runs a price contest between native ads from three ad sources and the apps in a recommendation
 * list. loadYlhBdNativeAd builds one package list per source with getPackageNameList and requests
 * ads for each. Each non-empty result is cut down by convertAdLoaded to the best-priced ad per
 * package and passed to the caller's AdTwoPhaseListener. convertRecommendAd takes such ads and
 * returns a copy of the list in which each slot an ad outbids becomes an ad item, with the slot's
 * display fields copied in by copyRecommendFields. Accepted, rejected and unmatched ads are
 * reported through UnifyReportManager, and the class holds no state.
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
import com.obtezo.market.listener.AdTwoPhaseListener;
import com.obtezo.market.utils.ListUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers only; results depend on the arguments and on AdManager, AppUtils and
 * UnifyReportManager, with nothing kept between calls.
 */
public class AppDetailRecommendBiddingUtil {

    /**
     * Filters one source's loaded ads and keeps at most one ad per package name, the one with the
     * highest parsed price. Returns null for a null or empty input, and an empty list when every
     * ad is filtered out; callers treat both as "nothing to forward".
     */
    private static List<INativeAdResponse> convertAdLoaded(List<? extends INativeAdResponse> adList, String adId, String reportTag) {
        if (ListUtil.isEmpty(adList)) {
            MarketLog.infoWithTag("AppDetailRecommendBiddingUtil", "convertAdLoaded adId = " + adId + " adList isEmpty");
            return null;
        }
        Map<String, INativeAdResponse> map = new HashMap<>();
        for (INativeAdResponse adResponse : adList) {
            // The "resultAd" report fires for every loaded ad before any filter, so it counts raw
            // responses, not accepted ones.
            UnifyReportManager.Companion.get().reportAd("resultAd", null, adResponse.getAdId(), adResponse.getPackageName(), adResponse.getPrice(), null,
                    adResponse.getTraceId(), adResponse.getAdUniqueId(), adResponse.getAdSourceId(), reportTag, adResponse.getAdCodeId());
            // Ads for which AdManager's download check returns false are dropped here; that call
            // takes reportTag and may report on its own.
            if (!AdManager.INSTANCE.isDownloadAdAndReport(adResponse, reportTag)) {
                continue;
            }
            if (TextUtils.isEmpty(adResponse.getPackageName())) {
                UnifyReportManager.Companion.get().reportAd("adPkgNameIsNull", null, adResponse.getAdId(), null, adResponse.getPrice(), null,
                        adResponse.getTraceId(), adResponse.getAdUniqueId(), adResponse.getAdSourceId(), reportTag, adResponse.getAdCodeId());
                continue;
            }
            // An empty price cannot take part in the comparison, so the ad is dropped and reported
            // as adPriceIsNull.
            if (TextUtils.isEmpty(adResponse.getPrice())) {
                MarketLog.infoWithTag("AppDetailRecommendBiddingUtil", "convertAdLoaded adId = " + adId + " pkgName = " + adResponse.getPackageName() + " adSource = " + AdManager.INSTANCE.getAdSource(adResponse.getAdSourceId()) + " price isEmpty");
                UnifyReportManager.Companion.get().reportAd("adPriceIsNull", null, adResponse.getAdId(), adResponse.getPackageName(), null, null,
                        adResponse.getTraceId(), adResponse.getAdUniqueId(), adResponse.getAdSourceId(), reportTag, adResponse.getAdCodeId());
                continue;
            }
            try {
                // A price that is not a number throws here and lands in the catch below, which
                // drops only this ad and goes on with the loop.
                double price = Double.parseDouble(adResponse.getPrice());
                // Zero or negative prices are reported under the same adPriceIsNull event as
                // missing prices.
                if (price <= 0.0) {
                    MarketLog.infoWithTag("AppDetailRecommendBiddingUtil", "convertAdLoaded adId = " + adId + " pkgName = " + adResponse.getPackageName() + " adSource = " + AdManager.INSTANCE.getAdSource(adResponse.getAdSourceId()) + " price < = 0");
                    UnifyReportManager.Companion.get().reportAd("adPriceIsNull", null, adResponse.getAdId(), adResponse.getPackageName(), adResponse.getPrice(), null,
                            adResponse.getTraceId(), adResponse.getAdUniqueId(), adResponse.getAdSourceId(), reportTag, adResponse.getAdCodeId());
                    continue;
                }
                // Keeps the higher bid per package, and the first ad on a tie because the test is
                // strict. Example: package A arrives at "1.2" then "3.4", so "3.4" replaces "1.2";
                // a later "3.4" would not replace it.
                if (!map.containsKey(adResponse.getPackageName()) ||
                        Double.parseDouble(map.get(adResponse.getPackageName()).getPrice()) < price) {
                    map.put(adResponse.getPackageName(), adResponse);
                }
            } catch (Exception e) {
                // Only this ad is lost; ads already placed in the map stay.
                MarketLog.infoWithTag("AppDetailRecommendBiddingUtil", "convertAdLoaded adId = " + adId + " Exception = " + e.getMessage());
            }
        }
        // HashMap gives no order, so the returned ads do not follow the order in which they were
        // loaded.
        return new ArrayList<>(map.values());
    }

    /**
     * Returns a new list the same size as appList in which slots won by an ad hold a fresh ad
     * item, and all other slots are the original objects. Returns appList itself when the app
     * variant check fails or there are no ads. appList must be non-null once that check passes,
     * since it is copied and indexed directly.
     */
    public static List<AppInfoBto> convertRecommendAd(List<AppInfoBto> appList, @Nullable List<INativeAdResponse> adResponseList, String reportTag) {
        // Only the three app variants checked by AppUtils run the contest; every other build keeps
        // the list as it came.
        if (!(AppUtils.isAppStore() || AppUtils.isCoolpadApp() || AppUtils.isPadApp()) || ListUtil.isEmpty(adResponseList)) {
            MarketLog.errorWithTag("AppDetailRecommendBiddingUtil", "convertRecommendAd adResponseList isEmpty");
            return appList;
        }
        // Swaps go into this copy so appList stays unchanged and keeps serving as the baseline for
        // every comparison.
        List<AppInfoBto> newAppList = new ArrayList<>(appList);
        try {
            MarketLog.errorWithTag("AppDetailRecommendBiddingUtil", "convertRecommendAd adResponseList.size = " + adResponseList.size());
            INativeAdResponse adResult;
            for (int j = 0; j < adResponseList.size(); j++) {
                if (adResponseList.get(j) == null) {
                    continue;
                }
                adResult = adResponseList.get(j);
                // isToPkgCheck records that at least one slot passed the filters and was compared.
                // isPkgFit records that one of those slots had this ad's package name. Both are
                // reset for each ad.
                boolean isToPkgCheck = false;
                boolean isPkgFit = false;
                if (TextUtils.isEmpty(adResult.getPackageName())) {
                    MarketLog.errorWithTag("AppDetailRecommendBiddingUtil", "convertRecommendAd packageName isEmpty");
                    UnifyReportManager.Companion.get().reportAd("adPkgNameIsNull", null, adResult.getAdId(), null, adResult.getPrice(), null,
                            adResult.getTraceId(), adResult.getAdUniqueId(), adResult.getAdSourceId(), reportTag, adResult.getAdCodeId());
                    continue;
                }
                if (TextUtils.isEmpty(adResult.getPrice())) {
                    MarketLog.errorWithTag("AppDetailRecommendBiddingUtil", "convertRecommendAd packageName = " + adResult.getPackageName() + " adSource = " + AdManager.INSTANCE.getAdSource(adResult.getAdSourceId()) + " price isEmpty");
                    UnifyReportManager.Companion.get().reportAd("adPriceIsNull", null, adResult.getAdId(), adResult.getPackageName(), null, null,
                            adResult.getTraceId(), adResult.getAdUniqueId(), adResult.getAdSourceId(), reportTag, adResult.getAdCodeId());
                    continue;
                }
                // A non-numeric price throws here, outside any inner try, so the outer catch ends
                // the whole loop; the swaps made for earlier ads are still returned.
                if (Double.parseDouble(adResult.getPrice()) <= 0.0) {
                    MarketLog.errorWithTag("AppDetailRecommendBiddingUtil", "convertRecommendAd packageName = " + adResult.getPackageName() + " adSource = " + AdManager.INSTANCE.getAdSource(adResult.getAdSourceId()) + " price <= 0");
                    UnifyReportManager.Companion.get().reportAd("adPriceIsNull", null, adResult.getAdId(), adResult.getPackageName(), adResult.getPrice(), null,
                            adResult.getTraceId(), adResult.getAdUniqueId(), adResult.getAdSourceId(), reportTag, adResult.getAdCodeId());
                    continue;
                }
                MarketLog.errorWithTag("AppDetailRecommendBiddingUtil", "convertRecommendAd adPkgName = " + adResult.getPackageName() + " adSource = " + AdManager.INSTANCE.getAdSource(adResult.getAdSourceId()) + " Price = " + adResult.getPrice());
                // Every ad is checked against every slot. Slots are read from appList, not
                // newAppList, so when two ads win the same slot the later ad in adResponseList is
                // the one left there.
                for (int i = 0; i < appList.size(); i++) {
                    AppInfoBto app = appList.get(i);
                    if (app == null) {
                        continue;
                    }
                    // Item type 0 is a plain app slot, compared by its own package name and ecpm.
                    if (app.getItem_type() == 0) {
                        if (TextUtils.isEmpty(app.getPackageName())) {
                            continue;
                        }
                        int biddingType = app.getAdBiddingType();
                        MarketLog.errorWithTag("AppDetailRecommendBiddingUtil", "convertRecommendAd appPackageName = " + app.getPackageName() + " adBiddingType = " + biddingType + " ecpm = " + app.getEcpm());
                        // Slots with bidding type 2 are never taken part in the contest, matching
                        // their exclusion in getPackageNameList.
                        if (biddingType == 2) {
                            MarketLog.errorWithTag("AppDetailRecommendBiddingUtil", "convertRecommendAd appPackageName = " + app.getPackageName() + " adBiddingType = 2");
                            continue;
                        }
                        // Bidding type 0 needs a positive ecpm to compare against. Other types
                        // reaching here, such as 1, skip this check.
                        if (biddingType == 0 && app.getEcpm() <= 0.0) {
                            MarketLog.errorWithTag("AppDetailRecommendBiddingUtil", "convertRecommendAd appPackageName = " + app.getPackageName() + " ecpm <= 0");
                            continue;
                        }
                        if (TextUtils.equals(adResult.getPackageName(), app.getPackageName())) {
                            isPkgFit = true;
                        }
                        // Set for any slot that passed the filters, whether or not its package
                        // matches.
                        isToPkgCheck = true;
                        // A same-package ad wins a type 0 slot only by bidding strictly more than
                        // its ecpm, and wins a type 1 slot at any price. Example: ecpm 2.5 with ad
                        // price "3.0" swaps; "2.5" goes to the adBindingFail branch.
                        if (TextUtils.equals(adResult.getPackageName(), app.getPackageName()) &&
                                (biddingType == 0 && Double.parseDouble(adResult.getPrice()) > app.getEcpm() ||
                                        biddingType == 1)) {
                            MarketLog.errorWithTag("AppDetailRecommendBiddingUtil", "convertRecommendAd success appName = " + app.getName());
                            if (ListUtil.isIndexOutOfBounds(newAppList.size(), i)) {
                                MarketLog.errorWithTag("AppDetailRecommendBiddingUtil", "convertRecommendAd success isIndexOutOfBounds currentIndex = " + i + " size = " + newAppList.size());
                                continue;
                            }
                            // The replacement is type 1, so later passes treat it as an ad slot.
                            // Its ad tag is hidden and it inherits the organic slot's tracking
                            // data.
                            AppInfoBto temp = new AppInfoBto();
                            temp.setAdResponse(adResult);
                            temp.setItem_type(1);
                            temp.setShowAdTag(false);
                            temp.setTrackData(app.getTrackData());
                            copyRecommendFields(temp, app);
                            newAppList.set(i, temp);
                            UnifyReportManager.Companion.get().reportAd("adBindingSuccess", null, adResult.getAdId(), adResult.getPackageName(), adResult.getPrice(), app.getTrackData(),
                                    adResult.getTraceId(), adResult.getAdUniqueId(), adResult.getAdSourceId(), reportTag, adResult.getAdCodeId());
                        } else if ((TextUtils.equals(adResult.getPackageName(), app.getPackageName())) && Double.parseDouble(adResult.getPrice()) <= app.getEcpm()) {
                            // Reached only for type 0 slots whose ecpm matched or beat the ad's
                            // price.
                            UnifyReportManager.Companion.get().reportAd("adBindingFail", null, adResult.getAdId(), adResult.getPackageName(), adResult.getPrice(), app.getTrackData(),
                                    adResult.getTraceId(), adResult.getAdUniqueId(), adResult.getAdSourceId(), reportTag, adResult.getAdCodeId());
                        }
                    } else if (app.getItem_type() == 1) {
                        // Item type 1 is a slot already holding an ad; it can be outbid only when
                        // its current ad has a package name and a positive price.
                        if (app.getAdResponse() == null || TextUtils.isEmpty(app.getAdResponse().getPackageName())) {
                            continue;
                        }
                        // Only ads whose ad id is one of the three ids this class requests can be
                        // outbid. Any other id is logged in the else branch and left in place.
                        if (TextUtils.equals(app.getAdResponse().getAdId(), "e68d357cb9") ||
                                TextUtils.equals(app.getAdResponse().getAdId(), "e68d357cb10") ||
                                TextUtils.equals(app.getAdResponse().getAdId(), "e696efa9b5")) {
                            if (TextUtils.isEmpty(app.getAdResponse().getPrice())) {
                                continue;
                            }
                            if (Double.parseDouble(app.getAdResponse().getPrice()) <= 0.0) {
                                MarketLog.infoWithTag("AppDetailRecommendBiddingUtil", "convertRecommendAd singleAdPkgName = " + app.getAdResponse().getPackageName() + " price < = 0");
                                continue;
                            }
                            MarketLog.errorWithTag("AppDetailRecommendBiddingUtil", "convertRecommendAd singleAdPkgName = " + app.getAdResponse().getPackageName() + " price = " + app.getAdResponse().getPrice());
                            if (TextUtils.equals(adResult.getPackageName(), app.getAdResponse().getPackageName())) {
                                isPkgFit = true;
                            }
                            isToPkgCheck = true;
                            // The new ad must bid strictly more than the sitting ad. Example:
                            // sitting "1.0", new "1.5" swaps; new "1.0" is reported as
                            // adBindingFail.
                            if (TextUtils.equals(adResult.getPackageName(), app.getAdResponse().getPackageName()) && Double.parseDouble(adResult.getPrice()) > Double.parseDouble(app.getAdResponse().getPrice())) {
                                MarketLog.errorWithTag("AppDetailRecommendBiddingUtil", "convertRecommendAd singleAd success pkgName = " + adResult.getPackageName() + " adSource = " + AdManager.INSTANCE.getAdSource(adResult.getAdSourceId()));
                                if (ListUtil.isIndexOutOfBounds(newAppList.size(), i)) {
                                    MarketLog.errorWithTag("AppDetailRecommendBiddingUtil", "convertRecommendAd singleAd success isIndexOutOfBounds currentIndex = " + i + " size = " + newAppList.size());
                                    continue;
                                }
                                // Tracking data here comes from the displaced ad through
                                // AdManager, not from the slot's own getTrackData as in the type 0
                                // branch.
                                String adTrackData = AdManager.INSTANCE.getAdTrackData(app.getAdResponse());
                                AppInfoBto temp = new AppInfoBto();
                                temp.setAdResponse(adResult);
                                temp.setItem_type(1);
                                temp.setShowAdTag(false);
                                temp.setTrackData(adTrackData);
                                copyRecommendFields(temp, app);
                                newAppList.set(i, temp);
                                UnifyReportManager.Companion.get().reportAd("adBindingSuccess", null, adResult.getAdId(), adResult.getPackageName(), adResult.getPrice(), adTrackData,
                                        adResult.getTraceId(), adResult.getAdUniqueId(), adResult.getAdSourceId(), reportTag, adResult.getAdCodeId());
                            } else if ((TextUtils.equals(adResult.getPackageName(), app.getAdResponse().getPackageName())) && Double.parseDouble(adResult.getPrice()) <= Double.parseDouble(app.getAdResponse().getPrice())) {
                                String adTrackData = AdManager.INSTANCE.getAdTrackData(app.getAdResponse());
                                UnifyReportManager.Companion.get().reportAd("adBindingFail", null, adResult.getAdId(), adResult.getPackageName(), adResult.getPrice(), adTrackData,
                                        adResult.getTraceId(), adResult.getAdUniqueId(), adResult.getAdSourceId(), reportTag, adResult.getAdCodeId());
                            }
                        } else {
                            MarketLog.errorWithTag("AppDetailRecommendBiddingUtil", "convertAdAppBidding adId = " + app.getAdResponse().getAdId());
                        }
                    }
                }
                MarketLog.errorWithTag("AppDetailRecommendBiddingUtil", "convertRecommendAd adPkgName = " + adResult.getPackageName() + " adSource = " + AdManager.INSTANCE.getAdSource(adResult.getAdSourceId()) + " isToPkgCheck = " + isToPkgCheck + " isPkgFit = " + isPkgFit);
                // adPkgNameUnlike is reported only when some slot was compared but none had this
                // ad's package. When no slot passed the filters, nothing is reported.
                if (isToPkgCheck) {
                    if (!isPkgFit) {
                        MarketLog.errorWithTag("AppDetailRecommendBiddingUtil", "convertRecommendAd adPkgName = " + adResult.getPackageName() + " adSource = " + AdManager.INSTANCE.getAdSource(adResult.getAdSourceId()) + " adPkgNameUnlike");
                        UnifyReportManager.Companion.get().reportAd("adPkgNameUnlike", null, adResult.getAdId(), adResult.getPackageName(), adResult.getPrice(), null,
                                adResult.getTraceId(), adResult.getAdUniqueId(), adResult.getAdSourceId(), reportTag, adResult.getAdCodeId());
                    }
                }
            }
        } catch (Exception e) {
            // The full stack trace is logged, then the copy is returned with whatever swaps were
            // made before the exception.
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            MarketLog.errorWithTag("AppDetailRecommendBiddingUtil", "convertRecommendAd Exception = " + sw.toString());
        }
        return newAppList;
    }

    /**
     * Builds the package names to request from one ad source, named by adId ("ylh", "bd" or
     * "csj"). Returns null for a null or empty appList, and otherwise a list that may be empty.
     */
    public static List<String> getPackageNameList(List<AppInfoBto> appList, String adId) {
        if (ListUtil.isEmpty(appList)) {
            return null;
        }
        List<String> packageNameList = new ArrayList<>();
        try {
            for (int i = 0; i < appList.size(); i++) {
                AppInfoBto app = appList.get(i);
                if (app == null) {
                    continue;
                }
                // Only plain app slots with a package name that are not games qualify; ad slots
                // (type 1) are never requested again.
                if (app.getItem_type() == 0 && !TextUtils.isEmpty(app.getPackageName()) && !app.isGame()) {
                    if (app.getAdBiddingType() == 2) {
                        MarketLog.infoWithTag("AppDetailRecommendBiddingUtil", "getPkgList pkgName = " + app.getName() + " adBiddingType = 2");
                        continue;
                    }
                    // The app's volume scaler can exclude it from one source; a flag set for the
                    // requested adId removes the app from that source's list only.
                    if (app.getVolumeScaler() != null) {
                        if (TextUtils.equals(adId, "ylh") && app.getVolumeScaler().getYlh()) {
                            MarketLog.infoWithTag("AppDetailRecommendBiddingUtil", "getPkgList pkgName = " + app.getPackageName() + " ylh filtration");
                            continue;
                        }
                        if (TextUtils.equals(adId, "bd") && app.getVolumeScaler().getBd()) {
                            MarketLog.infoWithTag("AppDetailRecommendBiddingUtil", "getPkgList pkgName = " + app.getPackageName() + " bd filtration");
                            continue;
                        }
                        if (TextUtils.equals(adId, "csj") && app.getVolumeScaler().getCsj()) {
                            MarketLog.infoWithTag("AppDetailRecommendBiddingUtil", "getPkgList pkgName = " + app.getPackageName() + " csj filtration");
                            continue;
                        }
                    }
                    // Duplicates are not removed, so a package appearing in two slots is sent
                    // twice.
                    packageNameList.add(app.getPackageName());
                }
            }
        } catch (Exception e) {
            MarketLog.errorWithTag("AppDetailRecommendBiddingUtil", "getPkgList Exception = " + e.getMessage());
        }
        return packageNameList;
    }

    /**
     * Starts up to three independent async ad requests, one for each source whose package list is
     * not empty, and returns right away. listener.onAdFisrtResult may be called once for each
     * source that returns usable ads, in whatever order the responses arrive. Failures are only
     * logged.
     */
    public static void loadYlhBdNativeAd(Context activity, List<AppInfoBto> appList, String title, AdTwoPhaseListener listener, String pageId, String reportTag) {
        // Other app variants skip bidding entirely, so the listener is never called.
        if (!(AppUtils.isAppStore() || AppUtils.isCoolpadApp() || AppUtils.isPadApp())) {
            MarketLog.infoWithTag("AppDetailRecommendBiddingUtil", "loadYlhBdNativeAd not new ver");
            return;
        }
        // This source alone goes through loadYlhNativeAd and also receives the detail page title;
        // the other two use loadYlhBdNativeAd without it.
        List<String> YLHPackageNameList = getPackageNameList(appList, "ylh");
        if (!ListUtil.isEmpty(YLHPackageNameList)) {
            MarketLog.infoWithTag("AppDetailRecommendBiddingUtil", "loadYlhBdNativeAd YLH adId = e68d357cb9\nylhPkgList = " + YLHPackageNameList.toString() + "\ndetailsAppName = " + title);
            AdManager.loadYlhNativeAd(activity,
                    "e68d357cb9",
                    YLHPackageNameList,
                    title, new AdManager.OnNativeAdRequestListener() {
                        @Override
                        public void onAdFailed(@Nullable String errorMsg) {
                            MarketLog.infoWithTag("AppDetailRecommendBiddingUtil", "loadYlhBdNativeAd YLH onAdFailed adId = e68d357cb9 errorMsg = " + errorMsg);
                        }

                        @Override
                        public void onAdLoaded(@NonNull List<? extends INativeAdResponse> adList, @Nullable INativeAdLoader nativeAd) {
                            // The callback captures reportTag so that its reports match those of
                            // the request.
                            List<INativeAdResponse> newAdList = convertAdLoaded(adList, "e68d357cb9", reportTag);
                            if (ListUtil.isEmpty(newAdList)) {
                                return;
                            }
                            // Called only for a non-empty result; a response that filters down to
                            // nothing gives the listener no call at all.
                            listener.onAdFisrtResult(newAdList);
                        }
                    }, pageId, reportTag);
        } else {
            MarketLog.infoWithTag("AppDetailRecommendBiddingUtil", "loadYlhBdNativeAd YLH ylhPkgList isEmpty");
        }
        // Built and sent whether or not the first request was made or has already answered.
        List<String> BDPackageNameList = getPackageNameList(appList, "bd");
        if (!ListUtil.isEmpty(BDPackageNameList)) {
            MarketLog.infoWithTag("AppDetailRecommendBiddingUtil", "loadYlhBdNativeAd BD adId = e68d357cb10\nbdPkgList = " + BDPackageNameList.toString());
            AdManager.loadYlhBdNativeAd(activity,
                    "e68d357cb10",
                    BDPackageNameList, new AdManager.OnNativeAdRequestListener() {
                        @Override
                        public void onAdFailed(@Nullable String errorMsg) {
                            MarketLog.infoWithTag("AppDetailRecommendBiddingUtil", "loadYlhBdNativeAd BD onAdFailed adId = e68d357cb10 errorMsg = " + errorMsg);
                        }

                        @Override
                        public void onAdLoaded(@NonNull List<? extends INativeAdResponse> adList, @Nullable INativeAdLoader nativeAd) {
                            List<INativeAdResponse> newAdList = convertAdLoaded(adList, "e68d357cb10", reportTag);
                            if (ListUtil.isEmpty(newAdList)) {
                                return;
                            }
                            listener.onAdFisrtResult(newAdList);
                        }
                    }, pageId, reportTag);
        } else {
            MarketLog.infoWithTag("AppDetailRecommendBiddingUtil", "loadYlhBdNativeAd BD bdPkgList isEmpty");
        }
        // The csj id passed here must be one of the ids accepted in convertRecommendAd, or its ads
        // could not later outbid an existing ad slot.
        List<String> CSJPackageNameList = getPackageNameList(appList, "csj");
        if (!ListUtil.isEmpty(CSJPackageNameList)) {
            MarketLog.infoWithTag("AppDetailRecommendBiddingUtil", "loadYlhBdNativeAd CSJ adId = e696efa9b5\ncsjPkgList = " + CSJPackageNameList.toString());
            AdManager.loadYlhBdNativeAd(activity,
                    "e696efa9b5",
                    CSJPackageNameList, new AdManager.OnNativeAdRequestListener() {
                        @Override
                        public void onAdFailed(@Nullable String errorMsg) {
                            MarketLog.infoWithTag("AppDetailRecommendBiddingUtil", "loadYlhBdNativeAd CSJ onAdFailed adId = e696efa9b5 errorMsg = " + errorMsg);
                        }

                        @Override
                        public void onAdLoaded(@NonNull List<? extends INativeAdResponse> adList, @Nullable INativeAdLoader nativeAd) {
                            List<INativeAdResponse> newAdList = convertAdLoaded(adList, "e696efa9b5", reportTag);
                            if (ListUtil.isEmpty(newAdList)) {
                                return;
                            }
                            listener.onAdFisrtResult(newAdList);
                        }
                    }, pageId, reportTag);
        } else {
            MarketLog.infoWithTag("AppDetailRecommendBiddingUtil", "loadYlhBdNativeAd CSJ csjPkgList isEmpty");
        }
    }

    /**
     * Copies the slot's visible content into a replacement ad item so the slot keeps its look
     * after the swap. Does nothing when either argument is null.
     */
    private static void copyRecommendFields(AppInfoBto temp, AppInfoBto responseData) {
        if (temp == null || responseData == null) {
            return;
        }
        temp.setRecommendLabel(responseData.getRecommendLabel());
        temp.setCornerMarkInfo(responseData.getCornerMarkInfo());
        temp.setName(responseData.getName());
        temp.setImgUrl(responseData.getImgUrl());
        temp.setNewLabelName(responseData.getNewLabelName());
        // Turns "<br>" markup into line breaks, e.g. "a<br>b" becomes "a\nb"; a null or empty
        // description becomes "".
        temp.setBriefDesc(!TextUtils.isEmpty(responseData.getBriefDesc()) ? responseData.getBriefDesc().replace("<br>", "\n") :
                "");
        temp.setNeedShowCustom(responseData.isNeedShowCustom());
        temp.setCustomStyle(responseData.getCustomStyle());
        temp.setProType(responseData.getProType());
        temp.setOrderInfo(responseData.getOrderInfo());
        temp.setIpoDate(responseData.getIpoDate());
        temp.setGift(responseData.getGift());
    }
}
