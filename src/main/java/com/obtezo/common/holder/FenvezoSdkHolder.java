/*
 * Fills one list row with native ads. initParams or requestAd stores an ad id and calls loadAd
 * once, and loadAd asks AdManager for ads using that stored id and the given position id. For each
 * ad returned, the load callback attaches an action listener, starts rendering express ads, then
 * calls renderAd, which places the ad's own view or inflates and fills a local layout and
 * registers click targets with the response. The ad container and line view are shared by
 * renderAd, closeAd and the close callback, and closing empties the container and hides both.
 */
package com.obtezo.common.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import adrequest.AdRequestBuilder;

import imageloader.ImageLoader;

import com.obtezo.appstore.R;
import com.obtezo.common.adapter.BaseRecyclerAdapter;
import com.obtezo.market.ad.AdManager;
import com.obtezo.market.ad.base.api.INativeAdLoader;
import com.obtezo.market.ad.base.api.INativeAdResponse;
import com.obtezo.market.ad.base.listener.MarketNativeAdActionListener;
import com.obtezo.market.ad.base.listener.MarketNativeRenderAdEventListener;
import com.obtezo.market.utils.KeyboardUtils;
import com.obtezo.market.utils.ListUtil;
import com.obtezo.market.utils.ResourcesUtil;

import java.util.ArrayList;
import java.util.List;

import bean.HomeListBean;

/**
 * Recycler item holder that requests native ads once and shows them in the zy_fl_fenvezo container.
 * The loaded flag stops a rebind of the same holder from sending a second request.
 */
public class FenvezoSdkHolder extends BaseViewHolder<HomeListBean> {
    private FragmentActivity activity;
    /**
     * Looked up once in the constructor; every use below checks it for null first.
     */
    private FrameLayout adContainer;
    /**
     * This class only ever hides this view: when an ad is rendered and when one is closed.
     */
    private View lineView;
    /**
     * Set after loadAd returns and never cleared in this class, so whichever of initParams or
     * requestAd runs first fixes the ad id and position for the holder.
     */
    private boolean loaded;
    private String adId;

    public FenvezoSdkHolder(FragmentActivity activity, View itemView, String fromPage, String fromPageTag, BaseRecyclerAdapter adapter) {
        super(activity, itemView, fromPage, fromPageTag, adapter);
        this.activity = activity;
        adContainer = itemView.findViewById(R.id.zy_fl_fenvezo);
        lineView = itemView.findViewById(R.id.line_view);

    }

    private List<String> mPublishEventList = new ArrayList<>();

    /**
     * The layout depends on the type from AdManager.getFenvezoType: type 3 uses the response's own
     * view, types 1 and 2 inflate zy_listitem_ad_no_videoview and fill it, and any other type adds
     * nothing and passes a null view, list and binder to registerNativeClickableView.
     */
    private void renderAd(INativeAdResponse nativeAdSDKResponse, final FragmentActivity activity, FrameLayout frameLayout, View lineView) {
        if (nativeAdSDKResponse == null) {
            return;
        }

        View view = null;
        int nativeType = AdManager.getFenvezoType(nativeAdSDKResponse);

        AdRequestBuilder.Builder adViewBinder = null;

        List<View> clickableViews = null;
        // These run before the type check, so the container is shown and the line hidden even when
        // no view ends up added.
        if (lineView != null) {
            lineView.setVisibility(View.GONE);
        }

        if (frameLayout != null) {
            frameLayout.setVisibility(View.VISIBLE);
        }

        if (nativeType == 3) {
            // 如果是第三方自渲染控件，灌入数据
            view = nativeAdSDKResponse.getExpressView(activity);
            if (view != null) {
                // A View can have only one parent and addView throws if it is still attached, so
                // the old parent is emptied first.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeAllViews();
                }

                if (frameLayout != null) {
                    frameLayout.removeAllViews();
                    frameLayout.addView(view);
                }
            }
        } else if (nativeType == 1 || nativeType == 2) {
            //初始化自渲染控件
            view = LayoutInflater.from(activity).inflate(R.layout.zy_listitem_ad_no_videoview, null);

            TextView textViewDesc = view.findViewById(R.id.desc);
            textViewDesc.setText(nativeAdSDKResponse.getDescription());

            TextView textViewTitle = view.findViewById(R.id.title);
            textViewTitle.setText(nativeAdSDKResponse.getTitle());

            ImageView imageView = view.findViewById(R.id.zv_round);
            List<String> arrayList = nativeAdSDKResponse.getImageList();
            // Only the first image URL is loaded, rounded with the dp_16 radius and
            // banner_placeholder shown meanwhile.
            if (!ListUtil.isEmpty(arrayList)) {
                ImageLoader.getInstance().loadRoundImage(activity, imageView, arrayList.get(0), 0, 0,
                        ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_16), R.drawable.banner_placeholder);
            }
            final LinearLayout close_ll = view.findViewById(R.id.ll_close);
            // The lambda captures this call's container, line and response, so the close button
            // acts on the ad it was built for.
            close_ll.setOnClickListener(v -> closeAd(frameLayout, lineView, nativeAdSDKResponse, v));

            if (frameLayout != null) {
                frameLayout.addView(view);
            }


            // The binder names the same title, description and image ids that were just filled,
            // and those three views also form the clickable list.
            adViewBinder = new AdRequestBuilder.Builder(R.layout.zy_listitem_ad_no_videoview);
            adViewBinder.setTitleId(R.id.title)
                    .setDescId(R.id.desc)
                    .setMainImageId(R.id.zv_round);

            clickableViews = new ArrayList<>();
            clickableViews.add(imageView);
            clickableViews.add(textViewDesc);
            clickableViews.add(textViewTitle);
        }

        // Reached for every type, including when view is still null.
        nativeAdSDKResponse.registerNativeClickableView((ViewGroup) view, //给ViewGroup控件加点击事件
                clickableViews,   //多个子View加点击事件
                activity,
                view, adViewBinder == null ? null : adViewBinder.build(),    //自定义布局配置
                new MarketNativeRenderAdEventListener() {
                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdClick() {
                    }

                    @Override
                    public void onAdError(@Nullable String s) {
                    }

                    @Override
                    public void onAdClose() {
                    }
                });
    }

    /**
     * 关闭广告
     */
    private static void closeAd(FrameLayout frameLayout, View lineView, INativeAdResponse nativeAdSDKResponse, View v) {
        if (frameLayout != null) {
            frameLayout.removeAllViews();
            frameLayout.setVisibility(View.GONE);
        }

        if (lineView != null) {
            lineView.setVisibility(View.GONE);
        }
        nativeAdSDKResponse.onCloseBtnClicked();
    }

    /**
     * posId goes to AdManager as the position, but the ad id is read from the adId field, so
     * callers assign adId before calling this.
     */
    public void loadAd(String posId) {
        //加载模板广告样式
        AdManager.loadNativeAd(activity, adId, null, null, new AdManager.OnNativeAdRequestListener() {
                    @Override
                    public void onAdFailed(@Nullable String errorMsg) {
                    }

                    @Override
                    public void onAdLoaded(@NonNull List<? extends INativeAdResponse> nativeAds, INativeAdLoader iNativeAdLoader) {
                        if (ListUtil.isEmpty(nativeAds)) {
                            return;
                        }

                        // An exception on any ad is printed and ends the loop, leaving ads already
                        // placed in the container.
                        try {
                            for (int i = 0; i < nativeAds.size(); i++) {
                                final INativeAdResponse nativeAdSDKResponse = nativeAds.get(i);

                                // A click hides the soft keyboard; a close empties the container
                                // and hides the line but does not call onCloseBtnClicked.
                                nativeAdSDKResponse.setNativeAdActionListener(new MarketNativeAdActionListener() {
                                    @Override
                                    public void onError(@Nullable String code) {
                                    }

                                    @Override
                                    public void onAdShow() {

                                    }

                                    @Override
                                    public void onAdClick() {
                                        KeyboardUtils.hideSoftInput(activity);
                                    }

                                    @Override
                                    public void onAdClose(@Nullable String s) {
                                        if (adContainer != null) {
                                            adContainer.removeAllViews();
                                            adContainer.setVisibility(View.GONE);
                                        }

                                        if (lineView != null) {
                                            lineView.setVisibility(View.GONE);
                                        }
                                    }

                                    @Override
                                    public void onExpressRenderSuccess(@Nullable View view, float width, float hight) {
                                    }

                                    @Override
                                    public void onExpressRenderFail(@Nullable String code) {
                                    }

                                    @Override
                                    public void onExpressRenderTimeout() {

                                    }
                                });

                                // Express ads get render() before renderAd places them; other ads
                                // go straight to renderAd.
                                if (nativeAdSDKResponse.isExpressAd()) {
                                    nativeAdSDKResponse.render();
                                }

                                renderAd(nativeAdSDKResponse, activity, adContainer, lineView);
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }

                    }
                }
                , posId);
    }


    /**
     * If loadAd throws, the exception is caught before loaded is set, so a later call can try
     * again.
     */
    public void requestAd(String adId, String pos) {
        try {
            if (loaded)
                return;

            this.adId = adId;
            loadAd(pos);
            loaded = true;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The base binding runs on every bind, but a load starts only the first time; an exception
     * from loadAd is not caught here and reaches the caller.
     */
    @Override
    public void initParams(List<HomeListBean> dataList, HomeListBean homeListBean, boolean isFlush, int position) {
        super.initParams(dataList, homeListBean, isFlush, position);
        if (loaded)
            return;
        adId = homeListBean.getAdId();
        loadAd(homeListBean.getPosId());
        loaded = true;
    }

    /**
     * Left empty because the row's content comes from the ad callbacks, not from the bound
     * position.
     */
    @Override
    public void setViewData(int position) {

    }
}
