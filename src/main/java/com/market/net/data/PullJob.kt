/*
 * Carries four nullable Int pull-job settings mapped by Gson from same-named keys. Each setting
 * has a constructor default (3, 7, 1, 5) that stays in place when its key is absent. An explicit
 * JSON null still clears the field, because the types are nullable.
 */
package com.market.net.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 动态拉起配置
 */

class PullJob(
    /**
     * 最大拉起次数,默认3次
     */
    @SerializedName("maxPullJobCount")
    @Expose
    var maxPullJobCount: Int? = 3,

    /**
     * 拉起间隔时间,默认7
     */
    @SerializedName("pullJobInterval")
    @Expose
    var pullJobInterval: Int? = 7,

    /**
     * 发送广播,默认1
     */
    @SerializedName("sendBroadcast")
    @Expose
    var sendBroadcast: Int? = 1,

    /**
     * Job 展示时间,默认5
     */
    @SerializedName("pullJobShowTime")
    @Expose
    var pullJobShowTime: Int? = 5

) : Serializable {
    /**
     * Every field appears in constructor order, and an unset one prints as null.
     */
    override fun toString(): String {
        return "PullJob(" +
                "maxPullJobCount=$maxPullJobCount, " +
                "pullJobInterval=$pullJobInterval" +
                ", sendBroadcast=$sendBroadcast" +
                ",pullJobShowTime=$pullJobShowTime" +
                ")"
    }
}
