package com.fenvezo.sdk.bidding.other.lottie;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.airbnb.lottie.LottieListener;

/**
 * The animation view of the SDK's ad templates (the swipe/click hints), on the Lottie player. An
 * animation that cannot be loaded leaves the view empty instead of failing the ad.
 */
public class LottieAnimationView extends com.airbnb.lottie.LottieAnimationView {
    private static final String TAG = "FenvezoLottie";

    public LottieAnimationView(Context context) {
        super(context);
        init();
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable result) {
                Log.w(TAG, "Animation not loaded: " + result);
            }
        });
    }

    public void loop(boolean loop) {
        setRepeatCount(loop ? android.animation.ValueAnimator.INFINITE : 0);
    }
}
