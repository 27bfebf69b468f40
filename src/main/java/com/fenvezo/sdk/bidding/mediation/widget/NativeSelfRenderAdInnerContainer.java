package com.fenvezo.sdk.bidding.mediation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The layer a self-rendered ad puts between its container and the ad's views, which the network tracks as the ad's root.
 */
public class NativeSelfRenderAdInnerContainer extends RelativeLayout {
    public NativeSelfRenderAdInnerContainer(Context context) {
        super(context);
    }

    public NativeSelfRenderAdInnerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeSelfRenderAdInnerContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
