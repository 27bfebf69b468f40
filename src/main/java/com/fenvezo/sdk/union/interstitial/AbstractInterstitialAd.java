/*
 * Implements interstitial ad behaviour on top of ViewAdHandler. render() picks one view class from
 * the template id and material type, builds it once, and registers this object as the listener for
 * its status and video events. The view then calls back onRenderSuccess/onRenderFail, onAdShow,
 * onAdClick and onAdClose, which report through EventReporter and forward to the optional
 * InterstitialEventListener and QuitListener. show() launches InterstitialAdActivity with the ad's
 * session id and, on success, posts this ad as a sticky EventBus event under that id. Until
 * render() has built a view, shake listening and getTemplateView do nothing useful. After
 * destroy(), render and show return early and clicks only record an error result.
 */
package com.fenvezo.sdk.union.interstitial;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvezo.sdk.union.model.AdConfig;
import com.fenvezo.sdk.union.model.AdData;
import com.fenvezo.sdk.union.viewstatus.ViewStatusListener;
import com.fenvezo.sdk.union.adview.BaseAdView;
import com.fenvezo.sdk.union.api.IInterstitialAd;
import com.fenvezo.sdk.union.config.FenvezoUnionRequest;
import com.fenvezo.sdk.union.device.Result2;
import com.fenvezo.sdk.union.device.RtLog;
import com.fenvezo.sdk.union.device.ThreadDispatcher;
import com.fenvezo.sdk.union.download.ViewAdHandler;
import com.fenvezo.sdk.union.events.EventBus;
import com.fenvezo.sdk.union.events.StickyEvent;
import com.fenvezo.sdk.union.interstitial2.BaseInterstitialView;
import com.fenvezo.sdk.union.interstitial2.InterstitialAdView2;
import com.fenvezo.sdk.union.interstitial2.InterstitialAdView3;
import com.fenvezo.sdk.union.interstitial2.InterstitialNoticeBarAd;
import com.fenvezo.sdk.union.interstitial2.InterstitialTemplateView;
import com.fenvezo.sdk.union.interstitial2.InterstitialTemplateView2;
import com.fenvezo.sdk.union.interstitial2.InterstitialVideoView2;
import com.fenvezo.sdk.union.interstitial2.NoticeBarAdView;
import com.fenvezo.sdk.union.interstitial2.TemplateInterstitialView;
import com.fenvezo.sdk.union.listener.InterstitialEventListener;
import com.fenvezo.sdk.union.track.EventReporter;
import com.fenvezo.sdk.union.track.ShowInfo;
import com.fenvezo.sdk.union.track.TouchInfo;
import com.fenvezo.sdk.union.util.FenvezoError;
import com.fenvezo.sdk.union.video.VideoAdReportListener;

/**
 * Base interstitial ad that builds a template view for its ad data and forwards the view's events.
 */
public abstract class AbstractInterstitialAd extends ViewAdHandler<AdData> implements IInterstitialAd, AdConfig, ViewStatusListener, VideoAdReportListener {
    /**
     * Receives forwarded render, show, click and close callbacks; destroy() sets it to null, so
     * later view events reach no listener.
     */
    private InterstitialEventListener interactionListener;
    /**
     * Set just before the view's render call; both render callbacks report it as the start time of
     * the render event.
     */
    private long renderStartTime;
    /**
     * Written only inside main-thread runnables posted by the render callbacks, so its value lags
     * those callbacks by one posted message.
     */
    protected boolean rendered = false;
    protected boolean rendering = false;
    /**
     * Notified from onAdClose and from destroy(); only destroy() clears it, so a close followed by
     * destroy calls onQuit twice.
     */
    private QuitListener quitListener;
    // 交互结果
    private Result2<Integer> clickResult = null;

    /**
     * The context passed here is the one render() hands to every view constructor.
     */
    public AbstractInterstitialAd(Context context) {
        super(context);
    }

    /**
     * Reads adView into a local once, so a view set elsewhere in between cannot be half-checked.
     * It does nothing before render() has built a view, or when the view is not a
     * BaseInterstitialView.
     */
    public void checkShakeListening() {
        BaseAdView view = adView;
        if (view != null && view instanceof BaseInterstitialView) {
            ((BaseInterstitialView) view).checkShakeListening();
        }
    }

    @Override
    public void destroy() {
        if (RtLog.isRtLogActive()) {
            RtLog.i("[" + getAdData().getSessionId() + "]Interstitial.destroy: slotId=" + getAdData().getBindedAdRequest().getSlotId()
                    + ", material=" + getAdData().getAdMaterialType() + ", template="
                    + (getAdData().getTemplateData() != null ? getAdData().getTemplateData().templateId : 1) + ", destroyed="
                    + isDestroyed());
        }

        // The teardown runs on the UI thread. The isHandlerDestroyed check makes a second destroy a
        // no-op. Shake listening stops before destroyHandler, the quit listener fires at most once and
        // is then cleared, and the interaction listener is dropped so later view events reach no
        // listener. Any Throwable is only printed.
        ThreadDispatcher.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isHandlerDestroyed()) {
                        return;
                    }

                    RtLog.i("[" + getAdData().getSessionId() + "]InterstitialAd.destroy(), isDestroyed=" + isHandlerDestroyed());

                    stopShakeListening();
                    destroyHandler();

                    if (quitListener != null) {
                        quitListener.onQuit();
                        quitListener = null;
                    }

                    interactionListener = null;
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns null before render(), and also after render() when the material type was unsupported
     * and no view was built.
     */
    public BaseAdView getTemplateView() {
        return this.adView;
    }

    /**
     * Delegates to the handler's destroyed state; the log lines and the onAdClick guard use this.
     */
    public boolean isDestroyed() {
        return isHandlerDestroyed();
    }

    @Override
    public void onAdClick(@Nullable Activity activity, TouchInfo touchInfo) {
        // When allowClick() refuses, clickResult keeps its previous value and nothing is reported
        // or forwarded.
        if (!allowClick()) {
            return;
        }

        if (!isDestroyed()) {
            // The Result2 returned by trigger is kept because shouldAutoClose later decides from
            // its data value.
            clickResult = trigger(activity, touchInfo);
            reportClick(touchInfo);
            stopShakeListening();

            if (this.interactionListener != null) {
                interactionListener.onAdClick();
            }
        } else {
            // A click after destroy still records a result, so shouldAutoClose and the log below
            // read an error with code -1 rather than an earlier click.
            clickResult = Result2.error(-1, "destroyed.");
        }

        if (RtLog.isRtLogActive()) {
            RtLog.i("[" + getAdData().getSessionId() + "]Interstitial.onAdClick: slotId=" + getAdData().getBindedAdRequest().getSlotId()
                    + ", type=" + clickResult.getData() + ", code=" + clickResult.getCode() + ", msg=" + clickResult.getMsg());
        }
    }

    @Override
    public void onAdClose() {
        if (RtLog.isRtLogActive()) {
            RtLog.i("[" + getAdData().getSessionId() + "]Interstitial.onAdClose: slotId=" + getAdData().getBindedAdRequest().getSlotId()
                    + ", material=" + getAdData().getAdMaterialType() + ", template="
                    + (getAdData().getTemplateData() != null ? getAdData().getTemplateData().templateId : 1) + ", destroyed="
                    + isDestroyed());
        }

        // Runs before the listeners are told, so the close is reported even when no listener is
        // set.
        reportClose();
        if (interactionListener != null) {
            interactionListener.onAdClose();
        }

        if (null != quitListener) {
            quitListener.onQuit();
        }

        stopShakeListening();
    }

    @Override
    public void onAdShow(@NonNull ShowInfo showInfo) {
        if (RtLog.isRtLogActive()) {
            RtLog.i("[" + getAdData().getSessionId() + "]Interstitial.onAdShow: slotId=" + getAdData().getBindedAdRequest().getSlotId());
        }

        // The show is reported only when a view exists. The requested width and height are copied
        // into the ShowInfo first, when the ad has a bound request.
        if (adView != null) {
            FenvezoUnionRequest request = getAdData().getBindedAdRequest();
            if (request != null) {
                showInfo.setReqWidth(request.getWidthPx());
                showInfo.setReqHeight(request.getHeightPx());
            }

            reportShow(showInfo);
        }

        if (this.interactionListener != null) {
            interactionListener.onAdShow();
        }

        // Starts shake listening on the view once it is shown; click, close, render failure and
        // destroy stop it again.
        checkShakeListening();
    }

    @Override
    public void onProgressUpdate25() {
        EventReporter.reportProgressUpdate25(getAdData());
    }

    @Override
    public void onProgressUpdate50() {
        EventReporter.reportProgressUpdate50(getAdData());
    }

    @Override
    public void onProgressUpdate75() {
        EventReporter.reportProgressUpdate75(getAdData());
    }

    @Override
    public void onRenderFail(final FenvezoError error) {
        if (RtLog.isRtLogActive()) {
            RtLog.i("[" + getAdData().getSessionId() + "]Interstitial.render.failed: slotId=" + getAdData().getBindedAdRequest().getSlotId()
                    + ", material=" + getAdData().getAdMaterialType() + ", template="
                    + (getAdData().getTemplateData() != null ? getAdData().getTemplateData().templateId : 1) + ", destroyed="
                    + isDestroyed() + ", error=" + error.toString());
        }

        // The rendered flag and the listener callback are posted to the main handler, so they run
        // later on the main thread. Stopping shake listening and reporting the failure happen at
        // once on the calling thread.
        ThreadDispatcher.mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                rendered = false;
                if (interactionListener != null) {
                    interactionListener.onRenderFail(error);
                }
            }
        });

        stopShakeListening();
        // The render duration is taken from renderStartTime and the current time.
        EventReporter.reportAdRenderEvent(getAdData(),false, renderStartTime, System.currentTimeMillis());
    }

    @Override
    public void onRenderSuccess() {
        if (RtLog.isRtLogActive()) {
            RtLog.i("[" + getAdData().getSessionId() + "]Interstitial.render.success: slotId=" + getAdData().getBindedAdRequest().getSlotId()
                    + ", material=" + getAdData().getAdMaterialType() + ", template="
                    + (getAdData().getTemplateData() != null ? getAdData().getTemplateData().templateId : 1) + ", destroyed="
                    + isDestroyed());
        }

        // As in onRenderFail, the flag and listener update are posted to the main thread while the
        // report below goes out immediately.
        ThreadDispatcher.mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                rendered = true;
                if (interactionListener != null) {
                    interactionListener.onRenderSuccess();
                }
            }
        });

        EventReporter.reportAdRenderEvent(getAdData(),true, renderStartTime, System.currentTimeMillis());
    }

    @Override
    public void onVideoAdComplete() {
        // The progress and video callbacks from here down reach this object because render()
        // registers it as the video report listener of the video views.
        EventReporter.reportVideoAdComplete(getAdData());
    }

    @Override
    public void onVideoAdStartPlay() {
        EventReporter.reportVideoStartEvent(getAdData());
    }

    @Override
    public void onVideoError(int errorCode, String errorMsg) {
        // The error code and message are not passed on; only the ad data is reported.
        EventReporter.reportVideoError(getAdData());
    }

    @Override
    public void onVideoLoad() {
        EventReporter.reportVideoLoad(getAdData());
    }

    @Override
    public synchronized void render() {
        if (RtLog.isRtLogActive()) {
            RtLog.i("[" + getAdData().getSessionId() + "]Interstitial.render.start: destroyed=" + isHandlerDestroyed()
                    + ", rending=" + rendering + ", finished=" + (adView != null)
                    + ", material=" + getAdData().getAdMaterialType()
                    + ", template=" + ((getAdData().getTemplateData() != null) ? getAdData().getTemplateData().templateId : 1));
        }

        // After destroy, nothing is built.
        if (isHandlerDestroyed()) {
            return;
        }

        // 如果同时并发请求，则丢掉不响应
        if (rendering) {
            return;
        }

        // A view is built at most once per ad, so later calls return here without rendering again.
        if (adView != null) {
         return;
        }

        if (adView == null) {
            // pick the view by template id (1 when absent) and material type (1 = image, 2 = video)
            int templateId = (getAdData().getTemplateData() != null) ? getAdData().getTemplateData().templateId : 1;
            // Example: templateId 5 with material 2 builds InterstitialAdView3 with false as its
            // fourth argument, while templateId 4 passes true.
            if (templateId == 3) {
                if (getAdData().getAdMaterialType() == 1) {
                    adView = new NoticeBarAdView(context, getAdData(), this);
                } else if (getAdData().getAdMaterialType() == 2) {
                    adView = new InterstitialNoticeBarAd(context, getAdData(), this);
                } else {
                    // In every unsupported-material branch, adView stays null. Execution continues
                    // to the render step, which is skipped, and a later render() call will try
                    // again.
                    onRenderFail(new FenvezoError(FenvezoError.AD_MATERIAL_TYPE_ERROR, "Unsupported material type=" + getAdData().getAdMaterialType()));
                }
            } else if (templateId == 1) {
                if (getAdData().getAdMaterialType() == 1) {
                    adView = new InterstitialTemplateView(context, getAdData(), this);
                } else if (getAdData().getAdMaterialType() == 2) {
                    // Each video view gets this object as its report listener so that playback
                    // progress is sent to EventReporter.
                    adView = new InterstitialVideoView2(context, getAdData(), this);
                    ((InterstitialVideoView2) adView).setVideoAdReportListener(this);
                } else {
                    onRenderFail(new FenvezoError(FenvezoError.AD_MATERIAL_TYPE_ERROR, "Unsupported material type=" + getAdData().getAdMaterialType()));
                }
            } else if (templateId == 4 || templateId == 5) {
                if (getAdData().getAdMaterialType() == 1) {
                    // Template data is non-null here, because a missing template defaults the id
                    // to 1, so this branch only runs when template data was present.
                    adView = new InterstitialTemplateView2(context, getAdData(), this, templateId == 4, getAdData().getTemplateData().btnAnimationId);
                } else if (getAdData().getAdMaterialType() == 2) {
                    adView = new InterstitialAdView3(context, getAdData(), this, templateId == 4, getAdData().getTemplateData().btnAnimationId);
                    ((InterstitialAdView3) adView).setVideoAdReportListener(this);
                } else {
                    onRenderFail(new FenvezoError(FenvezoError.AD_MATERIAL_TYPE_ERROR, "Unsupported material type=" + getAdData().getAdMaterialType()));
                }
            } else {
                // Any template id other than 1, 3, 4 or 5, including 2, falls back to this pair of
                // views.
                if (getAdData().getAdMaterialType() == 1) {
                    adView = new TemplateInterstitialView(context, getAdData(), this);
                } else if (getAdData().getAdMaterialType() == 2) {
                    adView = new InterstitialAdView2(context, getAdData(), this);
                    ((InterstitialAdView2) adView).setVideoAdReportListener(this);
                } else {
                    onRenderFail(new FenvezoError(FenvezoError.AD_MATERIAL_TYPE_ERROR, "Unsupported material type=" + getAdData().getAdMaterialType()));
                }
            }


            // Registers this object for the view's status changes, which arrive as the onAd and
            // onRender callbacks above.
            if (this.adView != null) {
                adView.setViewStatusChangeListener(this);
            }
        }

        renderStartTime = System.currentTimeMillis();
        // A view that is not a BaseInterstitialView is not rendered by this call.
        if (adView instanceof BaseInterstitialView) {
            ((BaseInterstitialView) adView).render();
        }
    }

    @Override
    public void sendLossNotification(long price, int reason) {
        reportLostBidding();
    }

    @Override
    public void sendWinNotification(long price) {
        reportWinBidding();
    }

    @Override
    public void setInteractionListener(InterstitialEventListener autoCloseListener) {
        this.interactionListener = autoCloseListener;
    }

    public void setQuitListener(QuitListener quitListener) {
        this.quitListener = quitListener;
    }

    /**
     * Returns true only when the ad is interactive, its smart-interaction autoClose setting is 1,
     * and the last recorded click result has data 1, 3 or 4. Example: autoClose 1 with no click
     * yet, or with data 2, gives false.
     */
    public boolean shouldAutoClose() {
        if (this.getAdData().hasInteractive() && (1 == this.getAdData().getSmartInteractionConfig().getAutoClose())) {
           return (clickResult != null)
                   && (clickResult.getData() == 3 || clickResult.getData() == 1 || clickResult.getData() == 4);
        }

        return false;
    }

    @Override
    public void show() {
        if (RtLog.isRtLogActive()) {
            RtLog.i("[" + getAdData().getSessionId() + "]Interstitial.show.start: destroyed=" + isDestroyed()
                    + ", ticket=" + getAdData().getSessionId());
        }

        // After destroy, no activity is started.
        if (isHandlerDestroyed()) {
            return;
        }

        // Launches the activity from the ad's own context, identified only by the session id.
        Result2 result = InterstitialAdActivity.start(context, getAdData().getSessionId());

        if (RtLog.isRtLogActive()) {
            RtLog.i("[" + getAdData().getSessionId() + "]Interstitial.show.finish: success=" + result.isOk()
                    + ", msg=" + result.getMsg());
        }

        if (result.isOk()) {
            // Posted only when the start succeeded. The event holds this ad and the value 3000 and
            // is keyed by the same session id given to the activity.
            EventBus.get().postSticky(getAdData().getSessionId(), new StickyEvent(this, 3000));
        }
    }

    /**
     * Like checkShakeListening, this is safe to call before render(): with no BaseInterstitialView
     * it does nothing.
     */
    public void stopShakeListening() {
        BaseAdView view = adView;
        if (view != null && view instanceof BaseInterstitialView) {
            ((BaseInterstitialView) view).stopShakeListening();
        }
    }

    @Override
    public void show(final Activity activity) {
        if (RtLog.isRtLogActive()) {
            RtLog.i("[" + getAdData().getSessionId() + "]Interstitial.show2.start: destroyed=" + isDestroyed()
                    + ", actv=" + (activity != null && !activity.isFinishing() && !activity.isDestroyed())
                    + ", ticket=" + getAdData().getSessionId());
        }

        if (isHandlerDestroyed()) {
            return;
        }

        // A null, finishing or destroyed activity is refused silently, with no listener callback
        // and no report.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        Result2 result = InterstitialAdActivity.start(activity, getAdData().getSessionId());
        if (RtLog.isRtLogActive()) {
            RtLog.i("[" + getAdData().getSessionId() + "]Interstitial.show2.finish: success=" + result.isOk()
                    + ", msg=" + result.getMsg());
        }

        // Same sticky post as in show(), so either entry point leaves the same event for the
        // session id.
        if (result.isOk()) {
            EventBus.get().postSticky(getAdData().getSessionId(), new StickyEvent(this, 3000));
        }
    }

    /**
     * Implemented by callers of setQuitListener to be told when the ad closes or is destroyed.
     */
    public interface QuitListener {
        void onQuit();
    }
}
