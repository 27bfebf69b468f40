/*
 * Defines the Room entity behind the "Download" table, one row per download keyed by pkgVerCode.
 * Every column has a default value, so the bean can be built with any subset of named arguments.
 */
package com.obtezo.market.db

import androidx.annotation.NonNull
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.obtezo.common.constant.Constants

/**
 * The defaults are not uniform. md5 and diffDownUrl default to the literal text "null", not to a
 * null value. curSize, adType, hot, business, updateType and installSessionId default to -1, and
 * most other numbers default to 0. pkgVerCode defaults to "", so any two beans left with the
 * default share the same primary key.
 */
@Entity(tableName = "Download")
open class DownloadBean(
    @PrimaryKey
    @NonNull
    var pkgVerCode: String = "",
    var state: Int? = 0,
    var pkgName: String? = "",//包名
    var downloadUrl: String? = "",//下载地址
    var appName: String? = "",//应用名称
    var md5: String? = "null",//文件MD5
    var totalSize: Long? = 0,//文件总大小
    var downloadArray: Int? = 0,
    var fileName: String? = "",//下载之后的文件名
    var onlyDownInWifi: Boolean? = false,//是否仅wifi下才能下载
    var flag: String? = "",
    var versionCode: Long? = 0,
    var appId: Int? = 0,//AppId
    var topicId: String? = "",//专题ID
    var diffUpState: Int? = 1,
    var diffDownUrl: String? = "null",//增量更新包下载地址
    var diffSize: Long? = 0,//增量更新包大小
    var listenPkgName: String? = "",
    var listenClassName: String? = "",
    var sortTime: Long? = 0,
    var downloadPath: String? = Constants.DOWNLOAD_PATH, //下载路径
    var dlCallback: String? = "",//回调信息
    var imgUrl: String? = "",
    var downloadSpeed: Float? = 0f,
    var curSize: Long? = -1L,
    var adType: Int? = -1,
    var hot: Int? = -1,
    var business: Int? = -1,
    var updateType: Int? = -1,
    var trackUrl: String? = "",
    var installSessionId: Int? = -1,
    var fromPage: String? = "",
    var scene: String? = "",
    var trackData: String? = "",
    var deeplinkSelfPkgName: String? = "",
    var commerce: Int? = 0,
    var detailTag: String? = "",
    var trackingList: String? = "",
    var installNofityDesc: String? = "",
    var installNofityImg: String? = "",
    var adClickUrl: String? = "",
    var installType: Int = 0
) {

    // @Ignore stops Room from using this constructor. It builds a bean whose pkgVerCode is "" and
    // whose other fields keep their defaults.
    @Ignore
    constructor() : this("")

}
