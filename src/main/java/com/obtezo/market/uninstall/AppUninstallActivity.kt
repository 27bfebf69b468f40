/*
 * Shows a screen that lists the device's launchable, non-system apps so the user can uninstall
 * them, and reports each removal it sees. On start, initData loads the app list and storage
 * figures on an IO coroutine, then posts INIT_DATA_WHAT to a main-looper handler, which builds the
 * RecyclerView adapter or picks the empty or authorization view. A package-removed receiver
 * reports the uninstall first, then reloads the list, refreshes the adapter and posts
 * UNINSTALL_COMPLETE_WHAT so the adapter can finish that package's row. uninstallData is written
 * from IO coroutines and read on the main thread, which is why it is volatile.
 */
package com.obtezo.market.uninstall

import config.PkgSelfConfig
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.efs.sdk.launch.LaunchManager
import com.market.statistics.unify.UnifyReportManager
import com.umeng.pagesdk.PageManger
import com.obtezo.appstore.R
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.market.Splash
import com.obtezo.market.adapter.uninstall.UninstallAdapter
import com.obtezo.market.base.activity.BaseTitleVBActivity
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isNullEmptyOrBlank
import com.obtezo.market.base.extension.visible
import com.obtezo.market.databinding.ZyUninstallMainLayoutBinding
import com.obtezo.market.listener.IPermissionListener
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.manage.PermissionHelper
import com.obtezo.market.utils.terminal.DeviceUtils
import download.DownloadManager
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * description: 卸载页面
 */
class AppUninstallActivity : BaseTitleVBActivity<ZyUninstallMainLayoutBinding>(), View.OnClickListener {
    //  是否是跳转到deeplink
    private var isDeepLinkOpen = false
    /**
     * Package name passed by the second schemeStart overload; initView copies it into Constants
     * only when the screen was opened from a scheme and the value is not blank.
     */
    private var deeplinkSelfPkgName: String? = null

    /**
     * Registered in initView and unregistered in onDestroy, so it only delivers removals while
     * this activity exists.
     */
    private var receiver: AppUninstallReceiver? = null
    /**
     * Created by the handler on the first non-empty load; stays null while the empty or
     * authorization view is shown, so the receiver's refresh and the handler's later messages skip
     * it through safe calls.
     */
    internal var adapter: UninstallAdapter? = null

    /**
     * Package and time of the last removal the receiver acted on, used to drop a repeated
     * broadcast for the same package within ten seconds.
     */
    private var lastInstallPkg: String? = null
    private var lastInstallTime: Long = 0

    override fun initView() {
        super.initView()
        // Read with the same literal key both schemeStart overloads write; when true, back goes
        // straight out instead of through the splash screen.
        isDirectBack = intent.getBooleanExtra(
            "SCHEME_PARAM_IS_DIRECT_BACK", false
        )
        isDeepLinkOpen = intent.getBooleanExtra(IS_FROM_SCHEME, false)
        deeplinkSelfPkgName = intent.getStringExtra(SCHEME_PARAM_SELF_PACKAGE_NAME)
        if (isDeepLinkOpen && !deeplinkSelfPkgName.isNullEmptyOrBlank()) {
            Constants.saveDeeplinkSelfPkgName = deeplinkSelfPkgName
            MarketLog.errorWithTag(TAG, "deeplinkSelfPkgName>>>>>$deeplinkSelfPkgName")
        }

        binding.zyRlAuthorization.setOnClickListener(this)

        receiver = AppUninstallReceiver()
        // ACTION_PACKAGE_REMOVED carries its package as a "package:" data URI, so the filter needs
        // this data scheme or the broadcast would not match.
        val filter = IntentFilter(Intent.ACTION_PACKAGE_REMOVED).apply {
            addDataScheme("package")
        }
        registerReceiver(receiver, filter)


        // The list layout is inflated into flUninstall here, and mRvUninstall keeps its
        // RecyclerView for the handler to configure later.
        binding.flUninstall.removeAllViews()
        val root = View.inflate(this@AppUninstallActivity, R.layout.view_install_manage, null)
        mRvUninstall = root.findViewById(R.id.rv)
        binding.flUninstall.addView(root)
    }


    override fun getActivityTitle(): String {
        return getString(R.string.zy_app_uninstall_title)
    }

    override fun initData() {
        // The loading view stays until the handler handles INIT_DATA_WHAT and swaps in the list,
        // empty or authorization view.
        setStatusView(STATUS_LOADING_VIEW)
        // The handler lives in the companion object, so each call replaces the instance used by
        // the receiver and by onDestroy.
        handler = AppUninstallHandler(this)
        lifecycleScope.launch(Dispatchers.IO) {
            uninstallData = getData()
            mTotalRomSize = DeviceUtils.getTotalInternalMemorySize()
            mUsedRomSize = DeviceUtils.getUsedRomSize()
            mUsedRomProgress = DeviceUtils.getUsedRomPercent()
            withContext(Dispatchers.Main) {
                handler?.apply {
                    if (ListUtil.isEmpty(uninstallData)) {
                        // With no data the message is held for 1000 ms before the handler decides
                        // between the empty view and the authorization view.
                        sendEmptyMessageDelayed(INIT_DATA_WHAT, 1000)
                    } else {
                        sendEmptyMessage(INIT_DATA_WHAT)
                    }
                }
            }
        }
    }

    internal fun showMemoryView() {
        // Both sizes must be non-empty and the global flag set; otherwise the storage row and bar
        // are hidden.
        if (TextUtils.isEmpty(mTotalRomSize) || TextUtils.isEmpty(mUsedRomSize) || !Constants.isShowMemoryView) {
            binding.llRomSize.gone()
            binding.pbRom.gone()
        } else {
            binding.llRomSize.visible()
            binding.pbRom.visible()

            // The text and progress are fetched again from DeviceUtils rather than taken from the
            // fields loaded in the background.
            binding.tvUsedRomSize.text = DeviceUtils.getUsedRomSize()
            binding.tvTotalRomSize.text = DeviceUtils.getTotalInternalMemorySize()
            binding.pbRom.progress = DeviceUtils.getUsedRomPercent()
        }
    }

    /**
     * Replaced wholesale by getData on IO coroutines and read on the main thread; volatile makes
     * the new list reference visible across those threads.
     */
    @Volatile
    internal var uninstallData = mutableListOf<UninstallAppInfo>()

    internal fun getData(): MutableList<UninstallAppInfo> {
        val data = mutableListOf<UninstallAppInfo>()
        // The configured self-package string plus this app's own name and a ";" forms one string,
        // and each candidate is hidden if its name occurs inside it; for example config "a.b;" and
        // own name "com.x" give "a.b;com.x;".
        val selfPkgName = PkgSelfConfig.getInstance().getSelfPackageNames() + packageName + ";"
        val pm: PackageManager = packageManager
        val packageInfoList = pm.getInstalledPackages(0)
        // Usage stats are read once here only to decide whether per-app unused days are worth
        // computing.
        val usageStatsList = DeviceUtils.getPackageUsageStats()
        MarketLog.infoWithTag(TAG, "getData packageUsageStatsList = ${usageStatsList.size}")
        for (i in packageInfoList.indices) {
            val packageInfo = packageInfoList[i]
            val intent = pm.getLaunchIntentForPackage(packageInfo.packageName)

            // Skips apps with FLAG_SYSTEM set and apps with no launcher intent, so only
            // user-launchable apps are listed.
            if ((packageInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) > 0 || intent == null) {
                continue
            }

            // 不显示本应用和配置的应用，
            // Constants.unInstallWhiteArray添加的应用也不显示
            if (selfPkgName.contains(packageInfo.packageName) || Constants.unInstallWhiteArray.contains(
                    packageInfo.packageName
                )
            ) {
                continue
            }

            val uninstallInfo = UninstallAppInfo()
            val appName = packageInfo.applicationInfo.loadLabel(pm).toString()
            // Loading one icon can run out of memory; that app is dropped from the list, a
            // collection is requested and the loop moves on.
            val icon: Drawable = try {
                packageInfo.applicationInfo.loadIcon(pm)
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
                System.gc()
                continue
            }

            uninstallInfo.setmVerCode(AppUtils.getVersionCode(this@AppUninstallActivity, packageInfo.packageName))
            uninstallInfo.setmAppSize(AppUtils.getApkSize(this@AppUninstallActivity, packageInfo.packageName))
            uninstallInfo.setmAppName(appName)
            uninstallInfo.setmIcon(icon)
            uninstallInfo.setmPkgName(packageInfo.packageName)
            // With an empty usage-stats list appUnusedTime keeps its default value.
            if (!ListUtil.isEmpty(usageStatsList)) {
                uninstallInfo.appUnusedTime = DeviceUtils.getAppUnusedDays(packageInfo.packageName)
            }
            data.add(uninstallInfo)
        }
        return data
    }


    // 申请获取已安装应用列表的权限
    private fun requestGetInstallAppPermission() {
        // Requested for the "uninstall" scene; on approval the whole load runs again through
        // initData, while a refusal leaves the authorization view in place.
        PermissionHelper.request(
            "uninstall",
            arrayOf("com.android.permission.GET_INSTALLED_APPS"),
            object : IPermissionListener {
                override fun onAllowed() {
                    initData()
                }

                override fun onRefused(permissions: List<String>) {
                }
            })
    }

    /**
     * Only zyRlAuthorization registers this listener, so any click here comes from the
     * authorization view.
     */
    override fun onClick(v: View) {
        requestGetInstallAppPermission()
    }

    override fun onBackPressed() {
        // Unless the caller asked for a direct back, the splash activity is started before this
        // one finishes.
        if (!isDirectBack) {
            Splash.startSplashActivity(this)
        }
        finish()
    }

    companion object {

        /**
         * Message codes handled by AppUninstallHandler.
         */
        private const val INIT_DATA_WHAT = 1

        private const val UPDATE_SIZE_WHAT = 2

        private const val UNINSTALL_COMPLETE_WHAT = 3

        /**
         * Status codes for setStatusView; any value other than the first three shows the
         * authorization view.
         */
        private const val STATUS_LIST_VIEW = 0

        private const val STATUS_LOADING_VIEW = 1

        private const val STATUS_EMPTY_VIEW = 2

        private const val STATUS_AUTHORIZATION_VIEW = 3

        private const val IS_FROM_SCHEME = "IS_FROM_SCHEME"

        private const val SCHEME_PARAM_SELF_PACKAGE_NAME = "SCHEME_PARAM_SELF_PACKAGE_NAME"

        private var handler: Handler? = null
        /**
         * NEW_TASK lets a non-activity context start the screen, and CLEAR_TOP brings back an
         * existing instance in that task instead of stacking another.
         */
        fun schemeStart(
            context: Context,
            directBack: Boolean
        ) {
            val uninstallIntent = Intent(context, AppUninstallActivity::class.java).apply {
                putExtra(IS_FROM_SCHEME, true)
                putExtra("SCHEME_PARAM_IS_DIRECT_BACK", directBack)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            context.startActivity(uninstallIntent)
        }

        /**
         * Same as the other overload but also passes a package name, which initView stores in
         * Constants.
         */
        fun schemeStart(
            context: Context,
            directBack: Boolean,
            packageName: String?
        ) {
            val uninstallIntent = Intent(context, AppUninstallActivity::class.java).apply {
                putExtra("SCHEME_PARAM_IS_DIRECT_BACK", directBack)
                putExtra(IS_FROM_SCHEME, true)
                putExtra(SCHEME_PARAM_SELF_PACKAGE_NAME, packageName)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            context.startActivity(uninstallIntent)
        }
    }

    private var mRvUninstall: RecyclerView? = null
    internal var mTotalRomSize: String? = null
    internal var mUsedRomSize: String? = null
    internal var mUsedRomProgress = 0
    private var isDirectBack = false
    override fun onDestroy() {
        super.onDestroy()
        // Pending handler messages are dropped so a delayed INIT_DATA_WHAT or
        // UNINSTALL_COMPLETE_WHAT cannot reach this activity after it is gone.
        receiver?.let { unregisterReceiver(it) }
        handler?.removeCallbacksAndMessages(null)
        uninstallData.clear()
    }

    @SuppressLint("NotifyDataSetChanged")
    inner class AppUninstallReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The data string looks like "package:com.x"; anything shorter than the prefix is
            // ignored, and cutting the 8-character prefix gives "com.x".
            if (intent.data == null || intent.data.toString().length < "package:".length) {
                return
            }
            val packageName = intent.data.toString().substring("package:".length)
            val installSource = intent.getStringExtra("freeme_install_source_package")
            val uninstallFrom = intent.getStringExtra("freeme_uninstall_from_package")
            // A repeat broadcast for the same package is dropped if it arrives less than 10000 ms
            // after the last one handled, for example at 4000 ms but not at 12000 ms.
            if (TextUtils.equals(packageName, lastInstallPkg)) {
                if (System.currentTimeMillis() - lastInstallTime < 10000) {
                    return
                }
            }
            // Runs before the reload below because the report looks up the removed package in
            // uninstallData, which still holds it at this point.
            reportUnInstallApp(packageName, installSource, uninstallFrom)
            lastInstallPkg = packageName
            lastInstallTime = System.currentTimeMillis()
            // Removals of system packages are reported but do not trigger a reload.
            if (!AppUtils.isSystemApp(this@AppUninstallActivity, packageName)) {
                lifecycleScope.launch(Dispatchers.IO) {
                    uninstallData = getData()
                    mTotalRomSize = DeviceUtils.getTotalInternalMemorySize()
                    mUsedRomSize = DeviceUtils.getUsedRomSize()
                    mUsedRomProgress = DeviceUtils.getUsedRomPercent()
                    withContext(Dispatchers.Main) {
                        if (uninstallData.size == 0) {
                            setStatusView(STATUS_EMPTY_VIEW)
                        } else {
                            // Sorted with the same ordering the handler uses on the first load, so
                            // the list keeps its order after each refresh.
                            uninstallData.sort()
                            setStatusView(STATUS_LIST_VIEW)
                            showMemoryView()
                            adapter?.apply {
                                setData(uninstallData)
                                notifyDataSetChanged()
                            }
                        }

                        handler?.apply {
                            val message = Message.obtain(this)
                            message.what = UNINSTALL_COMPLETE_WHAT
                            message.obj = packageName
                            // Posted 200 ms after the adapter gets the new data, passing the
                            // removed package name for uninstallEnd.
                            sendMessageDelayed(message, 200)
                        }
                    }
                }
            }
        }
    }

    // 应用卸载上报
    fun reportUnInstallApp(pkgName: String?, installSource: String?, uninstallFrom: String?) {
        try {
            // Returns early, logging only, when the list is empty, the name is null or empty, or
            // the package is not in the list.
            if (ListUtil.isEmpty(uninstallData) || pkgName.isNullOrEmpty()) {
                MarketLog.errorWithTag(TAG, "reportUnInstallApp error: uninstallData is empty ")
                return
            }
            if (uninstallData.firstOrNull { info -> info.getmPkgName() == pkgName } == null) {
                MarketLog.errorWithTag(TAG, "reportUnInstallApp error: uninstallData not contains pkgName")
                return
            }

            // The listed version code, as a Long, selects the matching download event; with no
            // event the report is sent with null track data.
            val downBaseInfo = uninstallData.firstOrNull { info -> info.getmPkgName() == pkgName }
                ?.getmVerCode()?.toLong()?.let {
                    DownloadManager.getInstance()
                        .getDownloadEvent(pkgName, it)
                }

            UnifyReportManager.get().reportAppUnInstall(
                "unInstall",
                pkgName,
                downBaseInfo?.trackData,
                installSource, uninstallFrom
            )
        } catch (e: Exception) {
            // Any failure while building or sending the report is logged and swallowed so the
            // receiver carries on.
            MarketLog.errorWithTag(TAG, "reportUnInstallApp error: " + e.message)
        }
    }

    fun setStatusView(status: Int) {
        // Each branch shows exactly one of the loading, empty, authorization and list containers
        // and hides the other three.
        when (status) {
            STATUS_LIST_VIEW -> {
                binding.zyUninstallLoading.gone()
                binding.zyUninstallEmptyRl.gone()
                binding.zyRlAuthorization.gone()
                binding.flUninstall.visible()
            }
            STATUS_LOADING_VIEW -> {
                binding.zyUninstallLoading.visible()
                binding.zyUninstallEmptyRl.gone()
                binding.zyRlAuthorization.gone()
                binding.flUninstall.gone()
            }
            STATUS_EMPTY_VIEW -> {
                binding.zyUninstallLoading.gone()
                binding.zyUninstallEmptyRl.visible()
                binding.zyRlAuthorization.gone()
                binding.flUninstall.gone()
            }
            else -> {
                binding.zyUninstallLoading.gone()
                binding.zyUninstallEmptyRl.gone()
                binding.zyRlAuthorization.visible()
                binding.flUninstall.gone()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Each trace begin and end pair brackets the super call, so the traced span covers the
        // base-class lifecycle work.
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        // Marks the end of the launch trace that onCreate, onStart and onRestart open with a true
        // flag.
        LaunchManager.onTracePage(this, "page_onResume", false)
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

    /**
     * Bound to the main looper so all view updates run on the UI thread; the weak reference lets a
     * message that outlives the activity be dropped.
     */
    private class AppUninstallHandler(activity: AppUninstallActivity) : Handler(Looper.getMainLooper()) {
        private val reference = WeakReference(activity)

        @SuppressLint("NotifyDataSetChanged")
        override fun handleMessage(msg: Message) {
            // If the activity has been collected the message is ignored.
            val activity = reference.get()?:return
            when (msg.what) {
                INIT_DATA_WHAT -> {
                    // Sets up the list only on the first non-empty load; later reloads reuse this
                    // adapter through the receiver.
                    if (!ListUtil.isEmpty(activity.uninstallData)) {
                        activity.uninstallData.sort()
                        activity.mRvUninstall?.setLayoutManager(
                            LinearLayoutManager(
                                activity,
                                RecyclerView.VERTICAL,
                                false
                            )
                        )
                        activity.mRvUninstall?.setNestedScrollingEnabled(false)
                        activity.adapter = UninstallAdapter(
                            activity,
                            activity.uninstallData
                        )
                        activity.mRvUninstall?.setAdapter(activity.adapter)
                        activity.setStatusView(STATUS_LIST_VIEW)
                        activity.showMemoryView()
                    } else {
                        // On Android above Q a non-system build may need the installed-apps
                        // permission to see other apps, so an empty list shows the authorization
                        // view until it is granted; with the permission, or on older versions,
                        // empty simply means no apps.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && !AppUtils.isSystemApp(
                                activity,
                                activity.packageName
                            )
                        ) {
                            if (PermissionHelper.checkPermissions("com.android.permission.GET_INSTALLED_APPS")) {
                                activity.setStatusView(STATUS_EMPTY_VIEW)
                            } else {
                                activity.setStatusView(STATUS_AUTHORIZATION_VIEW)
                            }
                        } else {
                            activity.setStatusView(STATUS_EMPTY_VIEW)
                        }
                    }
                }
                UPDATE_SIZE_WHAT -> {
                    // Redraws every row of the current adapter without changing its data.
                    activity.adapter?.notifyDataSetChanged()
                }
                UNINSTALL_COMPLETE_WHAT -> {
                    // msg.obj is cast to String, matching the package name the receiver puts in
                    // the message.
                    activity.adapter?.uninstallEnd(
                        msg.obj as String
                    )
                }
            }
        }
    }
}
