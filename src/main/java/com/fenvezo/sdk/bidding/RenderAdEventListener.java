/*
 * Callbacks that a self-rendered native adapter fires for show, click, close and display errors.
 */
package com.fenvezo.sdk.bidding;

/**
 * Events of a self-rendered native adapter after its views are registered.
 */
public interface RenderAdEventListener {
    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdError(int code, String msg);
}
