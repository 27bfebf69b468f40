/*
 * Request that decodes a fetched image into a Bitmap. When a max size is set, it first reads only
 * the bounds to pick a power-of-two sample size, then decodes with it. A body that can't be
 * decoded becomes a VolleyError.
 */
package com.fenvezo.sdk.bidding;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.fenvezo.sdk.bidding.mediation.nativelize.image.volley.Request;
import com.fenvezo.sdk.bidding.mediation.nativelize.image.volley.Response;
import com.fenvezo.sdk.bidding.mediation.nativelize.image.volley.VolleyError;

/**
 * Fetches and decodes an image, scaled down to fit maxWidth x maxHeight when they are set.
 */
public class ImageRequest extends Request<Bitmap> {
    /**
     * May be null, in which case a decoded bitmap is simply not delivered.
     */
    private final Response.ResponseListener<Bitmap> listener;
    private final int maxWidth;
    private final int maxHeight;
    private final Bitmap.Config decodeConfig;

    public ImageRequest(String url, Response.ResponseListener<Bitmap> listener, int maxWidth, int maxHeight,
                        ImageView.ScaleType scaleType, Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
        super(url, errorListener);
        this.listener = listener;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.decodeConfig = decodeConfig;
    }

    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = decodeConfig;
        if (maxWidth > 0 || maxHeight > 0) {
            // With inJustDecodeBounds, BitmapFactory only fills outWidth and outHeight and returns
            // no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(response.data, 0, response.data.length, options);
            int sample = 1;
            // Doubles the sample while the halved image would still be at least the max in a
            // bounded dimension. Example: width 4000 and maxWidth 1000 give 2000 >= 1000 (sample
            // 2), then 1000 >= 1000 (sample 4), then 500 < 1000 stops, for a 1000-wide decode.
            while ((maxWidth > 0 && options.outWidth / (sample * 2) >= maxWidth)
                    || (maxHeight > 0 && options.outHeight / (sample * 2) >= maxHeight)) {
                sample *= 2;
            }
            // Must be reset, or the second decode would again return only bounds and no bitmap.
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(response.data, 0, response.data.length, options);
        // BitmapFactory returns null for bytes it can't decode, and that is turned into an error
        // response.
        if (bitmap == null) {
            return Response.error(new VolleyError(response));
        }
        return Response.success(bitmap);
    }

    @Override
    protected void deliverResponse(Bitmap response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
