/*
 * Keeps the server's frame JSON in a volatile field and in a file under the "frame" directory.
 * saveFrameInfoToLocal fills the field at once and writes the file on an IO coroutine.
 * loadLocalFrameInfo answers from the field or from the file, and loadLocalPageFrameInfo picks one
 * page's object out of that answer. Both clear calls drop the field, and clearFrameFileCached also
 * empties the file and removes the page images.
 */
package com.obtezo.market.utils.manage

import android.content.Context
import android.text.TextUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.market.utils.CoroutinesUtil
import com.obtezo.market.utils.FileIoUtils
import org.json.JSONObject

/**
 * The client "frame" the market config (API 101139, `clientFrameConf`) sends: the main screen's tab pages
 * (`pageList`, read as MarkerFrameBto) and, under keys such as "page_fast_play_frame_json", the frame of a
 * single page (read as PageInfoBto). Kept in a file so the next start builds its tabs before the config
 * answers, and in memory once read.
 */
object MarketFrameInfoManager {
    private const val TAG = "MarketFrameInfoManager"
    private const val FRAME_DIR = "frame"
    private const val FRAME_FILE = "market_frame_info.json"

    @Volatile
    private var frameInfoStr: String? = null

    /** Stores a new frame from the server and caches its sub-menu images; an empty one keeps the frame already stored. */
    @JvmStatic
    fun saveFrameInfoToLocal(frameConf: String?, context: Context?) {
        if (TextUtils.isEmpty(frameConf)) {
            MarketLog.errorWithTag(TAG, "saveFrameInfoToLocal frameConf isEmpty")
            return
        }
        // Memory is updated before the file write starts, so a load that runs before the write
        // ends still gets the new frame.
        frameInfoStr = frameConf
        PageImageManager.downAllPageImage(frameConf)
        CoroutinesUtil.launchIO(null) {
            FileIoUtils.writeFileText(FRAME_DIR, FRAME_FILE, frameConf)
        }
    }

    /** Reads the frame (memory first, then the file) off the UI thread and hands it to [callback] on the UI thread. */
    @JvmStatic
    fun loadLocalFrameInfo(callback: (String?) -> Unit) {
        val cached = frameInfoStr
        if (!TextUtils.isEmpty(cached)) {
            // A cached frame reaches the callback synchronously on the caller's thread; only a
            // miss switches threads.
            callback(cached)
            return
        }
        CoroutinesUtil.launchIO(null) {
            val fromFile = FileIoUtils.readFileText(FRAME_DIR, FRAME_FILE)
            // Empty file content leaves the field as it is, and the callback then gets whatever
            // the field holds, which is null when nothing was ever saved.
            if (!TextUtils.isEmpty(fromFile)) {
                frameInfoStr = fromFile
            }
            CoroutinesUtil.launchMain(null) { callback(frameInfoStr) }
        }
    }

    /** Hands the frame of one page, stored under [key] in the frame, to [callback]; null when absent. */
    @JvmStatic
    fun loadLocalPageFrameInfo(key: String, callback: (String?) -> Unit) {
        loadLocalFrameInfo { frame ->
            val page = try {
                // optJSONObject gives null for a missing key or for a value that is not an object;
                // malformed frame JSON throws and is caught below, which also gives null.
                if (frame.isNullOrEmpty()) null else JSONObject(frame).optJSONObject(key)?.toString()
            } catch (e: Exception) {
                MarketLog.errorWithTag(TAG, "loadLocalPageFrameInfo Exception = " + e.message)
                null
            }
            callback(page)
        }
    }

    /** Forgets the frame held in memory, so the next load reads the file again. */
    @JvmStatic
    fun clearFrameInfoStr() {
        frameInfoStr = null
    }

    /** Deletes the stored frame (an old version's file), the one in memory and its sub-menu images. */
    @JvmStatic
    fun clearFrameFileCached() {
        frameInfoStr = null
        PageImageManager.deleteAllImages()
        // The file is written synchronously on the caller's thread. The empty file later reads as
        // empty, so loads give null until a new frame is saved.
        FileIoUtils.writeFileText(FRAME_DIR, FRAME_FILE, "")
    }
}
