/*
 * Full-screen container for an interstitial ad handed over as a sticky EventBus event keyed by a
 * ticket string. start launches it with the ticket, and onCreate takes the event's ad and shows
 * its template view, finishing early if any step fails. The ad's quit callback or the auto-close
 * check in onResume finishes it, and onDestroy detaches and destroys the ad.
 */
package com.fenvezo.sdk.union.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenvezo.sdk.union.R;
import com.fenvezo.sdk.union.adview.BaseAdView;
import com.fenvezo.sdk.union.device.RtLog;
import com.fenvezo.sdk.union.device.Result2;
import com.fenvezo.sdk.union.device.StringUtils;
import com.fenvezo.sdk.union.events.EventBus;
import com.fenvezo.sdk.union.events.StickyEvent;

/**
 * 插屏广告展示容器
 */
public class InterstitialAdActivity extends Activity {

	public String ticket;
	public AbstractInterstitialAd ad;

	public InterstitialAdActivity() {
	}

	public static String getTicket(InterstitialAdActivity instance) {
		return instance.ticket;
	}

	public static Result2 start(Context context, String ticket) {
		// A null or empty ticket is rejected before any intent is built.
		if (TextUtils.isEmpty(ticket)) {
			return Result2.error(-1, "invalid ticket.");
		}
		try {
			Intent intent = new Intent(context, InterstitialAdActivity.class);
			intent.putExtra("interstitial_ticket", ticket);
			boolean actv = context instanceof Activity;
			// Launching from a non-Activity context, such as an application context, needs
			// FLAG_ACTIVITY_NEW_TASK.
			if (!actv) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			return Result2.success("actv=" + actv);
		} catch (Throwable e) {
			// A launch failure comes back as an error result with the first two stack-trace lines
			// instead of propagating.
			return Result2.error(-1, "start failed: " + StringUtils.getStackTraceTopNLines(e, 2));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			this.ticket = intent.getStringExtra("interstitial_ticket");
			// has_shown is written back onto the intent below, so a recreated activity sees true
			// and finishes instead of loading the ad again.
			boolean hasShown = intent.getBooleanExtra("has_shown", false);
			if (hasShown) {
				if (RtLog.isRtLogActive()) {
					RtLog.i("[" + ticket + "]" + "Interstitial.activity.exit1: shown=" + hasShown);
				}
				finish(); // 防止activity被destroy再重新create时导致广告再次加载
				return;
			}
			intent.putExtra("has_shown", true);
		}
		if (ticket == null || TextUtils.isEmpty(ticket)) {
			if (RtLog.isRtLogActive()) {
				RtLog.i("[" + this.ticket + "]" + "Interstitial.activity.exit2: invalid ticket=" + ticket);
			}
			finish(); // 参数不对，直接退出
			return;
		}
		StickyEvent event = EventBus.get().getSticky(ticket);
		if (event == null) {
			if (RtLog.isRtLogActive()) {
				RtLog.i("[" + this.ticket + "]" + "Interstitial.activity.exit3: event not found");
			}
			finish(); // 数据被清理了
			return;
		}
		// Window setup runs only once the event is found; requestWindowFeature must come before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.gravity = Gravity.BOTTOM;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		// Half-transparent black (alpha 0x80) behind the ad.
		window.setBackgroundDrawable(new ColorDrawable(0x80000000));
		window.setWindowAnimations(R.style.FenvezoUnionBottomDialogAnimation);
		window.setAttributes(layoutParams);

		Object data = event.mData;
		AbstractInterstitialAd ad = null;
		if (data instanceof AbstractInterstitialAd) {
			ad = (AbstractInterstitialAd) data;
			this.ad = ad;
		}
		BaseAdView templateView = null;

		// A destroyed ad yields no template view and ends in the exit below.
		if (ad != null && !ad.isDestroyed()) {
			templateView = ad.getTemplateView();
		}
		if (templateView == null) {
			if (RtLog.isRtLogActive()) {
				RtLog.i("[" + this.ticket + "]" + "Interstitial.activity.exit4: data=" + data);
			}
			finish(); // 广告模版映射失败，直接退出
			return;
		}
		setContentView(templateView);

		this.ad.setQuitListener(new AbstractInterstitialAd.QuitListener() {
			@Override
			public void onQuit() {
				finish();
				if (RtLog.isRtLogActive()) {
					RtLog.i("[" + ticket + "]" + "Interstitial.activity.exit5: informed.");
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (ad != null) {
			if (RtLog.isRtLogActive()) {
				RtLog.i("[" + ticket + "]" + "Interstitial.activity.onDestroy");
			}
			// The listener is cleared first, detaching this activity from the ad before the ad is
			// destroyed and dropped.
			ad.setQuitListener(null);
			ad.destroy();
			ad = null;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Reapplied each time the window regains focus, to keep the navigation bar hidden in
			// sticky immersive mode.
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
							View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
							View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
	}

	/**
	 * Empty override, so the back key cannot close the ad.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Checked on every resume and finishes the activity when the ad asks to auto-close.
		if (ad.shouldAutoClose()) {
			if (RtLog.isRtLogActive()) {
				RtLog.i("[" + ticket + "]" + "Interstitial.activity.autoclose");
			}
			finish();
		}
	}
}
