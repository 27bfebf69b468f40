/*
 * Holds the arguments of one fixed-page ad request, captured once in final fields when it is
 * built. Each time the observed value changes, it casts that value to a kotlin Pair and passes it,
 * with every captured argument, to FixedPageAdAppScrollManager.handlePreFix2Result. A value that
 * is not a Pair throws ClassCastException. The same observer can fire more than once, and each
 * time it passes the same captured list and views.
 */
package com.obtezo.market.utils.manage;

import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.obtezo.common.adapter.FixedPageAdAppAdapter;
import com.obtezo.market.listener.OnFixDataGetListener;

import java.util.List;

import kotlin.Pair;

public final class FixedPageAdAppLoadObserver implements Observer {

    public final FixedPageAdAppScrollManager scrollManager;
    public final String slotId;
    public final FragmentActivity activity;
    public final FrameLayout container;
    public final boolean scrollUp;
    public final String pageName;
    public final String refType;
    public final FixedPageAdAppAdapter adapter;
    public final int index;
    public final String typeId;
    public final String typeName;
    public final OnFixDataGetListener fixDataGetListener;
    public final List items;

    /**
     * The adPositionId argument is stored as slotId; the order of arguments matches the parameters
     * of handlePreFix2Result.
     */
    public FixedPageAdAppLoadObserver(FixedPageAdAppScrollManager scrollManager, String adPositionId, FragmentActivity activity, FrameLayout container, boolean scrollUp, String pageName, String refType, FixedPageAdAppAdapter adapter, int index, String typeId, String typeName, OnFixDataGetListener fixDataGetListener, List items) {
        this.scrollManager = scrollManager;
        this.slotId = adPositionId;
        this.activity = activity;
        this.container = container;
        this.scrollUp = scrollUp;
        this.pageName = pageName;
        this.refType = refType;
        this.adapter = adapter;
        this.index = index;
        this.typeId = typeId;
        this.typeName = typeName;
        this.fixDataGetListener = fixDataGetListener;
        this.items = items;
    }

    @Override
    public final void onChanged(Object o) {
        // The scroll manager is passed as the first argument of a static call rather than used as
        // the receiver.
        FixedPageAdAppScrollManager.handlePreFix2Result(this.scrollManager, this.slotId, this.activity, this.container, this.scrollUp, this.pageName, this.refType, this.adapter, this.index, this.typeId, this.typeName, this.fixDataGetListener, this.items, (Pair) o);
    }
}
