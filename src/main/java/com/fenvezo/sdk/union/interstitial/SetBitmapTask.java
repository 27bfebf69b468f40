/*
 * Runs on the UI thread to set the blurred bitmap as the ad view's background, using the bundled
 * default drawable when the bitmap is null.
 */
package com.fenvezo.sdk.union.interstitial;

import android.graphics.Bitmap;

import com.fenvezo.sdk.union.R;

class SetBitmapTask implements Runnable {

    final BlurTask blurTask;
    final Bitmap image;

    SetBitmapTask(BlurTask blurTask, Bitmap image) {
        this.blurTask = blurTask;
        this.image = image;
    }

    @Override
    public void run() {
        if(image != null) {
            blurTask.imageCallback.adView.backgroundImage.setImageBitmap(image);
        } else {
            blurTask.imageCallback.adView.backgroundImage.setImageResource(R.drawable.fenvezo_union_interstitia_bg1);
        }
    }
}
