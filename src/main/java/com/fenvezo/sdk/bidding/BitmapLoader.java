/*
 * Contract for turning an ImageSource into a Bitmap, or null.
 */
package com.fenvezo.sdk.bidding;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

public interface BitmapLoader {

    @Nullable
    Bitmap loadBitmap(ImageSource source);

}
