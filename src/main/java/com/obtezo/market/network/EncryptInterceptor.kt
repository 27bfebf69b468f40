/*
 * An OkHttp interceptor that sends form posts as AES-encrypted JSON and decrypts successful
 * responses. intercept copies form fields into a JSON object, encrypts it with the key from
 * AesKeyTool and replaces the body. getResponse decrypts the body, decompresses it when the
 * isPress header is "true", and unwraps an inner "body" field if one is present. If either step
 * throws, the request or response keeps its unmodified form.
 */
package com.obtezo.market.network

import android.text.TextUtils
import com.market.net.utils.AESUtil
import com.market.net.utils.ZipUtil
import com.obtezo.common.util.MarketLog
import com.obtezo.market.utils.aeskey.AesKeyTool
import java.io.IOException
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONObject

/**
 * 加密拦截器
 */


class EncryptInterceptor : Interceptor {

    private val TAG = EncryptInterceptor::class.java.simpleName

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        // Only FormBody bodies are converted, and every other body or bodiless request goes out as
        // it is.
        val body: RequestBody? = chain.request().body

        if (body is FormBody) {
            val json_content: JSONObject = JSONObject()

            try {
                // JSONObject.put overwrites, so repeated field names keep the last value: a=1&a=2
                // becomes {"a":"2"}.
                for (i in 0 until body.size) {
                        json_content.put(body.name(i),body.value(i))
                }

                val content = AESUtil.encryptWithAES(
                    AesKeyTool.get().aesKeyStr.toByteArray(Charsets.UTF_8),
                    json_content.toString().toByteArray(charset("utf-8"))
                )

                // post() sets the method to POST and replaces the body with the encrypted bytes
                // labelled as JSON.
                val requestBody = content.toRequestBody("application/json; charset=UTF-8".toMediaType())
                request = request.newBuilder()
                    .post(requestBody)
                    .build()

            } catch (e: Exception) {
                // request is reassigned only after encryption succeeds, so on failure the original
                // form body is sent.
                e.printStackTrace()
            }
        }

        var response: Response
        response = try {
            chain.proceed(request)
        } catch (e: Exception) {
            chain.proceed(request)
        }
        return getResponse(response)
    }

    private fun getResponse(original: Response): Response {
        var original = original
        // parseBoolean is true only for "true" in any case, so a missing header means no
        // decompression.
        val isPress = java.lang.Boolean.parseBoolean(original.header("isPress"))

        val body: ResponseBody? = original.body
        // Responses other than 200, or with no content type, are returned untouched.
        if (body != null && body.contentType() != null && original.code == 200) {
            try {
                val mediaType: MediaType = body.contentType()!!
                val responseStr: String = body.string()

                // An empty body skips decryption and goes back unchanged.
                if (TextUtils.isEmpty(responseStr)) {
                    return original
                }

                val decrypt = AESUtil.decryptWithAES(
                    AesKeyTool.get()
                        .aesKeyStr.toByteArray(Charsets.UTF_8), responseStr.toByteArray(Charsets.UTF_8)
                )
                val json = if (isPress) {
                    String(ZipUtil.uncompress(decrypt), Charsets.UTF_8)
                } else {
                    String(decrypt, Charsets.UTF_8)
                }

                // This is a substring test, so any text containing "body" is parsed. optString
                // gives "" when the key is absent, and in that case the whole decrypted JSON
                // becomes the body.
                if (json.contains("body")) {
                    val msg = JSONObject(json)
                    val innerBodyStr: String = msg.optString("body")

                    if (!TextUtils.isEmpty(innerBodyStr)) {
                        val innerBody = innerBodyStr.toResponseBody(mediaType)
                        original = original.newBuilder()
                            .body(innerBody)
                            .build()
                    } else {
                        original =
                            original.newBuilder().body(json.toResponseBody(mediaType)).build()
                    }
                } else {
                    original =
                        original.newBuilder().body(json.toResponseBody(mediaType)).build()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                MarketLog.errorWithTag(TAG, "resp Exception = ${Unit}")
            }catch (error: OutOfMemoryError) {
                System.gc()
            }
        }
        return original
    }
}
