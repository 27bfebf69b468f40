/*
 * Decides whether the home screen may show an interstitial ad, then preloads it and shows it.
 * preloadInterstitialAd rules out members, teenager mode and care mode, and
 * shouldRequestInterstitialAd then sets hasInterstitialAdToday from the daily limit and the
 * interval. Only with that flag and the server switch on is the ad requested. Once it loads, it is
 * shown after the server delay if the host has allowed it and the screen is visible and focused. A
 * shown ad is recorded in preferences and clears the flag, and closing it offers the member
 * dialog.
 */
package com.obtezo.market.utils.manage

import android.app.Activity

import androidx.fragment.app.FragmentActivity

import com.obtezo.common.constant.Constants
import com.obtezo.common.constant.Keys
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.market.account.manage.AssociateMemberManager
import com.obtezo.market.ad.AdManager
import com.obtezo.market.ad.base.api.IInterstitialAd
import com.obtezo.market.literom.LiteRomManager
import com.obtezo.market.utils.CoroutinesUtil
import com.obtezo.market.utils.PreferenceManager

import java.text.SimpleDateFormat
import java.util.Date

import kotlin.math.abs

/**
 * Process-wide singleton for the home screen's interstitial: the main-screen sibling of
 * SearchInterstitialAdManager, driven by the server's plaque settings (switch, slot, type, delay,
 * interval in minutes and daily limit) and the last-shown date, time and count kept in preferences.
 */
class MainInterstitialAdManager private constructor() {
    /**
     * Gates both the request and the delayed show. It is set on each preload and cleared when the
     * ad shows, fails to load or errors, so a delayed show that runs after any of these does
     * nothing.
     */
    private var hasInterstitialAdToday = false
    private var isShowOpenAssociateMemberDialog = false
    /**
     * These three are set by the host through the setters and read only when the ad finishes
     * loading, to decide whether it is shown at once.
     */
    private var isActivityFocusable = false
    private var isActivityVisible = false
    private var enableShowInterstitial = false
    /**
     * Formats today as a yyyyMMdd string in the device's time zone; the limit check compares it
     * with the stored date as plain text.
     */
    var simpleDateFormat = SimpleDateFormat("yyyyMMdd")

    private fun preloadInterstitialAdIfNecessary(activity: Activity) {
        MarketLog.errorWithTag(TAG, "INTERSTITIAL_SWITCH = " + Constants.INTERSTITIAL_SWITCH + " haveInterstitial = " + hasInterstitialAdToday)
        if (Constants.INTERSTITIAL_SWITCH && hasInterstitialAdToday) {
            AdManager.preloadInterstitialAd(activity, Constants.INTERSTITIAL_SLOT, Constants.INTERSTITIAL_TYPE, object : AdManager.OnInterstitialAdRequestListener {
                override fun onAdLoaded(ad: IInterstitialAd) {
                    MarketLog.errorWithTag(TAG, "interstitial onAdReady!")
                    if (enableShowInterstitial && isActivityVisible && isActivityFocusable
                        && (Constants.INTERSTITIAL_TYPE == 16 || Constants.INTERSTITIAL_TYPE == 17)) {
                        showInterstitialAd(activity)
                    }
                }

                override fun onAdLoadFail(errorMsg: String?) {
                    MarketLog.errorWithTag(TAG, "interstitial onAdFailed: $errorMsg")
                    // A failed load clears the flag, so showInterstitialAd does nothing until the
                    // next preload recomputes it.
                    hasInterstitialAdToday = false
                }

                override fun onAdShow() {
                    MarketLog.errorWithTag(TAG, "interstitial onAdShow!")
                    // The show is recorded at once, so the next preload counts it against the
                    // daily limit and the interval.
                    recordShown()
                    hasInterstitialAdToday = false
                }

                override fun onAdShowFail(errorMsg: String?) {
                    MarketLog.errorWithTag(TAG, "interstitial onAdShowFail!")
                }

                override fun onAdError(errorMsg: String?) {
                    MarketLog.errorWithTag(TAG, "interstitial onAdError:$errorMsg")
                    hasInterstitialAdToday = false
                }

                override fun onAdClose(errorMsg: String?) {
                    // Both close callbacks lead to the member dialog, and showMemberDialogOnce
                    // keeps it to one time even when both fire.
                    showMemberDialogOnce(activity)
                }

                override fun onAdDismiss() {
                    showMemberDialogOnce(activity)
                }

                override fun onAdClick() {
                    MarketLog.errorWithTag(TAG, "interstitial onAdClick!")
                }
            })
        }
    }

    /**
     * After the interstitial closes, the member dialog is offered, once for the singleton's life.
     */
    private fun showMemberDialogOnce(activity: Activity) {
        if (isShowOpenAssociateMemberDialog) return
        // An activity that is not a FragmentActivity is passed on as null.
        AssociateMemberManager.get().showOpenAssociateMemberDialog(activity as? FragmentActivity)
        isShowOpenAssociateMemberDialog = true
    }

    /**
     * Same day increments the shown count; a new day restarts it at 1.
     */
    private fun recordShown() {
        // For example, if the stored date equals today and the stored count is 2, it becomes 3; a
        // different or missing date gives 1. The old date is read before it is overwritten, so the
        // comparison uses the previous show's day. Preference errors are swallowed, so the show
        // callback never fails because of them.
        try {
            val prefs = PreferenceManager.getInstance()
            val lastDate = prefs.getString(Keys.SP_LAST_INTERSTITIAL)
            val nowDate = simpleDateFormat.format(Date())
            prefs.putString(Keys.SP_LAST_INTERSTITIAL, nowDate)
            prefs.putLong(Keys.SP_LAST_INTERSTITIAL_TIME, System.currentTimeMillis())
            prefs.putInt(Keys.SP_LAST_INTERSTITIAL_TIMES, if (nowDate == lastDate) 1 + prefs.getInt(Keys.SP_LAST_INTERSTITIAL_TIMES, 0) else 1)
        } catch (_: Throwable) {
        }
    }

    private fun shouldRequestInterstitialAd(): Boolean {
        val prefs = PreferenceManager.getInstance()
        val lastDate = prefs.getString(Keys.SP_LAST_INTERSTITIAL)
        val lastTs = prefs.getLong(Keys.SP_LAST_INTERSTITIAL_TIME, 0)
        val ts = prefs.getInt(Keys.SP_LAST_INTERSTITIAL_TIMES, 0)
        // A limit of 0 or below means the server turned the ad off, and this is checked before any
        // stored value.
        if (Constants.INTERSTITIAL_LIMIT <= 0) {
            MarketLog.errorWithTag(TAG, "interstitial: server disable")
            return false
        }
        // The count blocks only on the day it was recorded. With a limit of 3 and 3 shows stored
        // for today this returns false, while on a later day the stale count is ignored until
        // recordShown restarts it at 1.
        if (simpleDateFormat.format(Date()) == lastDate && ts >= Constants.INTERSTITIAL_LIMIT) {
            MarketLog.errorWithTag(TAG, "interstitial: limit")
            return false
        }
        // The interval is in minutes: 30 gives 1,800,000 ms, so a show 10 minutes (600,000 ms) ago
        // blocks. abs also blocks a stored time that lies within that span in the future, as after
        // a clock change. With no stored time (0), the gap is the whole current time and passes.
        if (abs(lastTs - System.currentTimeMillis()) < Constants.INTERSTITIAL_INTERVAL * 60 * 1000L) {
            MarketLog.errorWithTag(TAG, "interstitial: freq")
            return false
        }
        return true
    }

    fun preloadInterstitialAd(activity: Activity) {
        try {
            // Members and the two special modes return before the flag is recomputed, so no ad is
            // requested for them.
            if (Constants.isAssociateVip || LiteRomManager.get().isVip()) {
                MarketLog.errorWithTag(TAG, "Associate Member VIP_disable show interstitial>>>>>")
                return
            }
            if (AppUtils.isTeenagerModeEnabled() || AppUtils.isCareVersion()) {
                return
            }
            // The flag is recomputed on every preload, so a new day or an elapsed interval opens
            // the ad again.
            hasInterstitialAdToday = shouldRequestInterstitialAd()
            preloadInterstitialAdIfNecessary(activity)
        } catch (e: Throwable) {
            MarketLog.errorWithTag(TAG, "preloadInterstitialAd Throwable = " + e.message)
        }
    }

    fun setEnableShowInterstitial(enableShowInterstitial: Boolean) {
        this.enableShowInterstitial = enableShowInterstitial
    }

    fun setIsActivityFocusable(isActivityFocusable: Boolean) {
        this.isActivityFocusable = isActivityFocusable
    }

    fun setIsActivityVisible(isActivityVisible: Boolean) {
        this.isActivityVisible = isActivityVisible
    }

    /**
     * Shows after the server's delay (seconds); the switch and flag are checked when it runs.
     */
    fun showInterstitialAd(activity: Activity) {
        // A negative delay becomes 0; a delay of 3 gives 3000 ms.
        val delayMs = Constants.INTERSTITIAL_DELAY.toLong().coerceAtLeast(0L) * 1000L
        CoroutinesUtil.delayUI(activity as? FragmentActivity, delayMs) {
            // Checked again when the delay ends, because the switch or the flag may have changed
            // in between, for example through onAdError.
            if (Constants.INTERSTITIAL_SWITCH && hasInterstitialAdToday) {
                AdManager.showInterstitialAd(activity)
            }
        }
    }

    companion object {
        private var mInstance: MainInterstitialAdManager? = null
        const val TAG = "MainInterstitialAdManager"

        /**
         * The instance is created lazily under the companion's lock, so every caller shares one
         * instance and its flags.
         */
        @Synchronized
        fun get(): MainInterstitialAdManager {
            if (mInstance == null) {
                mInstance = MainInterstitialAdManager()
            }
            return mInstance!!
        }
    }
}
