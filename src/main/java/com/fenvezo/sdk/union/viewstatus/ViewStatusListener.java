/*
 * Mirrors a view's attach, detach, focus, visibility and touch-dispatch callbacks, one method
 * each, so the owning ad can follow its view.
 */
package com.fenvezo.sdk.union.viewstatus;

import android.view.MotionEvent;

/**
 * Window and touch events of an ad view, passed on to the ad that owns it.
 */
public interface ViewStatusListener {

    void onAttachToWindow();

    void onDetachFromWindow();

    void onWindowFocusChanged(boolean hasWindowFocus);

    void onWindowVisibilityChanged(int visibility);

    void onDispatchTouchEvent(MotionEvent event);
}
