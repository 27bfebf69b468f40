/*
 * Drives the small home-screen widget: it builds the widget_fixed_small_layout views, binds four
 * tap targets to broadcasts back to this provider, and turns each tap into a SchemeActivity launch
 * plus a click report. onUpdate rebuilds the views for each widget id. The refresh broadcast
 * rebuilds them for all instances through the provider's ComponentName. Both paths attach the same
 * click PendingIntents before pushing to the AppWidgetManager. A tap returns through onReceive,
 * which matches the action, opens the page with the widget name as its URI, and reports the click
 * once the IS_IGNORE_TIP preference is true.
 */
package com.obtezo.market.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.widget.RemoteViews
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.market.SchemeActivity
import com.obtezo.market.utils.PreferenceManager

/**
 * 小版本的widget
 */
class FixedSmallWidgetProvider : AppWidgetProvider() {

    /**
     * Each name is used both as the data URI for SchemeActivity and as the key reportClickWidget
     * matches to choose a scene.
     */
    private val WIDGET_SEARCH = "widget_search"
    private val WIDGET_HOTSAPP = "widget_hotsapp"
    private val WIDGET_APP_RANKING = "widget_app_ranking"
    private val WIDGET_CLASSIFICATION = "widget_classification"

    /**
     * Like onDeleted, onDisabled, onEnabled and onRestored, this only calls the base class and
     * logs.
     */
    override fun onAppWidgetOptionsChanged(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        MarketLog.errorWithTag(TAG, "invoke onAppWidgetOptionsChanged......")
    }

    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        MarketLog.errorWithTag(TAG, "invoke onDeleted......")
    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        MarketLog.errorWithTag(TAG, "invoke onDisabled......")
    }

    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        MarketLog.errorWithTag(TAG, "invoke onEnabled......")
    }

    /**
     * super runs first so the base class still dispatches system widget broadcasts to the
     * callbacks. The branches that follow handle only this provider's own actions.
     */
    override fun onReceive(mContext: Context?, intent: Intent?) {
        super.onReceive(mContext, intent)
        if (intent != null && !TextUtils.isEmpty(intent.action)) {
            MarketLog.errorWithTag(TAG, "invoke onReceive action = " + intent.action)
            if (TextUtils.equals(
                    intent.action,
                    ACTION_WIDGET_REFRESH_DATA_ACTION
                )
            ) {
                // The widget is rebuilt only when the current process name equals the package
                // name. Any other process returns without updating.
                if (!TextUtils.equals(
                        AppUtils.getCurrentProcessName(mContext),
                        mContext?.packageName
                    )
                ) {
                    MarketLog.errorWithTag(TAG, "loadWidgetView return")
                    return
                }
                onAppWidgetUpdate(mContext)
            } else if (TextUtils.equals(intent.action, ACTION_WIDGET_SMALL_SEARCH_ACTION)) {
                startSchemeActivity(mContext, WIDGET_SEARCH, null, null)
            } else if (TextUtils.equals(
                    intent.action,
                    ACTION_WIDGET_SMALL_CLASSIFICATION_ACTION
                )
            ) {
                // On this widget, the classification title comes from R.string.classification
                // rather than the string the large widget uses.
                startSchemeActivity(
                    mContext,
                    WIDGET_CLASSIFICATION,
                    null,
                    mContext?.resources?.getString(R.string.classification)
                )
            } else if (TextUtils.equals(
                    intent.action,
                    ACTION_WIDGET_SMALL_HOT_RANKING_ACTION
                )
            ) {
                startSchemeActivity(
                    mContext,
                    WIDGET_APP_RANKING,
                    "102YWS201",
                    mContext?.resources?.getString(R.string.fixed_widget_hots_ranking)
                )
            } else if (TextUtils.equals(intent.action, ACTION_WIDGET_SMALL_NECESSARY_ACTION)) {
                startSchemeActivity(
                    mContext,
                    WIDGET_HOTSAPP,
                    "102AWT001",
                    mContext?.resources?.getString(R.string.fixed_widget_hotsapp)
                )
            }
        } else {
            MarketLog.errorWithTag(TAG, "invoke onReceive intent = null")
        }
    }

    override fun onRestored(context: Context?, oldWidgetIds: IntArray?, newWidgetIds: IntArray?) {
        super.onRestored(context, oldWidgetIds, newWidgetIds)
        MarketLog.errorWithTag(TAG, "invoke onRestored......")
    }

    override fun onUpdate(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetIds: IntArray?
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        MarketLog.errorWithTag(TAG, "invoke onUpdate......")
        val counter = appWidgetIds!!.size
        MarketLog.errorWithTag(TAG, "counter =  $counter")
        // Each id gets a fresh RemoteViews with the same static layout and click targets. An empty
        // array updates nothing.
        for (i in 0 until counter) {
            val widgetId = appWidgetIds[i]
            onAppWidgetUpdate(context, appWidgetManager, widgetId)
        }
    }

    /**
     * Updates every instance of this provider through its ComponentName, so no id list is needed.
     * Unlike the large provider, this method has no null check or try/catch of its own. A null
     * context yields a null package name and a null ComponentName.
     */
    private fun onAppWidgetUpdate(context: Context?) {
        val mAppWidgetManager = AppWidgetManager.getInstance(context)
        val remoteViews = RemoteViews(context?.packageName, R.layout.widget_fixed_small_layout)
        setOnClickPendingIntent(remoteViews, context)
        mAppWidgetManager?.updateAppWidget(
            if (context != null) ComponentName(
                context, FixedSmallWidgetProvider::class.java
            ) else null, remoteViews
        )
    }

    /**
     * Per-id path used by onUpdate. It pushes only to appWidgetId, and a null manager skips the
     * push.
     */
    private fun onAppWidgetUpdate(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int
    ) {
        MarketLog.errorWithTag(TAG, "appWidgetId = $appWidgetId")
        val remoteViews = RemoteViews(context?.packageName, R.layout.widget_fixed_small_layout)
        setOnClickPendingIntent(remoteViews, context)
        appWidgetManager?.updateAppWidget(appWidgetId, remoteViews)
    }

    /**
     * Binds the four clickable containers to broadcasts with their own actions. Here the search
     * target is a container view, not a text view. A null context leaves every view without a
     * handler. One shared try means an exception stops the remaining bindings.
     */
    private fun setOnClickPendingIntent(remoteViews: RemoteViews, context: Context?) {
        if (context == null) {
            return
        }
        try {
            remoteViews.setOnClickPendingIntent(
                R.id.rl_fixed_widget_search,
                getWidgetPendingIntent(context, ACTION_WIDGET_SMALL_SEARCH_ACTION)
            )
            remoteViews.setOnClickPendingIntent(
                R.id.rl_fixed_widget_hotsapp,
                getWidgetPendingIntent(context, ACTION_WIDGET_SMALL_NECESSARY_ACTION)
            )
            remoteViews.setOnClickPendingIntent(
                R.id.rl_fixed_widget_hots_ranking,
                getWidgetPendingIntent(context, ACTION_WIDGET_SMALL_HOT_RANKING_ACTION)
            )
            remoteViews.setOnClickPendingIntent(
                R.id.rl_fixed_widget_hots_classification,
                getWidgetPendingIntent(context, ACTION_WIDGET_SMALL_CLASSIFICATION_ACTION)
            )
        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, "setOnClickPendingIntent exception>>>>>" + e.message)
        }

    }

    /**
     * Request code 0 is shared, but each action makes the Intent distinct, so the system keeps a
     * separate PendingIntent per tap target. FLAG_IMMUTABLE is set only from API 23, where it
     * exists.
     */
    private fun getWidgetPendingIntent(context: Context, action: String?): PendingIntent {
        val intent = Intent(context, FixedSmallWidgetProvider::class.java)
        intent.action = action
        return PendingIntent.getBroadcast(
            context, 0, intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
        )
    }

    /**
     * 跳转
     */
    fun startSchemeActivity(
        context: Context?,
        widgetName: String?,
        pageId: String?,
        titleName: String?
    ) {
        val activityIntent = Intent(context, SchemeActivity::class.java)
        activityIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        activityIntent.data = Uri.parse(widgetName)
        if (!TextUtils.isEmpty(pageId)) {
            activityIntent.putExtra("pageId", pageId)
        }
        if (!TextUtils.isEmpty(titleName)) {
            activityIntent.putExtra("titleName", titleName)
        }
        context?.startActivity(activityIntent)
        reportClickWidget(widgetName, pageId, titleName)
    }

    /**
     * Returns without reporting until IS_IGNORE_TIP is true, which the log ties to the privacy
     * agreement.
     */
    private fun reportClickWidget(widgetName: String?, pageId: String?, titleName: String?) {
        if (!PreferenceManager.getInstance()
                .getBoolean("IS_IGNORE_TIP")
        ) {
            MarketLog.errorWithTag(TAG, "reportClickWidget Not agree the privacy agreement")
            return
        }
        // The root scene, labelled LauncherWidget, is the parent of every click scene. For
        // example, a ranking tap yields a child scene built from the ranking title and page id
        // "102YWS201".
        val lScene = UnifyReportUtil.getTitleScene(
            null,
            "LauncherWidget",
            null,
            -1,
            null,
            true
        )
        var scene: String? = null
        if (TextUtils.equals(widgetName, WIDGET_SEARCH)) {
            scene =
                UnifyReportUtil.getTitleScene(lScene, "搜索", null, -1, null, false)
        } else if (TextUtils.equals(widgetName, WIDGET_HOTSAPP) || TextUtils.equals(
                widgetName,
                WIDGET_APP_RANKING
            ) || TextUtils.equals(
                widgetName,
                WIDGET_CLASSIFICATION
            )
        ) {
            scene = UnifyReportUtil.getTitleScene(lScene, titleName, pageId, -1, null, false)
        }
        // Reached with scene null when widgetName matches none of the four names, so the click is
        // still reported without a scene.
        UnifyReportManager.get().reportTheoretical("click", scene, "", -1)
    }

    /**
     * Action strings must match both the Intents made in getWidgetPendingIntent and the checks in
     * onReceive. The refresh action is shared word for word with FixedBigWidgetProvider.
     */
    companion object {
        val TAG = FixedSmallWidgetProvider::class.java.simpleName

        //action name 用于PendingIntent点击回调
        val ACTION_WIDGET_REFRESH_DATA_ACTION =
            "com.obtezo.market.widget.REFRESH_DATA_ACTION"
        val ACTION_WIDGET_SMALL_SEARCH_ACTION =
            "com.obtezo.market.widget.SMALL_SEARCH_ACTION"
        val ACTION_WIDGET_SMALL_NECESSARY_ACTION =
            "com.obtezo.market.widget.SMALL_NECESSARY_ACTION"
        val ACTION_WIDGET_SMALL_HOT_RANKING_ACTION =
            "com.obtezo.market.widget.SMALL_HOT_RANKING_ACTION"
        val ACTION_WIDGET_SMALL_CLASSIFICATION_ACTION =
            "com.obtezo.market.widget.SMALL_CLASSIFICATION_ACTION"
    }
}
