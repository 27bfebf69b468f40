package com.qq.e.ads.nativ;

/*
 * Stand-in for the Tencent GDT (YLH) ad SDK (com.qq.e), which is not on Maven Central: only the
 * members the mediation adapters call. Ads fill as StandInFill says.
 */

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
