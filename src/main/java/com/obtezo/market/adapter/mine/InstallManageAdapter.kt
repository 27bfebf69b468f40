/*
 * Drives the install-management screen's list, a RecyclerView adapter that picks each row's layout
 * from the itemType of its InstallManageBean. Rows cover in-progress downloads, finished
 * downloads, a native template ad, two fixed ad/app carousels and a recommendation strip. Download
 * rows are read from DownloadStorage. refreshDownloading and refreshDownloadComplete rebuild them
 * by removing and reinserting their beans in the shared data list, while payload refreshes rebind
 * only progress and button state. Row taps flow to storage, DownloadManager and the weakly held
 * DownloadController, some through one shared delete-confirmation listener. The strip is fetched
 * by getHorizontal1, filtered on every bind and reported for exposure through position counters,
 * and the host forwards onResume, onPause and onDestroy.
 */
package com.obtezo.market.adapter.mine

import android.annotation.SuppressLint
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.format.Formatter
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.market.net.data.AppInfoBto
import com.market.net.response.GetIntelligentRecommendResp
import com.market.statistics.OtherReportUtil
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.app.MarketApplication
import com.obtezo.appstore.R
import com.obtezo.common.adapter.FixedPageAdAppAdapter
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.AppDownloadUtil
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.common.util.ToastUtil
import com.obtezo.market.Splash
import com.obtezo.market.ad.AdManager
import com.obtezo.market.adapter.DownloadRecommendAdapter
import com.obtezo.market.appManage.download.DownloadController
import com.obtezo.market.appManage.download.DownloadDisplayInfo
import com.obtezo.market.appManage.download.DownloadStorage
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.base.extension.visible
import com.obtezo.market.bean.mine.InstallManageBean
import com.obtezo.market.dialog.mine.DelTipDialogFragment
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.listener.OnDelTipClickListener
import com.obtezo.market.listener.OnFixDataGetListener
import com.obtezo.market.network.GlobalRequestManager
import com.obtezo.market.network.util.ReqUtil
import com.obtezo.market.utils.ActivityStack
import com.obtezo.market.utils.CoroutinesUtil
import com.obtezo.market.utils.DisplayUtil
import com.obtezo.market.utils.ExposeUtil
import com.obtezo.market.utils.IntentUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.RecyclerViewUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.utils.SnowFlakeUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.market.utils.manage.FixedPageAdAppScrollManager
import com.obtezo.market.viewModel.InstallManageViewModel
import com.obtezo.ui.activity.main.MainActivity

import app.download.task.DownloadEventInfo
import imageloader.ImageLoader
import displaymode.DisplayModeManager
import download.DownloadManager
import helper.ButtonClickHelper

import java.lang.ref.WeakReference

import org.json.JSONObject

/**
 * Every collaborator is nullable, and the bind and click paths check activity or storage first and
 * return early, so rows stay blank instead of failing when one is missing. data is the caller's
 * list and is changed in place by the refresh methods, so getItemCount, getItemViewType and both
 * onBindViewHolder overloads all index into whatever it currently holds.
 */
class InstallManageAdapter(

    val rv: RecyclerView?,

    val data: MutableList<InstallManageBean>,

    val activity: FragmentActivity?,

    val viewModel: InstallManageViewModel?,

    val storage: DownloadStorage?,

    val downloadInterface: WeakReference<DownloadController>?,

    val downloadCallbackInterface: WeakReference<DownloadCallBackInterface>? = null,

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Init blocks and property initializers run in declaration order, so this call runs before
     * delTipDialog, inflater and the other fields below are set up. dismissShowingDialog touches
     * only the activity parameter. Any dialog it finds under the tag was therefore not built by
     * this instance, and its listener belongs to some other adapter.
     */
    init {
        dismissShowingDialog()
    }

    /**
     * The most recent delete-confirmation dialog, rebuilt on every delete or clear-all tap, so it
     * only refers to the last one built.
     */
    private var delTipDialog: DelTipDialogFragment? = null

    /**
     * One listener shared by every dialog this adapter builds. The dialog passes back the values
     * it was built with, and those values alone decide between clearing all finished downloads and
     * deleting one item.
     */
    private val onDelTipClickListener = object : OnDelTipClickListener {

        override fun onYesClick(
            appName: String?,
            pkgName: String?,
            adType: Int,
            totalSize: String?,
            verCode: Long,
            downloading: Boolean,
            needDeleteFile: Boolean
        ) {
            try {
                // The clear-all dialog is built with a null package name, version code -1 and
                // style 2, which confirms with downloading false. That exact combination routes
                // here to deleteAll, and everything else counts as a single-item delete.
                if (
                    pkgName.isNullOrEmpty()
                    && verCode == -1L
                    && !downloading
                ) {
                    deleteAll(needDeleteFile)
                } else {
                    // getDownloadEvent can return null; the ?.let then skips the engine removal
                    // and the controller and storage steps still run. When a task is found,
                    // removeTask runs on an IO coroutine, so it may finish after the rows below
                    // have already been rebuilt.
                    DownloadManager.getInstance().getDownloadEvent(pkgName, verCode)?.let { task ->
                        CoroutinesUtil.launchIO {
                            DownloadManager.getInstance().removeTask(task)
                        }
                    }
                    // The controller hears about the delete before local storage is changed, and
                    // it receives needDeleteFile unchanged so it can decide about the package file
                    // itself.
                    downloadInterface?.get()?.downloadDeleteItem(
                        appName,
                        pkgName,
                        adType,
                        totalSize,
                        verCode,
                        needDeleteFile
                    )
                    // downloading selects which storage list loses the entry. needDeleteFile is
                    // passed on as fileExist and only chooses the toast wording for a finished
                    // item. Any exception in this branch is caught below and printed.
                    delete(pkgName!!, verCode, downloading, needDeleteFile)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    companion object {
        /**
         * Tag for the log lines written by this adapter.
         */
        private val TAG = InstallManageAdapter::class.java.simpleName

        /**
         * View type values stored in InstallManageBean.itemType and returned by getItemViewType.
         * The numbers say nothing about row order; order comes from how data is built. Any other
         * value inflates the empty row.
         */
        const val ITEM_TYPE_DOWNLOADING = 0
        const val ITEM_TYPE_FIX1 = 1
        const val ITEM_TYPE_TEMPLATE_AD = 2
        const val ITEM_TYPE_HORIZONTAL_1 = 3
        const val ITEM_TYPE_FIX2 = 4
        const val ITEM_TYPE_DOWNLOAD_COMPLETE = 5

    }

    /**
     * Packages currently downloading, filled by getHorizontal1 and used by handlerHorizontal1 to
     * keep those apps out of the recommendation strip.
     */
    private val downloadingPkgNames = mutableListOf<String>()

    /**
     * Packages handlerHorizontal1 drops from the strip before any other check.
     */
    private val recommendPkgNames = mutableListOf<String>()

    /**
     * Set when the view-all link is tapped. From then on refreshDownloading adds every downloading
     * entry instead of the first two, and setDownloading keeps the link hidden. Nothing in this
     * class sets it back to false.
     */
    private var isClickMore = false

    /**
     * Makes setTemplateAd request the native ad once per adapter, however often the ad row is
     * rebound.
     */
    private var isReqTemplateAd = false

    /**
     * Set by getHorizontal1 when the strip must not appear: no activity or storage, teenager or
     * care mode, recommendations off, or a failed or throwing request. setHorizontal1 checks it
     * before filtering anything.
     */
    private var isHorizontal1Hide = false

    /**
     * Container of the first carousel, overwritten on every bind because RecyclerView may hand a
     * different holder each time.
     */
    private var flAd1: FrameLayout? = null

    /**
     * Root view that fixManager loaded into the first container, kept so a later empty container
     * can take it over instead of loading again.
     */
    private var flAdRootView1: View? = null

    /**
     * Built once on the first bind. Its being non-null is how setFix1 knows the data request has
     * already gone out.
     */
    private var fix1Adapter: FixedPageAdAppAdapter? = null

    /**
     * Lets showHorizontal1 run the initial exposure check only once per response; the success
     * callback clears it when a new response arrives.
     */
    private var isHorizontal1Report = false

    /**
     * Start index in horizontal1List of the next slice to report as exposed.
     */
    private var horizontal1FirstReportPosition = 0

    /**
     * Highest index already reported. 0 means nothing has been reported yet, which is the signal
     * reportShowHorizontal1_ uses to fire the first report.
     */
    private var horizontal1LastReportPosition = 0

    /**
     * Last visible position of the strip's list, refreshed by reportShowHorizontal1_ on every
     * scroll callback and on first show.
     */
    private var horizontal1LastVisiblePosition = 0

    /**
     * Last successful recommendation response. handlerHorizontal1 re-filters its app list on every
     * bind.
     */
    private var horizontal1Resp: GetIntelligentRecommendResp? = null

    /**
     * Filtered apps actually given to the strip adapter. Exposure slices are cut from this list,
     * so its indices line up with the strip's positions.
     */
    private var horizontal1List = mutableListOf<AppInfoBto>()

    /**
     * Handed to both UnifyReportUtil exposure calls, and cleared whenever the position counters
     * are reset.
     */
    private val horizontal1NoEffectiveIndexList = mutableListOf<Int>()

    /**
     * Kept from onCreateViewHolder so visibility reports, package refreshes, the teenager resume
     * call and onDestroy can reach the strip outside a bind. A second inflation of that type
     * replaces it.
     */
    private var horizontal1ViewHolder: Horizontal1ViewHolder? = null

    /**
     * Same role as flAd1, for the second carousel.
     */
    private var flAd2: FrameLayout? = null

    /**
     * Same role as flAdRootView1, for the second carousel.
     */
    private var flAdRootView2: View? = null

    /**
     * Same role as fix1Adapter. Being non-null means the second carousel's request has been made.
     */
    private var fix2Adapter: FixedPageAdAppAdapter? = null

    /**
     * Created once from activity and used to inflate every row type.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(activity)

    /**
     * Comma-joined packages of the finished downloads that seeded the last recommendation request.
     * getHorizontal1 sends no new request while it is unchanged, and onPause puts back the literal
     * text null so the next call differs.
     */
    private var recommendPkgTag = "null"

    /**
     * Loads, reports, refreshes and tears down both fixed carousels. Every call on it is
     * null-safe.
     */
    private var fixManager: FixedPageAdAppScrollManager? = FixedPageAdAppScrollManager()

    /**
     * Ad row. llAd and vLine are shown by the ad's show callback and hidden by its close callback;
     * the ad itself is placed in templateAd.
     */
    inner class TemplateAdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val llAd = itemView.findViewById<LinearLayoutCompat>(R.id.ll_ad)

        val templateAd = itemView.findViewById<FrameLayout>(R.id.fl_ad)

        val vLine = itemView.findViewById<View>(R.id.v_line)

    }

    /**
     * Holds only the container that the first carousel's view is loaded into.
     */
    inner class Fix1ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val flAd = itemView.findViewById<FrameLayout>(R.id.fl_ad)

    }

    /**
     * Strip row: the outer layout that hideHorizontal1 collapses to zero size, its title bar and
     * text, and the horizontal list.
     */
    inner class Horizontal1ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val clHorizontal1 = itemView.findViewById<ConstraintLayout>(R.id.cl_horizontal_1)

        val clHorizontalTitle1 = itemView.findViewById<ConstraintLayout>(R.id.layout_title_no_more)

        val tvHorizontalTitle1 = itemView.findViewById<AppCompatTextView>(R.id.tv_title)

        val rvHorizontal1 = itemView.findViewById<RecyclerView>(R.id.rv_horizontal_1)

    }

    /**
     * Holds only the container for the second carousel, built from the same layout as
     * Fix1ViewHolder.
     */
    inner class Fix2ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val flAd = itemView.findViewById<FrameLayout>(R.id.fl_ad)

    }

    /**
     * One in-progress download, or the empty message when nothing is downloading. The title bar
     * shows only on the bean marked showTitle, and the view-all link only on the second row.
     */
    inner class DownloadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val llDownloadingNoData =
            itemView.findViewById<LinearLayout>(R.id.ll_downloading_no_data)

        val tvDownloadingNoData =
            itemView.findViewById<TextView>(R.id.tv_downloading_no_data)

        val clTitle =
            itemView.findViewById<ConstraintLayout>(R.id.cl_title)

        val tvDownloadingNum =
            itemView.findViewById<TextView>(R.id.zy_download_group_title_num)

        val clApp =
            itemView.findViewById<ConstraintLayout>(R.id.cl_app)

        val ivIcon =
            itemView.findViewById<ImageView>(R.id.iv_icon)

        val tvName =
            itemView.findViewById<TextView>(R.id.zy_downloading_name)

        val tvDownloadedSize =
            itemView.findViewById<TextView>(R.id.zy_downloading_downloaded_size)

        val tvTotalSize =
            itemView.findViewById<TextView>(R.id.zy_downloading_total_size)

        val tvFail = itemView
            .findViewById<TextView>(R.id.zy_download_install_fail_tip)

        val tvDownloadSpeed: TextView =
            itemView.findViewById<TextView?>(R.id.zy_downloading_download_speed)

        val pb =
            itemView.findViewById<ProgressBar>(R.id.zy_download_progressbar)

        val btnDownload = itemView
            .findViewById<TextView>(R.id.zy_downloading_download_btn)

        val tvDelete = itemView
            .findViewById<ImageView>(R.id.iv_del_download_task)

        val tvMore = itemView.findViewById<TextView>(R.id.zy_look_more_download)

    }

    /**
     * One finished download, or the empty message when there is none. The title bar also carries
     * the clear-all link.
     */
    inner class DownloadCompleteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvDownloadCompleteNoData =
            itemView.findViewById<TextView>(R.id.tv_download_complete_no_data)

        val clTitle =
            itemView.findViewById<ConstraintLayout>(R.id.cl_title)

        val tvDownloadCompleteNum =
            itemView.findViewById<TextView>(R.id.zy_download_group_title_num)

        val tvClear =
            itemView.findViewById<TextView>(R.id.zy_download_group_title_clear)

        val clApp =
            itemView.findViewById<ConstraintLayout>(R.id.cl_app)

        val ivIcon =
            itemView.findViewById<ImageView>(R.id.iv_icon)

        val tvName =
            itemView.findViewById<TextView>(R.id.zy_downloaded_name)

        val tvDownloadedSize =
            itemView.findViewById<TextView>(R.id.zy_downloaded_app_size)

        val btnDownload =
            itemView.findViewById<TextView>(R.id.zy_downloaded_download_btn)

        val tvDelete = itemView
            .findViewById<ImageView>(R.id.iv_del_download_task)

    }

    /**
     * Fallback for unknown view types; onBindViewHolder binds nothing into it.
     */
    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Removes one entry from storage's downloading or finished list. An empty or null app name
     * from storage counts as nothing removed, so there is then no section rebuild and no toast.
     */
    private fun delete(
        pkgName: String,
        verCode: Long,
        downloading: Boolean,
        fileExist: Boolean
    ) {
        if (activity == null || storage == null) {
            return;
        }
        val appName: String?
        if (downloading) {
            // Only a real removal rebuilds the downloading section, which also renumbers the
            // header count.
            appName = storage.deleteDownloading(pkgName, verCode)
            if (!appName.isNullOrEmpty()) {
                refreshDownloading()
            }
        } else {
            appName = storage.deleteDownloaded(pkgName, verCode)
            if (!appName.isNullOrEmpty()) {
                refreshDownloadComplete()
            }
        }
        if (!appName.isNullOrEmpty()) {
            val tips: String?
            if (downloading) {
                tips = activity.getString(R.string.zy_download_del_success, appName)
            } else {
                // For a finished item the toast wording depends on whether the package file was
                // asked to be deleted as well. A downloading item always gets the same success
                // text.
                tips = if (fileExist) {
                    activity.getString(R.string.zy_downloaded_del_package, appName)
                } else {
                    activity.getString(R.string.zy_downloaded_del_success, appName)
                }
            }
            ToastUtil.showToast(tips)
        }
    }

    /**
     * Clears every finished download. It gathers each entry's package and version, removes its
     * engine task on an IO coroutine, empties storage's finished list, rebuilds both sections and
     * sends the gathered lists to the controller. With zero finished entries it returns before any
     * toast.
     */
    private fun deleteAll(fileExist: Boolean) {
        if (storage == null) {
            return
        }
        val pkgNames = ArrayList<String>()
        val verCodes = ArrayList<Long>()
        // The count is read once; the loop below indexes storage up to it before anything is
        // cleared.
        val delCount = storage.downloadedCount()
        if (delCount <= 0) {
            return
        }
        for (i in 0 until delCount) {
            // Entries without event info are skipped, so the lists sent to the controller can be
            // shorter than delCount. Reading must happen before clearDownloaded below, or there
            // would be nothing left to collect.
            val ei = storage.getEventInfo(i) ?: continue
            pkgNames.add(ei.pkgName)
            verCodes.add(ei.versionCode)
            // Each coroutine captures its own ei, so the removals may still be running after
            // storage is cleared and the rows are rebuilt.
            CoroutinesUtil.launchIO {
                DownloadManager.getInstance().removeTask(ei)
            }
        }
        storage.clearDownloaded()
        // The downloading rows are rebuilt from storage as well, not just the finished ones.
        refreshDownloading()
        refreshDownloadComplete()
        ToastUtil.showToast(R.string.zy_download_del_all_success)
        // The controller gets the collected lists and the file flag last, after the UI already
        // shows the cleared state.
        downloadInterface?.get()?.downloadDeleteAll(pkgNames, verCodes, fileExist)
    }

    /**
     * Looks the dialog up by tag in the activity's fragment manager rather than using
     * delTipDialog, which has not been set up when init calls this. dismissAllowingStateLoss does
     * not throw if the activity has already saved its state.
     */
    private fun dismissShowingDialog() {
        if (activity == null) {
            return
        }
        val delTipDialog =
            activity.supportFragmentManager.findFragmentByTag(DelTipDialogFragment.TAG)
        if (delTipDialog is DelTipDialogFragment) {
            delTipDialog.dismissAllowingStateLoss()
        }
    }

    /**
     * Builds a report scene string in two steps: a page-level title scene with a fixed title, then
     * the module scene nested in it with the given module name, scope id and position. Both
     * carousels use it, and the strip builds the same two-step scene inline.
     */
    private fun getFixScene(
        moduleName: String,
        scopeId: String,
        position: Int
    ): String {
        val titleScene = UnifyReportUtil.getTitleScene(
            null,
            "安装管理",
            null,
            -1,
            null,
            true
        )
        val moduleScene = UnifyReportUtil.getModuleScene(
            titleScene,
            moduleName,
            scopeId,
            position,
            null
        )
        return moduleScene!!
    }

    /**
     * Rebuilds horizontal1List from the stored response, then shows or hides the strip. It runs on
     * every bind, so the list follows the current install and download state. A missing response,
     * an empty app list or nothing left after filtering all hide the strip.
     */
    private fun handlerHorizontal1(holder: Horizontal1ViewHolder) {
        if (horizontal1Resp == null) {
            hideHorizontal1(holder)
            return
        }
        val appList: List<AppInfoBto?> = horizontal1Resp!!.appList
        if (ListUtil.isEmpty(appList)) {
            hideHorizontal1(holder)
            return
        }
        horizontal1List.clear()
        for (appInfo in appList) {
            if (appInfo == null) {
                continue
            }
            // Packages in either exclusion list are dropped before any other test, even when gift
            // is above zero.
            if (recommendPkgNames.contains(appInfo.packageName)) {
                continue
            }
            if (downloadingPkgNames.contains(appInfo.packageName)) {
                continue
            }
            // gift above zero keeps the app without the install test below.
            if (appInfo.gift > 0) {
                horizontal1List.add(appInfo)
                continue
            }
            // The four cases: installed and isLaHuoApp, kept; installed and not isLaHuoApp,
            // dropped; not installed and isLaHuoApp, dropped unless adType is 3003; not installed
            // and not isLaHuoApp, kept.
            if (
                (AppUtils.isPackageInstalled(activity, appInfo)
                        || (appInfo.isLaHuoApp && appInfo.adType != 3003))
                &&
                (!AppUtils.isPackageInstalled(activity, appInfo) || !appInfo.isLaHuoApp)
            ) {
                continue
            }
            horizontal1List.add(appInfo)
        }
        // A response that had apps can still hide the strip if every one was filtered out.
        if (ListUtil.isEmpty(horizontal1List)) {
            hideHorizontal1(holder)
            return
        }
        showHorizontal1(holder)
    }

    /**
     * Besides GONE, the outer layout is sized 0 by 0; showHorizontal1 restores it with -1 and -2,
     * the platform values of MATCH_PARENT and WRAP_CONTENT.
     */
    private fun hideHorizontal1(holder: Horizontal1ViewHolder) {
        holder.clHorizontal1.gone()
        ViewUtil.setWidthAndHeight(holder.clHorizontal1, 0, 0)
        holder.clHorizontalTitle1.gone()
        holder.rvHorizontal1.gone()
    }

    /**
     * Requests recommendations for the strip, seeded with up to the first three finished
     * downloads. Every early exit marks the strip hidden and refreshes the whole list, except an
     * unchanged seed, which returns with no refresh at all. Success stores the response and resets
     * the exposure counters; failure or a thrown exception hides the strip.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun getHorizontal1() {
        // Cleared first, so an earlier failure does not keep the strip hidden when this call goes
        // on to request.
        isHorizontal1Hide = false
        if (activity == null || storage == null) {
            isHorizontal1Hide = true
            notifyDataSetChanged()
            return
        }
        if (AppUtils.isTeenagerModeEnabled() || AppUtils.isCareVersion()) {
            isHorizontal1Hide = true
            notifyDataSetChanged()
            return
        }
        if (!DisplayModeManager.recommendEnabled) {
            isHorizontal1Hide = true
            notifyDataSetChanged()
            return
        }
        val dlList = storage.downloadingList()!!
        val dedList = storage.downloadedList()!!
        if (!ListUtil.isEmpty(dlList)) {
            // Every in-progress package joins the exclusion list used by handlerHorizontal1, and
            // null entries are skipped.
            for (info in dlList) {
                val ei = info?.downloadEventInfo() ?: continue
                downloadingPkgNames.add(ei.pkgName)
            }
        }
        val deadPkgNames = mutableListOf<String>()
        val deadLabels = mutableListOf<String>()
        if (!ListUtil.isEmpty(dedList)) {
            // 0..min(2, size - 1) takes at most three entries: with 5 finished items indexes 0, 1
            // and 2; with 1 item only index 0. The range is never empty because the list was
            // checked just above.
            for (i in 0..2.coerceAtMost(dedList.size - 1)) {
                val info = dedList[i]
                val ei = info?.downloadEventInfo() ?: continue
                ei.pkgName?.let { deadPkgNames.add(it) }
                // An entry with a package but no app name adds to the package list and not the
                // label list, so the two joined strings can hold different numbers of items.
                val label = ei.appName ?: continue
                MarketLog.logError("Install Manage Horizontal 1 Label>>>>>$label")
                deadLabels.add(label)
            }
        }
        // List.toString gives [a, b], and stripping brackets and spaces leaves a,b. Spaces inside
        // a value go too, so a label such as My App is sent as MyApp.
        val pkgNameList = deadPkgNames
            .toString()
            .replace("[", "")
            .replace("]", "")
            .replace(" ", "")
        val labelList = deadLabels
            .toString()
            .replace("[", "")
            .replace("]", "")
            .replace(" ", "")
        // Only the package string is compared, so a change in labels alone never triggers a new
        // request.
        if (recommendPkgTag == pkgNameList) {
            return
        } else {
            recommendPkgTag = pkgNameList
        }
        try {
            val req = ReqUtil.getIntelligentRecommendReq(
                "101AWH002",
                pkgNameList,
                labelList
            )
            // The same session id is logged here and passed with the request.
            val sessionId = SnowFlakeUtil.sessionId
            MarketLog.debugWithTag(
                "t_traceId",
                "getHorizontal1 getRecommend start $sessionId"
            )
            GlobalRequestManager.getRecommend(
                null,
                activity,
                req,
                { response: GetIntelligentRecommendResp ->
                    MarketLog.errorWithTag(
                        TAG,
                        "Get Install Manage Horizontal 1 Success>>>>>"
                    )
                    // The callback may run after the activity has finished; the result is then
                    // dropped without touching the list.
                    if (activity.isActivityNoOk()) return@getRecommend
                    // The response is stored and the counters reset before notifyDataSetChanged,
                    // so the rebind filters the new list and reports it from index 0.
                    horizontal1Resp = response
                    isHorizontal1Report = false
                    horizontal1NoEffectiveIndexList.clear()
                    horizontal1FirstReportPosition = 0
                    horizontal1LastReportPosition = 0
                    horizontal1LastVisiblePosition = 0
                    notifyDataSetChanged()
                },
                { errCode: Int, errMsg: String ->
                    MarketLog.errorWithTag(
                        TAG,
                        "Get Install Manage Horizontal 1 Fail>>>>>errorCode=$errCode>>>errorMessage=$errMsg"
                    )
                    if (activity.isActivityNoOk()) return@getRecommend
                    // A failure hides the strip until the next getHorizontal1 call clears the
                    // flag.
                    isHorizontal1Hide = true
                    notifyDataSetChanged()
                },
                sessionId
            )
        } catch (e: Exception) {
            // A thrown exception while building or sending the request hides the strip the same
            // way a failed response does.
            isHorizontal1Hide = true
            notifyDataSetChanged()
        }
    }

    /**
     * Besides checking, this can act. When trackData holds an adxTrack value that is itself a JSON
     * string, with proType 14 and a non-empty adClickUrl, it tries to open that URL as a deep link
     * and returns whether that worked. Every other case, including JSON errors caught below,
     * returns false and opens nothing.
     */
    private fun isLaHuoApp(ei: DownloadEventInfo): Boolean {
        try {
            var trackData: String? = ei.trackData
            val tag = TAG
            if (TextUtils.isEmpty(trackData)) return false
            val trackDataJO = JSONObject(trackData)
            if (!trackDataJO.has("adxTrack")) {
                MarketLog.infoWithTag(tag, "isLaHuoApp adxTrack isNotHas")
                return false
            }
            // adxTrack is read as a string and parsed a second time below, so it must hold JSON
            // text rather than a nested object.
            trackData = trackDataJO.getString("adxTrack")
            if (TextUtils.isEmpty(trackData)) {
                MarketLog.infoWithTag(tag, "isLaHuoApp adxTrack isEmpty")
                return false
            }
            val trackDataJO2 = JSONObject(trackData)
            if (!trackDataJO2.has("proType")) {
                MarketLog.infoWithTag(tag, "isLaHuoApp proType isNotHas")
                return false
            }
            val proType = trackDataJO2.getInt("proType")
            MarketLog.infoWithTag(tag, "isLaHuoApp proType = $proType")
            if (proType != 14) return false
            if (!trackDataJO2.has("adClickUrl")) {
                MarketLog.infoWithTag(tag, "isLaHuoApp adClickUrl isNotHas")
                return false
            }
            val adClickUrl = trackDataJO2.getString("adClickUrl")
            if (TextUtils.isEmpty(adClickUrl)) {
                MarketLog.infoWithTag(tag, "isLaHuoApp adClickUrl isEmpty")
                return false
            }
            // The outcome of openDeepLink becomes the result, so a failed open lets openCurrentApp
            // fall back to launching the app.
            return AppUtils.openDeepLink(adClickUrl, activity)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            MarketLog.errorWithTag(TAG, "isLaHuoApp Exception = " + e.message)
        }
        return false
    }

    /**
     * Launches the installed package unless isLaHuoApp already opened a deep link for it. The open
     * event is reported either way, flagged 1 when the event info says it is not an update.
     */
    private fun openCurrentApp(ei: DownloadEventInfo) {
        if (!isLaHuoApp(ei)) {
            AppUtils.launchApp(activity, ei.pkgName)
        }
        UnifyReportManager.get(
        ).reportApp(
            "open",
            ei.scene,
            ei.trackData,
            if (ei.isUpdateNone()) 1 else 0,
            "",
            -1,
            null,
            null
        )
    }

    /**
     * Reports the first carousel's exposure only when its inner list, found by id rv, passes
     * ExposeUtil's check with threshold 75. It returns quietly if the carousel was never loaded
     * into flAd1.
     */
    private fun reportShowFixWhenVisible1() {
        val rv = flAd1?.findViewById<View>(R.id.rv) as? RecyclerView
            ?: return
        val isViewExposed = ExposeUtil
            .isViewExposed(rv, 75)
        if (!isViewExposed) {
            return
        }
        val fixScene = getFixScene(
            "应用广告混合",
            "101AWH001",
            0
        )
        // The activity is checked again inside the coroutine because it may be finishing by the
        // time the IO work starts.
        CoroutinesUtil.launchIO(activity) {
            if (activity.isActivityNoOk()) {
                return@launchIO
            }
            fixManager?.reportShowHorizontal(
                rv,
                activity,
                0,
                "from_install_ad_app_scroll",
                fix1Adapter,
                fixScene
            )
        }
    }

    /**
     * Same flow as reportShowFixWhenVisible1 for the second carousel, with its own module name,
     * scope id, source tag, adapter and position 2.
     */
    private fun reportShowFixWhenVisible2() {
        val rv = flAd2?.findViewById<View>(R.id.rv) as? RecyclerView
            ?: return
        val isViewExposed = ExposeUtil
            .isViewExposed(rv, 75)
        if (!isViewExposed) {
            return
        }
        val fixScene = getFixScene(
            "横向列表2",
            "101AWH003",
            2
        )
        CoroutinesUtil.launchIO(activity) {
            if (activity.isActivityNoOk()) {
                return@launchIO
            }
            fixManager?.reportShowHorizontal(
                rv,
                activity,
                0,
                "update_ranking",
                fix2Adapter,
                fixScene
            )
        }
    }

    /**
     * Reports exposure for the slice of horizontal1List from the first unreported index through
     * the last visible position, then moves the counters on. Non-idle scroll states, a null list
     * or adapter, an invisible list or an empty filtered list end it early. Once past those
     * checks, the not-effective exposure report runs every time, even when no new slice is sent.
     */
    internal fun reportShowHorizontal1(rv: RecyclerView?, state: Int) {
        try {
            if (state != RecyclerView.SCROLL_STATE_IDLE) {
                return
            }
            if (rv == null) {
                return
            }
            val adapter = rv.adapter
            if (adapter == null) {
                return
            }
            if (ExposeUtil.isViewInvisible(rv)) {
                return
            }
            if (ListUtil.isEmpty(horizontal1List)) {
                return
            }
            val titleScene = UnifyReportUtil.getTitleScene(
                null,
                "安装管理",
                null,
                -1,
                null,
                true
            )
            val moduleScene = UnifyReportUtil.getModuleScene(
                titleScene,
                "横向列表1",
                "101AWH002",
                1,
                null
            )
            try {
                // Works on a copy so the stored last visible position stays untouched
                var lastVisiblePosition = horizontal1LastVisiblePosition
                // A new slice exists only when something is visible and the last visible index is
                // past what was reported. Example with 10 apps: last visible 3 sends items 0 to 3
                // and sets the next start to 4; a later last visible 6 sends items 4 to 6 and sets
                // the start to 7.
                if (lastVisiblePosition != 0
                    && horizontal1LastReportPosition < lastVisiblePosition
                ) {
                    horizontal1LastReportPosition =
                        lastVisiblePosition
                    // A negative start would make subList throw, so it is pulled back to 0.
                    if (horizontal1FirstReportPosition < 0) {
                        horizontal1FirstReportPosition = 0
                    }
                    // The local copy becomes an exclusive end index and is capped at the list
                    // size. In that capped case the stored last report becomes size - 1, for
                    // example 4 with 5 apps.
                    lastVisiblePosition++
                    if (lastVisiblePosition > horizontal1List.size) {
                        lastVisiblePosition =
                            horizontal1List.size
                        horizontal1LastReportPosition =
                            lastVisiblePosition - 1
                    }
                    // Nothing new to send once the start has reached the end index.
                    if (horizontal1FirstReportPosition >= lastVisiblePosition) {
                        return
                    }
                    val pageData = horizontal1List.subList(
                        horizontal1FirstReportPosition,
                        lastVisiblePosition
                    )
                    // The next start is taken from the stored field, not from the incremented
                    // local copy, so the + 1 is applied only once.
                    horizontal1FirstReportPosition =
                        horizontal1LastVisiblePosition + 1
                    if (ListUtil.isEmpty(pageData)) {
                        return
                    }
                    // The same slice goes to two reporters. The unified one also gets the full
                    // list, the list view and the scene built above.
                    OtherReportUtil.reportExposure_AppList(
                        activity,
                        pageData,
                        "Manage",
                        false
                    )
                    UnifyReportUtil.reportAppListExposure(
                        activity,
                        horizontal1NoEffectiveIndexList,
                        horizontal1List,
                        pageData,
                        rv,
                        moduleScene,
                        null,
                        null,
                    )
                }
                UnifyReportUtil.reportAppListNotEffectiveExposure(
                    activity,
                    horizontal1NoEffectiveIndexList,
                    horizontal1List,
                    rv,
                    moduleScene,
                    null,
                    null,
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Used by reportHorizontal. It does nothing when the strip was never created or its list fails
     * the exposure check with threshold 75; otherwise it reports on an IO coroutine as if
     * scrolling had just stopped.
     */
    private fun reportShowHorizontal1WhenVisible() {
        val viewHolder = horizontal1ViewHolder
            ?: return
        val rv = viewHolder.rvHorizontal1
        val isViewExposed = ExposeUtil
            .isViewExposed(rv, 75)
        if (!isViewExposed) {
            return
        }
        CoroutinesUtil.launchIO(activity) {
            if (activity.isActivityNoOk()) {
                return@launchIO
            }
            reportShowHorizontal1(rv, RecyclerView.SCROLL_STATE_IDLE)
        }
    }

    /**
     * Runs on every scroll callback and on first show. It records the last visible position each
     * time, but reports only while horizontal1LastReportPosition is still 0, which covers the
     * first exposure before any scroll has settled.
     */
    private fun reportShowHorizontal1_(rv: RecyclerView?) {
        if (rv == null) {
            return
        }
        horizontal1LastVisiblePosition =
            RecyclerViewUtil.getLastVisiblePosition(rv)
        if (horizontal1LastVisiblePosition != 0
            && horizontal1LastReportPosition == 0
        ) {
            CoroutinesUtil.launchIO(activity) {
                if (activity.isActivityNoOk()) {
                    return@launchIO
                }
                reportShowHorizontal1(
                    rv,
                    RecyclerView.SCROLL_STATE_IDLE
                )
            }
        }
    }

    /**
     * Requests the native ad into this holder's container on the first bind only. A later bind on
     * another holder sends no new request, so the ad stays where it was first placed; the
     * callbacks toggle the row wrapper and divider of that first holder.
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
            Constants.INSTALL_TEMPLATE_AD_SWITCH,
            Constants.INSTALL_TEMPLATE_AD_ID,
            "安装管理",
            holder.templateAd,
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
     * On the first bind it creates the carousel adapter, collapses the container to 0 by 0 and
     * asks fixManager to load. Later binds reuse the loaded view and only refresh its list.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun setFix1(holder: Fix1ViewHolder) {
        if (activity == null || storage == null) {
            return
        }
        flAd1 = holder.flAd
        if (fix1Adapter == null) {
            ViewUtil.setWidthAndHeight(flAd1, 0, 0)
            val fixScene = getFixScene(
                "应用广告混合",
                "101AWH001",
                0
            )
            fix1Adapter = FixedPageAdAppAdapter(
                activity,
                "101AWH001",
                "from_install_ad_app_scroll",
                downloadCallbackInterface,
                storage,
                fixScene,
                ""
            )
            // getRootView passes back the loaded view so the else branch below can move it into
            // another container later.
            fixManager?.getData(
                activity,
                flAd1,
                false,
                "101AWH001",
                activity.getString(R.string.install_manage_title_ad),
                "from_install_ad_app_scroll",
                fix1Adapter,
                0,
                fixScene,
                null,
                object : OnFixDataGetListener {
                    // hasData is not checked; any success expands the container to full width and
                    // wrap-content height.
                    override fun loadSuccess(hasData: Boolean) {
                        ViewUtil.setWidthAndHeight(flAd1, -1, -2)
                        // The full rebind reaches this row again, and because fix1Adapter now
                        // exists it goes through the else branch below.
                        notifyDataSetChanged()
                    }

                    // A failure leaves the container at 0 by 0, so the row stays collapsed.
                    override fun loadFail(errorCode: Int, errorMsg: String) {

                    }

                    override fun getAllRecommendPkgList(): MutableList<String>? {
                        return null
                    }

                    override fun getRootView(rootView: View) {
                        flAdRootView1 = rootView
                    }
                }
            )
        } else {
            flAd1!!.visible()
            // A recycled holder's container may be empty while the saved root view still sits in
            // the earlier container. A view can have only one parent, so every child of the old
            // parent is removed before addView.
            val rv: RecyclerView? = if (flAd1!!.childCount == 0) {
                if (flAdRootView1?.parent is ViewGroup) {
                    (flAdRootView1!!.parent as ViewGroup)
                        .removeAllViews()
                    flAd1!!.addView(flAdRootView1)
                    if (flAd1!!.findViewById<View?>(R.id.rv) is RecyclerView) {
                        flAd1!!.findViewById<RecyclerView>(R.id.rv)
                    } else {
                        null
                    }
                } else {
                    // If the root view was never delivered or has no parent, nothing is attached
                    // and no list refresh happens.
                    null
                }
            } else {
                if (flAd1!!.findViewById<View?>(R.id.rv) is RecyclerView) {
                    flAd1!!.findViewById<RecyclerView>(R.id.rv)
                } else {
                    null
                }
            }
            rv?.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * A holder without an adapter is set up once: strip hidden, padding, horizontal layout,
     * recommendation adapter and exposure scroll listener. A holder that already has one just
     * refreshes it. Either way the strip is then hidden if getHorizontal1 marked it so, or handed
     * to handlerHorizontal1.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun setHorizontal1(holder: Horizontal1ViewHolder) {
        if (activity == null || storage == null) {
            return
        }
        if (holder.rvHorizontal1.adapter == null) {
            hideHorizontal1(holder)
            RecyclerViewUtil.setPadding(
                holder.rvHorizontal1,
                ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_6),
                0,
                ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_6),
                0
            )
            RecyclerViewUtil.noSupportsChangeAnimations(holder.rvHorizontal1)
            holder.rvHorizontal1.layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            val titleScene = UnifyReportUtil.getTitleScene(
                null,
                "安装管理",
                null,
                -1,
                null,
                true
            )
            val moduleScene = UnifyReportUtil.getModuleScene(
                titleScene,
                "横向列表1",
                "101AWH002",
                1,
                null
            )
            // The strip adapter receives this outer adapter and a fresh WeakReference to the same
            // callback target as downloadCallbackInterface.
            holder.rvHorizontal1.adapter = DownloadRecommendAdapter(
                activity,
                null,
                this,
                storage,
                WeakReference(downloadCallbackInterface?.get()),
                "recommend_download",
                moduleScene,
                ""
            )
            holder.rvHorizontal1.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Every state change schedules a report on an IO coroutine; reportShowHorizontal1
                // ignores all states except SCROLL_STATE_IDLE.
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (activity.isActivityNoOk()) return
                    CoroutinesUtil.launchIO(activity) {
                        if (activity.isActivityNoOk()) {
                            return@launchIO
                        }
                        reportShowHorizontal1(holder.rvHorizontal1, newState)
                    }
                }

                // onScrolled fires for each scroll step, keeping the last visible position current
                // and covering the first report.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (activity.isActivityNoOk()) return
                    reportShowHorizontal1_(holder.rvHorizontal1)
                }
            })
        } else {
            holder.rvHorizontal1.adapter?.notifyDataSetChanged()
        }
        if (isHorizontal1Hide) {
            hideHorizontal1(holder)
            return
        }
        handlerHorizontal1(holder)
    }

    /**
     * The title is the response's clientModuleName when it is non-empty, otherwise a bundled
     * default string. The filtered list is pushed to the strip adapter on every show, but the
     * first exposure check runs once per response.
     */
    private fun showHorizontal1(holder: Horizontal1ViewHolder) {
        holder.clHorizontal1.visible()
        ViewUtil.setWidthAndHeight(holder.clHorizontal1, -1, -2)
        holder.clHorizontalTitle1.visible()
        holder.tvHorizontalTitle1.text = if (horizontal1Resp != null) {
            if (!TextUtils.isEmpty(
                    horizontal1Resp?.clientModuleName
                )
            ) {
                horizontal1Resp?.clientModuleName
            } else {
                activity?.getString(R.string.people_also_installed)
            }
        } else {
            activity?.getString(R.string.people_also_installed)
        }
        holder.rvHorizontal1.visible()
        if (holder.rvHorizontal1.adapter is DownloadRecommendAdapter) {
            (holder.rvHorizontal1.adapter as DownloadRecommendAdapter)
                .setList(horizontal1List)
        }
        if (!isHorizontal1Report) {
            reportShowHorizontal1_(holder.rvHorizontal1)
            isHorizontal1Report = true
        }
    }

    /**
     * Mirror of setFix1 for the second carousel, with its own scope id, source tag, title and
     * position 2 and the same fixManager. The same reparenting and collapse-on-failure rules
     * apply.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun setFix2(holder: Fix2ViewHolder) {
        if (activity == null || storage == null) {
            return
        }
        flAd2 = holder.flAd
        if (fix2Adapter == null) {
            ViewUtil.setWidthAndHeight(flAd2, 0, 0)
            val fixScene = getFixScene(
                "横向列表2",
                "101AWH003",
                2
            )
            fix2Adapter = FixedPageAdAppAdapter(
                activity,
                "101AWH003",
                "update_ranking",
                downloadCallbackInterface,
                storage,
                fixScene,
                ""
            )
            fixManager?.getData(
                activity,
                flAd2,
                false,
                "101AWH003",
                activity.getString(R.string.my_manage_title_scroll_2),
                "update_ranking",
                fix2Adapter,
                2,
                fixScene,
                null,
                object : OnFixDataGetListener {

                    override fun loadSuccess(hasData: Boolean) {
                        ViewUtil.setWidthAndHeight(flAd2, -1, -2)
                        notifyDataSetChanged()
                    }

                    override fun loadFail(errorCode: Int, errorMsg: String) {

                    }

                    override fun getAllRecommendPkgList(): MutableList<String>? {
                        return null
                    }

                    override fun getRootView(rootView: View) {
                        flAdRootView2 = rootView
                    }

                }
            )
        } else {
            flAd2!!.visible()
            val rv: RecyclerView? = if (flAd2!!.childCount == 0) {
                if (flAdRootView2?.parent is ViewGroup) {
                    (flAdRootView2!!.parent as ViewGroup)
                        .removeAllViews()
                    flAd2!!.addView(flAdRootView2)
                    if (flAd2!!.findViewById<View?>(R.id.rv) is RecyclerView) {
                        flAd2!!.findViewById<RecyclerView>(R.id.rv)
                    } else {
                        null
                    }
                } else {
                    null
                }
            } else {
                if (flAd2!!.findViewById<View?>(R.id.rv) is RecyclerView) {
                    flAd2!!.findViewById<RecyclerView>(R.id.rv)
                } else {
                    null
                }
            }
            rv?.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Binds one in-progress row. With nothing downloading in storage, the row turns into the empty
     * message with a tappable link and returns. Otherwise it fills icon, name, sizes, progress and
     * a state-dependent button, and wires the icon, button and delete listeners.
     */
    private fun setDownloading(holder: DownloadingViewHolder, data: InstallManageBean) {
        if (activity == null || storage == null) {
            return
        }
        // layoutPosition is used for the view-all link, and it relies on refreshDownloading
        // putting the downloading rows at the top of data.
        val position = holder.layoutPosition
        if (!storage.hasDownloading()) {
            holder.llDownloadingNoData.visible()
            holder.clTitle.gone()
            holder.clApp.gone()
            holder.tvMore.gone()
            val emptyStringValue =
                activity.getString(R.string.zy_download_empty)
            val emptySpannableString =
                SpannableString(emptyStringValue)
            val blueClickString = activity.getString(R.string.zy_download_empty_blue_click)
            var lastIndex = 0
            // also stores indexOf's result in lastIndex before the comparison. Adding the link
            // length afterwards moves the search past the match, so each occurrence of the link
            // text gets its own span.
            while (emptyStringValue.indexOf(blueClickString, lastIndex, false)
                    .also { lastIndex = it } != -1
            ) {
                emptySpannableString.setSpan(
                    object : ClickableSpan() {
                        // A tap sends one custom broadcast first. If MainActivity is not in the
                        // activity stack it starts Splash with CLEAR_TOP, otherwise it sends a
                        // second custom broadcast. Either way this activity then finishes.
                        override fun onClick(widget: View) {
                            val disablePackagePreviewIntent = Intent(
                                "com.obtezo.market.switch_market_home_finish_other_activity.action"
                            )
                            AppUtils.sendBroadcastSafely(activity, disablePackagePreviewIntent)
                            if (!ActivityStack.getInstance()
                                    .isActivityRunning(MainActivity::class.java)
                            ) {
                                val startMessageCenter =
                                    Intent(activity, Splash::class.java)
                                startMessageCenter.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                activity.startActivity(startMessageCenter)
                            } else {
                                val switchHomeAction = Intent(
                                    "com.obtezo.market.switch_market_home.action"
                                )
                                AppUtils.sendBroadcastSafely(activity, switchHomeAction)
                            }
                            activity.finish()
                        }

                        // Link text is drawn in a fixed colour, with no underline and no shadow.
                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.color = ContextCompat.getColor(
                                activity,
                                R.color.zy_common_color_0B5BFB
                            )
                            ds.isUnderlineText = false
                            ds.clearShadowLayer()
                        }
                    },
                    lastIndex,
                    lastIndex + blueClickString.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                lastIndex += blueClickString.length
            }
            // A transparent highlight hides the tap selection. LinkMovementMethod is needed for
            // ClickableSpan to receive touches at all.
            holder.tvDownloadingNoData.highlightColor = ContextCompat.getColor(
                activity,
                R.color.transparent
            )
            holder.tvDownloadingNoData.movementMethod =
                LinkMovementMethod.getInstance()
            holder.tvDownloadingNoData.text = emptySpannableString
            return
        }
        holder.llDownloadingNoData.gone()
        if (data.showTitle) {
            holder.clTitle.visible()
        } else {
            holder.clTitle.gone()
        }
        holder.clApp.visible()
        val downloadingCount = storage.downloadingCount()
        // The count sits in full-width parentheses; three downloads show as （3）.
        holder.tvDownloadingNum.text = "（".plus(downloadingCount).plus("）")
        if (isClickMore || downloadingCount <= 2) {
            holder.tvMore.gone()
        } else {
            // Example: five downloading and not expanded, so only rows 0 and 1 exist. Row 1 shows
            // the view-all link with the count 5, and tapping it sets isClickMore and rebuilds the
            // section with all five.
            when (position) {
                0 -> {
                    holder.tvMore.gone()
                }

                1 -> {
                    holder.tvMore.visible()
                    holder.tvMore.text =
                        activity.getString(R.string.view_all_download, downloadingCount)
                    holder.tvMore.setOnClickListener {
                        isClickMore = true
                        refreshDownloading()
                    }
                }

                else -> {
                    holder.clTitle.gone()
                    holder.clApp.gone()
                    holder.tvMore.gone()
                }
            }
        }
        // Placeholder beans carry no item, so binding stops here after the header state is set.
        val info = data.downloadingItem
            ?: return
        val ei = info.downloadEventInfo()
            ?: return
        val pkgName = ei.pkgName

        var isResCreated = false

        // The market's own package and one fixed third-party package use bundled drawables instead
        // of loading imgUrl. For the market's own package the name also comes from AppUtils, not
        // the stored name.
        if (MarketApplication.getRootContext().packageName == pkgName) {
            holder.ivIcon.setImageResource(
                if (AppUtils.isCoolpadApp()) R.drawable.coolpad_ic_launcher
                else R.drawable.zy_common_icon
            )
            isResCreated = true
        } else if ("com.tencent.mm" == pkgName) {
            holder.ivIcon.setImageResource(R.drawable.zy_charge_weixin_icon)
            isResCreated = true
        }

        if (!isResCreated) {
            ImageLoader.getInstance()
                .loadRoundImage(
                    activity,
                    holder.ivIcon,
                    ei.imgUrl,
                    0,
                    0,
                    ResourcesUtil.getDimensionPixelOffset(
                        activity,
                        R.dimen.dp_12
                    ),
                    R.drawable.ic_app_logo
                )
        }

        holder.ivIcon.setOnClickListener(IconClickListener(ei))
        holder.tvName.text =
            if (MarketApplication.getRootContext().packageName == pkgName) {
                AppUtils.getAppName(activity)
            } else {
                data.downloadingItem!!.name()
            }
        // Downloaded bytes go through the platform file-size formatter, and the total comes from
        // the item's own size text after a slash.
        holder.tvDownloadedSize.text = Formatter.formatFileSize(activity, data.downloadingItem!!.downloadedSize())
        holder.tvTotalSize.text = "/".plus(data.downloadingItem!!.sizeText())
        holder.pb.progress = data.downloadingItem!!.progress()
        holder.btnDownload.isEnabled = true
        // A new listener is made on each bind, so its double-tap timer starts fresh every bind.
        holder.btnDownload.setOnClickListener(
            DownloadingInstallListener(
                data.downloadingItem!!,
                holder.tvDownloadSpeed,
                holder.btnDownload
            )
        )
        // isErr stays true only in state 7, which makes tvFail visible at the end whatever the
        // failCode. Every listed non-error state and the else branch set it to false.
        var isErr = true
        // Download states: 0 waiting, 1 downloading, 2 paused, 7 failed
        when (ei.downloadState) {
            0 -> {
                holder.btnDownload.setText(R.string.zy_download_waiting)
                holder.tvDownloadSpeed.text = activity.getString(R.string.zy_download_waiting)
                isErr = false
            }
            1 -> {
                holder.btnDownload.setText(R.string.zy_download_pause)
                holder.tvDownloadSpeed.text = data.downloadingItem!!.speedText()
                isErr = false
            }
            2 -> {
                holder.btnDownload.setText(R.string.zy_app_continue)
                holder.tvDownloadSpeed.text = activity.getString(R.string.zy_download_paused)
                isErr = false
            }
            7 -> {
                if (ei.failCode == 4) {
                    holder.btnDownload.setText(R.string.zy_download_check_fail)
                    holder.tvDownloadSpeed.text = ""
                    holder.tvFail.text = activity.getString(R.string.zy_download_check_fail_tip)
                } else if (ei.failCode == 8) {
                    holder.btnDownload.setText(R.string.zy_download_check_fail)
                    holder.tvDownloadSpeed.text = ""
                    holder.tvFail.text = activity.getString(R.string.zy_install_fail_tip)
                    holder.tvFail.visible()
                }
            }
            else -> {
                isErr = false
            }
        }
        // Longer button labels get a smaller text size
        val textSize: Int =
            if (holder.btnDownload.text.length >= 3) {
                // More than 3 characters get sp_11, or sp_8 in zoom mode; exactly 3 get sp_13 or
                // sp_9; fewer than 3 fall to the else branch with sp_14 or sp_10.
                if (holder.btnDownload.text.length > 3) {
                    if (DisplayUtil.isShowZoom()) ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.sp_8)
                    else ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.sp_11)
                } else {
                    if (DisplayUtil.isShowZoom()) ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.sp_9)
                    else ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.sp_13)
                }
            } else {
                if (DisplayUtil.isShowZoom()) ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.sp_10)
                else ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.sp_14)
            }
        // The values are already pixel offsets, so COMPLEX_UNIT_PX keeps them from being scaled a
        // second time.
        holder.btnDownload.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        // In-progress rows pass style 0 and not-installed to the dialog; finished rows pass style
        // 1 with their real install state.
        holder.tvDelete.setOnClickListener(
            HideDelClickListener(ei, 0, false)
        )
        if (isErr) {
            holder.tvFail.visible()
        } else {
            holder.tvFail.gone()
        }
    }

    /**
     * Payload rebind. It updates only sizes, progress, the button listener, its text and size, and
     * the failure tip; icon, name, title, link and delete listener keep what the last full bind
     * set. The state table matches setDownloading.
     */
    private fun setDownloadingWhenNotifyItem(
        holder: DownloadingViewHolder,
        data: InstallManageBean
    ) {
        if (activity == null || storage == null) {
            return
        }
        val info = data.downloadingItem
            ?: return
        val ei = info.downloadEventInfo()
            ?: return
        holder.tvDownloadedSize.text = Formatter.formatFileSize(activity, data.downloadingItem!!.downloadedSize())
        holder.tvTotalSize.text = "/".plus(data.downloadingItem!!.sizeText())
        holder.pb.progress = data.downloadingItem!!.progress()
        holder.btnDownload.isEnabled = true
        holder.btnDownload.setOnClickListener(
            DownloadingInstallListener(
                data.downloadingItem!!,
                holder.tvDownloadSpeed,
                holder.btnDownload
            )
        )
        // Same isErr rule as the full bind: only state 7 leaves it true.
        var isErr = true
        when (ei.downloadState) {
            0 -> {
                holder.btnDownload.setText(R.string.zy_download_waiting)
                holder.tvDownloadSpeed.text = activity.getString(R.string.zy_download_waiting)
                isErr = false
            }
            1 -> {
                holder.btnDownload.setText(R.string.zy_download_pause)
                holder.tvDownloadSpeed.text = data.downloadingItem!!.speedText()
                isErr = false
            }
            2 -> {
                holder.btnDownload.setText(R.string.zy_app_continue)
                holder.tvDownloadSpeed.text = activity.getString(R.string.zy_download_paused)
                isErr = false
            }
            7 -> {
                if (ei.failCode == 4) {
                    holder.btnDownload.setText(R.string.zy_download_check_fail)
                    holder.tvDownloadSpeed.text = ""
                    holder.tvFail.text = activity.getString(R.string.zy_download_check_fail_tip)
                } else if (ei.failCode == 8) {
                    holder.btnDownload.setText(R.string.zy_download_check_fail)
                    holder.tvDownloadSpeed.text = ""
                    holder.tvFail.text = activity.getString(R.string.zy_install_fail_tip)
                    holder.tvFail.visible()
                }
            }
            else -> {
                isErr = false
            }
        }
        val textSize: Int =
            if (holder.btnDownload.text.length >= 3) {
                if (holder.btnDownload.text.length > 3) {
                    if (DisplayUtil.isShowZoom()) ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.sp_8)
                    else ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.sp_11)
                } else {
                    if (DisplayUtil.isShowZoom()) ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.sp_9)
                    else ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.sp_13)
                }
            } else {
                if (DisplayUtil.isShowZoom()) ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.sp_10)
                else ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.sp_14)
            }
        holder.btnDownload.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        if (isErr) {
            holder.tvFail.visible()
        } else {
            holder.tvFail.gone()
        }
    }

    /**
     * Binds one finished row, or the empty message when storage has no finished downloads. The
     * clear link opens the clear-all dialog, and the button shows installing, open or install from
     * the item's flags.
     */
    private fun setDownloadComplete(
        holder: DownloadCompleteViewHolder,
        data: InstallManageBean
    ) {
        if (activity == null || storage == null) {
            return
        }
        val position = holder.layoutPosition
        if (!storage.hasDownloaded()) {
            holder.tvDownloadCompleteNoData.visible()
            holder.clTitle.gone()
            holder.clApp.gone()
            return
        }
        holder.tvDownloadCompleteNoData.gone()
        if (data.showTitle) {
            holder.clTitle.visible()
        } else {
            holder.clTitle.gone()
        }
        holder.tvDownloadCompleteNum.text =
            "（".plus(storage.downloadedCount()).plus("）")
        // Always true at this point, since the method already returned when storage had no
        // finished downloads.
        if (storage.hasDownloaded()) {
            holder.tvClear.visible()
        } else {
            holder.tvClear.gone()
        }
        holder.tvClear.setOnClickListener {
            // fileExist turns true at the first finished entry whose file still exists, and the
            // loop stops there. Entries without display info are skipped, so with three entries
            // where only the second keeps its file the dialog is told true.
            var fileExist = false
            val delCount = storage.downloadedCount()
            for (i in 0 until delCount) {
                val info = storage.getDisplayInfo(i) ?: continue
                fileExist = info.isFileExist
                if (fileExist) {
                    break
                }
            }
            // The delete-all marker values here (null package, version -1, style 2) are what
            // onYesClick checks to call deleteAll.
            delTipDialog = DelTipDialogFragment.Builder()
                .setStyle(2)
                .setPkgName(null)
                .setAdType(0)
                .setTotalSize(null)
                .setAppName(null)
                .setVerCode(-1L)
                .setFileExist(fileExist)
                .setInstalled(false)
                .setImgUrl(null)
                .setOnDelTipClickListener(onDelTipClickListener)
                .build()
            // delTipDialog was just built above, so the !! holds when canShowDialog allows showing
            // it.
            if (AppUtils.canShowDialog(
                    activity,
                    delTipDialog,
                    DelTipDialogFragment.TAG
                )
            ) {
                delTipDialog!!.show(activity, DelTipDialogFragment.TAG)
            }
        }
        holder.clApp.visible()
        // Placeholder beans carry no item, so binding stops after the header and clear link.
        val info = data.downloadCompleteItem
            ?: return
        val ei = info.downloadEventInfo()
            ?: return
        val pkgName = ei.pkgName

        var isResCreated = false

        if (MarketApplication.getRootContext().packageName == pkgName) {
            holder.ivIcon.setImageResource(
                if (AppUtils.isCoolpadApp()) R.drawable.coolpad_ic_launcher
                else R.drawable.zy_common_icon
            )
            isResCreated = true
        } else if ("com.tencent.mm" == pkgName) {
            holder.ivIcon.setImageResource(R.drawable.zy_charge_weixin_icon)
            isResCreated = true
        }

        if (!isResCreated) {
            ImageLoader.getInstance()
                .loadRoundImage(
                    activity,
                    holder.ivIcon,
                    ei.imgUrl,
                    0,
                    0,
                    ResourcesUtil.getDimensionPixelOffset(
                        activity,
                        R.dimen.dp_12
                    ),
                    R.drawable.ic_app_logo
                )
        }

        holder.ivIcon.setOnClickListener(IconClickListener(ei))
        holder.tvName.text =
            if (MarketApplication.getRootContext().packageName == pkgName) {
                AppUtils.getAppName(activity)
            } else {
                data.downloadCompleteItem!!.name()
            }
        holder.tvDownloadedSize.text = data.downloadCompleteItem!!.sizeText()
        holder.btnDownload.isEnabled = true
        holder.btnDownload.setOnClickListener(
            DownloadCompleteInstallListener(
                data.downloadCompleteItem!!
            )
        )
        // Installing is checked before installed, so an item flagged both shows the installing
        // text.
        if (data.downloadCompleteItem!!.isInstalling) {
            holder.btnDownload.setText(R.string.zy_app_installing)
        } else if (data.downloadCompleteItem!!.isInstalled) {
            holder.btnDownload.setText(R.string.zy_app_open)
        } else {
            holder.btnDownload.setText(R.string.zy_app_install)
        }
        val textSize: Int =
            if (holder.btnDownload.text.length >= 3) {
                if (holder.btnDownload.text.length > 3) {
                    if (DisplayUtil.isShowZoom()) ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.sp_8)
                    else ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.sp_11)
                } else {
                    if (DisplayUtil.isShowZoom()) ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.sp_9)
                    else ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.sp_13)
                }
            } else {
                if (DisplayUtil.isShowZoom()) ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.sp_10)
                else ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.sp_14)
            }
        holder.btnDownload.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        // Style 1 marks a finished item, and isInstalled from the display info travels to the
        // dialog.
        holder.tvDelete.setOnClickListener(
            HideDelClickListener(
                ei,
                1,
                data.downloadCompleteItem!!.isInstalled
            )
        )
    }

    /**
     * Payload rebind for a finished row. Only the button listener, text and size change, using the
     * same label rules as the full bind.
     */
    private fun setDownloadCompleteWhenNotifyItem(
        holder: DownloadCompleteViewHolder,
        data: InstallManageBean
    ) {
        if (activity == null || storage == null) {
            return
        }
        val info = data.downloadCompleteItem
            ?: return
        info.downloadEventInfo() ?: return
        holder.btnDownload.isEnabled = true
        holder.btnDownload.setOnClickListener(
            DownloadCompleteInstallListener(
                data.downloadCompleteItem!!
            )
        )
        if (data.downloadCompleteItem!!.isInstalling) {
            holder.btnDownload.setText(R.string.zy_app_installing)
        } else if (data.downloadCompleteItem!!.isInstalled) {
            holder.btnDownload.setText(R.string.zy_app_open)
        } else {
            holder.btnDownload.setText(R.string.zy_app_install)
        }
        val textSize: Int =
            if (holder.btnDownload.text.length >= 3) {
                if (holder.btnDownload.text.length > 3) {
                    if (DisplayUtil.isShowZoom()) ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.sp_8)
                    else ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.sp_11)
                } else {
                    if (DisplayUtil.isShowZoom()) ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.sp_9)
                    else ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.sp_13)
                }
            } else {
                if (DisplayUtil.isShowZoom()) ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.sp_10)
                else ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.sp_14)
            }
        holder.btnDownload.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
    }

    /**
     * ListUtil.getSize counts the shared data list, which the refresh methods change in place.
     */
    override fun getItemCount(): Int {
        return ListUtil.getSize(data)
    }

    /**
     * With no payloads the call falls through to the full bind. With any payload, such as the
     * update sent by the item refresh methods, only download rows get the light rebind and every
     * other row is left untouched.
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
            if (holder is DownloadingViewHolder) {
                setDownloadingWhenNotifyItem(holder, bean)
            } else if (holder is DownloadCompleteViewHolder) {
                setDownloadCompleteWhenNotifyItem(
                    holder,
                    bean
                )
            }
        }
    }

    /**
     * Both carousel types inflate the same layout; only the holder class decides which carousel is
     * bound into it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            ITEM_TYPE_DOWNLOADING -> {
                val view = inflater.inflate(
                    R.layout.item_install_manage_downloading,
                    parent,
                    false
                )
                return DownloadingViewHolder(view)
            }
            ITEM_TYPE_TEMPLATE_AD -> {
                val view =
                    inflater.inflate(R.layout.item_template_ad, parent, false)
                return TemplateAdViewHolder(view)
            }
            ITEM_TYPE_FIX1 -> {
                val view =
                    inflater.inflate(R.layout.item_update_manage_fix, parent, false)
                return Fix1ViewHolder(view)
            }
            ITEM_TYPE_HORIZONTAL_1 -> {
                val view = inflater.inflate(
                    R.layout.item_install_manage_horizontal_1,
                    parent,
                    false
                )
                // The newest strip holder is stored so code outside binding can reach it.
                horizontal1ViewHolder = Horizontal1ViewHolder(view)
                return horizontal1ViewHolder!!
            }
            ITEM_TYPE_FIX2 -> {
                val view =
                    inflater.inflate(R.layout.item_update_manage_fix, parent, false)
                return Fix2ViewHolder(view)
            }
            ITEM_TYPE_DOWNLOAD_COMPLETE -> {
                val view = inflater.inflate(
                    R.layout.item_install_manage_download_complete,
                    parent,
                    false
                )
                return DownloadCompleteViewHolder(view)
            }
            else -> {
                val view = inflater.inflate(
                    R.layout.item_update_install_manage_empty,
                    parent,
                    false
                )
                return EmptyViewHolder(view)
            }
        }
    }

    /**
     * Dispatches on holder class, not itemType. The data bean is used only by the two download
     * binders, and an EmptyViewHolder gets nothing.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = data[position]
        if (holder is DownloadingViewHolder) {
            setDownloading(holder, bean)
        } else if (holder is TemplateAdViewHolder) {
            setTemplateAd(holder)
        } else if (holder is Fix1ViewHolder) {
            setFix1(holder)
        } else if (holder is Horizontal1ViewHolder) {
            setHorizontal1(holder)
        } else if (holder is Fix2ViewHolder) {
            setFix2(holder)
        } else if (holder is DownloadCompleteViewHolder) {
            setDownloadComplete(holder, bean)
        }
    }

    /**
     * Each bean's itemType picks the layout; a value not in the companion constants gets the empty
     * row.
     */
    override fun getItemViewType(position: Int): Int {
        return data[position].itemType
    }

    /**
     * Resetting the seed tag makes the next getHorizontal1 send a request even when the finished
     * downloads are the same.
     */
    fun onPause() {
        recommendPkgTag = "null"
    }

    /**
     * Passes the resume event to fixManager for each carousel adapter; null adapters are passed as
     * they are.
     */
    fun onResume() {
        fixManager?.onResume(fix1Adapter)
        fixManager?.onResume(fix2Adapter)
    }

    /**
     * Hands both carousel adapters to fixManager for teardown and removes cached ad data for the
     * two listed scope ids. When the strip was created, it detaches the strip adapter and clears
     * the response and filtered list, so a later bind has nothing to show.
     */
    fun onDestroy() {
        fixManager?.onDestroy(fix1Adapter)
        fixManager?.onDestroy(fix2Adapter)
        fixManager?.removeAdMapData("101AWH001")
        fixManager?.removeAdMapData("101AWH002")
        if (horizontal1ViewHolder != null) {
            horizontal1ViewHolder!!.rvHorizontal1.adapter = null
            horizontal1Resp = null
            horizontal1List.clear()
        }
    }

    /**
     * Rebuilds the in-progress section. Every downloading row is removed from data, then rows from
     * storage are inserted at the top. An empty or null storage list gets one placeholder row,
     * which binds as the empty message.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun refreshDownloading() {
        try {
            if (storage == null) {
                return
            }
            // Removal goes through the iterator so the list can be changed during the pass without
            // a ConcurrentModificationException.
            val iterator = data.iterator()
            while (iterator.hasNext()) {
                val route = iterator.next()
                if (route.itemType == ITEM_TYPE_DOWNLOADING) {
                    iterator.remove()
                }
            }
            val downloadingList = mutableListOf<InstallManageBean>()
            val dlList = storage.downloadingList()
            if (ListUtil.isEmpty(dlList)) {
                data.add(
                    0,
                    InstallManageBean(
                        null,
                        null,
                        false,
                        ITEM_TYPE_DOWNLOADING
                    )
                )
            } else {
                for (i in dlList!!.indices) {
                    // Until view-all is tapped only indexes 0 and 1 become rows. showTitle follows
                    // index 0, so if entry 0 is null and skipped, no row carries the title.
                    if (!isClickMore && i > 1) {
                        continue
                    }
                    val info = dlList[i]
                        ?: continue
                    downloadingList.add(
                        InstallManageBean(
                            info,
                            null,
                            i == 0,
                            ITEM_TYPE_DOWNLOADING
                        )
                    )
                }
                // Inserting at index 0 keeps the downloading rows at the top, which
                // setDownloading's position checks rely on.
                data.addAll(0, downloadingList)
            }
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same rebuild for finished rows. They are appended at the end of data with no cap, and an
     * empty storage list gets one placeholder row.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun refreshDownloadComplete() {
        try {
            if (storage == null) {
                return
            }
            val iterator = data.iterator()
            while (iterator.hasNext()) {
                val route = iterator.next()
                if (route.itemType == ITEM_TYPE_DOWNLOAD_COMPLETE) {
                    iterator.remove()
                }
            }
            val downloadCompleteList = mutableListOf<InstallManageBean>()
            val dedList = storage.downloadedList()
            if (ListUtil.isEmpty(dedList)) {
                data.add(
                    InstallManageBean(
                        null,
                        null,
                        false,
                        ITEM_TYPE_DOWNLOAD_COMPLETE
                    )
                )
            } else {
                for (i in dedList!!.indices) {
                    val info = dedList[i]
                        ?: continue
                    downloadCompleteList.add(
                        InstallManageBean(
                            null,
                            info,
                            i == 0,
                            ITEM_TYPE_DOWNLOAD_COMPLETE
                        )
                    )
                }
                data.addAll(downloadCompleteList)
            }
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Routes a download event to a row refresh. States 0 and 1 refresh directly, and state 2 first
     * updates storage's state for that package and version; every other state, including 7, does
     * nothing here.
     */
    fun refreshDownloadingItem(info: DownloadEventInfo?) {
        if (storage == null || info == null) {
            return
        }
        val pkgName = info.pkgName
        if (pkgName.isNullOrEmpty()) {
            return
        }
        if (ListUtil.isEmpty(data)) {
            return
        }
        val p = info.pkgName
        val downloadState = info.downloadState
        if (downloadState == 0 || downloadState == 1) {
            refreshDownloadingItem_(p)
        } else if (downloadState == 2) {
            storage.updateState(p, info.versionCode)
            refreshDownloadingItem_(p)
        }
    }

    /**
     * Sends the update payload to each downloading row whose package matches, so only the light
     * rebind runs. Matching is by package alone, so rows with the same package and different
     * versions all update. A null or empty package refreshes the whole list.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun refreshDownloadingItem_(pkgName: String?) {
        if (ListUtil.isEmpty(data)) {
            return
        }
        if (pkgName.isNullOrEmpty()) {
            notifyDataSetChanged()
        } else {
            for (i in data.indices) {
                val instBean = data[i]
                if (instBean.itemType != ITEM_TYPE_DOWNLOADING || instBean.downloadingItem == null) {
                    continue
                }
                val ei = instBean.downloadingItem!!.downloadEventInfo()
                // ei may be null, and a null package never equals the non-empty pkgName here.
                if (pkgName == ei?.pkgName) {
                    notifyItemChanged(i, "update")
                }
            }
        }
    }

    /**
     * Same routing as refreshDownloadingItem, applied to the finished rows.
     */
    fun refreshDownloadCompleteItem(info: DownloadEventInfo?) {
        if (storage == null || info == null) {
            return
        }
        val pkgName = info.pkgName
        if (pkgName.isNullOrEmpty()) {
            return
        }
        if (ListUtil.isEmpty(data)) {
            return
        }
        val p = info.pkgName
        val downloadState = info.downloadState
        if (downloadState == 0 || downloadState == 1) {
            refreshDownloadCompleteItem_(p)
        } else if (downloadState == 2) {
            storage.updateState(p, info.versionCode)
            refreshDownloadCompleteItem_(p)
        }
    }

    /**
     * Same payload refresh as refreshDownloadingItem_, for finished rows: matched by package
     * alone, whole list when no package is given.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun refreshDownloadCompleteItem_(pkgName: String?) {
        if (ListUtil.isEmpty(data)) {
            return
        }
        if (pkgName.isNullOrEmpty()) {
            notifyDataSetChanged()
        } else {
            for (i in data.indices) {
                val instBean = data[i]
                if (instBean.itemType != ITEM_TYPE_DOWNLOAD_COMPLETE
                    || instBean.downloadCompleteItem == null
                ) {
                    continue
                }
                val ei = instBean.downloadCompleteItem!!.downloadEventInfo()
                if (pkgName == ei?.pkgName) {
                    notifyItemChanged(i, "update")
                }
            }
        }
    }

    /**
     * Forwards a package change to the first carousel, the strip's adapter and the second
     * carousel, in that order. The strip is skipped if it was never created or holds another
     * adapter type.
     */
    fun refreshFixAndHorizontal(pkgName: String?) {
        fixManager?.notifyData(fix1Adapter, pkgName)
        if (horizontal1ViewHolder != null) {
            if (horizontal1ViewHolder!!.rvHorizontal1.adapter is DownloadRecommendAdapter) {
                (horizontal1ViewHolder!!.rvHorizontal1.adapter as DownloadRecommendAdapter)
                    .notifyData(pkgName)
            }
        }
        fixManager?.notifyData(fix2Adapter, pkgName)
    }

    /**
     * Runs the exposure checks for the first carousel, the strip and the second carousel; each
     * returns on its own when its view is missing or not exposed enough.
     */
    fun reportHorizontal() {
        reportShowFixWhenVisible1()
        reportShowHorizontal1WhenVisible()
        reportShowFixWhenVisible2()
    }

    /**
     * Resets only the strip's exposure counters, so the next report starts again at index 0. The
     * response and filtered list are kept.
     */
    fun resetHorizontal() {
        horizontal1NoEffectiveIndexList.clear()
        horizontal1FirstReportPosition = 0
        horizontal1LastReportPosition = 0
        horizontal1LastVisiblePosition = 0
    }

    /**
     * Passes the teenager continue-download action to the first carousel, the strip's adapter when
     * present, and the second carousel.
     */
    fun teenagerContinueDownload() {
        fixManager?.teenagerContinueDownload(fix1Adapter)
        if (horizontal1ViewHolder != null) {
            if (horizontal1ViewHolder!!.rvHorizontal1.adapter is DownloadRecommendAdapter) {
                (horizontal1ViewHolder!!.rvHorizontal1.adapter as DownloadRecommendAdapter)
                    .teenagerContinueDownload()
            }
        }
        fixManager?.teenagerContinueDownload(fix2Adapter)
    }

    /**
     * Button handler for a finished row. Installing items ignore the tap, installed ones open, and
     * otherwise an existing package file is sent back through downloadStart. When the file is
     * gone, the app is downloaded again after the network check.
     */
    inner class DownloadCompleteInstallListener(
        val displayInfo: DownloadDisplayInfo
    ) :
        View.OnClickListener {

        /**
         * Continuation handed to checkNetworkAndDownload for when it asks the user before
         * downloading.
         */
        private val continueDownload = DownloadCompleteContinueCallback(this@InstallManageAdapter, this)

        override fun onClick(v: View) {
            if (activity == null || storage == null) {
                return
            }
            val ei = displayInfo.downloadEventInfo() ?: return
            // The configured download path is only tested for emptiness; the path used afterwards
            // is the apk file's own.
            var path = Constants.DOWNLOAD_PATH
            if (displayInfo.isInstalling) {
                return
            } else if (displayInfo.isInstalled) {
                openCurrentApp(ei)
                return
            } else if (TextUtils.isEmpty(path)) {
                ToastUtil.showToast(R.string.download_error_not_find_sd_card)
                return
            }

            path = ei.apkFile.absolutePath
            if (TextUtils.isEmpty(path)) {
                ToastUtil.showToast(R.string.zy_file_break_tip)
                return
            }

            try {
                val appFile = ei.apkFile
                if (appFile != null && appFile.exists()) {
                    // With the file present, the task is marked finished and the controller gets
                    // downloadStart, then the handler returns without a row refresh.
                    DownloadManager.getInstance().markFinished(ei)
                    val isUpdate = AppUtils.isInstalledVersionOlder(
                        activity,
                        ei.pkgName,
                        ei.versionCode
                    )
                    val trackMap = HashMap<String, String>()
                    trackMap["p_name"] = ei.pkgName
                    trackMap["update"] = if (isUpdate) "1" else "0"
                    trackMap["visible"] = "1"
                    if (ei.appId > 0) trackMap["app_id"] = ei.appId.toString() + ""
                    downloadInterface?.get()?.downloadStart(
                        ei.appName,
                        ei.pkgName,
                        ei.adType,
                        ei.totalSize.toString(),
                        ei.versionCode,
                        0
                    )
                    return
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            // Reached when the file is missing or the block above threw. A false result from the
            // check ends the click with nothing else done.
            if (!AppDownloadUtil.checkNetworkAndDownload(
                    activity,
                    v,
                    continueDownload,
                    ei.pkgName,
                    ei.versionCode
                )
            ) {
                return
            }

            downloadInterface?.get()?.downloadStart(
                ei.appName,
                ei.pkgName,
                ei.adType,
                ei.totalSize.toString(),
                ei.versionCode,
                0
            )
            // After a new download is started, storage resets its finished list and the finished
            // section is rebuilt from it.
            storage.resetDownloaded()
            refreshDownloadComplete()
        }

    }

    /**
     * Pause and resume toggle for an in-progress row. Paused or failed items resume after path and
     * network checks, and the row shows waiting text at once. Waiting or downloading items pause
     * and storage is updated, while the row text waits for the next refresh.
     */
    inner class DownloadingInstallListener(
        val displayInfo: DownloadDisplayInfo,
        private val tvDownloadSpeed: TextView,
        private val btnDownload: TextView
    ) : View.OnClickListener {

        /**
         * Continuation handed to checkNetworkAndDownload when resuming.
         */
        private val continueDownload = DownloadingContinueCallback(this@InstallManageAdapter, this)

        /**
         * Time of the last accepted click, starting at 0 so the first click always passes.
         */
        private var prvTime: Long = 0

        override fun onClick(v: View) {
            if (activity == null || storage == null) {
                return
            }
            val ei = displayInfo.downloadEventInfo() ?: return
            val now = System.currentTimeMillis()
            // Clicks less than 0.7 s after the last accepted one are dropped. Taps at 1000 ms and
            // 1500 ms differ by 0.5 s, so the second does nothing and prvTime stays 1000.
            if ((now - prvTime) / 1000F < 0.7) {
                return
            }
            prvTime = now
            // -1 means leave the text alone; only the resume branch sets real string ids.
            var downloadInfoText = -1
            var downloadButtonText = -1
            if (ei.downloadState == 2
                || ei.downloadState == 7
            ) {
                val path: String? = Constants.DOWNLOAD_PATH
                if (path.isNullOrEmpty()) {
                    ToastUtil.showToast(R.string.download_error_not_find_sd_card)
                    return
                }

                // A network type of -1 gets the no-network toast before the download check runs.
                if (AppUtils.getNetworkType(activity) == -1) {
                    ToastUtil.showToast(R.string.zy_no_network_error)
                    return
                }

                if (!AppDownloadUtil.checkNetworkAndDownload(
                        activity,
                        v,
                        continueDownload,
                        ei.pkgName,
                        ei.versionCode
                    )
                ) {
                    return
                }

                downloadInterface?.get()?.downloadStart(
                    ei.appName,
                    ei.pkgName,
                    ei.adType,
                    ei.totalSize.toString(),
                    ei.versionCode,
                    0
                )

                downloadInfoText = R.string.zy_download_waiting
                downloadButtonText = R.string.zy_download_waiting
                UnifyReportManager.get().reportApp(
                    "downloadResume",
                    ei.scene,
                    ei.trackData,
                    if (ei.isUpdateNone()) 1 else 0,
                    "",
                    -1,
                    null,
                    null
                )
            } else if (
                ei.downloadState == 1
                || ei.downloadState == 0
            ) {
                val pkgName = ei.pkgName
                val versionCode = ei.versionCode
                // The controller is told to pause, then storage's state for the same package and
                // version is updated; the reported event is downloadPause.
                downloadInterface?.get()?.downloadPause(pkgName, versionCode)
                storage.updateState(pkgName, versionCode)
                UnifyReportManager.get().reportApp(
                    "downloadPause",
                    ei.scene,
                    ei.trackData,
                    if (ei.isUpdateNone()) 1 else 0,
                    "",
                    -1,
                    null,
                    null
                )
            }
            // Only the resume path changes both texts to the waiting string right away.
            if (downloadInfoText != -1) {
                tvDownloadSpeed.setText(downloadInfoText)
            }
            if (downloadButtonText != -1) {
                btnDownload.setText(downloadButtonText)
            }
        }

    }

    /**
     * Opens the delete dialog for one row with its package, version, ad type, size, name and icon.
     * Whether the package file exists is read when the delete button is tapped, not when the row
     * is bound.
     */
    private inner class HideDelClickListener(
        private val info: DownloadEventInfo?,
        private val style: Int,
        private val isInstalled: Boolean
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            if (activity == null) {
                return
            }
            if (info == null) {
                return;
            }
            // A null apkFile counts as no file.
            val fileExist = info.apkFile?.exists() ?: false
            delTipDialog = DelTipDialogFragment.Builder()
                .setStyle(style)
                .setPkgName(info.pkgName)
                .setAdType(info.adType)
                .setTotalSize(info.totalSize.toString())
                .setAppName(info.appName)
                .setVerCode(info.versionCode)
                .setFileExist(fileExist)
                .setInstalled(isInstalled)
                .setImgUrl(info.imgUrl)
                .setOnDelTipClickListener(onDelTipClickListener)
                .build()
            if (AppUtils.canShowDialog(
                    activity,
                    delTipDialog,
                    DelTipDialogFragment.TAG
                )
            ) {
                delTipDialog!!.show(activity, DelTipDialogFragment.TAG)
            }
        }

    }

    /**
     * Opens the app's detail page, except for the market's own package, after reporting a click
     * flagged by whether the installed version is older. adType picks the IntentUtil entry and its
     * arguments: 1009 and 1010 pass the name and version, 1008 passes the track URL without them,
     * 1005 and 1007 use their own entries, and every other value passes none of these.
     */
    private inner class IconClickListener(
        private val eventInfo: DownloadEventInfo?
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            if (activity == null || eventInfo == null) {
                return
            }
            if (MarketApplication.getRootContext().packageName == eventInfo.pkgName) {
                return
            }
            val isUpdate = AppUtils.isInstalledVersionOlder(
                activity,
                eventInfo.pkgName,
                eventInfo.versionCode
            )
            UnifyReportManager.get().reportApp(
                "click",
                eventInfo.scene,
                eventInfo.trackData,
                if (isUpdate) 1 else 0,
                "",
                -1,
                null,
                null
            )
            val adType = eventInfo.adType
            when (adType) {
                1005 -> {
                    IntentUtil.startYybAppDetail(
                        activity,
                        eventInfo.downloadUrl2,
                        adType,
                        eventInfo.appId,
                        eventInfo.downloadUrl,
                        eventInfo.pkgName,
                        eventInfo.fromPage,
                        null,
                        true,
                        eventInfo.trackUrl,
                        eventInfo.scene,
                        eventInfo.trackData,
                        false
                    )
                }

                1007 -> {
                    IntentUtil.startAppDetailYYBGameApi(
                        activity,
                        eventInfo.appId,
                        eventInfo.fromPage,
                        eventInfo.topicId,
                        false,
                        eventInfo.downloadUrl2,
                        adType,
                        eventInfo.downloadUrl,
                        eventInfo.pkgName,
                        eventInfo.trackUrl,
                        eventInfo.scene,
                        eventInfo.trackData
                    )
                }

                1008 -> {
                    IntentUtil.startAppDetail(
                        activity,
                        eventInfo.appId,
                        eventInfo.fromPage,
                        null,
                        false,
                        eventInfo.downloadUrl2,
                        adType,
                        eventInfo.downloadUrl,
                        eventInfo.pkgName,
                        null,
                        null,
                        eventInfo.trackUrl,
                        eventInfo.scene,
                        eventInfo.trackData,
                        false
                    )
                }

                1009 -> {
                    IntentUtil.startAppDetail(
                        activity,
                        eventInfo.appId,
                        eventInfo.fromPage,
                        null,
                        false,
                        eventInfo.downloadUrl2,
                        adType,
                        eventInfo.downloadUrl,
                        eventInfo.pkgName,
                        null,
                        eventInfo.appName,
                        eventInfo.versionCode.toString(),
                        null,
                        eventInfo.scene,
                        eventInfo.trackData,
                        false
                    )
                }

                1010 -> {
                    IntentUtil.startAppDetail(
                        activity,
                        eventInfo.appId,
                        eventInfo.fromPage,
                        null,
                        false,
                        eventInfo.downloadUrl2,
                        adType,
                        eventInfo.downloadUrl,
                        eventInfo.pkgName,
                        null,
                        eventInfo.appName,
                        eventInfo.versionCode.toString(),
                        null,
                        eventInfo.scene,
                        eventInfo.trackData,
                        false
                    )
                }

                else -> {
                    IntentUtil.startAppDetail(
                        activity,
                        eventInfo.appId,
                        eventInfo.fromPage,
                        null,
                        false,
                        eventInfo.downloadUrl2,
                        adType,
                        eventInfo.downloadUrl,
                        eventInfo.pkgName,
                        null,
                        null,
                        null,
                        eventInfo.scene,
                        eventInfo.trackData,
                        false
                    )
                }
            }
            // The download-click report runs for every adType after the detail page is started.
            OtherReportUtil.reportClickApp_Download(activity, eventInfo)
        }

    }

}
