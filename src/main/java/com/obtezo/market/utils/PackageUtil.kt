/*
 * Scans installed packages on an IO coroutine tied to the given activity and stores the ones to
 * report in the shared Constants.installedAppList. System apps are skipped unless they are named
 * in a comma-separated allow-list. That list comes from a constant, then from the cached server
 * config, then from a built-in default. Packages found in the self-prefix string, including this
 * app, are skipped as well. Each kept package is recorded with its version code and SHA-256
 * signature string, and the listener is called when the scan ends, whether it succeeds or throws.
 */
package com.obtezo.market.utils

import android.content.pm.ApplicationInfo
import androidx.fragment.app.FragmentActivity
import android.text.TextUtils
import com.google.gson.Gson
import com.market.net.data.InstallAppListReq
import com.market.net.response.ApkInstallAndVerifyResp
import com.obtezo.app.MarketApplication
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.market.base.extension.isNullEmptyOrBlank
import com.obtezo.market.listener.InstalledPackagesListener
import config.PkgSelfConfig

object PackageUtil {
    val TAG: String = PackageUtil::class.java.simpleName

    fun getLocalInstallAppList(activity: FragmentActivity?, listener: InstalledPackagesListener?) {
        try {
            CoroutinesUtil.launchIO(activity) {
                try {
                    MarketLog.errorWithTag(TAG, "getLocalInstallAppList start>>>>>")
                    val installedAppList = ArrayList<InstallAppListReq>()
                    // Built as the configured prefix, then this app's package name, then a
                    // semicolon. Matching later tests whether a package name occurs anywhere
                    // inside this whole string, so this app and any name contained in the prefix
                    // are excluded.
                    val selfPkgPrefix = PkgSelfConfig.getInstance().selfPkgPrefix.plus(
                        MarketApplication.getRootContext().packageName
                    ).plus(";")
                    val packageMgr = MarketApplication.getRootContext().packageManager
                    var config: String? = Constants.UPDATE_APP_LIST
                    // The constant takes priority, and the cached server config is read only when
                    // the constant is empty. A parsed response with an empty osAppUpdate leaves
                    // config empty, so no system app is reported. Only a null response, meaning
                    // there is no cached config, falls back to the built-in list.
                    if (TextUtils.isEmpty(config)) {
                        val marketServerConfig = PreferenceManager.getInstance().getString(
                            AppUtils.getMarketConfigKey(), null
                        )
                        val resp =
                            Gson().fromJson(marketServerConfig, ApkInstallAndVerifyResp::class.java)
                        if (resp != null) {
                            if (!TextUtils.isEmpty(resp.osAppUpdate)) config = resp.osAppUpdate
                        } else {
                            MarketLog.infoWithTag(TAG, "getLocalInstallAppList config isEmpty")
                            config = "com.android.providers.downloads,com.feimi.browser,com.feimi.browser2"
                        }
                    }
                    var updatePkgHashList: HashSet<String>? = null
                    if (!TextUtils.isEmpty(config)) {
                        val updatePkgList = config?.split(",")
                        // split always returns at least one element, so any non-empty config
                        // produces a set, even if it holds only one name.
                        if (updatePkgList?.size ?: 0 > 0) {
                            updatePkgHashList = HashSet()
                            for (i in updatePkgList!!) {
                                updatePkgHashList.add(i)
                            }
                        }
                    } else {
                        updatePkgHashList = null
                    }
                    val installedPackages = packageMgr.getInstalledPackages(0)
                    for (index in installedPackages!!.indices) {
                        val packageInfo = installedPackages[index]
                        val packageName = packageInfo.packageName
                        if (!packageName.isNullEmptyOrBlank()) {
                            // A system package passes this check only when the allow-list exists
                            // and contains its exact name.
                            val isSysPkg = (packageInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM
                            // System apps are only reported when listed in the update config
                            if (isSysPkg && (updatePkgHashList == null || !updatePkgHashList.contains(
                                    packageInfo.packageName
                                ))
                            ) {
                                continue
                            }
                            if (!selfPkgPrefix.contains(packageName)) {
                                val versionCode = AppUtils.getVersionCodeSafe(
                                    MarketApplication.getRootContext(),
                                    packageName
                                )
                                MarketLog.errorWithTag(
                                    TAG,
                                    "getLocalInstallAppList>>>>>index=" + index + ">>>packageName=" + packageName + ">>>verCode=" + versionCode
                                )
                                val sha256 = SignatureUtil.getAppSHA256Str2(
                                    MarketApplication.getRootContext(),
                                    packageName
                                )
                                installedAppList.add(
                                    InstallAppListReq(
                                        packageName,
                                        versionCode,
                                        sha256
                                    )
                                )
                            }
                        }
                    }
                    // The shared list is replaced only when at least one package was kept; an
                    // empty result leaves the previous contents in place.
                    if (!ListUtil.isEmpty(installedAppList)) {
                        ListUtil.clear(Constants.installedAppList)
                        Constants.installedAppList.addAll(installedAppList)
                        MarketLog.errorWithTag(TAG, "getLocalInstallAppList end>>>>>" + Constants.installedAppList.size)
                    }
                } catch (e: Exception) {
                    // The listener is still notified when the scan throws, so a caller waiting on
                    // it always gets a callback; the shared list is left as it was.
                    listener?.callBack()
                    MarketLog.errorWithTag(
                        TAG,
                        "getLocalInstallAppList exception>>>>>" + e.message
                    )
                    return@launchIO
                }
                listener?.callBack()
            }
        } catch (e: Exception) {
            // Covers failures while launching the coroutine itself, before any scanning has run.
            listener?.callBack()
            MarketLog.errorWithTag(
                TAG,
                "getLocalInstallAppList exception111>>>>>" + e.message
            )
        }
    }
}
