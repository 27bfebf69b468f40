/*
 * Static helpers for converting between dp and px, reading screen and status bar sizes, walking
 * view hierarchies, styling two-line text and fitting an aspect ratio into a box. The dp and px
 * conversions read density from the context's display metrics and treat a non-positive density as
 * 1. getStatusBarHeight and getScreenSizeInDp build on those conversions; the other helpers stand
 * alone.
 */
package com.fenvezo.sdk.union.device;

import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.TextView;

public class ViewUtils {

    /**
     * Adds 0.5 before truncating to round to the nearest pixel: at density 2.75, 10dp gives 27.5 +
     * 0.5, so 28px.
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        if (scale <= 0f) {
            scale = 1f;
        }
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Maps a point from descendant's coordinates into self's, writing the rounded result back into
     * coordinates, and returns the product of scaleX along the chain. When both views are the same
     * it returns 1 and leaves coordinates untouched.
     */
    public static float getDescendantCoordinateRelativeToSelf(View descendant, View self, float[] coordinates) {
        if (descendant == self) {
            return 1.0F;
        } else {
            // Works on a copy so the caller's array changes only once the whole mapping is done.
            float[] inner = new float[]{coordinates[0], coordinates[1]};
            // Each view's transform is applied first, then its position within its parent is
            // added.
            descendant.getMatrix().mapPoints(inner);
            float scale = 1.0F * descendant.getScaleX();
            inner[0] += (float) descendant.getLeft();
            inner[1] += (float) descendant.getTop();

            // Stops at self; if self is not an ancestor the walk continues until a parent is not a
            // View, mapping into the top of the tree.
            for (ViewParent viewParent = descendant.getParent(); viewParent instanceof View; viewParent = ((View) viewParent).getParent()) {
                if (viewParent == self) {
                    break;
                }

                View view = (View) viewParent;
                view.getMatrix().mapPoints(inner);
                scale *= view.getScaleX();
                inner[0] += (float) (view.getLeft() - view.getScrollX());
                inner[1] += (float) (view.getTop() - view.getScrollY());
            }

            coordinates[0] = (float) Math.round(inner[0]);
            coordinates[1] = (float) Math.round(inner[1]);
            return scale;
        }
    }

    /**
     * getRealMetrics, available from API 17, includes system decoration such as the navigation
     * bar; older devices get the app-usable area. A null context yields {0, 0}.
     */
    public static int[] getScreenRealSizeInPx(Context context) {
        int[] sizes = {0, 0};
        if (context == null) {
            return sizes;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();

        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealMetrics(dm);
        } else {
            display.getMetrics(dm);
        }

        sizes[0] = dm.widthPixels;
        sizes[1] = dm.heightPixels;
        return sizes;
    }

    /**
     * Unlike px2dp, a null context fails here because getApplicationContext is called on it
     * directly.
     */
    public static int[] getScreenSizeInDp(Context context) {
        DisplayMetrics displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
        int screenWidth = px2dp(context, displayMetrics.widthPixels);
        int screenHeight = px2dp(context, displayMetrics.heightPixels);
        return new int[]{screenWidth, screenHeight};
    }

    /**
     * getMetrics gives the app-usable area without system decoration; a null context yields {-1,
     * -1}, unlike the {0, 0} of getScreenRealSizeInPx.
     */
    public static int[] getScreenSizeInPx(Context context) {
        int[] sizes = {-1, -1};
        if (context == null) {
            return sizes;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        sizes[0] = dm.widthPixels;
        sizes[1] = dm.heightPixels;
        return sizes;
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // getIdentifier returns 0 when the framework has no such dimen, which skips the lookup.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        if (statusBarHeight <= 0) {   //手机适配问题
            // Example: at density 3 this fallback is 75px.
            statusBarHeight = dp2px(context, 25);
        }
        return statusBarHeight;
    }

    /**
     * Counts only strict descendants: root itself returns false. The walk follows every
     * ViewParent, including non-View ones, until the chain ends.
     */
    public static boolean isDescendant(ViewGroup root, View descendant) {
        if (root == null || descendant == null) {
            return false;
        }
        if (root == descendant) {
            return false;
        }
        ViewParent parent = descendant.getParent();
        while (parent != null) {
            if (parent == root) {
                return true;
            } else {
                parent = parent.getParent();
            }
        }
        return false;
    }

    /**
     * A null context returns the px value truncated and unconverted. Example: 100px at density 3
     * gives 33.33 + 0.5, truncated to 33.
     */
    public static int px2dp(Context context, float pxValue) {
        if (context == null) {
            return (int) pxValue;
        }
        float scale = context.getResources().getDisplayMetrics().density;
        if (scale <= 0f) {
            scale = 1f;
        }
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Null or parentless views are ignored, and any Throwable from removeView is swallowed, so the
     * call never throws.
     */
    public static void removeFromParent(View view) {
        try {
            if (view != null) {
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(view);
                }
            }
        } catch (Throwable ex) {
        }
    }

    /**
     * Both sizes are in dp because the span's dip flag is true. The second span starts one past
     * text1's end, so the newline between them gets no size span.
     */
    public static void setTwoLineText(TextView view, String text1, int size1, String text2, int size2, int lineSpacing) {
        String text = text1 + "\n" + text2;
        SpannableString sp = new SpannableString(text);
        sp.setSpan(new AbsoluteSizeSpan(size1, true), 0, text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new AbsoluteSizeSpan(size2, true), text1.length() + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(sp);
        // lineSpacing is extra pixels added to each line, with the multiplier left at 1.
        view.setLineSpacing(lineSpacing, 1.0f);
        view.setSingleLine(false);
        view.setMaxLines(2);
        view.setGravity(Gravity.CENTER);
    }

    // Fits a size with the given width/height ratio inside the original size
    public static int[] getAdaptedSize(int originWidth, int originHeight, float creativeRatio) {
        int adaptedWidth, adaptedHeight;
        // A creative wider than the box pins the width: a 1000x1000 box with ratio 2.0 gives
        // 1000x500.
        if (creativeRatio > ((float) originWidth) / originHeight) {
            adaptedWidth = originWidth;
            adaptedHeight = (int) (originWidth / creativeRatio);
        } else {
            // Otherwise the height is pinned: a 1000x500 box with ratio 1.5 gives 750x500. The
            // check below falls back to pinning width if the product comes out wider than the box.
            int widthByHeight = (int) (originHeight * creativeRatio);
            if (widthByHeight > originWidth) {
                adaptedWidth = originWidth;
                adaptedHeight = (int) (originWidth / creativeRatio);
            } else {
                adaptedWidth = widthByHeight;
                adaptedHeight = originHeight;
            }
        }
        return new int[]{adaptedWidth, adaptedHeight};
    }
}
