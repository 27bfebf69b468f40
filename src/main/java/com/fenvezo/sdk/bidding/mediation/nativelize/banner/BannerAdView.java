/*
 * Builds a banner for one NativeAdData. initData stores the ad and listener, then on the main
 * thread clears the children and waits for the ad's icon load when it has an icon URL. It then
 * adds an ImageBannerAdView as the only child and calls onLoaded. A null ad reports error -2013
 * through onLoadFailed instead. The whole banner is both the click view and the container.
 * Download-state callbacks are forwarded to the banner view and are ignored until it has been
 * rendered.
 */
package com.fenvezo.sdk.bidding.mediation.nativelize.banner;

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
import com.fenvezo.sdk.bidding.mediation.nativelize.banner.template.ImageBannerAdView;
import com.fenvezo.sdk.bidding.mediation.nativelize.image.ImageNetworkError;
import com.fenvezo.sdk.bidding.mediation.nativelize.widget.AbstractAdView;
import com.fenvezo.sdk.bidding.util.FenvezoError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BannerAdView extends AbstractAdView<AdLoadListener3> {
    private NativeAdData nativeAd;
    private ImageBannerAdView bannerView;

    protected BannerAdView() {
        super(null);
    }

    @Override
    public List<View> getClickViews(int screenState) {
        // A new list is built on each call, and it stays empty until renderBanner has run.
        List<View> list = new ArrayList<>();
        if (bannerView != null) {
            list.add(bannerView);
        }
        return list;
    }

    @Override
    public ViewGroup getContainerView() {
        return this.bannerView;
    }

    @Override
    public List<View> getCreativeViews(int screenState) {
        // No creative views are reported, so the banner itself is the only view registered for
        // clicks.
        return Collections.emptyList();
    }


    @Override
    public List<View> getDirectDownloadViews(int screenState) {
        if (bannerView != null) {
            return bannerView.getDirectDownloadViewList();
        }
        // Before rendering, a fresh empty list is returned rather than null.
        return new ArrayList<>();
    }

    @Override
    public int getLayoutId() {
        //不使用布局文件
        return 0;
    }

    public void initData(Context context, NativeAdData nativeAd, AdLoadListener3 splashAdLoadListener) {
        this.nativeAd = nativeAd;
        // The listener goes into the inherited adData field, which renderBanner later reads to
        // call onLoaded.
        this.adData = splashAdLoadListener;
        if (nativeAd != null) {
            // Work that touches the view hierarchy hops to the main thread. The null-ad failure is
            // reported on the caller's thread.
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    removeAllViews();
                    // 加载icon然后渲染
                    loadIconThenRender(context);
                }
            });
        } else {
            Log.d("BannerAdView", "SplashAdView nativeAd:" + nativeAd);
            if (this.adData != null) {
                AdLoadListener3 listener = this.adData;
                listener.onLoadFailed(new FenvezoError(-2013, "nativeAd is null"));
            }
        }
    }

    @Override
    public void onDownloadFailed(int screenState) {
        if (bannerView != null) {
            bannerView.onDownloadFailed();
        }
    }

    @Override
    public void onDownloadFinished() {
        if (bannerView != null) {
            bannerView.onDownloadFinished();
        }
    }

    @Override
    public void onDownloadPaused(int screenState) {
        if (bannerView != null) {
            bannerView.onDownloadPaused();
        }
    }

    @Override
    public void onDownloading(int progress) {
        if (bannerView != null) {
            bannerView.onProgressUpdate(progress);
        }
    }

    @Override
    public void onIdle() {
        if (bannerView != null) {
            bannerView.onIdle();
        }
    }

    @Override
    public void onInstalled() {
        if (bannerView != null) {
            bannerView.onInstalled();
        }
    }

    @Override
    public void onWaiting(int progress) {
        // The waiting state reuses the progress display, showing the progress value it carries.
        if (bannerView != null) {
            bannerView.onProgressUpdate(progress);
        }
    }


    /**
     * The icon load only decides when rendering happens; the loaded bitmap is not passed on, and
     * rendering uses nativeAd itself.
     */
    private void loadIconThenRender(final Context context) {
        if (!TextUtils.isEmpty(nativeAd.getIconUrl())) {
            ImageLoader.load(context, nativeAd.getIconUrl(), Bitmap.Config.RGB_565, new ImageLoader.ImageLoadCallback() {
                @Override
                public void onSuccess(ImageResult imageResult, boolean fromCache) {
                    // On success the banner is rendered only when a bitmap came back.
                    if (imageResult != null && imageResult.bitmap != null) {
                        renderBanner(context);

                    }
                }

                @Override
                public void onError(ImageNetworkError error) {
                    // A failed icon load still renders the banner.
                    renderBanner(context);
                }

            });
        } else {
            renderBanner(context);
        }
    }

    private void renderBanner(Context context) {
        // A new ImageBannerAdView is created on each render. removeAllViews drops any earlier
        // child, so the container holds one banner.
        bannerView = new ImageBannerAdView(context);
        bannerView.renderView(context, nativeAd, adData);
        removeAllViews();
        addView(bannerView);
        // onLoaded fires only after the banner is attached as a child.
        if (adData != null) {
            ((AdLoadListener3) adData).onLoaded();
        }
    }


}
