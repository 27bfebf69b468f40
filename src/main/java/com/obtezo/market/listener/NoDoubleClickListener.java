package com.obtezo.market.listener;

import android.os.SystemClock;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 防双击控制
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    /**
     * A click on the same view within 1000 ms of the last accepted one is dropped.
     */
    public final int MIN_CLICK_DELAY_TIME = 1000;
    //上次点击时间
    private Map<Integer, Long> lastClickTimeMap = new HashMap<>();

    /**
     * 点击
     *
     * @param v 点击的view
     */
    @Override
    public final void onClick(View v) {

        // Views with no id cannot be keyed in the map, so they are never throttled.
        if (v.getId() != View.NO_ID) {
            //记录每个点击事件的时间，而不是所有点击事件都用一个变量，避免不同view之间的点击事件相互干扰
            long currentTime = SystemClock.elapsedRealtime();

            Long lastClickTime = lastClickTimeMap.get(v.getId());
            // Only accepted clicks update the stored time. Example: clicks at 0, 800 and 1200 ms;
            // 800 is dropped (800 ≤ 1000) and 1200 is accepted (1200 − 0 > 1000). The timestamps
            // are kept per listener instance.
            if (lastClickTime == null || Math.abs(currentTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
                lastClickTimeMap.put(v.getId(), currentTime);
                onNoDoubleClick(v);
            }
        } else {
            onNoDoubleClick(v);
        }
    }

    /**
     * 非双击事件回调
     *
     * @param v 点击的view
     */
    protected abstract void onNoDoubleClick(View v);
}
