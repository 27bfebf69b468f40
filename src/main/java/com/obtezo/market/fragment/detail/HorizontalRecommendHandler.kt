/*
 * Callback for a successful intelligent recommendation response that fills the detail page's
 * horizontal list. It hides the placeholder, finds the first ad item and starts loading that ad at
 * the item's position, then removes non-app items. It keeps at most 5 qualifying apps, or 6 on a
 * pad. The survivors go to a native ad load, are sorted by installed status, and are shown through
 * a new horizontal adapter with scroll reporting attached. An empty result at either stage hides
 * the whole section.
 */
package com.obtezo.market.fragment.detail

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.market.net.data.AppInfoBto
import com.market.net.response.GetIntelligentRecommendResp
import com.obtezo.appstore.R
import com.obtezo.common.adapter.AppDetailRelatedRecommendAdapter
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.base.extension.visible
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.RecyclerViewUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.utils.ViewUtil

internal class HorizontalRecommendHandler(
    private val activity: FragmentActivity,
    private val fragment: AppDetailFragment,
    private val traceId: String
) : (GetIntelligentRecommendResp) -> Unit {
    override fun invoke(getIntelligentRecommendResp: GetIntelligentRecommendResp) {
        MarketLog.errorWithTag(AppDetailFragment.TAG, "Get Detail Introduce Horizontal Success>>>>>")
        // Nothing on screen is changed once the activity is no longer usable.
        if (activity.isActivityNoOk()) return
        fragment.binding?.layoutHorizontalListPlaceholder2?.root?.gone()
        if (ListUtil.isEmpty(getIntelligentRecommendResp.getAppList())) {
            fragment.binding?.clHorizontal?.gone()
            return
        }
        val appList = getIntelligentRecommendResp.getAppList()
        val list: MutableList<AppInfoBto> = ArrayList()
        val recommendPkgList = fragment.getDetailAllRecommendPkgList()
        // This scene value is shared by the ad load, the native ad load, the adapter and the
        // scroll listener.
        val scene = fragment.getFixScene("横向列表", "101AWX102", 0)
        if (!ListUtil.isEmpty(appList)) {
            var insertIndex = 0
            var isShowAdTag = false
            var adId: String? = null

            //获取广告item
            for (index in appList.indices) {
                val appInfoBto: AppInfoBto? = appList[index]
                if (appInfoBto != null) {
                    // Only the first ad item is used. insertIndex is its position in the
                    // unfiltered list; with no ad item, adId stays null and no ad load starts.
                    if (appInfoBto.item_type == fragment.ITEM_VIEW_TYPE_AD) {
                        adId = appInfoBto.fenvezoId
                        isShowAdTag = appInfoBto.isShowAdTag
                        insertIndex = index
                        break
                    }
                }
            }
            MarketLog.infoWithTag(
                "ls_fenvezo_request",
                "initHorizontal adId = $adId, isShowAdTag = $isShowAdTag, adIndex = $insertIndex"
            )
            // The ad loads only with a non-empty id and with Constants.IS_ADADROIINIT set.
            if (!TextUtils.isEmpty(adId) && Constants.IS_ADADROIINIT) {
                fragment.loadAd(activity, adId, insertIndex, isShowAdTag, traceId, scene)
            }


            //这里是为了过滤出普通应用
            val it: MutableIterator<AppInfoBto?> = appList.iterator()
            // Removal goes through the iterator to avoid a concurrent modification error. Items
            // that are not ITEM_VIEW_TYPE_SINGLE_APP are removed, while null entries are skipped
            // and stay in the list.
            while (it.hasNext()) {
                val appInfo: AppInfoBto? = it.next()
                if (appInfo == null) {
                    continue
                }

                MarketLog.infoWithTag(
                    AppDetailFragment.TAG,
                    "initVertical appInfo.item_type = ${appInfo.item_type}"
                )
                if (appInfo.item_type != fragment.ITEM_VIEW_TYPE_SINGLE_APP) {
                    it.remove()
                }
            }

            val recommendSize: Int = if (AppUtils.isPadApp()) 6 else 5
            //获取指定数量应用
            var recommendCount = 0
            for (index in appList.indices) {
                val appInfoBto: AppInfoBto? = appList[index]
                // An app qualifies if it has a gift. It also qualifies if it is not installed and
                // is either not a LaHuo app or has adType 3003, or if it is installed and is a
                // LaHuo app. It must also differ from the current package and be absent from
                // recommendPkgList. Selection is in list order until the cap is reached: with 8
                // qualifying apps on a phone, the first 5 are kept.
                if (appInfoBto != null && (appInfoBto.gift > 0
                            || (!AppUtils.isPackageInstalled(activity, appInfoBto) && (!appInfoBto.isLaHuoApp || appInfoBto.adType == 3003))
                            || (AppUtils.isPackageInstalled(activity, appInfoBto) && appInfoBto.isLaHuoApp))
                    && fragment.pkgName != appInfoBto.packageName
                    && !recommendPkgList?.contains(appInfoBto.packageName)!!
                    && recommendCount < recommendSize
                ) {
                    list.add(appInfoBto)
                    recommendCount++
                }
            }
        }
        // When no app qualifies, the section is hidden and no adapter is created.
        if (ListUtil.isEmpty(list)) {
            fragment.binding?.clHorizontal?.gone()
            return
        }

        // appDetailInfo must be non-null here, or the !! throws.
        fragment.loadYlhBdNativeAd(
            list,
            fragment.appDetailInfo!!.apkName,
            traceId,
            scene
        )
        ViewUtil.setPadding(
            fragment.binding?.layoutTitleNoMore?.root,
            ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_15),
            ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_4),
            ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_15),
            ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_4)
        )

        // The server's module name is used as the title, with a string resource as the fallback
        // when it is empty.
        fragment.binding?.layoutTitleNoMore?.tvTitle?.text =
            if (getIntelligentRecommendResp.getClientModuleName()
                    .isNullOrEmpty()
            ) fragment.getString(R.string.app_detail_recommend_title_1) else getIntelligentRecommendResp.getClientModuleName()

        // Sorting happens before the adapter is built, so the list is displayed in sorted order.
        AppUtils.sortAppsByInstalledStatus(activity, list)

        // The activity must implement DownloadCallBackInterface, or this cast throws.
        fragment.horizontalAdapter = AppDetailRelatedRecommendAdapter(
            activity, list,
            activity as DownloadCallBackInterface, fragment.blockId, "Detail", scene
        )


        RecyclerViewUtil.setPadding(
            fragment.binding?.rvHorizontal,
            ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_6),
            0,
            ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_6),
            0
        )
        fragment.binding?.rvHorizontal?.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        fragment.binding?.rvHorizontal?.adapter = fragment.horizontalAdapter

        // The request timing ends only after the adapter is attached.
        fragment.timingUtil.reqEnd()
        fragment.timingUtil.logDuration("101AWX102", "reqStart", "reqEnd")
        // 统计
        fragment.binding?.rvHorizontal?.addOnScrollListener(
            HorizontalScrollListener(
                activity,
                fragment,
                scene
            )
        )

        // The section becomes visible only after the adapter, layout manager and scroll listener
        // are in place.
        if (!ListUtil.isEmpty(list)) {
            fragment.binding?.clHorizontal?.visible()
        }
    }
}
