/*
 * Keeps an in-memory game promotion config and limits how often it is shown, both once per loaded
 * config and up to a daily count. getGamePromote fetches the config and stores it through
 * setConfig, or clears it on failure; each store also clears the in-memory shown flag. canShow
 * gates display on page id, config contents, the in-memory flag and a daily counter kept in
 * PreferenceManager. recordShow marks the show and bumps that counter. The counter is tied to a
 * stored yyyyMMdd date and resets when the date changes.
 */
package com.obtezo.market.utils

import android.text.TextUtils
import com.market.net.request.GamePromoteReq
import com.market.net.response.GamePromoteResp
import com.obtezo.app.MarketApplication
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.MarketLog
import com.obtezo.market.network.GlobalRequestManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object GamePromoteManager {
    private const val TAG = "GamePromoteManager"

    const val PAGE_ID = "102GWG1"

    /**
     * Replaced wholesale by setConfig; while it is null, canShow returns false.
     */
    private var currentConfig: GamePromoteResp? = null

    /**
     * Only in memory, so at most one show per loaded config until setConfig or a new day clears
     * it; the persisted count carries the daily limit across restarts.
     */
    private var hasShown: Boolean = false

    /**
     * Formats the current date in the device's default time zone, so the daily reset happens at
     * local midnight.
     */
    private val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.CHINA)

    @JvmStatic
    fun setConfig(gameConfig: GamePromoteResp?) {
        this.currentConfig = gameConfig
        this.hasShown = false
    }

    @JvmStatic
    fun getConfig(): GamePromoteResp? {
        MarketLog.errorWithTag(TAG, "$currentConfig")
        return currentConfig
    }

    @JvmStatic
    fun recordShow() {
        hasShown = true

        // Resetting before the increment makes the first show on a new day store 1: stored date
        // yesterday with count 3 becomes 0, then 1.
        resetIfNeed()
        PreferenceManager.getInstance()
            .putInt("sp_game_promote_show_count", getShownCount() + 1)
    }

    @JvmStatic
    fun canShow(pageName: String?): Boolean {
        if (!TextUtils.equals(PAGE_ID, pageName)) return false

        val config = getConfig() ?: return false
        val promotion = config.promotion ?: return false
        if (promotion.appInfo == null) return false

        MarketLog.debugWithTag(TAG, "maxShowCount = ${promotion.maxShowCount}")
        // A maxShowCount of 0 or less disables the promotion entirely.
        if (promotion.maxShowCount<=0) return false

        // Runs before the hasShown check so that the first call on a new day also clears a flag
        // left over from the previous day.
        resetIfNeed()

        MarketLog.debugWithTag(TAG, "hasShown = ${hasShown}")
        if (hasShown) return false
        // Example: maxShowCount 2 allows a show at count 0 or 1 and refuses at 2.
        return getShownCount() < promotion.maxShowCount
    }


    private fun today(): String {
        return dateFormat.format(Date())
    }

    private fun getShownCount(): Int {
        val r = PreferenceManager.getInstance().getInt("sp_game_promote_show_count", 0)
        MarketLog.debugWithTag(TAG,"current show count ${r}")
        return r
    }

    private fun resetIfNeed() {
        val today = today()
        // When the stored date is missing or differs from today, both the date and the count are
        // rewritten, and the in-memory flag is cleared as well.
        if (!TextUtils.equals(
                today,
                PreferenceManager.getInstance().getString("sp_game_promote_show_date", "")
            )
        ) {
            //need reset
            MarketLog.debugWithTag(TAG,"start reset show count")
            PreferenceManager.getInstance()
                .putString("sp_game_promote_show_date", today)
            PreferenceManager.getInstance().putInt("sp_game_promote_show_count", 0)
            hasShown = false
        }
    }

    @JvmStatic
    fun getGamePromote(){
        val gamePromoteReq = GamePromoteReq()
        gamePromoteReq.appList = Constants.installedAppList
        // Both callbacks go through setConfig, so a failed request removes any earlier config
        // instead of keeping a stale one.
        GlobalRequestManager.getGamePromote(null,MarketApplication.getInstance(), gamePromoteReq,  {
            MarketLog.debugWithTag(TAG, "getGamePromote success >>> $it")
            setConfig(it)
        }, { code, msg ->
            MarketLog.debugWithTag(
                TAG,
                "getGamePromote fail, will reset config, code:$code msg:$msg"
            )
            setConfig(null)
        })

    }
}
