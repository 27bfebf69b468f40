/*
 * Every public load first rejects a null context, a finishing or destroyed activity, and a missing
 * view or target. It then builds a Glide request, passes it through shape for size and
 * placeholder, and adds either a center crop with rounded corners or a circle crop before starting
 * it. The listener variants switch to an animated request for addresses ending in .gif.
 * loadIconAndBackground runs two requests for the same address, one for the icon and one for a
 * tint colour. release reaches the application through reflection to clear the memory cache.
 */
package imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;
import com.obtezo.market.utils.DimenUtil;

/**
 * The market's image loading, on Glide. width/height 0 keep the image's own size; radius 0 means
 * square corners; placeholder 0 means none (the placeholder is also shown when the load fails).
 * Nothing is loaded for an activity that is finishing or destroyed.
 */
public final class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Only activities are checked for lifecycle, so any other non-null context, such as the
     * application context, is always accepted.
     */
    private static boolean unusable(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }

    /**
     * Generic over the resource type, so one set of sizing and placeholder rules serves Drawable,
     * Bitmap and GifDrawable requests.
     */
    private static <T> RequestBuilder<T> shape(RequestBuilder<T> builder, int width, int height,
                                               int placeholder) {
        // Both sides must be positive; for example, (200, 0) adds no override, so the image keeps
        // its own size.
        if (width > 0 && height > 0) {
            builder = builder.override(width, height);
        }
        if (placeholder != 0) {
            builder = builder.placeholder(placeholder).error(placeholder);
        }
        return builder;
    }

    public void loadImage(Context context, ImageView view, String url, int width, int height) {
        loadImage(context, view, url, width, height, 0);
    }

    public void loadImage(Context context, ImageView view, String url, int width, int height,
                          int placeholder) {
        if (unusable(context) || view == null) {
            return;
        }
        shape(Glide.with(context).load(url), width, height, placeholder).into(view);
    }

    /** The image cropped to the view with rounded corners of radius pixels. */
    public void loadRoundImage(Context context, ImageView view, String url, int width, int height,
                               int radius, int placeholder) {
        if (unusable(context) || view == null) {
            return;
        }
        RequestBuilder<Drawable> builder = shape(Glide.with(context).load(url), width, height, placeholder);
        // A radius of 0 or less skips the transform, so the image is neither cropped nor rounded.
        if (radius > 0) {
            builder = builder.transform(new CenterCrop(), new RoundedCorners(radius));
        }
        builder.into(view);
    }

    /** The image with rounded corners, handed to a target (home-screen widgets draw it themselves). */
    public void loadRoundImage(Context context, String url, int width, int height, int radius,
                               SimpleTarget<BitmapDrawable> target) {
        if (unusable(context) || target == null) {
            return;
        }
        // Placeholder 0 is passed, so this request sets no placeholder or error drawable for the
        // target.
        RequestBuilder<Bitmap> builder = shape(Glide.with(context).asBitmap().load(url), width, height, 0);
        if (radius > 0) {
            builder = builder.transform(new CenterCrop(), new RoundedCorners(radius));
        }
        // The application context supplies the Resources for the BitmapDrawable, so the callback
        // keeps no activity reference.
        final Context appContext = context.getApplicationContext();
        builder.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource,
                                        com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                target.onResourceReady(new BitmapDrawable(appContext.getResources(), resource), null);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                target.onLoadFailed(errorDrawable);
            }
        });
    }

    /** The bitmap scaled to width pixels wide (height kept in proportion), handed to target on the main thread. */
    public void load(Context context, String url, int width, CustomTarget<Bitmap> target) {
        if (unusable(context) || target == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        // The request is always built from a main-thread post, even when the caller is already on
        // the main thread; Glide.with on the application context ties it to the application's
        // lifetime.
        new Handler(Looper.getMainLooper()).post(() -> {
            RequestBuilder<Bitmap> builder = Glide.with(appContext).asBitmap().load(url);
            // A width of 0 or less adds no override.
            if (width > 0) {
                builder = builder.override(width, Target.SIZE_ORIGINAL);
            }
            builder.into(target);
        });
    }

    /** The image cut to a circle. */
    public void loadCircleImage(Context context, ImageView view, String url, int width, int height,
                                int placeholder) {
        if (unusable(context) || view == null) {
            return;
        }
        shape(Glide.with(context).load(url), width, height, placeholder).transform(new CircleCrop()).into(view);
    }

    /** Like loadImage; a ".gif" address is loaded as an animation and reported to gifListener. */
    public void loadImageWithListener(Context context, ImageView view, String url, int width, int height,
                                      RequestListener<Drawable> listener,
                                      RequestListener<GifDrawable> gifListener, int placeholder) {
        loadWithListener(context, view, url, width, height, 0, listener, gifListener, placeholder);
    }

    /** Like loadImageWithListener, with rounded corners. */
    public void loadRoundImageWithListener(Context context, ImageView view, String url, int width,
                                           int height, RequestListener<Drawable> listener,
                                           RequestListener<GifDrawable> gifListener, int placeholder) {
        // The corner radius is fixed at 8 dp, converted to pixels for this context.
        loadWithListener(context, view, url, width, height, DimenUtil.dp2px(context, 8), listener,
                gifListener, placeholder);
    }

    private void loadWithListener(Context context, ImageView view, String url, int width, int height,
                                  int radius, RequestListener<Drawable> listener,
                                  RequestListener<GifDrawable> gifListener, int placeholder) {
        if (unusable(context) || view == null) {
            return;
        }
        // The test covers the whole lower-cased address, so one with a query after .gif, such as
        // a.gif?x=1, takes the ordinary path.
        if (url != null && url.toLowerCase().endsWith(".gif")) {
            RequestBuilder<GifDrawable> gif = shape(Glide.with(context).asGif().load(url), width, height, placeholder);
            if (radius > 0) {
                gif = gif.transform(new CenterCrop(), new RoundedCorners(radius));
            }
            // Only the listener of the chosen branch is attached; the other is never called.
            gif.listener(gifListener).into(view);
        } else {
            RequestBuilder<Drawable> builder = shape(Glide.with(context).load(url), width, height, placeholder);
            if (radius > 0) {
                builder = builder.transform(new CenterCrop(), new RoundedCorners(radius));
            }
            builder.listener(listener).into(view);
        }
    }

    /**
     * Loads the app icon (rounded) and gives background a light tint of the icon's average colour.
     */
    public void loadIconAndBackground(Context context, String url, ImageView icon, View background,
                                      int radius, int placeholder) {
        // The icon load runs its own checks, so it proceeds even when background is null.
        loadRoundImage(context, icon, url, 0, 0, radius, placeholder);
        if (unusable(context) || background == null) {
            return;
        }
        // A 16 by 16 request keeps the per-pixel averaging small. submit() runs the request
        // without a view, so the colour is posted to background rather than set from the callback
        // thread.
        Glide.with(context).asBitmap().load(url).override(16, 16).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target,
                                        boolean isFirstResource) {
                // Returning false keeps Glide's normal handling; a failed load leaves the
                // background unchanged.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                           DataSource dataSource, boolean isFirstResource) {
                final int color = lightTint(resource);
                background.post(() -> background.setBackgroundColor(color));
                return false;
            }
        }).submit();
    }

    /** The average colour of the bitmap mixed with 85% white. */
    static int lightTint(Bitmap bitmap) {
        // Sums use long; pixels with alpha below 128 are left out so transparent areas do not skew
        // the average.
        long r = 0, g = 0, b = 0;
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int c = bitmap.getPixel(x, y);
                if (Color.alpha(c) < 128) {
                    continue;
                }
                r += Color.red(c);
                g += Color.green(c);
                b += Color.blue(c);
                n++;
            }
        }
        // With no counted pixel, white is returned, which also avoids dividing by zero.
        if (n == 0) {
            return Color.WHITE;
        }
        // Each channel uses its integer average; for example, an average red of 100 becomes
        // 100*0.15 + 216.75, truncated to 231.
        return Color.rgb(mix(r / n), mix(g / n), mix(b / n));
    }

    private static int mix(long channel) {
        // Keeps 15% of the channel and adds 85% of 255, so a channel of 0 gives 216 and every
        // result lies between that and 255.
        return (int) (channel * 0.15 + 255 * 0.85);
    }

    public void pauseRequests(Context context) {
        if (!unusable(context)) {
            Glide.with(context).pauseRequests();
        }
    }

    public void resumeRequests(Context context) {
        if (!unusable(context)) {
            Glide.with(context).resumeRequests();
        }
    }

    /** Stops the loads that belong to the activity before it goes. */
    public void unbind(Context context) {
        // Unbinding only pauses, so resumeRequests on the same context restarts the loads.
        pauseRequests(context);
    }

    /** Frees the memory cache. */
    public void release() {
        Context context = applicationContext();
        if (context != null) {
            Glide.get(context).clearMemory();
        }
    }

    private static Context applicationContext() {
        try {
            // ActivityThread.currentApplication gives the application without needing a context;
            // any reflective failure yields null, and release then does nothing.
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
