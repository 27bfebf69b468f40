package com.fenvezo.sdk.union;

/**
 * An ad's data as its view sees it: the view tells it when the ad was first seen on screen.
 */
public interface AdUnitData {

    void onAdShow();
}
