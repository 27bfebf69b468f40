/*
 * Blurs the loaded ad image off the main thread through the view's blurBitmap with radius 10, then
 * posts SetBitmapTask with the result to the UI thread.
 */
package com.fenvezo.sdk.union.interstitial;

import android.graphics.Bitmap;

import com.fenvezo.sdk.union.LoadedImage;
import com.fenvezo.sdk.union.device.ThreadDispatcher;
import com.fenvezo.sdk.union.util.Log;

class BlurTask implements Runnable {

    final BlurImageCallback imageCallback;
    final LoadedImage loadedImage;

    BlurTask(BlurImageCallback imgCallback, LoadedImage loadedImage) {
        this.imageCallback = imgCallback;
        this.loadedImage = loadedImage;
    }

    @Override
    public void run() {
        try {
            Bitmap resultBitmap = imageCallback.adView.blurBitmap(
                    imageCallback.context, loadedImage.bitmap, 10);
            ThreadDispatcher.runOnUIThread(new SetBitmapTask(this, resultBitmap));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(e);
            // Any exception while blurring, such as an image too small to scale down, falls back
            // to the default background on the UI thread.
            ThreadDispatcher.runOnUIThread(new SetDefaultImageTask(this));
        }
    }
}
