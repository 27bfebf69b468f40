/*
 * SmartRefreshLayout header with the same spinner, dot and label row as the common header, plus
 * three extras that callers set: a top margin, a white look for two-level mode, and a short
 * vibration. The constructor builds the row and fetches the vibrator service, while setMarginTop
 * and setEnableTwoLevel only store values that later callbacks read. onInitialized applies the
 * stored margin. onStateChanged sets the text, colors and spinner or dot visibility for each state
 * and vibrates on ReleaseToTwoLevel, and onFinish shows success or failure. setMarginTop must
 * therefore run before the layout initializes the header, while the two-level flag is read again
 * at every state change.
 */
package com.obtezo.common.widgets.refresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.obtezo.appstore.R;
import com.obtezo.common.util.AppUtils;
import com.obtezo.common.util.MarketLog;
import com.obtezo.market.ad.base.utils.DensityUtil;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class MainRefreshHeader extends LinearLayout implements RefreshHeader {

    /**
     * Read at each pull or refresh state change to choose white for the text and spinner, or the
     * default grey text with a blue spinner; onFinish does not look at it.
     */
    private boolean enableTwoLevel = false;
    private TextView titleText;
    private ProgressBar progressBar;
    private View dotView;
    private Context context;

    /**
     * Pixel value that onInitialized writes into topMargin; it stays 0 unless setMarginTop runs
     * first.
     */
    private int marginTop = 0;

    /**
     * Null when the system offers no vibrator service, which startVibrator checks for.
     */
    private Vibrator vibrator;

    public MainRefreshHeader(Context context) {
        this(context, null);
    }

    @SuppressLint("RestrictedApi")
    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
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
        // Colors are not touched here, so the final message keeps the color the last state change
        // gave it, which is white in two-level mode.
        setProgressVisibility(View.GONE);
        if (context != null) {
            // The failure text shows when success is false or when AppUtils.getNetworkType returns
            // -1.
            if (success && AppUtils.getNetworkType(context) != -1) {
                titleText.setText(context.getString(R.string.refresh_success));
            } else {
                titleText.setText(context.getString(R.string.refresh_fail));
            }
        }
        // Milliseconds the layout keeps the finished message on screen before it closes the
        // header.
        return 200;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {
        // Only margin-aware params carry topMargin, so with any other params the stored margin is
        // not applied. setLayoutParams is called so the changed margin triggers a new layout pass.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin = marginTop;
            setLayoutParams(lp);
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Each pull or refresh state recolors both the label and the spinner, so turning
        // enableTwoLevel off brings the defaults back at the next state change. For example, with
        // the flag true, PullDownToRefresh shows white text and a white spinner; after
        // setEnableTwoLevel(false), the next ReleaseToRefresh shows grey text and a blue spinner
        // again.
        switch (newState) {
            case ReleaseToRefresh:
                if (context != null) {
                    titleText.setText(context.getString(R.string.release_refresh));
                    if (enableTwoLevel) {
                        titleText.setTextColor(getResources().getColor(com.fenvezo.sdk.union.R.color.white));
                        progressBar.setIndeterminateTintList(ColorStateList.valueOf(context.getResources().getColor(com.fenvezo.sdk.union.R.color.white)));
                    } else {
                        progressBar.setIndeterminateTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.zy_common_color_0B5BFB)));
                        titleText.setTextColor(getResources().getColor(R.color.color_999999));
                    }
                }
                setProgressVisibility(View.VISIBLE);
                setDotVisibility(View.GONE);
                break;
            case Refreshing:
                if (context != null) {
                    titleText.setText(context.getString(R.string.refreshing));
                    if (enableTwoLevel) {
                        titleText.setTextColor(getResources().getColor(com.fenvezo.sdk.union.R.color.white));
                        progressBar.setIndeterminateTintList(ColorStateList.valueOf(context.getResources().getColor(com.fenvezo.sdk.union.R.color.white)));
                    } else {
                        progressBar.setIndeterminateTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.zy_common_color_0B5BFB)));
                        titleText.setTextColor(getResources().getColor(R.color.color_999999));
                    }
                }
                setProgressVisibility(View.VISIBLE);
                setDotVisibility(View.GONE);
                break;
            case PullDownToRefresh:
                if (context != null) {
                    titleText.setText(context.getString(R.string.pull_down_refresh));
                    if (enableTwoLevel) {
                        titleText.setTextColor(getResources().getColor(com.fenvezo.sdk.union.R.color.white));
                        progressBar.setIndeterminateTintList(ColorStateList.valueOf(context.getResources().getColor(com.fenvezo.sdk.union.R.color.white)));
                    } else {
                        progressBar.setIndeterminateTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.zy_common_color_0B5BFB)));
                        titleText.setTextColor(getResources().getColor(R.color.color_999999));
                    }
                }
                setProgressVisibility(View.VISIBLE);
                setDotVisibility(View.GONE);
                break;
            case ReleaseToTwoLevel:
                // The text turns white here whatever enableTwoLevel says, and the spinner tint is
                // left alone because the spinner is hidden. The vibration fires each time this
                // state is entered, but only when context is non-null.
                MarketLog.infoWithTag("MainRefreshHeader", "ReleaseToTwoLevel。。。");
                if (context != null) {
                    titleText.setText(context.getString(R.string.zy_second_floor_show));
                    titleText.setTextColor(getResources().getColor(com.fenvezo.sdk.union.R.color.white));
                    startVibrator();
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
     * Same left-to-right row as the common header: a 16dp spinner, a 6dp dot, an 8dp Space and
     * then the label. This one adds 4dp of bottom padding and a 55dp minimum height instead of
     * 50dp.
     */
    public MainRefreshHeader(Context context, AttributeSet attrs) {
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
        setPadding(0, 0, 0, DensityUtil.INSTANCE.dp2px(context, 4));
        dotView.setVisibility(View.GONE);
        setMinimumHeight(DensityUtil.INSTANCE.dp2px(context, 55));
        // Fetched once here and reused for every vibration.
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Vibrates for 65 ms at the default amplitude, using a one-shot VibrationEffect on API 26 and
     * later and the plain duration overload on older releases. Any exception, such as a
     * SecurityException when the vibrate permission is missing, is only logged, so a state change
     * never fails because of it.
     */
    private void startVibrator() {
        try {
            if (vibrator != null && vibrator.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(65, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(65);
                }
            }
        } catch (Exception e) {
            MarketLog.infoWithTag("MainRefreshHeader", "startVibrator Exception = " + e.getMessage());
        }
    }

    /**
     * Takes pixels, not dp; the value is only stored and takes effect at the next onInitialized
     * call.
     */
    public void setMarginTop(int margin_top) {
        marginTop = margin_top;
    }

    public void setDotVisibility(int visible) {
        if (dotView != null) {
            dotView.setVisibility(visible);
        }
    }

    /**
     * Nothing is redrawn here; the colors change at the next pull or refresh state change.
     */
    public void setEnableTwoLevel(boolean enableTwoLevel) {
        this.enableTwoLevel = enableTwoLevel;
    }

    public void setProgressVisibility(int visible) {
        if (progressBar != null) {
            progressBar.setVisibility(visible);
        }
    }
}
