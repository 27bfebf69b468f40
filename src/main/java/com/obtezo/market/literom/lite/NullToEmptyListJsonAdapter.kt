/*
 * A Moshi adapter factory that turns a JSON null into an empty list for any List field without
 * qualifier annotations. The factory accepts only raw List types with no annotations and returns
 * null for everything else, so Moshi moves on to other adapters. The adapter handles the null
 * token itself and hands real arrays to the next adapter in the chain.
 */
package com.obtezo.market.literom.lite

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * 将返回值中为 null 的 List 字段转换为空列表 []
 */
internal class NullToEmptyListJsonAdapter(
    private val delegate: JsonAdapter<List<Any>?>?
) : JsonAdapter<List<Any>?>() {

    @FromJson
    override fun fromJson(reader: JsonReader): List<Any>? {
        return if (reader.peek() == JsonReader.Token.NULL) {
            // The null token must be consumed, otherwise the reader stays on it and the next read
            // fails.
            reader.nextNull<Unit>()
            emptyList()
        } else {
            delegate!!.fromJson(reader)
        }
    }

    @ToJson
    override fun toJson(writer: JsonWriter, list: List<Any>?) {
        if (list == null) {
            // Writing null is refused, so a caller that needs to serialize null lists must wrap
            // this adapter with nullSafe.
            throw IllegalStateException("Wrap JsonAdapter with .nullSafe().")
        }

        delegate!!.toJson(writer, list)
    }

    internal companion object {

        /**
         * 为没有注解的 List 类型创建 [NullToEmptyListJsonAdapter]
         */
        val FACTORY: JsonAdapter.Factory = object : JsonAdapter.Factory {
            override fun create(
                type: Type,
                annotations: Set<Annotation>,
                moshi: Moshi
            ): JsonAdapter<*>? {
                if (annotations.isNotEmpty()) {
                    return null
                }
                if (Types.getRawType(type) != List::class.java) {
                    return null
                }
                // nextAdapter skips this factory, which stops the lookup from recursing back into
                // it.
                val delegate = moshi.nextAdapter<List<Any>?>(
                    this, type, annotations
                )
                return NullToEmptyListJsonAdapter(delegate)
            }
        }

    }


}
