package com.fenvezo.sdk.union.api;

import android.view.ViewGroup;

import com.fenvezo.sdk.union.listener.SplashInteractionListener;

public interface ISplashAd extends IFenvezoUnionAd {

    void setInteractionListener(SplashInteractionListener listener);

    void show(ViewGroup adContainer);
}
