/*
 * Keeps one process-wide list of open activities held through weak references, so a tracked screen
 * can still be garbage collected and its entry may later yield null. Callers push and remove
 * wrappers as screens come and go. The last pushed entry counts as the top, and finishAll closes
 * every live entry and empties the list.
 */
package com.obtezo.market.utils;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityStack {

    public List<WeakReference<Activity>> activities = new ArrayList();

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static ActivityStack instance;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        if (instance == null)
            instance = new ActivityStack();

        return instance;
    }

    public void push(WeakReference<Activity> mActivity) {
        // WeakReference does not override equals, so contains compares wrapper objects by
        // identity, and a new wrapper around an already pushed activity is added again.
        if (!activities.contains(mActivity)) {
            activities.add(mActivity);
        }
    }

    public void finishAll() {
        for (WeakReference<Activity> mActivity : activities) {
            if (mActivity != null && mActivity.get() != null && !mActivity.get().isFinishing()) {
                mActivity.get().finish();
            }
        }
        // The list is emptied even though cleared and already finishing entries were skipped
        // above.
        activities.clear();
    }

    public List<WeakReference<Activity>> getActivities() {
        return activities;
    }

    public int size() {
        return !ListUtil.isEmpty(activities) ? activities.size() : 0;
    }

    @Nullable
    public Activity getTop() {
        if (activities.isEmpty()) {
            return null;
        }
        // The referent may already be collected, so this can return null even when the list is not
        // empty.
        return activities.get(activities.size() - 1).get();
    }

    public boolean isActivityRunning(Class mActivity) {
        boolean isRunning = false;
        String temp = mActivity.getName();
        for (WeakReference<Activity> activity : activities) {
            // Only the exact class name matches, so an instance of a subclass does not count, and
            // instances that are finishing are ignored.
            if (activity != null && activity.get() != null && !TextUtils.isEmpty(activity.get().getClass().getName())
                    && (activity.get().getClass().getName()).equals(temp) && !activity.get().isFinishing()) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    public void remove(WeakReference<Activity> activity) {
        for (WeakReference<Activity> temp : activities) {
            if (temp == null || activity == null) {
                continue;
            }
            Activity a = temp.get();
            Activity b = activity.get();
            // Entries match by referent, not by wrapper, and only the first match is removed. The
            // break stops the for-each right after the removal, which would otherwise throw
            // ConcurrentModificationException.
            if (b != null && b == a) {
                activities.remove(temp);
                break;
            }
        }
    }
}
