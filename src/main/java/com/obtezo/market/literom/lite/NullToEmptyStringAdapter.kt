/*
 * A Moshi adapter for strings qualified with NullToEmptyString: reading a JSON null gives an empty
 * string, and writing returns the value unchanged.
 */
package com.obtezo.market.literom.lite

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.ToJson

internal class NullToEmptyStringAdapter {

    @NullToEmptyString
    @FromJson
    fun fromJson(reader: JsonReader): String? {
        println("NullToEmptyString")
        val value =
            if (reader.peek() == JsonReader.Token.NULL) reader.readJsonValue() as String?
            else reader.nextString()
        return value ?: ""
    }

    @ToJson
    fun toJson(@NullToEmptyString value: String) = value
}
