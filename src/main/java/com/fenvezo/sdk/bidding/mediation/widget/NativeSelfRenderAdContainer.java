package com.fenvezo.sdk.bidding.mediation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The host's container for a self-rendered native ad: the ad binds its click and show tracking to the views inside it.
 * A FrameLayout, as the network adapters take its children's layout params for FrameLayout ones.
 */
public class NativeSelfRenderAdContainer extends FrameLayout {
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
