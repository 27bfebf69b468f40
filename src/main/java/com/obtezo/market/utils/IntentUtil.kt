/*
 * Builds intents for the app-detail, full-screen video and web pages and starts them from the
 * context, fragment or activity the caller passes. Most detail entry points share one shape:
 * return on a null context, target AppDetailActivity, copy each argument into an extra under a
 * fixed key, and start it. startAppDetailLastInterfaceName and startYybAppDetail first derive a
 * value from the eighth ';'-separated field of a callback string. They then forward to a
 * startAppDetail overload chosen by argument count and types. The video helpers launch for a
 * result, so the caller receives the outcome under its requestCode.
 */
package com.obtezo.market.utils

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.market.account.login.view.X5WebActivity
import com.market.net.data.AppDetailInfoBto
import com.market.net.data.AppInfoBto
import com.obtezo.market.activity.detail.AppDetailActivity
import com.obtezo.market.activity.detail.FullScreenVideoActivity

object IntentUtil {
    /**
     * Extra key marking a web launch that came from a scheme; only the five-argument openWeb sets
     * it.
     */
    private const val IS_FROM_SCHEME = "IS_FROM_SCHEME"
    private const val SCHEME_PARAM_SELF_PACKAGE_NAME ="SCHEME_PARAM_SELF_PACKAGE_NAME"
    /**
     * Overload that also takes AppInfoBto and an auto-download flag. It is the target of
     * startAppDetailLastInterfaceName, whose 15 positional arguments leave direct_is_auto_download
     * at false.
     */
    fun startAppDetail(
        context: Context?, refId: Int, fromPage: String?,
        blockId: String?, backChange: Boolean, dl_calback: String?, adType: Int,
        dl_download_url: String?, package_name: String?, last_interface_name: String?,
        appInfo: AppInfoBto?, intent_track_url: String?, scene: String?,
        trackData: String?, is_refresh_status_bar: Boolean, direct_is_auto_download: Boolean=false
    ) {
        if (context == null) {
            return
        }
        val intent = Intent(context, AppDetailActivity::class.java)
        // For this one block id the page is started without NEW_TASK and CLEAR_TOP, so it opens on
        // top of the caller in the caller's task. That needs an Activity context, since the
        // framework rejects starts from other contexts without NEW_TASK. Every other block id gets
        // both flags, and CLEAR_TOP reuses an existing detail page in the task, dropping the
        // activities above it.
        if (!TextUtils.equals(blockId, "102AXB101")) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        intent.putExtra("refId", refId)
        intent.putExtra("fromPage", fromPage)
        intent.putExtra("blockId", blockId)
        // Every detail launch built in this object sets fromInner to true.
        intent.putExtra("fromInner", true)
        intent.putExtra("backChange", backChange)
        intent.putExtra("dl_calback", dl_calback)
        intent.putExtra("adType", adType)
        intent.putExtra("dl_download_url", dl_download_url)
        intent.putExtra("package_name", package_name)
        // briefDesc is added only when it is non-empty, so the page gets no extra rather than an
        // empty string.
        if (appInfo != null && !TextUtils.isEmpty(appInfo.briefDesc)) {
            intent.putExtra("briefDesc", appInfo.briefDesc)
        }
        // A null value adds no extra at all. In startAppDetailLastInterfaceName this happens
        // whenever adType is not 1005.
        if (last_interface_name != null) {
            intent.putExtra("last_interface_name", last_interface_name)
        }
        intent.putExtra("intent_track_url", intent_track_url)
        intent.putExtra("scene", scene)
        intent.putExtra("trackData", trackData)
        intent.putExtra("is_refresh_status_bar", is_refresh_status_bar)
        intent.putExtra("direct_is_auto_download", direct_is_auto_download)
        context.startActivity(intent)
    }

    /**
     * 跳转详情页
     */
    fun startAppDetail(
        context: Context?,
        refId: Int,
        fromPage: String?,
        blockId: String?,
        backChange: Boolean,
        dl_calback: String?,
        adType: Int,
        dl_download_url: String?,
        package_name: String?,
        last_interface_name: String?,
        brief_desc: String?,
        reserved: String?,
        intent_track_url: String?,
        scene: String?,
        trackData: String?,
        is_refresh_status_bar: Boolean,
    ) {
        if (context == null) {
            return
        }
        // Unlike the AppInfoBto overload, NEW_TASK and CLEAR_TOP are set for every block id, and
        // no briefDesc or auto-download extra is written.
        val intent = Intent(context, AppDetailActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("refId", refId)
        intent.putExtra("fromPage", fromPage)
        intent.putExtra("blockId", blockId)
        intent.putExtra("fromInner", true)
        intent.putExtra("backChange", backChange)
        intent.putExtra("dl_calback", dl_calback)
        intent.putExtra("adType", adType)
        intent.putExtra("dl_download_url", dl_download_url)
        intent.putExtra("package_name", package_name)
        if (last_interface_name != null) {
            intent.putExtra("last_interface_name", last_interface_name)
        }
        intent.putExtra("intent_track_url", intent_track_url)
        intent.putExtra("scene", scene)
        intent.putExtra("trackData", trackData)
        intent.putExtra("is_refresh_status_bar", is_refresh_status_bar)
        context.startActivity(intent)
    }

    /**
     * 跳转详情页
     */
    fun startAppDetail(
        context: Context?,
        refId: Int,
        fromPage: String?,
        blockId: String?,
        backChange: Boolean,
        dl_calback: String?,
        adType: Int,
        dl_download_url: String?,
        package_name: String?,
        last_interface_name: String?,
        intent_track_url: String?,
        scene: String?,
        trackData: String?,
        is_refresh_status_bar: Boolean,
    ) {
        if (context == null) {
            return
        }
        // The 14-parameter overload, with the same extras and flags as the one above.
        // startYybAppDetail resolves to this one.
        val intent = Intent(context, AppDetailActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("refId", refId)
        intent.putExtra("fromPage", fromPage)
        intent.putExtra("blockId", blockId)
        intent.putExtra("fromInner", true)
        intent.putExtra("backChange", backChange)
        intent.putExtra("dl_calback", dl_calback)
        intent.putExtra("adType", adType)
        intent.putExtra("dl_download_url", dl_download_url)
        intent.putExtra("package_name", package_name)
        if (last_interface_name != null) {
            intent.putExtra("last_interface_name", last_interface_name)
        }
        intent.putExtra("intent_track_url", intent_track_url)
        intent.putExtra("scene", scene)
        intent.putExtra("trackData", trackData)
        intent.putExtra("is_refresh_status_bar", is_refresh_status_bar)
        context.startActivity(intent)
    }

    /**
     * 应用详情
     */
    fun startAppDetailLastInterfaceName(
        context: Context?,
        appInfo: AppInfoBto?,
        fromPage: String?,
        blockId: String?,
        backChange: Boolean,
        last_interface_name: String?,
        intent_track_url: String?,
        scene: String?,
        is_refresh_status_bar: Boolean,
    ) {
        if (context == null || appInfo == null) {
            return
        }
        // Stays null unless adType is 1005. In that case it becomes the eighth field, or "" when
        // there are fewer than eight.
        var isOneBox: String? = null
        try {
            // adType 为 1005 时取回调指令的第 8 个字段
            val calBack = appInfo.dl_calback
            if (!TextUtils.isEmpty(calBack) && appInfo.adType == 1005) {
                // Example: "a;b;c;d;e;f;g;h" splits into 8 parts and yields "h", while "a;b"
                // yields "". The catch covers only this parsing, so the launch below still
                // happens.
                val dlArray: Array<String> = calBack!!.split(";").toTypedArray()
                isOneBox = if (dlArray.size > 7) {
                    dlArray[7]
                } else {
                    ""
                }
            }
        } catch (ignored: Exception) {
        }

        // These 15 positional arguments resolve to the overload taking AppInfoBto. isOneBox
        // arrives there as last_interface_name, and downUrl and packageName fill dl_download_url
        // and package_name.
        startAppDetail(
            context,
            appInfo.refId,
            fromPage,
            blockId,
            backChange,
            appInfo.dl_calback,
            appInfo.adType,
            appInfo.downUrl,
            appInfo.packageName,
            isOneBox,
            appInfo,
            last_interface_name,
            intent_track_url,
            scene,
            is_refresh_status_bar
        )
    }
    /**
     * Variant without last_interface_name, is_refresh_status_bar or the AppInfoBto-only extras;
     * otherwise it uses the same flags and keys as the other detail launches.
     */
    fun startAppDetailYYBGameApi(
        context: Context?,
        refId: Int,
        fromPage: String?,
        blockId: String?,
        backChange: Boolean,
        dl_calback: String?,
        adType: Int,
        dl_download_url: String?,
        package_name: String?,
        intent_track_url: String?,
        scene: String?,
        trackData: String?,
    ) {
        if (context == null) {
            return
        }
        val intent = Intent(context, AppDetailActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("refId", refId)
        intent.putExtra("fromPage", fromPage)
        intent.putExtra("blockId", blockId)
        intent.putExtra("fromInner", true)
        intent.putExtra("backChange", backChange)
        intent.putExtra("dl_calback", dl_calback)
        intent.putExtra("adType", adType)
        intent.putExtra("dl_download_url", dl_download_url)
        intent.putExtra("package_name", package_name)
        intent.putExtra("intent_track_url", intent_track_url)
        intent.putExtra("scene", scene)
        intent.putExtra("trackData", trackData)
        context.startActivity(intent)
    }

    fun startFullScreenVideo(
        context: Context?,
        fragment: Fragment?,
        video_url: String?,
        video_img_url: String?,
        videoStartTime: Long,
        requestCode: Int,
        scene: String?,
        appDetailBto: AppDetailInfoBto?,
        blockId: String?
    ) {
        // The context only builds the explicit component. The launch goes through
        // fragment.startActivityForResult, so a null fragment starts nothing.
        val intent = Intent(context, FullScreenVideoActivity::class.java)
        intent.putExtra("video_url", video_url)
        intent.putExtra("video_img_url", video_img_url)
        // The start position travels under the key videoCurrentTime, not under the parameter's
        // name.
        intent.putExtra("videoCurrentTime", videoStartTime)
        intent.putExtra("blockId", blockId)
        intent.putExtra("scene", scene)
        intent.putExtra("appInfo", appDetailBto)
        fragment?.startActivityForResult(intent, requestCode)
    }

    fun startFullScreenVideo(
        context: Context?,
        activity: FragmentActivity?,
        video_url: String?,
        video_img_url: String?,
        videoStartTime: Long,
        requestCode: Int,
        scene: String?,
        appDetailBto: AppDetailInfoBto?,
        blockId: String?
    ) {
        // Same intent as the Fragment overload, but started from the activity, so the result
        // returns to the activity and a null activity starts nothing.
        val intent = Intent(context, FullScreenVideoActivity::class.java)
        intent.putExtra("video_url", video_url)
        intent.putExtra("video_img_url", video_img_url)
        intent.putExtra("videoCurrentTime", videoStartTime)
        intent.putExtra("blockId", blockId)
        intent.putExtra("scene", scene)
        intent.putExtra("appInfo", appDetailBto)
        activity?.startActivityForResult(intent, requestCode)
    }

    fun startYybAppDetail(
        context: Context?, detailApi: String?, api: Int, refid: Int,
        packageName: String?, downUrl: String?, editorRecommend: String?,
        scene: String?, refreshStatusBar: Boolean, pageName: String?, blockId: String?,
        trackData: String?, entrance: Boolean
    ) {
        if (context == null) {
            return
        }
        // Same eighth-field rule as startAppDetailLastInterfaceName, applied to detailApi when api
        // is 1005.
        var IsOnebox: String? = null
        try {
            // api 为 1005 时取指令的第 8 个字段
            if (!TextUtils.isEmpty(detailApi) && api == 1005) {
                val dlArray: Array<String> = detailApi!!.split(";").toTypedArray()
                IsOnebox = if (dlArray.size > 7) {
                    dlArray[7]
                } else {
                    ""
                }
            }
        } catch (ignored: Exception) {
        }
        // Fourteen arguments with no AppInfoBto resolve to the 14-parameter overload, where
        // IsOnebox becomes last_interface_name and is left out of the intent when null.
        startAppDetail(
            context, refid, editorRecommend, scene,
            refreshStatusBar, detailApi, api, packageName, downUrl,
            IsOnebox, pageName, blockId, trackData, entrance
        )
    }

    /**
     * 打开网页，来自 scheme
     */
    fun openWeb(context: Context?, title: String?, url: String?, scene: String?,selfAppPackageName: String?) {
        // A null or empty url returns before any intent is built, as in the four-argument
        // overload.
        if (context == null || url == null || url.isEmpty()) {
            return
        }
        val intent = Intent(context, X5WebActivity::class.java)
        intent.putExtra("titleName", title)
        intent.putExtra("wbUrl", url)
        intent.putExtra("scene", scene)
        // Only this overload marks the launch as coming from a scheme and passes the caller's
        // package name along.
        intent.putExtra(IS_FROM_SCHEME, true)
        intent.putExtra(SCHEME_PARAM_SELF_PACKAGE_NAME, selfAppPackageName)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        context.startActivity(intent)
    }
    /**
     * 打开网页
     */
    fun openWeb(context: Context?, title: String?, url: String?, scene: String?) {
        if (context == null || url == null || url.isEmpty()) {
            return
        }
        val intent = Intent(context, X5WebActivity::class.java)
        intent.putExtra("titleName", title)
        intent.putExtra("wbUrl", url)
        intent.putExtra("scene", scene)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        context.startActivity(intent)
    }
}
