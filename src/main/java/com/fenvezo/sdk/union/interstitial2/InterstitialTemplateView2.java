/*
 * Builds an interstitial ad layout in code, fills it with ad data, and runs the call-to-action
 * animations. onAdViewCreated creates the view tree: an optional notification-style bar at the
 * top, then a content area holding the main image card, ad tags, an optional smart-interaction
 * overlay, optional app-detail text, and a bottom strip showing either tapView or downloadButton.
 * onAdContentBound then loads the icon and images, sets the texts and the button state, and starts
 * the shake or breathing animation that animationType selects. Download progress swaps the strip
 * to the button and stops the animation, and a download state update restores the tap text and
 * restarts it. render only preloads the main image and reports the result to a RenderListener.
 * onAdViewCreated has to run before onAdContentBound and the download callbacks, because those use
 * the views it creates without checking them.
 */
package com.fenvezo.sdk.union.interstitial2;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvezo.sdk.union.FenvezoUnionConstant;
import com.fenvezo.sdk.union.R;
import com.fenvezo.sdk.union.device.RtLog;
import com.fenvezo.sdk.union.device.ThreadDispatcher;
import com.fenvezo.sdk.union.device.ViewUtils;
import com.fenvezo.sdk.union.model.AdConfig;
import com.fenvezo.sdk.union.model.AdData;
import com.fenvezo.sdk.union.nativeexpress.AppDownloadListener;
import com.fenvezo.sdk.union.render.RenderListener;
import com.fenvezo.sdk.union.tools.image.ImageContainer;
import com.fenvezo.sdk.union.tools.image.ImageNetworkError;
import com.fenvezo.sdk.union.tools.image.NetworkingHandler;
import com.fenvezo.sdk.union.tools.lottie.LottieAnimationView;
import com.fenvezo.sdk.union.util.FenvezoError;
import com.fenvezo.sdk.union.widget.ClickTrackingButton;
import com.fenvezo.sdk.union.widget.RoundRelativeLayout;
import com.fenvezo.sdk.union.widget.RoundedCornerImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Interstitial template whose views are all built in onAdViewCreated rather than inflated. It
 * keeps references to the views that later callbacks fill in, swap or animate.
 */
public class InterstitialTemplateView2 extends BaseInterstitialView {

    /**
     * Area below the notice bar, or at the top when there is none. It holds the image card, the
     * bottom strip and the detail text.
     */
    public RelativeLayout contentLayout;

    /**
     * Main creative image, fit-centred inside the rounded card above a default background image.
     */
    public RoundedCornerImageView imageView2;
    /**
     * Bottom strip that is 68 scaled units tall. The shake and breathing animations move it, it
     * holds tapView or downloadButton (one at a time), and its on-screen bounds decide whether a
     * tap counts as a click.
     */
    public LinearLayout animatedLayout;
    /**
     * Two-line call-to-action text. Its own touch listener reports clicks instead of a click
     * listener.
     */
    public TextView tapView;

    /**
     * Created only for smart interaction types 1 and 2. markInteractive detaches it.
     */
    public RelativeLayout interactionLayout;
    public TextView promptView;
    public LottieAnimationView lottieView;

    /**
     * Time of the latest ACTION_DOWN on tapView. It is passed to onAdClick together with the
     * release time.
     */
    public long touchDownTime2;
    /**
     * Reused buffers for the latest gesture: positions local to tapView and raw screen positions.
     * Each touch overwrites them, so only the most recent press and release are kept.
     */
    public final float[] downPosition = new float[2];
    public final float[] upPosition = new float[2];
    public final float[] downRawPosition = new float[2];
    public final float[] upRawPosition = new float[2];

    public RoundedCornerImageView iconView;
    public TextView titleView;
    public TextView descriptionView;
    /**
     * Created only when noticeEnabled is true. It slides in on the first attach to a window.
     */
    public RelativeLayout noticeBar;

    public ValueAnimator animator;
    /**
     * Compared with the shake and breathing ids in startAnimationByType. Any other value starts no
     * animation.
     */
    public int animationType;
    /**
     * Pending delayed restart of the shake sequence. It is kept so that stopAnimations can remove
     * it from the strip's message queue.
     */
    public Runnable restartRunnable;

    /**
     * Created only when the ad has app detail data. It shows clickable span text under the strip.
     */
    public TextView detailView;
    /**
     * Built in onAdViewCreated but placed in the strip only on the first progress update. It is
     * also returned as the download observer.
     */
    public ClickTrackingButton downloadButton;

    /**
     * Views handed to the base class. onAdViewCreated recreates the list, so it is null before
     * that runs.
     */
    public List<View> interstitialAreas;

    /**
     * Makes sure the notice bar's entrance animation plays at most once per view.
     */
    public boolean noticeShown = false;
    public boolean noticeEnabled = false;

    /**
     * Lookup from adInfo.getClosePos() % 4 to the position passed to updateCloseButtonIn. For
     * example, closePos 5 gives index 1, which gives position 3.
     */
    public final int[] closePositions = new int[]{4, 3, 1, 6};

    /**
     * Stores only the two flags; no views exist yet. Layout happens later in onAdViewCreated.
     */
    public InterstitialTemplateView2(Context context, AdData adInfo, AdConfig adConfig, boolean noticeEnabled, int animationType) {
        super(context, adInfo, adConfig);
        this.noticeEnabled = noticeEnabled;
        this.animationType = animationType;
    }

    @Override
    public List<View> getInterstitialAreas() {
        return interstitialAreas;
    }

    /**
     * Scales the strip from 100% to 80% about its centre over 1000 ms, reversing forever, so one
     * shrink-and-grow cycle takes 2 s. It does nothing before the strip exists.
     */
    public final void startBreathingAnimation() {
        if (animatedLayout == null) {
            return;
        }

        Animation scaleAnimation = new ScaleAnimation(
                1.0f, 0.8f,
                1.0f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        scaleAnimation.setDuration(1000);
        // ValueAnimator.INFINITE and Animation.INFINITE are both -1, so this repeats without end.
        scaleAnimation.setRepeatCount(ValueAnimator.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setInterpolator(new LinearInterpolator());

        animatedLayout.startAnimation(scaleAnimation);
    }

    /**
     * Picks the animation from animationType. Unknown types leave the strip still.
     */
    public final void startAnimationByType() {
        if (animationType == FenvezoUnionConstant.SHAKE_ANIMATION_ID) {
            startShakeAnimation();
        } else if (animationType == FenvezoUnionConstant.BREATHING_ANIMATION_ID) {
            startBreathingAnimation();
        }
    }

    /**
     * Each row is {fromDegrees, toDegrees, durationMs}. The row sequence goes 0→3 in 80 ms, nine
     * alternating ±3 swings of 120 ms, then -3→0 in 80 ms. That totals 80 + 9×120 + 80 = 1240 ms
     * per burst, and playRotation adds a 500 ms pause before the next burst.
     */
    public final void startShakeAnimation() {
        if (animatedLayout == null) return;
        float[][] rotations = {
                {0, 3, 80}, {3, -3, 120}, {-3, 3, 120}, {3, -3, 120}, {-3, 3, 120},
                {3, -3, 120}, {-3, 3, 120}, {3, -3, 120}, {-3, 3, 120}, {3, -3, 120}, {-3, 0, 80}
        };
        playRotation(rotations, 0);
    }

    /**
     * Stops both animation styles and any queued restart. It is called before the strip's content
     * is swapped to the download button.
     */
    public final void stopAnimations() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }

        if (animatedLayout != null) {
            animatedLayout.setScaleX(1.0f);
            animatedLayout.setScaleY(1.0f);

            // The running rotation's listener is removed first because clearing a started
            // Animation ends it and fires onAnimationEnd. Without this, playRotation would
            // immediately start the next frame.
            Animation running = animatedLayout.getAnimation();
            if (running != null) {
                running.setAnimationListener(null);
            }
            animatedLayout.clearAnimation();

            // Removing the queued restart keeps a finished shake burst from starting a new cycle
            // after the stop.
            if (restartRunnable != null) {
                animatedLayout.removeCallbacks(restartRunnable);
                restartRunnable = null;
            }
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!noticeShown && noticeBar != null) {
            noticeShown = true;
            try {
                AnimationSet animationSet = getAnimationSet();
                noticeBar.startAnimation(animationSet);
            } catch (Throwable e) {
                RtLog.e("Show notice bar exception:" + e.getMessage());
            }

        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onDownloadStateUpdate() {
        startAnimationByType();
        if (tapView.getParent() == null) {
            animatedLayout.removeAllViews();
            RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            animatedLayout.addView(tapView, rootParams);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onAdViewCreated() {
        // Rebuilt on every call. The notice bar, image, tap text and button are added to it.
        interstitialAreas = new ArrayList<>();

        // Short and long edges are taken regardless of orientation. computeContentWidth then
        // shrinks the card width when the long edge cannot fit the card plus the space reserved
        // above and below it.
        int[] screenSizeInPx = ViewUtils.getScreenSizeInPx(getContext());
        int shortEdge = Math.min(screenSizeInPx[0], screenSizeInPx[1]);
        int longerEdge = Math.max(screenSizeInPx[0], screenSizeInPx[1]);
        int imgWh = computeContentWidth(shortEdge, longerEdge);

        // Notification-style bar: an icon on the start side, a time label on the end side, a title
        // between them, a description below the title, and a small divider. The bar is 32 scaled
        // units narrower than the card.
        if (noticeEnabled) {
            noticeBar = new RelativeLayout(getContext());
            noticeBar.setId(View.generateViewId());
            noticeBar.setBackgroundResource(R.drawable.fenvezo_union_shape_notification_bar_bg);
            noticeBar.setPadding(scaleToScreen(16), 0, scaleToScreen(16), 0);
            interstitialAreas.add(noticeBar);

            RelativeLayout.LayoutParams noticeBarParams = new RelativeLayout.LayoutParams(imgWh - scaleToScreen(32), ViewGroup.LayoutParams.WRAP_CONTENT);
            noticeBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            noticeBarParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            noticeBarParams.topMargin = scaleToScreen(20);
            addView(noticeBar, noticeBarParams);

            RoundedCornerImageView.Builder iconBuilder = new RoundedCornerImageView.Builder(scaleToScreen(10));
            iconView = iconBuilder.build(getContext());
            iconView.setId(View.generateViewId());
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(scaleToScreen(36), scaleToScreen(36));
            iconParams.setMarginStart(scaleToScreen(16));
            iconParams.topMargin = scaleToScreen(17);
            iconParams.setMarginEnd(scaleToScreen(10));
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            noticeBar.addView(iconView, iconParams);

            TextView timeView = new TextView(getContext());
            timeView.setId(View.generateViewId());
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(12));
            timeView.setTextColor(0x66000000);
            timeView.setText("刚刚");
            RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            timeParams.setMarginStart(scaleToScreen(10));
            timeParams.setMarginEnd(scaleToScreen(16));
            timeParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            timeParams.addRule(RelativeLayout.ALIGN_TOP, iconView.getId());
            noticeBar.addView(timeView, timeParams);

            titleView = new TextView(getContext());
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(14));
            titleView.setTextColor(Color.BLACK);
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams adTitleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adTitleParams.addRule(RelativeLayout.END_OF, iconView.getId());
            // The title is bounded by the icon and the time label and is single-line with an end
            // ellipsis, so a long title is cut off instead of overlapping the time.
            adTitleParams.addRule(RelativeLayout.START_OF, timeView.getId());
            adTitleParams.addRule(RelativeLayout.ALIGN_TOP, iconView.getId());
            noticeBar.addView(titleView, adTitleParams);

            descriptionView = new TextView(getContext());
            descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(12));
            descriptionView.setTextColor(0x99000000);
            descriptionView.setSingleLine();
            descriptionView.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams adDescParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adDescParams.addRule(RelativeLayout.END_OF, iconView.getId());
            adDescParams.addRule(RelativeLayout.ALIGN_BOTTOM, iconView.getId());
            adDescParams.setMarginEnd(scaleToScreen(16));
            noticeBar.addView(descriptionView, adDescParams);

            View dividerView = new View(getContext());
            dividerView.setBackgroundResource(R.drawable.fenvezo_union_shape_notify_bar_divider_bg);
            RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(scaleToScreen(40), scaleToScreen(3));
            dividerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            dividerParams.addRule(RelativeLayout.BELOW, iconView.getId());
            dividerParams.topMargin = scaleToScreen(10);
            dividerParams.bottomMargin = scaleToScreen(4);
            noticeBar.addView(dividerView, dividerParams);
        }

        contentLayout = new RelativeLayout(getContext());
        contentLayout.setId(View.generateViewId());
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(scaleToScreen(shortEdge), ViewGroup.LayoutParams.MATCH_PARENT);
        // Content is placed below the notice bar when the bar exists; otherwise it is pinned to
        // the top of the parent.
        if (noticeEnabled) {
            contentParams.addRule(RelativeLayout.BELOW, noticeBar.getId());
        } else {
            contentParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        contentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(contentLayout, contentParams);

        // The detail text sits at the bottom of the content area. Whether it exists also decides
        // where the strip is anchored below.
        if (adInfo.getAppDetailData() != null) {
            detailView = new TextView(getContext());
            detailView.setGravity(Gravity.CENTER);
            detailView.setId(View.generateViewId());
            detailView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(10));
            detailView.setTextColor(Color.WHITE);
            RelativeLayout.LayoutParams detailParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            detailParams.setMarginStart(scaleToScreen(44));
            detailParams.setMarginEnd(scaleToScreen(44));
            detailParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            detailParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            contentLayout.addView(detailView, detailParams);
        }

        {
            animatedLayout = new LinearLayout(getContext());
            animatedLayout.setId(View.generateViewId());

            int hwh = scaleToScreen(68);
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(imgWh, hwh);
            imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // With detail text, the strip sits 30 scaled units above it; without it, the strip
            // sits 50 above the parent's bottom. In both cases there are 20 units of space above
            // the strip.
            if (adInfo.getAppDetailData() != null) {
                imageParams.addRule(RelativeLayout.ABOVE, detailView.getId());
                imageParams.bottomMargin = scaleToScreen(30);
            } else {
                imageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                imageParams.bottomMargin = scaleToScreen(50);
            }
            imageParams.topMargin = scaleToScreen(20);
            contentLayout.addView(animatedLayout, imageParams);

            tapView = new TextView(getContext());
            ViewUtils.setTwoLineText(tapView, "点击了解更多内容", 16, "下载或跳转至详情页", 11, scaleToScreen(8));
            tapView.setTextColor(Color.WHITE);

            // ACTION_DOWN records the time and positions and dims the text to 70%. ACTION_UP or
            // ACTION_CANCEL records the release and restores full opacity. Returning true for
            // every event keeps the rest of the gesture flowing to this listener.
            tapView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    int action = motionEvent.getAction();
                    if (action == MotionEvent.ACTION_DOWN) {
                        touchDownTime2 = System.currentTimeMillis();
                        downPosition[0] = motionEvent.getX();
                        downPosition[1] = motionEvent.getY();

                        ViewUtils.getDescendantCoordinateRelativeToSelf(tapView, tapView, downPosition);

                        downRawPosition[0] = motionEvent.getRawX();
                        downRawPosition[1] = motionEvent.getRawY();

                        tapView.setAlpha(0.7f);
                    } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        long upTime = System.currentTimeMillis();

                        upPosition[0] = motionEvent.getX();
                        upPosition[1] = motionEvent.getY();

                        ViewUtils.getDescendantCoordinateRelativeToSelf(tapView, tapView, upPosition);

                        upRawPosition[0] = motionEvent.getRawX();
                        upRawPosition[1] = motionEvent.getRawY();

                        tapView.setAlpha(1f);

                        // Only a real release counts, and only inside the strip's screen bounds. A
                        // press dragged off the strip, or a cancelled gesture, resets the alpha
                        // without reporting a click.
                        if (action == MotionEvent.ACTION_UP && isInsideAnimatedLayout(upRawPosition[0], upRawPosition[1])) {

                            onAdClick(downPosition, upPosition, downRawPosition, upRawPosition, touchDownTime2, upTime);
                        }
                    }
                    return true;
                }
            });

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            // A radius of 34 is half the 68-unit strip height, which gives the strip rounded pill
            // ends.
            gradientDrawable.setCornerRadius(scaleToScreen(34));
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);

            // The parity of the current millisecond picks one of two three-stop palettes, so
            // successive ads vary their colour roughly at random.
            if ((System.currentTimeMillis() % 2) == 0) {
                gradientDrawable.setColors(new int[]{Color.parseColor("#FF6B98FF"), Color.parseColor("#FF0057ED"), Color.parseColor("#FF6B98FF")});
            } else {
                gradientDrawable.setColors(new int[]{Color.parseColor("#FFFF5656"), Color.parseColor("#FFEA0000"), Color.parseColor("#FFFF5656")});
            }

            tapView.setBackground(gradientDrawable);

            RelativeLayout.LayoutParams tapViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            animatedLayout.addView(tapView, tapViewParams);

            // The button has a colour pair for each download state. Its corner radius of 34
            // matches tapView, so swapping them keeps the strip's shape.
            ClickTrackingButton.Builder btnBuilder = new ClickTrackingButton.Builder();
            btnBuilder.setBeforeDownloadBgColor(0xff0256ff).setBeforeDownloadTxtColor(Color.WHITE)
                    .setDownloadingBtnBgColor(0xffefefef).setDownloadingBtnFtColor(0xff0256ff)
                    .setProgressInnerTxtColor(Color.WHITE).setProgressOuterTxtColor(0xff0256ff)
                    .setDownloadFinishBgColor(0xff0256ff).setDownloadFinishTxtColor(Color.WHITE)
                    .setAppInstalledBgColor(0xff0256ff).setAppInstalledTxtColor(Color.WHITE)
                    .setBtnCornerRadius(scaleToScreen(34))
                    .setBtnTxtSizeInPx(scaleToScreen(16))
                    .setBtnStrokeWidth(0)
                    .setBtnStrokeColor(0xffefefef);
            downloadButton = btnBuilder.build(getContext());
            downloadButton.setId(View.generateViewId());
            // Button clicks are routed to this view's click handling, like taps on tapView.
            downloadButton.setOnAdClickListener(this);

            // The card frame fills the space from the top of the content area down to the strip
            // and centres the image container inside it.
            RoundRelativeLayout cardFrame = new RoundRelativeLayout(getContext());
            cardFrame.setId(View.generateViewId());
            RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            cardParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            cardParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            cardParams.addRule(RelativeLayout.ABOVE, animatedLayout.getId());
            contentLayout.addView(cardFrame, cardParams);

            RoundRelativeLayout container = new RoundRelativeLayout(getContext());
            container.setId(View.generateViewId());
            container.setBackgroundResource(R.drawable.fenvezo_union_shape_notification_bar_bg);
            container.setCornerRadius(scaleToScreen(16));

            // The container keeps a width-to-height ratio of 1.05. For example, a width of 1000
            // gives a height of (int)(1000 / 1.05) = 952, the same ratio that computeContentWidth
            // assumes.
            RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(imgWh, (int) (imgWh / 1.05f));
            containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            cardFrame.addView(container, containerParams);

            // The default background is added first, so it stays visible beneath imageView2 until
            // the main image loads.
            View defaultImageView = createDefaultImageView(getContext(), R.drawable.fenvezo_union_default_bg_image);
            FrameLayout.LayoutParams imgParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            defaultImageView.setLayoutParams(imgParams1);
            container.addView(defaultImageView, imgParams1);

            RoundedCornerImageView.Builder imgBuilder = new RoundedCornerImageView.Builder(scaleToScreen(10));
            imageView2 = imgBuilder.build(getContext());
            imageView2.setId(View.generateViewId());
            imageView2.setAdjustViewBounds(true);
            imageView2.setScaleType(ImageView.ScaleType.FIT_CENTER);

            RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            container.addView(imageView2, imageViewParams);

            // Ad tags hang below the image container, aligned to its start edge.
            LinearLayout tagsLayout = createAdTagLayout(scaleToScreen(10), scaleToScreen(4), scaleToScreen(10), scaleToScreen(4), false);
            RelativeLayout.LayoutParams buttonsLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonsLayoutParams.addRule(RelativeLayout.BELOW, container.getId());
            buttonsLayoutParams.addRule(RelativeLayout.ALIGN_START, container.getId());
            cardFrame.addView(tagsLayout, buttonsLayoutParams);

            // Types 1 and 2 add an overlay at the card's bottom: a single-line prompt with a
            // looping Lottie animation above it. onAdContentBound picks the animation and text.
            if (adInfo.getSmartInteractionType() == 1 || adInfo.getSmartInteractionType() == 2) {
                interactionLayout = new RelativeLayout(getContext());

                RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                p1.addRule(RelativeLayout.ALIGN_BOTTOM, container.getId());
                p1.bottomMargin = scaleToScreen(20);
                container.addView(interactionLayout, p1);

                promptView = new TextView(getContext());
                promptView.setId(View.generateViewId());
                promptView.setSingleLine();
                promptView.setEllipsize(TextUtils.TruncateAt.END);
                promptView.setTextColor(Color.WHITE);
                promptView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(12));

                RelativeLayout.LayoutParams promptParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                promptParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                promptParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                promptParams.topMargin = scaleToScreen(4);
                interactionLayout.addView(promptView, promptParams);

                lottieView = new LottieAnimationView(getContext());
                lottieView.setId(View.generateViewId());
                lottieView.loop(true);

                // Type 1 uses an 80-unit square animation and type 2 a 150-unit square.
                int w = adInfo.getSmartInteractionType() == 1 ? 80 : 150;
                int interactionWh = scaleToScreen(w);
                RelativeLayout.LayoutParams lottieViewParams = new RelativeLayout.LayoutParams(interactionWh, interactionWh);
                lottieViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lottieViewParams.addRule(RelativeLayout.ABOVE, promptView.getId());
                interactionLayout.addView(lottieView, lottieViewParams);
            }

            // The close size comes from the smart interaction config when there is one, and is 22
            // otherwise.
            int closePosIndex = adInfo.getClosePos() % 4;
            updateCloseButtonIn(false, closePositions[closePosIndex], adInfo.getSmartInteractionConfig() != null ? adInfo.getSmartInteractionConfig().getCloseSize() : 22, container.getId(), 4, cardFrame);

        }

        // The image, tap text and button are registered even while the button is not yet attached.
        // The notice bar was added earlier only when enabled.
        interstitialAreas.add(imageView2);
        interstitialAreas.add(tapView);
        interstitialAreas.add(downloadButton);

    }

    @Override
    public void markInteractive() {
        super.markInteractive();
        // Removal is posted to the UI thread. The parent check makes a second call, or a view with
        // no overlay, a no-op.
        ThreadDispatcher.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (interactionLayout != null && interactionLayout.getParent() instanceof ViewGroup) {
                    ((ViewGroup) interactionLayout.getParent()).removeView(interactionLayout);
                }
            }
        });
    }

    private AnimationSet getAnimationSet() {
        // Shared interpolator set: the bar slides down from one full bar height above its place
        // while fading in, both over 300 ms.
        AnimationSet animationSet = new AnimationSet(true);

        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f
                , Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(300);
        animationSet.addAnimation(translateAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(300);
        animationSet.addAnimation(alphaAnimation);
        return animationSet;
    }

    @Override
    public void onProgressUpdate() {
        stopAnimations();
        if (downloadButton.getParent() == null) {
            animatedLayout.removeAllViews();
            RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            animatedLayout.addView(downloadButton, rootParams);
        }
    }
    

    @Override
    public void onAdContentBound() {
        bindBackgroundImage(adInfo.getTemplateMainImageUrl());
        if (noticeEnabled) {
            // The icon URL is the app detail icon when it is non-empty, otherwise the ad icon. An
            // empty URL or a load error shows the default icon, and a response without a bitmap
            // leaves the view unchanged.
            String iconUrl = adInfo.getAdIconUrl();
            if (adInfo.getAppDetailData() != null && !TextUtils.isEmpty(adInfo.getAppDetailData().getIconUrl())) {
                iconUrl = adInfo.getAppDetailData().getIconUrl();
            }

            if (!TextUtils.isEmpty(iconUrl)) {
                NetworkingHandler.loadImage(getContext(), iconUrl, new NetworkingHandler.ImageLoadListener() {
                    @Override
                    public void onErrorResponse(ImageNetworkError error) {
                        iconView.setImageResource(R.drawable.fenvezo_union_interstitial_default_icon);
                    }

                    @Override
                    public void onResponse(ImageContainer container, boolean isFromCache) {
                        if (container != null && container.bitmap != null) {
                            iconView.setImageBitmap(container.bitmap);
                        }
                    }
                });
            } else {
                iconView.setImageResource(R.drawable.fenvezo_union_interstitial_default_icon);
            }

            // Title priority: non-empty app name, then the ad title, then the default title string
            // resource.
            CharSequence title = adInfo.getAdTitle();
            if (adInfo.getAppDetailData() != null && !TextUtils.isEmpty(adInfo.getAppDetailData().getAppName())) {
                title = adInfo.getAppDetailData().getAppName();
            }
            titleView.setText(TextUtils.isEmpty(title) ? getResources().getText(R.string.fenvezo_union_adtitle_default) : title);

            // The description is set only when it is non-empty; otherwise the view stays blank.
            String description = adInfo.getAdDescription();
            if (!TextUtils.isEmpty(description)) {
                descriptionView.setText(adInfo.getAdDescription());
            }
        }

        // Loads the main image into imageView2. A load error shows the default icon resource, and
        // an empty URL leaves the default background showing.
        String url = adInfo.getTemplateMainImageUrl();
        if (!TextUtils.isEmpty(url)) {
            NetworkingHandler.loadImage(getContext(), url, new NetworkingHandler.ImageLoadListener() {
                @Override
                public void onErrorResponse(ImageNetworkError error) {
                    imageView2.setImageResource(R.drawable.fenvezo_union_interstitial_default_icon);
                }

                @Override
                public void onResponse(ImageContainer container, boolean isFromCache) {
                    if (container != null && container.bitmap != null) {
                        imageView2.setImageBitmap(container.bitmap);
                    }
                }
            });
        }

        // Sets the button's starting label: download ads get notifyNonDownload, all other ads get
        // notifyViewDetails.
        if (adInfo.isDownloadAd()) {
            downloadButton.notifyNonDownload();
        } else {
            downloadButton.notifyViewDetails();
        }

        if (adInfo.getAppDetailData() != null) {
            // The span is built using the detail view's text colour. The movement method and
            // transparent highlight let its links take taps without a coloured flash.
            SpannableStringBuilder span = buildAppDetailText(detailView.getCurrentTextColor());
            if (detailView != null && span != null) {
                detailView.setText(span);
                detailView.setMovementMethod(LinkMovementMethod.getInstance());
                detailView.setLinksClickable(true);
                detailView.setHighlightColor(Color.TRANSPARENT);
            }
        }

        // The trigger prompt, or an empty string, is appended to the fixed prompt prefix for the
        // interaction type.
        String prompt = "";
        if (!TextUtils.isEmpty(adInfo.getTrigPrompt())) {
            prompt = adInfo.getTrigPrompt();
        }

        if (adInfo.getSmartInteractionType() == 2) {
            promptView.setText("任意滑动" + prompt);

            try {
                // Type 2 picks one of two asset sets by millisecond parity. An exception from
                // loading the assets is printed and swallowed, so the rest of the binding still
                // runs.
                boolean value = (System.currentTimeMillis() % 2) == 0;
                if (value) {
                    lottieView.setImageAssetsFolder("lottie/images/huadon");
                    lottieView.setAnimation("lottie/huadon.json");
                } else {
                    lottieView.setImageAssetsFolder("lottie/images/huadon1");
                    lottieView.setAnimation("lottie/huadon1.json");
                }
                lottieView.playAnimation();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (adInfo.getSmartInteractionType() == 1) {
            promptView.setText("摇一摇" + prompt);

            // Type 1 plays yaoyiyao.json using the image folder of the first huadon set.
            try {
                lottieView.setImageAssetsFolder("lottie/images/huadon");
                lottieView.setAnimation("lottie/yaoyiyao.json");

                lottieView.playAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The animation starts last, after the content is bound.
        startAnimationByType();
    }

    /**
     * Inclusive hit test in screen coordinates. For example, a strip at (100, 1500) sized 800×200
     * spans x 100–900 and y 1500–1700, so the point (900, 1700) is inside and (901, 1700) is not.
     */
    public final boolean isInsideAnimatedLayout(float x, float y) {
        int[] location = new int[2];
        animatedLayout.getLocationOnScreen(location);

        int left = location[0];
        int top = location[1];
        int right = left + animatedLayout.getWidth();
        int bottom = top + animatedLayout.getHeight();

        return x >= left && x <= right && y >= top && y <= bottom;
    }

    @Override
    public void render(final RenderListener renderListener) {
        // Preloads the main image in RGB_565. Success is posted to the UI thread and only when a
        // bitmap arrived; an error is reported directly from the load callback; an empty URL fails
        // at once with a fixed message.
        if (adInfo != null && !TextUtils.isEmpty(adInfo.getTemplateMainImageUrl())) {
            NetworkingHandler.loadImage(getContext(), adInfo.getTemplateMainImageUrl(), Bitmap.Config.RGB_565, new NetworkingHandler.ImageLoadListener() {
                @Override
                public void onErrorResponse(ImageNetworkError error) {
                    if (renderListener != null) {
                        String errorMsg = error != null ? error.toString() : "unknown";
                        renderListener.onRenderFailed(new FenvezoError(FenvezoError.PICTURE_LOAD_FAIL, errorMsg));
                    }
                }

                @Override
                public void onResponse(ImageContainer response, boolean isFromCache) {
                    if (response != null && response.bitmap != null) {
                        ThreadDispatcher.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                if (renderListener != null) {
                                    renderListener.onRenderSuccess();
                                }
                            }
                        });
                    }
                }
            });
        } else {
            if (renderListener != null) {
                renderListener.onRenderFailed(new FenvezoError(FenvezoError.PICTURE_LOAD_FAIL, "Url is null or empty."));
            }
        }

    }

    public final int computeContentWidth(int stdImgSize, int screenMaxHeight) {
        // The vertical space reserved is 24 scaled units, plus 20 + 70 when the notice bar is
        // shown, plus 68 + 100 for the strip and minimum spacing, plus 50 in either branch below.
        // With the notice bar that totals 332 units.
        int paddingPlusTop = scaleToScreen(24);
        if (noticeEnabled) {
            paddingPlusTop += scaleToScreen(20) + scaleToScreen(70);
        }

        int minHeight = scaleToScreen(68) + scaleToScreen(100);
        if (adInfo.getAppDetailData() != null) {
            // reserve room for the detail text and its spacing
            int result = paddingPlusTop + minHeight + (scaleToScreen(30) + scaleToScreen(20));
            // The full short edge is kept when the 1.05-ratio card fits; otherwise the width is
            // derived from the height left over. For example, with a 332-px reserve on a 1080×1300
            // screen, 1080 / 1.05 = 1028 exceeds 1300 − 332 = 968, so the result is (int)(968 ×
            // 1.05) = 1016.
            if ((int) (stdImgSize / 1.05f) <= screenMaxHeight - result) {
                return stdImgSize;
            } else {
                return (int) ((screenMaxHeight - result) * 1.05f);
            }
        } else {
            int result = paddingPlusTop + minHeight + scaleToScreen(50);
            if ((int) (stdImgSize / 1.05f) <= screenMaxHeight - result) {
                return stdImgSize;
            } else {
                return (int) ((screenMaxHeight - result) * 1.05f);
            }
        }
    }

    public final void playRotation(final float[][] frames, final int index) {
        // Plays one frame and lets its end callback start the next, so the frames run strictly in
        // sequence on the strip.
        if (animatedLayout == null) {
            return;
        }
        // Past the last frame, a restart of the whole sequence is queued 500 ms later. It is
        // stored in restartRunnable so stopAnimations can remove it.
        if (index >= frames.length) {
            this.restartRunnable = () -> {
                playRotationSequence(frames);
            };
            animatedLayout.postDelayed(restartRunnable, 500);
            return;
        }

        final float start = frames[index][0];
        final float end = frames[index][1];
        final long duration = (long) frames[index][2];

        RotateAnimation rotate = new RotateAnimation(
                start, end,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f
        );
        rotate.setDuration(duration);
        // Fill-after holds each frame's end angle until the next frame starts. Each row begins
        // where the previous one ended, so the strip does not jump between frames.
        rotate.setFillAfter(true);
        rotate.setInterpolator(new AccelerateDecelerateInterpolator());

        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                // Chains to the next frame. stopAnimations removes this listener before clearing,
                // which breaks the chain.
                playRotation(frames, index + 1);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });

        animatedLayout.startAnimation(rotate);
    }

    private void playRotationSequence(float[][] frames) {
        // Restarts the frame sequence from its first row.
        playRotation(frames, 0);
    }

    @Override
    public List<View> getDirectActionViews() {
        return null;
    }

    @Override
    public AppDownloadListener getDownloadObserver() {
        // The button receives download state events directly. It is null until onAdViewCreated has
        // run.
        return downloadButton;
    }
}
