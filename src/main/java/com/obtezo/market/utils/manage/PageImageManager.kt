/*
 * Keeps a local cache of page images in a folder under the app's external files path, naming each
 * file after the last path segment of its URL, so two URLs ending in the same segment share one
 * file. downAllPageImage parses a MarkerFrameBto JSON on a background coroutine, walks every
 * page's sub-menus and passes each missing pageImgUrl to downloadImage. downloadImage fetches over
 * one shared OkHttp client with up to three attempts. Every path goes through imageDir, which
 * creates the folder on demand, so no setup call is needed first.
 */
package com.obtezo.market.utils.manage

import android.net.Uri
import android.text.TextUtils
import com.google.gson.Gson
import com.market.net.data.MarkerFrameBto
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.market.utils.ListUtil
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

object PageImageManager {

    private const val DIR_NAME = "ObteZoMarket/PageImage"

    private const val TAG = "PageImageManager"

    /**
     * This is computed on each access rather than stored, so the folder is recreated if it was
     * removed between calls. A failed mkdirs is not reported here.
     */
    private val imageDir: File
        get() =
            File(AppUtils.StoragePath.getExternalFilesPath(), DIR_NAME).also {
                if (!it.exists()) {
                    it.mkdirs()
                }
            }

    private fun getFileNameFromUrl(url: String): String {
        return toFileName(Uri.parse(url).lastPathSegment, "unknown.jpg")
    }

    /**
     * lastPathSegment is already decoded, so an encoded slash can appear inside it; keeping only
     * the text after the last slash or backslash stops the name from reaching another folder. For
     * example, the segment a%2Fb.png decodes to a/b.png and becomes b.png, while an empty segment,
     * "." or ".." gives the fallback.
     */
    private fun toFileName(segment: String?, fallback: String): String {
        val name = segment?.substringAfterLast('/')?.substringAfterLast('\\')
        return if (name.isNullOrEmpty() || name == "." || name == "..") fallback else name
    }

    /**
     * This returns where the image would be stored, whether or not it exists; it returns null only
     * for a null or empty URL. Its fallback name is unknown.png, not unknown.jpg.
     */
    fun getLocalImageFile(imageUrl: String?): File? {
        if (imageUrl.isNullOrEmpty()) return null
        val fileName = toFileName(Uri.parse(imageUrl).lastPathSegment, "unknown.png")
        val dir = imageDir
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return File(dir, fileName)
    }

    /**
     * The client is built on first use and shared by every download: connecting may take up to 10
     * s and each read up to 15 s.
     */
    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Each failed attempt stores its error in lastException, so the final failure carries the most
     * recent one. Because repeat is inline, return@withContext ends the whole function from inside
     * the loop.
     */
    suspend fun downloadImage(imageUrl: String): Result<File> = withContext(Dispatchers.IO) {
        var lastException: Exception? = null

        repeat(3) { attempt ->
            try {
                val fileName = getFileNameFromUrl(imageUrl)
                val file = File(imageDir, fileName)
                // Download into a temp file and rename it, so a partial download never looks complete
                val tmpFile = File(imageDir, "$fileName.tmp")

                // Finished downloads reach this name through the rename below, so a non-empty file
                // is taken as complete; this runs before every attempt.
                if (file.exists() && file.length() > 0L) {
                    return@withContext Result.success(file)
                }

                val request = Request.Builder()
                    .url(imageUrl)
                    .get()
                    .build()

                // execute blocks the IO thread. Network errors it throws fall to the catch below
                // and count as a failed attempt.
                val response = okHttpClient.newCall(request).execute()
                response.use { resp ->
                    if (!resp.isSuccessful) {
                        val error = IOException("response failed code is ${resp.code}")
                        MarketLog.e(TAG, "downloadImage attempt ${attempt + 1}/3 failed: ${error.message}")
                        lastException = error
                        tmpFile.delete()
                    } else {
                        val body = resp.body
                        if (body == null) {
                            val error = IOException("Empty response body")
                            MarketLog.e(TAG, "downloadImage attempt ${attempt + 1}/3 failed: ${error.message}")
                            lastException = error
                            tmpFile.delete()
                        } else {
                            // flush and fd.sync put the bytes on disk before the rename, so the
                            // final name never points at data still in buffers.
                            FileOutputStream(tmpFile).use { outputStream ->
                                body.byteStream().use { inputStream ->
                                    inputStream.copyTo(outputStream)
                                }
                                outputStream.flush()
                                outputStream.fd.sync()
                            }

                            // renameTo reports failure by returning false instead of throwing, so
                            // the temp file is removed here and the loop tries again.
                            val renamed = tmpFile.renameTo(file)
                            if (!renamed) {
                                tmpFile.delete()
                                val error = IOException("rename failed")
                                MarketLog.e(TAG, "downloadImage attempt ${attempt + 1}/3 failed: ${error.message}")
                                lastException = error
                            } else {
                                return@withContext Result.success(file)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                MarketLog.e(TAG, "downloadImage attempt ${attempt + 1}/3 error: ${e.message}")
                lastException = e
                // The temp name is rebuilt because tmpFile belongs to the try block.
                val fileName = getFileNameFromUrl(imageUrl)
                File(imageDir, "$fileName.tmp").delete()
            }
        }

        // Every attempt either returns or sets lastException, so the fallback only satisfies the
        // non-null type.
        Result.failure(lastException ?: IOException("Unknown error"))
    }

    fun isImageExist(imageUrl: String): Boolean {
        return File(imageDir, getFileNameFromUrl(imageUrl)).exists()
    }

    /**
     * The result is true when the folder is missing or every entry was deleted; a non-empty
     * subfolder makes File.delete fail and the result false. If listFiles returns null, nothing is
     * deleted and true is returned.
     */
    fun deleteAllImages(): Boolean {
        val dir = imageDir
        if (!dir.exists()) return true

        var success = true
        dir.listFiles()?.forEach { file ->
            if (!file.delete()) {
                success = false
            }
        }
        return success
    }

    /**
     * This returns at once, and the work runs in a GlobalScope coroutine on the IO dispatcher. A
     * JSON parse error is caught below and ends the whole pass, while download errors stay inside
     * downloadImage's Result.
     */
    fun downAllPageImage(frameInfoJson: String?) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                if (TextUtils.isEmpty(frameInfoJson)) {
                    MarketLog.e(TAG, "downAllPageImage frameInfoJson isEmpty")
                    return@launch
                }
                val markerFrameBto = Gson().fromJson(frameInfoJson, MarkerFrameBto::class.java)
                if (markerFrameBto == null || ListUtil.isEmpty(markerFrameBto.pageList)) {
                    MarketLog.e(TAG, "downAllPageImage markerFrameBto?.pageList isEmpty")
                    return@launch
                }
                val pageList = markerFrameBto.pageList!!
                pageList.forEach { pageInfoBto ->
                    if (pageInfoBto == null) return@forEach
                    val subMenuList = pageInfoBto.subMenu
                    if (ListUtil.isEmpty(subMenuList)) {
                        MarketLog.e(TAG, "downAllPageImage subMenuList isEmpty")
                        return@forEach
                    }
                    subMenuList!!.forEach { subMenuBto ->
                        if (subMenuBto == null) return@forEach
                        val imageUrl = subMenuBto.pageImgUrl
                        if (TextUtils.isEmpty(imageUrl)) {
                            MarketLog.e(TAG, "downAllPageImage imageUrl isEmpty")
                            return@forEach
                        }
                        if (isImageExist(imageUrl)) {
                            MarketLog.e(TAG, "downAllPageImage image is exist , save resp only")
                            return@forEach
                        }
                        // Downloads run one at a time in list order, because this call suspends
                        // the coroutine until each result is ready.
                        val downLoadResp = downloadImage(imageUrl)
                        MarketLog.i(TAG, "downAllPageImage downloadImage imageUrl = $imageUrl success = ${downLoadResp.isSuccess}")
                    }
                }

            } catch (e: Exception) {
                MarketLog.e(TAG, "downAllPageImage error: ${e.message}")
            }
        }
    }
}
