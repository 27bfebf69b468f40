/*
 * Converts VipData to and from a JSON object with three required keys, each read and written
 * through Moshi's adapter for the matching primitive type. fromJson fills nullable locals while
 * scanning the keys in any order and skips unknown keys. It builds VipData only after endObject,
 * so a missing key or a JSON null value throws. toJson emits the keys in the fixed order
 * vipAddDay, isDefault, serverNowTime.
 */
package com.obtezo.market.literom

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JSON adapter for [VipData]; all fields are required and non-null.
 */
class VipDataJsonAdapter(moshi: Moshi) : JsonAdapter<VipData>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "vipAddDay",
        "isDefault",
        "serverNowTime"
    )

    /**
     * Each adapter is built once here and reused for every call, so parsing does no per-call
     * lookups in Moshi.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "vipAddDay")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "isDefault")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "serverNowTime")

    override fun toString(): String = "GeneratedJsonAdapter(VipData)"

    override fun fromJson(reader: JsonReader): VipData {
        reader.beginObject()

        var vipAddDay: Int? = null
        var isDefault: Boolean? = null
        var serverNowTime: Long? = null

        while (reader.hasNext()) {
            // Indexes match the order of keys in options, and a key seen twice keeps its last
            // value.
            when (reader.selectName(options)) {
                0 -> vipAddDay = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("vipAddDay", "vipAddDay", reader)
                1 -> isDefault = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isDefault", "isDefault", reader)
                2 -> serverNowTime = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("serverNowTime", "serverNowTime", reader)
                -1 -> {
                    // Unmatched names are not consumed by selectName, so the name and then its
                    // value are both skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        // The required-key checks come after this call, so the whole object is read before a
        // missing key is reported.
        reader.endObject()

        // All fields are required
        return VipData(
            vipAddDay = vipAddDay ?: throw Util.missingProperty("vipAddDay", "vipAddDay", reader),
            isDefault = isDefault ?: throw Util.missingProperty("isDefault", "isDefault", reader),
            serverNowTime = serverNowTime ?: throw Util.missingProperty("serverNowTime", "serverNowTime", reader)
        )

    }

    override fun toJson(writer: JsonWriter, value: VipData?) {
        val v = value ?: throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )

        writer.beginObject()

        writer.name("vipAddDay")
        intAdapter.toJson(writer, v.vipAddDay)

        writer.name("isDefault")
        booleanAdapter.toJson(writer, v.isDefault)

        writer.name("serverNowTime")
        longAdapter.toJson(writer, v.serverNowTime)

        writer.endObject()
    }
}
