/*
 * One object answers both the native and express interfaces, with fixed content built from the ad
 * place id instead of a fetched creative. The download status is always -1, isReady is always
 * true, and render always succeeds at 350 by 300.
 */
package com.baidu.mobads.sdk.api;

/*
 * Stand-in for the Baidu Mobads ad SDK (com.baidu.mobads.sdk.api), which is not on Maven Central:
 * only the members the mediation adapters call. Ads fill as StandInFill says.
 */

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A stand-in native ad (self-rendered and template): one image, download app ad. Exposed when its
 * view or container is attached, clicked through the registered views.
 */
class StandInAd implements NativeResponse, ExpressResponse {
    private final Context context;
    private final String adPlaceId;
    private NativeResponse.AdInteractionListener nativeListener;
    private ExpressInteractionListener expressListener;
    private View expressView;
    private boolean exposed;

    StandInAd(Context context, String adPlaceId) {
        this.context = context;
        this.adPlaceId = adPlaceId;
    }

    private void click() {
        StandInFill.EVENTS.add("click:" + adPlaceId);
        if (nativeListener != null) {
            nativeListener.onAdClick();
        }
        if (expressListener != null) {
            expressListener.onAdClick();
        }
    }

    private void expose() {
        if (exposed) {
            return;
        }
        exposed = true;
        StandInFill.EVENTS.add("show:" + adPlaceId);
        if (nativeListener != null) {
            nativeListener.onADExposed();
        }
        if (expressListener != null) {
            expressListener.onAdExposed();
        }
    }

    private void exposeWhenAttached(View view) {
        if (view.isAttachedToWindow()) {
            expose();
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                expose();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    @Override
    public String getTitle() {
        return "Baidu ad " + adPlaceId;
    }

    @Override
    public String getDesc() {
        return "Stand-in Baidu ad for " + adPlaceId;
    }

    @Override
    public String getIconUrl() {
        return "http://localhost/standin/baidu/" + adPlaceId + "/icon.png";
    }

    @Override
    public String getImageUrl() {
        return "http://localhost/standin/baidu/" + adPlaceId + "/image.png";
    }

    @Override
    public List<String> getMultiPicUrls() {
        return new ArrayList<>();
    }

    @Override
    public int getMainPicWidth() {
        return 1280;
    }

    @Override
    public int getMainPicHeight() {
        return 720;
    }

    @Override
    public String getVideoUrl() {
        return null;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public boolean isAutoPlay() {
        return false;
    }

    @Override
    public String getAdMaterialType() {
        return "normal";
    }

    @Override
    public String getActButtonString() {
        return "Download";
    }

    @Override
    public String getBaiduLogoUrl() {
        return "http://localhost/standin/baidu/logo.png";
    }

    @Override
    public String getBrandName() {
        return "Baidu app " + adPlaceId;
    }

    @Override
    public String getPublisher() {
        return "Stand-in developer";
    }

    @Override
    public String getAppPackage() {
        return "com.standin.baidu." + adPlaceId.replaceAll("[^A-Za-z0-9]", "").toLowerCase();
    }

    @Override
    public String getAppVersion() {
        return "1.0";
    }

    @Override
    public long getAppSize() {
        return 10L * 1024 * 1024;
    }

    @Override
    public String getAppPrivacyLink() {
        return "http://localhost/standin/baidu/privacy";
    }

    @Override
    public String getAppPermissionLink() {
        return "http://localhost/standin/baidu/permission";
    }

    @Override
    public String getAppFunctionLink() {
        return "http://localhost/standin/baidu/function";
    }

    @Override
    public int getDownloadStatus() {
        return -1;
    }

    @Override
    public String getECPMLevel() {
        return String.valueOf(StandInFill.ecpmFor(adPlaceId));
    }

    @Override
    public boolean isReady(Context context) {
        return true;
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           NativeResponse.AdInteractionListener listener) {
        this.nativeListener = listener;
        List<View> all = new ArrayList<>();
        if (clickViews != null) {
            all.addAll(clickViews);
        }
        if (creativeViews != null) {
            all.addAll(creativeViews);
        }
        for (View view : all) {
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        click();
                    }
                });
            }
        }
        exposeWhenAttached(container);
    }

    /**
     * The privacy, close and dislike listeners, bindInteractionActivity and switchTheme are all
     * ignored here, so those callbacks never come.
     */
    @Override
    public void setAdPrivacyListener(AdDownloadWindowListener listener) {
    }

    @Override
    public void biddingSuccess(LinkedHashMap<String, Object> info, BiddingListener listener) {
        if (listener != null) {
            listener.onBiddingResult(true, "win", null);
        }
    }

    /**
     * Reports a result of true with msg "loss", the same flag that biddingSuccess sends with
     * "win".
     */
    @Override
    public void biddingFail(LinkedHashMap<String, Object> info, BiddingListener listener) {
        if (listener != null) {
            listener.onBiddingResult(true, "loss", null);
        }
    }

    // ExpressResponse

    @Override
    public View getExpressAdView() {
        if (expressView == null) {
            TextView view = new TextView(context);
            view.setText(getTitle());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click();
                }
            });
            exposeWhenAttached(view);
            expressView = view;
        }
        return expressView;
    }

    @Override
    public void render() {
        final View view = getExpressAdView();
        StandInFill.post(new Runnable() {
            @Override
            public void run() {
                if (expressListener != null) {
                    expressListener.onAdRenderSuccess(view, 350f, 300f);
                }
            }
        });
    }

    @Override
    public void bindInteractionActivity(Activity activity) {
    }

    @Override
    public void switchTheme(int theme) {
    }

    @Override
    public void setInteractionListener(ExpressInteractionListener listener) {
        this.expressListener = listener;
    }

    @Override
    public void setAdCloseListener(ExpressCloseListener listener) {
    }

    @Override
    public void setAdDislikeListener(ExpressDislikeListener listener) {
    }
}
