/*
 * Stores each key as its own Java serialization file under cacheDir/cache_store and reads it back
 * whole, using the key as the file name as it stands. Writing the same key again replaces the
 * file. Any failure ends in a log line and a missing entry rather than an exception.
 */
package com.obtezo.market.cache

import com.obtezo.app.MarketApplication
import com.obtezo.common.util.MarketLog
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * Keeps a Serializable object (e.g. the start-up page answer "startUpAdInfo") in a file of the app's cache
 * folder under a key, so that the next launch can show it before the server answers.
 */
object CacheStore {
    private const val TAG = "CacheStore"

    private fun fileOf(key: String): File =
        File(File(MarketApplication.getRootContext().cacheDir, "cache_store"), key)

    /** Stores [value] under [key]; null removes the key. Values that are not Serializable are not stored. */
    @JvmStatic
    fun saveObject(value: Any?, key: String) {
        val file = fileOf(key)
        if (value == null) {
            file.delete()
            return
        }
        if (value !is Serializable) {
            MarketLog.errorWithTag(TAG, "saveObject not Serializable: " + value.javaClass.name)
            return
        }
        try {
            file.parentFile?.mkdirs()
            ObjectOutputStream(file.outputStream()).use { it.writeObject(value) }
        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, "saveObject Exception = " + e.message)
            // A failed write may leave a partial file; deleting it keeps readObject from meeting
            // half an object.
            file.delete()
        }
    }

    /** The object stored under [key], or null when none is stored or it can no longer be read. */
    @JvmStatic
    fun readObject(key: String): Any? {
        val file = fileOf(key)
        if (!file.isFile) {
            return null
        }
        return try {
            // If the class has changed since the write, reading fails here and yields null, but
            // the file is kept.
            ObjectInputStream(file.inputStream()).use { it.readObject() }
        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, "readObject Exception = " + e.message)
            null
        }
    }
}
