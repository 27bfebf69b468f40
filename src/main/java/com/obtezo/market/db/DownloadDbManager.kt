/*
 * Keeps one lazily opened Room database for the whole process and routes every download row read
 * and write through its DAO. The database opens on the first call to any helper, is reused after
 * that, and opens again after close.
 */
package com.obtezo.market.db

import android.content.Context
import androidx.room.Room
import app.download.task.DownloadEventInfo
import com.obtezo.app.MarketApplication

/**
 * The one DownloadDatabase of the process ("download.db") and the row operations the download
 * engine uses. Rows are written from DownloadEventInfo and read back into it.
 */
class DownloadDbManager {
    companion object {
        /**
         * Volatile so a thread that reads a non-null value here sees a fully built database; with
         * the second null check inside synchronized, two racing first callers build only one
         * instance.
         */
        @Volatile
        private var database: DownloadDatabase? = null

        @JvmStatic
        fun get(context: Context = MarketApplication.getRootContext()): DownloadDatabase {
            return database ?: synchronized(this) {
                // Every helper below calls the DAO on the caller's thread, the main thread
                // included, because main-thread queries are allowed; a schema version change with
                // no migration drops the tables and their rows.
                database ?: Room.databaseBuilder(
                    context.applicationContext, DownloadDatabase::class.java, "download.db"
                ).allowMainThreadQueries().fallbackToDestructiveMigration().build().also { database = it }
            }
        }

        /** Closes and forgets the database, so the next call opens it again. */
        @JvmStatic
        fun close() {
            synchronized(this) {
                database?.close()
                database = null
            }
        }

        /** Parses one old ",,"-separated downloadSp record into a row; null if it has no package. */
        @JvmStatic
        fun getDownloadBean(record: String?): DownloadBean? {
            if (record.isNullOrEmpty()) return null
            val info = DownloadEventInfo(record)
            if (info.pkgName.isNullOrEmpty()) return null
            return info.toBean()
        }

        @JvmStatic
        fun insert(bean: DownloadBean) = get().downloadDao().insert(bean)

        @JvmStatic
        fun save(info: DownloadEventInfo) = insert(info.toBean())

        @JvmStatic
        fun delete(info: DownloadEventInfo) = get().downloadDao().delete(info.toBean().pkgVerCode)

        @JvmStatic
        fun findAll(): List<DownloadBean> = get().downloadDao().findAll()

        @JvmStatic
        fun find(pkgName: String?, versionCode: Long): DownloadBean? =
            get().downloadDao().find(pkgName + "_" + versionCode)
    }
}
