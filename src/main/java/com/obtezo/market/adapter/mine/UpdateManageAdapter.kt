/*
 * Builds and drives the update-management list: a RecyclerView adapter whose `data` rows, keyed by
 * itemType, become pending-update rows, a native template ad row, a FixedPageAdAppAdapter strip
 * and a horizontal recommendation strip. refreshData and refreshUpdate rebuild the update rows
 * from UpdateStorage and insert them at the front of `data`, so a row's layout position is also
 * its index into storage. Binding reads storage per position to set the icon, the texts, the
 * expand state and a download button whose string tag later routes clicks in ButtonClickListener
 * to download, pause or install through the weak DownloadCallBackInterface. getHorizontal fetches
 * the horizontal strip, handlerHorizontal filters it, and its exposure is reported in windows as
 * it scrolls, while FixedPageAdAppScrollManager owns the fixed strip. The host forwards onResume,
 * onPause and onDestroy, and calls teenagerContinueDownload after a teenager-mode password
 * succeeds.
 */
package com.obtezo.market.adapter.mine

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import imageloader.ImageLoader
import com.google.gson.Gson
import com.market.download.updates.UpdateAppInfo
import com.market.net.data.AppInfoBto
import com.market.net.response.GetIntelligentRecommendResp
import com.market.statistics.OtherReportUtil
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.market.view.SearchLoadingLayout
import com.obtezo.app.MarketApplication
import com.obtezo.appstore.R
import com.obtezo.common.adapter.FixedPageAdAppAdapter
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.AppDownloadUtil
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.common.util.ToastUtil
import com.obtezo.market.ad.AdManager
import com.obtezo.market.adapter.DownloadRecommendAdapter
import com.obtezo.market.appManage.update.MarketUpdateActivity
import com.obtezo.market.appManage.update.UpdateStorage
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.invisible
import com.obtezo.market.base.extension.visible
import com.obtezo.market.base.extension.debounceClick
import com.obtezo.market.base.extension.setColor
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.base.extension.isNullEmptyOrBlank
import com.obtezo.market.bean.mine.UpdateManageBean
import com.obtezo.market.dialog.teenager.TeenagerInputPasswordDialog
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.listener.OnFixDataGetListener
import com.obtezo.market.listener.OnTeenagerContinueDownloadListener
import com.obtezo.market.network.GlobalRequestManager
import com.obtezo.market.network.util.ReqUtil
import com.obtezo.market.setting.config.AutoUpdateConfig
import com.obtezo.market.utils.CoroutinesUtil
import com.obtezo.market.utils.DisplayUtil
import com.obtezo.market.utils.ExposeUtil
import com.obtezo.market.utils.IntentUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.PreferenceManager
import com.obtezo.market.utils.RecyclerViewUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.utils.SnowFlakeUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.market.utils.manage.FixedPageAdAppScrollManager
import com.obtezo.market.utils.manage.PermissionHelper
import com.obtezo.market.view.mine.UpdateManageView
import app.download.task.DownloadEventInfo
import app.download.task.DownloadTaskManager
import displaymode.DisplayModeManager
import app.autoupdate.AutoUpdateConfigProvider
import helper.ButtonClickHelper
import java.lang.ref.WeakReference

/**
 * Most constructor dependencies are nullable, and nearly every method returns early when activity
 * or storage is null. Only isAutoUpdate is mutable: it is cleared once the user opens or ignores
 * the WiFi auto-update tip on row 0.
 */
class UpdateManageAdapter(
    val rv: RecyclerView?,
    val data: MutableList<UpdateManageBean>,
    val activity: FragmentActivity?,
    val rootView: UpdateManageView?,
    val storage: UpdateStorage?,
    val downloadCallbackInterface: WeakReference<DownloadCallBackInterface>?,
    val inputPasswordDialog: TeenagerInputPasswordDialog?,
    val packageManager: PackageManager?,
    val tvUpdateAll: TextView?,
    val isSystemApp: Boolean,
    var isAutoUpdate: Boolean,
    val scene: String?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Builds the report scene for the fixed ad strip. When `scene` is null or empty, the title
     * scene gets a null scene and a final flag of true; otherwise it gets `scene` and false. The
     * result is then wrapped with module name, module code and position by getModuleScene, and the
     * `!!` throws NullPointerException if that returns null. Click listeners and horizontal
     * reporting repeat the same title-scene branching inline.
     */
    private fun getFixScene(
        moduleName: String?,
        moduleCode: String?,
        appPosition: Int
    ): String {
        var titleScene: String? = null
        titleScene = if (scene.isNullOrEmpty()) {
            UnifyReportUtil.getTitleScene(
                null,
                "更新管理",
                null,
                -1,
                null,
                true
            )
        } else {
            UnifyReportUtil.getTitleScene(
                scene,
                "更新管理",
                null,
                -1,
                null,
                false
            )
        }
        return UnifyReportUtil.getModuleScene(
            titleScene,
            moduleName,
            moduleCode,
            appPosition,
            null
        )!!
    }

    /**
     * Becomes true when the user taps the "view all" link and is never set back to false here, so
     * from then on refreshUpdate lists every pending update instead of only the first two.
     */
    private var isClickMore = false

    /**
     * Lets the host know whether the full update list has been expanded by the "view all" link.
     */
    fun getIsLookMoreUpdate(): Boolean {
        return isClickMore
    }

    /**
     * Both flags are reset at the start of getHorizontal and read by setHorizontal, where a hidden
     * strip wins over the no-data state. Example: a failed request sets isHorizontalNoData, but a
     * later call that finds teenager mode enabled sets isHorizontalHide and the strip collapses
     * entirely.
     */
    private var isHorizontalHide = false
    private var isHorizontalNoData = false


    // Horizontal
    private var horizontalResp: GetIntelligentRecommendResp? = null
    /**
     * Filtered copy of horizontalResp's app list, cleared and refilled by handlerHorizontal on
     * every bind of the horizontal row; exposure report indices refer to positions in this list.
     */
    private var horizontalList: MutableList<AppInfoBto> = ArrayList()
    /**
     * Assigned in onCreateViewHolder each time a horizontal row is created. It is the handle that
     * onDestroy, refreshFixAndHorizontal, teenagerContinueDownload and
     * reportShowHorizontalWhenVisible use to reach the strip outside binding.
     */
    private var horizontalViewHolder: HorizontalViewHolder? = null
    /**
     * Ensures that showHorizontal starts the initial exposure pass only once per response; a
     * successful getHorizontal response sets it back to false.
     */
    private var isHorizontalReport = false
    /**
     * Handed to every UnifyReportUtil exposure call so that state can carry over between scroll
     * events; it is cleared whenever a new response arrives.
     */
    private val horizontalNoEffectiveIndexList: MutableList<Int> = ArrayList()
    /**
     * Next index of horizontalList that has not yet been exposure-reported; reportShowHorizontal
     * moves it to lastVisible + 1 after each reported batch.
     */
    private var horizontalFirstReportPosition = 0
    /**
     * Highest index already covered by an exposure report, clamped to size - 1 when the visible
     * position runs past the list end. While it is 0, reportShowHorizontal_ treats the strip as
     * never reported.
     */
    private var horizontalLastReportPosition = 0
    /**
     * Last visible position of the horizontal RecyclerView, refreshed on every onScrolled and
     * compared against horizontalLastReportPosition to decide whether a new batch is due.
     */
    private var horizontalLastVisiblePosition = 0

    /**
     * Package used for the last recommendation request. getHorizontal skips the network call while
     * the stored package is unchanged, and onPause resets this to the literal "null" so the next
     * call after a pause always requests again. Example: with a preference of "a.b;12", the first
     * call sends a.b and a second call without a pause returns early.
     */
    private var recommendPkgTag = "null"
    // horizontal

    private val inflater: LayoutInflater = LayoutInflater.from(activity)

    /**
     * Three placeholder flags for the single row shown when storage has no updates. refreshData
     * and setIsLoading set at most one of them to true, and setUpdate checks them in the order
     * loading, empty, auth.
     */
    private var isLoading = false
    private var isEmpty = false
    private var isAuth = false
    /**
     * Button and storage index of the most recent row-button click. A teenager-mode continuation
     * replays performClick on this view and then clears it, so each click is replayed at most
     * once.
     */
    private var lastClickInstall: View? = null
    private var lastClickPosition = 0
    /**
     * Storage index of the only expanded row, or -1 when none is expanded. refreshUpdate compares
     * it with each index to set isExpand. Button clicks and ignoring an app reset it to -1.
     */
    private var lastExpandPosition = -1

    /**
     * Root view that fixManager hands back through getRootView. When a FixViewHolder with an empty
     * FrameLayout is bound later, this view is moved into the new frame instead of loading the
     * strip again.
     */
    private var flAdRootView: View? = null
    // template ad
    private var isReqTemplateAd = false
    /*
     * 广告列表下滑位置的管理器
     */
    private var fixManager: FixedPageAdAppScrollManager? = FixedPageAdAppScrollManager()
    /**
     * FrameLayout of the most recently bound FixViewHolder; setFix rebinds it and
     * reportShowFixWhenVisible searches it for the inner list.
     */
    private var flAd: FrameLayout? = null
    /**
     * Created lazily on the first setFix. Whether it is null decides if setFix requests strip data
     * or only reattaches and refreshes what already exists.
     */
    private var fixAdapter: FixedPageAdAppAdapter? = null
    /**
     * Lets the fixed strip manager resume its adapter state when the host page resumes.
     */
    fun onResume() {
        if (null != fixManager) {
            fixManager!!.onResume(fixAdapter)
        }
    }

    /**
     * Forgets the last requested package so the next getHorizontal after returning to the page
     * fetches recommendations again.
     */
    fun onPause() {
        recommendPkgTag = "null"
    }

    /**
     * Releases the fixed strip's manager state, including its stored ad map entry for the strip
     * code, and detaches the horizontal adapter, then drops the cached response and filtered list.
     * Nothing is cleared when no horizontal row was ever created.
     */
    fun onDestroy() {
        if (fixManager != null) {
            fixManager!!.onDestroy(fixAdapter)
            fixManager!!.removeAdMapData("101AWG001")
        }

        val holder = horizontalViewHolder
        if (holder != null) {
            holder.rvHorizontal.setAdapter(null)
            horizontalResp = null
            horizontalList.clear()
        }
    }

    /**
     * Requests horizontal recommendations. It first resets both strip flags. Missing activity or
     * storage, teenager or care mode, or disabled recommendations each hide the strip and trigger
     * a full rebind. Otherwise it reads the last installed package and cid from preferences, skips
     * a repeat request for the same package, and sends the request. Success stores the response
     * and restarts the exposure window. Failure marks the strip as having no data. An exception
     * while building the request hides the strip.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun getHorizontal() {
        isHorizontalHide = false
        isHorizontalNoData = false
        if (activity == null || storage == null) {
            isHorizontalHide = true
            this.notifyDataSetChanged()
            return
        }

        if (AppUtils.isTeenagerModeEnabled() || AppUtils.isCareVersion()) {
            isHorizontalHide = true
            this.notifyDataSetChanged()
            return
        }

        if (!DisplayModeManager.recommendEnabled) {
            isHorizontalHide = true
            this.notifyDataSetChanged()
            return
        }


        var rollPkg = ""
        var rollCid = ""
        // The preference holds "packageName;recommendCId". Example: "a.b.c;77" gives rollPkg
        // "a.b.c" and rollCid "77", while "a.b.c" or "a.b.c;" gives rollCid "". Kotlin's split
        // always returns at least one element, so split[0] is always read.
        if (!TextUtils.isEmpty(PreferenceManager.getInstance().getString("updatemanage_install_app_data", null))) {
            val pkgCidTemp = PreferenceManager.getInstance().getString("updatemanage_install_app_data", null) // packageName;recommendCId

            val split = pkgCidTemp.split(";")
            rollPkg = if (split.isNotEmpty()) split[0] else ""
            rollCid = if (split.size > 1 && !TextUtils.isEmpty(split[1])) split[1] else ""
        }
        // Request deduplication. recommendPkgTag is updated before the request is sent, so a
        // failing or slow request is still not repeated for the same package until onPause resets
        // the tag.
        if (recommendPkgTag == rollPkg) {
            return
        }
        recommendPkgTag = rollPkg

        try {
            val request =
                ReqUtil.getIntelligentRecommendReq(
                    "101AWG002", rollPkg,
                    rollCid
                )
            // The same session trace id goes into the debug log and the getRecommend call, so
            // request and response can be matched in logs.
            val traceId = SnowFlakeUtil.sessionId
            MarketLog.debugWithTag("t_traceId", "getHorizontal getRecommend start $traceId")

            GlobalRequestManager.getRecommend(null,
                activity,
                request,
                { resp: GetIntelligentRecommendResp ->
                    MarketLog.errorWithTag(
                        TAG,
                        "Get Update Manage Horizontal Success>>>>>"
                    )
                    // Callbacks can arrive after the page is closing; the adapter is left
                    // untouched when the activity is no longer usable.
                    if (activity.isActivityNoOk()) {
                        return@getRecommend
                    }

                    // A new response restarts the exposure window at index 0, so apps in the new
                    // list are reported from the first item instead of continuing from the
                    // previous list's positions.
                    horizontalResp = resp
                    isHorizontalReport = false
                    horizontalNoEffectiveIndexList.clear()
                    horizontalFirstReportPosition = 0
                    horizontalLastReportPosition = 0
                    horizontalLastVisiblePosition = 0
                    this@UpdateManageAdapter.notifyDataSetChanged()
                }, { errorCode: Int, errorMessage: String ->
                    MarketLog.errorWithTag(
                        TAG,
                        "Get Update Manage Horizontal Fail>>>>>errorCode=" +
                                errorCode + ">>>errorMessage=" + errorMessage
                    )
                    if (activity.isActivityNoOk()) {
                        return@getRecommend
                    }

                    // A failed request keeps the strip visible with its no-data text rather than
                    // collapsing it.
                    isHorizontalNoData = true
                    this@UpdateManageAdapter.notifyDataSetChanged()
                }, traceId
            )
        } catch (e: Exception) {
            // Any exception while building or sending the request collapses the strip instead of
            // leaving stale content.
            isHorizontalHide = true
            this.notifyDataSetChanged()
        }
    }

    /**
     * Filters the response into horizontalList and picks the strip state. A null response hides
     * the strip; an empty app list shows no-data. Items with gift > 0 are always kept. Other items
     * are dropped if they are not installed, isLaHuoApp is true and adType is not 3003, or if they
     * are installed and isLaHuoApp is false. Example: an uninstalled non-LaHuo app is kept, and an
     * installed LaHuo app is kept.
     */
    private fun handlerHorizontal(holder: HorizontalViewHolder) {
        if (horizontalResp == null) {
            hideHorizontal(holder)
            return
        }
        val horizontalListTemp = horizontalResp!!.getAppList()
        if (ListUtil.isEmpty(horizontalListTemp)) {
            showHorizontalNoData(holder)
            return
        }

        horizontalList.clear()
        for (item in horizontalListTemp) {
            if (item == null) {
                continue
            }

            if (item.gift <= 0) {
                if (!AppUtils.isPackageInstalled(activity, item)) {
                    if (item.isLaHuoApp && item.adType != 3003) {
                        continue
                    }
                }

                if (AppUtils.isPackageInstalled(activity, item)) {
                    if (!item.isLaHuoApp) {
                        continue
                    }
                }
            }

            horizontalList.add(item)
        }

        // If every item was filtered out, the strip shows its no-data text instead of an empty
        // list.
        if (ListUtil.isEmpty(horizontalList)) {
            showHorizontalNoData(holder)
        } else {
            showHorizontal(holder)
        }
    }

    /**
     * Passes a package change to the fixed strip manager and to the horizontal
     * DownloadRecommendAdapter so the buttons for that package update in both nested lists.
     */
    fun refreshFixAndHorizontal(pkg: String?) {
        if (fixManager != null) {
            fixManager!!.notifyData(fixAdapter, pkg)
        }

        val holder = horizontalViewHolder
        if (holder != null) {
            if (holder.rvHorizontal.adapter is DownloadRecommendAdapter) {
                val adapter = holder.rvHorizontal.adapter as DownloadRecommendAdapter?
                adapter!!.notifyData(pkg)
            }
        }
    }

    /**
     * Replays whatever was waiting on a teenager-mode password: the last row button, the
     * update-all button and the downloads of both nested strips. The storage item at
     * lastClickPosition is marked teenager-checked before the click is replayed, so the replayed
     * click sees the item as already checked.
     */
    fun teenagerContinueDownload() {
        if (lastClickInstall != null) {
            if (storage != null) {
                val itemInfo = storage.getUpdateItem(lastClickPosition)
                if (itemInfo != null) {
                    itemInfo.setTeenagerChecked(true)
                }
                lastClickInstall!!.performClick()
                lastClickInstall = null
            }
        }

        if (tvUpdateAll != null) {
            // update-all is replayed only when the root view flagged that it was waiting. The flag
            // and its teenager check are cleared before performClick, so the waiting continuation
            // is used once.
            if (rootView?.isCanContinueDownload!!) {
                rootView!!.isCanContinueDownload = false
                rootView.setTeenagerCheck(false)
                tvUpdateAll.performClick()
            }
        }

        if (fixManager != null) {
            fixManager!!.teenagerContinueDownload(fixAdapter)
        }

        val holder = horizontalViewHolder
        if (holder != null) {
            if (holder.rvHorizontal.adapter is DownloadRecommendAdapter) {
                val adapter = holder.rvHorizontal.adapter as DownloadRecommendAdapter?
                adapter!!.teenagerContinueDownload()
            }
        }
    }

    /**
     * Reloads storage and chooses the placeholder state before rebuilding rows. With no updates,
     * on an SDK above Q, for a non-system app, without the installed-apps permission and with no
     * non-system packages visible, the row asks for authorization. Any other no-update case shows
     * the empty state. When updates exist, all three flags are false. Exceptions are printed and
     * swallowed, leaving the list as it was.
     */
    fun refreshData() {
        try {
            if (storage == null) {
                return
            }

            storage.loadUpdateList()
            if (!storage.hasUpdate()) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && !isSystemApp) {
                    if (!PermissionHelper.checkPermissions("com.android.permission.GET_INSTALLED_APPS")
                        && ListUtil.isEmpty(AppUtils.getNonSystemPackages())
                    ) {
                        isLoading = false
                        isEmpty = false
                        isAuth = true
                    } else {
                        isLoading = false
                        isEmpty = true
                        isAuth = false
                    }
                } else {
                    isLoading = false
                    isEmpty = true
                    isAuth = false
                }
            } else {
                isLoading = false
                isEmpty = false
                isAuth = false
            }

            refreshUpdate()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Rebuilds only the update rows. It removes every ITEM_TYPE_UPDATE bean, builds new ones and
     * inserts them at index 0, so ad and strip rows keep their relative order after them. Example:
     * with 5 updates and isClickMore false, only indices 0 and 1 become beans, only index 0 shows
     * the title, and a bean is expanded when its index equals lastExpandPosition. With no updates,
     * a single placeholder bean carries the current flags.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun refreshUpdate() {
        try {
            if (storage == null) {
                return
            }

            val iterator = data.iterator()
            while (iterator.hasNext()) {
                val bean = iterator.next()
                if (bean.itemType == ITEM_TYPE_UPDATE) {
                    iterator.remove()
                }
            }

            val beanList: MutableList<UpdateManageBean> = ArrayList()
            val updateList = storage.getUpdateList()
            if (ListUtil.isEmpty(updateList)) {
                beanList.add(
                    UpdateManageBean(
                        null,
                        false,
                        isLoading,
                        isEmpty,
                        isAuth, false, ITEM_TYPE_UPDATE
                    )
                )
            } else {
                val size = updateList!!.size
                for (i in 0 until size) {
                    // `i > 1` limits the collapsed list to the first two updates; the "view all"
                    // link on row 1 lifts this limit through isClickMore.
                    if (!isClickMore && i > 1) {
                        break
                    }

                    val item = updateList[i]
                    if (item != null) {
                        beanList.add(
                            UpdateManageBean(
                                item,
                                i == 0,
                                false,
                                false,
                                false,
                                i == lastExpandPosition, ITEM_TYPE_UPDATE
                            )
                        )
                    }
                }
            }
            // Inserting at the front keeps each update row's adapter position equal to its storage
            // index, and setUpdate depends on that when it reads storage by layout position.
            data.addAll(0, beanList)
            this.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Finds the rows whose update item has the event's package and version code and notifies them
     * with the "update" payload. That payload sends them to setUpdateWhenNotifyItem, which
     * refreshes only the button and progress. The index counts every row, not only update rows, so
     * it matches the adapter position.
     */
    fun refreshUpdateItem(updateEventInfo: DownloadEventInfo?) {
        if (storage == null) {
            return
        }
        if (updateEventInfo == null) {
            return
        }
        val packageName = updateEventInfo.getPkgName()
        if (packageName.isNullOrEmpty()) {
            return
        }
        if (ListUtil.isEmpty(data)) {
            return
        }

        var index: Int
        val pkg = updateEventInfo.getPkgName()
        val versionCode = updateEventInfo.getVersionCode()
        val iterator = data.iterator()
        index = 0
        while (iterator.hasNext()) {
            val bean = iterator.next()
            if (bean.itemType == ITEM_TYPE_UPDATE && (null != bean.updateItem && pkg == bean.updateItem!!.getPackageName() && versionCode == bean.updateItem!!.getVersionCode())
            ) {
                this.notifyItemChanged(index, "update")
            }
            index++
        }
    }

    /**
     * Called by the host to report exposure for both nested strips once they are on screen.
     */
    fun reportHorizontal() {
        reportShowFixWhenVisible()
        reportShowHorizontalWhenVisible()
    }

    /**
     * Switches the placeholder to loading and rebuilds the rows at once without reloading storage.
     */
    fun setIsLoading() {
        isLoading = true
        isEmpty = false
        isAuth = false
        refreshUpdate()
    }

    /**
     * Row count and view type both come straight from `data`; the itemType of each bean selects
     * the holder created in onCreateViewHolder.
     */
    override fun getItemCount(): Int {
        return ListUtil.getSize(data)
    }

    override fun getItemViewType(position: Int): Int {
        return data.get(position).itemType
    }

    /**
     * Binds the fixed ad strip. On the first bind the frame is collapsed to 0×0, the
     * FixedPageAdAppAdapter is created and the manager is asked for data; on success the frame
     * grows to match_parent × wrap_content and the whole list is rebound. loadFail does nothing,
     * so a failed load leaves the strip collapsed. On later binds the frame is made visible and
     * either reattached from flAdRootView or has its inner list refreshed.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun setFix(holder: FixViewHolder) {
        if (activity == null) {
            return
        }
        if (storage == null) {
            return
        }

        flAd = holder.flAd
        if (fixAdapter == null) {
            ViewUtil.setWidthAndHeight(flAd, 0, 0)

            // 应用广告混合
            val fixScene = getFixScene("应用广告混合", "101AWG001", 0)
            fixAdapter =
                FixedPageAdAppAdapter(
                    activity,
                    "101AWG001",
                    "from_update_ad_app_scroll",
                    downloadCallbackInterface, null, fixScene, ""
                )
            if (fixManager != null) {
                fixManager!!.getData(
                    activity,
                    flAd, false, "101AWG001",
                    activity.getString(R.string.update_ad_scroll_title),
                    "from_update_ad_app_scroll", fixAdapter, 0, fixScene,
                    null, object : OnFixDataGetListener {
                        override fun loadSuccess(refresh: Boolean) {
                            ViewUtil.setWidthAndHeight(
                                flAd,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            this@UpdateManageAdapter.notifyDataSetChanged()
                        }

                        override fun loadFail(code: Int, msg: String) {}
                        override fun getAllRecommendPkgList(): List<String>? {
                            return null
                        }

                        override fun getRootView(rootView: View) {
                            flAdRootView = rootView
                        }
                    })
            }
        } else {
            flAd!!.visible()
            // An empty frame means a newly created holder: the previously delivered root view is
            // moved into it after every child of its old parent is removed, because a view can
            // only have one parent.
            if (flAd!!.childCount == 0) {
                if (flAdRootView != null) {
                    if (flAdRootView!!.parent is ViewGroup) {
                        (flAdRootView!!.parent as ViewGroup).removeAllViews()
                        flAd!!.addView(flAdRootView)

                        var rv: RecyclerView? = null
                        // The inner list is looked up by R.id.rv and refreshed only when that id
                        // really resolves to a RecyclerView.
                        if (flAd!!.findViewById<View>(R.id.rv) is RecyclerView) {
                            rv = flAd!!.findViewById(R.id.rv)
                        }

                        if (null != rv) {
                            rv.adapter?.notifyDataSetChanged()
                        }
                    }
                }
            } else {
                var rv: RecyclerView? = null
                if (flAd!!.findViewById<View>(R.id.rv) is RecyclerView) {
                    rv = flAd!!.findViewById(R.id.rv)
                }

                if (null != rv) {
                    rv.adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Reports exposure of the fixed strip's inner list when ExposeUtil considers it exposed with
     * the threshold 75. The report runs in an IO coroutine tied to the activity and returns
     * without reporting if the activity is no longer usable by then.
     */
    private fun reportShowFixWhenVisible() {
        var rv: RecyclerView? = null
        if (flAd != null && flAd!!.findViewById<View>(R.id.rv) is RecyclerView) {
            rv = flAd!!.findViewById(R.id.rv)
        }
        val rvTemp = rv ?: return
        if (ExposeUtil.isViewExposed(rvTemp,75)) {
            val fixScene = getFixScene("应用广告混合", "101AWG001", 0)
            CoroutinesUtil.launchIO(activity) {
                if (activity.isActivityNoOk()) {
                    return@launchIO
                }
                if (fixManager != null) {
                    fixManager!!.reportShowHorizontal(
                        rvTemp, activity, 0, "from_update_ad_app_scroll",
                        fixAdapter, fixScene
                    )
                }
            }
        }
    }

    /**
     * Loads the native template ad into the holder's frame only once per adapter, guarded by
     * isReqTemplateAd. The show and close callbacks toggle the container and its divider line
     * together.
     */
    private fun setTemplateAd(holder: TemplateAdViewHolder) {
        if (activity == null) {
            return
        }
        if (isReqTemplateAd) {
            return
        }
        isReqTemplateAd = true
        AdManager.loadNativeTemplateAd(
            activity,
            Constants.UPDATE_TEMPLATE_AD_SWITCH,
            Constants.UPDATE_TEMPLATE_AD_ID, "更新管理", holder.templateAd,
            object : AdManager.OnNativeTemplateListener {
                override fun onAdShow() {
                    holder.llAd.visible()
                    holder.vLine.visible()
                }

                override fun onAdClose() {
                    holder.llAd.gone()
                    holder.vLine.gone()
                }
            })
    }

    /**
     * Fully binds an update or placeholder row: top tip, WiFi tip, placeholder states, title and
     * count, "view all" link, icon, texts, expandable release notes, ignore action and a download
     * button derived from the storage task state.
     */
    private fun setUpdate(holder: UpdateViewHolder, bean: UpdateManageBean) {
        if (activity == null) {
            return
        }
        if (storage == null) {
            return
        }

        // The layout position is used as the storage index; this only holds because refreshUpdate
        // keeps the update rows at the front of `data`.
        val position = holder.getLayoutPosition()
        if (position == 0) {
            // The top tip appears only on row 0, only while the "sp_is_hide_update_manage_top_tip"
            // preference is false and storage has updates. Tapping it hides the view for this bind
            // and does not write the preference.
            if (!PreferenceManager.getInstance()
                    .getBoolean("sp_is_hide_update_manage_top_tip") && !ListUtil.isEmpty(storage.getUpdateList())
            ) {
                holder.clTopTip.visible()
                holder.vTopTip.debounceClick {
                    holder.clTopTip.gone()
                }
            } else {
                holder.clTopTip.gone()
            }
        } else {
            holder.clTopTip.gone()
        }

        if (position == 0) {
            // The WiFi auto-update tip appears only on row 0 while isAutoUpdate is true. Opening
            // it switches the config to WiFi auto-update and shows a toast; ignoring it records
            // that the tip was ignored. Both clear isAutoUpdate and call refreshData, so the tip
            // is gone after the rebind.
            if (isAutoUpdate) {
                holder.clWifi.visible()
                holder.tvWifiOpen.setOnClickListener {
                    AutoUpdateConfigProvider.setAutoUpdateConfig(activity, AutoUpdateConfig.AUTO_UPDATE_WIFI)
                    ToastUtil.showToast(R.string.zy_update_opened_auto_up)
                    isAutoUpdate = false
                    refreshData()
                }
                holder.tvWifiIgnore.setOnClickListener {
                    UpdateStorage.setWifiTipIgnored(true)
                    isAutoUpdate = false
                    refreshData()
                }
            } else {
                holder.clWifi.gone()
            }
        } else {
            holder.clWifi.gone()
        }

        // The placeholder states return early. Each keeps the title with a count of "（0）" and
        // hides the app row and the "view all" link. The loading state makes the auth block
        // invisible instead of gone.
        if (bean.isLoading) {
            holder.loadingView.visible()
            holder.clUpdateNoData.gone()
            holder.clAuth.invisible()
            holder.clTitle.visible()
            holder.tvUpdatingNum.setText("（0）")
            holder.clApp.gone()
            holder.tvMore.gone()
            return
        }

        if (bean.isEmpty) {
            holder.loadingView.gone()
            holder.clUpdateNoData.visible()
            holder.clAuth.gone()
            holder.clTitle.visible()
            holder.tvUpdatingNum.setText("（0）")
            holder.clApp.gone()
            holder.tvMore.gone()
            return
        }

        // The auth button asks the root view to request permission to list installed apps.
        if (bean.isAuth) {
            holder.loadingView.gone()
            holder.clUpdateNoData.gone()
            holder.clAuth.visible()
            holder.tvClickAuth.setOnClickListener(View.OnClickListener {
                if (rootView != null) {
                    rootView.requestGetInstallAppPermission()
                }
            })
            holder.clTitle.visible()
            holder.tvUpdatingNum.setText("（0）")
            holder.clApp.gone()
            holder.tvMore.gone()
            return
        }

        holder.loadingView.gone()
        holder.clUpdateNoData.gone()
        holder.clAuth.gone()
        if (bean.showTitle) {
            holder.clTitle.visible()
        } else {
            holder.clTitle.gone()
        }
        // The count shown is storage's total number of updates, not the number of rows currently
        // displayed.
        val total = storage.getUpdateCount()
        holder.tvUpdatingNum.setText("（$total）")
        holder.clApp.visible()
        holder.clApp.setOnClickListener(ItemLayoutClickListener(bean, position))

        // Example: 5 updates and not expanded. Row 0 hides the link, and row 1 shows "view all"
        // with 5 and, when tapped, sets isClickMore, reloads, and broadcasts ACTION_REPORT_UPDATE.
        // With 2 or fewer updates, or after expanding, no row shows the link.
        if (!isClickMore && total > 2) {
            if (position == 0) {
                holder.tvMore.gone()
            } else if (position == 1) {
                holder.tvMore.visible()
                val strAll = activity.getString(R.string.view_all_update, total)
                holder.tvMore.text = strAll
                holder.tvMore.setOnClickListener(View.OnClickListener { v: View? ->
                    isClickMore = true
                    this.refreshData()
                    val intent = Intent("com.obtezo.market.ACTION_REPORT_UPDATE")
                    AppUtils.sendBroadcastSafely(activity, intent)
                })
            } else {
                holder.clTitle.gone()
                holder.clApp.gone()
                holder.tvMore.gone()
            }
        } else {
            holder.tvMore.gone()
        }

        // A placeholder bean has no update item, so binding stops here once title and link
        // visibility are set.
        val item = bean.updateItem ?: return

        val packageName = storage.getPackageName(position)

        val pkgIcon = storage.getIconUrl(position)

        // Without an icon URL, the icon is loaded from PackageManager. A missing package, a null
        // name (the `!!` throws) or any other exception ends in the catch with the default logo.
        // With a URL, a rounded image is loaded with a 12dp radius and the same logo as the
        // placeholder.
        if (pkgIcon.isNullOrEmpty()) {
            try {
                val packageInfo = if (packageManager != null)
                    packageManager.getPackageInfo(packageName!!, PackageManager.GET_META_DATA) else null

                val appInfo : ApplicationInfo? = packageInfo?.applicationInfo

                val icon: Drawable? = if (packageInfo == null || appInfo == null) null else
                    appInfo.loadIcon(packageManager!!)
                if (icon == null) {
                    holder.ivIcon.setImageResource(R.drawable.ic_app_logo)
                } else {
                    holder.ivIcon.setImageDrawable(icon)
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                holder.ivIcon.setImageResource(R.drawable.ic_app_logo)
            }
        } else {
            ImageLoader.getInstance().loadRoundImage(
                activity, holder.ivIcon, pkgIcon, 0, 0,
                ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_12),
                R.drawable.ic_app_logo
            )
        }

        holder.ivIcon.setOnClickListener(IconClickListener(item, position))
        holder.tvName.text = storage.getAppName(position)
        holder.tvVersionChange.text =
            activity.getString(R.string.zy_update_ver_name) + "  " + storage.getVersionName(position)
        holder.tvAppSize.text = storage.getTotalSize(position)

        val updateContent = storage.getUpdateContent(position)
        // Release notes are shown only when they are neither null, empty or blank nor the literal
        // string "null".
        if (!updateContent.isNullEmptyOrBlank() && "null" != updateContent) {
            // The expanded row shows header, newline and notes on up to 8 lines without ellipsis
            // or drawable. A collapsed row joins header and notes on one ellipsized line with the
            // ic_update_more drawable at its left edge.
            if (position == lastExpandPosition) {
                val expandContent =
                    activity.getString(R.string.zy_update_version_new_content) + "\n" + updateContent
                holder.tvUpdateContent.text = expandContent
                holder.tvUpdateContent.maxLines = 8
                holder.tvUpdateContent.ellipsize = null
                holder.tvUpdateContent.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    null,
                    null
                )
            } else {
                val shrinkContent =
                    activity.getString(R.string.zy_update_version_new_content) + updateContent
                holder.tvUpdateContent.text = shrinkContent
                holder.tvUpdateContent.maxLines = 1
                holder.tvUpdateContent.ellipsize = TextUtils.TruncateAt.END
                val drawable = ResourcesCompat.getDrawable(
                    activity.resources,
                    R.drawable.ic_update_more,
                    null
                )
                holder.tvUpdateContent.setCompoundDrawablesWithIntrinsicBounds(
                    drawable,
                    null,
                    null,
                    null
                )
            }
        } else {
            holder.tvUpdateContent.text = null
            holder.tvUpdateContent.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                null,
                null
            )
        }

        // Only the expanded row shows the uninstall/ignore area, and its ignore listener is set
        // only there.
        if (position == lastExpandPosition) {
            holder.ivExpandShrink.setImageResource(R.drawable.ic_update_expand)
            holder.llUninstallIgnore.visible()
            holder.tvIgnore.setOnClickListener(ExpandItemClickListener(position))
        } else {
            holder.ivExpandShrink.setImageResource(R.drawable.ic_update_shrink)
            holder.llUninstallIgnore.gone()
        }

        // Maps the storage download task to a button state. No task gives update. getState() 1
        // gives downloading with live sizes, speed and progress; 3 gives continue; 8 or 5 gives
        // install if storage reports the file as downloaded and update otherwise; 6 gives
        // installing. Any other state falls back to getDownloadState(): 0 gives waiting with
        // progress, 2 gives continue with the speed text cleared, and anything else gives update.
        val downloadTask = storage.getDownloadTask(position)
        if (null == downloadTask) {
            setBtnState(
                holder.llDownload,
                holder.llUnDownload,
                holder.btnDownload,
                BTN_STATE_UPDATE,
                holder.tvDownloadedSize,
                holder.tvTotalSize,
                holder.tvDownloadSpeed,
                holder.pb,
                position
            )
        } else {
            // Ignoring is disabled only while the task state is 6, the state that renders as
            // installing; with no task the enabled flag is not changed here.
            holder.tvIgnore.isEnabled = downloadTask.getState() != 6
            val downState = downloadTask.getState()
            if (downState == 1) {
                holder.tvDownloadedSize.text = storage.getDownloadedSize(position)
                holder.tvTotalSize.text =
                    "/" + storage.getTotalSize(position)
                holder.tvDownloadSpeed.text = storage.getDownloadSpeed(position)
                holder.pb.progress = storage.getProgress(position)
                setBtnState(
                    holder.llDownload,
                    holder.llUnDownload,
                    holder.btnDownload,
                    BTN_STATE_DOWNLOADING,
                    holder.tvDownloadedSize,
                    holder.tvTotalSize,
                    holder.tvDownloadSpeed,
                    holder.pb,
                    position
                )
            } else if (downState == 3) {
                setBtnState(
                    holder.llDownload,
                    holder.llUnDownload,
                    holder.btnDownload,
                    BTN_STATE_CONTINUE,
                    holder.tvDownloadedSize,
                    holder.tvTotalSize,
                    holder.tvDownloadSpeed,
                    holder.pb,
                    position
                )
            } else if (downState == 8 || downState == 5) {
                if (storage.isDownloaded(position)) {
                    setBtnState(
                        holder.llDownload,
                        holder.llUnDownload,
                        holder.btnDownload,
                        BTN_STATE_INSTALL,
                        holder.tvDownloadedSize,
                        holder.tvTotalSize,
                        holder.tvDownloadSpeed,
                        holder.pb,
                        position
                    )
                } else {
                    setBtnState(
                        holder.llDownload,
                        holder.llUnDownload,
                        holder.btnDownload,
                        BTN_STATE_UPDATE,
                        holder.tvDownloadedSize,
                        holder.tvTotalSize,
                        holder.tvDownloadSpeed,
                        holder.pb,
                        position
                    )
                }
            } else if (downState == 6) {
                setBtnState(
                    holder.llDownload,
                    holder.llUnDownload,
                    holder.btnDownload,
                    BTN_STATE_INSTALLING,
                    holder.tvDownloadedSize,
                    holder.tvTotalSize,
                    holder.tvDownloadSpeed,
                    holder.pb,
                    position
                )
            } else {
                val res = downloadTask.getDownloadState()
                if (res == 0) {
                    holder.tvDownloadedSize.text = storage.getDownloadedSize(position)
                    holder.tvTotalSize.text =
                        "/" + storage.getTotalSize(position)
                    holder.tvDownloadSpeed.text = storage.getDownloadSpeed(position)
                    holder.pb.progress = storage.getProgress(position)
                    setBtnState(
                        holder.llDownload,
                        holder.llUnDownload,
                        holder.btnDownload,
                        BTN_STATE_WAITING,
                        holder.tvDownloadedSize,
                        holder.tvTotalSize,
                        holder.tvDownloadSpeed,
                        holder.pb,
                        position
                    )
                } else if (res == 2) {
                    holder.tvDownloadSpeed.text = null
                    holder.tvDownloadedSize.text = storage.getDownloadedSize(position)
                    holder.tvTotalSize.text =
                        "/" + storage.getTotalSize(position)
                    holder.pb.progress = storage.getProgress(position)
                    setBtnState(
                        holder.llDownload,
                        holder.llUnDownload,
                        holder.btnDownload,
                        BTN_STATE_CONTINUE,
                        holder.tvDownloadedSize,
                        holder.tvTotalSize,
                        holder.tvDownloadSpeed,
                        holder.pb,
                        position
                    )
                } else {
                    setBtnState(
                        holder.llDownload,
                        holder.llUnDownload,
                        holder.btnDownload,
                        BTN_STATE_UPDATE,
                        holder.tvDownloadedSize,
                        holder.tvTotalSize,
                        holder.tvDownloadSpeed,
                        holder.pb,
                        position
                    )
                }
            }
        }

        // The listener captures the update item and position at bind time; the rebuild after each
        // click rebinds it with fresh values.
        holder.btnDownload.setOnClickListener(
            ButtonClickListener(
                item,
                position
            )
        )
    }

    /**
     * Payload-bind path used by refreshUpdateItem. It applies the same task-state mapping as
     * setUpdate but touches only the size, speed, progress and button views. Frequent download
     * events therefore leave icon, texts, tips and the ignore button as they were.
     */
    private fun setUpdateWhenNotifyItem(holder: UpdateViewHolder, bean: UpdateManageBean) {
        if (activity == null) {
            return
        }
        if (storage == null) {
            return
        }

        val position = holder.getLayoutPosition()
        val downloadTask = storage.getDownloadTask(position)
        if (null == downloadTask) {
            setBtnState(
                holder.llDownload,
                holder.llUnDownload,
                holder.btnDownload,
                BTN_STATE_UPDATE,
                holder.tvDownloadedSize,
                holder.tvTotalSize,
                holder.tvDownloadSpeed,
                holder.pb,
                position
            )
        } else {
            val downState = downloadTask.getState()
            if (downState == 1) {
                holder.tvDownloadedSize.text = storage.getDownloadedSize(position)
                holder.tvTotalSize.text =
                    "/" + storage.getTotalSize(position)
                holder.tvDownloadSpeed.text = storage.getDownloadSpeed(position)
                holder.pb.progress = storage.getProgress(position)
                setBtnState(
                    holder.llDownload,
                    holder.llUnDownload,
                    holder.btnDownload,
                    BTN_STATE_DOWNLOADING,
                    holder.tvDownloadedSize,
                    holder.tvTotalSize,
                    holder.tvDownloadSpeed,
                    holder.pb,
                    position
                )
            } else if (downState == 3) {
                setBtnState(
                    holder.llDownload,
                    holder.llUnDownload,
                    holder.btnDownload,
                    BTN_STATE_CONTINUE,
                    holder.tvDownloadedSize,
                    holder.tvTotalSize,
                    holder.tvDownloadSpeed,
                    holder.pb,
                    position
                )
            } else if (downState == 8 || downState == 5) {
                if (storage.isDownloaded(position)) {
                    setBtnState(
                        holder.llDownload,
                        holder.llUnDownload,
                        holder.btnDownload,
                        BTN_STATE_INSTALL,
                        holder.tvDownloadedSize,
                        holder.tvTotalSize,
                        holder.tvDownloadSpeed,
                        holder.pb,
                        position
                    )
                } else {
                    setBtnState(
                        holder.llDownload,
                        holder.llUnDownload,
                        holder.btnDownload,
                        BTN_STATE_UPDATE,
                        holder.tvDownloadedSize,
                        holder.tvTotalSize,
                        holder.tvDownloadSpeed,
                        holder.pb,
                        position
                    )
                }
            } else if (downState == 6) {
                setBtnState(
                    holder.llDownload,
                    holder.llUnDownload,
                    holder.btnDownload,
                    BTN_STATE_INSTALLING,
                    holder.tvDownloadedSize,
                    holder.tvTotalSize,
                    holder.tvDownloadSpeed,
                    holder.pb,
                    position
                )
            } else {
                val res = downloadTask.getDownloadState()
                if (res == 0) {
                    holder.tvDownloadedSize.text = storage.getDownloadedSize(position)
                    holder.tvTotalSize.text =
                        "/" + storage.getTotalSize(position)
                    holder.tvDownloadSpeed.text = storage.getDownloadSpeed(position)
                    holder.pb.progress = storage.getProgress(position)
                    setBtnState(
                        holder.llDownload,
                        holder.llUnDownload,
                        holder.btnDownload,
                        BTN_STATE_WAITING,
                        holder.tvDownloadedSize,
                        holder.tvTotalSize,
                        holder.tvDownloadSpeed,
                        holder.pb,
                        position
                    )
                } else if (res == 2) {
                    holder.tvDownloadSpeed.text = null
                    holder.tvDownloadedSize.text = storage.getDownloadedSize(position)
                    holder.tvTotalSize.text =
                        "/" + storage.getTotalSize(position)
                    holder.pb.progress = storage.getProgress(position)
                    setBtnState(
                        holder.llDownload,
                        holder.llUnDownload,
                        holder.btnDownload,
                        BTN_STATE_CONTINUE,
                        holder.tvDownloadedSize,
                        holder.tvTotalSize,
                        holder.tvDownloadSpeed,
                        holder.pb,
                        position
                    )
                } else {
                    setBtnState(
                        holder.llDownload,
                        holder.llUnDownload,
                        holder.btnDownload,
                        BTN_STATE_UPDATE,
                        holder.tvDownloadedSize,
                        holder.tvTotalSize,
                        holder.tvDownloadSpeed,
                        holder.pb,
                        position
                    )
                }
            }
        }
    }

    /**
     * Applies one BTN_STATE to a row. Each state sets label, background, text color, clickability
     * and tag, and decides whether the progress area or the app info area is visible. Waiting,
     * downloading and continue show progress; update, install and installing show app info. The
     * tag written last is what ButtonClickListener later switches on.
     */
    private fun setBtnState(
        llDownload: LinearLayout,
        llUnDownload: LinearLayout,
        btnDownload: TextView,
        state: Int,
        tvDownloadedSize: TextView,
        tvTotalSize: TextView,
        tvDownloadSpeed: TextView,
        pb: ProgressBar,
        position: Int
    ) {
        if (storage == null) {
            return
        }

        var bgRes = -1
        var textColor = R.color.zy_common_color_0B5BFB
        // true: 显示下载进度区域，false: 显示应用信息区域
        var showProgress = true
        val tag: String
        val textRes: Int
        val clickable: Boolean
        // Only the installing state makes the button non-clickable. The install state uses the
        // filled button background with white text, and every other named state uses the
        // auto-update background with the default blue text.
        when (state) {
            BTN_STATE_WAITING -> {
                textRes = R.string.zy_download_waiting
                tvDownloadSpeed.gone()
                tag = STATE_WAITING
                bgRes = R.drawable.shape_update_auto_bg
                clickable = true
            }

            BTN_STATE_UPDATE -> {
                tvDownloadSpeed.gone()
                tag = STATE_UPDATE
                textRes = R.string.zy_app_update
                bgRes = R.drawable.shape_update_auto_bg
                clickable = true
                showProgress = false
            }

            BTN_STATE_DOWNLOADING -> {
                textRes = R.string.zy_download_pause
                tvDownloadSpeed.visible()
                tag = STATE_PAUSE
                bgRes = R.drawable.shape_update_auto_bg
                clickable = true
            }

            BTN_STATE_INSTALL -> {
                bgRes = R.drawable.shape_common_btn
                textRes = R.string.zy_app_install
                tvDownloadSpeed.gone()
                textColor = com.fenvezo.sdk.union.R.color.white
                tag = STATE_INSTALL
                clickable = true
                showProgress = false
            }

            BTN_STATE_INSTALLING -> {
                tvDownloadSpeed.gone()
                tag = STATE_INSTALLING
                clickable = false
                showProgress = false
                textRes = R.string.zy_app_installing
                bgRes = R.drawable.shape_update_auto_bg
            }

            // The continue state fills in the downloaded size, total size and progress itself, so
            // callers reaching it without those values still show the paused progress.
            BTN_STATE_CONTINUE -> {
                textRes = R.string.zy_app_continue
                tvDownloadedSize.text = storage.getDownloadedSize(position)
                tvTotalSize.text = "/" + storage.getTotalSize(position)
                tvDownloadSpeed.gone()
                pb.progress = storage.getProgress(position)
                tag = STATE_CONTINUE
                bgRes = R.drawable.shape_update_auto_bg
                clickable = true
            }

            else -> {
                tag = ""
                textRes = -1
                textColor = -1
                clickable = true
                showProgress = false
            }
        }

        if (showProgress) {
            // Visibility is changed only when it differs from the target, so repeated payload
            // binds during a download do not reapply unchanged visibility.
            if (llDownload.visibility != View.VISIBLE) {
                llDownload.visible()
            }
            if (llUnDownload.visibility == View.VISIBLE) {
                llUnDownload.gone()
            }
        } else {
            if (llDownload.visibility == View.VISIBLE) {
                llDownload.gone()
            }
            if (llUnDownload.visibility != View.VISIBLE) {
                llUnDownload.visible()
            }
        }

        btnDownload.isClickable = clickable
        btnDownload.setText(textRes)
        btnDownload.setBackgroundResource(bgRes)
        btnDownload.setColor(activity as Context, textColor)
        // Text size depends on the label length. Fewer than 3 characters gives sp_14, exactly 3
        // gives sp_13, and more than 3 gives sp_11; in zoom display mode these become sp_9, sp_9
        // and sp_8. The dimension is read in pixels, so it is applied with COMPLEX_UNIT_PX.
        val textLength = btnDownload.text.length
        val textSize = if (textLength < 3) {
            if (DisplayUtil.isShowZoom()) ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.sp_9)
            else ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.sp_14)
        } else if (textLength > 3) {
            if (DisplayUtil.isShowZoom()) ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.sp_8)
            else ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.sp_11)
        } else {
            if (DisplayUtil.isShowZoom()) ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.sp_9)
            else ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.sp_13)
        }
        btnDownload.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        btnDownload.tag = tag
    }

    /**
     * Toggles expansion of one row. Expanding sets lastExpandPosition to this row, so the rebuild
     * in refreshUpdate marks only this index as expanded and the previously expanded row
     * collapses. Collapsing sets it back to -1.
     */
    private inner class ItemLayoutClickListener(
        private val item: UpdateManageBean?,
        private val position: Int
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (item == null) {
                return
            }

            if (item.isExpand) {
                lastExpandPosition = -1
                item.isExpand = false
            } else {
                lastExpandPosition = position
                item.isExpand = true
            }

            refreshUpdate()
        }
    }

    /**
     * Opens the app detail page for an update, unless the update is for this store's own package.
     * It first reports a click whose flag is 1 when the installed version is older than the
     * update's version code and 0 otherwise. Source type 1005 uses startYybAppDetail and 1008 uses
     * startAppDetail, both with the item's detail params; every other type uses startAppDetail
     * with null detail params. A second click report follows the navigation.
     */
    private inner class IconClickListener(
        private val updateEventInfo: UpdateAppInfo,
        private val position: Int
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (activity == null) {
                return
            }

            val selfPackageName = MarketApplication.getRootContext().packageName
            if (selfPackageName == updateEventInfo.getPackageName()) {
                return
            }

            var titleScene: String? = null
            titleScene = if (scene.isNullOrEmpty()) {
                UnifyReportUtil.getTitleScene(
                    null,
                    "更新管理",
                    null,
                    -1,
                    null,
                    true
                )
            } else {
                UnifyReportUtil.getTitleScene(
                    scene,
                    "更新管理",
                    null,
                    -1,
                    null,
                    false
                )
            }
            val appScene = UnifyReportUtil.getAppScene(titleScene, position, null)

            val isOldVersionInstalled = AppUtils.isInstalledVersionOlder(
                activity,
                updateEventInfo.getPackageName(),
                updateEventInfo.getVersionCode()
            )
            UnifyReportManager.get().reportApp(
                "click",
                appScene,
                updateEventInfo.getReportInfo(),
                if (isOldVersionInstalled) 1 else 0,
                "",
                -1,
                null,
                null
            )

            when (updateEventInfo.getSourceType()) {
                1005 -> IntentUtil.startYybAppDetail(
                    activity, updateEventInfo.getDlCallback(),
                    updateEventInfo.getSourceType(),
                    updateEventInfo.getAppId(),
                    updateEventInfo.getDownloadUrl(),
                    updateEventInfo.getPackageName(), "UpdateMana", null, true, updateEventInfo.getDetailParams(),
                    appScene,
                    updateEventInfo.getReportInfo(),
                    false
                )

                1008 -> IntentUtil.startAppDetail(
                    activity,
                    updateEventInfo.getAppId(),
                    "UpdateMana",
                    null,
                    false,
                    updateEventInfo.getDlCallback(),
                    updateEventInfo.getSourceType(),
                    updateEventInfo.getDownloadUrl(),
                    updateEventInfo.getPackageName(),
                    null,
                    null,
                    updateEventInfo.getDetailParams(),
                    appScene,
                    updateEventInfo.getReportInfo(),
                    false
                )

                else -> IntentUtil.startAppDetail(
                    activity,
                    updateEventInfo.getAppId(),
                    "UpdateMana",
                    null,
                    false,
                    updateEventInfo.getDlCallback(),
                    updateEventInfo.getSourceType(),
                    updateEventInfo.getDownloadUrl(),
                    updateEventInfo.getPackageName(),
                    null,
                    null,
                    null,
                    appScene,
                    updateEventInfo.getReportInfo(),
                    false
                )
            }
            OtherReportUtil.reportClickApp_UpdateManage(activity, updateEventInfo)
        }
    }

    /**
     * Ignores the expanded row's update. It reacts only to the tv_ignore view. Package, version
     * code and name are read before storage.ignoreItem so that they still describe the ignored
     * app. It then records the ignore with DownloadTaskManager, shows a toast with the name,
     * refreshes update-all and the rows, and asks the host to refresh its ignored list. That last
     * call casts activity to MarketUpdateActivity, so the adapter must be hosted by that activity.
     */
    private inner class ExpandItemClickListener(private val position: Int) :
        View.OnClickListener {
        override fun onClick(v: View) {
            if (v.id == R.id.tv_ignore) {
                if (activity != null) {
                    if (storage != null) {
                        lastExpandPosition = -1

                        val packageName = storage.getPackageName(position)
                        val versionCode = storage.getVersionCode(position)
                        DownloadTaskManager.ignoreUpdate(activity, packageName, versionCode)
                        val name = storage.getAppName(position)
                        storage.ignoreItem(position)
                        val toastStr = String.format(
                            activity.getText(R.string.zy_update_ignore_app_name).toString(),
                            name
                        )
                        ToastUtil.showToast(toastStr)
                        if (rootView != null) {
                            rootView.refreshUpdateAll()
                        }
                        this@UpdateManageAdapter.refreshUpdate()
                        (activity as MarketUpdateActivity).refreshIgnore()
                    }
                }
            }
        }
    }

    /**
     * Routes a row-button click by its tag and also receives the continuation callbacks from the
     * network check and the teenager dialog. Every click records itself in lastClickInstall and
     * lastClickPosition so a teenager-mode continuation can replay it.
     */
    private inner class ButtonClickListener(
        private val updateEventInfo: UpdateAppInfo,
        private val position: Int
    ) :
        View.OnClickListener, ButtonClickHelper.ContinueDownloadCallback,
        OnTeenagerContinueDownloadListener {
        override fun onClick(v: View) {
            if (activity == null) {
                return
            }
            if (storage == null) {
                return
            }

            lastExpandPosition = -1
            lastClickInstall = v
            lastClickPosition = position

            val tag: String =
                if (v.tag == null) "" else v.tag.toString()

            var titleScene: String? = null
            titleScene = if (scene.isNullOrEmpty()) {
                UnifyReportUtil.getTitleScene(
                    null,
                    "更新管理",
                    null,
                    -1,
                    null,
                    true
                )
            } else {
                UnifyReportUtil.getTitleScene(
                    scene,
                    "更新管理",
                    null,
                    -1,
                    null,
                    false
                )
            }
            val appScene = UnifyReportUtil.getAppScene(titleScene, position, null)

            // For update and continue, no network (type -1) only shows a toast. The update tag
            // first goes through the teenager download check, and a result of 1 stops here until
            // the password flow calls back. The continue tag skips that check. Then
            // checkNetworkAndDownload may stop the click, passing this listener so the download
            // can resume through onContinueDownload or onDownloadDownload.
            if (STATE_UPDATE == tag || STATE_CONTINUE == tag) {
                val networkType = AppUtils.getNetworkType(activity)
                if (networkType == -1) {
                    ToastUtil.showToast(R.string.zy_no_net_connect_hint)
                } else {
                    AppUtils.isTeenagerModeEnabled()
                    val handled = if (STATE_UPDATE == tag) AppUtils.handleTeenagerDownload(
                        activity,
                        inputPasswordDialog,
                        this,
                        !updateEventInfo.isTeenagerChecked(),
                        updateEventInfo.getAppName(),
                        updateEventInfo.getPackageName(),
                        updateEventInfo.getVersionCode(),
                        AppUtils.buildAndCacheTrackData(
                            updateEventInfo.getPackageName(), updateEventInfo.getVersionCode(),
                            updateEventInfo.getAppName(), null, updateEventInfo.getReportInfo(),
                            updateEventInfo.getDetailParams(), appScene
                        ),
                        true
                    ) else 0

                    if (handled == 1) {
                        return
                    }
                    if (!AppDownloadUtil.checkNetworkAndDownload(
                            activity,
                            v,
                            this,
                            updateEventInfo.getPackageName(),
                            updateEventInfo.getVersionCode()
                        )
                    ) {
                        return
                    }

                    // The report event differs by tag: "clickButton" for update and
                    // "downloadResume" for continue. Both carry 1 when the installed version is
                    // older than the update and 0 otherwise.
                    if (STATE_UPDATE == tag) {
                        UnifyReportManager.get().reportApp(
                            "clickButton",
                            appScene,
                            updateEventInfo.getReportInfo(),
                            if (AppUtils.isInstalledVersionOlder(
                                    activity,
                                    updateEventInfo.getPackageName(),
                                    updateEventInfo.getVersionCode()
                                )
                            ) 1 else 0,
                            "",
                            -1,
                            null,
                            null
                        )
                    } else if (STATE_CONTINUE == tag) {
                        UnifyReportManager.get().reportApp(
                            "downloadResume",
                            appScene,
                            updateEventInfo.getReportInfo(),
                            if (AppUtils.isInstalledVersionOlder(
                                    activity,
                                    updateEventInfo.getPackageName(),
                                    updateEventInfo.getVersionCode()
                                )
                            ) 1 else 0,
                            "",
                            -1,
                            null,
                            null
                        )
                    }

                    downloadCallbackInterface?.get()?.startDownloadApp(
                        updateEventInfo.getPackageName(), updateEventInfo.getAppName(), null,
                        updateEventInfo.getFileMd5(), updateEventInfo.getDownloadUrl(), null,
                        updateEventInfo.getVersionCode(), updateEventInfo.getApkId(),
                        updateEventInfo.getFileSize(),
                        updateEventInfo.getDlCallback(), updateEventInfo.getSourceType(),
                        updateEventInfo.getIconUrl(),
                        0, updateEventInfo.hot.toInt(), updateEventInfo.getSourceChannel(),
                        updateEventInfo.getTrackUrl(), "UpdateMana", appScene,
                        updateEventInfo.getReportInfo(), Constants.saveDeeplinkSelfPkgName,
                        0, updateEventInfo.getTraceId(),
                        Gson().toJson(updateEventInfo.getTrackData())
                    )
                }
            } else if (STATE_PAUSE == tag || STATE_WAITING == tag) {
                // Pause and waiting both pause the task, through the download callback and in
                // storage, then report "downloadPause".
                val packageName = storage.getPackageName(position)
                val versionCode = storage.getVersionCode(position)

                downloadCallbackInterface?.get()?.downloadPause(packageName, versionCode)

                storage.onDownloadPaused(packageName, versionCode)

                UnifyReportManager.get().reportApp(
                    "downloadPause",
                    appScene,
                    updateEventInfo.getReportInfo(),
                    if (AppUtils.isInstalledVersionOlder(
                            activity,
                            updateEventInfo.getPackageName(),
                            updateEventInfo.getVersionCode()
                        )
                    ) 1 else 0,
                    "",
                    -1,
                    null,
                    null
                )
            } else if (STATE_INSTALL == tag) {
                // The install tag calls startDownloadApp with the same arguments as the update
                // path, but without the network or teenager checks.
                downloadCallbackInterface?.get()?.startDownloadApp(
                    updateEventInfo.getPackageName(), updateEventInfo.getAppName(), null,
                    updateEventInfo.getFileMd5(), updateEventInfo.getDownloadUrl(), null,
                    updateEventInfo.getVersionCode(), updateEventInfo.getApkId(),
                    updateEventInfo.getFileSize(),
                    updateEventInfo.getDlCallback(), updateEventInfo.getSourceType(),
                    updateEventInfo.getIconUrl(),
                    0, updateEventInfo.hot.toInt(), updateEventInfo.getSourceChannel(),
                    updateEventInfo.getTrackUrl(), "UpdateMana", appScene,
                    updateEventInfo.getReportInfo(), Constants.saveDeeplinkSelfPkgName,
                    0, updateEventInfo.getTraceId(),
                    Gson().toJson(updateEventInfo.getTrackData())
                )
            }

            // Reached after every handled tag, including installing, but not after the early
            // returns above. It rebuilds the rows and broadcasts ACTION_REFRESH_UPDATE_ALL_BUTTON
            // so the update-all button follows the new state.
            this@UpdateManageAdapter.refreshUpdate()
            val intent = Intent("com.obtezo.market.ACTION_REFRESH_UPDATE_ALL_BUTTON")
            AppUtils.sendBroadcastSafely(activity, intent)
        }

        /**
         * Continuation from the network check. It reports "clickButton" only when the button still
         * carries the update tag, then starts the download with 0 in the argument after the icon
         * URL. It does not rebuild the list itself.
         */
        override fun onContinueDownload(v: View) {
            if (activity == null) {
                return
            }
            if (storage == null) {
                return
            }

            lastExpandPosition = -1

            var titleScene: String? = null
            titleScene = if (scene.isNullOrEmpty()) {
                UnifyReportUtil.getTitleScene(
                    null,
                    "更新管理",
                    null,
                    -1,
                    null,
                    true
                )
            } else {
                UnifyReportUtil.getTitleScene(
                    scene,
                    "更新管理",
                    null,
                    -1,
                    null,
                    false
                )
            }
            val appScene = UnifyReportUtil.getAppScene(titleScene, position, null)

            if (v.tag != null) {
                if (STATE_UPDATE == v.tag.toString()) {
                    UnifyReportManager.get().reportApp(
                        "clickButton",
                        appScene,
                        updateEventInfo.getReportInfo(),
                        if (AppUtils.isInstalledVersionOlder(
                                activity,
                                updateEventInfo.getPackageName(),
                                updateEventInfo.getVersionCode()
                            )
                        ) 1 else 0,
                        "",
                        -1,
                        null,
                        null
                    )
                }
            }

            downloadCallbackInterface?.get()?.startDownloadApp(
                updateEventInfo.getPackageName(), updateEventInfo.getAppName(), null,
                updateEventInfo.getFileMd5(), updateEventInfo.getDownloadUrl(), null,
                updateEventInfo.getVersionCode(), updateEventInfo.getApkId(),
                updateEventInfo.getFileSize(),
                updateEventInfo.getDlCallback(), updateEventInfo.getSourceType(),
                updateEventInfo.getIconUrl(),
                0, updateEventInfo.hot.toInt(), updateEventInfo.getSourceChannel(),
                updateEventInfo.getTrackUrl(), "UpdateMana", appScene,
                updateEventInfo.getReportInfo(), Constants.saveDeeplinkSelfPkgName,
                0, updateEventInfo.getTraceId(),
                Gson().toJson(updateEventInfo.getTrackData())
            )
        }

        /**
         * Second continuation from the network check. It matches onContinueDownload, but passes 1
         * instead of 0 in the argument after the icon URL.
         */
        override fun onDownloadDownload(v: View) {
            if (activity == null) {
                return
            }
            if (storage == null) {
                return
            }
            lastExpandPosition = -1

            var titleScene: String? = null
            titleScene = if (scene.isNullOrEmpty()) {
                UnifyReportUtil.getTitleScene(
                    null,
                    "更新管理",
                    null,
                    -1,
                    null,
                    true
                )
            } else {
                UnifyReportUtil.getTitleScene(
                    scene,
                    "更新管理",
                    null,
                    -1,
                    null,
                    false
                )
            }
            val appScene = UnifyReportUtil.getAppScene(titleScene, position, null)

            if (v.tag != null) {
                if (STATE_UPDATE == v.tag.toString()) {
                    UnifyReportManager.get().reportApp(
                        "clickButton",
                        appScene,
                        updateEventInfo.getReportInfo(),
                        if (AppUtils.isInstalledVersionOlder(
                                activity,
                                updateEventInfo.getPackageName(),
                                updateEventInfo.getVersionCode()
                            )
                        ) 1 else 0,
                        "",
                        -1,
                        null,
                        null
                    )
                }
            }

            downloadCallbackInterface?.get()?.startDownloadApp(
                updateEventInfo.getPackageName(), updateEventInfo.getAppName(), null,
                updateEventInfo.getFileMd5(), updateEventInfo.getDownloadUrl(), null,
                updateEventInfo.getVersionCode(), updateEventInfo.getApkId(), updateEventInfo.getFileSize(),
                updateEventInfo.getDlCallback(), updateEventInfo.getSourceType(),
                updateEventInfo.getIconUrl(),
                1, updateEventInfo.hot.toInt(), updateEventInfo.getSourceChannel(),
                updateEventInfo.getTrackUrl(), "UpdateMana", appScene,
                updateEventInfo.getReportInfo(), Constants.saveDeeplinkSelfPkgName,
                0, updateEventInfo.getTraceId(),
                Gson().toJson(updateEventInfo.getTrackData())
            )
        }

        /**
         * Teenager-dialog continuation for this row. It marks the storage item at
         * lastClickPosition as teenager-checked and replays the recorded click once, as the first
         * part of teenagerContinueDownload does.
         */
        override fun onTeenagerContinueDownload() {
            if (lastClickInstall != null) {
                if (storage != null) {
                    val itemInfo = storage.getUpdateItem(lastClickPosition)
                    if (itemInfo != null) {
                        itemInfo.setTeenagerChecked(true)
                    }
                    lastClickInstall!!.performClick()
                    lastClickInstall = null
                }
            }
        }
    }

    /**
     * Binds the horizontal strip. The first bind, with no inner adapter yet, collapses the strip
     * and sets up padding, no change animations, a horizontal layout manager, a
     * DownloadRecommendAdapter with the module scene, and scroll-driven exposure listeners. Later
     * binds only refresh the inner adapter. The final state is then chosen: hidden wins over
     * no-data, and otherwise handlerHorizontal filters the response.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun setHorizontal(holder: HorizontalViewHolder) {
        if (activity == null) {
            return
        }
        if (storage == null) {
            return
        }

        if (holder.rvHorizontal.adapter == null) {
            this.hideHorizontal(holder)
            RecyclerViewUtil.setPadding(
                holder.rvHorizontal,
                ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_6),
                0,
                ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_6),
                0
            )
            RecyclerViewUtil.noSupportsChangeAnimations(holder.rvHorizontal)

            holder.rvHorizontal.setLayoutManager(
                LinearLayoutManager(
                    activity,
                    RecyclerView.HORIZONTAL, false
                )
            )

            var titleScene: String? = null
            titleScene = if (scene.isNullOrEmpty()) {
                UnifyReportUtil.getTitleScene(
                    null,
                    "更新管理",
                    null,
                    -1,
                    null,
                    true
                )
            } else {
                UnifyReportUtil.getTitleScene(
                    scene,
                    "更新管理",
                    null,
                    -1,
                    null,
                    false
                )
            }
            val moduleScene = UnifyReportUtil.getModuleScene(
                titleScene, "横向列表",
                "101AWG002", 1, null
            )
            holder.rvHorizontal.adapter = DownloadRecommendAdapter(
                activity, null, null, null,
                WeakReference(downloadCallbackInterface?.get()), "recommend_update", moduleScene, ""
            )
            // When scrolling settles, reportShowHorizontal runs in an IO coroutine, and it ignores
            // every state except idle. Each onScrolled updates the last visible position, which
            // also triggers the very first report.
            holder.rvHorizontal.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)

                    if (activity.isActivityNoOk()) {
                        return
                    }

                    CoroutinesUtil.launchIO(activity) {
                        if (activity.isActivityNoOk()) {
                            return@launchIO
                        }
                        reportShowHorizontal(holder.rvHorizontal, newState)
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (activity.isActivityNoOk()) {
                        return
                    }

                    reportShowHorizontal_(holder.rvHorizontal)
                }
            })
        } else {
            holder.rvHorizontal.adapter?.notifyDataSetChanged()
        }

        if (isHorizontalHide) {
            hideHorizontal(holder)
            return
        }

        if (isHorizontalNoData) {
            showHorizontalNoData(holder)
            return
        }

        handlerHorizontal(holder)
    }

    /**
     * Reports exposure of newly seen apps in the horizontal strip, only when scrolling is idle and
     * the strip has an adapter, is visible and has apps. A batch is reported only when the last
     * visible position is non-zero and beyond the last reported one. Example with 10 apps: last
     * visible 3 reports 0..3 and moves first to 4; last visible 6 reports 4..6; last visible 12 is
     * clamped to 10 and lastReport becomes 9. The non-effective exposure call runs on every pass.
     */
    private fun reportShowHorizontal(rv: RecyclerView?, state: Int) {
        try {
            if (state != RecyclerView.SCROLL_STATE_IDLE) {
                return
            }
            if (rv == null) {
                return
            }
            if (rv.adapter == null) {
                return
            }

            if (ExposeUtil.isViewInvisible(rv)) {
                return
            }

            if (ListUtil.isEmpty(horizontalList)) {
                return
            }
            var firstPos = 0

            var titleScene: String? = null
            titleScene = if (scene.isNullOrEmpty()) {
                UnifyReportUtil.getTitleScene(
                    null,
                    "更新管理",
                    null,
                    -1,
                    null,
                    true
                )
            } else {
                UnifyReportUtil.getTitleScene(
                    scene,
                    "更新管理",
                    null,
                    -1,
                    null,
                    false
                )
            }
            val moduleScene = UnifyReportUtil.getModuleScene(
                titleScene, "横向列表",
                "101AWG002", 1, null
            )

            if (horizontalLastVisiblePosition != 0 &&
                horizontalLastReportPosition < horizontalLastVisiblePosition
            ) {
                horizontalLastReportPosition = horizontalLastVisiblePosition
                if (horizontalFirstReportPosition < 0) {
                    horizontalFirstReportPosition = 0
                }
                firstPos = horizontalFirstReportPosition
                var lastPos = horizontalLastVisiblePosition + 1
                if (lastPos > horizontalList.size) {
                    lastPos = horizontalList.size
                    horizontalLastReportPosition = lastPos - 1
                }
                // A window that is empty after clamping reports nothing, and the non-effective
                // exposure call below is skipped as well.
                if (firstPos >= lastPos) {
                    return
                }
                val reportList: MutableList<AppInfoBto> =
                    horizontalList.subList(firstPos, lastPos)
                horizontalFirstReportPosition = horizontalLastVisiblePosition + 1
                if (ListUtil.isEmpty(reportList)) {
                    return
                }
                OtherReportUtil.reportExposure_AppList(
                    activity, reportList,
                    "UpdateMana", false
                )

                UnifyReportUtil.reportAppListExposure(
                    activity,
                    horizontalNoEffectiveIndexList,
                    horizontalList,
                    reportList,
                    rv,
                    moduleScene, null, null
                )
            }
            UnifyReportUtil.reportAppListNotEffectiveExposure(
                activity,
                horizontalNoEffectiveIndexList,
                horizontalList,
                rv,
                moduleScene, null, null
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Records the strip's last visible position on every scroll. While nothing has been reported
     * (lastReport still 0) and more than the first item is visible, it starts a report as if
     * scrolling were idle, so apps visible without any scroll are still reported.
     */
    private fun reportShowHorizontal_(rv: RecyclerView?) {
        if (rv == null) {
            return
        }

        horizontalLastVisiblePosition = RecyclerViewUtil.getLastVisiblePosition(rv)
        if (horizontalLastVisiblePosition != 0 && horizontalLastReportPosition == 0
        ) {
            CoroutinesUtil.launchIO(activity) {
                if (activity.isActivityNoOk()) {
                    return@launchIO
                }
                reportShowHorizontal(rv, RecyclerView.SCROLL_STATE_IDLE)
            }
        }
    }

    /**
     * On the host's request, reports the horizontal strip when ExposeUtil considers it exposed
     * with the threshold 75, running the idle-state report in an IO coroutine.
     */
    private fun reportShowHorizontalWhenVisible() {
        val holder = horizontalViewHolder
        if (holder != null) {
            if (ExposeUtil.isViewExposed(holder.rvHorizontal,75)) {
                CoroutinesUtil.launchIO(activity) {
                    if (activity.isActivityNoOk()) {
                        return@launchIO
                    }
                    reportShowHorizontal(
                        holder.rvHorizontal,
                        RecyclerView.SCROLL_STATE_IDLE
                    )
                }
            }
        }
    }

    /**
     * Shows the filled strip. The title is the response's client module name when present,
     * otherwise the more_related_apps string. initParamString runs on every app before the list
     * reaches DownloadRecommendAdapter. The first show after a response starts the initial
     * exposure pass.
     */
    private fun showHorizontal(holder: HorizontalViewHolder) {
        holder.clHorizontal.visible()
        ViewUtil.setWidthAndHeight(
            holder.clHorizontal,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        holder.clHorizontalTitle.visible()
        holder.tvHorizontalTitle.text =
            if (this.horizontalResp != null && !TextUtils.isEmpty(horizontalResp!!.getClientModuleName())
            ) horizontalResp!!.getClientModuleName() else if (null != activity) activity.getString(
                R.string.more_related_apps
            ) else null

        holder.rvHorizontal.visible()
        val size = horizontalList.size
        for (i in 0 until size) {
            val item = horizontalList[i]
            if (item != null) {
                item.initParamString()
            }
        }

        if (holder.rvHorizontal.adapter is DownloadRecommendAdapter) {
            val adapter0 = holder.rvHorizontal.adapter as DownloadRecommendAdapter?
            adapter0!!.setList(horizontalList)
        }

        holder.tvHorizontalNoData.gone()

        if (!isHorizontalReport) {
            reportShowHorizontal_(holder.rvHorizontal)
            isHorizontalReport = true
        }
    }

    /**
     * Keeps the strip's space at full width and only the no-data text visible, hiding title and
     * list.
     */
    private fun showHorizontalNoData(holder: HorizontalViewHolder) {
        holder.clHorizontal.visible()
        ViewUtil.setWidthAndHeight(
            holder.clHorizontal,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        holder.clHorizontalTitle.gone()
        holder.tvHorizontalNoData.visible()
        holder.rvHorizontal.gone()
    }

    /**
     * Hiding also sets the strip's size to 0×0 so the row takes no space in the list;
     * showHorizontal and showHorizontalNoData restore match_parent × wrap_content.
     */
    private fun hideHorizontal(holder: HorizontalViewHolder) {
        holder.clHorizontal.gone()
        ViewUtil.setWidthAndHeight(holder.clHorizontal, 0, 0)

        holder.clHorizontalTitle.gone()
        holder.rvHorizontal.gone()
        holder.tvHorizontalNoData.gone()
    }

    /**
     * Holder for any view type not listed in the companion, inflated from the empty layout and
     * never bound.
     */
    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    // update
    inner class UpdateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * All views are looked up once when the holder is created. The top tip and WiFi tip are
         * shown only on row 0.
         */
        var vTopTip: View = itemView.findViewById(R.id.v_top_tip)
        var clTopTip: ConstraintLayout = itemView.findViewById(R.id.cl_top_tip)

        var clWifi: ConstraintLayout = itemView.findViewById(R.id.cl_wifi)
        var tvWifiIgnore: AppCompatTextView = itemView.findViewById(R.id.tv_wifi_ignore)
        var tvWifiOpen: AppCompatTextView = itemView.findViewById(R.id.tv_wifi_open)

        /**
         * The loading, no-data and auth blocks serve the placeholder bean; at most one of them is
         * shown at a time.
         */
        var loadingView: SearchLoadingLayout = itemView.findViewById(R.id.loadingView)
        var clUpdateNoData: ConstraintLayout = itemView.findViewById(R.id.cl_update_no_data)
        var clAuth: ConstraintLayout = itemView.findViewById(R.id.cl_auth)
        var tvClickAuth: TextView = itemView.findViewById(R.id.tv_click_auth)

        var clTitle: ConstraintLayout = itemView.findViewById(R.id.cl_title)
        var tvUpdatingNum: TextView = itemView.findViewById(R.id.zy_download_group_title_num)

        var clApp: ConstraintLayout = itemView.findViewById(R.id.cl_app)
        var ivIcon: ImageView = itemView.findViewById(R.id.iv_icon)
        var tvName: TextView = itemView.findViewById(R.id.zy_update_app_name)
        /**
         * Shown by setBtnState when no progress is displayed, in place of the progress area.
         */
        var llUnDownload: LinearLayout = itemView.findViewById(R.id.zy_update_undownload)
        var tvVersionChange: TextView = itemView.findViewById(R.id.zy_update_ver_change)
        var tvAppSize: TextView = itemView.findViewById(R.id.zy_update_app_size)

        /**
         * Progress area toggled against llUnDownload by setBtnState. Its size, speed and progress
         * views are written both by the full bind and by the payload bind.
         */
        var llDownload: LinearLayout = itemView.findViewById(R.id.zy_update_download)
        var tvDownloadedSize: TextView = itemView.findViewById(R.id.zy_update_downloaded_size)
        var tvTotalSize: TextView = itemView.findViewById(R.id.zy_update_total_size)
        var tvDownloadSpeed: TextView = itemView.findViewById(R.id.zy_update_download_speed)
        var pb: ProgressBar = itemView.findViewById(R.id.zy_update_download_progress)

        var clUpdateContent: ConstraintLayout = itemView.findViewById(R.id.cl_update_content)
        var tvUpdateContent: AppCompatTextView = itemView.findViewById(R.id.tv_update_content)
        var ivExpandShrink: AppCompatImageView = itemView.findViewById(R.id.iv_expand_shrink)
        var llUninstallIgnore: LinearLayoutCompat = itemView.findViewById(R.id.ll_uninstall_ignore)
        /**
         * The ignore control, visible only inside the expanded row's llUninstallIgnore area and
         * disabled while a task is installing.
         */
        var tvIgnore: AppCompatTextView = itemView.findViewById(R.id.tv_ignore)
        var btnDownload: TextView = itemView.findViewById(R.id.zy_update_operate_btn)

        var tvMore: TextView = itemView.findViewById(R.id.zy_look_more_update)
    }

    // horizontal
    inner class HorizontalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Its size is set to 0×0 when hidden and to match_parent × wrap_content when shown.
         */
        var clHorizontal: ConstraintLayout = itemView.findViewById(R.id.cl_horizontal)

        val clHorizontalTitle: ConstraintLayout =
            itemView.findViewById(R.id.layout_title_no_more)
        val tvHorizontalTitle: AppCompatTextView = itemView.findViewById(R.id.tv_title)

        /**
         * Receives its adapter, layout manager and scroll listeners on the first bind only; an
         * existing adapter marks the holder as already set up.
         */
        var rvHorizontal: RecyclerView = itemView.findViewById(R.id.rv_horizontal)
        var tvHorizontalNoData: TextView = itemView.findViewById(R.id.tv_horizontal_no_data)
    }

    // fix
    inner class FixViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Target frame for the fixed strip; setFix reattaches flAdRootView here when the frame is
         * empty.
         */
        var flAd: FrameLayout = itemView.findViewById(R.id.fl_ad)
    }

    // template ad
    inner class TemplateAdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Shown by the template ad's show callback and hidden by its close callback, together with
         * vLine.
         */
        val llAd: LinearLayoutCompat = itemView.findViewById(R.id.ll_ad)
        val templateAd: FrameLayout = itemView.findViewById(R.id.fl_ad)
        val vLine: View = itemView.findViewById(R.id.v_line)
    }

    /**
     * An empty payload list falls through to the full bind. Any payload, such as the "update" sent
     * by refreshUpdateItem, refreshes only an UpdateViewHolder's button and progress; other
     * holders ignore payload binds.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (ListUtil.isEmpty(payloads)) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            val bean = data[position]
            if (holder is UpdateViewHolder) {
                setUpdateWhenNotifyItem(holder, bean)
            }
        }
    }

    /**
     * Creates the holder from the view type; any type without a case gets the empty layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_TYPE_UPDATE -> {
                val updateView =
                    inflater.inflate(R.layout.item_update_manage, parent, false)
                UpdateViewHolder(updateView)
            }
            ITEM_TYPE_TEMPLATE_AD -> {
                val templateAdView =
                    inflater.inflate(R.layout.item_template_ad, parent, false)
                TemplateAdViewHolder(templateAdView)
            }
            ITEM_TYPE_FIX -> {
                val fixView =
                    inflater.inflate(R.layout.item_update_manage_fix, parent, false)
                FixViewHolder(fixView)
            }
            ITEM_TYPE_HORIZONTAL -> {
                val horizontalView =
                    inflater.inflate(R.layout.item_update_manage_horizontal, parent, false)
                // Each newly created horizontal holder replaces the stored reference, so outside
                // calls always reach the most recent one.
                horizontalViewHolder = HorizontalViewHolder(horizontalView)
                horizontalViewHolder!!
            }
            else -> {
                val emptyView =
                    inflater.inflate(R.layout.item_update_install_manage_empty, parent, false)
                EmptyViewHolder(emptyView)
            }
        }
    }

    /**
     * Full bind dispatch. Every holder type except EmptyViewHolder has a setter that reads the
     * adapter's shared state.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = data[position]
        if (holder is UpdateViewHolder) {
            setUpdate(holder, bean)
        } else if (holder is TemplateAdViewHolder) {
            setTemplateAd(holder)
        } else if (holder is FixViewHolder) {
            setFix(holder)
        } else if (holder is HorizontalViewHolder) {
            setHorizontal(holder)
        }
    }

    /**
     * The ITEM_TYPE values must match the itemType of the beans in `data`. The STATE tags are
     * written by setBtnState and compared as strings in ButtonClickListener. The BTN_STATE values
     * are used only inside this adapter.
     */
    companion object {
        private val TAG: String = UpdateManageAdapter::class.java.getSimpleName()

        // ItemType
        const val ITEM_TYPE_UPDATE: Int = 0
        const val ITEM_TYPE_TEMPLATE_AD: Int = 1
        const val ITEM_TYPE_FIX: Int = 2
        const val ITEM_TYPE_HORIZONTAL: Int = 3

        // 按钮 tag
        private const val STATE_UPDATE = "update" //更新
        private const val STATE_INSTALL = "install" //安装
        private const val STATE_CONTINUE = "continue" //继续下载
        private const val STATE_PAUSE = "pause" //暂停
        private const val STATE_INSTALLING = "installing" //安装中
        private const val STATE_WAITING = "waiting" //等待中

        // BTN_STATE
        private const val BTN_STATE_WAITING = 0 //等待中
        private const val BTN_STATE_UPDATE = 1 //更新
        private const val BTN_STATE_DOWNLOADING = 2 //下载中
        private const val BTN_STATE_INSTALL = 3 //安装
        private const val BTN_STATE_INSTALLING = 4 //安装中
        private const val BTN_STATE_CONTINUE = 6 //继续下载
    }
}
