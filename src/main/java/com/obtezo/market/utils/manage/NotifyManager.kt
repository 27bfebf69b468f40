/*
 * Builds and posts the store's system notifications and keeps one platform NotificationManager,
 * fetched when the object is first used, for that work. The install-success path checks the
 * package, builds a broadcast PendingIntent and picks one of two channels by whether the store is
 * in the foreground. It then fills a small and a big custom RemoteViews layout with a title,
 * optional text, a rounded app icon and an optional promotion image, posts the notification and
 * reports the display. The update-apps path posts one fixed-ID notification that opens the update
 * screen. The foreground path gives a Service its required notification and falls back twice if
 * building it throws.
 */
package com.obtezo.market.utils.manage

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import android.widget.Toast
import androidx.core.app.NotificationCompat
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.app.MarketApplication
import com.obtezo.appstore.R
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.market.appManage.update.MarketUpdateActivity
import com.obtezo.market.utils.BitmapUtil
import com.obtezo.market.utils.ResourcesUtil

/**
 * 管理通知的单例类
 **/
object NotifyManager {
    
    private val TAG: String = NotifyManager::class.java.simpleName
    
    /**
     * Two channel IDs exist because a channel's importance cannot be changed once created, so high
     * and low importance each need their own channel.
     */
    private const val NOTIFY_CHANNEL_ID_INSTALL_SUCCESS_LOW = "install_success_low"
    private const val NOTIFY_CHANNEL_ID_INSTALL_SUCCESS_HIGH = "install_success_high"
    /**
     * Fixed ID, so each new update notification replaces the one already shown, and
     * cancel(NOTIFY_ID_UPDATE_APPS) removes it.
     */
    const val NOTIFY_ID_UPDATE_APPS = 22
    private const val NOTIFY_CHANNEL_ID_UPDATE_APPS = "0"
    private const val NOTIFY_ID_TEMP_FORE_GROUND = 1
    private const val NOTIFY_CHANNEL_ID_FORE_GROUND = "fore_ground"
    private const val SCHEME_PARAM_SELF_PACKAGE_NAME = "SCHEME_PARAM_SELF_PACKAGE_NAME"
    
    /**
     * Set once in init; every method except startTempForeGroundService posts through it with safe
     * calls, so a null value makes those calls do nothing.
     */
    private var notificationManager: NotificationManager? = null

    init {
        notificationManager = MarketApplication.getRootContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    
    /**
     * Draws a rounded-rect mask, then draws the bitmap with SRC_IN so only pixels inside the mask
     * remain. The whole source is scaled into the target rect, e.g. a 96x96 icon with w = h = 48
     * comes out 48x48. A w or h of zero or less keeps the source size on that side.
     */
    private fun createRoundedBitmap(bitmap: Bitmap, cornerRadius: Float, w:Int = 0, h: Int = 0): Bitmap {
        var width = w
        if (width <= 0) {
            width = bitmap.width
        }
        var height = h
        if (height <= 0) {
            height = bitmap.height
        }

        val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        val paint = Paint().apply {
            isAntiAlias = true
            isFilterBitmap = true
        }

        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)

        // SRC_IN keeps the mask's shape and takes colour from the bitmap; drawing the mask first
        // is what makes the corners transparent.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, Rect(0, 0, bitmap.width, bitmap.height), rect, paint)
        return output
    }

    /**
     * Decodes the bundled launcher icon; the resource is chosen by the same build check used for
     * the small icon.
     */
    private fun getLogoBitmap(): Bitmap {
        return BitmapFactory.decodeResource(MarketApplication.getRootContext().resources,
            if (AppUtils.isCoolpadApp()) R.drawable.coolpad_ic_launcher else R.drawable.zy_common_icon)
    }


    fun cancel(id: Int) {
        MarketLog.errorWithTag(TAG, "Notify Cancel>>>>>notify id=${id}")
        notificationManager?.cancel(id)
    }

    
    fun cancelAll() {
        MarketLog.errorWithTag(TAG, "All Notify Cancel>>>>>")
        notificationManager?.cancelAll()
    }

    
    @SuppressLint("LaunchActivityFromNotification")
    fun notifyCustomInstallSuccess(appName: String?, pkgName: String?, versionCode: Long, trackData: String?, selfPackageName: String?,
                           logo: Drawable?, content: String?, promotionBitmap: Bitmap?, adClickUrl: String?) {
        // Null or empty package names produce no notification, which also makes the pkgName!!
        // further down non-null.
        if (TextUtils.isEmpty(pkgName)) {
            return
        }
        
        val currentTimeMillis = System.currentTimeMillis()
        // Wall-clock millis folded into Int range, e.g. 5_000_000_000 % 2_147_483_647 =
        // 705_032_706. It is both the notification ID and the PendingIntent request code, so each
        // install notification gets its own PendingIntent and FLAG_UPDATE_CURRENT does not
        // overwrite the extras of an earlier one.
        val notifyId = (currentTimeMillis % Int.MAX_VALUE).toInt()
        
        try {
            var scene = UnifyReportUtil.getTitleScene(null, "安装成功通知", null, -1, null, true)
            scene = UnifyReportUtil.getAppScene(scene, -1, null)

            // Sent as intent_is_update and as the 1/0 flag in the show report below.
            val isUpdate: Boolean = AppUtils.isInstalledVersionOlder(MarketApplication.getRootContext(), pkgName, versionCode)
            val intent = Intent().apply {
                action = "com.obtezo.market.ACTION_NOTIFY_INSTALL_SUCCESS"
                // Only this app's own receiver (registered by MarketApplication) gets the tap.
                setPackage(MarketApplication.getRootContext().packageName)
                putExtra("appName", appName)
                putExtra("pkg_name", pkgName)
                putExtra("scene", scene)
                putExtra("trackData", trackData)
                putExtra(SCHEME_PARAM_SELF_PACKAGE_NAME, selfPackageName)
                putExtra("intent_is_update", isUpdate)
                putExtra("ad_click_url", adClickUrl)
            }
            
            // FLAG_IMMUTABLE exists only from API 23, so older devices get FLAG_UPDATE_CURRENT
            // alone.
            val pendingIntentFlag: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
            
            val pi = PendingIntent.getBroadcast(MarketApplication.getRootContext(), notifyId, intent, pendingIntentFlag)
            val isAppForeground = AppUtils.isMarketInForeground()
            /**
             * 应用在后台时使用高重要性通知，前台时使用低重要性通知
             */
            val disable = !isAppForeground
            // Re-created on every call; registering an existing channel ID does not change its
            // importance, so each ID keeps the importance it was first given.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val nc = NotificationChannel(
                    if (disable) NOTIFY_CHANNEL_ID_INSTALL_SUCCESS_HIGH else NOTIFY_CHANNEL_ID_INSTALL_SUCCESS_LOW,
                    MarketApplication.getRootContext().getString(R.string.notify_name_install_success),
                    if (disable) NotificationManager.IMPORTANCE_HIGH
                    else NotificationManager.IMPORTANCE_LOW
                )
                nc.enableVibration(false) // 设置震动
                nc.vibrationPattern = longArrayOf(0L) // 设置震动波形
                notificationManager?.createNotificationChannel(nc)
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val pm = MarketApplication.getRootContext().packageManager
                // Only shows a toast when the installed package has no launchable activity; the
                // notification is still posted.
                val intentApp = pm.getLaunchIntentForPackage(pkgName!!)
                if (intentApp == null) {
                    Toast.makeText(MarketApplication.getRootContext(), MarketApplication.getRootContext().getString(R.string.notify_install_success_fail),
                        Toast.LENGTH_LONG).show()
                }
            }

            val remoteViews = RemoteViews(MarketApplication.getRootContext().packageName, R.layout.layout_nofity_install_success)
            val remoteViewsBig = RemoteViews(MarketApplication.getRootContext().packageName, R.layout.layout_nofity_install_success_big)
            // Wraps the app name in book-title brackets; a null name is inserted as the text
            // "null".
            val title = "${"\u300a"}$appName${"\u300b"}安装已完成"
            remoteViews.setTextViewText(R.id.tv_content_title, title)
            remoteViewsBig.setTextViewText(R.id.tv_content_title, title)

            if (content != null) {
                // Text over 24 characters is cut to its first 24 plus ">>>", e.g. a 30-character
                // text becomes 27 characters; null text hides the view in both layouts.
                remoteViews.setTextViewText(R.id.tv_content_text, if (content.length > 24) "${content.subSequence(0, 24)}>>>" else content)
                remoteViews.setViewVisibility(R.id.tv_content_text, View.VISIBLE)
                remoteViewsBig.setTextViewText(R.id.tv_content_text, if (content.length > 24) "${content.subSequence(0, 24)}>>>" else content)
                remoteViewsBig.setViewVisibility(R.id.tv_content_text, View.VISIBLE)
            } else {
                remoteViews.setViewVisibility(R.id.tv_content_text, View.GONE)
                remoteViewsBig.setViewVisibility(R.id.tv_content_text, View.GONE)
            }

            // Falls back to the bundled icon when no logo is given or the drawable cannot be
            // converted.
            var bitmap = if (logo == null) getLogoBitmap() else BitmapUtil.drawable2Bitmap(logo)
            if (bitmap == null) bitmap = getLogoBitmap()
            // The icon is scaled to dp_24 square with dp_6 corners and set on both layouts.
            val bitmapRound = createRoundedBitmap(bitmap, ResourcesUtil.getDimensionPixelOffset(MarketApplication.getInstance(), R.dimen.dp_6).toFloat(),
                ResourcesUtil.getDimensionPixelOffset(MarketApplication.getInstance(), R.dimen.dp_24),
                ResourcesUtil.getDimensionPixelOffset(MarketApplication.getInstance(), R.dimen.dp_24)
            )
            remoteViews.setImageViewBitmap(R.id.iv_app_icon, bitmapRound)
            remoteViewsBig.setImageViewBitmap(R.id.iv_app_icon, bitmapRound)

            // The promotion image goes only into the expanded layout, keeps its own size and is
            // hidden on pad builds.
            if (promotionBitmap != null && !AppUtils.isPadApp()) {
                remoteViewsBig.setImageViewBitmap(R.id.iv_promotion, createRoundedBitmap(promotionBitmap, ResourcesUtil.getDimensionPixelOffset(MarketApplication.getInstance(), R.dimen.dp_16).toFloat()))
                remoteViewsBig.setViewVisibility(R.id.iv_promotion, View.VISIBLE)
            } else {
                remoteViewsBig.setViewVisibility(R.id.iv_promotion, View.GONE)
            }

            // The channel ID must match the one created above, otherwise the notification would go
            // to a channel that was not registered in this call.
            var notification = NotificationCompat.Builder(MarketApplication.getRootContext(),
                if (disable) NOTIFY_CHANNEL_ID_INSTALL_SUCCESS_HIGH else  NOTIFY_CHANNEL_ID_INSTALL_SUCCESS_LOW)
                .setWhen(currentTimeMillis)
                .setCustomContentView(remoteViews)
                .setCustomBigContentView(remoteViewsBig)
                .setStyle(NotificationCompat.DecoratedCustomViewStyle())
                .setSmallIcon(when {
                    AppUtils.isCoolpadApp() -> R.drawable.coolpad_ic_launcher
                    AppUtils.isPadApp() -> R.drawable.zy_notify
                    else -> R.drawable.zy_common_icon
                })
                .setTicker("${if (appName == null) "" else appName}${MarketApplication.getRootContext().getString(R.string.notify_install_success)}")
                .setAutoCancel(true)
                .setGroup(pkgName) // 通知分组key
                .setGroupSummary(false) // 是否作为分组摘要通知

                .setOngoing(false)
                .setContentIntent(pi)
                .setVibrate(longArrayOf(0)) // 关闭震动
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setPriority(if (disable) Notification.PRIORITY_HIGH
                else Notification.PRIORITY_LOW).build()

            // The report and the saved pop-up date follow the post; an exception anywhere in the
            // try block skips the remaining steps and is only logged.
            notificationManager?.notify(notifyId, notification)
            UnifyReportManager.get().reportApp("show", scene, trackData,
                if (isUpdate) 1 else 0, "", 1, null, null)
            AppUtils.savePopUpNotifyDate()
            MarketLog.errorWithTag(TAG, "Custom Notify Install Success>>>>>not disable\nis app foreground=$isAppForeground" +"\nname=$appName\npkgName=$pkgName")
        } catch (e: Exception) {
            e.printStackTrace()
            MarketLog.errorWithTag(TAG, "Custom Notify Install Success>>>>>exception=${e.message}\nname=$appName\npkgName=$pkgName")
        }
    }

    
    fun notifyUpdateApps(numbers: Int, content: String?) {
        try {
            // NEW_TASK is needed because the activity is started from the notification, outside
            // any existing task.
            val intent = Intent(MarketApplication.getRootContext(), MarketUpdateActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            
            @SuppressLint("UnspecifiedImmutableFlag")
            val pendingIntentFlag: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every update
            // notification.
            val pi = PendingIntent.getActivity(MarketApplication.getRootContext(), 0, intent, pendingIntentFlag)


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Uses low importance, while the builder asks for PRIORITY_HIGH; on API 26 and up
                // the channel's importance is what applies.
                val nc = NotificationChannel(NOTIFY_CHANNEL_ID_UPDATE_APPS,
                    MarketApplication.getRootContext().getString(R.string.notify_name_update_apps), NotificationManager.IMPORTANCE_LOW)
                nc.enableVibration(false)
                nc.vibrationPattern = longArrayOf(0)
                notificationManager?.createNotificationChannel(nc)
            }

            val builder = NotificationCompat.Builder(MarketApplication.getRootContext(), NOTIFY_CHANNEL_ID_UPDATE_APPS)
            // The string resource is formatted with the app count as its argument.
            val title = String.format(MarketApplication.getRootContext().getString(R.string.zy_notify_update_app_num),
                numbers)
            
            builder.setContentTitle(title)
                .setContentText(if (TextUtils.isEmpty(content)) MarketApplication.getRootContext().getString(R.string.zy_notify_click_to_read)
                else content)
                .setSmallIcon(when {
                    AppUtils.isCoolpadApp() -> R.drawable.coolpad_ic_launcher
                    AppUtils.isPadApp() -> R.drawable.zy_notify
                    else -> R.drawable.zy_common_icon
                })
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setOngoing(false)
                .setContentIntent(pi)

            
            val notification = builder.build()
            notificationManager?.notify(NOTIFY_ID_UPDATE_APPS, notification)
            MarketLog.errorWithTag(TAG, "Notify Update>>>>>")
        } catch (e: Exception) {
            e.printStackTrace()
            MarketLog.errorWithTag(TAG, "Notify Update>>>>>exception=${e.message}")
        }
    }

    
     fun startTempForeGroundService(service: Service) {
        // Below API 26 this returns without calling startForeground.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            MarketLog.infoWithTag(TAG, "startTempForeGroundService SDK_INT = ${Build.VERSION.SDK_INT}")
            return
        }
        try {
            // Gets its NotificationManager from the service rather than the shared field.
            val notificationManager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = NotificationChannel(NOTIFY_CHANNEL_ID_FORE_GROUND, service.getString(R.string.notify_name_foreground),
                NotificationManager.IMPORTANCE_LOW)
            
            notificationManager.createNotificationChannel(channel)
            val builder = Notification.Builder(service, NOTIFY_CHANNEL_ID_FORE_GROUND)
            builder.setChannelId(NOTIFY_CHANNEL_ID_FORE_GROUND)

            // FreemeOS 下不设置小图标
            if (!AppUtils.isFreemeOs()) {
                builder.setSmallIcon(when {
                    AppUtils.isCoolpadApp() -> R.drawable.coolpad_ic_launcher
                    AppUtils.isPadApp() -> R.drawable.zy_notify
                    else -> R.drawable.zy_common_icon
                })
            }
            // Called with the same ID in every attempt, so a later attempt replaces what an
            // earlier one posted.
            service.startForeground(NOTIFY_ID_TEMP_FORE_GROUND, builder.build())
            MarketLog.errorWithTag(TAG, "Notify Resident>>>>>")
        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, "Notify Resident>>>>>exception=${e.message}")
            // 回退到 NotificationCompat 构建前台通知
            try {
                // Second attempt uses the compat builder with a fixed title and text; if it also
                // throws, a bare Notification() is tried, and a third failure is only logged.
                val channel = NotificationChannel(
                    NOTIFY_CHANNEL_ID_FORE_GROUND, 
                    service.getString(R.string.notify_name_foreground),
                    NotificationManager.IMPORTANCE_LOW
                )
                
                val notificationManager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.createNotificationChannel(channel)

                val builder = NotificationCompat.Builder(service, NOTIFY_CHANNEL_ID_FORE_GROUND)
                builder.setContentTitle("应用正在运行")
                builder.setContentText("下载服务正在后台运行")
                
                if (!AppUtils.isFreemeOs()) {
                    builder.setSmallIcon(when {
                        AppUtils.isCoolpadApp() -> R.drawable.coolpad_ic_launcher
                        AppUtils.isPadApp() -> R.drawable.zy_notify
                        else -> R.drawable.zy_common_icon
                    })
                }
                service.startForeground(NOTIFY_ID_TEMP_FORE_GROUND, builder.build())
            } catch (e: Exception) {
                try {
                    service.startForeground(NOTIFY_ID_TEMP_FORE_GROUND, Notification())
                } catch (e: Exception) {
                    MarketLog.errorWithTag(TAG, "Failed to start foreground service after all attempts: ${e.message}")
                }
            }
        }
    }
}
