/*
 * When the install button animation ends, starts the scanning view in the download area; each step
 * is null-safe because binding may be null.
 */
package com.obtezo.market.activity.detail

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

import com.obtezo.common.util.MarketLog

class AppDetailInstallAnimListener(private val activity: AppDetailActivity) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        MarketLog.infoWithTag(activity.TAG, "initInstallButtonAnim onAnimationEnd")
        activity.binding?.llDownload?.llScanning?.startScan()
    }
}
