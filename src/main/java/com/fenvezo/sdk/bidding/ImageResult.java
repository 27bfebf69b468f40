/*
 * Holds the bitmap passed to an ImageLoadCallback.
 */
package com.fenvezo.sdk.bidding;

import android.graphics.Bitmap;

/**
 * A loaded image; the bitmap is null while a request is still on its way.
 */
public class ImageResult {
    public final Bitmap bitmap;

    public ImageResult(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
