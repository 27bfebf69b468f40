/*
 * Shared base of the interstitial ad templates. It handles rendering, click capture, shake
 * interaction, the close button and download state. render() runs once. It has the subclass build
 * views, wires touch listeners onto the subclass's click areas, lets the template load material,
 * then binds content and reports success through adConfig, which also starts shake listening.
 * Touches, shakes and download buttons all end in onAdClick, which builds a TouchInfo for
 * adConfig. Shake listening follows window visibility: it starts when the window is visible after
 * rendering, and it stops when the window is hidden, on close, on destroy or after the first shake
 * click.
 */
package com.fenvezo.sdk.union.interstitial2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenvezo.sdk.union.R;
import com.fenvezo.sdk.union.adview.BaseAdView;
import com.fenvezo.sdk.union.device.ShakeDetector;
import com.fenvezo.sdk.union.device.ViewContextUtils;
import com.fenvezo.sdk.union.model.AdConfig;
import com.fenvezo.sdk.union.model.AdData;
import com.fenvezo.sdk.union.nativeexpress.AppDownloadListener;
import com.fenvezo.sdk.union.render.RenderListener;
import com.fenvezo.sdk.union.splash.BaseSplashView;
import com.fenvezo.sdk.union.tools.image.ImageContainer;
import com.fenvezo.sdk.union.tools.image.ImageNetworkError;
import com.fenvezo.sdk.union.tools.image.NetworkingHandler;
import com.fenvezo.sdk.union.track.TouchInfo;
import com.fenvezo.sdk.union.util.FenvezoError;
import com.fenvezo.sdk.union.widget.SimpleDownloadButton;

import java.util.List;

/**
 * Base of the interstitial templates. render() builds the views (onAdViewCreated), has the
 * template load its material (render(listener)), fills them (onAdContentBound) and tells the ad.
 * Touches on the interstitial areas and direct-action views are clicks; shake ads (interaction
 * type 1) click when the phone is shaken, until markInteractive. The close button closes the ad.
 */
public abstract class BaseInterstitialView extends BaseAdView<AdConfig> implements SimpleDownloadButton.AdClickListener {

    /**
     * The ad shown; null disables shake interaction and gives buildAppDetailText no app details.
     */
    public AdData adInfo;
    /**
     * Receives render results, clicks and close. Null makes clicks and render reports no-ops.
     */
    public AdConfig adConfig;
    /**
     * Set once the user has interacted; from then on checkShakeListening does not start the
     * detector.
     */
    public boolean interactive;
    /**
     * Set at the start of render() so a second call returns at once; visibility changes restart
     * shake listening only once this is true.
     */
    public boolean rendered;
    /**
     * Created lazily by updateCloseButtonIn and reused across repositioning.
     */
    public ImageView closeView;
    /**
     * Created on first bindBackgroundImage and kept at child index 0, behind the template.
     */
    public ImageView backgroundView;

    public BaseInterstitialView(Context context, AdData adInfo, AdConfig adConfig) {
        super(context, adConfig);
        this.adInfo = adInfo;
        this.adConfig = adConfig;
    }

    /** Builds the template's views. */
    public abstract void onAdViewCreated();

    /** Fills the views with the ad's texts and images. */
    public abstract void onAdContentBound();

    /** Views whose touches count as clicks on the ad. */
    public abstract List<View> getInterstitialAreas();

    /** Views that start the ad's action directly (download, open). */
    public abstract List<View> getDirectActionViews();

    /** Where download state changes go, or null. */
    public abstract AppDownloadListener getDownloadObserver();

    /**
     * Order matters: views must exist before click areas are attached, and content is bound only
     * after the template's material has loaded.
     */
    public void render() {
        if (rendered || destroyed) {
            return;
        }
        rendered = true;
        onAdViewCreated();
        attachClickAreas(getInterstitialAreas());
        attachClickAreas(getDirectActionViews());
        // The base render(listener) succeeds at once, while overrides such as video templates may
        // call back later, possibly after destroy.
        render(new RenderListener() {
            @Override
            public void onRenderSuccess() {
                // The view may have been destroyed while material loaded, so nothing is bound or
                // reported then.
                if (destroyed) {
                    return;
                }
                onAdContentBound();
                // A subclass may override notifyRenderSuccess to delay or turn this inner report
                // into a failure; the base passes it straight through.
                notifyRenderSuccess(new RenderListener() {
                    @Override
                    public void onRenderSuccess() {
                        if (adConfig != null) {
                            adConfig.onRenderSuccess();
                        }
                        // Shake listening can start only after the ad has rendered successfully.
                        checkShakeListening();
                    }

                    @Override
                    public void onRenderFailed(FenvezoError error) {
                        if (adConfig != null) {
                            adConfig.onRenderFail(error);
                        }
                    }
                });
            }

            @Override
            public void onRenderFailed(FenvezoError error) {
                if (adConfig != null) {
                    adConfig.onRenderFail(error);
                }
            }
        });
    }

    /** Loads the template's material; video templates have theirs loaded by the player. */
    public void render(RenderListener listener) {
        if (listener != null) {
            listener.onRenderSuccess();
        }
    }

    /**
     * Hook between content binding and the success report; the base calls onRenderSuccess at once.
     */
    public void notifyRenderSuccess(RenderListener renderListener) {
        if (renderListener != null) {
            renderListener.onRenderSuccess();
        }
    }

    /** The ad's interaction has happened: the shake or slide prompt is no longer needed. */
    public void markInteractive() {
        interactive = true;
        stopShakeListening();
    }

    /**
     * Starts shake detection only for shake ads (interaction type 1) that are not yet interacted
     * with, not destroyed, and attached in a visible window. It is called after render and
     * whenever the window becomes visible.
     */
    public void checkShakeListening() {
        if (adInfo == null || adInfo.getSmartInteractionType() != 1 || interactive || destroyed
                || getWindowVisibility() != View.VISIBLE || !isAttachedToWindow()) {
            return;
        }
        // adHolder keeps the ShakeDetector, created on first need and reused afterwards.
        if (adHolder == null) {
            adHolder = new ShakeDetector(getContext());
        }
        // Already listening: returning here avoids registering a second listener on the detector.
        if (adHolder.isListening()) {
            return;
        }
        // Without a shake config from the ad, the detector keeps its own settings.
        if (adInfo.getShakeConfig() != null) {
            adHolder.setConfig(adInfo.getShakeConfig());
        }
        adHolder.startListening(new ShakeDetector.ShakeListener() {
            @Override
            public void onShakeSuccess(int count) {
                // A shake is reported as a tap at the view's centre. On a 1080x1920 view at screen
                // (0, 0), both local and raw points are (540, 960), and down and up share one
                // timestamp.
                float[] center = new float[]{getWidth() / 2f, getHeight() / 2f};
                int[] location = new int[2];
                getLocationOnScreen(location);
                float[] raw = new float[]{location[0] + center[0], location[1] + center[1]};
                long now = System.currentTimeMillis();
                onAdClick(center, center, raw, raw, now, now);
                // Only the first shake clicks; markInteractive then stops the detector.
                markInteractive();
            }

            @Override
            public void onShakeFailed(String message) {
            }
        });
    }

    public void stopShakeListening() {
        if (adHolder != null) {
            adHolder.stopListening();
        }
    }

    /**
     * Hiding the window stops the detector. Showing it again restarts detection only after render,
     * and checkShakeListening still checks every other condition.
     */
    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE && rendered) {
            checkShakeListening();
        } else if (visibility != View.VISIBLE) {
            stopShakeListening();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void attachClickAreas(List<View> views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view == null || view instanceof SimpleDownloadButton) {
                continue;
            }
            // Each view gets its own listener, holding the down point of its current gesture.
            view.setOnTouchListener(new View.OnTouchListener() {
                private final float[] down = new float[2];
                private final float[] rawDown = new float[2];
                private long downTime;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        down[0] = event.getX();
                        down[1] = event.getY();
                        rawDown[0] = event.getRawX();
                        rawDown[1] = event.getRawY();
                        downTime = System.currentTimeMillis();
                        // Returning true for DOWN claims the gesture, so this listener also
                        // receives the matching UP.
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Each UP counts as a click, however far the finger moved. The arrays are
                        // cloned because the next DOWN overwrites them.
                        onAdClick(down.clone(), new float[]{event.getX(), event.getY()}, rawDown.clone(),
                                new float[]{event.getRawX(), event.getRawY()}, downTime, System.currentTimeMillis());
                        return true;
                    }
                    // Other actions, including MOVE and CANCEL, are not consumed and produce no
                    // click.
                    return false;
                }
            });
        }
    }

    @Override
    public void onAdClick(float[] downXY, float[] upXY, float[] downRawXY, float[] upRawXY, Long downTime, Long upTime) {
        // Clicks are dropped after destroy or when no config is set.
        if (adConfig == null || destroyed) {
            return;
        }
        // Width and height are those of the whole interstitial, not of the view that was touched.
        // Null times are sent as 0.
        TouchInfo touchInfo = new TouchInfo(downXY, upXY, downRawXY, upRawXY, getWidth(), getHeight(),
                downTime == null ? 0 : downTime, upTime == null ? 0 : upTime);
        adConfig.onAdClick(ViewContextUtils.getActivity(this), touchInfo);
    }

    /**
     * Places the close button at position pos around the anchor view: 1 above it at the start, 2
     * above it at the end, 3 at its top end corner, 4 below it in the middle, 5 at the screen's
     * top start, 6 at the screen's top end. size is in design units (22 by default).
     */
    public void updateCloseButton(boolean hidden, int pos, int size, int anchorId, int type) {
        // Adds the button to this layout; updateCloseButtonIn lets a template put it in another
        // RelativeLayout whose children include the anchor.
        updateCloseButtonIn(hidden, pos, size, anchorId, type, this);
    }

    public void updateCloseButtonIn(boolean hidden, int pos, int size, int anchorId, int type, RelativeLayout parent) {
        // The button and its click handler are created once; later calls only move and resize it.
        if (closeView == null) {
            closeView = new ImageView(getContext());
            closeView.setId(View.generateViewId());
            closeView.setContentDescription("关闭");
            closeView.setImageResource(R.drawable.fenvezo_api_landing_page_close);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing stops the shake detector before adConfig hears the close.
                    stopShakeListening();
                    if (adConfig != null) {
                        adConfig.onAdClose();
                    }
                }
            });
        }
        // The button is detached from any previous parent so it can be added again with new rules.
        if (closeView.getParent() instanceof ViewGroup) {
            ((ViewGroup) closeView.getParent()).removeView(closeView);
        }
        // Sizes of 0 or less fall back to 22 units; the margin is 8 units.
        int px = scaleToScreen(size > 0 ? size : 22);
        int margin = scaleToScreen(8);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(px, px);
        switch (pos) {
            case 1:
                lp.addRule(RelativeLayout.ABOVE, anchorId);
                lp.addRule(RelativeLayout.ALIGN_START, anchorId);
                lp.bottomMargin = margin;
                break;
            case 3:
                lp.addRule(RelativeLayout.ALIGN_TOP, anchorId);
                lp.addRule(RelativeLayout.ALIGN_END, anchorId);
                lp.topMargin = margin;
                lp.setMarginEnd(margin);
                break;
            case 4:
                lp.addRule(RelativeLayout.BELOW, anchorId);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // Below the anchor, the gap is doubled to 16 units.
                lp.topMargin = margin * 2;
                break;
            case 5:
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.addRule(RelativeLayout.ALIGN_PARENT_START);
                // Screen-corner positions sit 32 units from the top and 16 units from the side.
                lp.topMargin = margin * 4;
                lp.setMarginStart(margin * 2);
                break;
            case 6:
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.addRule(RelativeLayout.ALIGN_PARENT_END);
                lp.topMargin = margin * 4;
                lp.setMarginEnd(margin * 2);
                break;
            // Position 2 and any value not listed above use this branch.
            default:
                lp.addRule(RelativeLayout.ABOVE, anchorId);
                lp.addRule(RelativeLayout.ALIGN_END, anchorId);
                lp.bottomMargin = margin;
                break;
        }
        // INVISIBLE rather than GONE keeps the button's space and its layout rules in force.
        closeView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        parent.addView(closeView, lp);
    }

    /** Sizes are given for a 360-unit-wide screen; this scales them to this screen's pixels. */
    public int scaleToScreen(int designUnits) {
        return BaseSplashView.adaptToScreen(getContext(), designUnits);
    }

    public SpannableStringBuilder buildAppDetailText(int color) {
        // A null adInfo passes null app details through.
        return BaseSplashView.appDetailText(getContext(), adInfo == null ? null : adInfo.getAppDetailData(), color, true);
    }

    /** The placeholder image shown until the ad's own image loads. */
    public ImageView createDefaultImageView(Context context, int drawableRes) {
        // Center-crop fills the given area with the drawable, trimming its overflow.
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(drawableRes);
        return imageView;
    }

    /** The "广告" tag every ad carries, on its translucent background. */
    public LinearLayout createAdTagLayout(int left, int top, int right, int bottom) {
        return createAdTagLayout(left, top, right, bottom, true);
    }

    /** The "广告" tag, with or without the translucent background. */
    public LinearLayout createAdTagLayout(int left, int top, int right, int bottom, boolean withBackground) {
        android.widget.TextView tag = new android.widget.TextView(getContext());
        tag.setText("广告");
        tag.setTextColor(0xFFFFFFFF);
        // The text is 10 design units, scaled to pixels.
        tag.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, scaleToScreen(10));
        LinearLayout layout = new LinearLayout(getContext());
        // The padding arguments are pixels, used as given without scaling.
        layout.setPadding(left, top, right, bottom);
        if (withBackground) {
            int radius = scaleToScreen(4);
            // All four corners use the same 4-unit radius.
            layout.setBackground(ViewContextUtils.getAdTagDrawable(radius, radius, radius, radius));
        }
        layout.addView(tag);
        return layout;
    }

    /** Shows the ad's image, full size, behind the template's views. */
    public void bindBackgroundImage(String url) {
        // Created once with a placeholder drawable and inserted at index 0, so it is drawn beneath
        // every view the template adds.
        if (backgroundView == null) {
            backgroundView = new ImageView(getContext());
            backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            backgroundView.setImageResource(R.drawable.fenvezo_union_interstitia_bg1);
            addView(backgroundView, 0, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // With no URL, the placeholder stays.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        NetworkingHandler.loadImage(getContext(), url, new NetworkingHandler.ImageLoadListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                // The listener can report a response without a bitmap, so the placeholder is
                // replaced only when a bitmap has arrived; on error it stays.
                if (response != null && response.bitmap != null && backgroundView != null) {
                    backgroundView.setImageBitmap(response.bitmap);
                }
            }

            @Override
            public void onErrorResponse(ImageNetworkError error) {
            }
        });
    }

    /** A video template's cover, shown behind the player until the video draws. */
    public void loadCoverImage(String url) {
        bindBackgroundImage(url);
    }

    @Override
    public void destroy() {
        // The detector is stopped before the base teardown, so no shake can click a destroyed ad.
        stopShakeListening();
        super.destroy();
    }

    /** Called on each download progress step. */
    public void onProgressUpdate() {
    }

    /** Called when the download leaves or enters a state other than downloading. */
    public void onDownloadStateUpdate() {
    }

    @Override
    public void onDownloadFailed(int progress) {
        // Each download callback forwards to the template's observer, if there is one, then calls
        // onDownloadStateUpdate or onProgressUpdate. The progress value is not passed on for
        // failures.
        AppDownloadListener observer = getDownloadObserver();
        if (observer != null) {
            observer.notifyDownFailed();
        }
        onDownloadStateUpdate();
    }

    @Override
    public void onDownloadFinished() {
        AppDownloadListener observer = getDownloadObserver();
        if (observer != null) {
            observer.notifyDownFinish();
        }
        onDownloadStateUpdate();
    }

    @Override
    public void onDownloadPaused(int progress) {
        AppDownloadListener observer = getDownloadObserver();
        if (observer != null) {
            observer.notifyDownPaused(progress);
        }
        onDownloadStateUpdate();
    }

    @Override
    public void onDownloading(int progress) {
        AppDownloadListener observer = getDownloadObserver();
        if (observer != null) {
            observer.notifyDownloading(progress);
        }
        onProgressUpdate();
    }

    @Override
    public void onIdle() {
        AppDownloadListener observer = getDownloadObserver();
        if (observer != null) {
            observer.notifyNonDownload();
        }
        onDownloadStateUpdate();
    }

    @Override
    public void onInstalled() {
        AppDownloadListener observer = getDownloadObserver();
        if (observer != null) {
            observer.notifyInstalled();
        }
        onDownloadStateUpdate();
    }

    @Override
    public void onWaiting(int progress) {
        // Waiting is shown like an active download, with its progress, and updates as progress
        // rather than as a state change.
        AppDownloadListener observer = getDownloadObserver();
        if (observer != null) {
            observer.notifyDownloading(progress);
        }
        onProgressUpdate();
    }
}
