/*
 * Hex-encoded hash helpers. md5 hashes the whole string, while sha256 first strips every character
 * except letters, digits, '_', '.' and '-' and then hashes through digest.
 */
package com.fenvezo.sdk.bidding;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {
    public final static String md5(String arg) {
        if (TextUtils.isEmpty(arg)) {
            return "";
        }

        // getBytes uses the platform default charset, so the same text can hash differently under
        // another default.
        byte[] bytes = arg.getBytes();
        String md5Str = "";

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            byte[] digest = md.digest();

            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < digest.length; i++) {
                // & 0xff turns the signed byte into 0 to 255, and a single hex digit gets a
                // leading zero. Every byte therefore becomes two characters, so an MD5 result is
                // 32 characters.
                String tmp = Integer.toHexString(digest[i] & 0xff);
                if (tmp.length() == 1) {
                    sb.append('0');
                }

                sb.append(tmp);
            }

            md5Str = sb.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return md5Str;
    }

    /**
     * 过滤输入数据中的非法字符
     * 过滤除大小写字母、数字和'_' '.' '-'之外的字符
     */
    public static String sha256(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        // Example: "a b!c" becomes "abc" before hashing. Input made only of removed characters,
        // such as "!!", becomes empty, and digest then returns null rather than "".
        input = input.replaceAll("[^A-Za-z0-9_\\.-]", "");
        return digest(input, "SHA-256");
    }

    /**
     * Hash摘要
     *
     * @param strSrc
     *            String 源字符串
     * @param encName
     *            String 算法名称
     * @return String 十六进制摘要，源字符串为空或算法不可用时返回 null
     */
    private static String digest(String strSrc, String encName) {
        if (strSrc != null && strSrc.length() > 0) {
            try {
                MessageDigest md = MessageDigest.getInstance(encName);
                md.update(strSrc.getBytes());
                byte[] digest = md.digest();

                StringBuffer sb = new StringBuffer();
                // 把数组每一字节换成16进制连成字符串
                for (int i = 0; i < digest.length; i++) {
                    String tmp = Integer.toHexString(digest[i] & 0xff);
                    if (tmp.length() == 1) {
                        sb.append('0');
                    }
                    sb.append(tmp);
                }
                return sb.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
