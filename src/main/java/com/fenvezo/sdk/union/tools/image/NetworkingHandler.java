/*
 * Resolves each request one of three ways: an empty URL fails at once with code 0, a cache hit
 * answers from the shared LruCache, and a miss is downloaded on ThreadDispatcher's pool, decoded
 * with the requested Bitmap.Config and cached under that config and URL. Every listener call,
 * success or failure, goes through runOnMain, which runs directly when already on the main thread.
 * The ImageView overload wraps a listener that sets the bitmap and ignores errors. Listeners may
 * be null, in which case results are dropped.
 */
package com.fenvezo.sdk.union.tools.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.fenvezo.sdk.union.device.ThreadDispatcher;
import com.fenvezo.sdk.union.util2.HttpClients;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loads ad images over HTTP for the templates. Bitmaps are kept in a small memory cache by URL and
 * config; a cached one is answered at once (isImmediate true), others after the download, always
 * on the main thread.
 */
public class NetworkingHandler {

    public interface ImageLoadListener {
        void onResponse(ImageContainer response, boolean isImmediate);

        void onErrorResponse(ImageNetworkError error);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Sized in bytes by getByteCount against 8 MiB: one 1080x1920 ARGB_8888 bitmap is 8,294,400
     * bytes and nearly fills it; LruCache evicts the least recently used entries when over.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static void loadImage(Context context, String url, ImageLoadListener listener) {
        // ARGB_8888 stores 4 bytes per pixel.
        loadImage(context, url, Bitmap.Config.ARGB_8888, listener);
    }

    /** Shows the image in the view once loaded; a failed load leaves the view as it is. */
    public static void loadImage(Context context, String url, final ImageView target) {
        loadImage(context, url, new ImageLoadListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                // The view is captured by the listener and set whenever the load answers, even if
                // it is showing something else by then.
                if (target != null && response.bitmap != null) {
                    target.setImageBitmap(response.bitmap);
                }
            }

            @Override
            public void onErrorResponse(ImageNetworkError error) {
            }
        });
    }

    public static void loadImage(Context context, final String url, final Bitmap.Config config, final ImageLoadListener listener) {
        if (TextUtils.isEmpty(url)) {
            // Delivered through the main thread like every other result.
            deliverError(listener, new ImageNetworkError(0, "Url is null or empty."));
            return;
        }
        // The config is part of the key, so the same URL decoded two ways is cached twice.
        final String key = config + "#" + url;
        Bitmap cached = CACHE.get(key);
        if (cached != null) {
            // Every caller shares this same Bitmap instance, so none may recycle or change it.
            final ImageContainer container = new ImageContainer(cached, url);
            // Called on the main thread, this answers synchronously, before loadImage returns.
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onResponse(container, true);
                    }
                }
            });
            return;
        }
        ThreadDispatcher.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                Response response = null;
                try {
                    // the SDK's plain file client: the ad requests' client rewrites each body as text
                    response = HttpClients.getDownloadHttpClient().newCall(new Request.Builder().url(url).get().build()).execute();
                    ResponseBody body = response.body();
                    // A non-2xx status or a missing body fails with the HTTP code, e.g. 404.
                    if (!response.isSuccessful() || body == null) {
                        deliverError(listener, new ImageNetworkError(response.code(), "Image request failed."));
                        return;
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = config;
                    // The whole body is read into memory before decoding.
                    byte[] bytes = body.bytes();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                    if (bitmap == null) {
                        // Bytes that don't decode fail with the response's own status, e.g. 200.
                        deliverError(listener, new ImageNetworkError(response.code(), "Not an image."));
                        return;
                    }
                    // Stored from the pool thread; LruCache synchronizes its own access.
                    CACHE.put(key, bitmap);
                    final ImageContainer container = new ImageContainer(bitmap, url);
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onResponse(container, false);
                            }
                        }
                    });
                } catch (Throwable t) {
                    // Any throwable fails with code 0; String.valueOf turns a null message into
                    // "null".
                    deliverError(listener, new ImageNetworkError(0, String.valueOf(t.getMessage())));
                } finally {
                    // Closed in finally so early returns and failures still release the response.
                    if (response != null) {
                        response.close();
                    }
                }
            }
        });
    }

    private static void deliverError(final ImageLoadListener listener, final ImageNetworkError error) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onErrorResponse(error);
                }
            }
        });
    }

    private static void runOnMain(Runnable r) {
        // Runs at once on the main thread to keep cache hits synchronous; other threads post to
        // MAIN.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
