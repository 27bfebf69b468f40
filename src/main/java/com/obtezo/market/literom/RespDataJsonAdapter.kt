/*
 * Reads and writes RespData<T> as a JSON object with the keys code and data. The data value is
 * handled by whatever adapter Moshi supplies for the single concrete type passed in types.
 * fromJson collects both values and skips unknown keys. It throws if either key is missing or
 * holds JSON null, even when T itself could be null. toJson writes code and then data, and it
 * rejects a null RespData.
 */
package com.obtezo.market.literom

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Type

/**
 * JSON adapter for generic [RespData<T>].
 */
class RespDataJsonAdapter<T>(
    moshi: Moshi,
    types: Array<Type>
) : JsonAdapter<RespData<T>>() {

    /**
     * This check runs before the property initializers below, so a wrong count, such as an empty
     * array, fails here with IllegalArgumentException instead of at types[0]. For
     * RespData<VipData>, types would be [VipData].
     */
    init {
        // Exactly one type argument is expected for T
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
        }
    }

    // Pre-parsed JSON keys
    private val options: JsonReader.Options =
        JsonReader.Options.of("code", "data")

    // Adapter for the fixed field: code: Int
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "code")

    // Adapter for generic type T
    // types[0] is the concrete type T used at runtime
    private val dataAdapter: JsonAdapter<T> =
        moshi.adapter<T>(types[0], emptySet(), "data")

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("GeneratedJsonAdapter(")
        sb.append("RespData").append(')')
        return sb.toString()
    }

    override fun fromJson(reader: JsonReader): RespData<T> {
        reader.beginObject()

        var code: Int? = null
        var data: T? = null

        while (reader.hasNext()) {
            // Indexes 0 and 1 follow the order of options, and a repeated key keeps its last
            // value.
            when (reader.selectName(options)) {
                0 -> code = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("code", "code", reader)

                1 -> data = dataAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("data_", "data", reader)

                -1 -> {
                    // Unknown key -> skip
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        val finalCode = code ?: throw Util.missingProperty("code", "code", reader)
        val finalData = data ?: throw Util.missingProperty("data_", "data", reader)

        return RespData(
            code = finalCode,
            data = finalData
        )
    }

    override fun toJson(writer: JsonWriter, value: RespData<T>?) {
        val v = value ?: throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )

        writer.beginObject()
        writer.name("code")
        intAdapter.toJson(writer, v.code)

        writer.name("data")
        dataAdapter.toJson(writer, v.data)
        writer.endObject()
    }
}
