package com.fenvezo.sdk.union.api;

import android.app.Activity;

import com.fenvezo.sdk.union.listener.InterstitialEventListener;

public interface IInterstitialAd extends IFenvezoUnionAd {

    void setInteractionListener(InterstitialEventListener listener);

    void show();

    void show(Activity activity);
}
