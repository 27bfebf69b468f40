/*
 * Base for ad views that report one ad show and relay window lifecycle events. On construction the
 * view registers itself with a VisibilityTracker. The first time the tracker lists this view as
 * visible, reportShow sends size, timestamps and screen position to adData, and the tracker is
 * torn down so this path reports only once. Attach, detach, focus, window-visibility and touch
 * events are forwarded to an optional ViewStatusListener, and viewState keeps the attach state so
 * a listener set later can be told of it. destroy stops both tracking and further show reports.
 */
package com.fenvezo.sdk.union.adview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.fenvezo.sdk.union.device.ShakeDetector;
import com.fenvezo.sdk.union.device.VisibilityTracker;
import com.fenvezo.sdk.union.viewstatus.ViewStatusListener;
import com.fenvezo.sdk.union.listener.AdListener;
import com.fenvezo.sdk.union.listener.DownloadListener2;
import com.fenvezo.sdk.union.track.ShowInfo;
import com.fenvezo.sdk.union.widget.RoundRelativeLayout;

import java.util.List;

public abstract class BaseAdView<T extends AdListener> extends RoundRelativeLayout implements DownloadListener2 {
    public enum ViewState {
        INIT,
        ATTACHED,
        DETACHED
    }

    public VisibilityTracker visibilityTracker;
    public ShakeDetector adHolder;
    public T adData;
    /**
     * Last attach state seen; starts as INIT and is replayed to a listener set later.
     */
    public ViewState viewState;
    public ViewStatusListener viewStatusListener;
    /**
     * volatile, so a destroy() call is seen by reportShow even when the two run on different
     * threads.
     */
    public volatile boolean destroyed = false;

    public BaseAdView(Context context, T adData) {
        super(context);
        this.adData = adData;
        viewState = ViewState.INIT;
        initVisibilityTracker(context);
    }

    /**
     * Does nothing after destroy() or when adData is null. ShowInfo gets the width and height in
     * pixels, the same current time for both timestamps, and the view's x,y screen position, which
     * getLocationOnScreen writes into counts.
     */
    public void reportShow() {
        if (destroyed) {
            return;
        }

        if (adData != null) {
            int[] counts = new int[2];
            getLocationOnScreen(counts);
            ShowInfo showInfo = new ShowInfo(getWidth(), getHeight(), System.currentTimeMillis(), System.currentTimeMillis(), counts);
            adData.onAdShow(showInfo);
        }

    }

    /**
     * The flag is set first, so even a visibility callback that still arrives cannot report a
     * show.
     */
    public void destroy() {
        destroyed = true;
        if (visibilityTracker != null) {
            visibilityTracker.destroy();
            visibilityTracker = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The listener only observes the event; the return value still comes from normal dispatch.
        if (viewStatusListener != null) {
            viewStatusListener.onDispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        viewState = ViewState.ATTACHED;
        if (viewStatusListener != null) {
            viewStatusListener.onAttachToWindow();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        viewState = ViewState.DETACHED;
        if (viewStatusListener != null) {
            viewStatusListener.onDetachFromWindow();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (viewStatusListener != null) {
            viewStatusListener.onWindowFocusChanged(hasWindowFocus);
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (viewStatusListener != null) {
            viewStatusListener.onWindowVisibilityChanged(visibility);
        }
    }

    /**
     * Replays the current attach state to the new listener, because its attach or detach callback
     * may already have fired. INIT replays nothing, since the view was never attached.
     */
    public void setViewStatusChangeListener(ViewStatusListener viewStatusListener) {
        this.viewStatusListener = viewStatusListener;
        if (viewStatusListener != null) {
            switch (viewState) {
                case ATTACHED:
                    viewStatusListener.onAttachToWindow();
                    break;
                case DETACHED:
                    viewStatusListener.onDetachFromWindow();
                    break;
            }
        }
    }

    /**
     * The early return keeps a second call from registering the view twice.
     */
    private void initVisibilityTracker(Context context) {
        if (visibilityTracker != null) {
            return;
        }

        visibilityTracker = new VisibilityTracker(context);
        visibilityTracker.addView(this, 0, null);
        visibilityTracker.setVisibilityTrackerListener(new VisibilityTracker.VisibilityListener() {
            @Override
            public void onVisibilityChanged(List<View> visibleViews, List<View> invisibleViews) {
                if (visibleViews != null) {
                    for (int i = 0; i < visibleViews.size(); i++) {
                        // Matches the view by identity. Once it is found, the show is reported and
                        // the tracker is destroyed and nulled, so later visibility changes report
                        // nothing more.
                        if (visibleViews.get(i) == BaseAdView.this) {
                            reportShow();
                            if (visibilityTracker != null) {
                                visibilityTracker.destroy();
                                visibilityTracker = null;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * These seven download-state callbacks stay abstract, so each concrete view decides how to
     * present download progress and results.
     */
    @Override
    public abstract void onDownloadFailed(int errorCode);

    @Override
    public abstract void onDownloadFinished();

    @Override
    public abstract void onDownloadPaused(int progress);

    @Override
    public abstract void onDownloading(int progress);

    @Override
    public abstract void onIdle();

    @Override
    public abstract void onInstalled();

    @Override
    public abstract void onWaiting(int progress);
}
