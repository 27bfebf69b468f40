/*
 * Thin wrappers over the Resources dimension getters that tolerate a null context; the two getters
 * differ only in how they round.
 */
package com.obtezo.market.utils;

import android.content.Context;

/** Dimension resources in pixels. */
public final class ResourcesUtil {

    private ResourcesUtil() {
    }

    /** The dimension truncated to whole pixels; 0 without a context. */
    public static int getDimensionPixelOffset(Context context, int resId) {
        // 10.6 px gives 10 here but 11 from getDimensionPixelSize, which also turns any nonzero
        // size into at least 1 px.
        return context == null ? 0 : context.getResources().getDimensionPixelOffset(resId);
    }

    /** The dimension rounded to whole pixels; 0 without a context. */
    public static int getDimensionPixelSize(Context context, int resId) {
        return context == null ? 0 : context.getResources().getDimensionPixelSize(resId);
    }
}
