/*
 * Renders a splash ad from a NativeAdData inside this container, picking a video or image child
 * view and reporting the outcome to a SplashAdLoadListener. initData stores the ad and listener,
 * wraps any render video view in a ViewHolder, then on the main thread clears the children and
 * branches on material type: 2 goes to loadVideo, any other value to loadImage. Both paths end in
 * attachView, which hands the player holder and ad data to the child, adds it and calls onLoaded.
 * Each failure path calls onLoadFailed with code -2013 instead. Download and activity callbacks
 * reach the child only once it exists.
 */
package com.fenvezo.sdk.bidding.mediation.nativelize.splash.template;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.fenvezo.sdk.bidding.IAdCloseListener;
import com.fenvezo.sdk.bidding.ImageLoader;
import com.fenvezo.sdk.bidding.ImageResult;
import com.fenvezo.sdk.bidding.NativeAdData;
import com.fenvezo.sdk.bidding.SplashAdLoadListener;
import com.fenvezo.sdk.bidding.ThreadUtil;
import com.fenvezo.sdk.bidding.ViewHolder;
import com.fenvezo.sdk.bidding.mediation.nativelize.image.ImageNetworkError;
import com.fenvezo.sdk.bidding.mediation.nativelize.widget.AbstractAdView;
import com.fenvezo.sdk.bidding.util.FenvezoError;

import java.util.ArrayList;
import java.util.List;

public class SplashAdView extends AbstractAdView<SplashAdLoadListener> {
    private final String logTag = "FENVEZO_TEST_SplashAdView";
    /**
     * Stays null until an image bitmap arrives or a video child is created, so every accessor
     * below guards on it; before then they return empty lists, layout id 0 or null.
     */
    private SplashBaseAdView adView = null;
    private NativeAdData nativeAd;

    public SplashAdView(Context context) {
        super(context);
    }

    @Override
    public List<View> getClickViews(int i) {
        ArrayList arrayList = new ArrayList();
        SplashBaseAdView splashBaseAdView = this.adView;
        if (splashBaseAdView != null) {
            // Click type 1 makes the whole background container clickable; any other value limits
            // clicks to the action container.
            if (i == 1) {
                arrayList.add(splashBaseAdView.bgContainer);
            } else {
                arrayList.add(splashBaseAdView.actionContainer);
            }
        }
        return arrayList;
    }

    @Override
    public List<View> getCreativeViews(int i) {
        return new ArrayList();
    }

    @Override
    public List<View> getDirectDownloadViews(int i) {
        ArrayList arrayList = new ArrayList();
        SplashBaseAdView splashBaseAdView = this.adView;
        // The action container is offered for direct download only when the child reports its
        // compliance info complete; otherwise the list is empty.
        if (splashBaseAdView != null && splashBaseAdView.isComplianceInfoComplete()) {
            arrayList.add(this.adView.actionContainer);
        }
        return arrayList;
    }

    @Override
    public int getLayoutId() {
        SplashBaseAdView splashBaseAdView = this.adView;
        if (splashBaseAdView != null) {
            return splashBaseAdView.getLayoutResourceId();
        }
        return 0;
    }

    @Override
    public ViewGroup getContainerView() {
        return this.adView;
    }

    public void initData(final Context context, NativeAdData nativeAdData, SplashAdLoadListener loadListener) {
        this.nativeAd = nativeAdData;
        // adData is the inherited listener field, so each callback site below casts it back to
        // SplashAdLoadListener.
        this.adData = loadListener;
        NativeAdData nativeAdData2 = this.nativeAd;
        if (nativeAdData2 != null) {
            // adController is assigned here only when a render video view exists; for image ads it
            // is not set by this method, yet attachView still passes it to setPlayerView.
            if (nativeAdData2.getRenderVideoView() != null) {
                this.adController = new ViewHolder<>(this.nativeAd.getRenderVideoView());
            }
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing first keeps a reused container from showing a previous ad while the
                    // new one loads.
                    SplashAdView.this.removeAllViews();
                    if (SplashAdView.this.nativeAd.getMaterialType() == 2) {
                        SplashAdView.this.loadVideo(context);
                    } else {
                        SplashAdView.this.loadImage(context);
                    }
                }
            });
            return;
        }
        // Null ad data skips rendering and fails right away on the calling thread, without the
        // main-thread hop.
        Log.d("FENVEZO_TEST_SplashAdView", "SplashAdView nativeAd:" + nativeAdData);
        IAdCloseListener iAdCloseListener = this.adData;
        if (iAdCloseListener != null) {
            ((SplashAdLoadListener) iAdCloseListener).onLoadFailed(new FenvezoError(-2013, "nativeAd is null"));
        }
    }

    @Override
    public void onDownloadFailed(int i) {
        SplashBaseAdView splashBaseAdView = this.adView;
        if (splashBaseAdView != null) {
            splashBaseAdView.showRetryDownload(i);
        }
    }

    @Override
    public void onDownloadFinished() {
        SplashBaseAdView splashBaseAdView = this.adView;
        if (splashBaseAdView != null) {
            splashBaseAdView.onDownloadFinished();
        }
    }

    @Override
    public void onDownloadPaused(int i) {
        SplashBaseAdView splashBaseAdView = this.adView;
        if (splashBaseAdView != null) {
            splashBaseAdView.showResumeDownload(i);
        }
    }

    @Override
    public void onDownloading(int i) {
        SplashBaseAdView splashBaseAdView = this.adView;
        if (splashBaseAdView != null) {
            splashBaseAdView.updateDownloadProgress(i);
        }
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onInstalled() {
        SplashBaseAdView splashBaseAdView = this.adView;
        if (splashBaseAdView != null) {
            splashBaseAdView.onInstalled();
        }
    }

    @Override
    public void onWaiting(int i) {
    }

    @Override
    public void setActivity(Activity activity) {
        // The activity is kept by the superclass and also pushed into the child if it already
        // exists; a child created later does not receive it here.
        super.setActivity(activity);
        SplashBaseAdView splashBaseAdView = this.adView;
        if (splashBaseAdView != null) {
            splashBaseAdView.setActivity(activity);
        }
    }

    private void loadImage(final Context context) {
        if (!TextUtils.isEmpty(this.nativeAd.getMainImageUrl())) {
            // RGB_565 stores two bytes per pixel with no alpha, half the memory of ARGB_8888 for a
            // full-screen image.
            ImageLoader.loadBitmap(context, this.nativeAd.getMainImageUrl(), Bitmap.Config.RGB_565, new ImageLoader.ImageLoadCallback() {
                @Override
                public void onImageLoaded(ImageResult imageResult, boolean z) {
                    // A view is attached only when a decoded bitmap is present; the image child is
                    // created here, so adView stays null while the download is in flight.
                    if (imageResult != null && imageResult.bitmap != null) {
                        SplashAdView.this.adView = new SplashImageAdView(context);
                        SplashAdView.this.adView.setImageBitmap(imageResult.bitmap);
                        SplashAdView.this.attachView(context);
                    }
                }

                @Override
                public void onImageLoadFailed(ImageNetworkError imageNetworkError) {
                    if (SplashAdView.this.adData != null) {
                        ((SplashAdLoadListener) SplashAdView.this.adData).onLoadFailed(new FenvezoError(-2013, "image load error"));
                    }
                }
            });
        } else {
            IAdCloseListener iAdCloseListener = this.adData;
            if (iAdCloseListener != null) {
                ((SplashAdLoadListener) iAdCloseListener).onLoadFailed(new FenvezoError(-2013, "image empty"));
            }
        }
    }

    private void loadVideo(Context context) {
        // Relies on the view captured in initData; when it is absent the listener gets
        // "renderVideoView is null" and no child is created.
        if (this.nativeAd.getRenderVideoView() == null) {
            IAdCloseListener iAdCloseListener = this.adData;
            if (iAdCloseListener != null) {
                ((SplashAdLoadListener) iAdCloseListener).onLoadFailed(new FenvezoError(-2013, "renderVideoView is null"));
                return;
            }
            return;
        }
        this.adView = new SplashVideoAdView(context);
        attachView(context);
    }

    private void attachView(Context context) {
        SplashBaseAdView splashBaseAdView = this.adView;
        if (splashBaseAdView != null) {
            // The child gets its player holder and ad data before it is added, and onLoaded fires
            // only after addView, so a listener reacting to onLoaded finds the view already in
            // this container.
            splashBaseAdView.setPlayerView(this.adController);
            this.adView.bindAdData(context, this.nativeAd, this.adData);
            // Cleared again because the image path reaches this point later from the loader
            // callback, after initData's own clear.
            removeAllViews();
            addView(this.adView);
            IAdCloseListener iAdCloseListener = this.adData;
            if (iAdCloseListener != null) {
                ((SplashAdLoadListener) iAdCloseListener).onLoaded();
            }
        }
    }
}
