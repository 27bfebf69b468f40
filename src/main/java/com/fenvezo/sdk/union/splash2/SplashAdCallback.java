/*
 * Callbacks a splash handler receives: the click, close and show events declared by AdListener,
 * plus the outcome of rendering, either success or failure with a FenvezoError.
 */
package com.fenvezo.sdk.union.splash2;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.fenvezo.sdk.union.listener.AdListener;
import com.fenvezo.sdk.union.track.ShowInfo;
import com.fenvezo.sdk.union.track.TouchInfo;
import com.fenvezo.sdk.union.util.FenvezoError;

public interface SplashAdCallback extends AdListener {
    @Override
    void onAdClick(@Nullable Activity activity, TouchInfo touchInfo);

    @Override
    void onAdClose();

    @Override
    void onAdShow(ShowInfo showInfo);

    void onRenderSuccess();

    void onRenderFail(FenvezoError error);
}
