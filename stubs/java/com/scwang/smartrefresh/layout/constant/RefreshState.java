// Stand-in for SmartRefreshLayout 1.x (not on Maven Central): the states a header is told about.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, ReleaseToTwoLevel, Refreshing, RefreshFinish, TwoLevel, TwoLevelFinish
}
