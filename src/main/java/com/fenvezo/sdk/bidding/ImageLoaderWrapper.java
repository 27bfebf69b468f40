/*
 * Adapts a Volley-style image loader to the SDK's own cache and callback types. The constructor
 * wraps a BitmapCache in the loader's ImageCache interface and builds the loader on the provided
 * request queue. Each load call forwards the request and turns the loader's error or response into
 * an ImageNetworkError or an ImageResult for the caller's callback.
 */
package com.fenvezo.sdk.bidding;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.fenvezo.sdk.bidding.mediation.nativelize.image.ImageNetworkError;
import com.fenvezo.sdk.bidding.mediation.nativelize.image.volley.VolleyError;

/**
 * image loader
 *
 */

class ImageLoaderWrapper {

    /**
     * Optional store behind the loader. When it is null, the adapter reports every lookup as a
     * miss and drops every put.
     */
    interface BitmapCache {
        Bitmap get(String key);

        void put(String key, Bitmap bitmap);
    }

    private com.fenvezo.sdk.bidding.mediation.nativelize.image.volley.toolbox.ImageLoader volleyLoader;

    ImageLoaderWrapper(final RequestQueueProvider requestQueue, final BitmapCache cache) {

        com.fenvezo.sdk.bidding.mediation.nativelize.image.volley.toolbox.ImageLoader.ImageCache imageCache = new com.fenvezo.sdk.bidding.mediation.nativelize.image.volley.toolbox.ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String key) {
                if (key != null && cache != null) {
                    return cache.get(key);
                }
                return null;
            }

            @Override
            public void putBitmap(String key, Bitmap bitmap) {
                // A null key, bitmap or cache skips the store, so only complete entries are kept.
                if (key != null && bitmap != null && cache != null) {
                    cache.put(key, bitmap);
                }

            }
        };
        volleyLoader = new com.fenvezo.sdk.bidding.mediation.nativelize.image.volley.toolbox.ImageLoader(requestQueue.getRequestQueue(), imageCache);
    }

    void load(String url, final ImageLoader.ImageLoadCallback callback, int maxWidth, int maxHeight, ImageView.ScaleType scaleType, Bitmap.Config decodeConfig) {
        com.fenvezo.sdk.bidding.mediation.nativelize.image.volley.toolbox.ImageLoader.ImageListener listener = new com.fenvezo.sdk.bidding.mediation.nativelize.image.volley.toolbox.ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Converts the loader's error first, so callers only ever see ImageNetworkError.
                ImageNetworkError error = ImageNetworkError.fromVolleyError(volleyError);
                callback.onError(error);
            }

            @Override
            public void onResponse(com.fenvezo.sdk.bidding.mediation.nativelize.image.volley.toolbox.ImageLoader.ImageContainer2 response, boolean isImmediate) {
                // The response bitmap is wrapped in an ImageResult, and isImmediate is passed on
                // unchanged.
                ImageResult result = new ImageResult(response.getBitmap());
                callback.onSuccess(result, isImmediate);
            }
        };
        volleyLoader.get(url, listener, maxWidth, maxHeight, scaleType, decodeConfig);

    }
}
