/*
 * Each direction builds a fresh Cipher per call. Any crypto or Base64 failure is wrapped in
 * IllegalStateException, so callers see one unchecked exception type.
 */
package com.market.net.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) as the market API uses it: a request body is encrypted and sent as
 * Base64 text, an answer arrives as Base64 text and is decrypted to its bytes.
 */
public class AESUtil {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /** Encrypts data with key (16, 24 or 32 bytes) and returns it as Base64 text. */
    public static String encryptWithAES(byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // Padding always adds 1 to 16 bytes. For example, 20 bytes of data become 32 bytes of
            // ciphertext and 44 Base64 characters, and exactly 16 bytes also become 32.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("AES encryption failed", e);
        }
    }

    /** Decrypts Base64 text encrypted by {@link #encryptWithAES} with the same key. */
    public static byte[] decryptWithAES(byte[] key, byte[] base64Data) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            // A wrong key or damaged text usually fails the padding check in doFinal and surfaces
            // as IllegalStateException. A key of any length other than 16, 24 or 32 bytes fails
            // earlier, in init.
            return cipher.doFinal(Base64.decode(base64Data, Base64.NO_WRAP));
        } catch (Exception e) {
            throw new IllegalStateException("AES decryption failed", e);
        }
    }
}
