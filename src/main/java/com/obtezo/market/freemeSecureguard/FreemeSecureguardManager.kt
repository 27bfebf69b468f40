/*
 * Launches another app by its package name with a page-number extra and reports whether the launch
 * happened.
 */
package com.obtezo.market.freemeSecureguard

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent

/**
 * Opens a page of the phone's own security app (the Mine "clean" row opens its cleaner, page 0).
 * Returns false when the security app is not on the phone, so the caller can say so.
 */
class FreemeSecureguardManager private constructor() {

    fun startSecureguardPage(activity: Activity?, page: Int): Boolean {
        if (activity == null) return false
        // No launch intent means the package is not installed or has no launcher entry, so nothing
        // is started.
        val intent = activity.packageManager.getLaunchIntentForPackage(SECUREGUARD_PACKAGE) ?: return false
        intent.putExtra(EXTRA_PAGE, page)
        return try {
            activity.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }

    companion object {
        const val SECUREGUARD_PACKAGE = "com.freeme.secureguard"
        const val EXTRA_PAGE = "page"
        private val instance by lazy { FreemeSecureguardManager() }

        @JvmStatic
        fun get(): FreemeSecureguardManager = instance
    }
}
