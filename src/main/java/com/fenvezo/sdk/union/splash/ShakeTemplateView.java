/*
 * Builds a splash-ad screen whose bottom area shows either a shake prompt with a looping animation
 * or a full-width bottom animation, depending on the ad's smart interaction type. It also adds a
 * top-end countdown-and-skip pill and an ad tag. prepareRender creates every child view and wires
 * the touch and skip handlers. startRender fetches the template main image only to report render
 * success or failure, and showContent loads the same image into the background and sets up and
 * plays the animation. updateProgress drives the countdown text, and onInteractionDone removes the
 * interaction views and clears the fields that showContent checks before touching the animation.
 */
package com.fenvezo.sdk.union.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvezo.sdk.union.R;
import com.fenvezo.sdk.union.device.RtLog;
import com.fenvezo.sdk.union.device.ThreadDispatcher;
import com.fenvezo.sdk.union.device.ViewContextUtils;
import com.fenvezo.sdk.union.device.ViewUtils;
import com.fenvezo.sdk.union.listener.AdListener;
import com.fenvezo.sdk.union.nativeexpress.AppDownloadListener;
import com.fenvezo.sdk.union.render.RenderListener;
import com.fenvezo.sdk.union.splash2.SplashAdCallback;
import com.fenvezo.sdk.union.splash2.SplashAdData;
import com.fenvezo.sdk.union.tools.image.ImageContainer;
import com.fenvezo.sdk.union.tools.image.ImageNetworkError;
import com.fenvezo.sdk.union.tools.image.NetworkingHandler;
import com.fenvezo.sdk.union.tools.lottie.LottieAnimationView;
import com.fenvezo.sdk.union.util.FenvezoError;

public class ShakeTemplateView extends BaseSplashView {
    /**
     * skipLayout and countdownText are created in prepareRender; updateProgress does nothing until
     * both exist.
     */
    public LinearLayout skipLayout;
    public TextView countdownText;
    /**
     * animationView lives inside interactLayout in shake mode and directly in this view otherwise;
     * onInteractionDone sets it to null.
     */
    public LottieAnimationView animationView;
    public View clickArea;

    public TextView shakePrompt;
    /**
     * interactLayout is non-null only in shake mode (smart interaction type 1), which is how
     * onInteractionDone tells the two layouts apart.
     */
    public View interactLayout;

    public ImageView bgImage;

    public ShakeTemplateView(Context context, SplashAdData adData, SplashAdCallback adListener) {
        super(context, adData, adListener);
    }

    @Override
    public void prepareRender() {
        //默认背景图
        View defaultBg = createDefaultBackground(getContext(), R.drawable.fenvezo_union_default_bg_image_vertical);
        defaultBg.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        // Index 0 puts the default background beneath every child added later, so it shows
        // wherever the main image has not loaded or where FIT_CENTER leaves bars around it.
        addView(defaultBg, 0);

        bgImage = new ImageView(getContext());
        bgImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams imageParams = new LayoutParams(-1, -1);
        imageParams.addRule(CENTER_IN_PARENT);
        addView(bgImage, imageParams);

        // clickArea is a full-width strip 262 adapted px tall along the bottom; it always gets the
        // mask background but reports clicks only in click area mode 2.
        clickArea = new View(getContext());
        clickArea.setId(View.generateViewId());
        clickArea.setBackground(
                ViewContextUtils.getMaskDrawable(
                        0, 0,
                        toAdaptedPx(8), toAdaptedPx(8))
        );
        LayoutParams interactAreaParams = new LayoutParams(
                -1, toAdaptedPx(262)
        );
        interactAreaParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(clickArea, interactAreaParams);

        //点击区域
        if (adInfo.getClickArea() == 2) {
            // The listener keeps the down time and down points in its own fields between
            // ACTION_DOWN and ACTION_UP, so each UP is paired with the latest DOWN.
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
                            // argument and v, which is clickArea itself here; whatever the array
                            // holds afterwards is what onAdClick receives.
                            ViewUtils.getDescendantCoordinateRelativeToSelf(
                                    ShakeTemplateView.getClickView(ShakeTemplateView.this),
                                    v, localDownPoint
                            );

                            rawDownPoint[0] = event.getRawX();
                            rawDownPoint[1] = event.getRawY();
                            // Returning true on DOWN is what lets this view receive the rest of
                            // the gesture, including the UP that reports the click.
                            return true;

                        // CANCEL ends a gesture taken over by a parent without reporting a click.
                        case MotionEvent.ACTION_CANCEL:
                            return true;
                        case MotionEvent.ACTION_UP:
                            long supposedUpTime = System.currentTimeMillis();

                            // UP points go into new arrays on every gesture, while the down arrays
                            // are reused and overwritten on each DOWN.
                            float[] localUpPoint = new float[]{event.getX(), event.getY()};
                            ViewUtils.getDescendantCoordinateRelativeToSelf(
                                    ShakeTemplateView.getClickView(ShakeTemplateView.this),
                                    v, localUpPoint
                            );

                            float[] rawUpPoint = new float[]{event.getRawX(), event.getRawY()};

                            // With a null adListener the tap is still consumed but no click is
                            // reported.
                            if (ShakeTemplateView.getTouchEventListener(ShakeTemplateView.this) != null) {
                                ShakeTemplateView.this.onAdClick(
                                        localDownPoint, localUpPoint, rawDownPoint, rawUpPoint,
                                        downTime, supposedUpTime);
                            }
                            return true;
                        default:
                            // Other actions, such as MOVE, are not consumed here.
                            return false;
                    }
                }
            });
        }

        // Type 1 builds the shake container; any other value falls back to the bottom-anchored
        // animation that showContent fills with the slide-up assets.
        if (adInfo.getSmartInteractionType() == 1) {
            LinearLayout shakeContainer = new LinearLayout(getContext());
            shakeContainer.setOrientation(LinearLayout.VERTICAL);
            shakeContainer.setGravity(Gravity.CENTER);
            shakeContainer.setBackgroundResource(R.drawable.fenvezo_union_interstitial_ver_center_bg);
            LayoutParams containerParams = new LayoutParams(-1, toAdaptedPx(280));
            containerParams.addRule(CENTER_HORIZONTAL);
            containerParams.addRule(ALIGN_PARENT_BOTTOM);
            // The container is 280 adapted px tall and 60 above the bottom edge, so it overlaps
            // the click strip and is drawn above it because it is added later.
            containerParams.bottomMargin = toAdaptedPx(60);
            addView(shakeContainer, containerParams);
            interactLayout = shakeContainer;
            animationView = new LottieAnimationView(getContext());
            animationView.setId(View.generateViewId());
            animationView.loop(true);
            LinearLayout.LayoutParams animParams = new LinearLayout.LayoutParams(
                    toAdaptedPx(76), toAdaptedPx(76));
            shakeContainer.addView(animationView, animParams);

            shakePrompt = new TextView(getContext());
            // Single line with an end ellipsis keeps a long trigger prompt from growing the
            // container.
            shakePrompt.setSingleLine();
            shakePrompt.setEllipsize(TextUtils.TruncateAt.END);
            shakePrompt.setTextColor(Color.WHITE);
            shakePrompt.setTextSize(TypedValue.COMPLEX_UNIT_PX, toAdaptedPx(12));
            shakePrompt.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textParams.topMargin = toAdaptedPx(8);
            // A null or empty trigger prompt leaves only the fixed shake text; otherwise the
            // prompt is appended directly after it with no separator.
            String prompt = "";
            if (!TextUtils.isEmpty(adInfo.getTrigPrompt())) {
                prompt = adInfo.getTrigPrompt();
            }
            shakePrompt.setText("摇一摇" + prompt);
            shakeContainer.addView(shakePrompt, textParams);

        } else {
            animationView = new LottieAnimationView(getContext());
            animationView.setId(View.generateViewId());
            animationView.loop(true);
            LayoutParams animParams = new LayoutParams(-1, -2);
            animParams.addRule(ALIGN_PARENT_BOTTOM);
            animationView.setAdjustViewBounds(true);
            addView(animationView, animParams);
        }

        // The skip pill is 60 by 28 adapted px, 54 below the top and 16 from the end edge;
        // updateProgress shows or hides it.
        skipLayout = new LinearLayout(getContext());
        skipLayout.setOrientation(LinearLayout.HORIZONTAL);
        skipLayout.setBackgroundResource(R.drawable.fenvezo_union_countdown_bg_14);
        skipLayout.setGravity(Gravity.CENTER);
        skipLayout.setPadding(toAdaptedPx(4), 0, toAdaptedPx(4), 0);
        LayoutParams skipLpParams = new LayoutParams(
                toAdaptedPx(60), toAdaptedPx(28)
        );
        skipLpParams.addRule(ALIGN_PARENT_END);
        skipLpParams.topMargin = toAdaptedPx(54);
        skipLpParams.setMarginEnd(toAdaptedPx(16));
        addView(skipLayout, skipLpParams);

        countdownText = new TextView(getContext());
        countdownText.setGravity(Gravity.CENTER);
        countdownText.setTextColor(Color.WHITE);
        countdownText.setTextSize(TypedValue.COMPLEX_UNIT_PX, toAdaptedPx(12));
        LinearLayout.LayoutParams skipTextParams = new LinearLayout.LayoutParams(
                -2, -1
        );
        // The countdown text and the skip label both have weight 1, so they split the pill's width
        // on either side of the 1 px divider.
        skipTextParams.weight = 1;
        skipLayout.addView(countdownText, skipTextParams);

        View line = new View(getContext());
        line.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams lineLpParams = new LinearLayout.LayoutParams(
                toAdaptedPx(1), toAdaptedPx(12)
        );
        lineLpParams.setMargins(toAdaptedPx(4), 0, toAdaptedPx(4), 0);
        skipLayout.addView(line, lineLpParams);

        TextView skipText = new TextView(getContext());
        skipText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        skipText.setTextColor(Color.WHITE);
        skipText.setText("跳过");
        skipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, toAdaptedPx(12));
        LinearLayout.LayoutParams skipTextParams2 = new LinearLayout.LayoutParams(
                -2, -1
        );
        skipTextParams2.weight = 1;
        // Only the skip label reacts to clicks, not the whole pill; it calls onAdClose on the
        // listener cast to SplashAdCallback, which the listener must be for the cast to succeed.
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The skip, close and touch accessors all return the same adListener, so this null
                // check guards the object that the next line calls.
                if (ShakeTemplateView.getSkipEventListener(ShakeTemplateView.this) != null) {
                    ((SplashAdCallback) ShakeTemplateView.getCloseEventListener(ShakeTemplateView.this)).onAdClose();
                }
            }
        });
        skipLayout.addView(skipText, skipTextParams2);

        // The ad tag is added last, so it draws above the click strip and the bottom animation in
        // the bottom-start corner.
        LinearLayout adTag = createAdTagLayout(toAdaptedPx(10), toAdaptedPx(4), toAdaptedPx(10), toAdaptedPx(4));
        LayoutParams laParams = new LayoutParams(-2, -2);
        laParams.addRule(ALIGN_PARENT_START);
        laParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(adTag, laParams);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void updateProgress(float progress) {
        // Seconds left are progress times 5, rounded up: 1.0 shows 5s, 0.5 gives ceil(2.5) = 3s,
        // and 0.01 gives ceil(0.05) = 1s. Zero or negative progress hides the pill with INVISIBLE,
        // so it keeps its place in the layout.
        if (skipLayout != null && countdownText != null) {
            if (progress > 0) {
                skipLayout.setVisibility(VISIBLE);
                int countdownLeft = (int) Math.ceil(progress * 5.0F);
                countdownText.setText(countdownLeft + "s");
            } else {
                skipLayout.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public void startRender(final RenderListener listener) {
        // The image is fetched only to decide render success; the bitmap is not kept here, and
        // showContent loads the same URL again.
        if (adInfo != null && !TextUtils.isEmpty(((SplashAdData) adInfo).getTemplateMainImageUrl())) {
            NetworkingHandler.loadImage(getContext(), adInfo.getTemplateMainImageUrl(), Bitmap.Config.RGB_565, new NetworkingHandler.ImageLoadListener() {
                @Override
                public void onErrorResponse(ImageNetworkError error) {
                    // Failures are reported on whatever thread the loader calls back on, and a
                    // null error becomes the text unknown.
                    if (listener != null) {
                        String errorMsg = error != null ? error.toString() : "unknown";
                        listener.onRenderFailed(new FenvezoError(FenvezoError.PICTURE_LOAD_FAIL, errorMsg));
                    }
                }

                @Override
                public void onResponse(final ImageContainer response, boolean isImmediate) {
                    // A response without a bitmap reports neither success nor failure, so the
                    // listener hears nothing in that case.
                    if (response != null && response.bitmap != null) {
                        // Report success on the UI thread
                        ThreadDispatcher.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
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
        // The base class receives the URL for its background first, then the same URL is loaded
        // into bgImage on top of it.
        bindBackgroundImage(adInfo.getTemplateMainImageUrl());

        String adMainImageUrl = adInfo.getTemplateMainImageUrl();
        if (!TextUtils.isEmpty(adMainImageUrl)) {
            NetworkingHandler.loadImage(getContext(), adMainImageUrl, Bitmap.Config.RGB_565, new NetworkingHandler.ImageLoadListener() {
                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    // On success the bitmap is scaled to fit and centered in bgImage; on a load
                    // error or an empty URL the default vertical drawable is used instead.
                    if (response.bitmap != null) {
                        getBgImageView(ShakeTemplateView.this).setImageBitmap(response.bitmap);
                    }
                }

                @Override
                public void onErrorResponse(ImageNetworkError error) {
                    RtLog.i(" bindData4 loadImage error: " + error);
                    getBgImageView(ShakeTemplateView.this).setImageResource(R.drawable.fenvezo_union_default_bg_image_vertical);
                }
            });
        } else {
            bgImage.setImageResource(R.drawable.fenvezo_union_default_bg_image_vertical);
        }
        // animationView is null after onInteractionDone, and in that case no animation is set up.
        if (animationView != null) {
            try {
                // The asset pair follows the same type check as prepareRender, so the shake
                // animation goes into the container and the slide-up one into the bottom view.
                if (adInfo.getSmartInteractionType() == 1) {
                    animationView.setImageAssetsFolder("lottie/images/huadon");
                    animationView.setAnimation("lottie/yaoyiyao.json");
                } else {
                    animationView.setImageAssetsFolder("lottie/slideup");
                    animationView.setAnimation("lottie/slideup/data.json");
                }
                animationView.playAnimation();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * These static accessors let the anonymous listeners reach fields of the enclosing view.
     */
    public static View getClickView(ShakeTemplateView view) {
        return view.clickArea;
    }

    public static ImageView getBgImageView(ShakeTemplateView view) {
        return view.bgImage;
    }

    public static AdListener getTouchEventListener(ShakeTemplateView view) {
        return view.adListener;
    }

    public static AdListener getSkipEventListener(ShakeTemplateView view) {
        return view.adListener;
    }

    public static AdListener getCloseEventListener(ShakeTemplateView view) {
        return view.adListener;
    }

    /**
     * no download
     */
    @Override
    public AppDownloadListener getDownloadObserver() {
        return null;
    }

    @Override
    public void onInteractionDone() {
        super.onInteractionDone();
        // In shake mode the whole container is removed, taking the animation and the prompt with
        // it; otherwise only the bottom animation is removed.
        if (interactLayout != null) {
            removeView(interactLayout);
            interactLayout = null;
        } else if (animationView != null) {
            removeView(animationView);
        }
        // Both fields are cleared in either case, so a later showContent skips its animation
        // block.
        animationView = null;
        shakePrompt = null;
    }
}
