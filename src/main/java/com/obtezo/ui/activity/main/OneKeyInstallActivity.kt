/*
 * Shows a grid of apps from OneKeyInstallManager that are not yet on the device, lets the user
 * tick them, and queues downloads for the ticked ones before closing. initData splits the list
 * into installed and uninstalled by a package check, pre-ticks the first six uninstalled entries
 * and sums their sizes. The adapter renders only unInstalledApps, and the checkbox, select-all and
 * install handlers all read and write the shared selectCount, selectTotalSize and each item's
 * isChecked flag, where 0 means ticked and 1 means unticked. Scroll events drive exposure
 * reporting through reportShowGrid, which remembers which positions it has already reported. The
 * install button runs mode and network checks, then startInstall queues the ticked items, sends
 * reports, shows a summary toast, broadcasts the finish action and closes the page.
 */
package com.obtezo.ui.activity.main

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.RemoteException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.market.net.data.AppOneKeyBto
import com.market.net.response.SendFlumeBean
import com.market.statistics.OtherReportUtil
import com.market.statistics.StatisticsReporter
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.util.AppDownloadUtil
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.common.util.ToastUtil
import com.obtezo.market.base.BaseVBActivity
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.base.extension.isNullEmptyOrBlank
import com.obtezo.market.databinding.ActivityOneKeyInstallBinding
import com.obtezo.market.databinding.ItemOneKeyInstallBinding
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.listener.NoDoubleClickListener
import com.obtezo.market.utils.DimenUtil
import com.obtezo.market.utils.ExposeUtil
import com.obtezo.market.utils.ImmersionBarUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.PreferenceManager
import com.obtezo.market.utils.RecyclerViewUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.market.utils.manage.OneKeyInstallManager
import com.obtezo.ui.activity.baseactivity.DownloadBaseActivity

import app.download.task.DownloadEventInfo
import imageloader.ImageLoader
import helper.ButtonClickHelper

/**
 * 一键安装页面
 */
class OneKeyInstallActivity : DownloadBaseActivity<ActivityOneKeyInstallBinding>(), DownloadCallBackInterface {
    /**
     * Starts true; teenagerContinueDownload sets it to false so the replayed install tap skips the
     * mode check instead of being redirected again.
     */
    private var canContinueDownload = true // 一键安装是否可以继续下载
    private var tvSkip: TextView? = null
    private var llSelectAll: LinearLayout? = null
    private var ivSelectAll: ImageView? = null
    var rv: RecyclerView? = null
    private var tvInstall: TextView? = null
    private var adapter: OneKeyGridAdapter? = null
    /**
     * Read from the "blockId" intent extra; startInstall stamps it on each uninstalled item and
     * passes it to every queued download.
     */
    private var blockId: String? = null
    /**
     * Adapter positions that were reported with exposure flag 0 because they were not exposed
     * enough; later idle passes of reportShowGrid re-check them, report again with flag 1 once
     * exposed, and remove them.
     */
    private val noEffectiveIndexList: MutableList<Int> = ArrayList()
    /**
     * Highest position whose exposure has been reported, or -1 before the first report; while it
     * is -1, onScrolled forces a first report.
     */
    private var lastReportPosition = -1
    /**
     * Start of the next range of positions not yet reported; each report moves it to one past the
     * last visible position.
     */
    private var firstReportPosition = 0
    /**
     * Id of the last control handled by onNoDoubleClickImpl, so teenagerContinueDownload can
     * replay an install tap.
     */
    private var lastClickViewId = 0
    private var lastVisiblePosition = -1
    /**
     * Raw list from OneKeyInstallManager; onResume returns early when it is null or empty.
     */
    private var appInfoList: List<AppOneKeyBto>? = null
    private var installedApps: MutableList<AppOneKeyBto> = ArrayList()
    private var unInstalledApps: MutableList<AppOneKeyBto> = ArrayList()
    /**
     * Lets onResume skip its first call, which comes right after creation.
     */
    private var isFirst = true
    private var spanCount = 4
    /**
     * Kept in sync by initData, refreshData and handleCheckBoxClick; setTvInstall and
     * setIvSelectAll read it to set button states.
     */
    var selectCount = 0 // 选择了几项
    var selectTotalSize: Long = 0 // 选择的几项的总大小
    private var isSelectAll = false // 是否全选
    /**
     * While it is 0, the toast in startInstall uses selectTotalSize instead.
     */
    private var checkInstallTotal: Long = 0

    /**
     * No top bar; initStatusBarBefore makes the status bar transparent, and initView pushes tvSkip
     * below it.
     */
    override val topbarStyle: BaseVBActivity.TOPBAR_STYLE get() {
        return BaseVBActivity.TOPBAR_STYLE.NONE
    }

    override fun initData() {
        blockId = intent.getStringExtra("blockId")
        // An empty or null list writes first_145 as true and returns before any selection setup,
        // so the grid stays empty.
        if (ListUtil.isEmpty(OneKeyInstallManager.getInstallAppList().also { appInfoList = it })) {
            PreferenceManager.getInstance().putBoolean("first_145", true)
            return
        }
        // Null entries are skipped; every other entry goes into exactly one list, based on whether
        // its package is present now.
        for (i in appInfoList!!.indices) {
            val appInfo = appInfoList!![i]
            if (appInfo == null) {
                continue
            }
            if (AppUtils.hasPackage(this, appInfo.packageName)) {
                installedApps.add(appInfo)
            } else {
                unInstalledApps.add(appInfo)
            }
        }

        for (i in unInstalledApps.indices) {
            val appInfo = unInstalledApps[i]
            if (appInfo == null) {
                continue
            }
            // Only the first six uninstalled items start ticked. With 10 uninstalled apps,
            // positions 0–5 are ticked, so selectCount is 6 and selectTotalSize is the sum of
            // those six sizes; positions 6–9 start unticked.
            if (i < 6) {
                appInfo.setIsChecked(0)
                selectCount++
                selectTotalSize += appInfo.getFileSize()
            } else {
                appInfo.setIsChecked(1)
            }
        }

        // With exactly six uninstalled apps, all of them are ticked, so the select-all icon starts
        // selected; with ten it does not.
        setIvSelectAll()
        setTvInstall()
        reportShowOneKeyInstall()
        PreferenceManager.getInstance().putBoolean("first_145", false)
    }

    override fun initView() {
        AppUtils.sendBroadcastSafely(this, Intent("com.obtezo.market.show_interstitial_ad"))
        tvSkip = binding.tvSkip
        llSelectAll = binding.llSelectAll
        ivSelectAll = binding.ivSelectAll
        rv = binding.rv
        tvInstall = binding.tvInstall
        // Gives tvSkip a top margin equal to the status bar height, so it clears the transparent
        // status bar.
        ViewUtil.setMargins(
            tvSkip, 0, DimenUtil.getStatusBarHeight(this), ResourcesUtil.getDimensionPixelOffset(
                this, R.dimen.dp_4
            ), 0
        )

        // One listener serves all three controls, so they share the same double-click guard and
        // dispatch by view id in onNoDoubleClickImpl.
        val listener = object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                onNoDoubleClickImpl(v)
            }
        }
        llSelectAll?.setOnClickListener(listener)
        tvInstall?.setOnClickListener(listener)
        tvSkip?.setOnClickListener(listener)

        RecyclerViewUtil.noSupportsChangeAnimations(rv)
        spanCount = initSpanCount()
        rv?.layoutManager = GridLayoutManager(this, spanCount)
        adapter = OneKeyGridAdapter(this)
        adapter?.setSpanCount(spanCount)
        rv?.setAdapter(adapter)
        // reportShowGrid ignores every state except SCROLL_STATE_IDLE (0). onScrolled updates
        // lastVisiblePosition and passes IDLE explicitly for the first report, which covers items
        // shown before any scroll settles. onScrollStateChanged reports each time scrolling
        // settles.
        rv?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(r: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(r, dx, dy)
                if (isActivityNoOk(this@OneKeyInstallActivity)) return
                lastVisiblePosition = RecyclerViewUtil.getLastVisiblePosition(
                    rv!!
                )
                if (lastReportPosition == -1 && lastVisiblePosition >= 0) {
                    rv?.let { reportShowGrid(it, RecyclerView.SCROLL_STATE_IDLE) }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (isActivityNoOk(this@OneKeyInstallActivity)) return
                rv?.let { reportShowGrid(it, newState) }
            }
        })
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only pads recompute columns; phones keep 4 whatever the orientation.
        if (!AppUtils.isPadApp()) {
            return
        }
        if (rv != null) {
            spanCount = initSpanCount()
            // A new layout manager and a full rebind are both needed, because each cell's width is
            // computed in onBindViewHolder from spanCount.
            rv?.layoutManager = GridLayoutManager(this, spanCount)
            adapter?.setSpanCount(spanCount)
            adapter?.notifyDataSetChanged()
        }
    }

    // 如果是 pad，根据手机横竖屏来确定重置列数
    private fun initSpanCount(): Int {
        // Pads use 5 columns in portrait and 6 in landscape; everything else uses 4.
        if (AppUtils.isPadApp()) {
            return if (AppUtils.isPortrait()) {
                5
            } else {
                6
            }
        }
        return 4
    }

    private fun onNoDoubleClickImpl(v: View) {
        lastClickViewId = v.id
        if (v.id == R.id.tv_skip) {
            // Skip broadcasts the finish action and closes the page without queuing anything.
            sendOneKeyInstallFinish(this)
            finish()
        } else if (v.id == R.id.tv_install) {
            // The mode check runs only while canContinueDownload is true; the replay from
            // teenagerContinueDownload sets it to false first, so that tap goes on to the network
            // checks.
            if (canContinueDownload && AppUtils.isSomeModeEnabled()) {
                AppUtils.handleTeenagerActivity(this)
                return
            }
            // A network type of -1 shows the no-connection toast and stops.
            if (AppUtils.getNetworkType(this) == -1) {
                ToastUtil.showToast(R.string.zy_no_net_connect_hint)
                return
            }
            // When this returns false the tap ends here; the continueDownload callback handed over
            // maps its two methods to startInstall(false) and startInstall(true).
            if (!AppDownloadUtil.checkNetworkAndDownload(this, v, continueDownload, null, 0)) return // 检测网络，下载
            startInstall(false)
        } else if (v.id == R.id.ll_select_all) {
            // Flips isSelectAll and its icon first, because refreshData reads isSelectAll to
            // decide whether to tick or clear every item.
            if (isSelectAll) {
                ivSelectAll?.setBackgroundResource(R.drawable.ic_welcome_checkbox_normal)
                isSelectAll = false
                refreshData()
            } else {
                ivSelectAll?.setBackgroundResource(R.drawable.ic_welcome_checkbox_select)
                isSelectAll = true
                refreshData()
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun refreshData() {
        selectCount = 0
        selectTotalSize = 0
        for (i in unInstalledApps.indices) {
            val bto = unInstalledApps[i] ?: continue
            if (isSelectAll) {
                if (!installedApps.contains(bto)) {
                    bto.setIsChecked(0)
                    selectCount++
                    selectTotalSize += bto.getFileSize()
                }
            } else {
                bto.setIsChecked(1)
                selectCount = 0
                selectTotalSize = 0
            }
        }
        adapter?.notifyDataSetChanged()
        setTvInstall()
    }

    /**
     * The index argument is a scroll state, not a position. Each report covers positions
     * firstReportPosition up to lastVisiblePosition inclusive, clamped to the list size. For
     * example, with 20 items and lastVisiblePosition 7, it reports 0–7 and sets
     * firstReportPosition to 8. If a later scroll gives 11, it reports 8–11. If it gives 25, the
     * end is clamped to 20 and lastReportPosition becomes 19.
     */
    fun reportShowGrid(r: RecyclerView, index: Int) {
        try {
            if (index != 0 || ListUtil.isEmpty(unInstalledApps)) return
            val titleScene =
                UnifyReportUtil.getTitleScene(
                    null, "一键安装",
                    "101AWA101", -1, null, true
                )

            // A new range is reported only when a position beyond the last reported one has become
            // visible.
            if (lastVisiblePosition != 0 && lastReportPosition < lastVisiblePosition) {
                lastReportPosition = lastVisiblePosition

                if (firstReportPosition < 0) firstReportPosition = 0
                var lastVisibleItemPosition = lastVisiblePosition
                lastVisibleItemPosition += 1

                // Keeps subList inside bounds and records the last real index as reported.
                if (lastVisibleItemPosition > unInstalledApps.size) {
                    lastVisibleItemPosition = unInstalledApps.size
                    lastReportPosition = lastVisibleItemPosition - 1
                }

                // Nothing new lies between the start and the clamped end.
                if (firstReportPosition >= lastVisibleItemPosition) return

                val reportList: List<AppOneKeyBto> =
                    unInstalledApps.subList(firstReportPosition, lastVisibleItemPosition)

                // Uses the unclamped lastVisiblePosition, so after clamping the start can pass the
                // list size, and the check above then returns early.
                firstReportPosition = lastVisiblePosition
                firstReportPosition = firstReportPosition + 1

                if (ListUtil.isEmpty(reportList)) return

                OtherReportUtil.reportExposure_OneKeyInstall(this, reportList)

                // One exposure bean per item in the range, sent as a single batch; a failure is
                // only printed and does not stop the unified reports below.
                try {
                    val list: MutableList<SendFlumeBean> = ArrayList()
                    for (i in reportList.indices) {
                        val bean = SendFlumeBean()
                        bean.apkName = reportList[i].getApkName()
                        bean.apkPackName = reportList[i].getPackageName()
                        bean.apkV =
                            reportList[i].getVersionCode().toString()
                        bean.fromPage = "splash_onekey_install"
                        bean.adType = reportList[i].getAdType().toInt()
                        bean.reportType =
                            "exposure"
                        MarketLog.errorWithTag(
                            TAG, "FromPage(M1)>>>>>onekey_install_report\n" +
                                    ">>>OneKeyInstall\n" +
                                    ">>>" + bean.apkName + "\n" +
                                    ">>>" + bean.apkPackName
                        )
                        list.add(bean)
                    }
                    StatisticsReporter.getInstance(this).sendOneKeyInstallReport(list)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Sends a unified "show" event only for items in this range that have a package
                // name or a positive apkId. The third value is 1 when isInstalledVersionOlder is
                // true for the item. The exposure flag is 1 only when ExposeUtil passes with
                // threshold 75. Items that fail are queued in noEffectiveIndexList.
                for (i in unInstalledApps.indices) {
                    val bto = unInstalledApps[i] ?: continue
                    if (!(!bto.getPackageName()
                            .isNullOrEmpty() || bto.getApkId() > 0) || !reportList.contains(bto)
                    )
                        continue
                    val isExposed = ExposeUtil.isViewExposed(r, i, 75)
                    if (!isExposed && !noEffectiveIndexList.contains(i)) noEffectiveIndexList.add(i)
                    val appSceneOfOneKey = UnifyReportUtil.getAppScene(titleScene, i, null)
                    UnifyReportManager.get()
                        .reportApp(
                            "show",
                            appSceneOfOneKey,
                            bto.getTrackData(),
                            if (AppUtils.isInstalledVersionOlder(
                                    this,
                                    bto.getPackageName(),
                                    bto.getVersionCode()
                                )
                            ) 1 else 0,
                            "",
                            (if (isExposed) 1 else 0),
                            null,
                            null
                        )
                }
            }

            // Runs on every idle pass, even when no new range was reported. Each pending index
            // that is now exposed gets a second "show" with flag 1 and is removed; indexes still
            // hidden stay queued.
            val iterator: MutableIterator<Int> = noEffectiveIndexList.iterator()
            while (iterator.hasNext()) {
                val index = iterator.next()
                var bto = unInstalledApps[index] ?: continue
                if (!ExposeUtil.isViewExposed(r, index, 75)) continue

                val appSceneOfOneKey = UnifyReportUtil.getAppScene(titleScene, index, null)

                UnifyReportManager.get()
                    .reportApp(
                        "show",
                        appSceneOfOneKey,
                        bto.trackData,
                        if (AppUtils.isInstalledVersionOlder(
                                this,
                                bto.getPackageName(),
                                bto.getVersionCode()
                            )
                        ) 1 else 0,
                        "",
                        1,
                        null,
                        null
                    )

                iterator.remove()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Inner class, so it binds straight from the activity's unInstalledApps and updates the
     * activity's selection fields.
     */
    inner class OneKeyGridAdapter(private val context: Context) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Divides the usable screen width among the cells; the activity updates it whenever it
         * changes the grid's column count.
         */
        private var spanCount: Int = 4

        fun setSpanCount(spanCount: Int) {
            this.spanCount = spanCount
        }

        override fun getItemCount(): Int {
            return ListUtil.getSize(unInstalledApps)
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val bto = unInstalledApps[position]
            if (bto == null) return
            val viewHolder = holder as ViewHolder
            // Each cell is (screen width − dp_16) / spanCount wide and wraps its content in height
            // (-2). For example, with a 1080 px screen, dp_16 resolving to 48 px and 4 columns,
            // each cell is 258 px wide.
            ViewUtil.setWidthAndHeight(
                viewHolder.container,
                (DimenUtil.getWidthInPx() - ResourcesUtil.getDimensionPixelOffset(
                    context,
                    R.dimen.dp_16
                )) / spanCount, -2
            )

            // Icons load only while the activity is usable, so binds during teardown do not start
            // image requests.
            if (!isActivityNoOk(this@OneKeyInstallActivity)) {
                ImageLoader.getInstance().loadRoundImage(
                    context,
                    viewHolder.ivIcon,
                    unInstalledApps[position].getIconUrl(),
                    0,
                    0, ResourcesUtil.getDimensionPixelOffset(this@OneKeyInstallActivity, R.dimen.dp_12), R.drawable.ic_app_logo
                )
            }

            // Names longer than five characters are cut to five and followed by "...", so
            // "Calculator" shows as "Calcu...".
            var apkName = unInstalledApps[position].getApkName()
            viewHolder.tvName?.apply {
                if (apkName.length > 5) {
                    apkName = apkName.take(5) + "..."
                }
                text = apkName
            }
            viewHolder.tvSize?.text = AppUtils.formatFileSize(
                unInstalledApps[position].getFileSize(),
                false
            )
            // Ticked means the item is not in installedApps and its flag is 0.
            val checked =
                !installedApps.contains(bto) && bto.getIsChecked() == 0
            viewHolder.cb?.isChecked = checked

            // Uses a live package check, so an app installed after the page opened shows a
            // disabled checkbox.
            viewHolder.cb?.isEnabled =
                !AppUtils.hasPackage(
                    context, bto.getPackageName()
                )

            // The icon and the checkbox share one handler, so tapping either toggles the item.
            viewHolder.ivIcon?.setOnClickListener {
                handleCheckBoxClick(viewHolder, bto, position)
            }
            viewHolder.cb?.setOnClickListener {
                handleCheckBoxClick(viewHolder, bto, position)
            }
        }

        /**
         * Items in installedApps only show a toast and become unclickable. For any other item, the
         * flag is toggled, selectCount changes by one, and selectTotalSize is summed again from
         * every flag. For example, with six ticked, unticking one gives a count of 5 and a total
         * of the remaining five sizes. The grid, the select-all icon and the install button are
         * then refreshed.
         */
        private fun handleCheckBoxClick(holder: ViewHolder, bto: AppOneKeyBto, position: Int) {
            if (installedApps.contains(bto)) {
                holder.cb?.isClickable = false
                ToastUtil.showToast(R.string.app_already_downloaded)
                return
            } else {
                if (bto.getIsChecked() == 0) {
                    bto.setIsChecked(1)
                    selectCount--
                } else {
                    bto.setIsChecked(0)
                    selectCount++
                }
                selectTotalSize = 0
                for (i in unInstalledApps.indices) {
                    val bto = unInstalledApps[i] ?: continue
                    if (bto.getIsChecked() == 0) {
                        selectTotalSize += bto.getFileSize()
                    }
                }
                adapter?.notifyDataSetChanged()
                setIvSelectAll()
                setTvInstall()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Inflates with the parent but without attaching it, as RecyclerView requires.
            val binding = ItemOneKeyInstallBinding.inflate(LayoutInflater.from(context), parent, false)
            return ViewHolder(binding)
        }

        inner class ViewHolder(binding: ItemOneKeyInstallBinding?) :
            RecyclerView.ViewHolder(binding?.root!!) {
            var container: ConstraintLayout? = binding?.container
            var ivIcon: ImageView? = binding?.ivIcon
            var cb: CheckBox? = binding?.cb
            var tvName: TextView? = binding?.tvName
            var tvSize: TextView? = binding?.tvSize
        }
    }

    /**
     * Sends one "page_show" flume event; initData calls it only when the list is not empty, and
     * failures are only printed.
     */
    private fun reportShowOneKeyInstall() {
        try {
            val list: MutableList<SendFlumeBean> = ArrayList()
            val bean = SendFlumeBean()
            bean.fromPage = "splash_onekey_install"
            bean.reportType = "page_show"
            list.add(bean)
            StatisticsReporter.getInstance(this).sendOneKeyInstallReport(list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Broadcasts the finish action with intent_request_self_update set to false; both skip and
     * startInstall call it before finish().
     */
    private fun sendOneKeyInstallFinish(context: Context?) {
        if (context == null) {
            return
        }
        val intent = Intent("com.obtezo.market.ACTION_IS_ONE_KEY_INSTALL_FINISH")
        intent.putExtra("intent_request_self_update", false)
        AppUtils.sendBroadcastSafely(context, intent)
    }

    private fun setIvSelectAll() {
        // Select-all shows as on only when at least one item is ticked and every uninstalled item
        // is ticked; with an empty list it stays off.
        if (selectCount != 0 && selectCount == unInstalledApps.size) {
            ivSelectAll?.setBackgroundResource(R.drawable.ic_welcome_checkbox_select)
            isSelectAll = true
        } else {
            ivSelectAll?.setBackgroundResource(R.drawable.ic_welcome_checkbox_normal)
            isSelectAll = false
        }
    }

    private fun setTvInstall() {
        // With nothing ticked, the install button looks disabled and ignores taps.
        if (selectCount == 0) {
            tvInstall?.setBackgroundResource(R.drawable.shape_common_no_click)
            tvInstall?.isClickable = false
        } else {
            tvInstall?.setBackgroundResource(R.drawable.shape_common_btn)
            tvInstall?.isClickable = true
        }
    }

    /**
     * isDirectDownload comes from the continueDownload callback, or is false for a normal tap.
     * Both branches queue every ticked uninstalled item through addDownloadApkWithoutNotify,
     * differing only in the twelfth argument (0 or 1). Only the non-direct branch also sends the
     * "clickButton" event and collects flume beans.
     */
    private fun startInstall(isDirectDownload: Boolean) {
        val reportBeans = arrayListOf<SendFlumeBean>()

        for (i in unInstalledApps.indices) {
            val bto = unInstalledApps[i]
            // blockId is set on every uninstalled item before the installedApps check, so skipped
            // items get it too.
            bto.setBlockId(blockId)
            if (installedApps.contains(unInstalledApps[i])) {
                continue
            }
            if (bto.getIsChecked() == 0) {
                val packageName =
                    bto.getPackageName()
                val name = bto.getApkName()

                // Catches only RemoteException, so one failed queue call leaves the remaining
                // items unaffected.
                try {
                    val appSceneOfOneKey = UnifyReportUtil.getAppScene(
                        UnifyReportUtil.getTitleScene(
                            null, "一键安装",
                            "101AWA101", -1, null, true
                        ), i, null
                    )

                    if (!isDirectDownload) {
                        addDownloadApkWithoutNotify(
                            packageName,
                            name,
                            bto.getMd5(),
                            bto.getDownUrl(),
                            blockId,
                            bto.getVersionCode(),
                            bto.getApkId(),
                            bto.getFileSize(),
                            bto.getDl_calback(),
                            bto.getAdType().toInt(),
                            bto.getIconUrl(),
                            0,
                            1,
                            bto.getBusinessType(),
                            bto.getTrackUrl(),
                            "OneKeyInstall",
                            appSceneOfOneKey,
                            bto.getTrackData(),
                            null,
                            bto.getIsPullJob(),
                            bto.getNewLabelName(),
                            Gson().toJson(bto.getTrackingList()),
                            bto.getInstallNotifyDesc(),
                            bto.getInstallNotifyImg(),
                            bto.getAdClickUrl()
                        )
                        UnifyReportManager.get()
                            .reportApp(
                                "clickButton",
                                appSceneOfOneKey,
                                bto.getTrackData(),
                                if (AppUtils.isInstalledVersionOlder(
                                        this,
                                        bto.getPackageName(),
                                        bto.getVersionCode()
                                    )
                                ) 1 else 0,
                                "",
                                -1,
                                null,
                                null
                            )

                        val bean = SendFlumeBean()
                        bean.apkName = name
                        bean.apkPackName = packageName
                        bean.apkV =
                            bto.getVersionCode().toString()
                        bean.fromPage = "splash_onekey_install"
                        bean.adType = bto.getAdType().toInt()
                        bean.reportType =
                            "onekey_click_download"
                        MarketLog.errorWithTag(
                            TAG, "FromPage(M1)>>>>>onekey_install_report\n" +
                                    ">>>OneKeyInstall\n" +
                                    ">>>" + bean.apkName + "\n" +
                                    ">>>" + bean.apkPackName
                        )
                        reportBeans.add(bean)
                    } else {
                        addDownloadApkWithoutNotify(
                            packageName,
                            name,
                            bto.getMd5(),
                            bto.getDownUrl(),
                            blockId,
                            bto.getVersionCode(),
                            bto.getApkId(),
                            bto.getFileSize(),
                            bto.getDl_calback(),
                            bto.getAdType().toInt(),
                            bto.getIconUrl(),
                            1,
                            1,
                            bto.getBusinessType(),
                            bto.getTrackUrl(),
                            "OneKeyInstall",
                            appSceneOfOneKey,
                            bto.getTrackData(),
                            null,
                            bto.getIsPullJob(),
                            bto.getNewLabelName(),
                            Gson().toJson(bto.getTrackingList()),
                            bto.getInstallNotifyDesc(),
                            bto.getInstallNotifyImg(),
                            bto.getAdClickUrl()
                        )
                    }
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }
        }

        // Sends all click beans in one batch; in direct mode the list is empty.
        try {
            StatisticsReporter.getInstance(this).sendOneKeyInstallReport(reportBeans)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The toast shows selectCount and the formatted size. The local checkInstallTotal string
        // shadows the field of the same name, and the field is used only as the size source when
        // it is non-zero.
        val number = if (checkInstallTotal == 0L) selectTotalSize else checkInstallTotal
        val checkInstallTotal: String = AppUtils.formatFileSize(
            number, false
        )
        val installInfo: String = (resources.getString(
            R.string.zy_one_key_install_selected_app_desc,
            selectCount,
            checkInstallTotal,
        ))

        // The page closes and broadcasts the finish action however many items were queued.
        ToastUtil.showToast(installInfo)
        sendOneKeyInstallFinish(this)
        finish()
    }

    /**
     * teenagerAutoDownload is inherited; when set, it is cleared and, if the grid exists, the last
     * install tap is replayed once the download service is bound.
     */
    override fun onDownloadServiceBind() {
        if (teenagerAutoDownload) {
            teenagerAutoDownload = false
            if (adapter == null) return
            teenagerContinueDownload()
        }
    }

    private fun teenagerContinueDownload() {
        // Must be cleared before performClick, or the replayed tap would go through the mode check
        // again.
        canContinueDownload = false
        if (lastClickViewId == R.id.tv_install) {
            tvInstall?.performClick()
        }
        lastClickViewId = 0
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onResume() {
        super.onResume()
        // The first resume follows creation, so there are no installs to look for yet.
        if (isFirst) {
            isFirst = false
            return
        }

        if (ListUtil.isEmpty(appInfoList)) return
        val noExistApkPkgNames: MutableList<String?> = ArrayList()
        // Removes from installedApps each package that is no longer present, so those entries stop
        // counting as installed in the checked state and the click handler.
        val deleteAppList: MutableIterator<AppOneKeyBto?> =
            installedApps.iterator()
        while (deleteAppList.hasNext()) {
            val app: AppOneKeyBto? = deleteAppList.next()
            if (app != null && !app.getPackageName()
                    .isNullEmptyOrBlank() && !AppUtils.hasPackage(
                    this, app.getPackageName()
                )
            ) {
                val packageName: String =
                    app.getPackageName()
                noExistApkPkgNames.add(packageName)
                deleteAppList.remove()
            }
        }

        // Rebinds only when at least one package was removed.
        if (ListUtil.isEmpty<String?>(noExistApkPkgNames)) return
        adapter?.notifyDataSetChanged()
    }

    companion object {
        /**
         * A null context is ignored; the intent carries no blockId, so blockId is null on that
         * path.
         */
        fun start(context: Context?) {
            if (context == null) {
                return
            }
            val intent = Intent(context, OneKeyInstallActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * The download callbacks are implemented as no-ops; this page ignores download events because
     * it closes right after queuing.
     */
    override fun onInstalling(appInfo: DownloadEventInfo) {
    }

    override fun onDownloadProgressUpdate(appInfo: DownloadEventInfo) {
    }

    override fun onApkDownloading(appInfo: DownloadEventInfo) {
    }

    override fun onDownloadComplete(appInfo: DownloadEventInfo) {
    }

    override fun onInstallSuccess(appInfo: DownloadEventInfo) {
    }

    override fun onInstallFailed(appInfo: DownloadEventInfo) {
    }

    override fun onDownloadPaused(appInfo: DownloadEventInfo) {
    }

    override fun onDownloadHttpError(appInfo: DownloadEventInfo) {
    }

    override fun onFileNotFound(appInfo: DownloadEventInfo) {
    }

    override fun onNoEnoughSpace(appInfo: DownloadEventInfo) {
    }

    override fun onSdcardLost(appInfo: DownloadEventInfo) {
    }

    /**
     * Maps the helper's two continuation paths to startInstall, non-direct and direct.
     */
    private val continueDownload: ButtonClickHelper.ContinueDownloadCallback =
        object : ButtonClickHelper.ContinueDownloadCallback {
            override fun onContinueDownload(context: View) {
                startInstall(false)
            }

            override fun onDownloadDownload(context: View) {
                startInstall(true)
            }
        }

    /**
     * Makes the status bar transparent before setup; initView's margin on tvSkip relies on this.
     */
    override fun initStatusBarBefore() {
        ImmersionBarUtil.transparentStatusBar(this)
    }

    override fun initStatusBarAfter() {
    }

    /**
     * Returns the result of pauseDownloadApk, or false after printing a RemoteException.
     */
    override fun downloadPause(packageName: String?, versionCode: Long): Boolean {
        try {
            return pauseDownloadApk(packageName, versionCode)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
        return false
    }

    override fun startDownloadApp(
        packageName: String?,
        name: String?,
        md5: String?,
        path: String?,
        patch: String?,
        blockId: String?,
        versionCode: Long,
        apkId: Int,
        fileSize: Long,
        dl_calback: String?,
        adType: Int,
        iconUrl: String?,
        isPaused: Int,
        isAutoInstall: Int,
        businessType: Int,
        thirdAppsDownloadApi: String?,
        deeplinkChannelLinkingScene: String?,
        appScene: String?,
        trackData: String?,
        deeplinkSelfPkgName: String?,
        isPullJob: Int,
        newLabelName: String?,
        trackingList: String?,
        installNotifyDesc: String?,
        installNotifyImg: String?,
        adClickUrl: String?
    ) {
        // Forwards the arguments to addDownloadApk; a RemoteException is printed and swallowed, so
        // callers get no failure signal.
        try {
            addDownloadApk(
                packageName,
                name,
                path,
                patch,
                blockId,
                versionCode,
                apkId,
                fileSize,
                dl_calback,
                adType,
                iconUrl,
                isPaused,
                isAutoInstall,
                businessType,
                thirdAppsDownloadApi,
                deeplinkChannelLinkingScene,
                appScene,
                trackData,
                deeplinkSelfPkgName,
                isPullJob,
                newLabelName,
                trackingList,
                installNotifyDesc,
                installNotifyImg,
                adClickUrl
            )
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }
}
