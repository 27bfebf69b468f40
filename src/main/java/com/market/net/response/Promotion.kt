/*
 * Describes one promoted app with Gson-mapped fields: the nested AppInfoBto, image strings for the
 * promotion and its download and start buttons, a maximum show count and an auto-download flag.
 */
package com.market.net.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.market.net.data.AppInfoBto

import java.io.Serializable

/**
 * maxShowCount and autoDownload are non-null Ints that default to 0, so a missing key leaves 0.
 */
data class Promotion(
    @SerializedName("appInfo")
    @Expose
    var appInfo: AppInfoBto? = null,

    @SerializedName("promoteImg")
    @Expose
    var promoteImg: String? = null,

    //下载按钮图
    @SerializedName("dlButtonImg")
    @Expose
    var dlButtonImg: String? = null,

    //启动按钮图
    @SerializedName("startButtonImg")
    @Expose
    var startButtonImg: String? = null,

    //最大展示次数
    @SerializedName("maxShowCount")
    @Expose
    var maxShowCount: Int = 0,

    /**
     * 是否自动下载
     */
    @SerializedName("autoDownload")
    @Expose
    var autoDownload: Int = 0,
) : Serializable {
    /**
     * Replaces the generated toString and labels the output GamePromoteResp. equals, hashCode and
     * copy stay generated over all six properties.
     */
    override fun toString(): String {
        return "GamePromoteResp(appInfo=$appInfo, promoteImg=$promoteImg, dlButtonImg=$dlButtonImg, startButtonImg=$startButtonImg, maxShowCount=$maxShowCount, autoDownload=$autoDownload)"
    }
}
