/*
 * BlurView draws this view into its small buffer and, with auto update on, redraws whenever this
 * view reports itself dirty.
 */
package com.fenvezo.sdk.union.tools.blur;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The views whose drawing a BlurView shows blurred. It draws its children as a FrameLayout does.
 */
public class BlurTarget extends FrameLayout {

    public BlurTarget(Context context) {
        super(context);
    }
}
