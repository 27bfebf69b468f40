/*
 * Drives the large home-screen widget: it builds the widget_fixed_big_layout views, binds four tap
 * targets to broadcasts back to this provider, and turns each tap broadcast into a SchemeActivity
 * launch plus a click report. Two paths push views to the AppWidgetManager, and both attach the
 * same click PendingIntents. onUpdate goes through each widget id. The refresh broadcast updates
 * all instances at once through the provider's ComponentName. A tap comes back through onReceive,
 * which matches the action against the companion constants. startSchemeActivity then opens the
 * page, and reportClickWidget sends the click only once the IS_IGNORE_TIP preference is true.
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
 * 大版本的widget
 */
class FixedBigWidgetProvider : AppWidgetProvider() {
    /**
     * Widget names have two jobs. Each becomes the data URI of the launched SchemeActivity, and
     * reportClickWidget compares against it to choose a report scene, so the two uses must stay in
     * step.
     */
    private val WIDGET_SEARCH = "widget_search"
    private val WIDGET_HOTSAPP = "widget_hotsapp"
    private val WIDGET_APP_RANKING = "widget_app_ranking"
    private val WIDGET_CLASSIFICATION = "widget_classification"

    /**
     * The lifecycle callbacks from here through onEnabled, and onRestored below, only call the
     * base class and log. None of them changes the widget.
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
     * The super call comes first so the base class still routes system widget broadcasts to the
     * matching callbacks. After that, only this class's own actions are handled. A null intent or
     * an empty action just logs.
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
                // The refresh only rebuilds views when the current process name equals the package
                // name. A broadcast received in any other process returns here without touching
                // the widget.
                if (!TextUtils.equals(
                        AppUtils.getCurrentProcessName(mContext),
                        mContext?.packageName
                    )
                ) {
                    MarketLog.errorWithTag(TAG, "loadWidgetView return")
                    return
                }
                onAppWidgetUpdate(mContext)
            } else if (TextUtils.equals(intent.action, ACTION_WIDGET_BIG_SEARCH_ACTION)) {
                startSchemeActivity(mContext, WIDGET_SEARCH, null, null)
            } else if (TextUtils.equals(intent.action, ACTION_WIDGET_BIG_NECESSARY_ACTION)) {
                // The fixed page ids travel as the pageId extra and again in the click report. The
                // search and classification taps carry no page id.
                startSchemeActivity(
                    mContext,
                    WIDGET_HOTSAPP,
                    "102AWT001",
                    mContext?.resources?.getString(R.string.fixed_widget_hotsapp)
                )
            } else if (TextUtils.equals(intent.action, ACTION_WIDGET_BIG_HOT_RANKING_ACTION)) {
                startSchemeActivity(
                    mContext,
                    WIDGET_APP_RANKING,
                    "102YWS201",
                    mContext?.resources?.getString(R.string.fixed_widget_hots_ranking)
                )
            } else if (TextUtils.equals(intent.action, ACTION_WIDGET_BIG_CLASSIFICATION_ACTION)) {
                startSchemeActivity(
                    mContext,
                    WIDGET_CLASSIFICATION,
                    null,
                    mContext?.resources?.getString(R.string.fixed_widget_hots_classification)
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
        // Each id gets its own freshly built RemoteViews. The layout is static, so every instance
        // receives identical views and click targets, and an empty id array updates nothing.
        for (i in 0 until counter) {
            val widgetId = appWidgetIds[i]
            onAppWidgetUpdate(context, appWidgetManager, widgetId)
        }
    }

    /**
     * This is the refresh path. It addresses every instance of this provider through its
     * ComponentName, so it needs no id list. A null context does nothing. Any Throwable from
     * building or pushing the views is logged and swallowed inside this receiver callback.
     */
    private fun onAppWidgetUpdate(context: Context?) {
        if (context == null) {
            return
        }
        try {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val remoteViews = RemoteViews(
                context.packageName,
                R.layout.widget_fixed_big_layout
            )
            setOnClickPendingIntent(remoteViews, context)
            appWidgetManager?.updateAppWidget(
                ComponentName(
                    context,
                    FixedBigWidgetProvider::class.java
                ),
                remoteViews
            )
        } catch (e: Throwable) {
            MarketLog.errorWithTag(TAG, "onAppWidgetUpdate error = " + e.message)
        }
    }

    /**
     * This is the per-id path used by onUpdate. It builds the same views as the refresh path but
     * pushes them only to appWidgetId. A null manager skips the push without logging.
     */
    private fun onAppWidgetUpdate(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int
    ) {
        if (context == null) {
            return
        }
        try {
            MarketLog.errorWithTag(TAG, "appWidgetId = $appWidgetId")
            val remoteViews = RemoteViews(
                context.packageName,
                R.layout.widget_fixed_big_layout
            )
            setOnClickPendingIntent(remoteViews, context)
            appWidgetManager?.updateAppWidget(appWidgetId, remoteViews)
        } catch (e: Throwable) {
            MarketLog.errorWithTag(TAG, "onAppWidgetUpdate error = " + e.message)
        }
    }

    /**
     * Binds each of the four clickable views to a broadcast carrying its own action. A null
     * context leaves the views with no click handlers. All four bindings share one try, so an
     * exception on one skips the ones after it.
     */
    private fun setOnClickPendingIntent(remoteViews: RemoteViews, context: Context?) {
        if (context == null) {
            return
        }
        try {
            remoteViews.setOnClickPendingIntent(
                R.id.tv_edit,
                getWidgetPendingIntent(context, ACTION_WIDGET_BIG_SEARCH_ACTION)
            )
            remoteViews.setOnClickPendingIntent(
                R.id.rl_fixed_widget_hotsapp,
                getWidgetPendingIntent(context, ACTION_WIDGET_BIG_NECESSARY_ACTION)
            )
            remoteViews.setOnClickPendingIntent(
                R.id.rl_fixed_widget_hots_ranking,
                getWidgetPendingIntent(context, ACTION_WIDGET_BIG_HOT_RANKING_ACTION)
            )
            remoteViews.setOnClickPendingIntent(
                R.id.rl_fixed_widget_hots_classification,
                getWidgetPendingIntent(context, ACTION_WIDGET_BIG_CLASSIFICATION_ACTION)
            )
        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, "setOnClickPendingIntent exception>>>>>" + e.message)
        }

    }

    /**
     * All PendingIntents use request code 0 and differ only by action. Intents with different
     * actions are not equal, so each tap target gets a distinct PendingIntent instead of the
     * system reusing one. FLAG_IMMUTABLE only exists from API 23, so older versions pass 0.
     */
    private fun getWidgetPendingIntent(context: Context, action: String?): PendingIntent? {
        val intent = Intent(context, FixedBigWidgetProvider::class.java)
        intent.action = action
        return PendingIntent.getBroadcast(
            context, 0, intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
        )
    }

    /**
     * The receiver context has no activity task, so FLAG_ACTIVITY_NEW_TASK is needed to start an
     * activity from it. CLEAR_TOP drops any activities above an existing SchemeActivity. The
     * widget name is parsed as the data URI; for example, "widget_hotsapp" becomes a relative URI
     * with that path. A null or empty pageId or titleName is left out of the extras.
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
        // The report runs after the launch call even when context is null and nothing was started.
        reportClickWidget(widgetName, pageId, titleName)
    }

    /**
     * 点击事件上报
     */
    private fun reportClickWidget(widgetName: String?, pageId: String?, titleName: String?) {
        // No click is reported until the IS_IGNORE_TIP preference is true. The log text ties this
        // flag to the privacy agreement.
        if (!PreferenceManager.getInstance()
                .getBoolean("IS_IGNORE_TIP")
        ) {
            MarketLog.errorWithTag(TAG, "reportClickWidget Not agree the privacy agreement")
            return
        }
        // Builds a root scene labelled LauncherWidget, then a child scene under it. Search uses a
        // fixed label. The other three use the localized title and their page id. Any other name
        // leaves scene null, and the click is still reported.
        val lScene = UnifyReportUtil.getTitleScene(
            null, "LauncherWidget", null, -1, null, true
        )
        var scene: String? = null
        if (TextUtils.equals(widgetName, WIDGET_SEARCH)) {
            scene =
                UnifyReportUtil.getTitleScene(lScene, "搜索", null, -1, null, false)
        } else if (TextUtils.equals(widgetName, WIDGET_HOTSAPP)
            || TextUtils.equals(widgetName, WIDGET_APP_RANKING)
            || TextUtils.equals(widgetName, WIDGET_CLASSIFICATION)
        ) {
            scene = UnifyReportUtil.getTitleScene(lScene, titleName, pageId, -1, null, false)
        }
        UnifyReportManager.get().reportTheoretical("click", scene, "", -1)
    }

    /**
     * Every action string must match both the Intents built in getWidgetPendingIntent and the
     * branches in onReceive. The refresh action is the same string FixedSmallWidgetProvider uses.
     */
    companion object {
        val TAG = FixedBigWidgetProvider::class.java.simpleName
        //action name 用于PendingIntent点击回调
        val ACTION_WIDGET_REFRESH_DATA_ACTION =
            "com.obtezo.market.widget.REFRESH_DATA_ACTION"
        val ACTION_WIDGET_BIG_SEARCH_ACTION =
            "com.obtezo.market.widget.BIG_SEARCH_ACTION"
        val ACTION_WIDGET_BIG_NECESSARY_ACTION =
            "com.obtezo.market.widget.BIG_NECESSARY_ACTION"
        val ACTION_WIDGET_BIG_HOT_RANKING_ACTION =
            "com.obtezo.market.widget.BIG_HOT_RANKING_ACTION"
        val ACTION_WIDGET_BIG_CLASSIFICATION_ACTION =
            "com.obtezo.market.widget.BIG_CLASSIFICATION_ACTION"
    }
}
