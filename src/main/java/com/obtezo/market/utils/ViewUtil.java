/*
 * Sets a view's layout size, margins and padding, and ignores null views. Margins can be given in
 * pixels or as dimension resource ids; dimen converts the ids through ResourcesUtil before the
 * pixel overload applies them.
 */
package com.obtezo.market.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** Size, margin and padding of views, in pixels or from dimension resources. */
public final class ViewUtil {

    private ViewUtil() {
    }

    public static void setWidthAndHeight(View view, int width, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view that is not yet in a parent may have no params, so a plain LayoutParams carries
        // the size until a parent takes the view.
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    /** Margins in pixels; the view keeps them only inside a parent with margin layout params. */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // A view whose params carry no margins is left alone rather than given new params.
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        // Setting the same params object again makes the view request a new layout with the
        // changed margins.
        view.setLayoutParams(params);
    }

    /** Margins given as dimension resource ids; 0 stands for no margin. */
    public static void setMargins(Context context, View view, int leftRes, int topRes, int rightRes,
                                  int bottomRes) {
        setMargins(view, dimen(context, leftRes), dimen(context, topRes), dimen(context, rightRes),
                dimen(context, bottomRes));
    }

    public static void setPadding(View view, int left, int top, int right, int bottom) {
        if (view != null) {
            view.setPadding(left, top, right, bottom);
        }
    }

    private static int dimen(Context context, int resId) {
        // Id 0 is never a valid resource, so it maps straight to 0 px without a lookup; any other
        // id goes through ResourcesUtil.getDimensionPixelOffset.
        return resId == 0 ? 0 : ResourcesUtil.getDimensionPixelOffset(context, resId);
    }
}
