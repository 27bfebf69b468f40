/*
 * Shows an InterstitialAdView in a title-less, non-cancelable dialog whose window fills the screen
 * over a translucent black background.
 */
package com.fenvezo.sdk.bidding;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

import com.fenvezo.sdk.bidding.mediation.nativelize.interstitial.template.InterstitialAdView;

/**
 * The full-screen dialog a native ad is shown in as an interstitial, over a dimmed background.
 */
class InterstitialDialog extends Dialog {
    InterstitialDialog(Activity activity, InterstitialAdView adView) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back press and outside touches do not dismiss it.
        setCancelable(false);
        // A view can have only one parent, and setContentView would fail while the ad view is
        // still attached elsewhere.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        setContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = getWindow();
        if (window != null) {
            // The leading 99 is the alpha byte, which gives a partly transparent black behind the
            // ad.
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99000000")));
            // Set after setContentView so the window fills the screen instead of wrapping its
            // content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
