/*
 * A full-screen page that finds its ad in the interstitial registry by slot key and has that ad's
 * loader show into this activity, with a countdown in the top-right corner. The start method packs
 * the slot key, index and timings into the intent. onCreate unpacks them, resolves the owner and
 * the ad for the index, registers itself with the owner, shows the ad and starts the timer.
 * onDestroy stops the timer.
 */
package com.fenvezo.sdk.bidding.mediation.custom.interstitial.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvezo.sdk.bidding.InterstitialAdRegistry;
import com.fenvezo.sdk.bidding.MediationInterstitialAd;

/**
 * One page of an interstitial carousel: shows the ad at the given position of the registered
 * interstitial (position -1 is the first ad itself), with the seconds left before the next one.
 */
public class AdInterstitialActivity extends Activity {
    private static final String EXTRA_SLOT_KEY = "slot_key";
    private static final String EXTRA_INDEX = "index";
    private static final String EXTRA_MAX = "max";
    private static final String EXTRA_COUNTDOWN = "countdown";

    private int showIndex = -1;
    private float showTime;
    private CountDownTimer timer;

    /**
     * Returns silently on a null activity; the extras written here are exactly what onCreate reads
     * back.
     */
    public static void start(Activity activity, String slotKey, int index, int max, int countdown) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, AdInterstitialActivity.class);
        intent.putExtra(EXTRA_SLOT_KEY, slotKey);
        intent.putExtra(EXTRA_INDEX, index);
        intent.putExtra(EXTRA_MAX, max);
        intent.putExtra(EXTRA_COUNTDOWN, countdown);
        activity.startActivity(intent);
    }

    public int getShowIndex() {
        return showIndex;
    }

    public void setShowTime(float showTime) {
        this.showTime = showTime;
    }

    public float getShowTime() {
        return showTime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String slotKey = intent.getStringExtra(EXTRA_SLOT_KEY);
        // When the extras are missing, the index falls back to -1 and the countdown to 0, which
        // means no timer.
        showIndex = intent.getIntExtra(EXTRA_INDEX, -1);
        int countdown = intent.getIntExtra(EXTRA_COUNTDOWN, 0);

        FrameLayout root = new FrameLayout(this);
        final TextView countdownView = new TextView(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        root.addView(countdownView, lp);
        setContentView(root);

        MediationInterstitialAd owner = InterstitialAdRegistry.getInstance().get(slotKey);
        MediationInterstitialAd ad = owner == null ? null : owner.selectAd(showIndex);
        // Without an owner, an ad for this index, or a loader to render it, there is nothing to
        // show, so the page closes itself at once.
        if (ad == null || ad.getLoader() == null) {
            finish();
            return;
        }
        owner.setActivity(this);
        ad.getLoader().showAd(this);
        if (countdown > 0) {
            // Multiplying by 1000L makes the arithmetic long, so a large countdown cannot overflow
            // int; ticks arrive once per second.
            timer = new CountDownTimer(countdown * 1000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Rounds the remaining time up to whole seconds: 2500 ms shows (2500 + 999) /
                    // 1000 = 3, and exactly 2000 ms shows 2.
                    countdownView.setText(String.valueOf((millisUntilFinished + 999) / 1000));
                }

                @Override
                public void onFinish() {
                    countdownView.setText("");
                }
            };
            timer.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer so no tick touches the view after the activity is gone. The timer
        // stays null when the countdown was 0 or the page finished early.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
