/*
 * A singleton holding a crash counter and its limit; @JvmStatic on crashTimes lets Java code read
 * and set it as a static property.
 */
package com.obtezo.market.utils

/** How often the market crashed in a row; the restart after a crash passes it to Splash. */
object CrashMonitor {
    /** Restarts after crashes in a row, up to which the market starts itself again. */
    const val MAX_RESTARTS = 2

    @JvmStatic
    var crashTimes: Int = 0
}
