/*
 * Subclasses the library's animation view only to install a failure listener. The one-argument
 * constructor passes null attributes to the two-argument one, so both ways of building the view
 * get that listener.
 */
package com.fenvezo.sdk.union.tools.lottie;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieListener;

/**
 * The SDK's animation view (shake and slide hints, button effects): Lottie from Maven Central
 * (com.airbnb.android:lottie) under the SDK's name. An animation whose asset is missing is
 * skipped and the view stays empty, instead of failing the ad.
 */
public class LottieAnimationView extends com.airbnb.lottie.LottieAnimationView {

    public LottieAnimationView(Context context) {
        this(context, null);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set on every instance, so a composition load on this view that fails reaches this
        // listener instead of the library's default handling.
        setFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable result) {
                // No composition: nothing is drawn.
            }
        });
    }
}
