package com.fenvezo.sdk.bidding.mediation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The host's container for a self-rendered native ad: the ad binds its click and show tracking to the views inside it.
 */
public class NativeSelfRenderAdContainer extends RelativeLayout {
    public NativeSelfRenderAdContainer(Context context) {
        super(context);
    }

    public NativeSelfRenderAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeSelfRenderAdContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
