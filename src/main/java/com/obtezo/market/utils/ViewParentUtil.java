/*
 * Does nothing for a null view or one without a parent.
 */
package com.obtezo.market.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/** Detaches a view from its parent so it can be added elsewhere. */
public final class ViewParentUtil {

    private ViewParentUtil() {
    }

    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        // Only a ViewGroup can remove a child, so any other kind of parent, such as a window root,
        // leaves the view in place.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
