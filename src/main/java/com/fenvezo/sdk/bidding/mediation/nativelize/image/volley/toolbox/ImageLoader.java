/*
 * Loads bitmaps through a request queue, checking a caller-supplied cache first and merging
 * concurrent requests that share a URL, size and scale type into one network request. On a cache
 * miss, get records a BatchedImageRequest in inFlightRequests, or attaches the new container to an
 * existing entry for the same key. When the request completes, the success or error callback moves
 * the entry into batchedResponses and schedules one delayed runnable on the main looper. That
 * runnable hands the result to every waiting container and then clears the batch. get and
 * cancelRequest both begin with Threads.checkMainThread and share the two maps without locking.
 */
package com.fenvezo.sdk.bidding.mediation.nativelize.image.volley.toolbox;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.MainThread;

import com.fenvezo.sdk.bidding.ImageRequest;
import com.fenvezo.sdk.bidding.mediation.nativelize.image.volley.Request;
import com.fenvezo.sdk.bidding.mediation.nativelize.image.volley.RequestQueue;
import com.fenvezo.sdk.bidding.mediation.nativelize.image.volley.Response.ErrorListener;
import com.fenvezo.sdk.bidding.mediation.nativelize.image.volley.Response.ResponseListener;
import com.fenvezo.sdk.bidding.mediation.nativelize.image.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ImageLoader {
    private final RequestQueue requestQueue;
    private final ImageCache imageCache;
    /**
     * Entries whose network request has not completed yet, keyed by cache key. There is at most
     * one entry per key, so a second caller for the same key joins the entry instead of issuing
     * another request.
     */
    private final HashMap<String, BatchedImageRequest> inFlightRequests = new HashMap();
    /**
     * Completed entries waiting for the delayed delivery. get also looks here, so a caller that
     * arrives during the delay window receives the same result without a new request.
     */
    private final HashMap<String, BatchedImageRequest> batchedResponses = new HashMap();
    private final Handler mainHandler;
    /**
     * Non-null while a delivery is posted and not yet run, so any number of completions in one
     * window share a single post.
     */
    private Runnable batchRunnable;
    /**
     * 100 ms, set in the constructor; completions that land within this window after the first one
     * are delivered together.
     */
    private int batchDelayMs;

    public ImageLoader(RequestQueue requestQueue, ImageCache imageCache) {
        this.batchDelayMs = 100;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.requestQueue = requestQueue;
        this.imageCache = imageCache;
    }

    @MainThread
    public ImageContainer2 get(String requestUrl, ImageListener listener, int maxWidth, int maxHeight, ImageView.ScaleType scaleType) {
        // Defaults to RGB_565, which uses 2 bytes per pixel and has no alpha channel.
        return this.get(requestUrl, listener, maxWidth, maxHeight, scaleType, Bitmap.Config.RGB_565);
    }

    @MainThread
    public ImageContainer2 get(String requestUrl, ImageListener listener, int maxWidth, int maxHeight, ImageView.ScaleType scaleType, Bitmap.Config decodeConfig) {
        Threads.checkMainThread();
        // The key includes size and scale type, so the same URL requested at 300x200 and at
        // 600x400 is cached and fetched separately.
        String cacheKey = getCacheKey(requestUrl, maxWidth, maxHeight, scaleType);
        Bitmap cachedBitmap = this.imageCache.getBitmap(cacheKey);
        ImageContainer2 imageContainer2;
        if (cachedBitmap != null) {
            // A cache-hit container has a null key and a null listener, so cancelRequest does
            // nothing for it and batch delivery would skip it.
            imageContainer2 = new ImageContainer2(cachedBitmap, requestUrl, null, null);
            listener.onResponse(imageContainer2, true);
            return imageContainer2;
        } else {
            imageContainer2 = new ImageContainer2(null, requestUrl, cacheKey, listener);
            // On a miss the listener is called at once with a null bitmap and isImmediate true,
            // which lets the caller show a placeholder; the real result arrives later with
            // isImmediate false.
            listener.onResponse(imageContainer2, true);
            BatchedImageRequest request = this.inFlightRequests.get(cacheKey);
            if (request == null) {
                // A request that has already completed but is still waiting in the batch also
                // counts as a match, so the new container is delivered in the same batch.
                request = this.batchedResponses.get(cacheKey);
            }

            if (request != null) {
                request.addContainer(imageContainer2);
                return imageContainer2;
            } else {
                Request<Bitmap> newRequest = this.makeImageRequest(requestUrl, maxWidth, maxHeight, scaleType, cacheKey, decodeConfig);
                this.requestQueue.add(newRequest);
                // The entry starts with this first container; later callers for the key are added
                // through addContainer.
                this.inFlightRequests.put(cacheKey, new BatchedImageRequest(newRequest, imageContainer2));
                return imageContainer2;
            }
        }
    }

    /**
     * Captures cacheKey in both callbacks, so a completion can find its entry in inFlightRequests;
     * subclasses can override this method to build a different request.
     */
    protected Request<Bitmap> makeImageRequest(final String requestUrl, int maxWidth, int maxHeight, ImageView.ScaleType scaleType, final String cacheKey, Bitmap.Config decodeConfig) {
        return new ImageRequest(requestUrl, new ResponseListener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                ImageLoader.this.onGetImageSuccess(cacheKey, response);
            }
        }, maxWidth, maxHeight, scaleType, decodeConfig, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ImageLoader.this.onGetImageError(cacheKey, error);
            }
        });
    }

    protected void onGetImageSuccess(String cacheKey, Bitmap response) {
        // The bitmap is cached before the entry lookup, so it is stored even when every container
        // was cancelled and the entry is gone.
        this.imageCache.putBitmap(cacheKey, response);
        BatchedImageRequest request = this.inFlightRequests.remove(cacheKey);
        if (request != null) {
            request.mBitmap = response;
            this.batchResponse(cacheKey, request);
        }

    }

    protected void onGetImageError(String cacheKey, VolleyError error) {
        // Errors are not cached, so the next get for this key issues a fresh request.
        BatchedImageRequest request = this.inFlightRequests.remove(cacheKey);
        if (request != null) {
            request.setError(error);
            this.batchResponse(cacheKey, request);
        }

    }

    private void batchResponse(String cacheKey, BatchedImageRequest request) {
        this.batchedResponses.put(cacheKey, request);
        if (this.batchRunnable == null) {
            // Delivers all batched responses to their waiting containers on the main thread
            this.batchRunnable = new Runnable() {
                @Override
                public void run() {
                    // Iterates over copies of both the map values and the container lists, so a
                    // listener that calls get or cancelRequest during delivery cannot modify a
                    // collection that is being iterated.
                    Iterator requestIterator = (new ArrayList(ImageLoader.this.batchedResponses.values())).iterator();

                    while(requestIterator.hasNext()) {
                        BatchedImageRequest bir = (BatchedImageRequest)requestIterator.next();
                        Iterator containerIterator = (new ArrayList(bir.mContainers)).iterator();

                        while(containerIterator.hasNext()) {
                            ImageContainer2 container = (ImageContainer2)containerIterator.next();
                            // Containers without a listener (cache hits) receive nothing.
                            if (container.mListener != null) {
                                if (bir.getError() == null) {
                                    container.mBitmap = bir.mBitmap;
                                    container.mListener.onResponse(container, false);
                                } else {
                                    container.mListener.onErrorResponse(bir.getError());
                                }
                            }
                        }
                    }

                    // Clearing only after the loop and resetting batchRunnable lets the next
                    // completion schedule a new post.
                    ImageLoader.this.batchedResponses.clear();
                    ImageLoader.this.batchRunnable = null;
                }
            };
            this.mainHandler.postDelayed(this.batchRunnable, this.batchDelayMs);
        }

    }

    private static String getCacheKey(String url, int maxWidth, int maxHeight, ImageView.ScaleType scaleType) {
        // Example: url "img.png", 300x200, scale type ordinal 6 gives "#W300#H200#S6img.png". The
        // 12 only presizes the builder; scaleType must be non-null.
        return url == null ? "" : (new StringBuilder(url.length() + 12)).append("#W").append(maxWidth).append("#H").append(maxHeight).append("#S").append(scaleType.ordinal()).append(url).toString();
    }

    public class ImageContainer2 {
        private Bitmap mBitmap;
        private final ImageListener mListener;
        private final String mRequestUrl;
        private final String mCacheKey;

        public ImageContainer2(Bitmap bitmap, String requestUrl, String cacheKey, ImageListener listener) {
            this.mBitmap = bitmap;
            this.mRequestUrl = requestUrl;
            this.mCacheKey = cacheKey;
            this.mListener = listener;
        }

        public Bitmap getBitmap() {
            return this.mBitmap;
        }

        public String getRequestUrl() {
            return this.mRequestUrl;
        }

        /**
         * If the request is still in flight, removing the last container cancels the network
         * request and drops the entry. If the result is waiting in the batch, removing the
         * container stops its delivery, and the entry is dropped once it is empty.
         */
        @MainThread
        public void cancelRequest() {
            Threads.checkMainThread();
            if (this.mListener != null) {
                BatchedImageRequest request = (BatchedImageRequest)ImageLoader.this.inFlightRequests.get(this.mCacheKey);
                if (request != null) {
                    if (request.removeContainerAndCancelIfNeeded(this)) {
                        ImageLoader.this.inFlightRequests.remove(this.mCacheKey);
                    }
                } else {
                    request = (BatchedImageRequest)ImageLoader.this.batchedResponses.get(this.mCacheKey);
                    if (request != null) {
                        request.removeContainerAndCancelIfNeeded(this);
                        if (request.mContainers.size() == 0) {
                            ImageLoader.this.batchedResponses.remove(this.mCacheKey);
                        }
                    }
                }

            }
        }
    }

    private static class BatchedImageRequest {
        private final Request<?> mRequest;
        private Bitmap mBitmap;
        private VolleyError mError;
        private final List<ImageContainer2> mContainers = new ArrayList();

        public BatchedImageRequest(Request<?> request, ImageContainer2 container) {
            this.mRequest = request;
            this.mContainers.add(container);
        }

        /**
         * Cancels the underlying request only when this removes the last container, and returns
         * true in that case, so the caller knows to remove the map entry.
         */
        public boolean removeContainerAndCancelIfNeeded(ImageContainer2 container) {
            this.mContainers.remove(container);
            if (this.mContainers.size() == 0) {
                this.mRequest.cancel();
                return true;
            } else {
                return false;
            }
        }

        public void setError(VolleyError error) {
            this.mError = error;
        }

        public VolleyError getError() {
            return this.mError;
        }

        public void addContainer(ImageContainer2 container) {
            this.mContainers.add(container);
        }
    }

    public interface ImageListener extends ErrorListener {
        /**
         * Called twice for a cache miss: once immediately with a null bitmap, and once after
         * delivery. Failures arrive through the inherited onErrorResponse instead of the second
         * call.
         */
        void onResponse(ImageContainer2 container, boolean isImmediate);
    }

    public interface ImageCache {
        /**
         * A null return is treated as a miss and triggers a network request.
         */
        Bitmap getBitmap(String key);

        void putBitmap(String key, Bitmap bitmap);
    }
}
