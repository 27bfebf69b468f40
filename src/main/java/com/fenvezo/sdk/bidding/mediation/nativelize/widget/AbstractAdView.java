/*
 * Base RelativeLayout for ad views. It holds the ad data, an optional Activity, a ViewHolder
 * controller and a destroyed flag. Subclasses supply the layout id, the lists of creative, click
 * and direct-download views for a given deepth, the container view, and callbacks for download
 * states from idle through installed.
 */
package com.fenvezo.sdk.bidding.mediation.nativelize.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenvezo.sdk.bidding.AdCloseListener;
import com.fenvezo.sdk.bidding.ViewHolder;

import java.util.List;

public abstract class AbstractAdView<T extends AdCloseListener>  extends RelativeLayout  {
    protected T adData;
    protected Activity activity;
    protected ViewHolder adController;
    private boolean destroyed = false;

    protected AbstractAdView(Context context) {
        super(context);
        this.activity = null;
        this.adController = null;
    }

    /**
     * Only sets the flag that isDestroyed reports; nothing else in this class reacts to it.
     */
    public void destroy() {
        this.destroyed = true;
    }

    public boolean isDestroyed() {
        return this.destroyed;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public abstract int getLayoutId();

    public abstract List<View> getCreativeViews(int deepth);

    public abstract List<View> getClickViews(int deepth);

    public abstract List<View> getDirectDownloadViews(int deepth);

    public abstract ViewGroup getContainerView();

    public abstract void onIdle();

    public abstract void onDownloadFailed(int progress);

    public abstract void onDownloading(int progress);

    public abstract void onDownloadFinished();

    public abstract void onDownloadPaused(int progress);

    public abstract void onWaiting(int progress);

    public abstract void onInstalled();

}
