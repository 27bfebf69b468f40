package com.obtezo.market.bean.mine

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.market.net.data.AppInfoBto
import com.market.net.request.BaseReq
import com.market.net.response.BaseInfo
import com.obtezo.market.bean.common.GiftPackInfo

/** Request of one page of the user's reserved games (API 101204). */
class MyReserveReq(
    @Expose @SerializedName("next") val next: String?,
    @Expose @SerializedName("size") val size: Int
) : BaseReq()

/** One page of the user's reserved games (API 101204). */
class MyReserveResp(
    @Expose @SerializedName("data") var data: MutableList<AppInfoBto>? = null,
    @Expose @SerializedName("next") var next: String? = null,
    @Expose @SerializedName("haveMore") var haveMore: Boolean = false
) : BaseInfo()

/** Claim a gift pack of an app (API 101206). */
class GetGiftPackReq(
    @Expose @SerializedName("giftId") val giftId: Int,
    @Expose @SerializedName("pName") val packageName: String?
) : BaseReq()

/** The code of a claimed gift pack (API 101206). */
class GetGiftPackResp(
    @Expose @SerializedName("giftCode") var giftCode: String? = null
) : BaseInfo()

/** Request of all gift packs of an app (API 101207). */
class MoreGiftPackReq(
    @Expose @SerializedName("pName") val packageName: String?
) : BaseReq()

/** All gift packs of an app (API 101207). */
class MoreGiftPackResp(
    @Expose @SerializedName("data") var data: MutableList<GiftPackInfo>? = null
) : BaseInfo()

/** Request of one page of the user's claimed gift packs (API 101205). */
class MyGiftPackReq(
    @Expose @SerializedName("next") val next: String?,
    @Expose @SerializedName("size") val size: Int
) : BaseReq()
