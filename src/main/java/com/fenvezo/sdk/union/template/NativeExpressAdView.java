/*
 * Holds the shared state of a template view: the rendered and interactive flags, the shake
 * detector kept in adHolder, and a background image built on first use. render() runs once per
 * view and checks destroyed again when the template answers, so a destroyed view binds nothing.
 * Shake listening only runs while the view is attached, visible and rendered; window visibility
 * changes start and stop it, and a successful shake produces a click at the view's centre.
 * Download state callbacks from SimpleDownloadButton go to the template's observer and then to one
 * of two empty hooks that subclasses override.
 */
package com.fenvezo.sdk.union.template;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenvezo.sdk.union.R;
import com.fenvezo.sdk.union.adview.BaseAdView;
import com.fenvezo.sdk.union.device.ShakeDetector;
import com.fenvezo.sdk.union.device.ViewContextUtils;
import com.fenvezo.sdk.union.nativeexpress.AppDownloadListener;
import com.fenvezo.sdk.union.nativeexpress.NativeExpressAdInfo;
import com.fenvezo.sdk.union.nativeexpress.NativeExpressAdListener;
import com.fenvezo.sdk.union.render.RenderListener;
import com.fenvezo.sdk.union.splash.BaseSplashView;
import com.fenvezo.sdk.union.tools.image.ImageContainer;
import com.fenvezo.sdk.union.tools.image.ImageNetworkError;
import com.fenvezo.sdk.union.tools.image.NetworkingHandler;
import com.fenvezo.sdk.union.track.TouchInfo;
import com.fenvezo.sdk.union.util.FenvezoError;
import com.fenvezo.sdk.union.widget.SimpleDownloadButton;


/**
 * Base of the native express templates (also used for banners). render() builds the views
 * (onPrepareView), has the template load its material (render(listener)), fills them
 * (onBindView) and tells the ad. Shake ads (interaction type 1) click when the phone is shaken,
 * until enableTouchInteraction. adData hides BaseAdView's listener field with the ad's data.
 */
public abstract class NativeExpressAdView extends BaseAdView<NativeExpressAdListener> implements SimpleDownloadButton.AdClickListener {

    /**
     * adData holds the ad's content and settings; adConfig is the same listener handed to the base
     * class and receives render results and clicks.
     */
    public NativeExpressAdInfo adData;
    public NativeExpressAdListener adConfig;
    /**
     * Set once the shake has clicked; checkShakeListening refuses to start again from then on.
     */
    public boolean interactive;
    /**
     * Set when render() begins, before the outcome is known; visibility changes may start shake
     * listening once it is true.
     */
    public boolean rendered;
    public ImageView closeView;
    public ImageView backgroundView;

    public NativeExpressAdView(Context context, NativeExpressAdInfo adData, NativeExpressAdListener listener) {
        super(context, listener);
        this.adData = adData;
        this.adConfig = listener;
    }

    /** Builds the template's views. */
    public abstract void onPrepareView();

    /** Fills the views with the ad's texts and images. */
    public abstract void onBindView();

    /** Where download state changes go, or null. */
    public abstract AppDownloadListener getDownloadObserver();

    public void render() {
        if (rendered || destroyed) {
            return;
        }
        // Set before any callback, so a second call made while the template is still loading
        // returns at once, and a failed render is never retried.
        rendered = true;
        // The views must exist before the template loads its material and before onBindView fills
        // them.
        onPrepareView();
        render(new RenderListener() {
            @Override
            public void onRenderSuccess() {
                // The template may answer after the view was destroyed; binding then would touch
                // torn-down views.
                if (destroyed) {
                    return;
                }
                onBindView();
                // A second stage lets a subclass hold back or reroute the success report by
                // overriding notifyRenderSuccess; the default passes it straight through.
                notifyRenderSuccess(new RenderListener() {
                    @Override
                    public void onRenderSuccess() {
                        if (adConfig != null) {
                            adConfig.onRenderSuccess();
                        }
                        // Checked here because the view may already be visible when rendering
                        // finishes, in which case no visibility change would start the detector.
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
        // Default for templates with nothing to load: success is reported synchronously, so
        // onBindView runs inside render().
        if (listener != null) {
            listener.onRenderSuccess();
        }
    }

    public void notifyRenderSuccess(RenderListener renderListener) {
        if (renderListener != null) {
            renderListener.onRenderSuccess();
        }
    }

    /** The ad's interaction has happened: the shake or slide prompt is no longer needed. */
    public void enableTouchInteraction() {
        // interactive stays true for the view's life, so shake listening never resumes.
        interactive = true;
        stopShakeListening();
    }

    public void checkShakeListening() {
        // Listening needs a shake ad (interaction type 1) not yet clicked, a live view, a visible
        // window and attachment; any failed check just returns, to be tried again on the next
        // visibility change or render.
        if (adData == null || adData.getSmartInteractionType() != 1 || interactive || destroyed
                || getWindowVisibility() != View.VISIBLE || !isAttachedToWindow()) {
            return;
        }
        // The detector is made once and reused across visibility changes.
        if (adHolder == null) {
            adHolder = new ShakeDetector(getContext());
        }
        // Avoids registering a second listener when the window turns visible again while
        // listening.
        if (adHolder.isListening()) {
            return;
        }
        // Without a shake config the detector keeps its own settings.
        if (adData.getShakeConfig() != null) {
            adHolder.setConfig(adData.getShakeConfig());
        }
        adHolder.startListening(new ShakeDetector.ShakeListener() {
            @Override
            public void onShakeSuccess(int count) {
                // Synthesizes a tap at the view's centre: view-local points for down and up, and
                // screen points by adding the view's on-screen position, e.g. a 300x200 view at
                // (30, 500) gives (150, 100) and (180, 600).
                float[] center = new float[]{getWidth() / 2f, getHeight() / 2f};
                int[] location = new int[2];
                getLocationOnScreen(location);
                float[] raw = new float[]{location[0] + center[0], location[1] + center[1]};
                // Down and up share one timestamp, a zero-length tap.
                long now = System.currentTimeMillis();
                onAdClick(center, center, raw, raw, now, now);
                // Stops the detector so one shake yields one click.
                enableTouchInteraction();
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

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Turning visible before render() leaves the detector off; render's success path starts it
        // instead.
        if (visibility == View.VISIBLE && rendered) {
            checkShakeListening();
        } else if (visibility != View.VISIBLE) {
            // Any hidden state stops the sensor, and checkShakeListening starts it again when
            // visibility returns.
            stopShakeListening();
        }
    }

    @Override
    public void onAdClick(float[] downXY, float[] upXY, float[] downRawXY, float[] upRawXY, Long downTime, Long upTime) {
        // Clicks after destroy, or with no listener, are dropped.
        if (adConfig == null || destroyed) {
            return;
        }
        // Null times become 0, and the view's current size is stored with the touch points.
        TouchInfo touchInfo = new TouchInfo(downXY, upXY, downRawXY, upRawXY, getWidth(), getHeight(),
                downTime == null ? 0 : downTime, upTime == null ? 0 : upTime);
        adConfig.onAdClick(ViewContextUtils.getActivity(this), touchInfo);
    }

    /** Sizes are given for a 360-unit-wide screen; this scales them to this screen's pixels. */
    public int scaleToPx(int designUnits) {
        return BaseSplashView.adaptToScreen(getContext(), designUnits);
    }

    public SpannableStringBuilder buildAppInfoText(int color) {
        // A null adData passes null app details on to BaseSplashView.appDetailText.
        return BaseSplashView.appDetailText(getContext(), adData == null ? null : adData.getAppDetailData(), color, true);
    }

    /** The placeholder image shown until the ad's own image loads. */
    public ImageView createDefaultBgView(Context context, int drawableRes) {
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
        // Text size 10 and corner radius 4 are design units, converted by scaleToPx like every
        // other size here.
        tag.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, scaleToPx(10));
        LinearLayout layout = new LinearLayout(getContext());
        layout.setPadding(left, top, right, bottom);
        if (withBackground) {
            int radius = scaleToPx(4);
            layout.setBackground(ViewContextUtils.getAdTagDrawable(radius, radius, radius, radius));
        }
        layout.addView(tag);
        return layout;
    }

    /** Shows the ad's image, full size, behind the template's views. */
    public void bindBackgroundImage(String url) {
        // The placeholder view is created once and inserted at child index 0, so it draws behind
        // every template view.
        if (backgroundView == null) {
            backgroundView = new ImageView(getContext());
            backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            backgroundView.setImageResource(R.drawable.fenvezo_union_default_bg_image_horizontal);
            addView(backgroundView, 0, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // An empty URL keeps the placeholder.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        NetworkingHandler.loadImage(getContext(), url, new NetworkingHandler.ImageLoadListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                // The image arrives later; a failed or empty response leaves the placeholder in
                // place.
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
        // Here the cover reuses the background view rather than a separate image.
        bindBackgroundImage(url);
    }

    @Override
    public void destroy() {
        // The shake sensor is stopped before the base class tears the view down.
        stopShakeListening();
        super.destroy();
    }

    /** Called on each download progress step. */
    public void onProgressUpdate() {
    }

    /** Called when the download leaves or enters a state other than downloading. */
    public void onDownloadStateUpdate() {
    }

    /**
     * Each download callback first forwards to the observer when there is one, then calls
     * onDownloadStateUpdate, or onProgressUpdate for downloading and waiting.
     */
    @Override
    public void onDownloadFailed(int progress) {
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
        // Waiting reaches the observer as downloading, with the same progress value.
        AppDownloadListener observer = getDownloadObserver();
        if (observer != null) {
            observer.notifyDownloading(progress);
        }
        onProgressUpdate();
    }
}
