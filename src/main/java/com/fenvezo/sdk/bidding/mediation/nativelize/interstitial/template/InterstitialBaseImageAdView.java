package com.fenvezo.sdk.bidding.mediation.nativelize.interstitial.template;

import android.content.Context;
import android.util.AttributeSet;

import com.fenvezo.sdk.bidding.AdCloseListener;
import com.fenvezo.sdk.bidding.NativeAdData;

/**
 * Base of the image interstitial templates (horizontal and vertical): each inflates its layout
 * and binds the ad in bindView.
 */
public abstract class InterstitialBaseImageAdView extends InterstitialBaseAdView {
    public InterstitialBaseImageAdView(Context context) {
        super(context);
    }

    public InterstitialBaseImageAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterstitialBaseImageAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected abstract void bindView(Context context, NativeAdData nativeAd, AdCloseListener listener);

    @Override
    protected void bindViews(Context context, NativeAdData adData, AdCloseListener listener) {
        bindView(context, adData, listener);
    }
}
