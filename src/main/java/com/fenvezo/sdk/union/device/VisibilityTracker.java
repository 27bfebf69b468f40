package com.fenvezo.sdk.union.device;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Watches views and tells its listener which of them are on screen. A check runs 100 ms after a
 * pre-draw of a watched view, and once right after a view is added.
 */
public class VisibilityTracker {

    public interface VisibilityListener {
        void onVisibilityChanged(List<View> visibleViews, List<View> invisibleViews);
    }

    private static final long CHECK_DELAY_MS = 100;

    private final Map<View, int[]> trackedViews = new WeakHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Rect clipRect = new Rect();
    private VisibilityListener listener;
    private boolean checkScheduled;

    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            scheduleCheck();
            return true;
        }
    };

    private final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            checkScheduled = false;
            List<View> visible = new ArrayList<>();
            List<View> invisible = new ArrayList<>();
            for (Map.Entry<View, int[]> entry : new ArrayList<>(trackedViews.entrySet())) {
                if (isVisible(entry.getKey(), entry.getValue()[0], entry.getValue()[1])) {
                    visible.add(entry.getKey());
                } else {
                    invisible.add(entry.getKey());
                }
            }
            if (listener != null) {
                listener.onVisibilityChanged(visible, invisible);
            }
        }
    };

    public VisibilityTracker(Context context) {
    }

    /**
     * @param minPercentageViewed share of the view's area that must show (0: any visible pixel)
     * @param minVisiblePx visible pixels needed instead of the share, or null
     */
    public void addView(View view, int minPercentageViewed, Integer minVisiblePx) {
        if (view == null) {
            return;
        }
        trackedViews.put(view, new int[]{minPercentageViewed, minVisiblePx == null ? -1 : minVisiblePx});
        view.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        view.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        scheduleCheck();
    }

    public void removeView(View view) {
        trackedViews.remove(view);
        if (view != null) {
            ViewTreeObserver observer = view.getViewTreeObserver();
            for (View other : trackedViews.keySet()) {
                if (other != null && other.getViewTreeObserver() == observer) {
                    return;
                }
            }
            observer.removeOnPreDrawListener(preDrawListener);
        }
    }

    public void setVisibilityTrackerListener(VisibilityListener listener) {
        this.listener = listener;
    }

    public void clear() {
        for (View view : new ArrayList<>(trackedViews.keySet())) {
            removeView(view);
        }
        handler.removeCallbacks(checkRunnable);
        checkScheduled = false;
    }

    public void destroy() {
        clear();
        listener = null;
    }

    private void scheduleCheck() {
        if (checkScheduled) {
            return;
        }
        checkScheduled = true;
        handler.postDelayed(checkRunnable, CHECK_DELAY_MS);
    }

    private boolean isVisible(View view, int minPercentageViewed, int minVisiblePx) {
        if (view == null || view.getVisibility() != View.VISIBLE || view.getParent() == null
                || !view.isShown() || !view.getGlobalVisibleRect(clipRect)) {
            return false;
        }
        long visibleArea = (long) clipRect.width() * clipRect.height();
        long totalArea = (long) view.getWidth() * view.getHeight();
        if (visibleArea <= 0 || totalArea <= 0) {
            return false;
        }
        if (minVisiblePx > 0) {
            return visibleArea >= minVisiblePx;
        }
        return 100 * visibleArea >= (long) minPercentageViewed * totalArea;
    }
}
