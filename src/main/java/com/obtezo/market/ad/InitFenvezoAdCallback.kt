/*
 * Implements a no-argument String function, so it can go wherever a () -> String provider is
 * expected.
 */
package com.obtezo.market.ad

import com.obtezo.common.constant.Constants

/**
 * The OAID source handed to the ad SDK at init: the device OAID the app read at start, or "" when
 * it has none. Read on every call, so an OAID that arrives after init is still used.
 */
object InitFenvezoAdCallback : () -> String {
    override fun invoke(): String = Constants.OAID ?: ""
}
