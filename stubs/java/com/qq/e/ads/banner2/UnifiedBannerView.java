package com.qq.e.ads.banner2;

/*
 * Stand-in for the Tencent GDT (YLH) ad SDK (com.qq.e), which is not on Maven Central: only the
 * members the mediation adapters call. Ads fill as StandInFill says.
 */

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.StandInFill;

import java.util.Map;

/**
 * The banner view: it shows (exposure) when attached to a window and reports clicks on it.
 */
public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private boolean loaded;
    private boolean destroyed;
    private boolean exposed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
        TextView text = new TextView(activity);
        text.setText("YLH banner " + posId);
        addView(text);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StandInFill.EVENTS.add("click:" + UnifiedBannerView.this.posId);
                UnifiedBannerView.this.listener.onADClicked();
            }
        });
    }

    public void setLoadAdParams(LoadAdParams params) {
    }

    /**
     * The interval is ignored here, so the banner never refreshes, unlike the SDK, which reloads
     * the banner on this interval.
     */
    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        StandInFill.post(new Runnable() {
            @Override
            public void run() {
                if (StandInFill.ecpmFor(posId) < 0) {
                    listener.onNoAD(StandInFill.noFill());
                    return;
                }
                loaded = true;
                listener.onADReceive();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && !exposed && !destroyed) {
            exposed = true;
            StandInFill.EVENTS.add("show:" + posId);
            listener.onADExposure();
        }
    }

    public int getECPM() {
        return StandInFill.ecpmFor(posId);
    }

    public boolean isValid() {
        return loaded && !destroyed;
    }

    /**
     * Both bidding notifications are empty in this stub, unlike the SDK, which reports the win or
     * loss to its ad server.
     */
    public void sendWinNotification(Map<String, Object> info) {
    }

    public void sendLossNotification(Map<String, Object> info) {
    }

    public void destroy() {
        destroyed = true;
    }
}
