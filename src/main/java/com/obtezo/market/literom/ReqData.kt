/*
 * Request body that init sends to the VIP server, serialized to JSON through a generated Moshi
 * adapter.
 */
package com.obtezo.market.literom

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class ReqData(
    val customerNo: String,
    val channelNo: String, //渠道号
    val customerBr: String, //品牌
    val chipId: String
)
