// Stand-in for cn.jzvd.VideoLoadingLayout (not in cn.jzvd:jiaozivideoplayer 7.7.0): the player layout's loading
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
}
