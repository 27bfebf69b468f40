/*
 * Loads images through one lazily created ImageLoaderWrapper. The wrapper is backed by the shared
 * request queue and an LruCache of bitmaps. Both load methods go through wrapper(); the ImageView
 * variant decodes as RGB_565 and only sets a bitmap when one arrives.
 */
package com.fenvezo.sdk.bidding;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.fenvezo.sdk.bidding.mediation.nativelize.image.ImageNetworkError;

/**
 * Loads the images of the SDK's own ad templates (main image, app icon) over the network, with a
 * small memory cache. Callbacks come on the main thread.
 */
public class ImageLoader {
    /**
     * isImmediate marks an answer given at once from the cache, as opposed to one delivered after
     * a network fetch.
     */
    public interface ImageLoadCallback {
        void onSuccess(ImageResult result, boolean isImmediate);

        void onError(ImageNetworkError error);
    }

    /**
     * Shared by all callers and created on first use under the class lock, so concurrent first
     * loads build it only once.
     */
    private static ImageLoaderWrapper wrapper;

    private ImageLoader() {
    }

    private static synchronized ImageLoaderWrapper wrapper() {
        if (wrapper == null) {
            // The cache size is counted in bytes through sizeOf, for 8 MiB in all. Example: a
            // 1080x1920 ARGB_8888 bitmap takes 1080 * 1920 * 4 = 8,294,400 bytes and just fits. As
            // RGB_565 it takes half that.
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
            wrapper = new ImageLoaderWrapper(RequestQueueProvider.getInstance(), new ImageLoaderWrapper.BitmapCache() {
                @Override
                public Bitmap get(String key) {
                    return cache.get(key);
                }

                @Override
                public void put(String key, Bitmap bitmap) {
                    cache.put(key, bitmap);
                }
            });
        }
        return wrapper;
    }

    /**
     * The first answer may be an immediate one with no bitmap yet; the loaded bitmap follows.
     */
    public static void load(Context context, String url, Bitmap.Config config, final ImageLoadCallback callback) {
        // Max width and height of 0 turn off the downscaling in ImageRequest, so images are
        // decoded at full size.
        wrapper().load(url, new ImageLoadCallback() {
            @Override
            public void onSuccess(ImageResult result, boolean isImmediate) {
                // Drops an immediate answer that has no bitmap yet, so callers see either a cache
                // hit or the final fetched result.
                if (result.bitmap != null || !isImmediate) {
                    callback.onSuccess(result, isImmediate);
                }
            }

            @Override
            public void onError(ImageNetworkError error) {
                callback.onError(error);
            }
        }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, config);
    }

    /**
     * RGB_565 uses 2 bytes per pixel instead of 4. Errors are ignored, so the view keeps whatever
     * it showed before.
     */
    public static void load(Context context, String url, final ImageView imageView) {
        load(context, url, Bitmap.Config.RGB_565, new ImageLoadCallback() {
            @Override
            public void onSuccess(ImageResult result, boolean isImmediate) {
                if (result.bitmap != null) {
                    imageView.setImageBitmap(result.bitmap);
                }
            }

            @Override
            public void onError(ImageNetworkError error) {
            }
        });
    }
}
