/*
 * Handles the result of loading the ad image for an interstitial video view. A loaded bitmap is
 * shown at once as the cover and then handed to BlurTask on the thread pool to make the blurred
 * background. A failure is only logged, together with the image URL.
 */
package com.fenvezo.sdk.union.interstitial;

import android.content.Context;

import com.fenvezo.sdk.union.ImageError;
import com.fenvezo.sdk.union.ImageLoader;
import com.fenvezo.sdk.union.LoadedImage;
import com.fenvezo.sdk.union.device.ThreadDispatcher;
import com.fenvezo.sdk.union.util.Log;

class BlurImageCallback implements ImageLoader.ImageLoadCallback {

    final InterstitialBaseVideoAdView adView;
    final Context context;

    BlurImageCallback(InterstitialBaseVideoAdView adView, Context context) {
        this.adView = adView;
        this.context = context;
    }

    @Override
    public void onImageLoaded(LoadedImage image, boolean immediately) {
        // A result with no bitmap is ignored, leaving both images untouched.
        if(image.bitmap != null) {
            adView.coverImage.setImageBitmap(image.bitmap);
            ThreadDispatcher.runOnThreadPool(new BlurTask(this, image));
        }
    }

    @Override
    public void onImageLoadFailed(ImageError error) {
        Log.d("InterstitialBaseVideoAdView", "loadImage error:" +
                adView.adInfo.getMaterial().getImageUrl() + " " + error);
    }
}
