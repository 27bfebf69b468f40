package com.market.coolpad

import android.content.pm.PackageManager
import com.obtezo.app.MarketApplication

/**
 * On Coolpad phones, whether the phone's own Coolpad store (Coolmart) is present; init() looks it up once at start.
 */
class CoolmartInstallManager private constructor() {
    @Volatile
    var isAvailable = false
        private set

    fun init() {
        isAvailable = try {
            MarketApplication.getRootContext().packageManager.getPackageInfo(PACKAGE, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    companion object {
        private const val PACKAGE = "com.yulong.android.coolmart"
        private val instance by lazy { CoolmartInstallManager() }

        @JvmStatic
        fun get(): CoolmartInstallManager = instance
    }
}
