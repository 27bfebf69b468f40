/*
 * Posts app-update and install-success notifications by routing them through one Handler on the
 * application's main looper. For an install-success request, a small image may first be loaded on
 * an IO coroutine through the image loader. sendMessageToNotify then looks up the installed app's
 * icon from that app's own resources, packs every field into a Bundle and posts a message. The
 * handler unpacks that message and passes it to NotifyManager. Update notifications are collapsed
 * so that only one is queued at a time, and the Bundle keys written in sendMessageToNotify must
 * match the keys read in handleMessage.
 */
package com.obtezo.market.utils

import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.market.download.updates.UpdateAppInfo
import com.obtezo.app.MarketApplication
import com.obtezo.appstore.R
import com.obtezo.common.util.MarketLog
import com.obtezo.market.utils.manage.NotifyManager
import com.obtezo.market.widget.DeployBigWidgetProvider
import config.PkgSelfConfig
import imageloader.ImageLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object NotifyUtil {
    private const val SCHEME_PARAM_SELF_PACKAGE_NAME = "SCHEME_PARAM_SELF_PACKAGE_NAME"
    private const val MSG_NOTIFY_UPDATE_APPS = 0
    private const val MSG_NOTIFY_INSTALL_SUCCESS = 2

    /**
     * Bound to the main looper, so NotifyManager is always called on the main thread, whichever
     * thread posted the message (an image-loader callback, the IO coroutine or the caller).
     */
    private val handler: Handler =
        object : Handler(MarketApplication.getRootContext().mainLooper) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    MSG_NOTIFY_UPDATE_APPS -> {
                        val updateCnt = msg.arg1
                        // obj is the joined name string built in notifyUpdateApps; any other type
                        // here would throw ClassCastException.
                        val listUpdateApps = msg.obj as String
                        NotifyManager.notifyUpdateApps(updateCnt, listUpdateApps)
                    }

                    MSG_NOTIFY_INSTALL_SUCCESS -> {
                        var miniImage: Bitmap? = null
                        val bundle = msg.data
                        val appName = bundle.getString("appName")
                        val pkgNameTmp = bundle.getString("pkgName")
                        val versionCodeTmp = bundle.getLong("verCode")
                        val trackData = bundle.getString("trackData")
                        val selfPkgName = bundle.getString(SCHEME_PARAM_SELF_PACKAGE_NAME)
                        val installNofityDesc = bundle.getString("install_nofity_desc")
                        val btnClickUrl = bundle.getString("ad_click_url")
                        try {
                            // The key is absent when no image was loaded, so this yields null and
                            // the notification is text only; the read is guarded so that a failure
                            // still lets the notification go out.
                            miniImage = bundle.getParcelable("install_nofity_img")
                        } catch (e: Exception) {
                            MarketLog.errorWithTag(
                                DeployBigWidgetProvider.TAG,
                                "Notify show big image error " + e.message
                            )
                        }
                        // Uses as? so that a null obj, left when the icon lookup failed, posts the
                        // notification without an icon instead of throwing.
                        val iconBmpDrawable = msg.obj as? Drawable
                        NotifyManager.notifyCustomInstallSuccess(
                            appName,
                            pkgNameTmp,
                            versionCodeTmp,
                            trackData,
                            selfPkgName,
                            iconBmpDrawable,
                            installNofityDesc,
                            miniImage,
                            btnClickUrl,
                        )
                    }

                    else -> {}
                }
            }
        }

    /**
     * Cancels every notification posted by this app; a null context does nothing, and failures
     * from the system service are only printed.
     */
    @JvmStatic
    fun clearAllNotification(context: Context?) {
        try {
            if (context == null) {
                return
            }
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Loads a drawable from another installed package's resources through a package context
     * created for it. Returns null for an empty package name, a missing package or resource, or an
     * out-of-memory error, where it also requests garbage collection.
     */
    @JvmStatic
    private fun getDrawableFromOther(remotePackageName: String?, remoteResId: Int): Drawable? {
        if (TextUtils.isEmpty(remotePackageName)) {
            return null
        }
        try {
            val remoteContext: Context =
                MarketApplication.getRootContext()
                    .createPackageContext(remotePackageName, Context.CONTEXT_IGNORE_SECURITY)
            return ResourcesCompat.getDrawable(remoteContext.resources, remoteResId, null)
        } catch (e: OutOfMemoryError) {
            System.gc()
            e.printStackTrace()
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * Entry point for the install-success notification. With no image URL it posts at once without
     * an image. Otherwise it loads the image sized to the dp_110 dimension and posts exactly once
     * from the load result: with the bitmap on success, or without it on failure.
     */
    @JvmStatic
    fun notifyInstallSuccess(
        appName: String?,
        pkgNameTmp1: String?,
        versionCodeTmp1: Long,
        trackData: String?,
        selfPkgName: String?,
        installNofityDesc: String?,
        miniImageUrl: String?,
        btnClickUrl: String?
    ) {
        if (TextUtils.isEmpty(miniImageUrl)) {
            MarketLog.errorWithTag(
                DeployBigWidgetProvider.TAG,
                "notify no image show text ===>"
            )
            sendMessageToNotify(
                appName,
                pkgNameTmp1,
                versionCodeTmp1,
                trackData,
                selfPkgName,
                installNofityDesc,
                null,
                btnClickUrl
            )
            return
        }
        MarketLog.errorWithTag(DeployBigWidgetProvider.TAG, "notify start show image ===>")
        val width = ResourcesUtil.getDimensionPixelOffset(
            MarketApplication.getInstance(),
            R.dimen.dp_110
        )
        // The load starts off the calling thread; its callbacks call sendMessageToNotify, and the
        // handler then moves the final step onto the main thread.
        GlobalScope.launch(Dispatchers.IO) {
            ImageLoader.getInstance()
                .load(MarketApplication.getInstance(), miniImageUrl, width, object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        try {
                            sendMessageToNotify(
                                appName,
                                pkgNameTmp1,
                                versionCodeTmp1,
                                trackData,
                                selfPkgName,
                                installNofityDesc,
                                resource,
                                btnClickUrl
                            )
                        } catch (e: Exception) {
                            MarketLog.errorWithTag(
                                DeployBigWidgetProvider.TAG,
                                "onResourceReady error " + e.message
                            )
                            // Posts again without the bitmap if the first attempt threw, for
                            // example while packing the image, so the user still gets a text
                            // notification.
                            sendMessageToNotify(
                                appName,
                                pkgNameTmp1,
                                versionCodeTmp1,
                                trackData,
                                selfPkgName,
                                installNofityDesc,
                                null,
                                btnClickUrl
                            )
                        }
                    }

                    // Left empty because the bitmap has already been handed off in the Bundle
                    // rather than held by this target.
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        sendMessageToNotify(
                            appName,
                            pkgNameTmp1,
                            versionCodeTmp1,
                            trackData,
                            selfPkgName,
                            installNofityDesc,
                            null,
                            btnClickUrl
                        )
                    }
                })
        }
    }

    /**
     * The count is the full list size, while the text joins at most the first five app names, with
     * a null name becoming an empty string. For example, seven pending apps give arg1 = 7 and five
     * names followed by the suffix; three apps give three names and no suffix. Nothing is posted
     * for an empty list or when the self-package config is disabled.
     */
    @JvmStatic
    fun notifyUpdateApps(listUpdateApps: MutableList<UpdateAppInfo>?) {
        if(ListUtil.isEmpty(listUpdateApps)) return
        val updateCnt: Int = listUpdateApps!!.size
        val appNames = listUpdateApps.take(5).joinToString("，") { bean -> bean.getAppName() ?: "" }
        if (PkgSelfConfig.getInstance().isEnabled && updateCnt > 0) {
            val updateAppsByTime = updateCnt
            val delayTime = 0L
            // While an update message is still queued, a new call is dropped rather than replacing
            // it, so the earlier count and names win. With a zero delay, this window lasts only
            // until the main looper runs the queued message.
            if (!handler.hasMessages(MSG_NOTIFY_UPDATE_APPS)) {
                val msg = handler.obtainMessage()
                msg.what = MSG_NOTIFY_UPDATE_APPS
                msg.arg1 = updateAppsByTime
                msg.obj = appNames + if (updateCnt > 5) "等" else ""
                handler.sendMessageDelayed(msg, delayTime)
            }
        }
    }

    /**
     * Runs on the caller's thread, including the image-loader callback; only the final
     * NotifyManager call is moved to the main thread by the handler.
     */
    fun sendMessageToNotify(
        appName: String?,
        pkgNameTmp: String?,
        versionCodeTmp: Long,
        trackData: String?,
        scheme: String?,
        installNofityDesc: String?,
        miniImage: Bitmap?,
        btnClickUrl: String?
    ) {
        var iconBmpDrawable: Drawable? = null
        try {
            val pm = MarketApplication.getRootContext().packageManager
            // A package that is not installed raises NameNotFoundException, which leaves the icon
            // null but still posts the notification.
            val info = pm.getPackageInfo(
                pkgNameTmp!!,
                0
            )
            iconBmpDrawable =
                getDrawableFromOther(info.packageName, info.applicationInfo!!.icon)
        } catch (e1: PackageManager.NameNotFoundException) {
            e1.printStackTrace()
        }
        val bundle = Bundle()
        bundle.putString("appName", appName)
        bundle.putString("pkgName", pkgNameTmp)
        bundle.putLong("verCode", versionCodeTmp)
        bundle.putString("trackData", trackData)
        bundle.putString(SCHEME_PARAM_SELF_PACKAGE_NAME, scheme)
        bundle.putString("install_nofity_desc", installNofityDesc)
        // The key is left out when there is no image, so handleMessage reads null for it.
        if (miniImage != null) {
            bundle.putParcelable("install_nofity_img", miniImage)
        }
        bundle.putString("ad_click_url", btnClickUrl)
        val m = handler.obtainMessage()
        m.what = MSG_NOTIFY_INSTALL_SUCCESS
        m.obj = iconBmpDrawable
        m.data = bundle
        handler.sendMessage(m)
    }
}
