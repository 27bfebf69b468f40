/*
 * Holds a splash ad's view logic: the two-stage render chain, a countdown on the main thread,
 * shake-to-click, and helpers for the app-detail text. Both render stages must succeed before the
 * ad hears of success, the countdown starts and shake listening begins. Subclasses supply the
 * layout, the loading of material and the drawing of progress, and they may override
 * notifyRenderSuccess to delay success. destroy() cancels pending ticks and stops the shake
 * detector.
 */
package com.fenvezo.sdk.union.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvezo.sdk.union.AdPermissionActivity;
import com.fenvezo.sdk.union.FenvezoWebViewActivity;
import com.fenvezo.sdk.union.ad.RawAppDetailData;
import com.fenvezo.sdk.union.adview.BaseAdView;
import com.fenvezo.sdk.union.device.ShakeDetector;
import com.fenvezo.sdk.union.device.ViewContextUtils;
import com.fenvezo.sdk.union.nativeexpress.AppDownloadListener;
import com.fenvezo.sdk.union.render.RenderListener;
import com.fenvezo.sdk.union.splash2.SplashAdCallback;
import com.fenvezo.sdk.union.splash2.SplashAdData;
import com.fenvezo.sdk.union.tools.image.ImageContainer;
import com.fenvezo.sdk.union.tools.image.ImageNetworkError;
import com.fenvezo.sdk.union.tools.image.NetworkingHandler;
import com.fenvezo.sdk.union.track.TouchInfo;
import com.fenvezo.sdk.union.util.FenvezoError;
import com.fenvezo.sdk.union.widget.SimpleDownloadButton;

/**
 * Base of the splash templates. render() lays the template out (prepareRender), has it load its
 * material (startRender), and once that succeeds shows it (showContent), tells the ad, and runs the
 * countdown: updateProgress gets the share of time left (1 to 0) every tick, and the ad is closed
 * when it runs out. Shake ads (interaction type 1) click when the phone is shaken.
 */
public abstract class BaseSplashView extends BaseAdView<SplashAdCallback> implements SimpleDownloadButton.AdClickListener {
    /** Design width the templates' sizes are given in. */
    public static final float DESIGN_WIDTH = 360f;

    public SplashAdData adInfo;
    public SplashAdCallback adListener;
    /**
     * Total countdown and spacing between ticks, 5000 and 1000 ms by default; the ad closes on the
     * first tick that leaves no time.
     */
    public final long countdownMillis;
    public final long tickMillis;
    public ImageView defaultBackground;
    /**
     * Set on the first render() call so that later calls do nothing.
     */
    public boolean rendered;
    /**
     * Once true, shake listening is not started again for this view.
     */
    public boolean interactionDone;
    /**
     * Time still to run, which can go below zero when the total is not a multiple of the tick.
     */
    private long countdownLeft;
    /**
     * Uses the main looper, so ticks and updateProgress run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable countdownTick = new Runnable() {
        @Override
        public void run() {
            // With 5000 and 1000 ms the ticks leave 4000, 3000, 2000, 1000 and 0, which gives
            // progress from 0.8 down to 0 and closes on the fifth tick. With 5000 and 1500 ms they
            // leave 3500, 2000, 500 and then -1000, which is shown as 0 and closes at 6000 ms.
            countdownLeft -= tickMillis;
            updateProgress(Math.max(0f, (float) countdownLeft / countdownMillis));
            // The chain ends here: no further tick is posted, and the ad is told to close unless
            // the view was destroyed or has no listener.
            if (countdownLeft <= 0) {
                stopShakeListening();
                if (adListener != null && !destroyed) {
                    adListener.onAdClose();
                }
            } else {
                handler.postDelayed(this, tickMillis);
            }
        }
    };

    public BaseSplashView(Context context, SplashAdData adInfo, SplashAdCallback adListener) {
        // Defaults to a five-second countdown that updates every second.
        this(context, adInfo, 5000, 1000, adListener);
    }

    public BaseSplashView(Context context, SplashAdData adInfo, long countdownMillis, long tickMillis, SplashAdCallback adListener) {
        super(context, adListener);
        this.adInfo = adInfo;
        this.adListener = adListener;
        this.countdownMillis = countdownMillis;
        this.tickMillis = tickMillis;
    }

    /** Lays out the template's views. */
    public abstract void prepareRender();

    /** Loads the template's material and reports to the listener whether it can be shown. */
    public abstract void startRender(RenderListener listener);

    /** Fills the views once the material has loaded. */
    public abstract void showContent();

    /** The share of the countdown left, from 1 to 0. */
    public abstract void updateProgress(float progress);

    /** Where download state changes go, or null when the template shows none. */
    public abstract AppDownloadListener getDownloadObserver();

    public void render() {
        // A second call, or any call after destroy, is ignored while rendered is set, so the chain
        // starts at most once.
        if (rendered || destroyed) {
            return;
        }
        rendered = true;
        prepareRender();
        startRender(new RenderListener() {
            @Override
            public void onRenderSuccess() {
                // Material that arrives after destroy is dropped without telling the ad.
                if (destroyed) {
                    return;
                }
                // The views are filled first; the second stage, notifyRenderSuccess, decides when
                // the ad hears of success.
                showContent();
                notifyRenderSuccess(new RenderListener() {
                    @Override
                    public void onRenderSuccess() {
                        if (adListener != null) {
                            adListener.onRenderSuccess();
                        }
                        // The countdown and shake listening begin in this chain only after the ad
                        // has heard of success.
                        startCountdown();
                        startShakeListening();
                    }

                    @Override
                    public void onRenderFailed(FenvezoError error) {
                        if (adListener != null) {
                            adListener.onRenderFail(error);
                        }
                    }
                });
            }

            @Override
            public void onRenderFailed(FenvezoError error) {
                if (adListener != null) {
                    adListener.onRenderFail(error);
                }
            }
        });
    }

    /** Video templates wait for their first frame before they pass success on. */
    public void notifyRenderSuccess(RenderListener renderListener) {
        // Passes success straight on; the null check lets callers pass no listener.
        if (renderListener != null) {
            renderListener.onRenderSuccess();
        }
    }

    public void startCountdown() {
        // Removing any pending tick first keeps a single chain, since two chains would count down
        // twice as fast.
        handler.removeCallbacks(countdownTick);
        countdownLeft = countdownMillis;
        // Progress starts full at 1, and the first tick fires one tick interval later.
        updateProgress(1f);
        handler.postDelayed(countdownTick, tickMillis);
    }

    /** The shake or slide prompt is done with: stop listening and drop it. */
    public void onInteractionDone() {
        // Set before stopping so that a later startShakeListening call returns early.
        interactionDone = true;
        stopShakeListening();
    }

    public void startShakeListening() {
        // Only interaction type 1 uses the shake detector, and it is not restarted after the
        // prompt is done or the view is destroyed.
        if (adInfo == null || adInfo.getSmartInteractionType() != 1 || interactionDone || destroyed) {
            return;
        }
        if (adHolder == null) {
            adHolder = new ShakeDetector(getContext());
        }
        if (adInfo.getShakeConfig() != null) {
            adHolder.setConfig(adInfo.getShakeConfig());
        }
        adHolder.startListening(new ShakeDetector.ShakeListener() {
            @Override
            public void onShakeSuccess(int count) {
                // A shake becomes a click at the view's centre. For example, a 1080 by 2000 view
                // at screen position 0, 100 gives the view point 540, 1000 and the screen point
                // 540, 1100, with the same down and up time.
                float[] center = new float[]{getWidth() / 2f, getHeight() / 2f};
                int[] location = new int[2];
                getLocationOnScreen(location);
                float[] raw = new float[]{location[0] + center[0], location[1] + center[1]};
                long now = System.currentTimeMillis();
                onAdClick(center, center, raw, raw, now, now);
                // Ends listening so that one shake yields only one click.
                onInteractionDone();
            }

            @Override
            public void onShakeFailed(String message) {
            }
        });
    }

    public void stopShakeListening() {
        if (adHolder != null) {
            // Does nothing when no detector exists yet.
            adHolder.stopListening();
        }
    }

    @Override
    public void onAdClick(float[] downXY, float[] upXY, float[] downRawXY, float[] upRawXY, Long downTime, Long upTime) {
        // Clicks after destroy, or with no ad listener, are ignored.
        if (adListener == null || destroyed) {
            return;
        }
        // Missing times are sent as 0, and the view's own width and height go along with the touch
        // points.
        TouchInfo touchInfo = new TouchInfo(downXY, upXY, downRawXY, upRawXY, getWidth(), getHeight(),
                downTime == null ? 0 : downTime, upTime == null ? 0 : upTime);
        adListener.onAdClick(ViewContextUtils.getActivity(this), touchInfo);
    }

    @Override
    public void destroy() {
        // Clears every pending tick, so no onAdClose can fire after destroy.
        handler.removeCallbacksAndMessages(null);
        stopShakeListening();
        super.destroy();
    }

    /** Sizes are given for a 360-unit-wide screen; this scales them to this screen's pixels. */
    public int toAdaptedPx(int designUnits) {
        return adaptToScreen(getContext(), designUnits);
    }

    public static int adaptToScreen(Context context, int designUnits) {
        // Uses the shorter screen side so that sizes do not change on rotation. On a 1080 by 2340
        // screen, 4 units give round(4 * 1080 / 360) = 12 px.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        return Math.round(designUnits * Math.min(screenWidth, screenHeight) / DESIGN_WIDTH);
    }

    /** The placeholder shown until the main image loads. */
    public View createDefaultBackground(Context context, int drawableRes) {
        defaultBackground = new ImageView(context);
        defaultBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        defaultBackground.setImageResource(drawableRes);
        return defaultBackground;
    }

    /** Puts the ad's image behind the template, in place of the placeholder. */
    public void bindBackgroundImage(String url) {
        // Needs createDefaultBackground to have run first; without it, or with no URL, nothing is
        // loaded.
        if (defaultBackground == null || TextUtils.isEmpty(url)) {
            return;
        }
        NetworkingHandler.loadImage(getContext(), url, new NetworkingHandler.ImageLoadListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                // The image loads asynchronously, and on an error or an empty result the
                // placeholder stays.
                if (response != null && response.bitmap != null && defaultBackground != null) {
                    defaultBackground.setImageBitmap(response.bitmap);
                }
            }

            @Override
            public void onErrorResponse(ImageNetworkError error) {
            }
        });
    }

    /** The "广告" tag every ad carries. */
    public LinearLayout createAdTagLayout(int left, int top, int right, int bottom) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(left, top, right, bottom);
        // Corner radius and text size are given in design units, so the tag scales with the
        // screen; the text is set in pixels and so ignores the user's font scale.
        int radius = toAdaptedPx(4);
        layout.setBackground(ViewContextUtils.getAdTagDrawable(radius, radius, radius, radius));
        TextView tag = new TextView(getContext());
        tag.setText("广告");
        tag.setTextColor(Color.WHITE);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, toAdaptedPx(10));
        layout.addView(tag);
        return layout;
    }

    /** The advertised app's name, developer and version, then links to its permissions and privacy policy. */
    public SpannableStringBuilder buildAppInfoText(int color) {
        return appDetailText(getContext(), adInfo == null ? null : adInfo.getAppDetailData(), color, false);
    }

    /** As buildAppInfoText, with a link to the app's feature introduction too. */
    public SpannableStringBuilder buildAppDetailText(int color) {
        return appDetailText(getContext(), adInfo == null ? null : adInfo.getAppDetailData(), color, true);
    }

    /**
     * "name | developer | version | 权限 | 隐私 [| 介绍]": the links open the permission list and the
     * web pages. Null when the ad has no app details.
     */
    public static SpannableStringBuilder appDetailText(final Context context, final RawAppDetailData detail, final int color, boolean withFunction) {
        if (detail == null) {
            return null;
        }
        // Parts are joined by appendPart, which skips empty ones, so a name and a version with no
        // developer give name | 版本：version.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendPart(builder, detail.getAppName());
        appendPart(builder, TextUtils.isEmpty(detail.getDeveloper()) ? null : "开发者：" + detail.getDeveloper());
        appendPart(builder, TextUtils.isEmpty(detail.getVersionName()) ? null : "版本：" + detail.getVersionName());
        // && binds before ||, so the link shows when the permission map is non-empty or a
        // permission URL exists.
        if (detail.getPermissionMap() != null && !detail.getPermissionMap().isEmpty() || !TextUtils.isEmpty(detail.getPermissionUrl())) {
            appendLink(builder, "权限", color, new Runnable() {
                @Override
                public void run() {
                    // The in-app list is used over the URL when both exist.
                    if (detail.getPermissionMap() != null && !detail.getPermissionMap().isEmpty()) {
                        AdPermissionActivity.start(context, "权限列表", detail.getPermissionMap());
                    } else {
                        FenvezoWebViewActivity.start(context, detail.getPermissionUrl(), "权限列表");
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(detail.getPrivacyUrl())) {
            appendLink(builder, "隐私", color, new Runnable() {
                @Override
                public void run() {
                    FenvezoWebViewActivity.start(context, detail.getPrivacyUrl(), "隐私协议");
                }
            });
        }
        // The introduction link is added only for the detail variant.
        if (withFunction && !TextUtils.isEmpty(detail.getFunctionUrl())) {
            appendLink(builder, "介绍", color, new Runnable() {
                @Override
                public void run() {
                    FenvezoWebViewActivity.start(context, detail.getFunctionUrl(), "使用介绍");
                }
            });
        }
        return builder;
    }

    private static void appendPart(SpannableStringBuilder builder, String part) {
        if (TextUtils.isEmpty(part)) {
            return;
        }
        // The separator goes only between parts and never before the first.
        if (builder.length() > 0) {
            builder.append(" | ");
        }
        builder.append(part);
    }

    private static void appendLink(SpannableStringBuilder builder, String label, final int color, final Runnable action) {
        appendPart(builder, label);
        // The label was appended last, so the span covers exactly that label. After A, the text A
        // | 权限 has length 6 and the span runs from 4 to 6.
        int end = builder.length();
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                action.run();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(true);
            }
        }, end - label.length(), end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void onDownloadFailed(int progress) {
        // Each download event goes to the template's observer if it has one; templates without a
        // download display ignore these events.
        AppDownloadListener observer = getDownloadObserver();
        if (observer != null) {
            // The progress at failure is not passed on.
            observer.notifyDownFailed();
        }
    }

    @Override
    public void onDownloadFinished() {
        AppDownloadListener observer = getDownloadObserver();
        if (observer != null) {
            observer.notifyDownFinish();
        }
    }

    @Override
    public void onDownloadPaused(int progress) {
        AppDownloadListener observer = getDownloadObserver();
        if (observer != null) {
            observer.notifyDownPaused(progress);
        }
    }

    @Override
    public void onDownloading(int progress) {
        AppDownloadListener observer = getDownloadObserver();
        if (observer != null) {
            observer.notifyDownloading(progress);
        }
    }

    @Override
    public void onIdle() {
        AppDownloadListener observer = getDownloadObserver();
        if (observer != null) {
            observer.notifyNonDownload();
        }
    }

    @Override
    public void onInstalled() {
        AppDownloadListener observer = getDownloadObserver();
        if (observer != null) {
            observer.notifyInstalled();
        }
    }

    @Override
    public void onWaiting(int progress) {
        AppDownloadListener observer = getDownloadObserver();
        if (observer != null) {
            // Waiting is shown as downloading, with the same progress.
            observer.notifyDownloading(progress);
        }
    }
}
