/*
 * A single static helper that hashes a string's UTF-8 bytes with SHA-256 and renders the 32-byte
 * digest as 64 upper-case hex characters.
 */
package com.obtezo.market.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns the device's chip id into the form sent to the server: its SHA-256 digest in upper-case
 * hex, so the raw id never leaves the device and equal ids still give equal values.
 */
public final class ChipIdEncoder {

    private ChipIdEncoder() {
    }

    public static String encode(String chipId) {
        // Null passes through as null, while an empty id is still hashed.
        if (chipId == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(chipId.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // %02X prints each byte unsigned and padded to two digits, so every result has the
                // same length.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this branch only turns the checked
            // exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
