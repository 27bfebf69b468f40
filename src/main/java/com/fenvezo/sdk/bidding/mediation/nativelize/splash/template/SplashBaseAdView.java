/*
 * Abstract splash-ad view that lays out one native ad: main image, title and description, action
 * button, compliance links, source badge, a swipe animation and a five-second countdown.
 * Subclasses supply the layout id and bindAdData. Before bindData runs, the view fields it reads
 * and adData must already be set. bindData sizes the image, fills the texts and margins, starts
 * the countdown Handler on the main looper and wires the skip views. Skip clicks, the countdown
 * reaching zero and a local close broadcast all clear pending countdown messages and call
 * adListener.onAdClose. Compliance link clicks only stop the countdown. The close receiver is
 * registered only while the view is attached to a window.
 */
package com.fenvezo.sdk.bidding.mediation.nativelize.splash.template;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenvezo.sdk.bidding.AdCloseListener;
import com.fenvezo.sdk.bidding.AdSourceIconMapper;
import com.fenvezo.sdk.bidding.ImageLoader;
import com.fenvezo.sdk.bidding.ImageResult;
import com.fenvezo.sdk.bidding.NativeAdData;
import com.fenvezo.sdk.bidding.R;
import com.fenvezo.sdk.bidding.ScreenUtils;
import com.fenvezo.sdk.bidding.ViewHolder;
import com.fenvezo.sdk.bidding.api.IComplianceInfo;
import com.fenvezo.sdk.bidding.mediation.nativelize.AdWebViewActivity;
import com.fenvezo.sdk.bidding.mediation.nativelize.image.ImageNetworkError;
import com.fenvezo.sdk.bidding.mediation.nativelize.util.UIUtils;
import com.fenvezo.sdk.bidding.mediation.nativelize.widget.RoundFrameLayout;
import com.fenvezo.sdk.bidding.mediation.nativelize.widget.RoundRelativeLayout;
import com.fenvezo.sdk.bidding.mediation.widget.NativeSelfRenderAdContainer;
import com.fenvezo.sdk.bidding.other.lottie.LottieAnimationView;

import java.lang.ref.WeakReference;

/**
 * 开屏广告基础视图
 */
public abstract class SplashBaseAdView extends NativeSelfRenderAdContainer {

    private final String logTag = "FENVEZO_TEST_SplashBaseAdView";

    /**
     * Gets onAdClose from the skip views, from the countdown reaching zero and from the close
     * broadcast; while it is null those events still stop the countdown but report nothing.
     */
    protected AdCloseListener adListener;

    /**
     * Held weakly so this view does not keep the Activity reachable; it stays null until
     * setActivity is called.
     */
    protected WeakReference<Activity> activityRef = null;
    /**
     * When this is null, bindData binds nothing and starts no countdown, and
     * isComplianceInfoComplete returns false.
     */
    protected NativeAdData adData;
    /**
     * A preset bitmap; when it has a positive width and height, bindData uses it directly and
     * skips loading any URL.
     */
    protected Bitmap imageBitmap;

    protected RoundRelativeLayout bgContainer;
    protected RelativeLayout relativeContainer;
    protected ImageView mainImage;
    protected LinearLayout promoContainer;
    protected ImageView iconImage;
    protected TextView titleText;
    protected TextView descText;

    protected RoundFrameLayout actionContainer;
    protected TextView actionText;
    protected ProgressBar progressBar;
    protected TextView complianceText;
    protected ImageView skipImage;
    protected TextView skipText;
    protected TextView countdownView;
    protected ImageView badgeImage;
    protected LinearLayout animationContainer;
    protected LottieAnimationView lottieView;
    protected TextView hintText;
    // 内容块宽度
    protected int contentWidth = 0;

    // 视频播放相关
    protected ViewHolder playerView;

    /**
     * 创建视图
     *
     * @param context 上下文
     */
    public SplashBaseAdView(Context context) {
        super(context);
    }

    public SplashBaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashBaseAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * 获取布局资源ID
     */
    protected abstract int getLayoutResourceId();

    /**
     * 绑定广告数据
     *
     * @param ad 广告数据
     */
    protected abstract void bindAdData(Context context, NativeAdData ad, AdCloseListener addFetchListener);


    /**
     * 绑定点击事件
     */
    protected void bindCloseClicks() {
        // 关闭按钮
        skipImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pending ticks are cleared first so the countdown cannot deliver a second
                // onAdClose after the user has skipped.
                countdownHandler.removeCallbacksAndMessages(null);
                if (adListener != null) {
                    adListener.onAdClose();
                }
            }
        });
        // Same behaviour as the skip image, so either view closes the ad.
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countdownHandler.removeCallbacksAndMessages(null);
                if (adListener != null) {
                    adListener.onAdClose();
                }
            }
        });
    }

    /**
     * 更新下载进度
     */
    protected void updateDownloadProgress(int progress) {
        // A progress above 0 shows the bar and removes the button background so the bar is visible
        // behind the label; 0 or less only changes the label, e.g. 37 gives "已下载37%". progressBar
        // and actionContainer are used without a check, so they must be set whenever actionText
        // is.
        if (actionText != null) {
            if (progress > 0) {
                progressBar.setVisibility(VISIBLE);
                actionContainer.setBackground(null);
                progressBar.setProgress(progress);
            }
            actionText.setText("已下载" + progress + "%");
        }
    }


    /**
     * 显示安装中
     */
    protected void onDownloadFinished() {
        if (actionText != null) {
            // Hides the bar and restores the button drawable, undoing what updateDownloadProgress
            // changed.
            progressBar.setVisibility(View.GONE);
            actionContainer.setBackgroundResource(R.drawable.interstitial_action_btn_bg);
            actionText.setText("安装中");
        }
    }

    /**
     * 显示开始安装
     */
    protected void onInstalled() {
        if (actionText != null) {
            // Only the label changes here; the bar and background keep whatever state the earlier
            // calls left.
            actionText.setText("点击打开");
        }
    }

    /**
     * Restores the plain button in the same way as onDownloadFinished and labels it for resuming.
     */
    protected void showResumeDownload(int progress) {
        if (actionText != null) {
            progressBar.setVisibility(View.GONE);
            actionContainer.setBackgroundResource(R.drawable.interstitial_action_btn_bg);
            actionText.setText("继续下载");
        }
    }

    /**
     * Restores the plain button in the same way as onDownloadFinished and labels it for retrying.
     */
    protected void showRetryDownload(int progress) {
        if (actionText != null) {
            progressBar.setVisibility(View.GONE);
            actionContainer.setBackgroundResource(R.drawable.interstitial_action_btn_bg);
            actionText.setText("重新下载");
        }
    }

    /**
     * 设置Activity引用
     */
    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * 设置图片Bitmap
     */
    protected void setImageBitmap(Bitmap bitmap) {
        this.imageBitmap = bitmap;
    }

    /**
     * Stored for subclasses to attach; the base class only reads it in a log line.
     */
    protected void setPlayerView(ViewHolder playerView) {
        this.playerView = playerView;
    }

    protected void bindData(Context context, boolean isCompact, boolean isVideo) {
        // 计算宽度
        android.util.DisplayMetrics metrics = com.fenvezo.sdk.bidding.ScreenUtils.getDisplayMetrics(context);
        // Content width is the screen width minus 48dp; e.g. 1080px at density 3 gives 1080 - 144
        // = 936px. adjustImageLayout and the button width use this value.
        int screenWidth = metrics.widthPixels;
        contentWidth = screenWidth - com.fenvezo.sdk.bidding.mediation.nativelize.util.UIUtils.dp2px(48);

        // With no ad data nothing is bound and the countdown is not restarted, but the skip views
        // are still wired below.
        if (adData != null) {
            String imageUrl = adData.getMainImageUrl();
            // For video the cover URL replaces the main image URL only when media info exists. If
            // that cover URL is empty, the media-info size branch below is used.
            if (isVideo) {
                if (adData.getMediaInfo() != null) {
                    imageUrl = adData.getMediaInfo().getCoverUrl();
                }
            }

            // Image source order: the preset bitmap, then the URL loaded on demand, then the media
            // info size with no image, and last the default background.
            if (imageBitmap != null && imageBitmap.getWidth() > 0 && imageBitmap.getHeight() > 0) {
                int w = imageBitmap.getWidth();
                int h = imageBitmap.getHeight();
                boolean secondImageIsHorizontal = w > h;
                adjustImageLayout(secondImageIsHorizontal, isVideo, w, h);
                mainImage.setImageBitmap(imageBitmap);
            } else {
                // 按需加载
                if (!TextUtils.isEmpty(imageUrl)) {
                    // Loads asynchronously with RGB_565, which has no alpha and uses 2 bytes per
                    // pixel. The layout is adjusted only when the result arrives, after bindData
                    // has returned.
                    ImageLoader.load(context, imageUrl, Bitmap.Config.RGB_565, new ImageLoader.ImageLoadCallback() {
                        @Override
                        public void onSuccess(ImageResult result, boolean isFromMemory) {
                            if (result.bitmap != null) {
                                boolean secondImageIsHorizontal = result.bitmap.getWidth() > result.bitmap.getHeight();
                                adjustImageLayout(secondImageIsHorizontal, isVideo, result.bitmap.getWidth(), result.bitmap.getHeight());
                                mainImage.setImageBitmap(result.bitmap);
                            }
                        }

                        @Override
                        public void onError(ImageNetworkError error) {
                            Log.e(logTag, " bindData4 loadImage error: " + error);
                            // A failed load falls back to the default background image.
                            showDefaultBackground(isCompact, isVideo);
                        }
                    });
                } else {
                    // 广告图url地址都没有时，需要宽高，适配
                    if (adData.getMediaInfo() != null && adData.getMediaInfo().getWidth() > 0 && adData.getMediaInfo().getHeight() > 0) {
                        // With no URL at all, the media width and height still size the image area
                        // so the layout matches the ad.
                        boolean secondImageIsHorizontal = adData.getMediaInfo().getWidth() > adData.getMediaInfo().getHeight();
                        adjustImageLayout(secondImageIsHorizontal, isVideo, adData.getMediaInfo().getWidth(), adData.getMediaInfo().getHeight());
                    } else {
                        showDefaultBackground(isCompact, isVideo);
                    }
                }
            }

            // The title can be replaced further down by the compliance app name, or by "精选推荐" in
            // compact mode with no icon.
            titleText.setText(adData.getTitle());
            descText.setText(adData.getDesc());

            String iconUrl = "";
            if (!isCompact) {
                iconUrl = adData.getIconUrl();
            }
            int interactionType = adData.getInteractionType();
            IComplianceInfo complianceInfo = adData.getComplianceInfo();
            // 按钮状态
            actionContainer.setCornerRadius(
                    com.fenvezo.sdk.bidding.mediation.nativelize.util.UIUtils.dp2px(20),
                    com.fenvezo.sdk.bidding.mediation.nativelize.util.UIUtils.dp2px(20),
                    com.fenvezo.sdk.bidding.mediation.nativelize.util.UIUtils.dp2px(20),
                    com.fenvezo.sdk.bidding.mediation.nativelize.util.UIUtils.dp2px(20),
                    Color.parseColor("#0256FF"));
            // 填满
            LinearLayout.LayoutParams actionContainerLP = (LinearLayout.LayoutParams) actionContainer.getLayoutParams();
            // -1 is MATCH_PARENT, so the button spans its parent once a content width has been
            // computed.
            if (contentWidth > 0) {
                actionContainerLP.width = -1;
            }
            // 合规信息
            if (complianceInfo != null) {
                // A non-empty compliance app name replaces the ad title.
                if (!TextUtils.isEmpty(complianceInfo.getAppName())) {
                    titleText.setText(complianceInfo.getAppName());
                }
                // 安装按钮距离底部位置
                if (isCompact) {
                    // Bottom margins with compliance info are smaller than the ones used without
                    // it: 12dp against 24dp in normal mode, and 22 or 32dp against 52 or 62dp in
                    // compact mode.
                    if (!TextUtils.isEmpty(iconUrl)) {
                        actionContainerLP.bottomMargin = com.fenvezo.sdk.bidding.mediation.nativelize.util.UIUtils.dp2px(32);
                    } else {
                        actionContainerLP.bottomMargin = com.fenvezo.sdk.bidding.mediation.nativelize.util.UIUtils.dp2px(22);
                    }
                } else {
                    actionContainerLP.bottomMargin = com.fenvezo.sdk.bidding.mediation.nativelize.util.UIUtils.dp2px(12);
                }
                complianceText.setVisibility(View.VISIBLE);
                if (isCompact) {
                    // Compact mode uses translucent black text; the normal mode uses white.
                    complianceText.setTextColor(Color.parseColor("#66000000"));
                } else {
                    complianceText.setTextColor(Color.parseColor("#FFFFFF"));
                }
                // 设置合规文本的点击事件
                SpannableStringBuilder stringBuilder = buildComplianceText(complianceInfo);
                // buildComplianceText returns an empty builder when the info is incomplete, so the
                // view is then visible but blank.
                complianceText.setText(stringBuilder);
                // LinkMovementMethod is needed for taps to reach the ClickableSpans in the text.
                complianceText.setMovementMethod(LinkMovementMethod.getInstance());
                complianceText.setLinksClickable(true);
            } else {
                if (isCompact) {
                    if (!TextUtils.isEmpty(iconUrl)) {
                        actionContainerLP.bottomMargin = com.fenvezo.sdk.bidding.mediation.nativelize.util.UIUtils.dp2px(62);
                    } else {
                        actionContainerLP.bottomMargin = com.fenvezo.sdk.bidding.mediation.nativelize.util.UIUtils.dp2px(52);
                    }
                } else {
                    actionContainerLP.bottomMargin = com.fenvezo.sdk.bidding.mediation.nativelize.util.UIUtils.dp2px(24);
                }
                // The text is cleared as well as hidden, so a rebind does not keep the links from
                // an earlier ad.
                complianceText.setVisibility(View.GONE);
                complianceText.setText("");
            }
            // 按钮文本
            if (!TextUtils.isEmpty(adData.getButtonText())) {
                // Explicit button text wins. Type 1 gets "查看详情" and type 2 gets "立即下载"; any other
                // type keeps the text already on the button.
                actionText.setText(adData.getButtonText());
            } else if (interactionType == 1) {
                actionText.setText("查看详情");
            } else if (interactionType == 2){
                actionText.setText("立即下载");
            }
            // Icon
            if (isCompact) {
                // Compact mode always shows the icon. Without a URL it shows the default icon,
                // sets the title to "精选推荐" (overriding the app name) and shows promoContainer if
                // the layout has one.
                iconImage.setVisibility(VISIBLE);
                if (!TextUtils.isEmpty(iconUrl)) {
                    ImageLoader.load(context, iconUrl, iconImage);
                } else {
                    iconImage.setImageResource(R.drawable.fenvezo_union_interstitial_default_icon);
                    titleText.setText("精选推荐");
                    if (promoContainer != null) {
                        promoContainer.setVisibility(VISIBLE);
                    }
                }
            } else if (!TextUtils.isEmpty(iconUrl)
                    && interactionType != 1) {
                // In normal mode the icon shows only when there is a URL and the interaction type
                // is not 1.
                iconImage.setVisibility(VISIBLE);
                ImageLoader.load(context, iconUrl, iconImage);
            } else {
                iconImage.setVisibility(GONE);
            }
            // The swipe animation stays hidden unless adType is 1 and ad_source_id is 57 or 34.
            animationContainer.setVisibility(GONE);
            if (adData.getExtraInfo() != null &&
                    adData.getExtraInfo().containsKey("ad_source_id")) {
                // The value under "ad_source_id" must be a Long or null; any other type throws
                // ClassCastException here.
                Long adTypeT = (Long) adData.getExtraInfo().get("ad_source_id");
                if (adData.getAdType() == 1 &&
                        adTypeT != null && (adTypeT == 57 || adTypeT == 34)) {
                    try {
                        animationContainer.setVisibility(VISIBLE);
                        // Chooses between the two animations by the parity of the current time.
                        // Exceptions are caught and printed, so binding continues.
                        if ((System.currentTimeMillis()) % 2 == 0) {
                            lottieView.setImageAssetsFolder("lottie/images/huadon");
                            lottieView.setAnimation("lottie/huadon.json");
                        } else {
                            lottieView.setImageAssetsFolder("lottie/images/huadon1");
                            lottieView.setAnimation("lottie/huadon1.json");
                        }
                        lottieView.playAnimation();
                        hintText.setText("滑动跳转至详情页或三方应用");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (adTypeT != null) {
                    long adSourceId = adTypeT.longValue();
                }
                // The badge is updated only when the extras hold "ad_source_id"; a resource id of
                // 0 hides it.
                int iconResId = AdSourceIconMapper.getIconRes(adTypeT);
                if (iconResId == 0) {
                    // 没有图标
                    badgeImage.setVisibility(GONE);
                } else {
                    badgeImage.setVisibility(VISIBLE);
                    badgeImage.setImageResource(iconResId);
                }
            }
            // 定时器
            countdownMillis = 5000;
            // Restarts from 5000ms. Clearing first keeps a single tick chain when bindData runs
            // again, and the immediate first tick shows "5s".
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler.sendEmptyMessage(0);
        }
        // 绑定关闭事件
        bindCloseClicks();
    }

    /**
     * 显示默认背景
     */
    private void showDefaultBackground(boolean isCompact, boolean isVideo) {
        // Both flags are ignored; every case gets the same drawable.
        mainImage.setImageResource(R.drawable.fenvezo_union_splash_bg);
    }

    /**
     * 调整图片布局
     */
    private void adjustImageLayout(boolean secondImageIsHorizontal, boolean isVideo, int width, int height) {
        // Video, portrait or square images fill the height (-1, MATCH_PARENT) over a transparent
        // container. Landscape images are scaled to the content width when it is known, and
        // otherwise use WRAP_CONTENT (-2).
        RelativeLayout.LayoutParams imageLayoutParams = ((RelativeLayout.LayoutParams) mainImage.getLayoutParams());
        if (isVideo || !secondImageIsHorizontal) {
            imageLayoutParams.height = -1;
            bgContainer.setBackgroundColor(Color.parseColor("#00000000"));
        } else if (contentWidth > 0 && width > 0 && height > 0) {
            // Keeps the aspect ratio at the content width; e.g. width 936 and an image of 1280x720
            // give 936/1280*720 = 526.5, truncated to 526.
            int finalHeight = (int) ((1.0f * contentWidth / width) * height);
            imageLayoutParams.height = finalHeight;
            bgContainer.setBackgroundResource(R.drawable.fenvezo_union_splash_bg);
        } else {
            imageLayoutParams.height = -2;
            bgContainer.setBackgroundResource(R.drawable.fenvezo_union_splash_bg);
        }
    }

    /**
     * Builds "版本：V｜权限列表｜隐私协议｜[使用介绍｜]developer" and makes each four-character label clickable.
     * Completeness is checked on adData's compliance info, not on the argument; if it is
     * incomplete, the builder is returned empty. On any exception the stack trace is printed and
     * the partly built text is returned.
     */
    protected SpannableStringBuilder buildComplianceText(final IComplianceInfo complianceInfo) {
        SpannableStringBuilder staticString = new SpannableStringBuilder();
        if (isComplianceInfoComplete()) {
            try {
                // increment is the gap from the end of the version name to the first label. It is
                // 1 (the "｜") when the name already contains "版本", and 4 when the three-character
                // prefix "版本：" is added. E.g. "1.2.0" has length 5, so 权限列表 spans [9,13), 隐私协议
                // spans [14,18) and 使用介绍 spans [19,23).
                int increment = 1;
                if (!TextUtils.isEmpty(complianceInfo.getVersionName())) {
                    if (complianceInfo.getVersionName().contains("版本")) {
                        staticString.append(complianceInfo.getVersionName());
                    } else {
                        staticString.append("版本：" + complianceInfo.getVersionName());
                        increment = 4;
                    }
                }
                if (!TextUtils.isEmpty(complianceInfo.getFunctionDescUrl())) {
                    staticString.append("｜权限列表｜隐私协议｜使用介绍｜" + complianceInfo.getDeveloper());
                } else {
                    staticString.append("｜权限列表｜隐私协议｜" + complianceInfo.getDeveloper());
                }
                // 权限列表
                staticString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        countdownHandler.removeCallbacksAndMessages(null);
                        // Opening a link stops the countdown, so the countdown cannot close the ad
                        // while the page is open.
                        AdWebViewActivity.start(getContext(), complianceInfo.getPermissionUrl(), "权限列表");
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false); // 移除下划线
                    }
                }, complianceInfo.getVersionName().length() + increment, complianceInfo.getVersionName().length() + increment + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // 隐私协议
                staticString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        countdownHandler.removeCallbacksAndMessages(null);
                        AdWebViewActivity.start(getContext(), complianceInfo.getPrivacyUrl(), "隐私协议");
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false); // 移除下划线
                    }
                }, complianceInfo.getVersionName().length() + increment + 5, complianceInfo.getVersionName().length() + increment + 5 + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (!TextUtils.isEmpty(complianceInfo.getFunctionDescUrl())) {
                    staticString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            countdownHandler.removeCallbacksAndMessages(null);
                            AdWebViewActivity.start(getContext(), complianceInfo.getFunctionDescUrl(), "使用介绍");
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false); // 移除下划线
                        }
                    }, complianceInfo.getVersionName().length() + increment + 5 + 5, complianceInfo.getVersionName().length() + increment + 5 + 5 + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return staticString;
    }

    /**
     * All five fields must be non-empty; the function description URL is optional and only adds
     * the third link.
     */
    protected boolean isComplianceInfoComplete() {
        if (adData == null || adData.getComplianceInfo() == null) {
            return false;
        }
        IComplianceInfo complianceInfo = adData.getComplianceInfo();
        return !TextUtils.isEmpty(complianceInfo.getAppName())
                && !TextUtils.isEmpty(complianceInfo.getVersionName())
                && !TextUtils.isEmpty(complianceInfo.getDeveloper())
                && !TextUtils.isEmpty(complianceInfo.getPrivacyUrl())
                && !TextUtils.isEmpty(complianceInfo.getPermissionUrl());
    }

    /**
     * Remaining time in milliseconds; each tick shows it in whole seconds and then subtracts 1000.
     */
    private int countdownMillis;
    /**
     * Bound to the main looper, so ticks run on the UI thread. Trace: 5000 through 1000 show 5s to
     * 1s; 0 hides the view and calls onAdClose; the tick at -1000 hides it again and schedules
     * nothing more.
     */
    protected Handler countdownHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (adData != null) {
                if (countdownView != null && countdownMillis >= 0) {
                    int countdown = Math.toIntExact(countdownMillis / 1000);
                    if (countdown > 0) {
                        countdownView.setVisibility(VISIBLE);
                        countdownView.setText(countdown + "s");
                    } else {
                        countdownView.setVisibility(View.INVISIBLE);
                        if (adListener != null) {
                            adListener.onAdClose();
                        }
                    }
                    countdownMillis = countdownMillis - 1000;
                    // Clearing before rescheduling keeps exactly one pending tick.
                    countdownHandler.removeCallbacksAndMessages(null);
                    countdownHandler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    if (countdownView != null) {
                        countdownView.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                // With no ad data the chain stops here after logging.
                Log.d(logTag, " handleMessage mPlayerView:" + playerView + " getPlayer null");
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Tying registration to attach and detach means close broadcasts reach this view only
        // while it is in a window.
        registerCloseReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterCloseReceiver();
    }

    /**
     * Any local broadcast with the action "com.fenvezo.adwebview.closed" closes the ad while this
     * view is attached.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Does the same as a skip click: stop the countdown, then report the close.
            countdownHandler.removeCallbacksAndMessages(null);
            if (adListener != null) {
                adListener.onAdClose();
            }
        }
    };

    private void registerCloseReceiver() {
        // LocalBroadcastManager delivers only broadcasts sent inside this app process.
        IntentFilter filter = new IntentFilter("com.fenvezo.adwebview.closed");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(closeReceiver, filter);
    }

    private void unregisterCloseReceiver() {
        try {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(closeReceiver);
        } catch (IllegalArgumentException ignored) {}
    }

}
