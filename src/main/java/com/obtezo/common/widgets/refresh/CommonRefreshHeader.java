/*
 * Pull-to-refresh header for SmartRefreshLayout that builds its own row of views and changes them
 * as the refresh state moves. The two-argument constructor builds a spinner, a dot, an 8dp spacer
 * and a label in a centered horizontal row, with the dot hidden at first. From then on the layout
 * drives it: onStateChanged sets the label text and shows either the spinner or the dot, and
 * onFinish hides the spinner and reports success or failure. The drag, move, release and animation
 * callbacks do nothing.
 */
package com.obtezo.common.widgets.refresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.obtezo.appstore.R;
import com.obtezo.common.util.AppUtils;
import com.obtezo.market.ad.base.utils.DensityUtil;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class CommonRefreshHeader extends LinearLayout implements RefreshHeader {

    private TextView titleText;
    private ProgressBar progressBar;
    private View dotView;
    /**
     * Kept from the constructor for string lookups; each text update is skipped when it is null,
     * but the visibility changes still run.
     */
    private Context context;

    /**
     * Passes null attrs, so every instance is built by the two-argument constructor.
     */
    public CommonRefreshHeader(Context context) {
        this(context, null);
    }

    @SuppressLint("RestrictedApi")
    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header slide down together with the content instead of staying fixed
        // behind it.
        return SpinnerStyle.Translate;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @SuppressLint("RestrictedApi")
    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // The spinner is hidden first so the final message stands alone; the dot keeps whatever
        // visibility the last state gave it.
        setProgressVisibility(View.GONE);
        if (context != null) {
            // Success is reported only when the flag is true and AppUtils.getNetworkType does not
            // return -1, so a successful callback with a -1 network type still shows the failure
            // text.
            if (success && AppUtils.getNetworkType(context) != -1) {
                titleText.setText(context.getString(R.string.refresh_success));
            } else {
                titleText.setText(context.getString(R.string.refresh_fail));
            }
        }
        // Delay, in milliseconds, that the layout keeps the finished message visible before it
        // closes the header.
        return 200;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // The three pull and refresh states share one look: spinner shown, dot hidden, and only
        // the text differs. Any other state leaves the views unchanged, so the onFinish text stays
        // while the header closes.
        switch (newState) {
            case ReleaseToRefresh:
                if (context != null) {
                    titleText.setText(context.getString(R.string.release_refresh));
                }
                setProgressVisibility(View.VISIBLE);
                setDotVisibility(View.GONE);
                break;
            case Refreshing:
                if (context != null) {
                    titleText.setText(context.getString(R.string.refreshing));
                }
                setProgressVisibility(View.VISIBLE);
                setDotVisibility(View.GONE);
                break;
            case PullDownToRefresh:
                if (context != null) {
                    titleText.setText(context.getString(R.string.pull_down_refresh));
                }
                setProgressVisibility(View.VISIBLE);
                setDotVisibility(View.GONE);
                break;
            case ReleaseToTwoLevel:
                if (context != null) {
                    titleText.setText(context.getString(R.string.zy_second_floor_show));
                }
                setDotVisibility(View.VISIBLE);
                setProgressVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {

    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int extendHeight) {

    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {

    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {

    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    /**
     * Children are added in display order. LinearLayout is horizontal by default, so from left to
     * right the row shows a 16dp square spinner, a 6dp square dot, an 8dp Space and then the
     * label. The spinner starts visible and the dot hidden.
     */
    public CommonRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        setGravity(Gravity.CENTER);
        titleText = new TextView(context);
        titleText.setTextColor(getResources().getColor(R.color.color_999999));
        titleText.setTextSize(12);
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleInverse);
        progressBar.setLayoutParams(new LayoutParams(-2, -2));
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.zy_common_color_0B5BFB)));
        dotView = new View(context);
        dotView.setBackground(AppCompatResources.getDrawable(context, R.drawable.bg_gray_dot));
        int marginDp = DensityUtil.INSTANCE.dp2px(context, 8);
        int imgSideDp = DensityUtil.INSTANCE.dp2px(context, 16);
        int dotSideDp = DensityUtil.INSTANCE.dp2px(context, 6);
        addView(progressBar, imgSideDp, imgSideDp);
        addView(dotView, dotSideDp, dotSideDp);
        addView(new Space(context), marginDp, marginDp);
        addView(titleText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dotView.setVisibility(View.GONE);
        setMinimumHeight(DensityUtil.INSTANCE.dp2px(context, 50));
    }

    /**
     * Public so callers can force the dot on or off outside the callbacks; the next state change
     * overrides it.
     */
    public void setDotVisibility(int visible) {
        if (dotView != null) {
            dotView.setVisibility(visible);
        }
    }

    public void setProgressVisibility(int visible) {
        if (progressBar != null) {
            progressBar.setVisibility(visible);
        }
    }
}
