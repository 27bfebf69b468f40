// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not on Maven Central): lays out its content
// child with its header above it and its footer below, and runs the refresh cycle (auto refresh, listener, finish)
// through the header's callbacks. Dragging by touch is not reproduced.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout, RefreshKernel {
    private RefreshHeader header;
    private RefreshFooter footer;
    private OnRefreshListener onRefreshListener;
    private RefreshState state = RefreshState.None;
    private boolean enableRefresh = true;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && header == null) {
                header = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter && footer == null) {
                footer = (RefreshFooter) child;
            }
        }
    }

    /** Its children take margins (a header placed below the status bar), as the library's own layout params do. */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            boolean edge = child instanceof RefreshInternal;
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), edge
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) : heightMeasureSpec);
            if (!edge) {
                height = Math.max(height, child.getMeasuredHeight());
            }
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        int offset = state == RefreshState.Refreshing && header != null ? header.getView().getMeasuredHeight() : 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int h = child.getMeasuredHeight();
            if (child == (header == null ? null : header.getView())) {
                child.layout(0, offset - h, r - l, offset);
            } else if (child == (footer == null ? null : footer.getView())) {
                child.layout(0, height, r - l, height + h);
            } else {
                child.layout(0, offset, r - l, offset + h);
            }
        }
        if (changed && header != null) {
            header.onInitialized(this, header.getView().getMeasuredHeight(), header.getView().getMeasuredHeight() * 2);
        }
    }

    private void moveTo(RefreshState newState) {
        RefreshState old = state;
        if (old == newState) {
            return;
        }
        state = newState;
        if (header != null) {
            header.onStateChanged(this, old, newState);
        }
        requestLayout();
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state != RefreshState.Refreshing) {
            return this;
        }
        int delay = header == null ? 0 : header.onFinish(this, true);
        moveTo(RefreshState.RefreshFinish);
        postDelayed(() -> moveTo(RefreshState.None), Math.max(delay, 0));
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
        return this;
    }

    public boolean autoRefresh() {
        return autoRefresh(0, 300, 1f, false);
    }

    /** A layout with refresh off neither auto-refreshes nor calls its listener. */
    public RefreshLayout setEnableRefresh(boolean enabled) {
        this.enableRefresh = enabled;
        return this;
    }

    @Override
    public boolean autoRefresh(int delayed, int duration, float dragRate, boolean animationOnly) {
        if (!enableRefresh || state != RefreshState.None) {
            return false;
        }
        // The duration argument is ignored. After the delay this stub steps through
        // PullDownToRefresh, ReleaseToRefresh and Refreshing at once, and onLayout snaps the
        // content down by the header height. The library instead animates the header open over
        // that many milliseconds.
        postDelayed(() -> {
            int height = header == null ? 0 : header.getView().getMeasuredHeight();
            moveTo(RefreshState.PullDownToRefresh);
            moveTo(RefreshState.ReleaseToRefresh);
            if (header != null) {
                header.onReleased(this, height, (int) (height * dragRate));
                header.onStartAnimator(this, height, (int) (height * dragRate));
            }
            moveTo(RefreshState.Refreshing);
            if (!animationOnly && onRefreshListener != null) {
                onRefreshListener.onRefresh(this);
            }
        }, delayed);
        return true;
    }

    /** Leaves the second floor (or any open state) and closes the header. */
    public void closeHeaderOrFooter() {
        moveTo(RefreshState.None);
    }

    public RefreshState getState() {
        return state;
    }

    @Override
    public RefreshHeader getRefreshHeader() {
        return header;
    }

    @Override
    public RefreshLayout getRefreshLayout() {
        return this;
    }
}
