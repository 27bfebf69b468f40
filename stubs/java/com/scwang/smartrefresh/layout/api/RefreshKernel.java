// Stand-in for SmartRefreshLayout 1.x (not on Maven Central): the layout's side that a header may drive.
package com.scwang.smartrefresh.layout.api;

import androidx.annotation.NonNull;

public interface RefreshKernel {
    @NonNull
    RefreshLayout getRefreshLayout();
}
