/*
 * Lazily built singleton: the first get() creates it under lazy's default synchronized mode, and
 * later calls return the same object. init() stores the result of AppUtils' build check in
 * isActive and logs it under the class tag. A second init() call reads the flag again.
 */
package com.market.coolpad

import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog

/**
 * Set up at start by MarketApplication for installs the Coolpad launcher hands to the market (its ExternalCoolmartInstallReceiver hears back through AppUtils.sendAppInstallFailExternal).
 * It is active only on the Coolpad build of the market; nothing in the code asks more of it than init().
 */
class ExternalCoolmartInstallManager private constructor() {

    private var isActive: Boolean = false

    fun init() {
        isActive = AppUtils.isCoolpadApp()
        MarketLog.errorWithTag("ExternalCoolmartInstallManager", "init isActive = $isActive")
    }

    companion object {
        private val instance by lazy { ExternalCoolmartInstallManager() }

        fun get(): ExternalCoolmartInstallManager = instance
    }
}
