/*
 * One callback covers both outcomes, so callers tell success from failure only by inspecting the
 * error value passed in.
 */
package com.fenvezo.sdk.bidding.listener;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.bidding.util.FenvezoError;

/**
 * Outcome of a preload: FenvezoError.SUCCESS when ads were cached, otherwise the reason.
 */
public interface PreloadListener {
    void onPreloadResult(@NonNull FenvezoError result);
}
