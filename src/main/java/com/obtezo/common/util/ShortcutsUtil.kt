package com.obtezo.common.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.annotation.DrawableRes
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.obtezo.appstore.R
import com.obtezo.common.util.MarketLog.errorWithTag
import com.obtezo.market.SchemeActivity

object ShortcutsUtil {
    val TAG: String = ShortcutsUtil::class.java.simpleName

    private const val SHORTCUTS_APP_RANKING = "shortcuts_app_ranking"
    private const val SHORTCUTS_SEARCH = "shortcuts_search"
    private const val SHORTCUTS_GAME_RECOMMEND = "shortcuts_game_recommend"
    private const val SHORTCUTS_APP_UPDATE = "shortcuts_app_update"

    fun addShortcuts(context: Context) {
        try {
            if (Build.VERSION.SDK_INT >= 25) {
                val appRanking = addShortcuts(context, SHORTCUTS_APP_RANKING,
                    context.getString(R.string.app_ranking), R.drawable.ic_shortcuts_ranking)
                val search = addShortcuts(context, SHORTCUTS_SEARCH,
                    context.getString(R.string.search), R.drawable.ic_shortcuts_search)
                val appUpdate = addShortcuts(context, SHORTCUTS_APP_UPDATE,
                    context.getString(R.string.app_update), R.drawable.ic_shortcuts_update)
                val gameRecommend = addShortcuts(context, SHORTCUTS_GAME_RECOMMEND,
                    context.getString(R.string.editor_recommend), R.drawable.ic_shortcuts_game_recommend)
                val shortcutsList = ArrayList<ShortcutInfoCompat>()
                shortcutsList.add(appRanking)
                shortcutsList.add(search)
                shortcutsList.add(appUpdate)
                shortcutsList.add(gameRecommend)
                ShortcutManagerCompat.addDynamicShortcuts(context, shortcutsList)
            }
        } catch (e: Exception) {
            errorWithTag(TAG, e.message)
        }
    }

    fun removeLunarShortcuts(context: Context, shortcutId: String) {
        ShortcutManagerCompat.removeDynamicShortcuts(context, listOf(shortcutId))
    }

    private fun addShortcuts(context: Context, shortId: String, label: String, @DrawableRes iconId: Int): ShortcutInfoCompat {
        val intent = Intent(context, SchemeActivity::class.java)
        intent.action = Intent.ACTION_VIEW
        val data = when (shortId) {
            SHORTCUTS_APP_RANKING -> {
                Uri.parse(SHORTCUTS_APP_RANKING)
            }

            SHORTCUTS_SEARCH -> {
                Uri.parse(SHORTCUTS_SEARCH)
            }

            SHORTCUTS_GAME_RECOMMEND -> {
                Uri.parse(SHORTCUTS_GAME_RECOMMEND)
            }

            SHORTCUTS_APP_UPDATE -> {
                Uri.parse(SHORTCUTS_APP_UPDATE)
            }

            else -> {
                Uri.parse("")
            }
        }
        intent.data = data
        return ShortcutInfoCompat.Builder(context, shortId)
            .setShortLabel(label)
            .setIcon(IconCompat.createWithResource(context, iconId))
            .setIntent(intent).build()
    }
}
