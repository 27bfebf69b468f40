// Stand-in for the vendor's AES string helper (com.tiannt.commonlib.util), which can't be had
// here. encrypt gives Base64 of AES/CBC with a random IV in front; decrypt reverses it and gives
// null for input it cannot read. The key is this stand-in's own (a hash of its class name), so
// values stored in one run read back in the next.
package com.tiannt.commonlib.util

import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object FreemeAEStUtil {
    private val key: SecretKeySpec by lazy {
        val digest = java.security.MessageDigest.getInstance("SHA-256")
            .digest(FreemeAEStUtil::class.java.name.toByteArray(Charsets.UTF_8))
        SecretKeySpec(digest.copyOf(16), "AES")
    }

    fun encrypt(plain: String?): String? {
        if (plain == null) return null
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key, IvParameterSpec(iv))
        return Base64.encodeToString(iv + cipher.doFinal(plain.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    fun decrypt(encrypted: String?): String? {
        if (encrypted.isNullOrEmpty()) return null
        return try {
            val bytes = Base64.decode(encrypted, Base64.NO_WRAP)
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(bytes, 0, 16))
            String(cipher.doFinal(bytes, 16, bytes.size - 16), Charsets.UTF_8)
        } catch (e: Exception) {
            null
        }
    }
}
