/*
 * Both digests hash the UTF-8 bytes of the text and write each byte as two hex digits. Only the
 * algorithm and the letter case differ: MD5 gives 32 characters and SHA-256 gives 64. Null passes
 * through as null.
 */
package crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-way digests of device ids and passwords: md5 is the lower-case hex MD5 the teenager
 * password is sent as; encrypt gives the upper-case hex SHA-256 used for the IMEI/IMSI sent to
 * the server and for cache keys, so the raw value is never stored or sent.
 */
public final class CryptoUtil {

    private CryptoUtil() {
    }

    public static String md5(String text) {
        return text == null ? null : hex(digest("MD5", text), false);
    }

    public static String encrypt(String text) {
        return text == null ? null : hex(digest("SHA-256", text), true);
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // Turns the checked exception into an unchecked one; every Java platform must provide
            // MD5 and SHA-256.
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes, boolean upper) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The format pads to two digits and treats the byte as unsigned, so byte -1 gives "ff"
            // (or "FF") and 10 gives "0a".
            sb.append(String.format(upper ? "%02X" : "%02x", b));
        }
        return sb.toString();
    }
}
