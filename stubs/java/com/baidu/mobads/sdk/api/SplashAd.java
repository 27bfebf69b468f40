/*
 * Fill follows the StandInFill id rule rather than a request, and the RequestParameters are
 * ignored. show adds a labelled TextView and a Skip view to the container, then reports present
 * and exposed. It dismisses after five seconds or on skip, whichever comes first, because dismiss
 * acts only once; destroy also sets closed, which silences any later dismissal.
 */
package com.baidu.mobads.sdk.api;

/*
 * Stand-in for the Baidu Mobads ad SDK (com.baidu.mobads.sdk.api), which is not on Maven Central:
 * only the members the mediation adapters call. Ads fill as StandInFill says.
 */

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shown with a skip view; the skip view or the end of the 5 second count-down dismisses it.
 */
public class SplashAd {
    private final Context context;
    private final String adPlaceId;
    private final SplashInteractionListener listener;
    private boolean loaded;
    private boolean closed;
    private int bidFloor;

    public SplashAd(Context context, String adPlaceId, RequestParameters params, SplashInteractionListener listener) {
        this.context = context;
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void setBidFloor(int bidFloor) {
        this.bidFloor = bidFloor;
    }

    public void load() {
        StandInFill.post(new Runnable() {
            @Override
            public void run() {
                int ecpm = StandInFill.ecpmFor(adPlaceId);
                if (ecpm < 0 || ecpm < bidFloor) {
                    listener.onAdFailed("no fill");
                    return;
                }
                loaded = true;
                listener.onADLoaded();
                listener.onAdCacheSuccess();
            }
        });
    }

    public boolean isReady() {
        return loaded && !closed;
    }

    public String getECPMLevel() {
        return String.valueOf(StandInFill.ecpmFor(adPlaceId));
    }

    public void show(ViewGroup container) {
        TextView ad = new TextView(context);
        ad.setText("Baidu splash " + adPlaceId);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StandInFill.EVENTS.add("click:" + adPlaceId);
                listener.onAdClick();
            }
        });
        TextView skip = new TextView(context);
        skip.setText("Skip");
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!closed) {
                    listener.onAdSkip();
                }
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
        StandInFill.EVENTS.add("show:" + adPlaceId);
        listener.onAdPresent();
        listener.onAdExposed();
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
        StandInFill.EVENTS.add("close:" + adPlaceId);
        listener.onAdDismissed();
    }

    public void destroy() {
        closed = true;
    }
}
