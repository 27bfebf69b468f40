/*
 * Draws a small home-screen widget that shows one promoted entry from cached widget configuration,
 * and handles taps on it. A system update broadcast starts a data fetch through
 * MarketWidgetReqManager. A refresh broadcast, handled only in the main process, rebuilds the view
 * from the companion field or from JSON kept in preferences. loadWidgetView and clickBottomLayout
 * walk site3 with the same rule, so a tap opens the entry that is shown: the first non-null entry
 * that is either a special entry or an app entry whose package is set and not installed. A tap
 * comes back as ACTION_WIDGET_SMALL_IMAGE_ACTION, redraws the widget, then opens SchemeActivity or
 * this app, and may report the click.
 */
package com.obtezo.market.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews

import androidx.annotation.DrawableRes

import imageloader.ImageLoader

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.market.net.response.GetMarketWidgetResp.MarketWidgetInfo
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.market.SchemeActivity
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.PreferenceManager
import com.obtezo.market.utils.ResourcesUtil

class DeploySmallWidgetProvider : AppWidgetProvider() {
    companion object {
        val TAG = DeploySmallWidgetProvider::class.java.simpleName

        val ACTION_WIDGET_SMALL_IMAGE_ACTION = "com.obtezo.market.widget.SMALL_IMAGE_ACTION"

        val ACTION_WIDGET_REFRESH_DATA_ACTION = "com.obtezo.market.widget.REFRESH_DATA_ACTION"

        /**
         * Shared by every instance of this provider in the process; this class only reads it or
         * clears it, and while it is null getMarketWidgetInfo reads the stored JSON instead.
         */
        var marketWidgetInfo: MarketWidgetInfo? = null
    }

    /**
     * These keys are used as the Intent data URI in startSchemeActivity, and reportClickWidget
     * compares against them to choose which report to send.
     */
    private val WIDGET_APP_DETAILS = "widget_app_details"
    private val WIDGET_APP_SPECIAL = "widget_app_special"

    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        MarketLog.errorWithTag(TAG, "invoke onUpdate......")
        // Throws if the id array is null. Each id gets only the layout and the click intent here,
        // with no config content.
        val counter: Int = appWidgetIds!!.size
        MarketLog.errorWithTag(TAG, "counter =  $counter")

        for (i in 0 until counter) {
            onAppWidgetUpdate(context, appWidgetManager, appWidgetIds[i])
        }
    }

    override fun onAppWidgetOptionsChanged(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetId: Int,
                                           newOptions: Bundle?
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        MarketLog.errorWithTag(TAG, "invoke onAppWidgetOptionsChanged......")
    }

    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        MarketLog.errorWithTag(TAG, "invoke onDeleted......")
        // Clearing the cache on any deletion makes the next read parse the preference JSON again.
        marketWidgetInfo = null
    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        MarketLog.errorWithTag(TAG, "invoke onDisabled......")
    }

    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        MarketLog.errorWithTag(TAG, "invoke onEnabled......")
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // For ACTION_APPWIDGET_UPDATE the base class dispatches to onUpdate first, so the fetch
        // below starts after the per-id views are set.
        super.onReceive(context, intent)
        if (intent == null || TextUtils.isEmpty(intent.action)) {
            MarketLog.errorWithTag(TAG, "invoke onReceive intent = null")
            return
        }
        MarketLog.errorWithTag(TAG, "invoke onReceive action = ${intent.action}")
        if (TextUtils.equals(intent.action, AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            // Only a fetch starts here; in this class, content is redrawn only by the refresh
            // branch or by a tap.
            MarketWidgetReqManager.getMarketWidgetData(context)
        } else if (TextUtils.equals(intent.action, ACTION_WIDGET_REFRESH_DATA_ACTION)) {
            //只在主进程显示
            if (!TextUtils.equals(AppUtils.getCurrentProcessName(context),
                    if (context == null) null else context.packageName
                )) {
                MarketLog.errorWithTag(TAG, "loadWidgetView return")
                return
            }
            MarketLog.errorWithTag(TAG, "loadWidgetView...")
            loadWidgetView(context, getMarketWidgetInfo())
        } else if (TextUtils.equals(intent.action, ACTION_WIDGET_SMALL_IMAGE_ACTION)) {
            clickBottomLayout(context)
        }
    }

    override fun onRestored(context: Context?, oldWidgetIds: IntArray?, newWidgetIds: IntArray?) {
        super.onRestored(context, oldWidgetIds, newWidgetIds)
        MarketLog.errorWithTag(TAG, "invoke onRestored......")
    }

    //动态绑定PendingIntent
    private fun onAppWidgetUpdate(context: Context?, appWidgetManager: AppWidgetManager?,
                                  appWidgetId: Int
    ) {
        MarketLog.errorWithTag(TAG, "appWidgetId = $appWidgetId")
        // updateAppWidget with a new RemoteViews replaces the whole view, so this resets the
        // widget to the layout's defaults plus the click target.
        val views = RemoteViews((context?.packageName), R.layout.widget_deploy_small_layout)
        setOnClickPendingIntent(views, context)
        appWidgetManager?.updateAppWidget(appWidgetId, views)
    }

    private fun getWidgetPendingIntent(context: Context, intentAction: String): PendingIntent {
        val intent = Intent(context, DeploySmallWidgetProvider::class.java)
        intent.action = intentAction
        // Request code 0 with the same action gives equal intents, so every call returns the same
        // broadcast PendingIntent. It is immutable on API 23 and above, and has no flags below.
        return PendingIntent.getBroadcast(
            context, 0, intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
        )
    }

    private fun getMarketWidgetInfo(): MarketWidgetInfo? {
        // The parsed preference value is not stored back into the companion field, so every call
        // after a cache miss parses again. Gson returns null for a null string, so a missing
        // preference leads to the default view.
        if (marketWidgetInfo != null) {
            MarketLog.errorWithTag(TAG, "loadWidgetView...0000")
            return marketWidgetInfo
        }
        MarketLog.errorWithTag(TAG, "loadWidgetView...1111")
        return Gson().fromJson(
            PreferenceManager.getInstance().getString("sp_widget_config_data", null),
            MarketWidgetInfo::class.java
        )
    }

    private fun loadWidgetView(context: Context?, widgetInfo: MarketWidgetInfo?) {
        try {
            val instance: AppWidgetManager? = AppWidgetManager.getInstance(context)
            val views = RemoteViews((context?.packageName), R.layout.widget_deploy_small_layout)

            // No config or an empty site3 list gives the default background and default text.
            if (widgetInfo == null || ListUtil.isEmpty(widgetInfo.site3)) {
                views.setViewVisibility(R.id.tv_widget_bottom, View.VISIBLE)
                views.setViewVisibility(R.id.rl_widget_app_layout, View.GONE)
                views.setImageViewResource(R.id.iv_widget_bg, R.drawable.zy_small_widget_default_bg)
                val defaultContent: String? = context?.resources?.getString(R.string.widget_default_content)
                views.setTextViewText(R.id.tv_widget_bottom, defaultContent)
            } else {
                // Counts app entries skipped because the app is installed or has no package.
                // Example: [installed app, not-installed app] gives 1, the second entry is drawn,
                // and 1 != 2 keeps it. With two installed apps the count is 2 == 2 and the default
                // view is drawn.
                var showConfigNum = 0
                for (dto in widgetInfo.site3) {
                    if (dto == null) {
                        continue
                    }
                    // Null entries and entries of other types are not counted. For [null,
                    // installed app] the count is 1 of 2, no branch sets visibility or text, and
                    // the layout's own defaults show.
                    if (dto.isAppResType) {
                        if (TextUtils.isEmpty(dto.pkgName) || AppUtils.hasPackage(context, dto.pkgName)) {
                            showConfigNum++
                            continue
                        }
                        views.setViewVisibility(R.id.tv_widget_bottom, View.GONE)
                        views.setViewVisibility(R.id.rl_widget_app_layout, View.VISIBLE)
                        if (TextUtils.isEmpty(dto.smallImg)) {
                            views.setImageViewResource(R.id.iv_widget_bg,
                                R.drawable.zy_small_widget_default_bg)
                        } else {
                            // The image loads asynchronously. The update at the end of this method
                            // shows the view without the bitmap, and the callback pushes the same
                            // views again once the bitmap arrives. The dp_16 value becomes the
                            // size argument.
                            loadImage(context, dto.smallImg, R.id.iv_widget_bg,
                                ResourcesUtil.getDimensionPixelOffset(context, R.dimen.dp_16),
                                R.drawable.zy_small_widget_default_bg, instance, views
                            )
                        }
                        views.setTextViewText(R.id.tv_widget_app_name, dto.resName)
                        //说明
                        var brief = dto.brief
                        if (TextUtils.isEmpty(brief)) {
                            // An empty brief falls back to the editor-recommend string.
                            brief = context?.resources?.getString(R.string.editor_recommend)
                        }
                        views.setTextViewText(R.id.tv_widget_app_desc, brief)
                        break
                    } else if (dto.isSpecialResType) {
                        // Special entries use the single bottom text line instead of the app name
                        // and description layout.
                        views.setViewVisibility(R.id.tv_widget_bottom, View.VISIBLE)
                        views.setViewVisibility(R.id.rl_widget_app_layout, View.GONE)

                        if (TextUtils.isEmpty(dto.smallImg)) {
                            views.setImageViewResource(R.id.iv_widget_bg,
                                R.drawable.zy_small_widget_default_bg)
                        } else {
                            loadImage(context, dto.smallImg, R.id.iv_widget_bg,
                                ResourcesUtil.getDimensionPixelOffset(context, R.dimen.dp_16),
                                R.drawable.zy_small_widget_default_bg, instance, views
                            )
                        }
                        var resName = dto.resName
                        if (TextUtils.isEmpty(resName)) {
                            resName = context?.resources?.getString(R.string.widget_default_content)
                        }
                        views.setTextViewText(R.id.tv_widget_bottom, resName)
                        break
                    }
                }

                MarketLog.errorWithTag(TAG, "showConfigNum= $showConfigNum  siteInfo3.size = ${widgetInfo.site3.size}")
                // Runs after the loop, so it overrides an earlier branch only when every entry was
                // a skipped app.
                if (showConfigNum == widgetInfo.site3.size) {
                    views.setViewVisibility(R.id.tv_widget_bottom, View.VISIBLE)
                    views.setViewVisibility(R.id.rl_widget_app_layout, View.GONE)

                    views.setImageViewResource(R.id.iv_widget_bg, R.drawable.zy_small_widget_default_bg)
                    val widgetContent: String? = context?.resources?.getString(R.string.widget_default_content)
                    views.setTextViewText(R.id.tv_widget_bottom, widgetContent)
                }
            }
            // Reattached on every redraw because the full update below replaces the earlier
            // RemoteViews along with its click binding.
            setOnClickPendingIntent(views, context)
            // Targets every instance of this provider through its ComponentName; a null context
            // passes a null component.
            instance?.updateAppWidget(if (context == null) null else
                ComponentName(context, DeploySmallWidgetProvider::class.java), views)
        } catch (e: Exception) {
            // Failures are only logged, and the widget keeps its previous view.
            MarketLog.errorWithTag(TAG, "loadWidgetView Exception = ${e.message}")
        }
    }

    private fun setOnClickPendingIntent(views: RemoteViews, context: Context?) {
        if (context == null) {
            return
        }
        try {
            //显示内容点击响应
            views.setOnClickPendingIntent(R.id.rl_widget_layout,
                getWidgetPendingIntent(context, ACTION_WIDGET_SMALL_IMAGE_ACTION)
            )
        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, "setOnClickPendingIntent exception>>>>>${e.message}")
        }
    }

    fun clickBottomLayout(context: Context?) {
        val widgetInfo = getMarketWidgetInfo()
        // Redraws first, so the widget reflects the current install state before the navigation
        // below uses the same selection rule.
        loadWidgetView(context, widgetInfo)
        if (widgetInfo == null || ListUtil.isEmpty(widgetInfo.site3)) {
            // With no usable config, the tap just opens this app.
            AppUtils.launchApp(context, context?.packageName)
        } else {
            // Mirrors showConfigNum in loadWidgetView: it counts skipped app entries, and if every
            // entry was skipped the app itself is launched.
            var showNull = 0
            for (dto in widgetInfo.site3) {
                if (dto == null) {
                    continue
                }
                if (dto.isAppResType) {
                    if (TextUtils.isEmpty(dto.pkgName) || AppUtils.hasPackage(context, dto.pkgName)) {
                        showNull++
                        continue
                    }
                    //点击应用
                    startSchemeActivity(context, WIDGET_APP_DETAILS, null, null, dto.pkgName, dto.trackData)
                    // The package name and trackData go to SchemeActivity as extras.
                    break
                } else if (dto.isSpecialResType) {
                    //点击专题
                    startSchemeActivity(context, WIDGET_APP_SPECIAL, dto.blockId, dto.resName, null, null)
                    // blockId becomes the pageId extra and resName the titleName extra.
                    break
                }
            }
            MarketLog.errorWithTag(TAG, "showConfigNum= $showNull  siteInfo3.size = ${widgetInfo.site3.size}")
            if (showNull == widgetInfo.site3.size) {
                AppUtils.launchApp(context, context?.packageName)
            }
        }
    }

    //加载图片
    fun loadImage(context: Context?, smallImg: String?, viewId: Int, size: Int,
                  @DrawableRes defColorId: Int, appWidgetManager: AppWidgetManager?,
                  views: RemoteViews?
    ) {
        // Without a context there is nothing to load into and no ComponentName to update.
        if (context == null) {
            return
        }
        ImageLoader.getInstance().loadRoundImage(context, smallImg, 0, 0, size,
            object : SimpleTarget<BitmapDrawable>() {
                override fun onResourceReady(resource: BitmapDrawable, transition: Transition<in BitmapDrawable>?) {
                    try {
                        // A null bitmap sets the fallback drawable but pushes no update, so it
                        // shows only on the next updateAppWidget.
                        if (resource.bitmap == null) {
                            views?.setImageViewResource(viewId, defColorId)
                            return
                        }
                        views?.setImageViewBitmap(viewId, resource.bitmap)
                        //刷新小部件
                        appWidgetManager?.updateAppWidget(ComponentName(context, DeploySmallWidgetProvider::class.java), views)
                    } catch (e: Exception) {
                        MarketLog.errorWithTag(TAG, "loadImage Exception = ${e.message}")
                    }
                }
            }
        )
    }

    /**
     * @param layout        WIDGET_APP_DETAILS or WIDGET_APP_SPECIAL
     * @param blockId       布局Id
     * @param titleName     标题名称
     * @param packageName   包名
     * @param track_data    跟踪数据
     */
    fun startSchemeActivity(context: Context?, layout: String?, blockId: String?,
                            titleName: String?, packageName: String?, track_data: String?
    ) {
        val intent = Intent(context, SchemeActivity::class.java)
        // NEW_TASK is needed to start an activity from a broadcast receiver context. CLEAR_TOP
        // clears activities above an existing SchemeActivity in that task.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        intent.data = Uri.parse(layout)
        // Extras are added only when non-empty, so the app path carries packageName and trackData,
        // and the special path carries pageId and titleName.
        if (!TextUtils.isEmpty(blockId)) {
            intent.putExtra("pageId", blockId)
        }
        if (!TextUtils.isEmpty(titleName)) {
            intent.putExtra("titleName", titleName)
        }
        if (!TextUtils.isEmpty(packageName)) {
            intent.putExtra("packageName", packageName)
        }
        if (!TextUtils.isEmpty(track_data)) {
            intent.putExtra("trackData", track_data)
        }
        context?.startActivity(intent)
        // The report is sent after the start request, whether or not the context was null.
        reportClickWidget(layout, blockId, track_data)
    }

    private fun reportClickWidget(layout: String?, blockId: String?, track_data: String?) {
        // Nothing is reported unless the IS_IGNORE_TIP preference is true; the log treats false as
        // the privacy agreement not having been accepted.
        if (!PreferenceManager.getInstance().getBoolean("IS_IGNORE_TIP")) {
            MarketLog.errorWithTag(TAG, "reportClickWidget Not agree the privacy agreement")
            return
        }
        // Both report kinds build on this LauncherWidget scene. The special report nests a second
        // scene keyed by blockId inside it, while the app report uses trackData with index -1.
        val titleScene = UnifyReportUtil.getTitleScene(null, "LauncherWidget", null, -1, null, true)
        if (TextUtils.equals(layout, WIDGET_APP_DETAILS)) {
            //点击应用上报
            val appScene = UnifyReportUtil.getAppScene(titleScene, -1, null)
            UnifyReportManager.get().reportApp(
                "click", appScene, track_data, 0,
                "", -1, null, null
            )
        } else if (TextUtils.equals(layout, WIDGET_APP_SPECIAL)) {
            //点击专题上报
            val specialScene = UnifyReportUtil.getTitleScene(titleScene, "专题", blockId, -1, null, false)
            UnifyReportManager.get().reportTheoretical("click", specialScene, "", -1)
        }
    }
}
