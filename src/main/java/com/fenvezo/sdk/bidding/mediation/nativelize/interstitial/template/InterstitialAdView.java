/*
 * Hosts an interstitial ad by choosing and attaching an orientation-specific template view.
 * initData picks the video or image path on the main thread, builds the matching template, binds
 * the ad to it and adds it as the only child, then reports onLoaded. Each failure goes to
 * onLoadFailed with code -2013. The click-view getters and the download-state callbacks delegate
 * to the current template and do nothing, or return empty lists, while no template exists.
 */
package com.fenvezo.sdk.bidding.mediation.nativelize.interstitial.template;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.fenvezo.sdk.bidding.AdLoadListener3;
import com.fenvezo.sdk.bidding.ImageLoader;
import com.fenvezo.sdk.bidding.ImageResult;
import com.fenvezo.sdk.bidding.NativeAdData;
import com.fenvezo.sdk.bidding.ThreadUtil;
import com.fenvezo.sdk.bidding.ViewHolder;
import com.fenvezo.sdk.bidding.mediation.nativelize.image.ImageNetworkError;
import com.fenvezo.sdk.bidding.mediation.nativelize.widget.AbstractAdView;
import com.fenvezo.sdk.bidding.util.FenvezoError;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAdView extends AbstractAdView<AdLoadListener3> {
    private final String TAG ="FENVEZO_TEST_InterstitialAdView";

    /**
     * Null until a load succeeds; every delegating method checks it before use.
     */
    private InterstitialBaseAdView mAdView = null;
    private NativeAdData mAdData;

    public InterstitialAdView(Context context) {
        super(context);
    }

    @Override
    public List<View> getClickViews(int clickType) {
        List<View> clickViews = new ArrayList<>();
        if (mAdView != null) {
            // Click type 1 makes the whole rounded container clickable; any other type limits
            // clicks to the action button plus the hint row when one is bound.
            if (clickType == 1) {
                clickViews.add(mAdView.roundContainer);
            } else {
                clickViews.add(mAdView.actionLayout);
                if (mAdView.hintLayout != null) {
                    clickViews.add(mAdView.hintLayout);
                }
            }
        }
        return clickViews;
    }

    @Override
    public List<View> getCreativeViews(int type) {
        // Always returns an empty list.
        return new ArrayList<>();
    }

    @Override
    public List<View> getDirectDownloadViews(int clickType) {
        List<View> directDownloadViews = new ArrayList<>();
        // The action button counts as a direct-download view only while the template reports
        // complete compliance info.
        if(mAdView!=null&&mAdView.isComplianceInfoComplete()){
            directDownloadViews.add(mAdView.actionLayout);
        }
        return directDownloadViews;
    }

    @Override
    public ViewGroup getContainerView() {
        return mAdView;
    }

    @Override
    public int getLayoutId() {
        // Returns 0 before any template has been created.
        return mAdView != null ? mAdView.getLayoutResourceId() : 0;
    }

    public void initData(final Context context, final NativeAdData nativeAd, final AdLoadListener3 listener) {
        mAdData = nativeAd;
        // The listener is kept in the inherited field adData.
        adData = listener;
        if (mAdData != null) {
            if (mAdData.getRenderVideoView() != null) {
                // Wrapped before the posted work runs, so showAdView can hand it to the template
                // through setPlayerView. It stays unchanged for ads without a render view.
                adController = new ViewHolder<>(mAdData.getRenderVideoView()) ;
            }
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Drops any previously attached template before the new load.
                    removeAllViews();
                    // Material type 2 takes the video path; every other value is loaded as an
                    // image.
                    if (mAdData.getMaterialType() == 2) {
                        loadVideoAd(context);
                    } else {
                        loadImageAd(context);
                    }
                }
            });
        } else {
            // A null ad fails synchronously on the calling thread, with nothing posted.
            if (listener != null) {
                listener.onLoadFailed(new FenvezoError(-2013, "nativeAd is null"));
            }
        }
    }


    @Override
    public void onDownloadFailed(int ecpm) {
        if (mAdView != null) {
            mAdView.onDownloadRetry(ecpm);
        }
    }

    @Override
    public void onDownloadFinished() {
        if (mAdView != null) {
            mAdView.onDownloadFinished();
        }
    }

    @Override
    public void onDownloading(int progress) {
        if (mAdView != null) {
            mAdView.updateDownloadProgress(progress);
        }
    }

    @Override
    public void onDownloadPaused(int progress) {
        if (mAdView != null) {
            mAdView.onDownloadPaused(progress);
        }
    }

    @Override
    public void onWaiting(int progress) {

    }

    @Override
    public void onInstalled() {
        if (mAdView != null) {
            mAdView.onInstalled();
        }
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void setActivity(Activity activity) {
        super.setActivity(activity);
        if(mAdView != null){
            mAdView.setActivity(activity);
        }
    }

    private void loadImageAd(final Context context) {
        // An empty image URL fails immediately without attempting a load.
        if (!TextUtils.isEmpty(mAdData.getMainImageUrl())) {
            ImageLoader.load(context, mAdData.getMainImageUrl(), Bitmap.Config.RGB_565, new ImageLoader.ImageLoadCallback() {
                @Override
                public void onSuccess(ImageResult imageResult, boolean isImmediate) {
                    // If the result or its bitmap is null, neither onLoaded nor onLoadFailed is
                    // called.
                    if (imageResult != null && imageResult.bitmap != null) {
                        // A 720x1280 bitmap gives the vertical template and a 1280x720 bitmap
                        // gives the horizontal one; equal sides go vertical.
                        if (imageResult.bitmap.getHeight() >= imageResult.bitmap.getWidth()) {
                            mAdView = new InterstitiaImageAdVerView(context);
                        } else {
                            mAdView = new InterstitiaImageAdHorView(context);
                        }
                        mAdView.setImageBitmap(imageResult.bitmap);
                        showAdView(context);
                    }
                }
                @Override
                public void onError(ImageNetworkError error) {
                    Log.e(TAG,"InterstitialAdView loadImage error:"+error+" "+mAdData.getMainImageUrl());
                    if (adData != null) {
                        adData.onLoadFailed(new FenvezoError(-2013, "image load error"));
                    }
                }
            });
        } else {
            if (adData != null) {
                adData.onLoadFailed(new FenvezoError(-2013, "image empty"));
            }
        }
    }

    private void loadVideoAd(Context context) {
        if (mAdData.getRenderVideoView() == null) {
            if (adData != null) {
                adData.onLoadFailed(new FenvezoError(-2013, "renderVideoView is null"));
            }
        } else {
            if (mAdData.getVideo() != null) {
                // Only a video strictly wider than it is tall uses the horizontal template; equal
                // sides, and ads without video metadata, use the vertical one.
                if (mAdData.getVideo().getWidth() > mAdData.getVideo().getHeight()) {
                    //横向模板
                    mAdView = new InterstitialVideoAdHorView(context);
                } else {
                    //竖向模板
                    mAdView = new InterstitialVideoAdVerView(context);
                }
            } else {
                mAdView = new InterstitialVideoAdVerView(context);
            }
            showAdView(context);
        }
    }

    private void showAdView(Context context) {
        if (mAdView != null) {
            // The player view is set before bindViews, and the template replaces any existing
            // child so it stays the only one. onLoaded fires only after the template is attached.
            mAdView.setPlayerView(adController);
            mAdView.bindViews(context, mAdData, adData);
            removeAllViews();
            addView(mAdView);
            if (adData != null) {
                adData.onLoaded();
            }
        }
    }
}
