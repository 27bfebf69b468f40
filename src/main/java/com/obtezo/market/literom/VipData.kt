/*
 * Holds an Int, a Boolean and a Long, each required when parsed from JSON.
 */
package com.obtezo.market.literom

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class VipData(
    val vipAddDay: Int,
    val isDefault: Boolean,
    val serverNowTime: Long
)
