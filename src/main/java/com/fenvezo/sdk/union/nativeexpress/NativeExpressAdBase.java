/*
 * The abstract base behind each express template ad, which builds the template view, relays the
 * view's show, click, close, render and video callbacks to the app's listener, and reports each
 * event. render picks a view through createView and starts it, and the view then calls back into
 * this object, because every created view gets this instance as its listener. The destroyed state
 * of the handler gates most listener calls. A shared shake-detection toggle is started on show and
 * stopped on click, close, render failure and destroy. The ad data is held in adInfo, and
 * subclasses expose it through getAdData.
 */
package com.fenvezo.sdk.union.nativeexpress;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.fenvezo.sdk.union.adview.BaseAdView;
import com.fenvezo.sdk.union.ad.AdInfo;
import com.fenvezo.sdk.union.api.INativeExpressAd;
import com.fenvezo.sdk.union.config.FenvezoUnionRequest;
import com.fenvezo.sdk.union.device.Result2;
import com.fenvezo.sdk.union.device.RtLog;
import com.fenvezo.sdk.union.device.ThreadDispatcher;
import com.fenvezo.sdk.union.download.ViewAdHandler;
import com.fenvezo.sdk.union.video.VideoAdReportListener;
import com.fenvezo.sdk.union.listener.NativeExpressInteractionListener;
import com.fenvezo.sdk.union.template.InteractiveAdView;
import com.fenvezo.sdk.union.template.InteractiveVideoAdView;
import com.fenvezo.sdk.union.template.InteractiveVideoAdView2;
import com.fenvezo.sdk.union.template.NativeExpressAdView;
import com.fenvezo.sdk.union.template.TemplateAdView;
import com.fenvezo.sdk.union.template.TemplateAdView2;
import com.fenvezo.sdk.union.template.TemplateInteractionView;
import com.fenvezo.sdk.union.track.EventReporter;
import com.fenvezo.sdk.union.track.ShowInfo;
import com.fenvezo.sdk.union.track.TouchInfo;
import com.fenvezo.sdk.union.util.FenvezoError;

public abstract class NativeExpressAdBase extends ViewAdHandler<NativeExpressAdInfo> implements INativeExpressAd, NativeExpressAdListener, VideoAdReportListener
{
    /**
     * This is the app-facing callback. It is set through setInteractionListener and cleared on
     * destroy, so each callback null-checks it first.
     */
    public NativeExpressInteractionListener interactionListener;

    // 模板创建的时戳
    public long renderTime;

    /**
     * This holds the parsed ad. The progress and video reports pass it directly, while the other
     * reports go through getAdData.
     */
    public NativeExpressAdInfo adInfo;

    public NativeExpressAdBase(Context context, NativeExpressAdInfo adData)
    {
        super(context);
        this.adInfo = adData;
    }

    /**
     * This starts shake detection only when the current view is a NativeExpressAdView. It does
     * nothing if the view is absent or of another type.
     */
    public void checkShakeListening() {
        if (adView != null && adView instanceof NativeExpressAdView) {
            ((NativeExpressAdView) adView).checkShakeListening();
        }
    }

    /**
     * Teardown is posted to the UI thread. A second destroy call runs the same task but returns
     * early once the handler is destroyed, so the recycle happens only once.
     */
    @Override
    public void destroy() {
        if (RtLog.isRtLogActive()) {
            RtLog.i("[" + getAdData().getSessionId() + "]NativeExpressAd.destroy()!");
        }
        ThreadDispatcher.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(NativeExpressAdBase.isAdDestroyed(NativeExpressAdBase.this)){
                        return;
                    }
                    if (RtLog.isRtLogActive()) {
                        // The value logged here is always false, because the check just above has
                        // already returned for destroyed ads.
                        RtLog.i("[" + getAdData().getSessionId() + "]NativeExpressAd.destroy(), isDestroyed=" + NativeExpressAdBase.isAdDestroyedCheck(NativeExpressAdBase.this));
                    }
                    NativeExpressAdBase.recycleAd(NativeExpressAdBase.this);
                    interactionListener = null;
                    stopShakeListening();
                } catch (Throwable tr) {
                    tr.printStackTrace();
                }
            }
        });
    }

    @Nullable
    @Override
    public View getExpressAdView() {
        return adView;
    }

    /**
     * The allowClick gate comes first, so a rejected click is neither logged nor reported. On a
     * destroyed ad the click is not triggered and only a -1 "destroyed." result is logged.
     */
    @Override
    public void onAdClick(@Nullable Activity activity, TouchInfo touchInfo) {
        if(allowClick() == false){
            return;
        }
        Result2 res;
        if (!isHandlerDestroyed()) {
            res = trigger(activity, touchInfo);
            reportClick(touchInfo);
            stopShakeListening();
            if (interactionListener != null) {
                interactionListener.onAdClick();
            }
        } else {
            res = Result2.error(-1, "destroyed.");
        }
        if (RtLog.isRtLogActive()) {
            RtLog.i("[" + getAdData().getSessionId() + "]NativeExpress.onAdClick: slotId=" + getAdData().getBindedAdRequest().getSlotId() + ", " +
                    "type=" + res.getData() + ", code=" + res.getCode() + ", msg=" + res.getMsg());
        }
    }

    /**
     * The close event is reported even after destroy, but the app listener hears of it only while
     * the ad is live. Shake detection is then stopped either way.
     */
    @Override
    public void onAdClose() {
        if (RtLog.isRtLogActive()) {
            RtLog.i("[" + getAdData().getSessionId() + "]NativeExpressAd.onAdClose: slotId=" + getAdData().getBindedAdRequest().getSlotId());
        }
        reportClose();
        if (interactionListener != null && !isHandlerDestroyed()) {
            interactionListener.onAdClose();
        }
        stopShakeListening();
    }

    /**
     * The show is reported only when a view exists. Before reporting, the requested pixel width
     * and height from the bound request are copied into showInfo.
     */
    @Override
    public void onAdShow(ShowInfo showInfo) {
        if (RtLog.isRtLogActive()) {
            RtLog.i("[" + getAdData().getSessionId() + "]NativeExpressAd.onAdShow: slotId=" + getAdData().getBindedAdRequest().getSlotId());
        }
        if(adView != null){
            FenvezoUnionRequest adRequest = getAdData().getBindedAdRequest();
            if(adRequest != null){
                showInfo.setReqWidth(adRequest.getWidthPx());
                showInfo.setReqHeight(adRequest.getHeightPx());
            }
            reportShow(showInfo);
        }
        if (!isHandlerDestroyed() && interactionListener != null) {
            interactionListener.onAdShow();
        }
        // Shake detection is armed on show, so it does not run before the ad is actually
        // displayed.
        checkShakeListening();
    }

    @Override
    public void onProgressUpdate25() {
        if (RtLog.isRtLogActive()) {
            RtLog.i("[" + getAdData().getSessionId() + "]NativeExpress.video.play25");
        }
        EventReporter.reportProgressUpdate25(adInfo);
    }

    @Override
    public void onProgressUpdate50() {
        if (RtLog.isRtLogActive()) {
            RtLog.i("[" + getAdData().getSessionId() + "]NativeExpress.video.play50");
        }
        EventReporter.reportProgressUpdate50(adInfo);
    }

    @Override
    public void onProgressUpdate75() {
        if (RtLog.isRtLogActive()) {
            RtLog.i("[" + getAdData().getSessionId() + "]NativeExpress.video.play75");
        }
        EventReporter.reportProgressUpdate75(adInfo);
    }

    /**
     * The render duration is reported as the span from renderTime to now. It is zero-based if
     * render never set renderTime.
     */
    @Override
    public void onRenderFail(FenvezoError error) {
        if (RtLog.isRtLogActive()) {
            RtLog.i("[" + getAdData().getSessionId() + "]NativeExpressAd.onRenderFail: slotId=" + getAdData().getBindedAdRequest().getSlotId());
        }
        if (interactionListener != null && !isHandlerDestroyed()) {
            interactionListener.onRenderFail(error);
        }
        stopShakeListening();
        EventReporter.reportAdRenderEvent(getAdData(), false, renderTime, System.currentTimeMillis());
    }

    /**
     * The app callback is posted to the main handler and checks the destroyed state again when it
     * runs. This means an ad destroyed in between gets no success callback, while the render
     * report is still sent at once.
     */
    @Override
    public void onRenderSuccess() {
        if (RtLog.isRtLogActive()) {
            RtLog.i("[" + getAdData().getSessionId() + "]NativeExpressAd.onRenderSuccess: slotId=" + getAdData().getBindedAdRequest().getSlotId());
        }
        ThreadDispatcher.mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (interactionListener != null && !NativeExpressAdBase.isAdDestroyedForRender(NativeExpressAdBase.this)) {
                    interactionListener.onRenderSuccess();
                }
            }
        });
        EventReporter.reportAdRenderEvent(getAdData(), true, renderTime, System.currentTimeMillis());
    }

    @Override
    public void onVideoAdComplete() {
        EventReporter.reportVideoAdComplete(adInfo);
    }

    @Override
    public void onVideoAdStartPlay() {
        EventReporter.reportVideoStartEvent(adInfo);
    }

    @Override
    public void onVideoError(int errorCode, String description) {
        if (RtLog.isRtLogActive()) {
            RtLog.i("[" + getAdData().getSessionId() + "]NativeExpress.video.error: code=" + errorCode + ", msg=" + description);
        }
        EventReporter.reportVideoError(adInfo);
    }

    @Override
    public void onVideoLoad() {
        EventReporter.reportVideoLoad(getAdData());
    }

    /**
     * The template id in the log falls back to 1 when there is no template data, which matches the
     * default used by createView.
     */
    @Override
    public void render() {
        if (RtLog.isRtLogActive()) {
            RtLog.i("[" + getAdData().getSessionId() + "]NativeExpressAd.create.template: slotId=" + getAdData().getBindedAdRequest().getSlotId() + ", destroyed=" + isHandlerDestroyed() + ", material=" + getAdData().getAdMaterialType() + ", template=" + (getAdData().getTemplateData() != null ? getAdData().getTemplateData().templateId : 1));
        }
        // A destroyed ad fails right away with AD_HAS_DESTROYED_ERROR and skips super.render. The
        // fail report is not sent in this case.
        if (isHandlerDestroyed()) {
            if (interactionListener != null) {
                interactionListener.onRenderFail(new FenvezoError(FenvezoError.AD_HAS_DESTROYED_ERROR, "The ad has been recycled!"));
            }
            return;
        }
        super.render();

        // The type of adView is checked after super.render, so renderTime is stamped and the view
        // render is started only for NativeExpressAdView instances.
        if (adView instanceof NativeExpressAdView) {
            renderTime = System.currentTimeMillis();
            ((NativeExpressAdView) adView).render();
        }
    }

    /**
     * The ecpm and reason are not used, and only a lost-bid report is sent.
     */
    @Override
    public void sendLossNotification(long ecpm, int reason) {
        reportLostBidding();
    }

    /**
     * The secondPrice is not used, and only a won-bid report is sent.
     */
    @Override
    public void sendWinNotification(long secondPrice) {
        reportWinBidding();
    }

    @Override
    public void setInteractionListener(NativeExpressInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void stopShakeListening() {
        if (adView != null && adView instanceof NativeExpressAdView) {
            ((NativeExpressAdView) adView).stopShakeListening();
        }
    }

    /**
     * The view class is chosen by template id and material type. A null adData yields null, and a
     * missing template resolves to id 1. Ids 2 and 3 have their own cases, and every other id, 1
     * included, takes the default. Material type 2 picks the interactive variant. For example,
     * template 3 with material 1 gives TemplateAdView2, and template 5 with material 2 gives
     * InteractiveVideoAdView.
     */
    @Override
    public BaseAdView createView(NativeExpressAdInfo adData) {
        if (adData == null) {
            return null;
        }
        int templateId = 1;
        if(adData.getTemplateData() != null){
            templateId = adData.getTemplateData().templateId;
        }
        switch (templateId) {
            default: {
                if (adData.getAdMaterialType() == 2) {
                    return new InteractiveVideoAdView(context, adData, this);
                } else {
                    return new TemplateAdView(context, adData, this);
                }
            }
            case 2: {
                if (adData.getAdMaterialType() == 2) {
                    return new InteractiveAdView(context, adData, this);
                } else {
                    return new TemplateInteractionView(context, adData, this);
                }
            }
            case 3: {
                if (adData.getAdMaterialType() == 2) {
                    return new InteractiveVideoAdView2(context, adData, this);
                } else {
                    return new TemplateAdView2(context, adData, this);
                }
            }
        }
    }

    /**
     * The static helpers below only delegate to isHandlerDestroyed or destroyHandler of the given ad.
     */
    public static boolean isAdDestroyed(NativeExpressAdBase expressAdBase){
        return expressAdBase.isHandlerDestroyed();
    }

    /**
     * The ad data is returned under its AdInfo supertype.
     */
    public static AdInfo getBindedAdInfo(NativeExpressAdBase expressAdBase){
        return expressAdBase.getAdData();
    }

    public static boolean isAdDestroyedCheck(NativeExpressAdBase expressAdBase){
        return expressAdBase.isHandlerDestroyed();
    }

    public static void recycleAd(NativeExpressAdBase expressAdBase){
        expressAdBase.destroyHandler();
    }

    public static boolean isAdDestroyedForRender(NativeExpressAdBase expressAdBase){
        return expressAdBase.isHandlerDestroyed();
    }
}
