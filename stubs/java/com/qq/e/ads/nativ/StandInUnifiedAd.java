package com.qq.e.ads.nativ;

/*
 * Stand-in for the Tencent GDT (YLH) ad SDK (com.qq.e), which is not on Maven Central: only the
 * members the mediation adapters call. Ads fill as StandInFill says.
 */

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.StandInFill;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A stand-in self-rendered ad: one image, download app ad (of the app the load named, else the
 * placement's own). Exposed when its container is attached, clicked through the registered views;
 * a click asks the app's download confirm listener, when one is set, before a download (recorded
 * as an event on confirm).
 */
class StandInUnifiedAd implements NativeUnifiedADData {
    private final String posId;
    private final String packageName;
    private NativeADEventListener listener;
    private DownloadConfirmListener confirmListener;
    private boolean exposed;
    private boolean destroyed;

    StandInUnifiedAd(String posId, String packageName) {
        this.posId = posId;
        this.packageName = packageName != null ? packageName : StandInFill.packageFor(posId);
    }

    @Override
    public String getTitle() {
        return "YLH ad " + posId;
    }

    @Override
    public String getDesc() {
        return "Stand-in YLH ad for " + posId;
    }

    @Override
    public String getIconUrl() {
        return "http://localhost/standin/ylh/" + posId + "/icon.png";
    }

    @Override
    public String getImgUrl() {
        return "http://localhost/standin/ylh/" + posId + "/image.png";
    }

    @Override
    public List<String> getImgList() {
        List<String> list = new ArrayList<>();
        list.add(getImgUrl());
        return list;
    }

    @Override
    public int getPictureWidth() {
        return 1280;
    }

    @Override
    public int getPictureHeight() {
        return 720;
    }

    @Override
    public String getButtonText() {
        return "Download";
    }

    /**
     * Title, images, size and pattern are fixed per placement here, and the status and progress
     * below are always 0 (not installed), whatever is on the device.
     */
    @Override
    public int getAdPatternType() {
        return 4;
    }

    @Override
    public int getVideoDuration() {
        return 0;
    }

    @Override
    public boolean isAppAd() {
        return true;
    }

    @Override
    public int getAppStatus() {
        return 0;
    }

    @Override
    public int getProgress() {
        return 0;
    }

    /**
     * The app-info link carries the package name as a query parameter; the mediation server
     * stand-in (setting "fenvezo.bidding.host") serves it.
     */
    @Override
    public String getApkInfoUrl() {
        return System.getProperty("fenvezo.bidding.host", "http://localhost:8091") + "/standin/ylh/appinfo?pkgName="
                + packageName;
    }

    @Override
    public NativeUnifiedADAppMiitInfo getAppMiitInfo() {
        return new NativeUnifiedADAppMiitInfo(posId);
    }

    @Override
    public CustomizeVideo getCustomizeVideo() {
        return null;
    }

    @Override
    public int getECPM() {
        return StandInFill.ecpmFor(posId);
    }

    @Override
    public boolean isValid() {
        return !destroyed;
    }

    @Override
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickViews,
                             List<View> customClickViews) {
        List<View> all = new ArrayList<>();
        if (clickViews != null) {
            all.addAll(clickViews);
        }
        if (customClickViews != null) {
            all.addAll(customClickViews);
        }
        for (View view : all) {
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StandInFill.EVENTS.add("click:" + posId);
                        if (listener != null) {
                            listener.onADClicked();
                        }
                        // On confirm, this stub only records a download event and never downloads
                        // anything, unlike the SDK, which starts the app download once the user
                        // confirms.
                        if (confirmListener != null && context instanceof Activity) {
                            confirmListener.onDownloadConfirm((Activity) context, 0, getApkInfoUrl(), new DownloadConfirmCallBack() {
                                @Override
                                public void onConfirm() {
                                    StandInFill.EVENTS.add("download:" + posId);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                        }
                    }
                });
            }
        }
        // The params argument is never used, and nothing is added to the container here.
        if (container.isAttachedToWindow()) {
            expose();
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    expose();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    private void expose() {
        if (exposed || destroyed) {
            return;
        }
        exposed = true;
        StandInFill.EVENTS.add("show:" + posId);
        if (listener != null) {
            listener.onADExposed();
        }
    }

    /**
     * Empty in this stub, because these ads carry no video. pauseAppDownload below is also a
     * no-op, since no download is ever started.
     */
    @Override
    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener mediaListener) {
    }

    @Override
    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        this.confirmListener = listener;
    }

    @Override
    public void pauseAppDownload() {
    }

    @Override
    public void sendWinNotification(Map<String, Object> info) {
    }

    @Override
    public void sendLossNotification(Map<String, Object> info) {
    }

    @Override
    public void destroy() {
        destroyed = true;
    }
}
