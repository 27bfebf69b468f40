// Stand-in for ShadowLayout (com.lihang, not on Maven Central): a FrameLayout with a soft shadow under its content.
package com.lihang;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {
    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This stub ignores any shadow attributes in attrs and only sets a fixed 4 dp elevation,
        // unlike the library's ShadowLayout, which draws its own configurable shadow.
        setElevation(4 * context.getResources().getDisplayMetrics().density);
    }
}
