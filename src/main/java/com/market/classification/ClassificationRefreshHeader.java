/*
 * A SmartRefreshLayout header that mirrors the footer: one full-width text view showing the
 * scroll_down_next string. When the user releases a pull, onReleased hides the label. After the
 * refresh finishes, onFinish uses CoroutinesUtil.delayUI to show it again two seconds later. Every
 * other callback is empty, so in Translate style the header simply slides with the content and has
 * no animation of its own.
 */
package com.market.classification;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.obtezo.appstore.R;
import com.obtezo.market.utils.CoroutinesUtil;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class ClassificationRefreshHeader extends LinearLayout implements RefreshHeader {

    private TextView headerTextView;

    public ClassificationRefreshHeader(Context context) {
        this(context, null);
    }

    public ClassificationRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The label is built in code. It is 100 pixels high and matches the parent's width, with a
     * 30-pixel bottom margin and its text at the bottom centre, so it sits just above the content
     * being pulled down.
     */
    public ClassificationRefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        headerTextView = new TextView(context);
        headerTextView.setText(R.string.scroll_down_next);
        headerTextView.setTextSize(13);
        headerTextView.setTextColor(context.getResources().getColor(R.color.zy_common_app_name_color));
        headerTextView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        headerTextView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 100));
        ((MarginLayoutParams) headerTextView.getLayoutParams()).bottomMargin = 30;
        addView(headerTextView);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // Hidden while the refresh runs, until the delayed callback in onFinish makes it visible
        // again.
        headerTextView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        CoroutinesUtil.delayUI(null, 2000L, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                if (headerTextView != null) {
                    headerTextView.setVisibility(View.VISIBLE);
                }
                return null;
            }
        });
        return 0;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }
}
