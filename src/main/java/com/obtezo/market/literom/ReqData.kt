package com.obtezo.market.literom

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class ReqData(
    val customerNo: String,
    val channelNo: String,
    val customerBr: String,
    val chipId: String
)
