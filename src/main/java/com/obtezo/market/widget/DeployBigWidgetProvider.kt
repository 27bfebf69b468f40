/*
 * Renders a large home-screen widget with two shortcut slots and a bottom promotion area, and
 * turns taps on those areas into launches of SchemeActivity. The layout comes from a
 * MarketWidgetInfo held in the companion object. When that field is null, the layout comes from
 * JSON stored under "sp_widget_config_data". site1 drives the top-right slot, site2 the
 * bottom-right slot and the site3 list the bottom area. Each tap comes back to this provider as a
 * broadcast with its own action; onReceive redraws the widget from the current config, then picks
 * the destination by the same rules used to draw it, starts it and reports the click. The platform
 * makes a new provider instance for each broadcast, so the companion field is the only state that
 * lasts beyond one call.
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

public class DeployBigWidgetProvider : AppWidgetProvider() {
    // 活动推荐
    private val WIDGET_APP_RANKING = "widget_app_ranking"

    // 搜索
    private val WIDGET_SEARCH = "widget_search"

    // 应用更新管理
    private val WIDGET_APP_UPDATE = "widget_app_update"

    // 应用详情
    private val WIDGET_APP_DETAILS = "widget_app_details"

    // 专题详情
    private val WIDGET_APP_SPECIAL = "widget_app_special"

    /**
     * Draws a bare layout for one widget id. Only click intents are attached and no config data,
     * so the slots show the layout's own defaults until loadWidgetView pushes a full update.
     */
    private fun onAppWidgetUpdate(context: Context?, appWidgetManage: AppWidgetManager?, appWidgetId: Int) {
        MarketLog.errorWithTag(TAG, "appWidgetId = $appWidgetId")
        val views = RemoteViews(context?.packageName, R.layout.widget_deploy_big_layout)
        setOnClickPendingIntent(views, context)
        appWidgetManage?.updateAppWidget(appWidgetId, views)
    }

    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        MarketLog.errorWithTag(TAG, "invoke onEnabled......")
    }

    override fun onDeleted(context: Context?, appIds: IntArray?) {
        super.onDeleted(context, appIds)
        MarketLog.errorWithTag(TAG, "invoke onDeleted......")
        // Drops the cached config so the next getMarketWidgetInfo call reads the stored JSON again
        // instead of reusing the in-memory value.
        marketWidgetInfo = null
    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        MarketLog.errorWithTag(TAG, "invoke onDisabled......")
    }

    /**
     * 用户更新桌面小部件时被调用：这是最具普遍性的桌面小部件的更新请求接收通知，和重新启动设备一样，用户重新向桌面添加一个部件时也会被调用。
     */
    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        MarketLog.errorWithTag(TAG, "invoke onUpdate......")
        // Expects a non-null id array. With zero ids the loop is skipped and nothing is drawn;
        // otherwise each id is drawn in turn by onAppWidgetUpdate.
        val count = appWidgetIds!!.size
        MarketLog.errorWithTag(TAG, "counter =  $count")
        if (count > 0) {
            for (i in 0 until count) {
                val appWidgetId = appWidgetIds[i]
                onAppWidgetUpdate(context, appWidgetManager, appWidgetId)
            }
        }
    }

    /**
     * 当Widget的大小发生改变时被调用
     */
    override fun onAppWidgetOptionsChanged(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetId: Int, newOptions: Bundle?) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        MarketLog.errorWithTag(TAG, "invoke onAppWidgetOptionsChanged......")
    }

    /**
     * 接受窗口小部件点击时发送的广播:每个广播都会调用onReceive，在onReceive中分发事件
     * 接收广播,第一次添加widget也会接受到
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        // The base class turns the standard widget broadcasts into onUpdate, onDeleted and the
        // other callbacks, so those run before the custom actions below are matched. An intent
        // with no action stops here after that dispatch.
        super.onReceive(context, intent)
        if (intent == null || TextUtils.isEmpty(intent.action)) {
            MarketLog.errorWithTag(TAG, "invoke onReceive intent = null")
            return
        }
        MarketLog.errorWithTag(TAG, "invoke onReceive action = ${intent.action}")
        if (TextUtils.equals(intent.action, AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            // For the standard update broadcast, onUpdate has already drawn the bare layout
            // through the base call; this branch also asks MarketWidgetReqManager for widget data.
            MarketWidgetReqManager.getMarketWidgetData(context)
        } else if (TextUtils.equals(intent.action, ACTION_WIDGET_REFRESH_DATA_ACTION)) {
            // Redraws from config only in the process named after the package; a broadcast handled
            // in any other process of the app returns without touching the widget.
            if (!TextUtils.equals(AppUtils.getCurrentProcessName(context), context?.packageName)) {
                MarketLog.errorWithTag(TAG, "loadWidgetView return")
                return
            }
            MarketLog.errorWithTag(TAG, "loadWidgetView...")
            loadWidgetView(context, getMarketWidgetInfo())
        } else if (TextUtils.equals(intent.action, ACTION_WIDGET_TOP_RIGHT_ACTION)) {
            // The tap first redraws the whole widget from the current config, then picks a
            // destination by the site1 rules that chose the top-right label. No config or a search
            // scene opens search, an update scene opens update management, and a ranking scene
            // passes its block id and name. A site1 with none of these flags launches nothing.
            val marketWidgetInfo = getMarketWidgetInfo()
            loadWidgetView(context, marketWidgetInfo)
            if (marketWidgetInfo?.getSite1() == null || marketWidgetInfo.getSite1().isSearchScene) {
                startSchemeActivity(context, WIDGET_SEARCH, null, null, null, null)
            } else if (marketWidgetInfo.getSite1().isUpdateScene) {
                startSchemeActivity(context, WIDGET_APP_UPDATE, null, null, null, null)
            } else if (marketWidgetInfo.getSite1().isRankingScene) {
                startSchemeActivity(context, WIDGET_APP_RANKING, marketWidgetInfo.getSite1().getBlockId(),
                        marketWidgetInfo.getSite1().getResName(), null, null)
            }
        } else if (TextUtils.equals(intent.action, ACTION_WIDGET_BOTTOM_RIGHT_ACTION)) {
            // Mirrors the top-right branch for site2, except that the fallback is update
            // management; for example, a null config opens WIDGET_APP_UPDATE with no extras.
            val marketWidgetInfo = getMarketWidgetInfo()
            loadWidgetView(context, marketWidgetInfo)
            if (marketWidgetInfo?.getSite2() == null || marketWidgetInfo.getSite2().isUpdateScene) {
                startSchemeActivity(context, WIDGET_APP_UPDATE, null, null, null, null)
            } else if (marketWidgetInfo.getSite2().isSearchScene) {
                startSchemeActivity(context, WIDGET_SEARCH, null, null, null, null)
            } else if (marketWidgetInfo.getSite2().isRankingScene) {
                startSchemeActivity(context, WIDGET_APP_RANKING, marketWidgetInfo.getSite2().getBlockId(),
                        marketWidgetInfo.getSite2().getResName(), null, null)
            }
        } else if (TextUtils.equals(intent.action, ACTION_WIDGET_BIG_IMAGE_ACTION)) {
            // The large bottom area uses its own selection logic in clickBottomLayout, which also
            // redraws first.
            clickBottomLayout(context)
        }
    }

    /**
     * 当小部件从备份恢复时调用
     */
    override fun onRestored(context: Context?, oldWidgetIds: IntArray?, newWidgetIds: IntArray?) {
        super.onRestored(context, oldWidgetIds, newWidgetIds)
        MarketLog.errorWithTag(TAG, "invoke onRestored......")
    }

    /**
     * 更新数据
     */
    private fun loadWidgetView(context: Context?, info: MarketWidgetInfo?) {
        // All view changes and the final push sit in one try block; any exception is logged and
        // the updateAppWidget call at the end is not reached.
        try {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            // A fresh RemoteViews from the same layout is filled in full each time, so every slot
            // has to be set on each path, including the default branches below.
            val updateViews = RemoteViews(context?.packageName, R.layout.widget_deploy_big_layout)
            // Top-right slot from site1. Search and update scenes fall back to built-in string
            // titles when the name is empty, while a ranking scene uses its name as it is. A null
            // info or site1 shows the search entry.
            if (info?.getSite1() != null) {
                if (info.getSite1().isSearchScene) { // 显示桌面搜索入口
                    var title = if (TextUtils.isEmpty(info.getSite1().getResName())) {
                        context?.resources?.getString(R.string.search)
                    } else {
                        info.getSite1().getResName()
                    }
                    loadWidgetRightView(updateViews, R.id.tv_widget_top_right, R.id.iv_widget_top_right,
                            title, R.drawable.zy_widget_search)
                } else if (info.getSite1().isUpdateScene) { // 显示更新入口
                    var title = if (TextUtils.isEmpty(info.getSite1().getResName())) {
                        context?.resources?.getString(R.string.zy_app_update)
                    } else {
                        info.getSite1().getResName()
                    }
                    loadWidgetRightView(updateViews, R.id.tv_widget_top_right, R.id.iv_widget_top_right,
                            title, R.drawable.zy_widget_update)
                } else if (info.getSite1().isRankingScene) { // 显示活动推荐入口
                    loadWidgetRightView(updateViews, R.id.tv_widget_top_right, R.id.iv_widget_top_right,
                            info.getSite1().getResName(), R.drawable.zy_widget_ranking)
                }
            } else {
                MarketLog.errorWithTag(TAG, "loadWidgetView marketWidgetInfo isEmpty")
                val title = context?.resources?.getString(R.string.search)
                loadWidgetRightView(updateViews, R.id.tv_widget_top_right, R.id.iv_widget_top_right, title, R.drawable.zy_widget_search)
            }
            // Bottom-right slot from site2, with the same rules as site1, but a missing site2
            // defaults to the update entry, so by default the two slots show different shortcuts.
            if (info?.getSite2() != null) {
                if (info.getSite2().isSearchScene) { // 显示桌面搜索入口
                    var title = if (TextUtils.isEmpty(info.getSite2().getResName())) {
                        context?.resources?.getString(R.string.search)
                    } else {
                        info.getSite2().getResName()
                    }
                    loadWidgetRightView(updateViews, R.id.tv_widget_bottom_right, R.id.iv_widget_bottom_right,
                            title, R.drawable.zy_widget_search)
                } else if (info.getSite2().isUpdateScene) { // 显示更新入口
                    var title = if (TextUtils.isEmpty(info.getSite2().getResName())) {
                        context?.resources?.getString(R.string.zy_app_update)
                    } else {
                        info.getSite2().getResName()
                    }
                    loadWidgetRightView(updateViews, R.id.tv_widget_bottom_right, R.id.iv_widget_bottom_right,
                            title, R.drawable.zy_widget_update)
                } else if (info.getSite2().isRankingScene) { // 显示活动推荐入口
                    loadWidgetRightView(updateViews, R.id.tv_widget_bottom_right, R.id.iv_widget_bottom_right,
                            info.getSite2().getResName(), R.drawable.zy_widget_ranking)
                }
            } else {
                val title = context?.resources?.getString(R.string.zy_app_update)
                loadWidgetRightView(updateViews, R.id.tv_widget_bottom_right, R.id.iv_widget_bottom_right, title, R.drawable.zy_widget_update)
            }
            // No config or an empty site3 list shows the plain text line over the default
            // background instead of the app card.
            if (info == null || ListUtil.isEmpty(info.getSite3())) { // 预置默认应用的相关信息
                updateViews.setViewVisibility(R.id.tv_widget_bottom, View.VISIBLE)
                updateViews.setViewVisibility(R.id.rl_widget_app_layout, View.GONE)
                updateViews.setImageViewResource(R.id.iv_widget_bg, R.drawable.zy_big_widget_default_bg)
                val value = context?.resources?.getString(R.string.widget_default_content)
                updateViews.setTextViewText(R.id.tv_widget_bottom, value)
            } else { // 循环找出没有安装的应用信息
                // Counts app entries skipped because their package is empty or already installed;
                // after the loop it is compared with the list size.
                var showConfigNum = 0

                // Scans site3 in order and stops at the first entry it can show. An app entry with
                // a non-empty package that is not installed fills the app card, and a special
                // entry fills the text line. Null entries are skipped and not counted.
                for (index in 0 until info.getSite3().size) {
                    val appInfo = info.getSite3()[index]
                    if (appInfo == null) {
                        continue
                    }
                    if (appInfo.isAppResType) {
                        if (!TextUtils.isEmpty(appInfo.getPkgName()) && !AppUtils.hasPackage(context, appInfo.getPkgName())) {
                            updateViews.setViewVisibility(R.id.tv_widget_bottom, View.GONE)
                            updateViews.setViewVisibility(R.id.rl_widget_app_layout, View.VISIBLE)
                            if (TextUtils.isEmpty(appInfo.getImg())) {
                                updateViews.setImageViewResource(R.id.iv_widget_bg, R.drawable.zy_big_widget_default_bg)
                            } else {
                                // Image loads run asynchronously against this same updateViews
                                // object. The synchronous push at the end goes out first, and the
                                // load callback later sets the bitmap and pushes again.
                                loadImage(context, appInfo.getImg(), R.id.iv_widget_bg, ResourcesUtil.getDimensionPixelOffset(context, R.dimen.dp_16),
                                        R.drawable.zy_big_widget_default_bg, appWidgetManager, updateViews)
                            }
                            loadImage(context, appInfo.getIcon(), R.id.iv_widget_app_icon, ResourcesUtil.getDimensionPixelOffset(context, R.dimen.dp_16),
                                    R.drawable.ic_app_logo, appWidgetManager, updateViews)
                            updateViews.setTextViewText(R.id.tv_widget_app_name, appInfo.getResName())
                            // An empty brief falls back to the editor recommendation string.
                            val content = if (TextUtils.isEmpty(appInfo.getBrief())) {
                                context?.resources?.getString(R.string.editor_recommend)
                            } else {
                                appInfo.getBrief()
                            }
                            updateViews.setTextViewText(R.id.tv_widget_app_desc, content)
                            break // 找出之后直接break，
                        } else {
                            showConfigNum++
                            continue
                        }
                    }
                    // A special entry reached before any uninstalled app shows the text line with
                    // its image and name instead of the app card.
                    if (appInfo.isSpecialResType) {
                        updateViews.setViewVisibility(R.id.tv_widget_bottom, View.VISIBLE)
                        updateViews.setViewVisibility(R.id.rl_widget_app_layout, View.GONE)
                        if (TextUtils.isEmpty(appInfo.getImg())) {
                            updateViews.setImageViewResource(R.id.iv_widget_bg, R.drawable.zy_big_widget_default_bg)
                        } else {
                            loadImage(context, appInfo.getImg(), R.id.iv_widget_bg, ResourcesUtil.getDimensionPixelOffset(context, R.dimen.dp_16),
                                    R.drawable.zy_big_widget_default_bg, appWidgetManager, updateViews)
                        }
                        val content: String?
                        content = if (TextUtils.isEmpty(appInfo.getResName())) {
                            context?.resources?.getString(R.string.widget_default_content)
                        } else {
                            appInfo.getResName()
                        }
                        updateViews.setTextViewText(R.id.tv_widget_bottom, content)
                        break // 常规应用和专题应用只会显示其中的一个，显示之后直接break。
                    }
                }
                MarketLog.errorWithTag(TAG, "showConfigNum= $showConfigNum  siteInfo3.size = ${info.getSite3().size}")
                // The default view replaces what the loop set only when every site3 entry was
                // counted as skipped. Example: two entries that are both installed apps give 2 ==
                // 2 and the default text. With one installed and one uninstalled app, the count is
                // 1 and the uninstalled app stays shown.
                if (showConfigNum == info.getSite3().size) {
                    updateViews.setViewVisibility(R.id.tv_widget_bottom, View.VISIBLE)
                    updateViews.setViewVisibility(R.id.rl_widget_app_layout, View.GONE)
                    updateViews.setImageViewResource(R.id.iv_widget_bg, R.drawable.zy_big_widget_default_bg)
                    val content = context?.resources?.getString(R.string.widget_default_content)
                    updateViews.setTextViewText(R.id.tv_widget_bottom, content)
                }
            }

            // Click intents are attached again on every redraw, because the new RemoteViews
            // replace the old ones completely.
            setOnClickPendingIntent(updateViews, context)
            // Updates by component, so every placed instance of this widget receives the same
            // views.
            appWidgetManager?.updateAppWidget(context?.let { ComponentName(it, DeployBigWidgetProvider::class.java) }, updateViews)
        } catch (e:Exception) {
            MarketLog.errorWithTag(TAG, "loadWidgetView Exception = ${e.message}")
        }
    }

    /**
     * loadWidgetRightView(设置右上右下的内容)：
     * @param updateViews remoteViews
     * @param titleId textView id
     * @param iconId imageView id
     * @param title 标题
     * @param drawId image res id
     */
    private fun loadWidgetRightView(updateViews: RemoteViews, titleId: Int, iconId: Int, title: String?, drawId: Int) {
        updateViews.setTextViewText(titleId, title)
        updateViews.setImageViewResource(iconId, drawId)
    }

    private fun setOnClickPendingIntent(updateViews: RemoteViews, context: Context?) {
        // Without a context no PendingIntent can be built, so the views are left with no click
        // handlers.
        if (context == null) {
            return
        }
        try {
            // Each tappable region gets a broadcast back to this provider with its own action,
            // which onReceive matches to choose the handler.
            updateViews.setOnClickPendingIntent(R.id.rl_widget_top_right, getWidgetPendingIntent(context, ACTION_WIDGET_TOP_RIGHT_ACTION))
            updateViews.setOnClickPendingIntent(R.id.rl_widget_bottom_right, getWidgetPendingIntent(context, ACTION_WIDGET_BOTTOM_RIGHT_ACTION))
            updateViews.setOnClickPendingIntent(R.id.rl_widget_layout, getWidgetPendingIntent(context, ACTION_WIDGET_BIG_IMAGE_ACTION))
        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, "setOnClickPendingIntent exception>>>>>${e.message}")
        }
    }

    /**
     * 根据action构造一个PendingIntent
     */
    private fun getWidgetPendingIntent(context: Context, action: String): PendingIntent {
        val intent = Intent(context, DeployBigWidgetProvider::class.java)
        intent.action = action
        // All three intents use request code 0. They stay distinct because they differ in action,
        // which PendingIntent matching compares. FLAG_IMMUTABLE is set only from API 23, where it
        // exists.
        return PendingIntent.getBroadcast(
            context, 0, intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
        )
    }

    private fun getMarketWidgetInfo(): MarketWidgetInfo? {
        // Prefers the in-memory config; otherwise it parses the JSON saved under
        // "sp_widget_config_data", and a missing value gives null from Gson. The parsed object is
        // not written back to the companion field, so each call made while that field is null
        // reads preferences again.
        return if (marketWidgetInfo != null) {
            marketWidgetInfo
        } else Gson().fromJson(PreferenceManager.getInstance().getString("sp_widget_config_data", null), MarketWidgetInfo::class.java)
    }

    /**
     * Opens SchemeActivity with the action string itself as the intent data; for example,
     * "widget_search" is parsed as a URI with no scheme. NEW_TASK is needed because the caller's
     * context is a receiver, not an activity. Extras are added only for non-empty values, so null
     * arguments leave them absent. The click is reported after the start.
     */
    fun startSchemeActivity(context: Context?, action: String?, blockId: String?, name: String?, pkgName: String?, trackData: String?) {
        val intent = Intent(context, SchemeActivity::class.java)
        intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.data = Uri.parse(action)
        if (!TextUtils.isEmpty(blockId)) {
            intent.putExtra("pageId", blockId);
        }
        if (!TextUtils.isEmpty(name)) {
            intent.putExtra("titleName", name);
        }
        if (!TextUtils.isEmpty(pkgName)) {
            intent.putExtra("packageName", pkgName);
        }
        if (!TextUtils.isEmpty(trackData)) {
            intent.putExtra("trackData", trackData)
        }
        context?.startActivity(intent)
        reportClickWidget(action, blockId, name, trackData)
    }

    /**
     * 上报打点数据
     */
    private fun reportClickWidget(action: String?, blockId: String?, blockName: String?, trackData: String?) {
        // Reports nothing until the "IS_IGNORE_TIP" preference is true, which the log message ties
        // to acceptance of the privacy agreement.
        if (!PreferenceManager.getInstance().getBoolean("IS_IGNORE_TIP")) {
            MarketLog.errorWithTag(TAG, "reportClickWidget Not agree the privacy agreement")
            return
        }
        // Base scene shared by every click; the branches below refine it for each destination.
        var titleScene = UnifyReportUtil.getTitleScene(null, "LauncherWidget", null, -1, null, true)
        var sceneName: String? = null
        val actionId = "click"
        // App detail clicks go through reportApp with the entry's track data and return, which
        // skips the generic report at the end.
        if (TextUtils.equals(action, WIDGET_APP_DETAILS)) {
            titleScene = UnifyReportUtil.getAppScene(titleScene, -1, null)
            UnifyReportManager.get().reportApp(actionId, titleScene, trackData, 0, "", -1, null, null)
            return
        } else if (TextUtils.equals(action, WIDGET_SEARCH) || TextUtils.equals(action, WIDGET_APP_UPDATE)) {
            // Search and update get fixed scene labels. Ranking uses the block name with the block
            // id, and a special topic uses a fixed label with its block id. Any other action
            // leaves sceneName null for the report below.
            sceneName = UnifyReportUtil.getTitleScene(titleScene, if (TextUtils.equals(action, WIDGET_SEARCH)) "搜索" else "更新管理", null, -1, null, false)
        } else if (TextUtils.equals(action, WIDGET_APP_RANKING) || TextUtils.equals(action, WIDGET_APP_SPECIAL)) {
            sceneName = UnifyReportUtil.getTitleScene(titleScene, if (TextUtils.equals(action, WIDGET_APP_RANKING)) blockName else "专题", blockId, -1, null, false)
        }
        UnifyReportManager.get().reportTheoretical(actionId, sceneName, "", -1)
    }

    /**
     * 点击底部的应用，或者专题
     */
    fun clickBottomLayout(context: Context?) {
        // Redraws first, then walks site3 by the same rules loadWidgetView used, so the tap opens
        // what the card shows.
        val marketWidgetInfo = getMarketWidgetInfo()
        loadWidgetView(context, marketWidgetInfo)
        if (marketWidgetInfo == null || ListUtil.isEmpty(marketWidgetInfo.getSite3())) {
            // With nothing configured, the tap launches this app by its own package name.
            AppUtils.launchApp(context, context?.packageName)
            return
        }
        val site3 = marketWidgetInfo.getSite3()
        // 已安装的应用个数
        var showConfigNum = 0
        // The first app entry whose package is set and not installed opens its detail page with
        // its track data. The first special entry opens its topic page by block id and name. App
        // entries that are installed or have no package are counted and passed over.
        for (index in site3!!.indices) {
            val appInfo = site3[index] ?: continue
            if (appInfo.isAppResType) {
                if (!TextUtils.isEmpty(appInfo.getPkgName()) && !AppUtils.hasPackage(context, appInfo.getPkgName())) {
                    startSchemeActivity(context, WIDGET_APP_DETAILS, null, null, appInfo.getPkgName(), appInfo.getTrackData())
                    break
                } else {
                    showConfigNum++
                    continue
                }
            }
            if (appInfo.isSpecialResType) {
                startSchemeActivity(context, WIDGET_APP_SPECIAL, appInfo.getBlockId(), appInfo.getResName(), null, null)
                break
            }
        }
        MarketLog.errorWithTag(TAG, "showConfigNum= $showConfigNum  siteInfo3.size = ${site3.size}")
        // If every entry was counted as skipped, nothing was opened in the loop and the app itself
        // is launched instead; for example, three entries that are all installed give 3 == 3.
        if (showConfigNum == site3.size) {
            AppUtils.launchApp(context, context?.packageName)
        }
    }

    /**
     * Loads the image rounded with dimen pixels. When it is ready, the bitmap is written into the
     * shared remoteViews and the views are pushed to every instance of this widget. A null context
     * returns before loading and leaves the view as the caller set it.
     */
    fun loadImage(context: Context?, url: String?, imageViewId: Int, dimen: Int, defaultImg: Int, appWidgetManager: AppWidgetManager?, remoteViews: RemoteViews?) {
        if (context == null) {
            return
        }
        ImageLoader.getInstance().loadRoundImage(context, url, 0, 0, dimen, object : SimpleTarget<BitmapDrawable>() {
            override fun onResourceReady(resource: BitmapDrawable, transition: Transition<in BitmapDrawable>?) {
                try {
                    if (resource.bitmap == null) {
                        remoteViews?.setImageViewResource(imageViewId, defaultImg)
                        return
                    }
                    remoteViews?.setImageViewBitmap(imageViewId, resource.bitmap)
                    appWidgetManager?.updateAppWidget(ComponentName(context, DeployBigWidgetProvider::class.java), remoteViews)
                } catch (e: Exception) {
                    MarketLog.errorWithTag(TAG, "loadImage Exception = ${e.message}")
                }
            }
        })
    }

    companion object {
        val TAG = DeployBigWidgetProvider::class.java.simpleName
        /**
         * Custom broadcast actions. setOnClickPendingIntent binds the three tap actions, while the
         * refresh action only triggers a redraw in the process named after the package.
         */
        val ACTION_WIDGET_REFRESH_DATA_ACTION = "com.obtezo.market.widget.REFRESH_DATA_ACTION"
        val ACTION_WIDGET_TOP_RIGHT_ACTION = "com.obtezo.market.widget.TOP_RIGHT_ACTION"
        val ACTION_WIDGET_BOTTOM_RIGHT_ACTION = "com.obtezo.market.widget.BOTTOM_RIGHT_ACTION"
        val ACTION_WIDGET_BIG_IMAGE_ACTION = "com.obtezo.market.widget.BIG_IMAGE_ACTION"
        /**
         * Config cache for the whole process, shared by the provider instances the platform
         * creates for each broadcast. getMarketWidgetInfo returns it in preference to the stored
         * JSON, and onDeleted resets it to null.
         */
        public var marketWidgetInfo: MarketWidgetInfo? = null
    }
}
