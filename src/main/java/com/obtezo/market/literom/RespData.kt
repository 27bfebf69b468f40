/*
 * Generic envelope pairing an integer code with a payload of any type T.
 */
package com.obtezo.market.literom

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class RespData<T>(
    val code: Int,
    val data: T
)
