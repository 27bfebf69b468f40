package com.qq.e.ads.splash;

/*
 * Stand-in for the Tencent GDT (YLH) ad SDK (com.qq.e), which is not on Maven Central: only the
 * members the mediation adapters call. Ads fill as StandInFill says.
 */

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.StandInFill;

import java.util.HashMap;

public class SplashAD {
    private final Context context;
    private final String posId;
    private final SplashADListener listener;
    private boolean loaded;
    private boolean closed;

    /**
     * fetchDelay, the SDK's limit on how long fetching may take, is ignored here.
     */
    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void setLoadAdParams(LoadAdParams params) {
    }

    public void fetchAdOnly() {
        StandInFill.post(new Runnable() {
            @Override
            public void run() {
                if (StandInFill.ecpmFor(posId) < 0) {
                    listener.onNoAD(StandInFill.noFill());
                    return;
                }
                loaded = true;
                // The expiry is always 30 minutes from now in this stub, unlike the SDK, whose
                // expiry timestamp comes with the served ad.
                listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000L);
            }
        });
    }

    public int getECPM() {
        return StandInFill.ecpmFor(posId);
    }

    public boolean isValid() {
        return loaded && !closed;
    }

    public void sendWinNotification(HashMap<String, Object> info) {
    }

    public void sendLossNotification(HashMap<String, Object> info) {
    }

    /**
     * Shows the ad with a skip view; a click on the ad reports a click, the skip view or the end
     * of the 5 second count-down dismisses it.
     */
    public void showAd(ViewGroup container) {
        // The ad here is a plain label and a "Skip" label rather than the served creative. Nothing
        // reports the count-down while it runs, and the dismissal after 5000 ms is fixed.
        TextView ad = new TextView(context);
        ad.setText("YLH splash " + posId);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StandInFill.EVENTS.add("click:" + posId);
                listener.onADClicked();
            }
        });
        TextView skip = new TextView(context);
        skip.setText("Skip");
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // the ad fills the container with its label in the middle, the skip view stands above it at the top end
        ad.setGravity(android.view.Gravity.CENTER);
        skip.setGravity(android.view.Gravity.END);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        skip.setPadding(pad, pad, pad, pad);
        container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(skip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        StandInFill.EVENTS.add("show:" + posId);
        listener.onADPresent();
        listener.onADExposure();
        StandInFill.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 5000);
    }

    private void dismiss() {
        if (closed) {
            return;
        }
        closed = true;
        StandInFill.EVENTS.add("close:" + posId);
        listener.onADDismissed();
    }
}
