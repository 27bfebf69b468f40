/*
 * Declares the callbacks for starting an app download, with its full metadata, and for pausing one
 * by package name and category id.
 */
package com.obtezo.market.listener

interface DownloadCallBackInterface {

    /**
     * Implementers receive every field positionally; only tag3 to tag5 have defaults (an empty
     * string), so callers may omit just those.
     */
    fun startDownloadApp(
        packageName: String?,
        appName: String?,
        versionName: String?,
        iconUrl: String?,
        downloadUrl: String?,
        apkMd5: String?,
        apkSize: Long,
        versionCode: Int,
        obbSize: Long,
        obbUrl: String?,
        categoryId: Int,
        categoryName: String?,
        downloadType: Int,
        source: Int,
        position: Int,
        extra1: String?,
        extra2: String?,
        extra3: String?,
        extra4: String?,
        extra5: String?,
        status: Int,
        tag1: String?,
        tag2: String?,
        tag3: String? = "",
        tag4: String? = "",
        tag5: String? = ""
    )

    fun downloadPause(packageName: String?, categoryId: Long): Boolean

}
