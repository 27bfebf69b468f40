/*
 * Gates and drives the search-page interstitial ad through one shared instance.
 * preloadInterstitialAd skips VIP, teenager-mode and care-version users. It then runs a per-day
 * cap and minimum-interval check against values in PreferenceManager, and asks AdManager to
 * preload only if both the server switch and that check pass. The ad callbacks update the same
 * preference counters when an ad shows, clear hasInterstitialAdToday on show, load failure or
 * error, and open the associate-member dialog after the first close or dismiss. A loaded ad of
 * type 16 or 17 is shown at once only while the enable, visible and focusable flags set through
 * the setters are all true; otherwise showInterstitialAd shows it after a 500 ms UI delay.
 */
package com.obtezo.market.utils.manage

import android.app.Activity

import androidx.fragment.app.FragmentActivity

import com.obtezo.common.constant.Constants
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

class SearchInterstitialAdManager private constructor() {
    /**
     * Result of the latest shouldRequestInterstitialAd check. It is cleared by ad callbacks once
     * an ad is shown or fails, which also blocks showInterstitialAd.
     */
    private var hasInterstitialAdToday = false
    /**
     * Set after the first close or dismiss callback so the member dialog opens once. Nothing here
     * resets it, so it stays true for the life of the singleton.
     */
    private var isShowOpenAssociateMemberDialog = false
    private var isActivityFocusable = false
    private var isActivityVisible = false
    private var enableShowInterstitial = false
    /**
     * Day key in yyyyMMdd form; two equal keys mean two shows fell on the same calendar day.
     */
    var simpleDateFormat = SimpleDateFormat("yyyyMMdd")

    private fun preloadInterstitialAdIfNecessary(activity: Activity) {
        MarketLog.errorWithTag(TAG, "INTERSTITIAL_SWITCH = " + Constants.SEARCH_INTERSTITIAL_SWITCH + " haveInterstitial = " + hasInterstitialAdToday)
        if (Constants.SEARCH_INTERSTITIAL_SWITCH && hasInterstitialAdToday) {
            MarketLog.errorWithTag(TAG, "preload interstitial ad!")
            AdManager.preloadInterstitialAd(activity, Constants.SEARCH_INTERSTITIAL_SLOT, Constants.SEARCH_INTERSTITIAL_TYPE, object : AdManager.OnInterstitialAdRequestListener {
                override fun onAdLoaded(iInterstitialAd: IInterstitialAd) {
                    try {
                        MarketLog.errorWithTag(TAG, "interstitial onAdReady!")
                        // An immediate show needs all three flags. Otherwise this callback only
                        // logs, leaving display to showInterstitialAd.
                        if (enableShowInterstitial && isActivityVisible && isActivityFocusable) {
                            if (Constants.SEARCH_INTERSTITIAL_TYPE == 16
                                    || Constants.SEARCH_INTERSTITIAL_TYPE == 17) {
                                MarketLog.errorWithTag(TAG, "Show interstitial when ready")
                                AdManager.showInterstitialAd(activity)
                                return
                            }
                        }
                        MarketLog.errorWithTag(TAG, "enable=" + enableShowInterstitial + ", visible=" + isActivityVisible)
                    } catch (e: Exception) {
                        MarketLog.errorWithTag(TAG, "preloadInterstitialAdIfNecessary onAdLoaded Exception = " + e.message)
                        e.printStackTrace()
                    }
                }

                override fun onAdLoadFail(error: String?) {
                    MarketLog.errorWithTag(TAG, "interstitial onAdFailed: $error")
                    hasInterstitialAdToday = false
                }

                override fun onAdShow() {
                    MarketLog.errorWithTag(TAG, "interstitial onAdShow!")
                    try {
                        // The previous day key is read before it is overwritten, so the count
                        // continues only when the last show was today.
                        val lastDate = PreferenceManager.getInstance().getString("search_last_interstitial")
                        val nowDate = simpleDateFormat.format(Date())
                        PreferenceManager.getInstance().putString("search_last_interstitial", nowDate)
                        PreferenceManager.getInstance().putLong("search_last_interstitial_ms", System.currentTimeMillis())
                        // Example: a stored count of 2 with the stored day equal to today becomes
                        // 3; if the stored day differs, the count restarts at 1.
                        PreferenceManager.getInstance().putInt("search_last_interstitial_ts", if (nowDate == lastDate) 1 + PreferenceManager.getInstance().getInt("search_last_interstitial_ts", 0) else 1)
                    } catch (_: Throwable) {}
                    // Cleared after a show so a later showInterstitialAd call does nothing until
                    // preloadInterstitialAd runs the checks again.
                    hasInterstitialAdToday = false
                }

                override fun onAdShowFail(error: String?) {
                    MarketLog.errorWithTag(TAG, "interstitial onAdShowFail!")
                }

                override fun onAdError(error: String?) {
                    MarketLog.errorWithTag(TAG, "interstitial onAdError:$error")
                    hasInterstitialAdToday = false
                }

                override fun onAdClose(reason: String?) {
                    // onAdClose and onAdDismiss share this guard, so whichever fires first opens
                    // the dialog and the other returns early.
                    if (isShowOpenAssociateMemberDialog) return

                    MarketLog.errorWithTag(TAG, "interstitial onAdClose")

                    //插屏告广告关闭后，显示开通会员弹框
                    AssociateMemberManager.get().showOpenAssociateMemberDialog(activity as? FragmentActivity)
                    isShowOpenAssociateMemberDialog = true
                }

                override fun onAdDismiss() {
                    if (isShowOpenAssociateMemberDialog) return

                    MarketLog.errorWithTag(TAG, "interstitial onAdDismiss")

                    //插屏告广告关闭后，显示开通会员弹框
                    AssociateMemberManager.get().showOpenAssociateMemberDialog(activity as? FragmentActivity)
                    isShowOpenAssociateMemberDialog = true
                }

                override fun onAdClick() {
                    MarketLog.errorWithTag(TAG, "interstitial onAdClick!")
                }
            })
        }
    }

    private fun shouldRequestInterstitialAd(): Boolean {
        val lastDate = PreferenceManager.getInstance().getString("search_last_interstitial")
        val lastTs = PreferenceManager.getInstance().getLong("search_last_interstitial_ms", 0)
        val ts = PreferenceManager.getInstance().getInt("search_last_interstitial_ts", 0)
        MarketLog.errorWithTag(TAG, "lastShowInterstitialAdDate = $lastDate: lastShowInterstitialAdTimeStamp = $lastTs: shownInterstitialAdTimes = $ts")
        MarketLog.errorWithTag(TAG, "interstitial limit" + Constants.SEARCH_INTERSTITIAL_LIMIT + ":interstitial interval" + Constants.SEARCH_INTERSTITIAL_INTERVAL)
        // A limit of zero or less disables the ad outright, before any date or time checks.
        if (Constants.SEARCH_INTERSTITIAL_LIMIT <= 0) {
            MarketLog.errorWithTag(TAG, "interstitial: server disable")
            return false
        }
        val nowDate = simpleDateFormat.format(Date())
        // The daily cap applies only when the stored day is today; a count left from an earlier
        // day is ignored.
        if (nowDate == lastDate && ts >= Constants.SEARCH_INTERSTITIAL_LIMIT) {
            MarketLog.errorWithTag(TAG, "interstitial: limit")
            return false
        }
        // The interval is in minutes; for example, 30 gives 1,800,000 ms. abs makes a stored time
        // later than now also block when it is within the interval. With no stored time lastTs is
        // 0, so the gap is the whole epoch time and the check passes.
        if (abs(lastTs - System.currentTimeMillis()) < Constants.SEARCH_INTERSTITIAL_INTERVAL * 60 * 1000) {
            MarketLog.errorWithTag(TAG, "interstitial: freq")
            return false
        }
        return true
    }


    /**预加载插屏广告
     * @param activity
     */
    fun preloadInterstitialAd(activity: Activity) {
        try {
            // VIP users of either kind never get a preload, and hasInterstitialAdToday is left
            // unchanged on this path.
            if (Constants.isAssociateVip || LiteRomManager.get().isVip()) {
                MarketLog.errorWithTag(TAG, "Associate Member VIP_disable show interstitial>>>>>")
                return
            }

            if (AppUtils.isTeenagerModeEnabled() || AppUtils.isCareVersion()) {
                return
            }

            // The check result is kept in the field so the preload callback and showInterstitialAd
            // both see it.
            hasInterstitialAdToday = shouldRequestInterstitialAd()
            preloadInterstitialAdIfNecessary(activity)
        } catch (e: Throwable) {
            // Any failure, including from the preference reads, is logged and swallowed so the
            // caller continues.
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

    /**展示插屏广告
     * @param activity
     */
    fun showInterstitialAd(activity: Activity) {
        // The switch and flag are read when the delay ends, not at call time, so a callback that
        // clears hasInterstitialAdToday within the 500 ms stops the show.
        CoroutinesUtil.delayUI(activity as? FragmentActivity, 500) {
            if (Constants.SEARCH_INTERSTITIAL_SWITCH && hasInterstitialAdToday) {
                //展示插屏广告
                AdManager.showInterstitialAd(activity)
            }
        }
    }

    companion object {
        private var mInstance: SearchInterstitialAdManager? = null
        val TAG = "SearchInterstitialAdManager"

        /**
         * 获取实例
         *
         */
        @Synchronized
        fun get(): SearchInterstitialAdManager {
            // @Synchronized on get keeps concurrent first callers from creating two instances.
            if (mInstance == null) {
                mInstance = SearchInterstitialAdManager()
            }
            return mInstance!!
        }
    }
}
