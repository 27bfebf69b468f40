/*
 * Wraps LiteRom in a lazily created singleton whose getter is synchronized. Any exception thrown
 * by its preInit or init calls is logged and swallowed.
 */
package com.obtezo.market.literom

import android.app.Application
import com.obtezo.common.util.MarketLog

class LiteRomManager private constructor() {

    fun preInit(application: Application) {
        try {
            LiteRom.preInit(application)
        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, "preInit error:$e")
        }
    }

    fun init() {
        try {
            // Only exceptions thrown while starting init are caught here, not those raised later
            // inside its coroutine.
            LiteRom.init()
        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, "init error:$e")
        }
    }

    fun isLiteRom() = LiteRom.isLiteRom()

    fun isVip(): Boolean {
        // VIP is reported only on lite ROM devices; elsewhere it is false, whatever LiteRom holds.
        return if (isLiteRom()) LiteRom.isVip() else false
    }

    companion object {

        val TAG = "LiteRomManager"

        private var mInstance: LiteRomManager? = null

        @Synchronized
        fun get(): LiteRomManager {
            if (mInstance == null) mInstance = LiteRomManager()
            return mInstance!!
        }
    }
}
