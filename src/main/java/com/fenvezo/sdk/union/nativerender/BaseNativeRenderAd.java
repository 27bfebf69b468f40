/*
 * Binds a self-rendered native ad to a host-supplied container view. registerViewForInteraction
 * puts touch listeners on the click views, download tags and close view; each finished touch
 * becomes a TouchInfo that goes through handleAdClick. It also ties the container's attach state
 * to the download callback and video playback. A VisibilityTracker calls handleShow, which reports
 * the impression once per instance. Binding state (container, shown, visibilityTracker, videoView,
 * interactionListener) lives on the instance, so a later bind replaces the tracker and the attach
 * listener stored in the container's tag. destroy undoes the binding on the UI thread.
 */
package com.fenvezo.sdk.union.nativerender;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.union.R;
import com.fenvezo.sdk.union.api.INativeRenderAd;
import com.fenvezo.sdk.union.listener.DownloadListener2;
import com.fenvezo.sdk.union.config.FenvezoUnionRequest;
import com.fenvezo.sdk.union.device.ThreadDispatcher;
import com.fenvezo.sdk.union.device.Result2;
import com.fenvezo.sdk.union.device.RtLog;
import com.fenvezo.sdk.union.device.ViewContextUtils;
import com.fenvezo.sdk.union.device.ViewUtils;
import com.fenvezo.sdk.union.device.VisibilityTracker;
import com.fenvezo.sdk.union.download.DownloadAdHandler;
import com.fenvezo.sdk.union.listener.NativeRenderInteractionListener;
import com.fenvezo.sdk.union.nativead.render.NativeVideoView;
import com.fenvezo.sdk.union.track.ShowInfo;
import com.fenvezo.sdk.union.track.TouchInfo;

import java.util.List;

public abstract class BaseNativeRenderAd extends DownloadAdHandler<NativeRenderAdData> implements INativeRenderAd {

    /**
     * Host callbacks for click, show and close; may be null, so every use checks it first, and
     * destroy sets it back to null.
     */
    public NativeRenderInteractionListener interactionListener;

    /**
     * The container from the latest successful bind; destroy reads it to remove the attach
     * listener stored in its tag.
     */
    public ViewGroup container;

    /**
     * Set by the first handleShow so the show report and onAdShow fire at most once; nothing in
     * this class resets it.
     */
    public boolean shown = false;

    /**
     * Created on the first bind, cleared and reused on later binds, and destroyed and nulled by
     * handleShow; a bind after that creates a new one.
     */
    public VisibilityTracker visibilityTracker;

    /**
     * Player shared by the attach callbacks and destroy; when null at attach time a new one is
     * created from the context.
     */
    public NativeVideoView videoView;



    public BaseNativeRenderAd(Context context) {
        super(context);
    }

    @Override
    public DownloadListener2 getDownloadCallback() {
        return null;
    }

    @Override
    public void setNativeAdEventListener(NativeRenderInteractionListener listener) {
        interactionListener = listener;
    }


    @Override
    public void registerViewForInteraction(ViewGroup adContainer) {
        // The shorter overloads pass null for what they lack, so with no click views the container
        // itself becomes the click target, and no download tags or close view are bound.
        registerViewForInteraction(adContainer, null, null, null);
    }

    @Override
    public void registerViewForInteraction(ViewGroup adContainer, List<View> clickViews) {
        registerViewForInteraction(adContainer, clickViews, null, null);
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> downloadTagViews) {
        registerViewForInteraction(container, clickViews, downloadTagViews, null);
    }

    /**
     * 触屏时直接下载时，下载标识（比如一个下载按钮）必须在触屏区域内，不然不好判断是否是可直接下载事件
     *
     * @param container    广告展位，即整个广告view，加入到container中展示。
     * @param clickViews   触发广告响应的view列表；如果container本身接受点击事件，传null或空即可。
     * @param closeView    close按钮view
     */
    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> downloadTags, View closeView) {
        // Without a container nothing is bound and no field changes; the session id in the log
        // ties the failure to the ad.
        if (container == null) {
            if (RtLog.isRtLogActive()) {
                RtLog.w("[" + getAdData().getSessionId() + "]NativeRender.bind.failed: container is null.");
            }
            return;
        }
        if (closeView != null) {
            // On ACTION_UP the close view notifies onAdClose with an empty string and then reports
            // the close. Returning false leaves the event unconsumed, so the view's own touch
            // handling still runs.
            closeView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (interactionListener != null) {
                            interactionListener.onAdClose("");
                        }
                        reportClose();
                    }
                    return false;
                }
            });
        }
        this.container = container;
        // One listener instance serves every click view and measures touches against the
        // container, so click coordinates are always relative to the container whichever child was
        // touched.
        View.OnTouchListener touchListener = createTouchListener(container, false);
        boolean hasBindTouchEvent = false;
        // Only non-null click views that are descendants of the container get the listener. The
        // container is the fallback only when none qualify. For example, with two views where one
        // lies outside the container, only the inner one is bound and the container is not.
        if (clickViews != null && !clickViews.isEmpty()) {
            for (View clickView : clickViews) {
                if (clickView != null && ViewUtils.isDescendant(container, clickView)) {
                    clickView.setOnTouchListener(touchListener);
                    hasBindTouchEvent = true;
                }
            }
        }
        if (!hasBindTouchEvent) {
            container.setOnTouchListener(touchListener);
        }

        // Download tags are bound only when the ad data allows direct download. Their listener
        // flags the TouchInfo as a direct download. This runs after the click views, so a view in
        // both lists ends up with the download listener, since setOnTouchListener replaces the
        // earlier one.
        if (downloadTags != null && !downloadTags.isEmpty() && getAdData().isDirectDownloadable()) {
            View.OnTouchListener directDownloadTouchListener = createTouchListener(container, true);
            for (View downloadTagView : downloadTags) {
                if (downloadTagView != null && ViewUtils.isDescendant(container, downloadTagView)) {
                    downloadTagView.setOnTouchListener(directDownloadTouchListener);
                }
            }
        }

        final int keyAttachListener = R.id.fenvezo_union_key_attach_listener;
        // The attach listener from an earlier bind is kept in the container's tag; removing it
        // first stops repeated binds of the same container from stacking callbacks.
        View.OnAttachStateChangeListener stateChangeListener = (View.OnAttachStateChangeListener) container.getTag(keyAttachListener);
        if (stateChangeListener != null) {
            container.removeOnAttachStateChangeListener(stateChangeListener);
        }
        stateChangeListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(@NonNull View v) {
                // Each attach registers the download callback again, makes sure the player exists
                // and is initialized with the ad data, and then starts playback.
                registerCallback(); // 继承自 DownloadAdHandler
                // 确保视频已加载
                if (videoView == null) {
                    videoView = new NativeVideoView(context);
                }
                if (!videoView.initialized) {
                    videoView.initializePlayer(context, getAdData());
                }
                videoView.play();
            }

            @Override
            public void onViewDetachedFromWindow(@NonNull View v) {
                // Detach undoes attach: the download callback is unregistered and an initialized
                // player is destroyed.
                unregisterCallback(); // 继承自 DownloadAdHandler
                if (videoView != null && videoView.initialized) {
                    videoView.destroy();
                }
            }
        };
        // addOnAttachStateChangeListener only reports later changes, so a container that is
        // already attached gets the attach steps run here directly.
        if (container.isAttachedToWindow()) {
            registerCallback(); // 继承自 DownloadAdHandler
            // 确保视频已加载
            if (videoView == null) {
                videoView = new NativeVideoView(context);
            }
            if (!videoView.initialized) {
                videoView.initializePlayer(context, getAdData());
            }
            videoView.play();
        }
        container.addOnAttachStateChangeListener(stateChangeListener);
        container.setTag(keyAttachListener, stateChangeListener);

        // 设置 view 可见变化监听器
        if (visibilityTracker == null) {
            visibilityTracker = new VisibilityTracker(context);
        }
        // Clearing before addView means only this container is tracked, even when the ad is
        // rebound to a different one.
        visibilityTracker.clear();
        visibilityTracker.addView(container, 0, null);
        visibilityTracker.setVisibilityTrackerListener(new VisibilityTracker.VisibilityListener() {
            @Override
            public void onVisibilityChanged(List<View> arg0, List<View> arg1) {
                // handleShow runs when the container is in the first list the tracker passes. The
                // ShowInfo carries the container's size and on-screen position, with the current
                // time in both timestamp fields.
                if (arg0 != null) {
                    for (int i = 0; i < arg0.size(); i++) {
                        if (arg0.get(i) == container) {
                            int[] xyArray = new int[2];
                            container.getLocationOnScreen(xyArray);
                            ShowInfo showInfo = new ShowInfo(container.getWidth(), container.getHeight(),
                                    System.currentTimeMillis(), System.currentTimeMillis(), xyArray);
                            handleShow(showInfo);
                        }
                    }
                }
            }
        });
    }

    /**
     * Each returned listener keeps its own down and up state and pairs every ACTION_UP with the
     * last ACTION_DOWN; ACTION_MOVE and ACTION_CANCEL are ignored, so a cancelled gesture produces
     * no click. It returns true for every event, so the view's own onTouchEvent, and with it any
     * OnClickListener, never sees these touches.
     */
    public final View.OnTouchListener createTouchListener(final View actionView, final boolean isDirectDownload) {
        return new View.OnTouchListener() {
            private final float[] downPos = new float[2];
            private final float[] upPos = new float[2];
            private final float[] downRawPos = new float[2];
            private final float[] upRawPos = new float[2];
            private long downTime, upTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downTime = System.currentTimeMillis();
                        downPos[0] = event.getX();
                        downPos[1] = event.getY();
                        // The array is handed to ViewUtils together with the touched view and
                        // actionView and no result is used, so any change to the point lands in
                        // downPos; the raw screen position is stored separately.
                        ViewUtils.getDescendantCoordinateRelativeToSelf(v, actionView, downPos);
                        downRawPos[0] = event.getRawX();
                        downRawPos[1] = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        upTime = System.currentTimeMillis();
                        upPos[0] = event.getX();
                        upPos[1] = event.getY();
                        ViewUtils.getDescendantCoordinateRelativeToSelf(v, actionView, upPos);
                        upRawPos[0] = event.getRawX();
                        upRawPos[1] = event.getRawY();
                        // Width and height come from actionView, the container, not from the
                        // touched child.
                        TouchInfo touchInfo = new TouchInfo(downPos, upPos, downRawPos, upRawPos,
                                actionView.getWidth(), actionView.getHeight(), downTime, upTime);
                        touchInfo.isDirectDownload = isDirectDownload;
                        Activity activity = ViewContextUtils.getActivity(v);
                        handleAdClick(activity, touchInfo);
                        break;
                    default:
                        break;
                }
                return true;
            }
        };
    }

    /**
     * 处理广告点击并触发相关操作
     *
     * @param activity  触发点击的Activity
     * @param touchInfo 触摸事件信息
     */
    public final void handleAdClick(final Activity activity, final TouchInfo touchInfo) {
        // A click refused by allowClick returns before anything is triggered, reported or logged.
        if (!allowClick()) {
            return;
        }
        Result2 result = null;

        // Order on a live handler: trigger the click action, report the click, then notify the
        // host. Once destroyed, none of these run and an error result with code -1 is logged in
        // their place.
        if (!isHandlerDestroyed()) {
            // 触发点击事件并获取结果
            result = trigger(activity, touchInfo);
            // 上报点击事件
            reportClick(touchInfo);
            // 如果设置了点击监听器，则通知点击事件
            if (interactionListener != null) {
                interactionListener.onAdClick();
            }
        } else {
            result = Result2.error(-1, "destroyed.");
        }
        // 如果日志处于激活状态，则记录点击事件
        if (RtLog.isRtLogActive()) {
            // String.valueOf turns a null data value into "null" instead of throwing.
            String type = String.valueOf(result.getData());
            RtLog.i("[" + getAdData().getSessionId() + "]NativeRender.onAdClick: slotId=" + getAdData().getBindedAdRequest().getSlotId() + ", type=" + type + ", code=" + result.getCode() + ", msg=" + result.getMsg());
        }
    }

    /**
     * 处理广告展示事件
     *
     * @param showInfo 展示信息对象，包含广告展示的相关数据
     */
    public final void handleShow(final ShowInfo showInfo) {
        // Only the first call reports. The requested width and height in pixels are copied onto
        // ShowInfo when the ad data has a bound request.
        if (!shown) {
            shown = true;
            FenvezoUnionRequest request = getAdData().getBindedAdRequest();
            if (request != null) {
                showInfo.setReqWidth(request.getWidthPx());
                showInfo.setReqHeight(request.getHeightPx());
            }
            reportShow(showInfo);
            if (interactionListener != null) {
                interactionListener.onAdShow();
            }
            if (RtLog.isRtLogActive()) {
                RtLog.i("[" + getAdData().getSessionId() + "]NativeRenderAd.onAdShow: slotId=" + getAdData().getBindedAdRequest().getSlotId());
            }
        }
        // The tracker is destroyed on every call, so after the first show no further visibility
        // callbacks reach this ad.
        if (visibilityTracker != null) {
            visibilityTracker.destroy();
            visibilityTracker = null;
        }
    }


    @Override
    public void destroy() {
        // The teardown runs on the UI thread because it touches views. The isHandlerDestroyed check
        // makes repeated calls no-ops, and any exception is only printed.
        ThreadDispatcher.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (RtLog.isRtLogActive()) {
                        RtLog.i("[" + getAdData().getSessionId() + "]NativeRender.destroy.start: isDestroyed=" + isHandlerDestroyed());
                    }
                    if (isHandlerDestroyed()) {
                        return;
                    }
                    // destroyHandler runs first, so isHandlerDestroyed is true from here on; a
                    // second destroy returns early, and later clicks take the error branch of
                    // handleAdClick.
                    destroyHandler();
                    if (container != null) {
                        final int keyAttachListener = R.id.fenvezo_union_key_attach_listener;
                        View.OnAttachStateChangeListener stateChangeListener = (View.OnAttachStateChangeListener) container.getTag(keyAttachListener);
                        // Removes the attach listener this class stored and clears the tag, so the
                        // container no longer starts playback on a later attach.
                        container.removeOnAttachStateChangeListener(stateChangeListener);
                        container.setTag(keyAttachListener, null);
                    }
                    unregisterCallback();
                    if (videoView != null && videoView.initialized) {
                        videoView.destroy();
                    }
                    // Dropping both listeners means no host callback fires after destroy.
                    downloadListener = null;
                    interactionListener = null;
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void sendWinNotification(long price) {
        //竞胜时不上报价格
        reportWinBidding();
    }


    @Override
    public void sendLossNotification(long winnerPrice, int lossReason) {
        // Neither the winning price nor the loss reason is passed on; only the loss itself is
        // reported.
        reportLostBidding();
    }

}
