// Stand-in for SmartRefreshLayout 1.x (not on Maven Central): the calls the project makes on a refresh layout.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    boolean autoRefresh(int delayed, int duration, float dragRate, boolean animationOnly);

    RefreshHeader getRefreshHeader();
}
