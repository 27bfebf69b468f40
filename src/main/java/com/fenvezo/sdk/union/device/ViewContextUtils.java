/*
 * Finds an Activity or a root content view from a Context or View, and builds rounded translucent
 * background drawables. getTopmostView prefers the Activity content frame from getContentView and
 * falls back to getRootContentView, which climbs to the view's root and looks up
 * android.R.id.content there. getActivity unwraps ContextWrapper layers until it reaches an
 * Activity, searching the parent views' contexts when the view itself was created with the
 * Application context.
 */
package com.fenvezo.sdk.union.device;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

public class ViewContextUtils {
    /**
     * Only a Context that is itself an Activity qualifies; a ContextWrapper around an Activity is
     * not unwrapped and yields null.
     */
    @Nullable
    public static View getContentView(@Nullable Context context) {
        if (!(context instanceof Activity))
            return null;
        return ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
    }

    @Nullable
    public static Activity getActivity(View view) {
        if (view == null)
            return null;
        Activity activity = null;
        Context context = view.getContext();
        // An Application context can never unwrap to an Activity, so the parent chain is searched
        // for a view whose own context does.
        if (context instanceof Application) {
            for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
                // The nearest ancestor that yields an Activity wins; later parents are skipped by
                // the null check, though the loop still walks to the top.
                if (parent instanceof View && activity == null) {
                    context = ((View) parent).getContext();
                    // Stops at the first Activity, or at a context that is not a ContextWrapper,
                    // leaving activity null.
                    while (context instanceof ContextWrapper) {
                        if (context instanceof Activity) {
                            activity = (Activity) context;
                            break;
                        }
                        context = ((ContextWrapper) context).getBaseContext();
                    }
                }
            }
        } else {
            // Peels wrapper layers such as themed contexts until an Activity appears; returns null
            // if the chain ends without one.
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    activity = (Activity) context;
                    break;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
        }
        return activity;
    }

    public static Drawable getAdTagDrawable(
            int radiusTopLeft,
            int radiusTopRight,
            int radiusRightBottom,
            int radiusBottomLeft
    ) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // setCornerRadii takes eight values, an x and y radius per corner in order top-left,
        // top-right, bottom-right, bottom-left, so each radius is given twice for circular
        // corners.
        drawable.setCornerRadii(new float[]{
                radiusTopLeft, radiusTopLeft,
                radiusTopRight, radiusTopRight,
                radiusRightBottom, radiusRightBottom,
                radiusBottomLeft, radiusBottomLeft
        });
        // Black with alpha 0x66, about 40% opacity.
        drawable.setColor(0x66000000);
        return drawable;
    }

    public static Drawable getMaskDrawable(
            int radiusTopLeft,
            int radiusTopRight,
            int radiusRightBottom,
            int radiusBottomLeft
    ) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadii(new float[]{
                radiusTopLeft, radiusTopLeft,
                radiusTopRight, radiusTopRight,
                radiusRightBottom, radiusRightBottom,
                radiusBottomLeft, radiusBottomLeft
        });
        // The mask fades from fully transparent at the top to black with alpha 0xBA at the bottom.
        drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        drawable.setColors(new int[]{0x00000000, 0xBA000000});
        return drawable;
    }

    @Nullable
    public static View getTopmostView(@Nullable Context context, @Nullable View view) {
        // Both lookups run even though the root content view is only the fallback, so an
        // unattached view still triggers the log below.
        View topmostView = getContentView(context);
        View rootContentView = getRootContentView(view);
        if (topmostView == null) {
            topmostView = rootContentView;
        }
        return topmostView;
    }

    @Nullable
    public static View getRootContentView(@Nullable View view) {
        if (view == null)
            return null;
        // Only logs; on a detached view getRootView returns the top of its own hierarchy, which
        // may not hold the content frame.
        if(!ViewCompat.isAttachedToWindow(view))
            RtLog.i("Attempting to call View#getRootView() on an unattached View.");
        View rootView = view.getRootView();
        if (rootView == null) {
            return null;
        }
        View content = rootView.findViewById(android.R.id.content);
        // Falls back to the root itself when that hierarchy has no content frame.
        return content != null ? content : rootView;
    }
}
