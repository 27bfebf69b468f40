/*
 * Stateless helpers that Java can call as statics through @JvmStatic. Both network checks go
 * through hasTransport, which looks only at the active default network. While that network is
 * Wi-Fi, isWifiNetwork is true and isMobileNetwork is false, even with mobile data switched on.
 */
package com.market.download.util

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * The checks a download or autoplay decision starts with: is the screen still usable, and is the
 * phone on Wi-Fi or on mobile data now.
 */
object DownloadUtil {

    /** True when there is no screen to act on (null, finishing or destroyed). */
    @JvmStatic
    fun isInvalid(activity: Activity?): Boolean =
        activity == null || activity.isFinishing || activity.isDestroyed

    @JvmStatic
    fun isWifiNetwork(context: Context?): Boolean = hasTransport(context, NetworkCapabilities.TRANSPORT_WIFI)

    @JvmStatic
    fun isMobileNetwork(context: Context?): Boolean = hasTransport(context, NetworkCapabilities.TRANSPORT_CELLULAR)

    private fun hasTransport(context: Context?, transport: Int): Boolean {
        // A null context, a service that is not a ConnectivityManager, or no active network all
        // answer false instead of throwing.
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return caps.hasTransport(transport)
    }
}
