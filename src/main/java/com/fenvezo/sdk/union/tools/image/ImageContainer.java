/*
 * Built by NetworkingHandler for both cache hits and downloads; the bitmap is the cached instance
 * itself, not a copy.
 */
package com.fenvezo.sdk.union.tools.image;

import android.graphics.Bitmap;

/**
 * A loaded image: the bitmap and the URL it came from.
 */
public class ImageContainer {

    public final Bitmap bitmap;
    public final String requestUrl;

    public ImageContainer(Bitmap bitmap, String requestUrl) {
        this.bitmap = bitmap;
        this.requestUrl = requestUrl;
    }
}
