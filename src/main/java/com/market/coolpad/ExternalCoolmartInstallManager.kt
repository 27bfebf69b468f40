package com.market.coolpad

import android.content.pm.PackageManager
import com.obtezo.app.MarketApplication

/**
 * On Coolpad phones, whether an external Coolmart build is installed; init() looks it up once at start.
 */
class ExternalCoolmartInstallManager private constructor() {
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
        private const val PACKAGE = "com.coolmart.market"
        private val instance by lazy { ExternalCoolmartInstallManager() }

        @JvmStatic
        fun get(): ExternalCoolmartInstallManager = instance
    }
}
