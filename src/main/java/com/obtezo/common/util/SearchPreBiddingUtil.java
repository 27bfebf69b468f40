/*
 * Fetches native ads for packages on the search pre-screen, keeps one ad per package at its
 * highest positive price, caches the result, and later inserts cached ads into an app list by
 * price. The state is static and shared through Constants: searchPreManualAdList holds the manual
 * preload result, searchPreAdMap holds one list per channel ad id, and lastGetSearchPreAdListTime
 * drives a one-hour expiry. loadPageNativeAd filters packages per channel with getFilteredPkgList,
 * requests ads, passes them through convertLoadedAds and saveAdData, and then notifies its
 * listener. getCacheAdList, removeCacheAd and clearCacheAdList read and prune that cache.
 * handleAdAndAppList and insertPriceSortedAds merge ads into a list of rows.
 */
package com.obtezo.common.util;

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
import com.obtezo.market.listener.OnAdFirstResultListener;
import com.obtezo.market.utils.ListUtil;
import com.obtezo.market.utils.PreferenceManager;
import com.obtezo.market.utils.SnowFlakeUtil;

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
 * Every member is static, so all callers share one cache through the Constants fields named above.
 */
public class SearchPreBiddingUtil {

  /**
   * Each guard logs and returns before any request is made. On load, a non-empty converted result
   * replaces Constants.searchPreManualAdList. An empty result leaves the previous list in place.
   */
  public static void preloadSearchPreManualAd(Context context, AdPkgConfigInfo.PageInfo pageInfo) {
    if (context == null) {
      MarketLog.errorWithTag("SearchPreBiddingUtil",
          "preloadSearchPreManualAd context is null");
      return;
    }

    String adId = "e6a4c9d240";
    if (TextUtils.isEmpty(adId)) {
      MarketLog.errorWithTag("SearchPreBiddingUtil",
          "preloadSearchPreManualAd adId is null");
      return;
    }

    if (pageInfo == null) {
      MarketLog.errorWithTag("SearchPreBiddingUtil",
          "preloadSearchPreManualAd pageInfo is null");
      return;
    }

    List<String> pkgList = pageInfo.getPkgList();
    if (ListUtil.isEmpty(pkgList)) {
      MarketLog.errorWithTag("SearchPreBiddingUtil",
          "preloadSearchPreManualAd pkg list is empty");
      return;
    }

    try {
      AdManager.loadYlhBdNativeAd(context, adId, pkgList,
          new AdManager.OnNativeAdRequestListener() {
            @Override
            public void onAdLoaded(@NotNull List<? extends INativeAdResponse> list,
                INativeAdLoader iNativeAdLoader) {
              if (ListUtil.isEmpty(list)) {
                return;
              }

              // Null entries are dropped here so that convertLoadedAds never calls a getter on a
              // null ad.
              list.removeIf(Objects::isNull);
              List<INativeAdResponse> adsResponseList = convertLoadedAds(list, adId);
              // convertLoadedAds returns null only for empty input. If ads arrived but none passed
              // its filters, it returns an empty list instead, which is logged as size 0.
              if (adsResponseList == null) {
                MarketLog.errorWithTag("SearchPreBiddingUtil",
                    "preloadSearchPreManualAd convertAdLoaded result is null");
                return;
              }
              MarketLog.infoWithTag("SearchPreBiddingUtil",
                  "preloadSearchPreManualAd adId = " + adId + " onAdLoaded adsResponseList size "
                      + adsResponseList.size());
              // The stored object is the list built by convertLoadedAds, and clearManualAdList
              // later empties that same object in place.
              if (!ListUtil.isEmpty(adsResponseList)) {
                Constants.searchPreManualAdList = adsResponseList;
              }
              for (INativeAdResponse ad : adsResponseList) {
                MarketLog.debugWithTag("SearchPreBiddingUtil",
                    "preloadSearchPreManualAd adId = " + adId
                        + " adPkgName =" + ad.getPackageName());
              }
            }

            @Override
            public void onAdFailed(String s) {
              MarketLog.errorWithTag("SearchPreBiddingUtil",
                  "preloadSearchPreManualAd adId = " + adId + " onAdFailed errorMsg = " + s);
            }
          }, SnowFlakeUtil.Companion.getSessionId(), null);
    } catch (Exception msg) {
      MarketLog.errorWithTag("SearchPreBiddingUtil",
          "preloadSearchPreManualAd error" + msg.getMessage());
    }
  }

  /**
   * The list is cleared in place rather than replaced, so a caller still holding the list from
   * getSearchPreManualAdList sees it become empty.
   */
  public static void clearManualAdList() {
    try {
      if (Constants.searchPreManualAdList != null) {
        Constants.searchPreManualAdList.clear();
      }
    } catch (Exception msg) {
      MarketLog.errorWithTag("SearchPreBiddingUtil",
          "clearManualData error" + msg.getMessage());
    }
  }

  /**
   * When the cache is non-empty, the shared list object itself is returned. When it is empty, a
   * fresh list is returned that is never stored, so adding to it leaves the cache unchanged.
   */
  public static List<INativeAdResponse> getSearchPreManualAdList() {
    try {
      List<INativeAdResponse> adList = Constants.searchPreManualAdList;
      if (ListUtil.isEmpty(adList)) {
        adList = new ArrayList<>();
      }
      return adList;
    } catch (Exception msg) {
      MarketLog.errorWithTag("SearchPreBiddingUtil",
          "getSearchPreManualAdList error" + msg.getMessage());
    }
    return new ArrayList<>();
  }

  /**
   * 页面型广告预加载
   *
   * @param context  context
   * @param query    搜索词
   * @param pkgList  分发拉取的词包信息
   * @param pvId     pvId
   * @param listener 请求回调
   **/
  public static void loadPageNativeAd(Context context, final String query,
      List<AppInfoBto> pkgList, long currentTime, OnAdFirstResultListener listener, String pvId) {
    // This method returns only when all three bidding switches are off. If any one is on, all
    // three channel blocks below run, because none of them checks its own switch.
    if (!AppUtils.isYlhBiddingOpen() && !AppUtils.isBdBiddingOpen() && !AppUtils.isCsjBiddingOpen()) {
      return;
    }

    // The gate is checked before the next time is saved, so the interval restarts only for a round
    // that actually proceeds. Because the time is saved before any request, a round whose loads
    // all fail still blocks the next one.
    if (!AppUtils.isTimeExpired("sp_search_pre_pkg_req_ad_interval")) {
      MarketLog.errorWithTag("SearchPreBiddingUtil", "loadPageNativeAd is not satisfy time");
      return;
    }
    // The next request waits an hour, as the cached ad list does.
    AppUtils.saveNextCheckTime("sp_search_pre_pkg_req_ad_interval", 3600000L);

    // The ylh, bd and csj blocks follow the same pattern: filter packages for the channel tag,
    // request, convert, save under the block's own ad id, and notify. These three ad ids are the
    // only keys that getCacheAdList, removeCacheAd and clearCacheAdList read.
    final String adId = "e68abc2842";
    List<String> ylhPkgList = getFilteredPkgList(pkgList, "ylh");
    if (!ListUtil.isEmpty(ylhPkgList)) {
      MarketLog.infoWithTag("SearchPreBiddingUtil",
          "loadPageNativeAd YLH adId = " + adId + "\n" + "pkgNameList = " + ylhPkgList.toString()
              + "\n" + "query = " + query);
      // Only the ylh request carries the search query. The bd and csj requests go through
      // loadYlhBdNativeAd without it.
      AdManager.loadYlhNativeAd(context, adId, ylhPkgList, query,
          new AdManager.OnNativeAdRequestListener() {
            @Override
            public void onAdLoaded(@NonNull List<? extends INativeAdResponse> list, @Nullable INativeAdLoader loader) {
              List<INativeAdResponse> result = convertLoadedAds(list, adId);

              MarketLog.infoWithTag("SearchPreBiddingUtil",
                  "loadPageNativeAd YLH adId = " + adId + " onAdLoaded " + "ad size = "
                      + (result == null ? 0 : result.size()));
              // saveAdData runs before the listener, so the cache already holds these ads when the
              // listener runs. The listener can fire up to three times per round, once for each
              // channel with a non-empty result, and each time it gets only that channel's
              // converted list.
              if (!ListUtil.isEmpty(result)) {
                saveAdData(result, adId);
                listener.onAdFisrtResult(result);
              }
            }

            @Override
            public void onAdFailed(@Nullable String errorMsg) {
              MarketLog.errorWithTag("SearchPreBiddingUtil",
                  "loadPageNativeAd YLH adId = " + adId + " onAdFailed errorMsg = " + errorMsg);
            }
          }, pvId, null);
    } else {
      MarketLog.infoWithTag("SearchPreBiddingUtil",
          "loadPageNativeAd YLH adId = " + adId + "\n" + "pkgNameList = " + "isEmpty");
    }

    final String adBdId = "e68d357cb6";
    List<String> bdPkgList = getFilteredPkgList(pkgList, "bd");
    if (!ListUtil.isEmpty(bdPkgList)) {
      MarketLog.infoWithTag("SearchPreBiddingUtil",
          "loadPageNativeAd BD adId = " + adBdId + "\n" + "pkgNameList = " + bdPkgList.toString());
      AdManager.loadYlhBdNativeAd(context, adBdId, bdPkgList, new AdManager.OnNativeAdRequestListener() {
        @Override
        public void onAdLoaded(@NonNull List<? extends INativeAdResponse> list, @Nullable INativeAdLoader loader) {
          List<INativeAdResponse> result = convertLoadedAds(list, adBdId);

          MarketLog.infoWithTag("SearchPreBiddingUtil",
              "loadPageNativeAd BD adId = " + adBdId + " onAdLoaded " + "ad size = "
                  + (result == null ? 0 : result.size()));
          if (!ListUtil.isEmpty(result)) {
            saveAdData(result, adBdId);
            listener.onAdFisrtResult(result);
          }
        }

        @Override
        public void onAdFailed(@Nullable String errorMsg) {
          MarketLog.errorWithTag("SearchPreBiddingUtil",
              "loadPageNativeAd BD adId = " + adBdId + " onAdFailed errorMsg = " + errorMsg);
        }
      }, pvId, null);
    } else {
      MarketLog.infoWithTag("SearchPreBiddingUtil",
          "loadPageNativeAd BD adId = " + adBdId + "\n" + "pkgNameList = " + "isEmpty");
    }

    final String adCsjId = "e696efa9b1";
    List<String> csjPkgList = getFilteredPkgList(pkgList, "csj");
    if (!ListUtil.isEmpty(csjPkgList)) {
      MarketLog.infoWithTag("SearchPreBiddingUtil",
          "loadPageNativeAd CSJ adId = " + adCsjId + "\n" + "pkgNameList = "
              + csjPkgList.toString());
      AdManager.loadYlhBdNativeAd(context, adCsjId, csjPkgList, new AdManager.OnNativeAdRequestListener() {
        @Override
        public void onAdLoaded(@NonNull List<? extends INativeAdResponse> list, @Nullable INativeAdLoader loader) {
          List<INativeAdResponse> result = convertLoadedAds(list, adCsjId);

          MarketLog.infoWithTag("SearchPreBiddingUtil",
              "loadPageNativeAd CSJ adId = " + adCsjId + " onAdLoaded " + "ad size = "
                  + (result == null ? 0 : result.size()));
          if (!ListUtil.isEmpty(result)) {
            saveAdData(result, adCsjId);
            listener.onAdFisrtResult(result);
          }
        }

        @Override
        public void onAdFailed(@Nullable String errorMsg) {
          MarketLog.errorWithTag("SearchPreBiddingUtil",
              "loadPageNativeAd CSJ adId = " + adCsjId + " onAdFailed errorMsg = " + errorMsg);
        }
      }, pvId, null);
    } else {
      MarketLog.infoWithTag("SearchPreBiddingUtil",
          "loadPageNativeAd CSJ adId = " + adCsjId + "\n" + "pkgNameList = " + "isEmpty");
    }
  }

  /**
   * Every ad is first reported as "resultAd". Only ads for which isDownloadAdAndReport returns
   * true are then kept, and others are dropped without further report. Among kept ads, each needs
   * a package name and a positive numeric price, and only the highest-priced ad per package
   * survives. Example: A at "1.5", A at "2.0" and B at "0" yield just A at 2.0, with B reported as
   * "adPriceIsNull". The output follows HashMap order, not price order.
   */
  private static List<INativeAdResponse> convertLoadedAds(List<? extends INativeAdResponse> adList, String adId) {
    if (ListUtil.isEmpty(adList)) {
      MarketLog.infoWithTag("SearchPreBiddingUtil", "convertAdLoaded adId = " + adId + " adList isEmpty");
      return null;
    }

    Map<String, INativeAdResponse> remainMap = new HashMap<>();
    AdManager adManager = AdManager.INSTANCE;
    UnifyReportManager manager = UnifyReportManager.Companion.get();
    for (INativeAdResponse nativeAdResponse : adList) {
      manager.reportAd("resultAd",null, nativeAdResponse.getAdId(), nativeAdResponse.getPackageName(),
          nativeAdResponse.getPrice(), null, nativeAdResponse.getTraceId(),
          nativeAdResponse.getAdUniqueId(), nativeAdResponse.getAdSourceId(), nativeAdResponse.getAdCodeId());
      if (adManager.isDownloadAdAndReport(nativeAdResponse, null)) {
        if (TextUtils.isEmpty(nativeAdResponse.getPackageName())) {
          manager.reportAd("adPkgNameIsNull", null,
              nativeAdResponse.getAdId(), null, nativeAdResponse.getPrice(),null,
              nativeAdResponse.getTraceId(), nativeAdResponse.getAdUniqueId(),
              nativeAdResponse.getAdSourceId(), nativeAdResponse.getAdCodeId());
          continue;
        }

        if (TextUtils.isEmpty(nativeAdResponse.getPrice())) {
          MarketLog.infoWithTag("SearchPreBiddingUtil",
              "convertAdLoaded adId = " + adId + " pkgName = " + nativeAdResponse.getPackageName()
                  + " adSource = " + adManager.getAdSource(nativeAdResponse.getAdSourceId())
                  + " price isEmpty");
          manager.reportAd("adPriceIsNull", null, nativeAdResponse.getAdId(),
              nativeAdResponse.getPackageName(), null, null,
              nativeAdResponse.getTraceId(), nativeAdResponse.getAdUniqueId(),
              nativeAdResponse.getAdSourceId(), nativeAdResponse.getAdCodeId());
          continue;
        }

        try {
          double price = Double.parseDouble(nativeAdResponse.getPrice());
          // A zero or negative price is reported under the same "adPriceIsNull" event as a missing
          // one, but with the price string attached.
          if (price <= 0) {
            MarketLog.infoWithTag("SearchPreBiddingUtil",
                "convertAdLoaded adId = " + adId + " pkgName = " + nativeAdResponse.getPackageName() +
                    " adSource = " + adManager.getAdSource(nativeAdResponse.getAdSourceId()) + " price < = 0");
            manager.reportAd("adPriceIsNull", null,
                nativeAdResponse.getAdId(), nativeAdResponse.getPackageName(), nativeAdResponse.getPrice(), null,
                nativeAdResponse.getTraceId(), nativeAdResponse.getAdUniqueId(),
                nativeAdResponse.getAdSourceId(), nativeAdResponse.getAdCodeId());
            continue;
          }

          // The comparison is strict, so on a price tie the ad seen first for that package is
          // kept.
          if (!remainMap.containsKey(nativeAdResponse.getPackageName())) {
            remainMap.put(nativeAdResponse.getPackageName(), nativeAdResponse);
          } else {
            double preAdPrice =
                Double.parseDouble(remainMap.get(nativeAdResponse.getPackageName()).getPrice());
            if (preAdPrice < price) {
              remainMap.put(nativeAdResponse.getPackageName(), nativeAdResponse);
            }
          }
        } catch (Exception e) {
          MarketLog.infoWithTag("SearchPreBiddingUtil",
              "convertAdLoaded adId = " + adId + " Exception = " + e.getMessage());
        }
      }
    }

    return new ArrayList<>(remainMap.values());
  }

  /**
   * New ads are added to the cached list for adId. The combined list is then rebuilt with one ad
   * per package at its highest positive price and stored under adId as a new list. Here the parse
   * sits inside the outer try, so one non-numeric price aborts the whole save and leaves the map
   * entry as it was.
   */
  public static void saveAdData(List<INativeAdResponse> adList, String adId) {
    try {
      List<INativeAdResponse> cacheList = Constants.searchPreAdMap.get(adId);
      if (cacheList == null) {
        cacheList = new ArrayList<>();
      }

      if (!cacheList.contains(adList)) {
        cacheList.addAll(adList);
      }

      // Cached ads come before new ones in cacheList and ties keep the first ad, so an
      // equal-priced new ad does not replace a cached one. Example: cached A at 2.0 plus new A at
      // 3.0 and B at 1.0 store A at 3.0 and B at 1.0.
      Map<String, INativeAdResponse> remainMap = new HashMap<>();
      for (INativeAdResponse nativeAdResponse : cacheList) {
        if (TextUtils.isEmpty(nativeAdResponse.getPackageName())) {
          continue;
        }

        if (TextUtils.isEmpty(nativeAdResponse.getPrice())) {
          MarketLog.infoWithTag("SearchPreBiddingUtil",
              "saveAdData pkgName = " + nativeAdResponse.getPackageName() + " adSource = "
                  + AdManager.INSTANCE.getAdSource(nativeAdResponse.getAdSourceId())
                  + " price isEmpty");
          continue;
        }

        double price = Double.parseDouble(nativeAdResponse.getPrice());
        if (price <= 0) {
          MarketLog.infoWithTag("SearchPreBiddingUtil",
              "saveAdData pkgName = " + nativeAdResponse.getPackageName() + " adSource = "
                  + AdManager.INSTANCE.getAdSource(nativeAdResponse.getAdSourceId())
                  + " price < = 0");
          continue;
        }

        if (!remainMap.containsKey(nativeAdResponse.getPackageName())) {
          remainMap.put(nativeAdResponse.getPackageName(), nativeAdResponse);
        } else {
          double preAdPrice =
              Double.parseDouble(remainMap.get(nativeAdResponse.getPackageName()).getPrice());
          if (preAdPrice < price) {
            remainMap.put(nativeAdResponse.getPackageName(), nativeAdResponse);
          }
        }
      }

      List<INativeAdResponse> result = new ArrayList<>(remainMap.values());
      MarketLog.infoWithTag("SearchPreBiddingUtil", "saveHoRecAdData size = " + result.size());
      Constants.searchPreAdMap.put(adId, result);
    } catch (Exception e) {
      MarketLog.infoWithTag("SearchPreBiddingUtil",
          "saveHoRecAdData Exception = " + e.getMessage());
    }
  }

  /**
   * 过滤去除渠道分流信息的包名信息
   */
  @NonNull
  public static List<String> getFilteredPkgList(List<AppInfoBto> pkgList, String requestBiddingType) {
    List<String> result = new ArrayList<>();
    if (ListUtil.isEmpty(pkgList)) {
      return result;
    }

    try {
      // If an exception is thrown partway through, the catch keeps the names gathered so far and
      // returns them.
      for (int i = 0; i < pkgList.size(); i++) {
        AppInfoBto appInfo = pkgList.get(i);
        if (appInfo == null) {
          continue;
        }

        if (appInfo.getItem_type() != 0 ||
            TextUtils.isEmpty(appInfo.getPackageName()) ||
            appInfo.isGame()) {
          continue;
        }

        if (appInfo.getAdBiddingType() == 2) {
          MarketLog.infoWithTag("SearchPreBiddingUtil", "getPkgList pkgName = " + appInfo.getName()
              + " adBiddingType = 2");
          continue;
        }

        // A null volumeScaler means no channel-specific filtering for that item.
        if (appInfo.getVolumeScaler() != null) {
          if (TextUtils.equals(requestBiddingType, "ylh") &&
              appInfo.getVolumeScaler().getYlh()) {
            MarketLog.infoWithTag("SearchPreBiddingUtil",
                "getPkgList pkgName = " + appInfo.getPackageName() + " ylh filtration");
            continue;
          }

          if (TextUtils.equals(requestBiddingType, "bd") &&
              appInfo.getVolumeScaler().getBd()) {
            MarketLog.infoWithTag("SearchPreBiddingUtil",
                "getPkgList pkgName = " + appInfo.getPackageName() + " bd filtration");
            continue;
          }

          if (TextUtils.equals(requestBiddingType, "csj") &&
              appInfo.getVolumeScaler().getCsj()) {
            MarketLog.infoWithTag("SearchPreBiddingUtil",
                "getPkgList pkgName = " + appInfo.getPackageName() + " csj filtration");
            continue;
          }
        }

        result.add(appInfo.getPackageName());
      }
    } catch (Exception e) {
      MarketLog.errorWithTag("SearchPreBiddingUtil",
          "getPkgList Exception = " + e.getMessage());
    }

    return result;
  }

  /**
   * The value -1 means no timestamp is set, so the cache never expires in that state. Expiry also
   * needs the current time to be strictly later and more than 3,600,000 ms past the timestamp.
   * Example: a timestamp of 1,000,000 expires at 4,600,001 but not at 4,600,000. The timestamp
   * changes only when the cache expires, not on an ordinary read.
   */
  public static List<INativeAdResponse> getCacheAdList() {
    try {
      long cur = System.currentTimeMillis();
      boolean more = Constants.lastGetSearchPreAdListTime != -1
          && cur > Constants.lastGetSearchPreAdListTime
          && cur - Constants.lastGetSearchPreAdListTime > 3600000L;
      if (more) {
        MarketLog.errorWithTag("SearchPreBiddingUtil", "getCacheAdList More than one hour");
        clearCacheAdList();
        Constants.lastGetSearchPreAdListTime = cur;
        PreferenceManager.getInstance().putLong(
            "sp_last_get_search_pre_ad_list_intervaltime",
            Constants.lastGetSearchPreAdListTime);
        // On expiry, null is returned after the clear, and an exception also gives null. Otherwise
        // the result is a list, possibly empty, so callers must tell null apart from empty.
        return null;
      }

      // The result is a new list in ylh, bd, csj key order, so changing it leaves the cache lists
      // intact, though the ad objects are shared.
      List<INativeAdResponse> result = new ArrayList<>();
      if (!ListUtil.isEmpty(Constants.searchPreAdMap.get("e68abc2842"))) {
        result.addAll(Constants.searchPreAdMap.get("e68abc2842"));
      }
      if (!ListUtil.isEmpty(Constants.searchPreAdMap.get("e68d357cb6"))) {
        result.addAll(Constants.searchPreAdMap.get("e68d357cb6"));
      }
      if (!ListUtil.isEmpty(Constants.searchPreAdMap.get("e696efa9b1"))) {
        result.addAll(Constants.searchPreAdMap.get("e696efa9b1"));
      }
      return result;
    } catch (Exception e) {
      MarketLog.errorWithTag("SearchPreBiddingUtil",
          "getCacheAdList Exception = " + e.getMessage());
    }
    return null;
  }

  /**
   * Ids other than the three channel ids are rejected. An expired cache is cleared entirely
   * instead of being pruned, using the same one-hour rule as getCacheAdList.
   */
  public static void removeCacheAd(String adId, String pkgName) {
    if (!TextUtils.equals(adId, "e68abc2842")
        && !TextUtils.equals(adId, "e68d357cb6")
        && !TextUtils.equals(adId, "e696efa9b1")) {
      MarketLog.errorWithTag("SearchPreBiddingUtil", "removeCacheAd adId return");
      return;
    }

    long cur = System.currentTimeMillis();
    boolean more = Constants.lastGetSearchPreAdListTime != -1
        && cur > Constants.lastGetSearchPreAdListTime
        && cur - Constants.lastGetSearchPreAdListTime > 3600000L;
    if (more) {
      MarketLog.errorWithTag("SearchPreBiddingUtil", "removeCacheAd More than one hour");
      clearCacheAdList();
      Constants.lastGetSearchPreAdListTime = cur;
      PreferenceManager.getInstance().putLong(
          "sp_last_get_search_pre_ad_list_intervaltime",
          Constants.lastGetSearchPreAdListTime);
      return;
    }

    try {
      List<INativeAdResponse> cachedAdList = Constants.searchPreAdMap.get(adId);
      if (ListUtil.isEmpty(cachedAdList)) {
        MarketLog.errorWithTag("SearchPreBiddingUtil",
            "removeCacheAd cachedAdList isEmpty");
        return;
      }

      // The inner do-while skips null entries and returns when the iterator runs out. The outer
      // loop then checks each non-null ad, so every entry matching pkgName is removed, not just
      // the first.
      Iterator<INativeAdResponse> it = cachedAdList.iterator();
      while (true) {
        INativeAdResponse item;
        do {
          if (!it.hasNext()) {
            return;
          }

          item = it.next();
        } while (item == null);

        if (TextUtils.equals(item.getPackageName(), pkgName)) {
          MarketLog.errorWithTag("SearchPreBiddingUtil",
              "removeCacheAd pkgName = " + pkgName);
          // Removing through the iterator avoids the ConcurrentModificationException that
          // list.remove would cause during iteration. The list stored by saveAdData is an
          // ArrayList, so this removal changes the cache in place.
          it.remove();
        }
      }
    } catch (Exception e) {
      MarketLog.errorWithTag("SearchPreBiddingUtil",
          "removeCacheAd Exception = " + e.getMessage());
    }
  }

  /**
   * Each ad in the three channel lists is reported as "adClear" before the whole map is cleared,
   * including any other keys. If all three lists are empty, nothing is reported and the map is
   * left as it is.
   */
  public static void clearCacheAdList() {
   List<INativeAdResponse> adList = new ArrayList<>();
    if (!ListUtil.isEmpty(Constants.searchPreAdMap.get("e68abc2842"))) {
      adList.addAll(Constants.searchPreAdMap.get("e68abc2842"));
    }
    if (!ListUtil.isEmpty(Constants.searchPreAdMap.get("e68d357cb6"))) {
      adList.addAll(Constants.searchPreAdMap.get("e68d357cb6"));
    }
    if (!ListUtil.isEmpty(Constants.searchPreAdMap.get("e696efa9b1"))) {
      adList.addAll(Constants.searchPreAdMap.get("e696efa9b1"));
    }

    if (!ListUtil.isEmpty(adList)) {
      MarketLog.errorWithTag("SearchPreBiddingUtil", "clearCacheAdList");
      UnifyReportManager manager = UnifyReportManager.Companion.get();
      for (INativeAdResponse item : adList) {
      manager.reportAd("adClear",null, item.getAdId(), item.getPackageName(),
           item.getPrice(), null, item.getTraceId(),
           item.getAdUniqueId(), item.getAdSourceId(), item.getAdCodeId());
      }
      Constants.searchPreAdMap.clear();
    }
  }

  /**
   * In the three early exits, the input appList itself is returned. insertAdSize acts as a shared
   * quota: each inserted ad decrements it, so the caller can read the remaining count afterwards.
   */
  @NonNull
  public static List<AppInfoBto> handleAdAndAppList(List<AppInfoBto> appList, List<INativeAdResponse> adResponseList,
      AtomicInteger insertAdSize) {
    List<INativeAdResponse> matchedAdResponses = new ArrayList<>();
    ArrayList<INativeAdResponse> unmatchedAdResponses = new ArrayList<>();

    if (adResponseList == null || ListUtil.isEmpty(adResponseList)) {
      MarketLog.debugWithTag("SearchPreBiddingUtil", " handleAdAndAppList adResponses is null or empty return all app info");
      return appList;
    }

    if (ListUtil.isEmpty(appList)) {
      MarketLog.debugWithTag("SearchPreBiddingUtil", " handleAdAndAppList appInfo is null or empty return empty list");
      return appList;
    }

    int addNum = insertAdSize.get();
    MarketLog.debugWithTag("SearchPreBiddingUtil", "handleAdAndAppList maxAddNum = " + addNum);
    if (addNum <= 0) {
      MarketLog.debugWithTag("SearchPreBiddingUtil", " handleAdAndAppList addNum <= 0 return origin list");
      return appList;
    }

    // The set holds package names already shown, meaning app rows of type 0 and the ad package of
    // rows of type 2. An ad for one of those packages is never passed on for insertion.
    Set<String> pkgNames = new HashSet<>();
    for (AppInfoBto appInfo : appList) {
      if (appInfo.getItem_type() == 0) {
        if (!TextUtils.isEmpty(appInfo.getPackageName())) {
          pkgNames.add(appInfo.getPackageName());
        }
      } else if (appInfo.getItem_type() == 2) {
        if (appInfo.getAdResponse() != null &&
            !TextUtils.isEmpty(appInfo.getAdResponse().getPackageName())) {
          pkgNames.add(appInfo.getAdResponse().getPackageName());
        }
      }
    }

    for (INativeAdResponse nativeAdResponse : adResponseList) {
      if (pkgNames.contains(nativeAdResponse.getPackageName())) {
        matchedAdResponses.add(nativeAdResponse);
      } else {
        unmatchedAdResponses.add(nativeAdResponse);
      }
    }

    MarketLog.infoWithTag("SearchPreBiddingUtil",
        "onAdResult - adResponseList size: " + adResponseList.size() + " , " +
            "matchedAdResponses size: " + matchedAdResponses.size() + " , " +
            "unmatchedAdResponses size: " + unmatchedAdResponses.size());

    return insertPriceSortedAds(appList, unmatchedAdResponses, insertAdSize);
  }

  /**
   * The result is a copy of appList, so inserts leave the caller's list untouched. Chosen ads go
   * directly before the last row of type 0 or 2, and only when they outbid that row. Example: rows
   * [A, B(ecpm 5), C(type 3)], ads X 8, Y 6, Z 4 and a quota of 2 give [A, X, Y, B, C], with the
   * quota ending at 0.
   */
  @NonNull
  private static ArrayList<AppInfoBto> insertPriceSortedAds(List<AppInfoBto> appList,
      ArrayList<INativeAdResponse> unmatchedAdResponses, AtomicInteger insertAdSize) {
    ArrayList<AppInfoBto> priceSortList = new ArrayList<>(appList);
    if (ListUtil.isEmpty(unmatchedAdResponses)) {
      return priceSortList;
    }

    // compareAdPrice compares its arguments in reverse, so the sort is descending by price. The
    // sort changes the passed list in place. Unparsable prices count as 0, so they sink to the end
    // and are later skipped.
    unmatchedAdResponses.sort(SearchPreBiddingUtil::compareAdPrice);

    //查找插入广告或者App的最后一条信息，目前只支持在App或者广告的尾部信息前插入
    AppInfoBto lastInfo = null;  //最后一条App或者广告信息
    int lastInfoIndex = -1;      //插入索引
    // Rows of other types after the last app or ad row stay after any inserted ads.
    for (int i = priceSortList.size() - 1; i >= 0; i--) {
      AppInfoBto item = priceSortList.get(i);
      int type = item.getItem_type();
      if (type == 0 || type == 2) {
        lastInfo = item;
        lastInfoIndex = i;
        break;
      }
    }

    // With no row of type 0 or 2, nothing is inserted and the quota is left unchanged.
    if (lastInfo == null || lastInfoIndex < 0) {
      MarketLog.debugWithTag("SearchPreBiddingUtil", "convertPriceSortList insert index < 0 or lastInfo is null");
      return priceSortList;
    }

    MarketLog.debugWithTag("SearchPreBiddingUtil", "convertPriceSortList ad will insert before = "
        + lastInfo.getName() + " index = " + lastInfoIndex + " price = " + lastInfo.getEcpm());

    ArrayList<INativeAdResponse> insertList = new ArrayList<>(); //通过筛选的广告，准备插入的list
    List<String> insertAdPackageList = new ArrayList<>(); //插入广告包名，用来保证同一App只插入一条广告信息
    for (int i = 0; i < unmatchedAdResponses.size(); i++) {
      // The quota is checked before each candidate, so a quota that starts at 1 allows exactly one
      // insert.
      if (insertAdSize.get() <= 0) {
        //剩余的可以插入的个数小于等于0，则不再处理
        MarketLog.infoWithTag("SearchPreBiddingUtil",
            "convertPriceSortList adResponse insert ad out of bounds");
        break;
      }

      INativeAdResponse adResponse = unmatchedAdResponses.get(i);
      if (adResponse == null) {
        continue;
      }

      if (TextUtils.isEmpty(adResponse.getPackageName())) {
        MarketLog.infoWithTag("SearchPreBiddingUtil",
            "convertPriceSortList adResponse packageName isEmpty");
        continue;
      }

      if (TextUtils.isEmpty(adResponse.getPrice())) {
        MarketLog.infoWithTag("SearchPreBiddingUtil", "convertPriceSortList adResponse price isEmpty"
            + ", pkgName = " + adResponse.getPackageName());
        continue;
      }

      double adPrice = parseAdPrice(adResponse);
      MarketLog.debugWithTag("SearchPreBiddingUtil",
          "convertPriceSortList adResponse price = " + adPrice
              + " pkgName = " + adResponse.getPackageName());

      if (adPrice <= 0) {
        MarketLog.infoWithTag("SearchPreBiddingUtil",
            "convertPriceSortList adResponse price <= 0, adId = " + adResponse.getAdId()
                + " adSource = " + AdManager.INSTANCE.getAdSource(adResponse.getAdSourceId())
                + " pkgName = " + adResponse.getPackageName());
        continue;
      }

      // The list is sorted descending, so the highest-priced ad for a package is the one chosen
      // and later ones for that package are skipped.
      if (insertAdPackageList.contains(adResponse.getPackageName())) {
        MarketLog.infoWithTag("SearchPreBiddingUtil",
            "convertPriceSortList ad already inserted, pkgName = " + adResponse.getPackageName());
        continue;
      }

      //判断广告和最后一条App或广告的价格
      if (lastInfo.getItem_type() == 0) {
        // lastInfo is fixed for the whole loop, so an app row without a package name makes every
        // candidate skip and nothing is inserted.
        if (TextUtils.isEmpty(lastInfo.getPackageName())) {
          continue;
        }

        // The comparison is strict, so an ad priced equal to the row's ecpm is not inserted.
        if (adPrice > lastInfo.getEcpm()) {
          MarketLog.infoWithTag("SearchPreBiddingUtil",
              "convertPriceSortList will insert , adId = "
              + adResponse.getAdId() + ", adSource = " + AdManager.INSTANCE.getAdSource(adResponse.getAdSourceId())
              + ", adPkgName = " + adResponse.getPackageName() + ", adPrice = " + adPrice
              + ", appPkgName = " + lastInfo.getPackageName() + ", appEcpm = " + lastInfo.getEcpm());
          insertList.add(adResponse);
          insertAdPackageList.add(adResponse.getPackageName());
          insertAdSize.getAndDecrement();
        }
      } else if (lastInfo.getItem_type() == 2) {
        INativeAdResponse lastAdResponse = lastInfo.getAdResponse();
        // An ad row with no response, package or price likewise makes every candidate skip.
        if (lastAdResponse == null
            || TextUtils.isEmpty(lastAdResponse.getPackageName())
            || TextUtils.isEmpty(lastAdResponse.getPrice())) {
          continue;
        }

        double lastAdPrice = parseAdPrice(lastAdResponse);
        // When the last row is an ad, the threshold is its parsed price rather than an ecpm.
        if (adPrice > lastAdPrice) {
          MarketLog.infoWithTag("SearchPreBiddingUtil",
              "convertPriceSortList will insert , adId = "
                  + adResponse.getAdId() + ", adSource = " + AdManager.INSTANCE.getAdSource(adResponse.getAdSourceId())
                  + ", adPkgName = " + adResponse.getPackageName() + ", adPrice = " + adPrice
                  + ", appPkgName = " + lastAdResponse.getPackageName() + ", appEcpm = " + lastAdPrice);

          insertList.add(adResponse);
          insertAdPackageList.add(adResponse.getPackageName());
          insertAdSize.getAndDecrement();
        }
      }
    }

    if (ListUtil.isEmpty(insertList)) {
      //没有合适的广告可以插入
      return priceSortList;
    }

    //价格满足要求开始循环插入合适的广告（此处从后往前循环，可保证插入广告价格前后顺序）
    for (int i = insertList.size() - 1; i >= 0; i--) {
      // Each insert at the same index pushes earlier inserts rightward. Looping from the cheapest
      // chosen ad upward therefore leaves the most expensive one first.
      INativeAdResponse adResponse = insertList.get(i);
      // The new row is marked as an ad row (type 2) and flagged as inserted, with the ad tag
      // hidden.
      AppInfoBto appInfo = new AppInfoBto();
      appInfo.setAdResponse(adResponse);
      appInfo.setItem_type(2);
      appInfo.setInsertAd(1);
      appInfo.setShowAdTag(false);
      priceSortList.add(lastInfoIndex, appInfo); //广告插入列表
      MarketLog.debugWithTag("SearchPreBiddingUtil",
          "convertPriceSortList real insert = " + adResponse.getPackageName() + "index is" + lastInfoIndex + " price = " + adResponse.getPrice());
    }

    return priceSortList;
  }

  /**
   * The result is 0 for a null ad, an empty price or an unparsable price. The callers' checks that
   * price must be above 0 treat all three the same as a real zero.
   */
  private static double parseAdPrice(INativeAdResponse nativeAd) {
    double price = 0;
    if (nativeAd != null && !TextUtils.isEmpty(nativeAd.getPrice())) {
      try {
        price = Double.parseDouble(nativeAd.getPrice());
      } catch (Exception ignored) {
      }
    }
    return price;
  }

  private static int compareAdPrice(INativeAdResponse adResponse1,
      INativeAdResponse adResponse2) {
    // Passing the second ad first reverses the natural order, which gives the descending sort used
    // in insertPriceSortedAds.
    return Double.compare(parseAdPrice(adResponse2), parseAdPrice(adResponse1));
  }
}
