/*
 * A Retrofit converter factory that wraps Moshi JSON converters with caller-supplied AES
 * functions. For requests, Moshi first serializes the object to JSON and the resulting bytes are
 * then encrypted. For responses, the body bytes are first decrypted and then parsed by Moshi. The
 * Moshi instance includes the null-to-empty list and string adapters, so null lists and qualified
 * null strings arrive as empty values.
 */
package com.obtezo.market.literom.lite

import com.squareup.moshi.Moshi
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okio.Buffer
import okio.buffer
import okio.source
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

internal class RetrofitMoshiFactory(
    val log: (String) -> Unit,
    val decryptWithAES: (raw: ByteArray) -> ByteArray,
    val encryptWithAES: (raw: ByteArray) -> ByteArray
) : Converter.Factory() {

    /**
     * Adapters added to the builder are consulted before Moshi's built-in ones, so the list
     * factory gets the first chance at every List type.
     */
    private val delegate = Moshi.Builder()
        .add(NullToEmptyListJsonAdapter.FACTORY)
        .add(NullToEmptyStringAdapter())
        .build()
        .let { MoshiConverterFactory.create(it) }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        return RequestBodyConverter(
            delegate.requestBodyConverter(
                type,
                parameterAnnotations,
                methodAnnotations,
                retrofit
            ) as Converter<Any, RequestBody>
        )
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        return MyConvert(
            delegate.responseBodyConverter(
                type, annotations, retrofit
            ) as Converter<ResponseBody, Any>
        )
    }

    inner class MyConvert(private val converter: Converter<ResponseBody, Any>) :
        Converter<ResponseBody, Any> {
        override fun convert(value: ResponseBody): Any {
            // Length and content type are read before bytes() consumes the original body.
            val len = value.contentLength()
            val contentType = value.contentType()
            val bytes = decryptWithAES(value.bytes())
            val buffer = bytes.inputStream().source().buffer()

            "MyConvert ${String(bytes, Charsets.UTF_8)}".traceLogin()
            // The decrypted bytes are wrapped in a new ResponseBody so the Moshi converter can
            // read them as if they were the original response.
            val decryptedBody = object : ResponseBody() {
                override fun contentLength() = len

                override fun contentType() = contentType

                override fun source() = buffer
            }
            // If the converter returns null, for example when the body is JSON null, the !! throws
            // a NullPointerException.
            return converter.convert(decryptedBody)!!
        }
    }

    inner class RequestBodyConverter(private val converter: Converter<Any, RequestBody>) :
        Converter<Any, RequestBody> {
        override fun convert(value: Any): RequestBody {
            val body = converter.convert(value)!!
            val buf = Buffer()
            // The Moshi body is written into a buffer to get the plaintext JSON bytes, which are
            // then re-wrapped as ciphertext with the same content type.
            body.writeTo(buf)
            val tmp = buf.readByteArray()
            return RequestBody.create(
                body.contentType(),
                encryptWithAES(tmp)
            )
        }
    }


}
