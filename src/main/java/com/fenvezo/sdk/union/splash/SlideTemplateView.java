/*
 * Builds a splash-ad screen with a center-cropped main image, a bottom slide-up animation, an
 * open-now pill with the app icon at the top end, a circular countdown skip view and an ad tag.
 * startRender fetches the main image to report success and records in portrait whether the image
 * is taller than wide. prepareRender reads portrait to choose the image layout, then builds all
 * the views and wires the touch handlers. showContent loads the icon and main image and sets the
 * animation, which onAttachedToWindow starts. The open pill reports clicks in every mode, while
 * the bottom strip reports them only in click area mode 2.
 */
package com.fenvezo.sdk.union.splash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvezo.sdk.union.R;
import com.fenvezo.sdk.union.device.ThreadDispatcher;
import com.fenvezo.sdk.union.device.ViewContextUtils;
import com.fenvezo.sdk.union.device.ViewUtils;
import com.fenvezo.sdk.union.listener.AdListener;
import com.fenvezo.sdk.union.nativeexpress.AppDownloadListener;
import com.fenvezo.sdk.union.overlay.CountdownSkipView;
import com.fenvezo.sdk.union.render.RenderListener;
import com.fenvezo.sdk.union.splash2.SplashAdCallback;
import com.fenvezo.sdk.union.splash2.SplashAdData;
import com.fenvezo.sdk.union.tools.image.ImageContainer;
import com.fenvezo.sdk.union.tools.image.ImageNetworkError;
import com.fenvezo.sdk.union.tools.image.NetworkingHandler;
import com.fenvezo.sdk.union.tools.lottie.LottieAnimationView;
import com.fenvezo.sdk.union.util.FenvezoError;

public class SlideTemplateView extends BaseSplashView {
    public ImageView mainImage;
    public ImageView iconImage;
    public LinearLayout openLayout;
    public CountdownSkipView skipView;
    public View clickArea;
    public LottieAnimationView animationView;
    /**
     * portrait starts as true and changes only in startRender's UI-thread callback or through
     * setPortrait; prepareRender uses whatever value it holds when it runs.
     */
    public boolean portrait = true;

    public SlideTemplateView(Context context, SplashAdData adData, SplashAdCallback adListener) {
        super(context, adData, 5000, 100, adListener);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void prepareRender() {
        //默认背景图
        View defaultBg = createDefaultBackground(getContext(), R.drawable.fenvezo_union_default_bg_image_vertical);
        defaultBg.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        // Index 0 keeps the default background under every later child, so it shows through
        // wherever mainImage has no bitmap.
        addView(defaultBg, 0);

        mainImage = new ImageView(getContext());
        mainImage.setAdjustViewBounds(true);
        // CENTER_CROP with match-parent bounds fills the screen with a portrait image and crops
        // its edges.
        mainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams imageParams = new LayoutParams(-1, -1);
        imageParams.addRule(CENTER_IN_PARENT);
        addView(mainImage, imageParams);

        // clickArea is a full-width strip 262 adapted px tall at the bottom; it always gets the
        // mask background but reports clicks only in click area mode 2.
        clickArea = new View(getContext());
        clickArea.setId(View.generateViewId());
        clickArea.setBackground(
                ViewContextUtils.getMaskDrawable(
                        0, 0,
                        toAdaptedPx(8), toAdaptedPx(8))
        );
        LayoutParams clickAreaParams = new LayoutParams(
                -1, toAdaptedPx(262));
        clickAreaParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(clickArea, clickAreaParams);

        //点击区域
        if (adInfo.getClickArea() == 2) {
            // Only click area mode 2 makes the bottom strip report clicks. ACTION_DOWN must return
            // true for UP or CANCEL to arrive; CANCEL reports no click.
            clickArea.setOnTouchListener(new View.OnTouchListener() {
                private long downTime;
                private final float[] localDownPoint = new float[2];
                private final float[] rawDownPoint = new float[2];

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downTime = System.currentTimeMillis();
                            localDownPoint[0] = event.getX();
                            localDownPoint[1] = event.getY();
                            // The point array is passed to ViewUtils with clickArea as the first
                            // argument and v, which is clickArea itself here; onAdClick receives
                            // whatever the array holds afterwards.
                            ViewUtils.getDescendantCoordinateRelativeToSelf(
                                    getClickView(SlideTemplateView.this),
                                    v, localDownPoint
                            );

                            rawDownPoint[0] = event.getRawX();
                            rawDownPoint[1] = event.getRawY();
                            return true;

                        case MotionEvent.ACTION_CANCEL:
                            return true;
                        case MotionEvent.ACTION_UP:
                            long supposedUpTime = System.currentTimeMillis();

                            // UP points use new arrays on every gesture, while the down arrays and
                            // downTime are kept in the listener and overwritten on each DOWN.
                            float[] localUpPoint = new float[]{event.getX(), event.getY()};
                            ViewUtils.getDescendantCoordinateRelativeToSelf(
                                    getClickView(SlideTemplateView.this),
                                    v, localUpPoint
                            );

                            float[] rawUpPoint = new float[]{event.getRawX(), event.getRawY()};

                            // With a null adListener the tap is still consumed but nothing is
                            // reported.
                            if (getTouchEventListener(SlideTemplateView.this) != null) {
                                onAdClick(localDownPoint, localUpPoint, rawDownPoint, rawUpPoint,
                                        downTime, supposedUpTime);
                            }
                            return true;
                        default:
                            return false;
                    }
                }
            });
        }

        // A landscape image is re-laid out at full width with wrap-content height and centered
        // vertically. Square images count as landscape, because portrait needs the height to be
        // strictly greater than the width: 1920 by 1080 and 1000 by 1000 take this branch, while
        // 1080 by 1920 does not.
        if (!portrait) {
            // 横版图片：垂直居中
            RelativeLayout.LayoutParams landscapeParams = new RelativeLayout.LayoutParams(-1, -2);
            landscapeParams.addRule(RelativeLayout.CENTER_VERTICAL);
            mainImage.setLayoutParams(landscapeParams);
        }
        // The open pill is 28 adapted px tall, wraps its icon, text and arrow in width, and sits
        // 60 below the top and 16 from the end edge.
        openLayout = new LinearLayout(getContext());
        openLayout.setOrientation(LinearLayout.HORIZONTAL);
        openLayout.setGravity(Gravity.CENTER_VERTICAL);
        openLayout.setBackgroundResource(R.drawable.fenvezo_union_countdown2_bg_14);
        openLayout.setPadding(toAdaptedPx(3), toAdaptedPx(4), toAdaptedPx(7), toAdaptedPx(4));
        LayoutParams openParams = new LayoutParams(
                -2, toAdaptedPx(28)
        );
        openParams.addRule(ALIGN_PARENT_END);
        openParams.topMargin = toAdaptedPx(60);
        openParams.setMarginEnd(toAdaptedPx(16));
        addView(openLayout, openParams);

        iconImage = new ImageView(getContext());
        iconImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Clipping to the outline of the circle background makes the icon round.
        iconImage.setClipToOutline(true);
        iconImage.setBackgroundResource(R.drawable.fenvezo_union_circle_bg);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                toAdaptedPx(22), toAdaptedPx(22)
        );
        iconParams.setMarginEnd(toAdaptedPx(4));
        openLayout.addView(iconImage, iconParams);

        TextView openHint = new TextView(getContext());
        openHint.setTextColor(Color.BLACK);
        openHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, toAdaptedPx(12));
        openHint.setText("立即打开 ");
        openHint.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams openTextParams = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, -1
        );
        openLayout.addView(openHint, openTextParams);

        ImageView arrow = new ImageView(getContext());
        arrow.setBackgroundResource(R.drawable.fenvezo_union_arrow);
        LinearLayout.LayoutParams arrowLpParams = new LinearLayout.LayoutParams(
                toAdaptedPx(14), toAdaptedPx(14)
        );
        openLayout.addView(arrow, arrowLpParams);

        // Unlike clickArea, the pill reports clicks in every click area mode; its points go
        // through ViewUtils with openLayout as the first argument, and v is openLayout here.
        openLayout.setOnTouchListener(new View.OnTouchListener() {
            private long downTime;
            private final float[] localDownPoint = new float[2];
            private final float[] rawDownPoint = new float[2];

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downTime = System.currentTimeMillis();
                        localDownPoint[0] = event.getX();
                        localDownPoint[1] = event.getY();
                        ViewUtils.getDescendantCoordinateRelativeToSelf(
                                SlideTemplateView.getOpenLayout(SlideTemplateView.this),
                                v, localDownPoint
                        );

                        rawDownPoint[0] = event.getRawX();
                        rawDownPoint[1] = event.getRawY();
                        // Returning true on DOWN is what lets the pill receive the UP or CANCEL
                        // that ends the gesture.
                        return true;

                    case MotionEvent.ACTION_CANCEL:
                        return true;
                    case MotionEvent.ACTION_UP:
                        long supposedUpTime = System.currentTimeMillis();

                        float[] localUpPoint = new float[]{event.getX(), event.getY()};
                        ViewUtils.getDescendantCoordinateRelativeToSelf(
                                SlideTemplateView.getOpenLayout(SlideTemplateView.this),
                                v, localUpPoint
                        );

                        float[] rawUpPoint = new float[]{event.getRawX(), event.getRawY()};

                        // getOpenEventListener returns the same adListener as the other accessors,
                        // so this is the same null check used for the strip.
                        if (SlideTemplateView.getOpenEventListener(SlideTemplateView.this) != null) {
                            SlideTemplateView.this.onAdClick(
                                    localDownPoint, localUpPoint, rawDownPoint, rawUpPoint,
                                    downTime, supposedUpTime);
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Added after clickArea, the animation draws over the bottom of the strip, and its height
        // follows the animation's own bounds.
        animationView = new LottieAnimationView(getContext());
        animationView.setId(View.generateViewId());
        animationView.loop(true);
        LayoutParams animParams = new LayoutParams(-1, -2);
        animParams.addRule(ALIGN_PARENT_BOTTOM);
        animationView.setAdjustViewBounds(true);
        addView(animationView, animParams);

        // The skip view is 40 adapted px square at the bottom start, 64 above the bottom edge so
        // that it sits above the ad tag; updateProgress feeds it progress.
        skipView = new CountdownSkipView(getContext());
        LayoutParams skipLpParams = new LayoutParams(
                toAdaptedPx(40), toAdaptedPx(40)
        );
        skipLpParams.addRule(ALIGN_PARENT_START);
        skipLpParams.addRule(ALIGN_PARENT_BOTTOM);
        skipLpParams.setMarginStart(toAdaptedPx(10));
        skipLpParams.bottomMargin = toAdaptedPx(64);
        addView(skipView, skipLpParams);

        skipView.setTextSize(toAdaptedPx(12));
        // A skip tap calls onAdClose on the listener cast to SplashAdCallback, which the listener
        // must be for the cast to succeed.
        skipView.setOnSkipClickListener(new CountdownSkipView.OnSkipClickListener() {
            @Override
            public void onSkipClick() {
                if (SlideTemplateView.getSkipEventListener(SlideTemplateView.this) != null) {
                    ((SplashAdCallback) SlideTemplateView.getCloseEventListener(SlideTemplateView.this)).onAdClose();
                }
            }
        });

        LinearLayout adTag = createAdTagLayout(toAdaptedPx(12), toAdaptedPx(4), toAdaptedPx(12), toAdaptedPx(4));
        LayoutParams laParams = new LayoutParams(-2, -2);
        laParams.addRule(ALIGN_PARENT_START);
        laParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(adTag, laParams);
    }

    @Override
    public void startRender(final RenderListener listener) {
        // Only a successful load records orientation. portrait is written in a runnable posted to
        // the UI thread, so prepareRender sees the new value only if it runs after that runnable.
        if (adInfo != null && !TextUtils.isEmpty(((SplashAdData) adInfo).getTemplateMainImageUrl())) {
            NetworkingHandler.loadImage(getContext(), adInfo.getTemplateMainImageUrl(), Bitmap.Config.RGB_565, new NetworkingHandler.ImageLoadListener() {
                @Override
                public void onErrorResponse(ImageNetworkError error) {
                    if (listener != null) {
                        // Failures are reported on whatever thread the loader calls back on, and a
                        // null error becomes the text unknown.
                        String errorMsg = error != null ? error.toString() : "unknown";
                        listener.onRenderFailed(new FenvezoError(FenvezoError.PICTURE_LOAD_FAIL, errorMsg));
                    }
                }

                @Override
                public void onResponse(final ImageContainer response, boolean isImmediate) {
                    // A response without a bitmap leaves portrait unchanged and reports nothing to
                    // the listener.
                    if (response != null && response.bitmap != null) {
                        // Record orientation and report success on the UI thread
                        ThreadDispatcher.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                portrait = response.bitmap.getHeight() > response.bitmap.getWidth();
                                if (listener != null) {
                                    listener.onRenderSuccess();
                                }
                            }
                        });
                    }
                }
            });
        } else if (listener != null) {
            // A null adInfo or an empty URL fails at once, without a network request.
            listener.onRenderFailed(new FenvezoError(FenvezoError.PICTURE_LOAD_FAIL, "Url is null or empty."));
        }
    }

    @Override
    public void showContent() {
        // The base class receives the main image URL for its background before the icon and the
        // main image are loaded into this view's own children.
        bindBackgroundImage(adInfo.getTemplateMainImageUrl());

        //获取开屏广告icon
        String mAdIconUrl = adInfo.getAdIconUrl();
        if (adInfo.getAppDetailData() != null && !TextUtils.isEmpty(adInfo.getAppDetailData().getIconUrl())) {
            mAdIconUrl = adInfo.getAppDetailData().getIconUrl();
        }
        if (!TextUtils.isEmpty(mAdIconUrl)) {
            NetworkingHandler.loadImage(getContext(), mAdIconUrl, new NetworkingHandler.ImageLoadListener() {
                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    if (response != null && response.bitmap != null) {
                        getIconImage(SlideTemplateView.this).setImageBitmap(response.bitmap);
                    }
                }

                @Override
                public void onErrorResponse(ImageNetworkError error) {
                    // A failed icon load falls back to the same default icon.
                    getIconImage(SlideTemplateView.this).setImageResource(R.drawable.fenvezo_union_interstitial_default_icon);
                }
            });
        } else {
            iconImage.setImageResource(R.drawable.fenvezo_union_interstitial_default_icon);
        }

        String adMainImageUrl = adInfo.getTemplateMainImageUrl();
        if (!TextUtils.isEmpty(adMainImageUrl)) {
            // Load errors are ignored here, which leaves mainImage empty so the default background
            // shows through.
            NetworkingHandler.loadImage(getContext(), adMainImageUrl, new NetworkingHandler.ImageLoadListener() {
                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    if (response != null && response.bitmap != null) {
                        getMainImage(SlideTemplateView.this).setImageBitmap(response.bitmap);
                    }
                }

                @Override
                public void onErrorResponse(ImageNetworkError error) {
                }
            });
        }

        // The animation is only set up here and playback starts in onAttachedToWindow; setup
        // failures are printed and swallowed.
        if (animationView != null) {
            try {
                animationView.setImageAssetsFolder("lottie/slideup");
                animationView.setAnimation("lottie/slideup/data.json");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animationView != null) {
            // Playback starts on attach with whatever animation showContent has set by then.
            animationView.playAnimation();
        }
    }

    @Override
    public void updateProgress(float progress) {
        // Progress is passed unchanged to the circular skip view, which draws its own countdown.
        if (skipView != null) {
            skipView.setProgress(progress);
        }
    }

    /**
     * no download
     */
    @Override
    public AppDownloadListener getDownloadObserver() {
        return null;
    }

    /**
     * Static accessors let the anonymous listeners reach the enclosing view's fields; the four
     * listener accessors all return the same adListener.
     */
    public static View getClickView(SlideTemplateView view) {
        return view.clickArea;
    }

    public static ImageView getMainImage(SlideTemplateView view) {
        return view.mainImage;
    }

    public static ImageView getIconImage(SlideTemplateView view) {
        return view.iconImage;
    }

    public static AdListener getTouchEventListener(SlideTemplateView view) {
        return view.adListener;
    }

    public static LinearLayout getOpenLayout(SlideTemplateView view) {
        return view.openLayout;
    }

    public static AdListener getOpenEventListener(SlideTemplateView view) {
        return view.adListener;
    }

    public static AdListener getSkipEventListener(SlideTemplateView view) {
        return view.adListener;
    }

    public static AdListener getCloseEventListener(SlideTemplateView view) {
        return view.adListener;
    }

    /**
     * Stores portrait and returns the value passed in; it affects the image layout only if it runs
     * before prepareRender.
     */
    public static boolean setPortrait(SlideTemplateView view, boolean portrait) {
        view.portrait = portrait;
        return portrait;
    }
}
