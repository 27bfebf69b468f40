/*
 * An OkHttp interceptor that rewrites outgoing requests using VipServer's encrypt, encode and sign
 * functions. For a GET, the whole query string is encrypted and encoded, and the result becomes
 * the URL's only query. For a POST, the body text is encrypted and sent as encoded text/plain.
 * Both cases add a sign header computed from the encrypted bytes, and any other method is
 * forwarded unchanged.
 */
package com.obtezo.market.literom.lite

import android.util.Base64
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer
import kotlin.text.Charsets

class SmInterceptorForGet : Interceptor {

    private val MEDIA_TYPE = "text/plain".toMediaType()

    fun decode(bytes: ByteArray): ByteArray {
        return Base64.decode(bytes, Base64.NO_WRAP)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()

        when (request.method) {
            "GET" -> {
                // A missing query becomes empty, so the request is forwarded with no sign header
                // and its URL unchanged.
                val query = request.url.query ?: ""
                query.logE()
                if (query.isEmpty()) {
                    "query empty".logE()
                } else {
                    val bytes = VipServer.encrypt(query)
                    // The regex removes everything from the first question mark onward, so a URL
                    // like /api?a=1&b=2 becomes /api?<encoded>.
                    val url = request.url.toString().replace(Regex("\\?.*"), "") +
                            "?${VipServer.encode(bytes)}"
                    request = request.newBuilder()
                        .header("sign", VipServer.sign(bytes))
                        .url(url)
                        .build()
                }
            }
            "POST" -> {
                // A POST with no body throws a NullPointerException here.
                val oldRequestBody = request.body!!
                val requestBuffer = Buffer()
                oldRequestBody.writeTo(requestBuffer)

                // The body is read as UTF-8 text, so non-text bodies are turned into a string
                // before they are encrypted.
                val encryptData = requestBuffer.readString(Charsets.UTF_8)
                val bytes = VipServer.encrypt(encryptData)
                "encryptData:${VipServer.encode(bytes)}".logE()
                val requestBody = VipServer.encode(bytes).toRequestBody(MEDIA_TYPE)
                request = request.newBuilder()
                    .header("sign", VipServer.sign(bytes))
                    .post(requestBody)
                    .build()
            }
            else -> "unhandled".logE()
        }

        // The final, rewritten request is logged.
        request.toString().logE()
        try {
            return chain.proceed(request)
        } catch (e: Exception) {
            throw e
        }
    }
}
