package com.qq.e.ads.nativ;

/*
 * Stand-in for the Tencent GDT (YLH) ad SDK (com.qq.e), which is not on Maven Central: only the
 * members the mediation adapters call. Ads fill as StandInFill says.
 */

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.StandInFill;

import java.util.Map;

/**
 * A template ad's view: render() reports success, attaching it reports the exposure, a click on
 * it reports a click.
 */
public class NativeExpressADView extends FrameLayout {
    private final String posId;
    private final NativeExpressAD.NativeExpressADListener listener;
    private boolean exposed;
    private boolean destroyed;

    NativeExpressADView(Context context, String posId, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.posId = posId;
        this.listener = listener;
        TextView text = new TextView(context);
        text.setText("YLH ad " + posId);
        addView(text);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StandInFill.EVENTS.add("click:" + NativeExpressADView.this.posId);
                NativeExpressADView.this.listener.onADClicked(NativeExpressADView.this);
            }
        });
    }

    public AdData getBoundData() {
        return new AdData() {
            @Override
            public int getAdPatternType() {
                // The pattern type is always 1 here, whatever the ad, unlike the SDK, which
                // returns the served ad's real type.
                return 1;
            }
        };
    }

    public int getECPM() {
        return StandInFill.ecpmFor(posId);
    }

    public boolean isValid() {
        return !destroyed;
    }

    /**
     * The media listener is dropped, so no video callback ever fires in this stub.
     */
    public void setMediaListener(NativeExpressMediaListener mediaListener) {
    }

    /**
     * Render always reports success on the next post, without laying out any template content,
     * unlike the SDK, which renders the served template and can report onRenderFail.
     */
    public void render() {
        StandInFill.post(new Runnable() {
            @Override
            public void run() {
                listener.onRenderSuccess(NativeExpressADView.this);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!exposed && !destroyed) {
            exposed = true;
            StandInFill.EVENTS.add("show:" + posId);
            listener.onADExposure(this);
        }
    }

    public void sendWinNotification(Map<String, Object> info) {
    }

    public void sendLossNotification(Map<String, Object> info) {
    }

    public void destroy() {
        destroyed = true;
    }
}
