/*
 * Converts ReqData to and from a JSON object with four required string keys. fromJson matches each
 * key against a prebuilt options table and stores the values in local nullable slots. It builds
 * ReqData only after the object closes, so a key that is absent or holds JSON null raises an
 * error, while unknown keys are skipped. toJson writes the same four keys in a fixed order. One
 * string adapter, made from the supplied Moshi at construction, serves every field in both
 * directions.
 */
package com.obtezo.market.literom

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JSON adapter for [ReqData].
 */
class ReqDataJsonAdapter(moshi: Moshi) : JsonAdapter<ReqData>() {

    // Pre-parsed field lookup structure
    private val options: JsonReader.Options = JsonReader.Options.of(
        "customerNo",
        "channelNo",
        "customerBr",
        "chipId"
    )

    // One adapter instance for all string fields
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "customerNo")

    override fun toString(): String = "GeneratedJsonAdapter(ReqData)"

    override fun fromJson(reader: JsonReader): ReqData {
        reader.beginObject()

        var customerNo: String? = null
        var channelNo: String? = null
        var customerBr: String? = null
        var chipId: String? = null

        while (reader.hasNext()) {
            // selectName returns the key's position in options, so cases 0 to 3 must stay in the
            // same order as that list. A repeated key simply overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> customerNo = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("customerNo", "customerNo", reader)
                1 -> channelNo = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("channelNo", "channelNo", reader)
                2 -> customerBr = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("customerBr", "customerBr", reader)
                3 -> chipId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("chipId", "chipId", reader)
                -1 -> {
                    // Unknown key -> skip
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // Enforce non-nullability
        return ReqData(
            customerNo = customerNo ?: throw Util.missingProperty("customerNo", "customerNo", reader),
            channelNo = channelNo ?: throw Util.missingProperty("channelNo", "channelNo", reader),
            customerBr = customerBr ?: throw Util.missingProperty("customerBr", "customerBr", reader),
            chipId = chipId ?: throw Util.missingProperty("chipId", "chipId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ReqData?) {
        val v = value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("customerNo")
        stringAdapter.toJson(writer, v.customerNo)

        writer.name("channelNo")
        stringAdapter.toJson(writer, v.channelNo)

        writer.name("customerBr")
        stringAdapter.toJson(writer, v.customerBr)

        writer.name("chipId")
        stringAdapter.toJson(writer, v.chipId)

        writer.endObject()
    }
}
