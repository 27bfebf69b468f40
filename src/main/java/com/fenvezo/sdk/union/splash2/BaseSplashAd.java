/*
 * Handles a splash ad. It picks a view class from the template id and material type, renders that
 * view, attaches it to a caller's container on show, and relays show, click, close and render
 * events to the app's listener while reporting tracking events. Order matters: render must be
 * called and onRenderSuccess's posted task must have run before show attaches anything. That is
 * because show reads the rendered flag, which only that task sets to true. After destroy the
 * listener is cleared, and render, click and show stop reaching it.
 */
package com.fenvezo.sdk.union.splash2;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.Nullable;

import com.fenvezo.sdk.union.adview.BaseAdView;
import com.fenvezo.sdk.union.api.ISplashAd;
import com.fenvezo.sdk.union.config.FenvezoUnionRequest;
import com.fenvezo.sdk.union.device.ThreadDispatcher;
import com.fenvezo.sdk.union.device.Result2;
import com.fenvezo.sdk.union.device.RtLog;
import com.fenvezo.sdk.union.download.ViewAdHandler;
import com.fenvezo.sdk.union.video.VideoAdReportListener;
import com.fenvezo.sdk.union.listener.SplashInteractionListener;
import com.fenvezo.sdk.union.splash.BaseSplashView;
import com.fenvezo.sdk.union.splash.ClickAreaVideoAdView;
import com.fenvezo.sdk.union.splash.InterstitialTemplateView;
import com.fenvezo.sdk.union.splash.ShakeTemplateView;
import com.fenvezo.sdk.union.splash.SlideTemplateView;
import com.fenvezo.sdk.union.splash.SlideVideoView;
import com.fenvezo.sdk.union.splash.VideoAdView;
import com.fenvezo.sdk.union.track.EventReporter;
import com.fenvezo.sdk.union.track.ShowInfo;
import com.fenvezo.sdk.union.track.TouchInfo;
import com.fenvezo.sdk.union.util.FenvezoError;

public abstract class BaseSplashAd extends ViewAdHandler<SplashAdData> implements ISplashAd, SplashAdCallback, VideoAdReportListener {
    /**
     * Set when rendering starts and sent as the start time in both the success and the failure
     * render reports, so the report covers the view's render time.
     */
    public long renderStartTime;
    public SplashInteractionListener interactionListener;

    /**
     * Gates show. It is set to true only inside the task that onRenderSuccess posts to the main
     * handler, and set back to false by onRenderFail.
     */
    public boolean rendered = false;

    public BaseSplashAd(Context context) {
        super(context);
    }

    @Override
    public BaseAdView createView(SplashAdData adData) {
        if (adData == null) {
            return null;
        }
        BaseAdView baseSplashView = null;

        // With no template data, the ad is treated as template 1.
        int templateId = 1;
        if (adData.getTemplateData() != null) {
            templateId = adData.getTemplateData().templateId;
        }
        // the template id picks the layout; material type 2 uses the video view
        switch (templateId) {
            // Template 1 returns at once. Templates 2 and 3 fall through to the shared return
            // below.
            case 1:
                if (adData.getAdMaterialType() == 2) {
                    return new VideoAdView(context, adData, this);
                } else {
                    return new InterstitialTemplateView(context, adData, this);
                }
            case 2:
                if (adData.getAdMaterialType() == 2) {
                    baseSplashView = new ClickAreaVideoAdView(context, adData, this);
                } else {
                    baseSplashView = new ShakeTemplateView(context, adData, this);
                }
                break;
            case 3:
                if (adData.getAdMaterialType() == 2) {
                    baseSplashView = new SlideVideoView(context, adData, this);
                } else {
                    baseSplashView = new SlideTemplateView(context, adData, this);
                }
        }

        // Any template id other than 1, 2 or 3, for example 4, leaves this null, so no view is
        // built.
        return baseSplashView;
    }

    @Override
    public void setInteractionListener(SplashInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public void show(ViewGroup adContainer) {
        if (RtLog.isRtLogActive()) {
            RtLog.i("[" + getAdData().getSessionId() + "]SplashAd.show.start: destroyed="
                    + isHandlerDestroyed() + ", render=" + rendered
                    + ", adView=" + (adView != null)
                    + ", container=" + (adContainer != null));
        }

        // A call before the render-success task has run is ignored, and nothing is attached.
        if (!rendered) {
            return;
        }
        if (adView == null || adContainer == null) {
            return;
        }
        // The view is detached from any earlier parent first, because Android's addView throws if
        // the child already has a parent.
        ViewParent parent = adView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(adView);
        }
        adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The container is emptied so the ad view is its only child and fills it.
        adContainer.removeAllViews();
        adContainer.addView(adView);
    }

    @Override
    public void onAfterTrigger() {
        // After a trigger the splash counts as finished, so the listener is told it closed.
        super.onAfterTrigger();
        if (interactionListener != null) {
            interactionListener.onAdClose();
        }
    }

    @Override
    public void destroy() {
        // The work runs on the UI thread. Any Throwable inside it is caught and printed, so a
        // failure there does not propagate out of the task.
        ThreadDispatcher.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (RtLog.isRtLogActive()) {
                        RtLog.w("["+getAdData().getSessionId()+"]Splash.destroy.start: slotId="+getAdData().getBindedAdRequest().getSlotId()
                                +", material="+getAdData().getAdMaterialType()
                                +", template="+ (getAdData().getTemplateData() != null ? getAdData().getTemplateData().templateId : 1)
                                +", destroyed=" + isHandlerDestroyed());
                    }
                    // A second destroy call stops here, so destroyHandler runs at most once.
                    if (isHandlerDestroyed()) {
                        return;
                    }
                    destroyHandler();
                    interactionListener = null;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onAdShow(ShowInfo showInfo) {

        if (RtLog.isRtLogActive()) {
            RtLog.w("["+getAdData().getSessionId()+"]Splash.onAdShow: slotId="+getAdData().getBindedAdRequest().getSlotId()
                    +", destroyed=" + isHandlerDestroyed());
        }

        // The show is still reported when the handler is destroyed, as long as a view exists. Only
        // the listener callback is skipped. The requested pixel size is attached when a request is
        // bound.
        if (adView != null) {
            FenvezoUnionRequest fenvezoRequest = getAdData().getBindedAdRequest();
            if (fenvezoRequest != null) {
                showInfo.setReqWidth(fenvezoRequest.getWidthPx());
                showInfo.setReqHeight(fenvezoRequest.getHeightPx());
            }
            reportShow(showInfo);
        }
        if (isHandlerDestroyed()) {
            return;
        }
        if (interactionListener != null) {
            interactionListener.onAdShow();
        }

    }

    @Override
    public void onAdClick(@Nullable Activity activity, TouchInfo touchInfo) {

        // When allowClick returns false, the click is dropped with no trigger, report or log.
        if (!allowClick()) {
            return;
        }
        Result2 trigger = null;
        if (!isHandlerDestroyed()) {
            trigger = trigger(activity, touchInfo);
            reportClick(touchInfo);
            if (interactionListener != null) {
                interactionListener.onAdClick();
            }
        } else {
            // A destroyed handler neither triggers, reports nor notifies. This error result exists
            // only so the log line below always has a non-null result to read.
            trigger = Result2.error(-1, "destroyed.");
        }

        if (RtLog.isRtLogActive()) {
            RtLog.i("[" + getAdData().getSessionId() + "]Splash.onAdClick: slotId=" + getAdData().getBindedAdRequest().getSlotId()
                    + ", type=" + trigger.getData() + ", code=" + trigger.getCode() + ", msg=" + trigger.getMsg());
        }

    }

    @Override
    public void onAdClose() {
        if (RtLog.isRtLogActive()) {
            RtLog.i("[" + getAdData().getSessionId() + "]Splash.onAdClose: slotId=" + getAdData().getBindedAdRequest().getSlotId()
                    + ", material=" + getAdData().getAdMaterialType()
                    + ", template=" + (getAdData().getTemplateData() != null ? getAdData().getTemplateData().templateId : 1)
                    + ", destroyed=" + isHandlerDestroyed() );
        }
        // The close is reported before the listener hears of it.
        reportClose();
        if (interactionListener != null) {
            interactionListener.onAdClose();
        }
    }

    @Override
    public void onRenderSuccess() {
        if (RtLog.isRtLogActive()) {
            RtLog.w("[" + getAdData().getSessionId() + "]Splash.render.success: destroyed=" + isHandlerDestroyed());
        }
        // The flag and the listener callback run later on the main thread. The render report below
        // is sent right away on the calling thread, so it can come before rendered becomes true.
        ThreadDispatcher.mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                rendered = true;
                if (interactionListener != null) {
                    interactionListener.onRenderSuccess();
                }
            }
        });

        EventReporter.reportAdRenderEvent(getAdData(), true, renderStartTime, System.currentTimeMillis());

    }

    @Override
    public void onRenderFail(FenvezoError error) {
        if (RtLog.isRtLogActive()) {
            RtLog.w("[" + getAdData().getSessionId() + "]Splash.render.failed: destroyed=" + isHandlerDestroyed()
                    + ", error=" + error.toString());
        }
        // Unlike success, failure clears the flag and calls the listener at once on the calling
        // thread.
        rendered = false;
        if (interactionListener != null) {
            interactionListener.onRenderFail(error);
        }

        EventReporter.reportAdRenderEvent(getAdData(), false, renderStartTime, System.currentTimeMillis());
    }

    @Override
    public void render() {
        if (RtLog.isRtLogActive()) {
            RtLog.w("[" + getAdData().getSessionId() + "]Splash.render.start: destroyed=" + isHandlerDestroyed());
        }
        // Rendering a destroyed ad reports an AD_HAS_DESTROYED_ERROR failure to the listener and
        // skips both the base render and the view render.
        if (isHandlerDestroyed()) {
            if (interactionListener != null) {
                interactionListener.onRenderFail(new FenvezoError(FenvezoError.AD_HAS_DESTROYED_ERROR, "The ad has been recycled!"));
            }
            return;
        }
        super.render();
        // The timestamp is taken after the base render and before the view render, so the reported
        // duration covers the view's render up to its callback.
        renderStartTime = System.currentTimeMillis();
        // Only a BaseSplashView is asked to render here.
        if (adView instanceof BaseSplashView) {
            ((BaseSplashView) adView).render();
        }
    }

    /**
     * Each video callback below forwards to a single EventReporter call with this ad's data.
     */
    @Override
    public void onVideoAdStartPlay() {
        EventReporter.reportVideoStartEvent(getAdData());
    }

    @Override
    public void onVideoAdComplete() {
        EventReporter.reportVideoAdComplete(getAdData());
    }

    @Override
    public void sendWinNotification(long winnerPrice) {
        reportWinBidding();
    }

    @Override
    public void sendLossNotification(long highestPrice, int lossReason) {
        reportLostBidding();
    }

    @Override
    public void onVideoError(int errorCode, String errorMsg) {
        EventReporter.reportVideoError(getAdData());
    }

    @Override
    public void onVideoLoad() {
        EventReporter.reportVideoLoad(getAdData());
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
}
