/*
 * Hosts a page that builds a TopicView from launch extras, attaches it to the layout container and
 * styles a custom top bar and bottom bar around it. initData reads the extras and sends a show
 * report; it adds deep-link handling when started through one of the schemeStart helpers. Download
 * and install events from the base activity arrive as callbacks and are forwarded to the view by
 * md5 or package name, so its list can redraw the matching entries. A broadcast receiver
 * registered in initView and released in onDestroy lets another screen close this one. Every exit
 * goes through finish, which starts the splash activity first.
 */
package com.obtezo.market.activity.home

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.fenvezo.sdk.union.R
import com.efs.sdk.launch.LaunchManager
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.umeng.pagesdk.PageManger
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.market.Splash
import com.obtezo.market.activity.search.SearchActivity
import com.obtezo.market.base.BaseVBActivity
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isNullEmptyOrBlank
import com.obtezo.market.base.extension.setBgColor
import com.obtezo.market.base.extension.setColor
import com.obtezo.market.base.extension.visible
import com.obtezo.market.databinding.ActivityTopicBinding
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.livebus.XEventBus
import com.obtezo.market.utils.DimenUtil
import com.obtezo.market.utils.ImmersionBarUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.market.view.home.TopicView
import com.obtezo.ui.activity.baseactivity.DownloadBaseActivity
import app.download.task.DownloadEventInfo

/**
 * 专区页
 */
class TopicActivity : DownloadBaseActivity<ActivityTopicBinding>(), DownloadCallBackInterface {
    /**
     * Text shown by the no-argument setTitle; it stays null if the launch intent has no
     * "titleName" extra.
     */
    private var titleName: String? = null
    /**
     * Created in initData and released and cleared in onDestroy, so calls after destruction go
     * through safe calls and do nothing.
     */
    private var view: TopicView? = null
    /**
     * Makes the bottom-bar sizing in onWindowFocusChanged run only on the first gain of focus.
     */
    private var isFirst: Boolean = true
    /**
     * True only when a schemeStart helper built the intent; it turns on the network check and the
     * page-id fallback in initData.
     */
    private var isDeepLinkOpen = false
    private var deeplinkSelfPkgName: String? = null
    private var scene: String? = null

    /**
     * NONE means the base class draws no top bar; the layout's clTopBar is styled by hand in
     * initView, isNewTopic and isOldTopic.
     */
    override val topbarStyle: BaseVBActivity.TOPBAR_STYLE
        get() = BaseVBActivity.TOPBAR_STYLE.NONE

    override fun initData() {
        if (intent == null) {
            return
        }


        titleName = intent.getStringExtra("titleName")
        var fromPage = intent.getStringExtra("fromPage")
        var pageId = intent.getStringExtra("pageId")
        // 从scheme启动的标记
        isDeepLinkOpen = intent.getBooleanExtra(IS_FROM_SCHEME, false)
        deeplinkSelfPkgName = intent.getStringExtra(SCHEME_PARAM_SELF_PACKAGE_NAME)

        // The caller's package name is copied to a shared constant only for deep-link starts with
        // a non-blank name, so a normal start leaves any earlier value in place.
        if (isDeepLinkOpen && !deeplinkSelfPkgName.isNullEmptyOrBlank()) {
            // deeplink 跳转的接入方包名
            Constants.saveDeeplinkSelfPkgName = deeplinkSelfPkgName
            MarketLog.errorWithTag(TAG, "deeplinkSelfPkgName>>>>>$deeplinkSelfPkgName")
        }

        // 场景
        scene = intent.getStringExtra("scene")
        // schemeStart stores the id under SCHEME_PARAM_PAGE_ID and never sets "pageId", so a
        // deep-link start reads null on the line before and falls back to the scheme key here. For
        // example, schemeStart(ctx, "t", "42", null) gives pageId "42" and fromPage
        // "from_pageassembly_app".
        if (isDeepLinkOpen) {
            initWifiState()

            if (TextUtils.isEmpty(pageId)) {
                pageId = intent.getStringExtra(SCHEME_PARAM_PAGE_ID)
            }
            fromPage = "from_pageassembly_app"
        }

        // 新专区打开页面上报
        UnifyReportManager.get().reportTopic("show", scene, 1)

        // An empty or null scene is replaced by a label from UnifyReportUtil, and pageId picks
        // which of the two label strings is passed. The show report two lines up still gets the
        // raw scene.
        val sceneDesc = if (!TextUtils.isEmpty(scene)) scene else UnifyReportUtil.getTitleScene(
            null, if (pageId == null) "专区" else "专题", pageId, -1, null, true
        )

        // The view must exist before its root is attached to the container and before entryView
        // runs, and the calls below depend on that order.
        view = TopicView(this, this, fromPage, sceneDesc, pageId)
        view!!.setBlockId(pageId)
        if (intent.getBooleanExtra("isFromTopic", false)) {
            val isPassInstall = intent.getBooleanExtra("isPassInstall", false)
        }
        binding?.container?.addView(view!!.rootView)
        view!!.entryView()

        // Only Int payloads on "refresh_list_reserve_status" reach the view, so other payload
        // types are logged and dropped. The observer is bound to this activity as the lifecycle
        // owner.
        XEventBus.observe<Any>(this, "refresh_list_reserve_status", false) {
            MarketLog.errorWithTag(TAG, "Reserve>>>>>refresh=$it")
            if (it is Int) {
                view!!.notifyDataSetChanged(it)
            }
        }
    }

    /**
     * 接入方只需startActivity这一个api即可，无需加入一些在市场启动的配置
     */
    companion object {
        private const val SCHEME_PARAM_PAGE_ID = "SCHEME_PARAM_PAGE_ID"
        private const val IS_FROM_SCHEME = "IS_FROM_SCHEME"
        private const val SCHEME_PARAM_SELF_PACKAGE_NAME = "SCHEME_PARAM_SELF_PACKAGE_NAME"

        /**
         * Both overloads build the same intent, and only the second also carries the caller's
         * package name.
         */
        fun schemeStart(context: Context, titleName: String?, pageId: String?, scene: String?) {
            val intent = Intent(context, TopicActivity::class.java)
            intent.putExtra("titleName", titleName)
            intent.putExtra(SCHEME_PARAM_PAGE_ID, pageId)
            intent.putExtra(IS_FROM_SCHEME, true)
            intent.putExtra("scene", scene)
            // NEW_TASK lets a non-activity context such as an application context start the page.
            // CLEAR_TOP removes any activities stacked above an existing instance in that task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }

        fun schemeStart(
            context: Context,
            titleName: String?,
            pageId: String?,
            selfPkgName: String?,
            scene: String?
        ) {
            val intent = Intent(context, TopicActivity::class.java)
            intent.putExtra("titleName", titleName)
            intent.putExtra(IS_FROM_SCHEME, true)
            intent.putExtra(SCHEME_PARAM_PAGE_ID, pageId)
            intent.putExtra(SCHEME_PARAM_SELF_PACKAGE_NAME, selfPkgName)
            intent.putExtra("scene", scene)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }
    }

    /**
     * Sets the shared network flag from the active network. The flag is true only for Wi-Fi or
     * Bluetooth connections; a missing, unavailable or other-type network sets it false.
     */
    @SuppressLint("MissingPermission")
    fun initWifiState() {
        val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetInfo = cm.activeNetworkInfo
        if (activeNetInfo == null || !activeNetInfo.isAvailable) {
            AppUtils.setNetworkAvailable(false)
            return
        }
        if (activeNetInfo.type == ConnectivityManager.TYPE_WIFI ||
            activeNetInfo.type == ConnectivityManager.TYPE_BLUETOOTH
        ) AppUtils.setNetworkAvailable(true)
        else AppUtils.setNetworkAvailable(false)
    }

    /**
     * Runs before the base class sets up the status bar; initStatusBarAfter is left empty, so no
     * status-bar step runs afterwards.
     */
    override fun initStatusBarBefore() {
        ImmersionBarUtil.transparentStatusBar(this)
    }

    override fun initStatusBarAfter() {
    }

    /**
     * The receiver is registered here and unregistered in onDestroy, and the two calls must stay
     * paired.
     */
    override fun initView() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.obtezo.market.switch_market_home_finish_other_activity.action")
        registerReceiver(finishReceiver, intentFilter)
        // The toolbar container is sized to the status bar plus toolbar height, and the title row
        // is padded down by the status bar height, so the bar draws under a transparent status bar
        // without its content overlapping it.
        ViewUtil.setWidthAndHeight(
            binding?.clTopBar?.toolbarContainer, ViewGroup.LayoutParams.MATCH_PARENT,
            DimenUtil.getStatusAndToolBarHeight(this)
        )
        ViewUtil.setPadding(
            binding?.clTopBar?.rlTitle,
            0,
            DimenUtil.getStatusBarHeight(this),
            0,
            0
        )
        // The empty listener consumes clicks on the bar so they do not fall through to the content
        // underneath.
        binding?.clTopBar?.toolbarContainer?.setOnClickListener {
        }
        binding?.clTopBar?.clLeft?.setOnClickListener { onBackPressed() }
        binding?.clTopBar?.ivRight2?.visible()
        binding?.clTopBar?.ivRight2?.setOnClickListener { SearchActivity.start(this) }
    }

    /**
     * Called to apply a page color. Color.parseColor throws IllegalArgumentException for a string
     * it cannot parse, such as "#12". When isLight is true, the status bar gets non-dark icons and
     * the title, back and search controls switch to white.
     */
    fun isNewTopic(color: String, isLight: Boolean) {
        // 新专区状态栏
        ImmersionBarUtil.transparentBar(this, !isLight)

        binding?.container?.setBackgroundColor(Color.parseColor(color))
        binding?.clTopBar?.vMask?.setBackgroundColor(Color.parseColor(color))

        binding?.clTopBar?.tvTitle?.setColor(
            this,
            if (isLight) R.color.white else com.obtezo.appstore.R.color.zy_common_color_212125
        )
        binding?.clTopBar?.ivLeft?.setImageResource(if (isLight) com.obtezo.appstore.R.drawable.ic_back_white else com.obtezo.appstore.R.drawable.ic_back_black)
        binding?.clTopBar?.ivRight2?.setImageResource(if (isLight) com.obtezo.appstore.R.drawable.ic_search_white else com.obtezo.appstore.R.drawable.ic_search_black)
        // The bottom bar is tinted only if onWindowFocusChanged has already made it visible.
        binding?.vBottomBar?.takeIf { it.visibility == View.VISIBLE }
            ?.setBackgroundColor(Color.parseColor(color))
    }

    /**
     * Restores the default look with a white mask and dark title and icons; the container
     * background is left unchanged.
     */
    fun isOldTopic() {
        // 状态栏--旧版本样式
        ImmersionBarUtil.transparentStatusBar(this)
        binding?.clTopBar?.vMask?.setBgColor(this, R.color.white)
        binding?.clTopBar?.tvTitle?.setColor(this, com.obtezo.appstore.R.color.zy_common_color_212125)
        binding?.clTopBar?.ivLeft?.setImageResource(com.obtezo.appstore.R.drawable.ic_back_black)
        binding?.clTopBar?.ivRight2?.setImageResource(com.obtezo.appstore.R.drawable.ic_search_black)
    }

    /**
     * The mask and title fade together, so 0 hides both and 1 shows them fully; the icons keep
     * their alpha.
     */
    fun setAlpha(alpha: Float) {
        binding?.clTopBar?.vMask?.alpha = alpha
        binding?.clTopBar?.tvTitle?.alpha = alpha
    }

    fun setTitle() {
        if (titleName != null) {
            binding?.clTopBar?.tvTitle?.text = titleName
        }
    }

    /**
     * A null title leaves the current text as it is.
     */
    fun setTitle(title: String?) {
        title?.let { binding?.clTopBar?.tvTitle?.text = title }
    }

    /**
     * The key passed is an md5 from the download events or null from lifecycle refreshes, while
     * startDownloadApp passes a package name.
     */
    private fun updateDataView(md5: String?) {
        view?.notifyDataSetChanged(md5)
    }

    override fun onBackPressed() {
        finish()
    }

    /**
     * Both the back button and the finish broadcast end here, so every exit starts the splash
     * activity before closing.
     */
    override fun finish() {
        Splash.startSplashActivity(this@TopicActivity)
        super.finish()
    }

    /**
     * icon_url is received but not forwarded to addDownloadApk.
     */
    override fun startDownloadApp(
        pkgName: String?,
        name: String?,
        icon_url: String?,
        srcUrl: String?,
        diffUrl: String?,
        md5: String?,
        fileSize: Long,
        versionCode: Int,
        newfileSize: Long,
        versionName: String?,
        downloadType: Int,
        category: String?,
        actionFlag: Int,
        appType: Int,
        reason: Int,
        dlUrl: String?,
        deeplink: String?,
        rankName: String?,
        rankType: String?,
        topicRelevanceId: String?,
        topicType: Int,
        source: String?,
        refer: String?,
        actionArgs: String?,
        editorItemName: String?,
        zoneType: String?
    ) {
        try {
            addDownloadApk(
                pkgName,
                name,
                srcUrl,
                diffUrl,
                md5,
                fileSize,
                versionCode,
                newfileSize,
                versionName,
                downloadType,
                category,
                actionFlag,
                appType,
                reason,
                dlUrl,
                deeplink,
                rankName,
                rankType,
                topicRelevanceId,
                topicType,
                source,
                refer,
                actionArgs,
                editorItemName,
                zoneType
            )
            updateDataView(pkgName)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
        // This refresh also runs after a RemoteException, so the view still redraws the entry when
        // adding the download failed.
        view?.notifyDataSetChanged(pkgName)
    }

    /*
     * 暂停下载
     * */
    override fun downloadPause(pkgName: String?, position: Long): Boolean {
        // A RemoteException is logged and reported to the caller as false, the same result as a
        // pause that did not happen.
        try {
            return pauseDownloadApk(pkgName, position)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
        return false
    }

    override fun onDownloadPaused(info: DownloadEventInfo?) {
        updateDataView(info?.md5)
    }

    override fun onDownloadServiceBind() {
        // The inherited flag is cleared before the view resumes the download, so each time it is
        // set the resume runs at most once.
        if (teenagerAutoDownload) {
            teenagerAutoDownload = false
            view?.teenagerContinueDownload()
        }
    }

    /**
     * Each status callback from here to onDownloadHttpError forwards the event's md5 to the view;
     * a null info sends null.
     */
    override fun onApkDownloading(info: DownloadEventInfo?) {
        updateDataView(info?.md5)
    }

    override fun onDownloadProgressUpdate(info: DownloadEventInfo?) {
        updateDataView(info?.md5)
    }

    override fun onInstalling(info: DownloadEventInfo?) {
        updateDataView(info?.md5)
    }

    override fun onInstallSuccess(info: DownloadEventInfo?) {
        updateDataView(info?.md5)
    }

    override fun onInstallFailed(info: DownloadEventInfo?) {
        updateDataView(info?.md5)
    }

    override fun onFileNotFound(info: DownloadEventInfo?) {
        updateDataView(info?.md5)
    }

    override fun onNoEnoughSpace(info: DownloadEventInfo?) {
        updateDataView(info?.md5)
    }

    override fun onSdcardLost(info: DownloadEventInfo?) {
        updateDataView(info?.md5)
    }

    override fun onFileNotMatch(info: DownloadEventInfo?) {
        updateDataView(info?.md5)
    }

    override fun onFileNotUsable(info: DownloadEventInfo?) {
        updateDataView(info?.md5)
    }

    override fun onDownloadComplete(info: DownloadEventInfo?) {
        updateDataView(info?.md5)
    }

    override fun onDownloadHttpError(info: DownloadEventInfo?) {
        updateDataView(info?.md5)
    }

    override fun onDestroy() {

        // The view frees its resources before the base teardown runs, and clearing the field makes
        // later callbacks harmless.
        if (view != null) {
            view?.freeViewResource()
            view = null
        }
        // Setting the receiver to null after unregistering prevents a second unregisterReceiver
        // call, which would throw IllegalArgumentException.
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver)
            finishReceiver = null
        }
        super.onDestroy()
    }

    /**
     * Trace calls surround super, so the begin and end marks measure the base class work for each
     * lifecycle step.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        // Runs after super.onResume to redraw the list with a null key, so status changes made
        // while the page was in the background show up.
        view?.notifyDataSetChanged(null)
        LaunchManager.onTracePage(this, "page_onResume", false)
        PageManger.onTracePageEnd(this, "onResume", true)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        // Pairs with entryView in initData; it is called on every pause, while entryView is called
        // only once.
        view?.exitView()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            updateDataView(null)
            if (isFirst) {
                isFirst = false
                // API 29 and above checks for a gesture area, and lower APIs check for a visible
                // navigation bar. For example, on API 30 with a gesture area the spacer is shown
                // at full screen width and navigation bar height; otherwise it is removed from
                // layout.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && AppUtils.hasBottomGestureArea(
                        this
                    ) ||
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && AppUtils.isNavBarVisible(this)
                ) {
                    binding?.vBottomBar?.visible()
                    // The empty listener keeps touches on the spacer from reaching the views
                    // underneath.
                    binding?.vBottomBar?.setOnClickListener { }
                    ViewUtil.setWidthAndHeight(
                        binding?.vBottomBar,
                        DimenUtil.getWidthInPx(),
                        DimenUtil.getNavigationBarHeight(this)
                    )
                } else
                    binding?.vBottomBar?.gone()
            }
        }
        super.onWindowFocusChanged(hasFocus)

    }

    /**
     * The field is nullable so onDestroy can mark it released. The action check in onReceive
     * repeats the registered filter.
     */
    private var finishReceiver:BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("com.obtezo.market.switch_market_home_finish_other_activity.action" == intent.action) {
                finish()
            }
        }
    }

}
