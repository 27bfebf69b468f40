/*
 * Holds one Gson-deserialized page of gift-pack entries grouped by app, on top of the shared
 * BaseInfo response type. next holds a continuation value, and haveMore tells whether another page
 * may follow. The list and next may both be null.
 */
package com.obtezo.market.bean.mine

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.market.net.data.AppInfoBto
import com.market.net.response.BaseInfo
import com.obtezo.market.bean.common.GiftPackInfo

/**
 * @description: 礼包试玩返回信息
 **/
data class MyGiftPackResp(
    @Expose
    @SerializedName("data")
    val data: List<SubMyGiftPackResp>?,

    @Expose
    @SerializedName("next")
    val next: String?,

    @Expose
    @SerializedName("haveMore")
    val haveMore: Boolean
) : BaseInfo() {
    /**
     * Holds one app's entry: its name, package, icon, optional app details and gift list. itemType
     * implements MultiItemEntity, so a multi-type adapter can choose each row's layout.
     */
    data class SubMyGiftPackResp(
        @Expose
        @SerializedName("apkName")
        val apkName: String?,
        @Expose
        @SerializedName("packageName")
        val packageName: String?,
        @Expose
        @SerializedName("apkIcon")
        val apkIcon: String?,
        @Expose
        @SerializedName("appInfo")
        var appInfo: AppInfoBto?,
        @Expose
        @SerializedName("giftList")
        val giftList: List<GiftPackInfo>?,
        @Expose
        @SerializedName("itemType")
        override val itemType: Int,
    ) : MultiItemEntity
}
