/*
 * Declares the one VIP call. Its companion holds the parts that create wires into OkHttp and
 * Retrofit: a fixed AES key, encrypt and decrypt, Base64 and an MD5 hex signature.
 */
package com.obtezo.market.literom.lite

import android.content.Context
import android.util.Base64
import com.obtezo.market.literom.ReqData
import com.obtezo.market.literom.RespData
import com.obtezo.market.literom.VipData
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.POST
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * The LiteRom VIP backend: how many VIP days this device's ROM grants. Bodies go out AES-encrypted
 * and Base64-encoded with an MD5 "sign" header (SmInterceptorForGet) and come back the same way
 * (RetrofitMoshiFactory). The base URL is a setting, "market.literom.url", pointing at this machine
 * unless set.
 */
interface VipServer {

    @POST("vip/addDay")
    suspend fun getVipAddDay(@Body data: ReqData): RespData<VipData>

    companion object {
        private const val DEFAULT_URL = "http://localhost:8092/"

        // The key is the first 16 bytes of the SHA-256 of the interface's fully qualified name, so
        // it is AES-128; renaming or moving the interface changes the key.
        private val key: SecretKeySpec by lazy {
            SecretKeySpec(MessageDigest.getInstance("SHA-256")
                .digest(VipServer::class.java.name.toByteArray(Charsets.UTF_8)).copyOf(16), "AES")
        }

        // A fresh Cipher is made for each call, since a Cipher keeps state between init and
        // doFinal; ECB takes no IV, so the mode and key are all it needs.
        private fun cipher(mode: Int): Cipher =
            Cipher.getInstance("AES/ECB/PKCS5Padding").apply { init(mode, key) }

        fun encrypt(text: String): ByteArray =
            cipher(Cipher.ENCRYPT_MODE).doFinal(text.toByteArray(Charsets.UTF_8))

        fun decrypt(bytes: ByteArray): ByteArray = cipher(Cipher.DECRYPT_MODE).doFinal(bytes)

        fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)

        // The result is the lowercase hex of the 16-byte digest, always 32 characters; %02x gives
        // two digits for every byte, negative ones included.
        fun sign(bytes: ByteArray): String =
            MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }

        fun create(context: Context): VipServer {
            val client = OkHttpClient.Builder().addInterceptor(SmInterceptorForGet()).build()
            val factory = RetrofitMoshiFactory(
                { it.logTrace() },
                { raw -> decrypt(Base64.decode(raw, Base64.NO_WRAP)) },
                { raw -> raw }
            )
            // The property is read only when the client is built; a later change takes effect only
            // through a new create call.
            return Retrofit.Builder()
                .baseUrl(System.getProperty("market.literom.url", DEFAULT_URL)!!)
                .client(client)
                .addConverterFactory(factory)
                .build()
                .create(VipServer::class.java)
        }
    }
}
