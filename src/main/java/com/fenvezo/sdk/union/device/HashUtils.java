/*
 * Turns strings into lowercase hexadecimal digests through MessageDigest. getShaMd5, getSha256 and
 * getSha512 each choose an algorithm and hand off to digest, which hashes the platform-default
 * byte encoding of the text and writes every byte as two hex characters.
 */
package com.fenvezo.sdk.union.device;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    public static String getShaMd5(String input) {
        return digest(input, "MD5");
    }
    public static String getSha256(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        // Strips every character other than letters, digits, underscore, dot and hyphen before
        // hashing, so "a b!" and "ab" give the same SHA-256; if nothing survives, digest returns
        // null rather than "".
        String index = input.replaceAll("[^A-Za-z0-9_\\.-]", "");
        return digest(index, "SHA-256");
    }
    public static String getSha512(String input) {
        return digest(input, "SHA-512");
    }

    public static String digest(String strSrc, String algorithm) {
        // Null or empty input returns null rather than the hash of zero bytes.
        if (strSrc == null || strSrc.length() <= 0) {
            return null;
        }
        try{
            MessageDigest digester = MessageDigest.getInstance(algorithm);
            digester.update(strSrc.getBytes());
            byte[] data = digester.digest();
            StringBuffer hexSb = new StringBuffer();
            for (int i = 0; i < data.length; i++) {
                // Masking with 0xff turns a negative byte such as -1 into 255, giving "ff"; a
                // value below 16 such as 10 gives "a", which the check below pads to "0a".
                String hex = Integer.toHexString( (int)(data[i]&0xff) );
                if (hex.length() == 1) {
                    hexSb.append('0');
                }
                hexSb.append(hex);
            }
            return hexSb.toString();
        }catch(NoSuchAlgorithmException e) {
            // An unknown algorithm name is printed here and the method ends in null.
            e.printStackTrace();
        }
        return null;
    }
}
