/*
 * Base for hosted screen parts: it keeps the hosting activity, the block id and the entered flag
 * that entryView and exitView toggle. Subclasses build the root view and override the callbacks,
 * calling super so that isEntered stays correct.
 */
package com.obtezo.market.view;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * A screen part that an activity or fragment hosts: it builds its own root view, and the host
 * tells it when it comes into sight (entryView), goes out of sight (exitView), when an app's
 * download state changed (notifyDataSetChanged) and when it is thrown away (freeViewResource).
 */
public abstract class AbsCustomView {

    protected FragmentActivity mContext;
    /** The block the part shows and the page it was opened from, set by the subclasses. */
    protected String blockId;
    protected String fromPage;
    /**
     * Only entryView and exitView change it, so a subclass override that skips super leaves it
     * stale.
     */
    private boolean entered;

    public AbsCustomView(FragmentActivity context) {
        mContext = context;
    }

    public FragmentActivity getMContext() {
        return mContext;
    }

    public String getBlockId() {
        return blockId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    /** The view the host adds to its layout. */
    public abstract View getRootView();

    /** The part came into sight. */
    public void entryView() {
        entered = true;
    }

    /** The part went out of sight. */
    public void exitView() {
        entered = false;
    }

    /** True between entryView and exitView. */
    public boolean isEntered() {
        return entered;
    }

    /** The download or install state of packageName changed. */
    public void notifyDataSetChanged(String packageName) {
    }

    /** The host is being destroyed: release what the part holds. */
    public void freeViewResource() {
        // Going out of sight first lets a subclass's exitView run on teardown, and isEntered reads
        // false afterwards.
        exitView();
    }
}
