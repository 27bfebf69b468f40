// Stand-in for the modified JiaoZi video player (cn.jzvd; see Jzvd): the player layout's loading
// view, a FrameLayout with an indeterminate progress bar in its centre.
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class VideoLoadingLayout extends FrameLayout {
    public VideoLoadingLayout(Context context) {
        this(context, null);
    }

    public VideoLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** The progress bar sizeDp wide and high, centred in the space below topOffset pixels (a toolbar). */
    public void setLoadingStyle(int sizeDp, int topOffset) {
        int size = (int) (sizeDp * getResources().getDisplayMetrics().density + 0.5f);
        getChildAt(0).setLayoutParams(new LayoutParams(size, size, Gravity.CENTER));
        setPadding(getPaddingLeft(), topOffset, getPaddingRight(), getPaddingBottom());
    }
}
