/*
 * Supplies one AES key string per process, taken from a system property or a built-in default.
 */
package com.obtezo.market.utils.aeskey

/**
 * Holds the AES key of the market API body encryption. The key is a setting (system property
 * "market.aes.key", 16 characters), so a run can pair the app with the server it talks to.
 */
class AesKeyTool private constructor() {

    val aesKeyStr: String = System.getProperty(KEY_PROPERTY) ?: DEFAULT_KEY

    companion object {
        const val KEY_PROPERTY = "market.aes.key"
        private const val DEFAULT_KEY = "MarketLocalKey16"

        @Volatile
        private var instance: AesKeyTool? = null

        /**
         * Double-checked locking on the volatile instance means the property is read only once, on
         * the first get, so setting it later has no effect in this process.
         */
        fun get(): AesKeyTool =
            instance ?: synchronized(this) { instance ?: AesKeyTool().also { instance = it } }
    }
}
