/*
 * Runs on the UI thread after a failed blur and sets the ad view's background to the bundled
 * default drawable.
 */
package com.fenvezo.sdk.union.interstitial;

import com.fenvezo.sdk.union.R;

class SetDefaultImageTask implements Runnable {

    final BlurTask blurTask;

    SetDefaultImageTask(BlurTask blurTask) {
        this.blurTask = blurTask;
    }

    @Override
    public void run() {
        blurTask.imageCallback.adView.backgroundImage
                .setImageResource(R.drawable.fenvezo_union_interstitia_bg1);
    }
}
