/*
 * Process-wide singleton, built on the first get(). Kotlin's lazy is synchronized by default, so
 * concurrent callers share one instance. init() stores AppUtils' build check in isActive and logs
 * it; calling init() again reads the flag afresh.
 */
package com.market.coolpad

import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog

/**
 * Set up at start by MarketApplication for the Coolpad build's own installs (the market acting as com.yulong.android.coolmart).
 * It is active only on the Coolpad build of the market; nothing in the code asks more of it than init().
 */
class CoolmartInstallManager private constructor() {

    private var isActive: Boolean = false

    fun init() {
        isActive = AppUtils.isCoolpadApp()
        MarketLog.errorWithTag("CoolmartInstallManager", "init isActive = $isActive")
    }

    companion object {
        private val instance by lazy { CoolmartInstallManager() }

        fun get(): CoolmartInstallManager = instance
    }
}
