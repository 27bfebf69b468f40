/*
 * Callback contract for ad click, show and close events, passing touch or show details and a
 * possibly null Activity on click.
 */
package com.fenvezo.sdk.union.listener;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.fenvezo.sdk.union.track.ShowInfo;
import com.fenvezo.sdk.union.track.TouchInfo;

public interface AdListener {

    void onAdClick(@Nullable Activity activity, TouchInfo clickResult);

    void onAdShow(ShowInfo showInfo);

    void onAdClose();
}
