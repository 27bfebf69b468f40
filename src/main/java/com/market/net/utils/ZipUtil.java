/*
 * Decompresses a whole GZIP payload in memory and returns the raw bytes.
 */
package com.market.net.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * Uncompresses answers the server sent compressed (header "isPress: true"): GZIP.
 */
public class ZipUtil {

    public static byte[] uncompress(byte[] data) throws IOException {
        // Input without a GZIP header throws an IOException from the GZIPInputStream constructor.
        // The output buffer grows to the full uncompressed size.
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
