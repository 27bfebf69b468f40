/*
 * Adds nothing to VideoAdView: the context, ad data and callback go straight to its constructor,
 * so all rendering and playback behaviour comes from there.
 */
package com.fenvezo.sdk.union.splash;

import android.content.Context;

import com.fenvezo.sdk.union.splash2.SplashAdCallback;
import com.fenvezo.sdk.union.splash2.SplashAdData;

/**
 * Video splash of template 3 (slide): the video template, whose prompt asks for a slide when the
 * ad's interaction type is 2.
 */
public class SlideVideoView extends VideoAdView {

    public SlideVideoView(Context context, SplashAdData adInfo, SplashAdCallback adListener) {
        super(context, adInfo, adListener);
    }
}
