/*
 * Base container for an ad view. It records its attach state and forwards window lifecycle and
 * touch events to an optional ViewStatusListener. A VisibilityTracker, started in the constructor,
 * reports the ad as shown through the ad data the first time this view is seen visible, and the
 * tracker is then released. Subclasses implement the download-state callbacks.
 */
package com.fenvezo.sdk.union.base.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenvezo.sdk.union.AdUnitData;
import com.fenvezo.sdk.union.viewstatus.ViewStatusListener;
import com.fenvezo.sdk.union.device.RtLog;
import com.fenvezo.sdk.union.listener.DownloadListener2;
import com.fenvezo.sdk.union.device.VisibilityTracker;

import java.util.List;

public abstract class AbstractAdView<T extends AdUnitData> extends RelativeLayout implements
    DownloadListener2 {

  /**
   * Optional; while it is null, lifecycle and touch events go only to the view's own handling.
   */
  private ViewStatusListener viewStatusListener;

  private VisibilityTracker visibilityTracker;

  protected T adData;

  /**
   * Set by destroy() and exposed through isDestroyed; events are still forwarded after it is set.
   */
  private boolean destroyed = false;

  /**
   * INIT until the first attach, then ATTACHED or DETACHED, so a listener set later can be told
   * the current state.
   */
  private ViewStatus viewStatus;

  protected AbstractAdView(Context context, T adData) {
    super(context);
    this.adData = adData;
    this.viewStatus = ViewStatus.INIT;
    // Starting the tracker here means show reporting is already in place before the view is
    // attached.
    setupVisibilityTracker(context);
  }

  /**
   * Releases the tracker so no further show is reported; the status listener stays set.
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
    // The listener sees every touch dispatched to this container, including ones a child consumes;
    // the return value still comes from normal dispatch.
    if (viewStatusListener != null) {
      viewStatusListener.onDispatchTouchEvent(event);
    }
    return super.dispatchTouchEvent(event);
  }

  public boolean isDestroyed() {
    return destroyed;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    RtLog.d("BaseAdContainer onAttachedToWindow");
    viewStatus = ViewStatus.ATTACHED;
    if (viewStatusListener != null) {
      viewStatusListener.onAttachToWindow();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    RtLog.d("BaseAdContainer onDetachedFromWindow");
    viewStatus = ViewStatus.DETACHED;
    if (viewStatusListener != null) {
      viewStatusListener.onDetachFromWindow();
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus) {
    super.onWindowFocusChanged(hasWindowFocus);
    RtLog.d("BaseAdContainer: hasWindowFocus: " + hasWindowFocus);
    if (viewStatusListener != null) {
      viewStatusListener.onWindowFocusChanged(hasWindowFocus);
    }
  }

  @Override
  protected void onWindowVisibilityChanged(int visibility) {
    super.onWindowVisibilityChanged(visibility);
    RtLog.d("BaseAdContainer: visibility: " + visibility);
    if (viewStatusListener != null) {
      viewStatusListener.onWindowVisibilityChanged(visibility);
    }
  }

  /**
   * Passing null clears the listener. A listener set while still INIT gets nothing replayed and
   * waits for the first attach.
   */
  public void setViewStatusChangeListener(ViewStatusListener viewStatusChangeListener) {
    viewStatusListener = viewStatusChangeListener;
    if (viewStatusListener == null) {
      return;
    }
    // replay the current attach state to a newly set listener
    if (viewStatus == ViewStatus.ATTACHED) {
      viewStatusListener.onAttachToWindow();
    } else if (viewStatus == ViewStatus.DETACHED) {
      viewStatusListener.onDetachFromWindow();
    }
  }

  private void setupVisibilityTracker(Context context) {
    if (visibilityTracker != null) {
      return;
    }
    this.visibilityTracker = new VisibilityTracker(context);
    visibilityTracker.addView(this, 0, null);
    visibilityTracker.setVisibilityTrackerListener(new VisibilityTracker.VisibilityListener() {
      @Override
      public void onVisibilityChanged(List<View> visibleViews, List<View> invisibleViews) {
        if (visibleViews != null) {
          for (int i = 0; i < visibleViews.size(); i++) {
            View view = visibleViews.get(i);
            // The show is reported once this view is among the visible ones; the tracker is then
            // destroyed and nulled so it cannot report the same view again.
            if(view == AbstractAdView.this) {
              notifyAdShow();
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
   * Protected so subclasses can report a show themselves; a null adData is ignored.
   */
  protected void notifyAdShow() {
    if (adData != null) {
      adData.onAdShow();
    }
  }

  /**
   * Download-state callbacks that each concrete view must implement, with percent carrying the
   * progress where given.
   */
  @Override
  public abstract void onDownloadFailed(int percent);

  @Override
  public abstract void onDownloadFinished();

  @Override
  public abstract void onDownloadPaused(int percent);

  @Override
  public abstract void onDownloading(int percent);

  @Override
  public abstract void onIdle();

  @Override
  public abstract void onInstalled();

  @Override
  public abstract void onWaiting(int percent);

  private enum ViewStatus {
    INIT, ATTACHED, DETACHED
  }
}
