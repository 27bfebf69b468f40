/*
 * Picks the apps and ads shown as a recommendation block on a home list row after the user returns
 * from a detail page, and writes them into that row. loadDetailBackAd requests native ads and
 * ranks them with sortAdsByPrice, keeping at most two. If fewer than two survive,
 * getRecommendDdAppList tops up from a static pool copied from Constants.singleRecommendDdList; if
 * the ad request fails, fallbackToRecommendApps uses only the pool. convertNewAppList uses up that
 * pool across calls for the same page and refills it when the page changes; clearCopyDdCache
 * resets this shared state.
 */
package com.obtezo.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.market.net.data.AppInfoBto;
import com.market.net.data.ImageAssInfoBto;
import com.market.statistics.unify.UnifyReportManager;
import com.market.statistics.unify.UnifyReportUtil;
import com.obtezo.common.adapter.BaseRecyclerAdapter;
import com.obtezo.common.constant.Constants;
import com.obtezo.market.ad.AdManager;
import com.obtezo.market.ad.base.api.INativeAdLoader;
import com.obtezo.market.ad.base.api.INativeAdResponse;
import com.obtezo.market.livebus.XEventBus;
import com.obtezo.market.utils.CoroutinesUtil;
import com.obtezo.market.utils.ListUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import bean.HomeListBean;

public class HomeSingleRecommendDdUtil {

    private static final String TAG = "HomeSingleRecommendDdUtil";

    /**
     * Working copy of Constants.singleRecommendDdList shared by every caller. Entries are removed
     * as they are picked or rejected, so repeated calls for the same page do not return the same
     * app twice until the pool is refilled.
     */
    private static List<AppInfoBto> copyDdList = new ArrayList<>();
    /**
     * Page number the pool was last refilled for; starts at 0 and is set back to 0 by
     * clearCopyDdCache.
     */
    private static int lastPage;

    /**
     * Walks the pool in order and returns up to needConvertNumber apps, each tagged with
     * recommendType. Example: quota 2 and pool [A, B, C] where A is an installed, non-gift,
     * non-LaHuo app. A is removed and skipped; B and C are returned and removed. The pool is now
     * empty, so the next call for the same page refills it from the full source list.
     */
    public static List<AppInfoBto> convertNewAppList(
            Context context,
            BaseRecyclerAdapter baseRecyclerAdapter,
            List<AppInfoBto> recommendedList,
            List<AppInfoBto> recommendedADList,
            int tempCurrentPage,
            int needConvertNumber,
            int recommendType
    ) {
        List<AppInfoBto> recommendAppList = new ArrayList<>();
        // 1 判断数据是否足够
        if (ListUtil.isEmpty(copyDdList)) {
            // When the pool is empty, it is refilled with the whole source list.
            copyDdList.addAll(Constants.singleRecommendDdList);
        }
        MarketLog.infoWithTag(TAG, "AppOperatorUtils convertNewAppList mLastCurrentPage = " + lastPage + ", currentPage = " + tempCurrentPage);
        // A different page number restores the full source list, so apps used up on the old page
        // become available again. For page 0 right after startup or a reset, this branch is not
        // taken, but the empty-pool refill above has already filled the pool.
        if (lastPage != tempCurrentPage) {
            lastPage = tempCurrentPage;
            copyDdList.clear();
            copyDdList.addAll(Constants.singleRecommendDdList);
        }
        MarketLog.infoWithTag(TAG, "AppOperatorUtils convertNewAppList mCopyDdList.size = " + copyDdList.size());
        // Reached only when the source list itself is empty; the caller gets an empty list.
        if (ListUtil.isEmpty(copyDdList)) {
            return recommendAppList;
        }
        MarketLog.infoWithTag(TAG, "AppOperatorUtils convertNewAppList appNum = " + needConvertNumber
                + ", singleRecommendDdList.size = " + Constants.singleRecommendDdList.size());
        // 2 转换app
        int addAppNum = 0;
        // 2.1 提取当前数据列表中已经包含的包名, 防止重复
        Set<String> listDataPackageSet = new HashSet<>();
        // Null entries and entries without a package name are left out, so they never block a pool
        // app.
        if (!ListUtil.isEmpty(recommendedList)) {
            for (AppInfoBto appInfoBto : recommendedList) {
                if (appInfoBto != null && !TextUtils.isEmpty(appInfoBto.getPackageName())) {
                    listDataPackageSet.add(appInfoBto.getPackageName());
                }
            }
        }
        // 2.2 提取广告数据列表中已经包含的包名, 防止重复
        Set<String> adDataPackageSet = new HashSet<>();
        // Ad entries are matched by their ad response's package name, not by the AppInfoBto's own
        // package name.
        if (!ListUtil.isEmpty(recommendedADList)) {
            for (AppInfoBto appInfoBto : recommendedADList) {
                if (appInfoBto != null && appInfoBto.getAdResponse() != null && !TextUtils.isEmpty(appInfoBto.getAdResponse().getPackageName())) {
                    adDataPackageSet.add(appInfoBto.getAdResponse().getPackageName());
                }
            }
        }
        // An explicit iterator is used so apps can be removed from the pool during the walk
        // without a ConcurrentModificationException.
        Iterator<AppInfoBto> iterator = copyDdList.iterator();
        while (iterator.hasNext()) {
            AppInfoBto mAppInfoBto = iterator.next();
            // Null entries are skipped but stay in the pool.
            if (mAppInfoBto == null) {
                continue;
            }
            // 2.3.1 非礼包应用中, 已安装的普通应用或未安装的拉活应用(3003类型除外)不推荐
            if (mAppInfoBto.getGift() <= 0
                    && ((AppUtils.isPackageInstalled(context, mAppInfoBto) && !mAppInfoBto.isLaHuoApp())
                    || (!AppUtils.isPackageInstalled(context, mAppInfoBto) && mAppInfoBto.isLaHuoApp() && mAppInfoBto.getAdType() != 3003))) {
                // Gift apps (getGift() above zero) never reach this branch, whatever their install
                // state. The rejected app is dropped from the pool for the rest of this page.
                MarketLog.infoWithTag(TAG, "AppOperatorUtils convertNewAppList isSamePackageName1 = " + mAppInfoBto.getName());
                iterator.remove();
                continue;
            }

            // 2.3.2 与当前数据列表包名重复, 则不能推荐
            if (listDataPackageSet.size() > 0 && listDataPackageSet.contains(mAppInfoBto.getPackageName())) {
                MarketLog.infoWithTag(TAG, "AppOperatorUtils convertNewAppList isSamePackageName2 = " + mAppInfoBto.getName());
                iterator.remove();
                continue;
            }

            // 2.3.3 与广告列表包名重复, 则不能推荐
            if (adDataPackageSet.size() > 0 && adDataPackageSet.contains(mAppInfoBto.getPackageName())) {
                MarketLog.infoWithTag(TAG, "AppOperatorUtils convertNewAppList isSamePackageName3 = " + mAppInfoBto.getName());
                iterator.remove();
                continue;
            }

            // 2.3.4 与当前页面列表包名重复, 则不能推荐
            if (isSamePackageName(baseRecyclerAdapter, mAppInfoBto.getPackageName(), tempCurrentPage)) {
                MarketLog.infoWithTag(TAG, "AppOperatorUtils convertNewAppList isSamePackageName4 = " + mAppInfoBto.getName());
                iterator.remove();
                continue;
            }

            // The quota check comes after the filters. Once the quota is met, each further app is
            // still filtered and, if rejected, removed; the first one that passes stops the loop
            // and stays in the pool. With a quota of 0, the result is always empty.
            if (addAppNum >= needConvertNumber) {
                MarketLog.infoWithTag(TAG, "AppOperatorUtils convertNewAppList addAppNum = " + addAppNum);
                break;
            }

            // The type is written onto the pooled object itself. addAll copies references, so this
            // is the same instance held in Constants.singleRecommendDdList.
            mAppInfoBto.setRecommendType(recommendType);
            recommendAppList.add(mAppInfoBto);
            addAppNum++;
            // Removing the picked app keeps later calls for the same page from returning it again.
            iterator.remove();
        }
        return recommendAppList;
    }

    /**
     * Second-pass variant that only forwards lastNeedAddAppNum as the quota to convertNewAppList.
     */
    public static List<AppInfoBto> fillRecommendDdAppList(
            Context context,
            BaseRecyclerAdapter baseRecyclerAdapter,
            List<AppInfoBto> recommendedList,
            List<AppInfoBto> recommendedADList,
            int tempCurrentPage,
            int lastNeedAddAppNum,
            int recommendType
    ) {
        return convertNewAppList(context, baseRecyclerAdapter, recommendedList, recommendedADList, tempCurrentPage, lastNeedAddAppNum, recommendType);
    }

    /**
     * Makes a first pass. If it returns too few apps, makes a second pass for the shortfall.
     * Example: need 2 and the first pass finds 1 after emptying the pool. If the source list has
     * more than 2 entries, lastNeedAddAppNum is 1. The second call refills the emptied pool and
     * excludes the first pick, so it can return one different app.
     */
    public static List<AppInfoBto> getRecommendDdAppList(Context context, BaseRecyclerAdapter baseRecyclerAdapter, List<AppInfoBto> recommendedList,
                                                         List<AppInfoBto> recommendedADList, int tempCurrentPage, int needCovertNumber, int recommendType) {
        List<AppInfoBto> recommendDdAppList = convertNewAppList(context, baseRecyclerAdapter, recommendedList, recommendedADList, tempCurrentPage, needCovertNumber, recommendType);
        // The second pass runs only when the source list has more entries than requested. With a
        // source of exactly 2 and a request for 2, a short first pass is returned as is.
        if (recommendDdAppList != null && recommendDdAppList.size() < needCovertNumber && Constants.singleRecommendDdList.size() > needCovertNumber) {
            int lastNeedAddAppNum = needCovertNumber - recommendDdAppList.size();
            MarketLog.infoWithTag(TAG, "AppOperatorUtils getRecommendDdAppList lastNeedAddAppNum = " + lastNeedAddAppNum);
            // Combines the first-pass picks with the caller's list, so a refilled pool cannot
            // repeat them. recommendedADList is passed through unchanged.
            List<AppInfoBto> excludeList = new ArrayList<>(recommendDdAppList);
            if (recommendedList != null) {
                excludeList.addAll(recommendedList);
            }
            List<AppInfoBto> fillRecommendDdAppList = fillRecommendDdAppList(context, baseRecyclerAdapter, excludeList, recommendedADList, tempCurrentPage, lastNeedAddAppNum, recommendType);
            if (!ListUtil.isEmpty(fillRecommendDdAppList)) {
                recommendDdAppList.addAll(fillRecommendDdAppList);
            }
        }
        return recommendDdAppList;
    }

    /**
     * 判断广告包名是否与推荐列表中的包名重复
     *
     * @param adResponse    当前广告
     * @param recommendedADList 推荐广告列表
     * @return true=重复 false=不重复
     */
    public static boolean isAdPkgNameDuplicate(INativeAdResponse adResponse, List<AppInfoBto> recommendedADList) {
        if (adResponse == null || TextUtils.isEmpty(adResponse.getPackageName())) {
            return false;
        }
        String packageName = adResponse.getPackageName();
        if (ListUtil.isEmpty(recommendedADList)) {
            return false;
        }
        // Unlike convertNewAppList, this compares against each entry's own package name, not
        // against its ad response.
        for (AppInfoBto appInfoBto : recommendedADList) {
            if (appInfoBto == null || TextUtils.isEmpty(appInfoBto.getPackageName())) {
                continue;
            }
            if (TextUtils.equals(packageName, appInfoBto.getPackageName())) {
                MarketLog.infoWithTag(TAG, "AppOperatorUtils isAdPkgNameDuplicate = " + appInfoBto.getName());
                return true;
            }
        }
        return false;
    }

    /**
     * 判断传入的packageName是否与当前界面列表中的任一app的包名相同
     * 同时判断当前要推荐的数据是否与当前页面三方app同包名
     *
     * @param baseRecyclerAdapter 列表数据源
     * @param packageName         当前传入的packageName
     * @param tempCurrentPage     当前判断是否与当前页面的页码相同
     * @return true=同包名 false=不同包名
     */
    public static boolean isSamePackageName(BaseRecyclerAdapter baseRecyclerAdapter, String packageName, int tempCurrentPage) {
        // Any exception during the scan is logged, and the method then reports no match.
        try {
            if (TextUtils.isEmpty(packageName)) {
                MarketLog.errorWithTag(TAG, "isSamePackageName: packageName is empty");
                return false;
            }
            // Only rows whose getCurrentPage equals tempCurrentPage are checked. Types 1 and 17
            // are matched through their image ad app info, 4 through getAppInfo, 31 through
            // getAdResponse, and 3 through each app in getAppList. Other types never match.
            if (baseRecyclerAdapter == null || ListUtil.isEmpty(baseRecyclerAdapter.getData())) {
                MarketLog.errorWithTag(TAG, "isSamePackageName: adapter or data is empty");
                return false;
            }
            List<HomeListBean> adapterData = (List<HomeListBean>) baseRecyclerAdapter.getData();
            for (HomeListBean item : adapterData) {
                if (item == null) {
                    continue;
                }
                // Rows from other pages are ignored, so the same package shown on another page
                // does not block a recommendation.
                if (item.getCurrentPage() != tempCurrentPage) {
                    continue;
                }
                if (item.getItemType() == 1 || item.getItemType() == 17) {
                    if (ListUtil.isEmpty(item.getImageAssList())) {
                        continue;
                    }
                    for (ImageAssInfoBto mImageAssInfoBto : item.getImageAssList()) {
                        if (mImageAssInfoBto == null || mImageAssInfoBto.getAdAppInfo() == null || TextUtils.isEmpty(mImageAssInfoBto.getAdAppInfo().getPackageName())) {
                            continue;
                        }
                        // Comparison is exact and case-sensitive via String.equals.
                        if (mImageAssInfoBto.getAdAppInfo().getPackageName().equals(packageName)) {
                            return true;
                        }
                    }
                } else if (item.getItemType() == 4) {
                    if (item.getAppInfo() != null && !TextUtils.isEmpty(item.getAppInfo().getPackageName())) {
                        if (item.getAppInfo().getPackageName().equals(packageName)) {
                            return true;
                        }
                    }
                } else if (item.getItemType() == 31) {
                    if (item.getAdResponse() != null && !TextUtils.isEmpty(item.getAdResponse().getPackageName())) {
                        if (item.getAdResponse().getPackageName().equals(packageName)) {
                            return true;
                        }
                    }
                } else if (item.getItemType() == 3) {
                    if (!ListUtil.isEmpty(item.getAppList())) {
                        for (AppInfoBto mAppInfoBto : item.getAppList()) {
                            if (mAppInfoBto == null) {
                                continue;
                            }
                            // Inside a type 3 row, entries of item type 0 compare their own
                            // package name and entries of item type 40003 compare their ad
                            // response's package name; entries of any other item type are skipped.
                            if (mAppInfoBto.getItem_type() == 0) {
                                if (!TextUtils.isEmpty(mAppInfoBto.getPackageName()) && mAppInfoBto.getPackageName().equals(packageName)) {
                                    return true;
                                }
                            } else if (mAppInfoBto.getItem_type() == 40003) {
                                if (mAppInfoBto.getAdResponse() != null && !TextUtils.isEmpty(mAppInfoBto.getAdResponse().getPackageName()) && mAppInfoBto.getAdResponse().getPackageName().equals(packageName)) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            MarketLog.errorWithTag(TAG, "isSamePackageName: Exception = " + e.getMessage());
        }
        return false;
    }

    /**
     * 是否同包名
     *
     * @param packageName     传入apk包名
     * @param recommendedList 该列表中存在着与之相同的包名则不能推荐
     * @return ture=不能推送  false=能推送
     */
    public static boolean isSamePackageNameWithDdList(String packageName, List<AppInfoBto> recommendedList) {
        // An empty package name or an empty list returns false, meaning "can recommend"; an
        // exception is logged and also yields false.
        try {
            if (TextUtils.isEmpty(packageName)) {
                MarketLog.errorWithTag(TAG, "isSamePackageNameWithDdList: packageName is empty");
                return false;
            }
            if (ListUtil.isEmpty(recommendedList)) {
                MarketLog.errorWithTag(TAG, "isSamePackageNameWithDdList: recommendedList is empty");
                return false;
            }
            // Returns true on the first entry whose package name matches exactly.
            for (AppInfoBto mAppInfoBto : recommendedList) {
                if (mAppInfoBto == null || TextUtils.isEmpty(mAppInfoBto.getPackageName())) {
                    continue;
                }
                if (mAppInfoBto.getPackageName().equals(packageName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            MarketLog.errorWithTag(TAG, "isSamePackageNameWithDdList: Exception = " + e.getMessage());
        }
        return false;
    }

    /**
     * 加载详情页返回的广告
     * 1. 先显示广告, 如果广告少于2个, 则显示随机推荐应用
     * 2. 如果广告加载失败, 则直接显示随机推荐应用
     *
     * @param context           上下文
     * @param baseRecyclerAdapter 列表适配器
     * @param placementId       广告位
     * @param recAdScene        推荐广告场景
     * @param pkgScene          包场景
     * @param currentAppBto     当前应用
     * @param data              推荐列表
     * @param currentPagePosition 当前页面位置
     * @param recommendType     透传给广告加载的参数
     */
    public static void loadDetailBackAd(
            Context context,
            BaseRecyclerAdapter baseRecyclerAdapter,
            String placementId,
            String recAdScene,
            String pkgScene,
            HomeListBean currentAppBto,
            List<HomeListBean> data,
            int currentPagePosition,
            String recommendType) {
        // 推荐广告场景
        String scene2 = UnifyReportUtil.INSTANCE.getModuleScene(
                UnifyReportUtil.INSTANCE.getPkgScene(UnifyReportUtil.INSTANCE.getRecAdScene(recAdScene), null, -1, pkgScene)
                , "详情页返回推荐", "101AWT001", -1, null);
        MarketLog.infoWithTag(TAG, "loadDetailBackAd scene2 = " + scene2);
        MarketLog.infoWithTag(TAG, "loadDetailBackAd start load AD, id = " + placementId);
        // 1 加载广告, 最多取2个
        AdManager.loadNativeAd(context, placementId, null, scene2, new AdManager.OnNativeAdRequestListener() {

            @Override
            public void onAdLoaded(@NotNull List<? extends INativeAdResponse> adResponses, @Nullable INativeAdLoader adLoader) {
                // The callback arrives after the request completes, so the list may have changed.
                // The checks below drop the result if the position no longer exists, holds null or
                // the adapter is missing.
                MarketLog.infoWithTag(TAG, "loadDetailBackAd onAdLoaded start sort====");
                // 1.1 返回当前列表页, 数据有变化则直接不显示
                if (data == null || ListUtil.isIndexOutOfBounds(data, currentPagePosition)) {
                    return;
                }
                HomeListBean bto = data.get(currentPagePosition);
                if (bto == null) {
                    return;
                }
                if (baseRecyclerAdapter == null) {
                    return;
                }
                // 1.2 已有推荐数据, 则不再显示广告
                if (currentAppBto.isShowDetailRecommend()) {
                    MarketLog.infoWithTag(TAG, "onAdLoaded but already has recommend app, no need request ad!");
                    return;
                }
                // 2 广告根据价格从高到低排列, 相同包名的广告只取第一个
                List<INativeAdResponse> sortedAds = sortAdsByPrice(adResponses, baseRecyclerAdapter, currentAppBto, scene2);
                // sortedAds is ordered by price from high to low, with one ad per package and per
                // app name, and excludes packages already on the current page.
                MarketLog.infoWithTag(TAG, "ad final size:" + sortedAds.size());
                // 3 最多取2个广告
                List<INativeAdResponse> needShowAd;
                // Example: five sorted ads keep only the two highest-priced; subList is a view
                // backed by sortedAds.
                if (sortedAds.size() > 2) {
                    needShowAd = sortedAds.subList(0, 2);
                } else {
                    needShowAd = sortedAds;
                }
                List<AppInfoBto> recommendADList = new ArrayList<>();
                for (INativeAdResponse adResponse : needShowAd) {
                    MarketLog.infoWithTag(TAG, "detail back ad name = " + adResponse.getAppName() + " price = " + adResponse.getPrice() + " pkg = " + adResponse.getPackageName());
                    AppInfoBto appInfoBto = new AppInfoBto();
                    appInfoBto.setAdResponse(adResponse);
                    // Ads are tagged 2; pool apps added below are tagged 3.
                    appInfoBto.setRecommendType(2);
                    recommendADList.add(appInfoBto);
                }
                // 4 如果广告少于2个, 则随机取推荐应用补齐
                if (recommendADList.size() < 2) {
                    // Asks for the shortfall, e.g. 1 ad found means 1 app is requested.
                    // recommendADList is passed so that pool apps whose package matches an ad's
                    // package are excluded.
                    List<AppInfoBto> recommendDdAppList = HomeSingleRecommendDdUtil.getRecommendDdAppList(context, baseRecyclerAdapter, null, recommendADList, currentAppBto.getCurrentPage(), 2 - recommendADList.size(), 3);
                    // If the top-up finds nothing, the method returns here, so any ads already in
                    // recommendADList are not applied either.
                    if (recommendDdAppList == null || recommendDdAppList.isEmpty()) {
                        return;
                    }
                    for (AppInfoBto appInfoBto : recommendDdAppList) {
                        MarketLog.infoWithTag(TAG, "recommend app name = " + appInfoBto.getName() + " pkg = " + appInfoBto.getPackageName());
                        appInfoBto.setRecommendType(3);
                    }
                    recommendADList.addAll(recommendDdAppList);
                }
                MarketLog.infoWithTag(TAG, "loadDetailBackAd onAdLoaded recommendADList.size = " + recommendADList.size());
                if (!recommendADList.isEmpty()) {
                    // 先移除其他所有位置的广告位，再插入到指定位置
                    boolean isTop = TextUtils.equals(AppUtils.getTopActivityName(), "com.obtezo.ui.activity.main.MainActivity");
                    // Clears detail data from every other row and notifies each with the
                    // "detail_update" payload. The current row is only updated in memory here, and
                    // the refresh event is posted only when the main activity is on top.
                    for (int i = 0; i < data.size(); i++) {
                        if (i != currentPagePosition) {
                            HomeListBean itemData = data.get(i);
                            itemData.setDetailRecommendList(null);
                            itemData.setShowDetailRecommend(false);
                            itemData.setDetailAdData(null);
                            itemData.setShowDetailAd(false);
                            baseRecyclerAdapter.notifyItemChanged(i, "detail_update");
                        }
                    }
                    currentAppBto.setDetailRecommendList(recommendADList);
                    currentAppBto.setShowDetailRecommend(true);
                    MarketLog.infoWithTag(TAG, "loadDetailBackAd onAdLoaded position isTop = " + isTop);
                    if (isTop) {
                        XEventBus.INSTANCE.post("refresh_home_recommend_status", "");
                    }
                }
            }

            @Override
            public void onAdFailed(@Nullable String s) {
                MarketLog.infoWithTag(TAG, "loadDetailBackAd onAdFailed errorMsg = " + s);
                // Failure path: the pool is applied immediately (shouldDelay false), so the
                // refresh event can be posted right away.
                fallbackToRecommendApps(context, baseRecyclerAdapter, currentAppBto, data, currentPagePosition, false);
            }
        }, recommendType);
    }

    /**
     * 应用列表到界面
     */
    private static Unit updateDetailItemsDelayed(BaseRecyclerAdapter baseRecyclerAdapter, HomeListBean currentAppBto, List<HomeListBean> data, int currentPagePosition, List<AppInfoBto> appInfoList) {
        // Wraps applyRecommendList as a Unit-returning function for the Kotlin delay callback in
        // fallbackToRecommendApps.
        applyRecommendList(baseRecyclerAdapter, currentAppBto, data, currentPagePosition, appInfoList);
        return null;
    }

    /**
     * 解析广告价格
     *
     * @param it 广告
     * @return 价格
     */
    private static double parsePrice(INativeAdResponse it) {
        // Used only by the sort comparator; sortAdsByPrice adds an ad to the list only after its
        // price has parsed as a number above zero.
        return Double.parseDouble(it.getPrice());
    }

    /**
     * 应用列表到界面
     */
    public static void applyRecommendList(BaseRecyclerAdapter baseRecyclerAdapter, HomeListBean currentAppBto, List<HomeListBean> data, int currentPagePosition, List<AppInfoBto> appInfoList) {
        // 先移除其他所有位置的广告和推荐应用，再插入到指定位置
        for (int i = 0; i < data.size(); i++) {
            // Skips the current row; its list is set after the loop. Every other row loses both
            // its recommend list and its ad data and is redrawn with the "detail_update" payload.
            if (i != currentPagePosition) {
                HomeListBean itemData = data.get(i);
                itemData.setDetailRecommendList(null);
                itemData.setShowDetailRecommend(false);
                itemData.setDetailAdData(null);
                itemData.setShowDetailAd(false);
                baseRecyclerAdapter.notifyItemChanged(i, "detail_update");
            }
        }
        // No notifyItemChanged is issued for the current row here; refreshing it is left to the
        // caller.
        currentAppBto.setDetailRecommendList(appInfoList);
        currentAppBto.setShowDetailRecommend(true);
    }

    /**
     * 广告按价格排序, 相同包名只取一个
     * 主要过滤| 价格为空、不是数字或不大于0、包名为空、包名或应用名重复、包名与当前页面相同、广告类型不是1/2、非下载广告 的广告
     *
     * @param adResponses 广告列表
     * @return 广告列表(已经排序)
     */
    public static List<INativeAdResponse> sortAdsByPrice(List<? extends INativeAdResponse> adResponses,
                                                         BaseRecyclerAdapter baseRecyclerAdapter, HomeListBean currentAppBto, String pkgScene) {
        new StringBuilder().append("ad origin size:").append(adResponses.size());
        List<INativeAdResponse> adList = new ArrayList<>();
        // adResponses must not be null, because size() is called before the try block. An empty
        // input returns an empty list.
        if (adResponses.isEmpty()) {
            return adList;
        }
        try {
            List<String> filterPackages = new ArrayList<>();
            List<String> filterAdNames = new ArrayList<>();
            for (INativeAdResponse adResponse : adResponses) {
                String price_point = adResponse.getPrice();
                String packageName = adResponse.getPackageName();
                new StringBuilder().append("ad price: ").append(price_point).append("  ad name: ")
                        .append(adResponse.getAppName()).append(" ad pkg: ").append(packageName);
                // Every ad is reported as a result before filtering, including those that are
                // dropped afterwards.
                UnifyReportManager.Companion.get().reportAd(
                    "resultAd",
                    null, 
                    adResponse.getAdId(), 
                    packageName, 
                    price_point, 
                    null, 
                    adResponse.getTraceId(), 
                    adResponse.getAdUniqueId(), 
                    adResponse.getAdSourceId(), 
                    pkgScene, 
                    adResponse.getAdCodeId());
                // The checks run in order and the first one that fails drops the ad. Deduplication
                // keeps the first ad in input order, not the highest-priced one. Example: ads for
                // the same package priced 3.0 then 5.0 keep the 3.0 ad and drop the 5.0 ad as a
                // repeat.
                if (price_point == null || price_point.trim().isEmpty()) {
                    MarketLog.infoWithTag(TAG, "ad price is null, ignore this ad");
                } else if (TextUtils.isEmpty(packageName)) {
                    MarketLog.infoWithTag(TAG, "ad packageName is null, ignore this ad " + packageName);
                } else if (filterPackages.contains(packageName)) {
                    MarketLog.infoWithTag(TAG, "ad packageName is repeat, ignore this ad :" + packageName);
                } else if (filterAdNames.contains(adResponse.getAppName())) {
                    MarketLog.infoWithTag(TAG, "ad name is repeat, ignore this ad :" + adResponse.getAppName());
                } else if (isSamePackageName(baseRecyclerAdapter, packageName, currentAppBto.getCurrentPage())) {
                    MarketLog.infoWithTag(TAG, "ad packageName is same with current page, ignore this ad : " + packageName);
                } else if (AdManager.getFenvezoType(adResponse) != 1 && AdManager.getFenvezoType(adResponse) != 2) {
                    MarketLog.infoWithTag(TAG, "fenvezoType is not 1 or 2, ignore this ad :" + packageName);
                } else if (!AdManager.INSTANCE.isDownloadAdAndReport(adResponse, null)) {
                    MarketLog.errorWithTag(TAG, "loadDetailBackAd sortByPrice not downloadAd");
                } else {
                    try {
                        double price = Double.parseDouble(price_point);
                        MarketLog.infoWithTag(TAG, "ad price: " + price + "  ad name: " + adResponse.getAppName() + " ad pkg: " + packageName);
                        // 加入最终列表
                        if (price > 0) {
                            // An ad priced 0 or below is dropped without a log line, and its
                            // package and name are not recorded, so a later ad with the same
                            // package can still be kept.
                            adList.add(adResponse);
                            filterPackages.add(packageName); // 标记此包名已经存在
                            filterAdNames.add(adResponse.getAppName());
                        }
                    } catch (Exception e) {
                        // 价格不是数字, 忽略此广告
                        MarketLog.infoWithTag(TAG, "ad price is not number, ignore this ad");
                    }
                }
            }
            // 按价格从高到低排序
            adList.sort(Comparator.comparingDouble(HomeSingleRecommendDdUtil::parsePrice).reversed());
        } catch (Exception e) {
            // If an exception occurs in the loop or the sort, whatever adList holds so far is
            // returned, possibly unsorted.
            MarketLog.infoWithTag(TAG, "sortByPrice error: " + e.getMessage());
        }
        return adList;
    }

    /**
     * 清空缓存
     */
    public static void clearCopyDdCache() {
        if (!ListUtil.isEmpty(copyDdList)) {
            copyDdList.clear();
        }
        // Resetting lastPage to 0 means a following call for page 0 does not trigger the
        // page-change refill; the empty-pool refill fills the pool instead.
        lastPage = 0;
    }

    /**
     * 直接填充随机推荐应用
     */
    public static void fallbackToRecommendApps(Context context, BaseRecyclerAdapter baseRecyclerAdapter, HomeListBean currentAppBto, List<HomeListBean> data, int currentPagePosition, boolean shouldDelay) {
        // Uses the same staleness checks as onAdLoaded, then asks for two pool apps with no
        // exclusions beyond the adapter's rows for the page.
        try {
            // 1.1 返回当前列表页, 数据有变化则直接不显示
            if (data == null || ListUtil.isIndexOutOfBounds(data, currentPagePosition)) {
                return;
            }
            HomeListBean bto = data.get(currentPagePosition);
            if (bto == null) {
                return;
            }
            if (baseRecyclerAdapter == null) {
                return;
            }
            // 1.2 已有推荐数据, 则不再填充
            if (currentAppBto.isShowDetailRecommend()) {
                MarketLog.infoWithTag(TAG, "adLoadFail but already has recommend app, no need request ad!");
                return;
            }
            // 3 从推荐列表中取2个应用
            List<AppInfoBto> recommendDdAppList = HomeSingleRecommendDdUtil.getRecommendDdAppList(context, baseRecyclerAdapter, null, null, currentAppBto.getCurrentPage(), 2, 3);
            // With nothing to show, the row is left unchanged.
            if (recommendDdAppList == null || recommendDdAppList.isEmpty()) {
                MarketLog.infoWithTag(TAG, "request recommend app list null");
                return;
            }
            for (AppInfoBto appInfoBto : recommendDdAppList) {
                appInfoBto.setRecommendType(3);
            }
            MarketLog.infoWithTag(TAG, "loadDetailBackAd onAdFailed recommendDdAppList.size = " + recommendDdAppList.size());
            if (!recommendDdAppList.isEmpty()) {
                boolean isTop = TextUtils.equals(AppUtils.getTopActivityName(), "com.obtezo.ui.activity.main.MainActivity");
                // With shouldDelay, the list is applied 500 ms later on the UI side, while isTop
                // is read now.
                if (shouldDelay) {
                    CoroutinesUtil.delayUI(null, 500L, () -> updateDetailItemsDelayed(baseRecyclerAdapter, currentAppBto, data, currentPagePosition, recommendDdAppList));
                } else {
                    applyRecommendList(baseRecyclerAdapter, currentAppBto, data, currentPagePosition, recommendDdAppList);
                }
                MarketLog.infoWithTag(TAG, "loadDetailBackAd onAdFailed position isTop = " + isTop);
                // The refresh event is posted only for the immediate path; the delayed path posts
                // none.
                if (isTop && !shouldDelay) {
                    XEventBus.INSTANCE.post("refresh_home_recommend_status", "");
                }
            }
        } catch (Exception e) {
            // Any exception in this path is logged and the row is left as it was.
            MarketLog.errorWithTag(TAG, "loadDetailBackAd Exception = " + e.getMessage());
        }
    }
}
