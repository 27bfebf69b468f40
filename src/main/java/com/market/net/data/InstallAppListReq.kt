package com.market.net.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One installed app as requests report it: the server leaves installed apps out of lists and
 * offers updates by their version.
 */
data class InstallAppListReq(
    @Expose
    @SerializedName("pName")
    var packageName: String?,
    @Expose
    @SerializedName("verCode")
    var versionCode: Long,
    @Expose
    @SerializedName("sha256")
    var sha256: String?
) : Serializable
