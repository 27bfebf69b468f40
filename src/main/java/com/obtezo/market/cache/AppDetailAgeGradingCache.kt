/*
 * Caches a single age-grading response as a serialized Java object in a fixed "marketframe"
 * subfolder under the app's external files path. get rebuilds the full file path from the same
 * pieces that save uses for the folder and then reads the object back. save passes the object to
 * CacheWriter together with that folder and file name. Both methods do nothing when
 * StorageAvailability reports storage as unavailable.
 */
package com.obtezo.market.cache

import com.obtezo.common.constant.Constants
import com.obtezo.common.util.AppUtils
import com.obtezo.market.bean.detail.AppDetailAgeGradingResp
import diskcache.CacheFileRequest
import diskcache.CacheWriter
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.ObjectInputStream
import storage.StorageAvailability

object AppDetailAgeGradingCache {

    const val folderName = "marketframe"
    const val fileName = "AgaGrading"

    fun get(): AppDetailAgeGradingResp? {
        if (!StorageAvailability.isAvailable()) return null
        //获取内部缓存AppDetail
        var appDetailAgeGradingResp: AppDetailAgeGradingResp? = null
        // The path is external files path + config_path + folderName + separator + fileName, the
        // same folder that save passes to CacheWriter.
        val detailFilePath =
            AppUtils.StoragePath.getExternalFilesPath() + Constants.config_path + folderName + File.separator + fileName
        val file = File(detailFilePath)
        if (file.exists()) {
            var fileInputStream: FileInputStream? = null
            var oInputStream: ObjectInputStream? = null
            try {
                fileInputStream = FileInputStream(file)
                oInputStream = ObjectInputStream(fileInputStream)
                // If deserialization fails or the object is of another type, the exception is
                // caught below and get returns null.
                appDetailAgeGradingResp = oInputStream.readObject() as AppDetailAgeGradingResp
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                try {
                    fileInputStream?.close()
                    oInputStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        return appDetailAgeGradingResp
    }

    fun save(appAgaResp: AppDetailAgeGradingResp?) {
        // A null response returns early, so any cache file already on disk stays in place.
        if (appAgaResp == null || !StorageAvailability.isAvailable()) return
        val folderPath =
            AppUtils.StoragePath.getExternalFilesPath() + Constants.config_path + folderName + File.separator
        val cacheFileRequest = CacheFileRequest(fileName, folderPath, appAgaResp)
        CacheWriter.getInstance().write(cacheFileRequest, true)
    }

}
