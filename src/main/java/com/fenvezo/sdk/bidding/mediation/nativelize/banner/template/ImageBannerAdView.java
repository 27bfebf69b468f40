/*
 * Builds a full-width, 50dp-high banner for a self-rendered native ad. Each instance picks one of
 * two layouts at random when it is constructed, then fills in an icon, a title, a description, a
 * download-state button, a looping animation and a close button from the ad data. renderView is
 * the entry point: it builds the layout and binds the data once, and later calls on the same
 * instance return without rebinding. Download progress reaches the button through this view's own
 * listener methods and through a separate listener that binding registers on the ad data. Clicks
 * on the close button are forwarded to the load listener's onAdClose.
 */
package com.fenvezo.sdk.bidding.mediation.nativelize.banner.template;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.bidding.AdCloseListener;
import com.fenvezo.sdk.bidding.AdLoadListener3;
import com.fenvezo.sdk.bidding.ImageLoader;
import com.fenvezo.sdk.bidding.NativeAdData;
import com.fenvezo.sdk.bidding.R;
import com.fenvezo.sdk.bidding.listener.FenvezoDownloadListener;
import com.fenvezo.sdk.bidding.mediation.nativelize.util.UIUtils;
import com.fenvezo.sdk.bidding.mediation.nativelize.widget.DownloadStateButton;
import com.fenvezo.sdk.bidding.mediation.nativelize.widget.RoundedRectangleImageView;
import com.fenvezo.sdk.bidding.mediation.widget.NativeSelfRenderAdContainer;
import com.fenvezo.sdk.bidding.other.lottie.LottieAnimationView;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class ImageBannerAdView extends NativeSelfRenderAdContainer implements FenvezoDownloadListener {

    private ImageView closeButton;
    private RoundedRectangleImageView iconView;
    private TextView titleView;
    private TextView descView;
    private DownloadStateButton downloadButton;
    /**
     * Stays null until buildLayout runs; where it sits in the layout and which animation it plays
     * depend on templateType.
     */
    private LottieAnimationView lottieView;
    /**
     * Holds 1 or 2 after construction; the initial 2 is always overwritten in the constructor. It
     * selects the layout rules and the animation asset folder.
     */
    private int templateType = 2;

    public ImageBannerAdView(@NonNull Context context) {
        super(context);
        SecureRandom secureRandom = new SecureRandom();
        // nextInt(2) yields 0 or 1, so adding 1 gives 1 or 2; the layout is chosen at random and
        // does not depend on the ad data.
        templateType = secureRandom.nextInt(2) + 1;
    }

    /**
     * Holds the download button only after buildLayout has created it; before rendering the list
     * is empty.
     */
    public List<View> getDirectDownloadViewList() {
        List<View> clickViewList = new ArrayList<>();
        if (null != downloadButton) {
            clickViewList.add(this.downloadButton);
        }
        return clickViewList;
    }

    /**
     * Shows failure as the paused state with argument 0, whereas the listener registered in bindAd
     * passes -1 for the same event.
     */
    @Override
    public void onDownloadFailed() {
        if (null != downloadButton) {
            downloadButton.notifyDownPaused(0);
        }
    }

    @Override
    public void onDownloadFinished() {
        if (null != downloadButton) {
            downloadButton.notifyDownFinish();
        }
    }

    @Override
    public void onDownloadPaused() {
        if (null != downloadButton) {
            downloadButton.notifyDownPaused(0);
        }
    }

    /**
     * Each of these callbacks is null-guarded because the button does not exist until renderView
     * has built the layout.
     */
    @Override
    public void onIdle() {
        if (null != downloadButton) {
            downloadButton.notifyNonDownload();
        }
    }

    @Override
    public void onInstalled() {
        if (null != downloadButton) {
            downloadButton.notifyInstalled();
        }
    }

    @Override
    public void onProgressUpdate(int percentage) {
        if (null != downloadButton) {
            downloadButton.notifyDownloading(percentage);
        }
    }

    /**
     * 模板一：左图标，右下载按钮，上主标题，下副标题
     * 模板二：左图标，上主标题，下副标题，右下载按钮
     *
     * @param nativeAdData 自渲染广告数据
     * @param listener     广告交互监听器
     */
    public void renderView(Context context, NativeAdData nativeAdData, AdLoadListener3 listener) {
        // Any child means the layout was already built, so a second call returns early and ignores
        // the new ad data and listener.
        if (getChildCount() > 0) {
            return;
        }
        // Must run before bindAd, which reads the fields created here; in the reverse order every
        // null guard in bindAd would skip and nothing would be bound.
        buildLayout();
        bindAd(nativeAdData, listener);
    }

    private void buildLayout() {

        ViewGroup rootView = new RelativeLayout(getContext());
        // The root has a fixed 50dp height, and the icon, button and text are vertically centred
        // or aligned within it.
        this.addView(rootView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dp2px(50)));

        // In template 2 the animation is the first child, so RelativeLayout draws it beneath every
        // view added afterwards, as a full-size background.
        if (templateType == 2) {
            lottieView = new LottieAnimationView(getContext());
            lottieView.loop(true);
            lottieView.setRepeatMode(ValueAnimator.RESTART);
            RelativeLayout.LayoutParams lottieViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dp2px(50));
            rootView.addView(lottieView, lottieViewLayoutParams);
        }

        iconView = new RoundedRectangleImageView(getContext());
        // Needs a generated id so the title and description rules END_OF and ALIGN_TOP can refer
        // to it.
        iconView.setId(View.generateViewId());
        RelativeLayout.LayoutParams iconViewLayoutParams = new RelativeLayout.LayoutParams(UIUtils.dp2px(42), UIUtils.dp2px(42));
        iconViewLayoutParams.setMarginStart(UIUtils.dp2px(8));
        iconViewLayoutParams.setMarginEnd(UIUtils.dp2px(8));
        iconViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        iconViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        rootView.addView(iconView, iconViewLayoutParams);

        downloadButton = new DownloadStateButton.Builder().setBeforeDownloadBgColor(0xFFFFFFFF) //下载前按钮背景色
                .setBeforeDownloadTxtColor(0xFF0066FF) //下载前按钮文案颜色
                .setDownloadingBgColor(0xFFFFFFFF) //下载中按钮背景色
                .setDownloadingFgColor(0xFF0066FF) //下载中按钮前景色（进度条的前景色）
                .setDownloadFinishBgColor(0xFF0066FF)// 下载完成按钮背景色
                .setProgressInnerTxtColor(0xFFFFFFFF) //进度条内部显示文案
                .setProgressOuterTxtColor(0xFF0066FF) //进度条外部显示文案
                .setDownloadFinishTxtColor(0xFFFFFFFF) //下载完成按钮文案颜色
                .setAppInstalledBgColor(0xFF0066FF) //安装完成按钮背景色
                .setAppInstalledTxtColor(0xFFFFFFFF) //安装完成按钮文案颜色
                .setCornerRadius(14) //按钮圆角半径
                .setStrokeWidth(1) //按钮描边宽度
                .setStrokeColor(0xFF0066FF) //按钮描边颜色
                .build(getContext());//创建按钮对象
        // Needs an id for the START_OF rules, which keep the text from running under the button.
        downloadButton.setId(View.generateViewId());
        RelativeLayout.LayoutParams downloadLayoutParams = new RelativeLayout.LayoutParams(UIUtils.dp2px(52), UIUtils.dp2px(28));
        downloadLayoutParams.setMarginEnd(UIUtils.dp2px(8));
        downloadLayoutParams.setMarginStart(UIUtils.dp2px(6));
        downloadLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        downloadLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rootView.addView(downloadButton, downloadLayoutParams);

        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        titleView.setTextColor(0xFF333333);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.addRule(RelativeLayout.END_OF, iconView.getId());
        // The MATCH_PARENT width is clipped between the icon's end and the button's start, and
        // overflow is ellipsized at the end.
        titleLayoutParams.addRule(RelativeLayout.START_OF, downloadButton.getId());
        // Aligns the title's top with the icon's top; in template 2 the description aligns with
        // the icon's bottom, so both lines fit in the 42dp icon height.
        titleLayoutParams.addRule(RelativeLayout.ALIGN_TOP, iconView.getId());
        rootView.addView(titleView, titleLayoutParams);

        descView = new TextView(getContext());
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
        descView.setTextColor(0x99000000);
        descView.setSingleLine();
        descView.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams descLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descLayoutParams.addRule(RelativeLayout.END_OF, iconView.getId());
        descLayoutParams.addRule(RelativeLayout.START_OF, downloadButton.getId());
        // In template 1 the animation is added after the icon, button and title, so it is drawn
        // over them, while the description and close button added later sit above it. The
        // description is pinned 12dp above the root's bottom instead of to the icon.
        if (templateType == 1) {
            lottieView = new LottieAnimationView(getContext());
            lottieView.loop(true);
            lottieView.setRepeatMode(ValueAnimator.RESTART);
            lottieView.setId(View.generateViewId());
            RelativeLayout.LayoutParams lottieLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootView.addView(lottieView, lottieLayoutParams);
            descLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            descLayoutParams.bottomMargin = UIUtils.dp2px(12);
            rootView.addView(descView, descLayoutParams);
        } else {
            descLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, iconView.getId());
            rootView.addView(descView, descLayoutParams);
        }

        closeButton = new ImageView(getContext());
        closeButton.setPadding(UIUtils.dp2px(2), UIUtils.dp2px(2), UIUtils.dp2px(2), UIUtils.dp2px(2));
        closeButton.setImageResource(R.drawable.fenvezo_union_vector_close_dark);
        // The 12dp box minus 2dp padding on each side leaves 8dp for the close drawable.
        RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(UIUtils.dp2px(12), UIUtils.dp2px(12));
        int interval = UIUtils.dp2px(2);
        closeLayoutParams.setMarginStart(interval);
        closeLayoutParams.setMarginEnd(interval);
        closeLayoutParams.topMargin = interval;
        closeLayoutParams.bottomMargin = interval;
        // Template 1 puts the close button in the top-end corner; template 2 puts it in the
        // bottom-end corner.
        if (templateType == 1) {
            closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else {
            closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        }
        rootView.addView(closeButton, closeLayoutParams);
    }

    private void bindAd(NativeAdData nativeAdData, AdLoadListener3 listener) {

        // These effectively final locals are what the anonymous listeners below capture; they are
        // cast back to their concrete types where needed.
        View iconView = this.iconView;
        View titleView = this.titleView;
        View descView = this.descView;
        View downloadButton = this.downloadButton;
        View closeButton = this.closeButton;

        // <editor-fold defaultstate="collapsed" desc="动态渲染广告icon、title、desc">
        if (iconView != null) {
            String icon = nativeAdData.getIconUrl();
            if (!TextUtils.isEmpty(icon)) {
                // The icon loads only when the URL is non-empty, with a default icon resource also
                // supplied to the loader; otherwise the icon is left blank.
                ImageLoader.loadImage(this.getContext(), nativeAdData.getIconUrl(), (RoundedRectangleImageView) iconView, R.drawable.fenvezo_union_interstitial_default_icon);
            }
        }
        if (titleView != null) {
            // Title priority: the compliance app name, then the ad title, then fixed fallback
            // text, so the title is never empty. For example, compliance info with an empty app
            // name and a title of "Game" shows "Game".
            if (nativeAdData.getComplianceInfo() != null && !TextUtils.isEmpty(nativeAdData.getComplianceInfo().getAppName())) {
                ((TextView) titleView).setText(nativeAdData.getComplianceInfo().getAppName());
            } else if (!TextUtils.isEmpty(nativeAdData.getTitle())) {
                ((TextView) titleView).setText(nativeAdData.getTitle());
            } else {
                ((TextView) titleView).setText("精选推荐");
            }
        }
        if (descView != null) {
            // With no description the text view stays empty, but it keeps its place in the layout.
            if (!TextUtils.isEmpty(nativeAdData.getDesc())) {
                ((TextView) descView).setText(nativeAdData.getDesc());
            }
        }
        if (downloadButton != null) {
            // Interaction type 2 puts the button in its non-download state; every other value
            // shows the view-details state.
            if (nativeAdData.getInteractionType() == 2) {
                ((DownloadStateButton) downloadButton).notifyNonDownload();
            } else {
                ((DownloadStateButton) downloadButton).notifyViewDetails();
            }
        }

        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="动态渲染lottie动画">
        if (lottieView != null) {
            // Each template pairs its own asset folder with its data file; the folder is set
            // before the animation is loaded.
            if (templateType == 1) {
                lottieView.setImageAssetsFolder("lottie/cat");
                lottieView.setAnimation("lottie/cat/data.json");
            } else if (templateType == 2) {
                lottieView.setImageAssetsFolder("lottie/wave");
                lottieView.setAnimation("lottie/wave/data.json");
            }
            // Starts the loop that buildLayout configured with loop(true) and RESTART.
            lottieView.playAnimation();
        }
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="动态渲染下载监听">
        nativeAdData.setDownloadListener(new FenvezoDownloadListener() {
            @Override
            public void onDownloadFailed() {
                if (downloadButton != null) {
                    ((DownloadStateButton) downloadButton).notifyDownPaused(-1);
                }
            }

            @Override
            public void onDownloadFinished() {
                if (downloadButton != null) {
                    ((DownloadStateButton) downloadButton).notifyDownFinish();
                }
            }

            @Override
            public void onDownloadPaused() {
                if (downloadButton != null) {
                    ((DownloadStateButton) downloadButton).notifyDownPaused(-1);
                }
            }

            @Override
            public void onIdle() {
                if (downloadButton != null) {
                    ((DownloadStateButton) downloadButton).notifyNonDownload();
                }
            }

            @Override
            public void onInstalled() {
                if (downloadButton != null) {
                    ((DownloadStateButton) downloadButton).notifyInstalled();
                }
            }

            @Override
            public void onProgressUpdate(int percentage) {
                if (downloadButton != null) {
                    ((DownloadStateButton) downloadButton).notifyDownloading(percentage);
                }
            }
        });
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="动态渲染关闭按钮">
        if (closeButton != null) {
            // Registered only once the close button exists, which always holds after buildLayout.
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the listener passed to renderView; when that listener is null,
                    // clicking does nothing.
                    AdCloseListener closeListener = listener;
                    if (closeListener != null) {
                        closeListener.onAdClose();
                    }
                }
            });
        }
        // </editor-fold>
    }

}
