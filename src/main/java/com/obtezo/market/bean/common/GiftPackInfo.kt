/*
 * Gift pack record that Gson maps to and from the JSON keys given in each SerializedName. Because
 * it is Serializable, it can be put into Intent or Bundle extras. As a MultiItemEntity, its
 * itemType tells a multi-type list adapter which layout to use for the row.
 */
package com.obtezo.market.bean.common

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.market.net.data.AppInfoBto
import java.io.Serializable

data class GiftPackInfo(
    @Expose
    @SerializedName("giftId")
    val giftId: Int,
    @Expose
    @SerializedName("giftIcon")
    val giftIcon: String?,
    @Expose
    @SerializedName("giftName")
    val giftName: String?,
    @Expose
    @SerializedName("giftBrief")
    val giftBrief: String?,
    @Expose
    @SerializedName("endDate")
    val endDate: Long,
    @Expose
    @SerializedName("code")
    var code: String?,
    @Expose
    @SerializedName("appInfo")
    var appInfo: AppInfoBto?,
    @Expose
    @SerializedName("itemType")
    override var itemType: Int,
    @Expose
    @SerializedName("receiveTime")
    var receiveTime: String,
    @Expose
    @SerializedName("isExpired")
    var isExpired: Int
) : Serializable, MultiItemEntity
