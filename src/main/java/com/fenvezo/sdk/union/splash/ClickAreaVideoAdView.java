/*
 * Builds a full-screen vertical splash video ad entirely in code: a default background, the
 * player, a bottom gradient mask, an interaction guide animation, a mute toggle, a countdown with
 * skip label, and an ad tag. prepareRender creates the views and stores the ones later methods
 * need in fields. showContent then loads the cover, starts the player and chooses the Lottie asset
 * for the interaction type. updateProgress and onInteractionDone later change what is on screen,
 * and each does nothing for views prepareRender has not created. When the ad's click area is 2, a
 * touch on the mask reports a click with its positions and timestamps.
 */
package com.fenvezo.sdk.union.splash;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvezo.sdk.union.R;
import com.fenvezo.sdk.union.device.ViewUtils;
import com.fenvezo.sdk.union.device.ViewContextUtils;
import com.fenvezo.sdk.union.listener.AdListener;
import com.fenvezo.sdk.union.nativeexpress.AppDownloadListener;
import com.fenvezo.sdk.union.render.RenderListener;
import com.fenvezo.sdk.union.splash2.SplashAdCallback;
import com.fenvezo.sdk.union.splash2.SplashAdData;
import com.fenvezo.sdk.union.tools.exoplayer2.ui.AspectRatioFrameLayout;
import com.fenvezo.sdk.union.tools.lottie.LottieAnimationView;

public class ClickAreaVideoAdView extends SplashVideoView {

    /**
     * Gradient strip pinned to the bottom, full width and 262 adapted px high. It is the click
     * target when the click area is 2, and touch points are mapped into its coordinates.
     */
    public View maskView;

    /**
     * Holds the remaining-seconds text, a divider and the skip label. updateProgress shows or
     * hides it.
     */
    public LinearLayout countDownLayout;

    /**
     * Checked means sound on. It starts unchecked, and its listener keeps the player's mute state
     * in line with it.
     */
    public CheckBox cb_mute;

    public TextView tv_vedioTime;

    /**
     * Created only for shake interaction (type 1), where it wraps lottieView and guideText. It
     * stays null otherwise, and onInteractionDone relies on that to choose which view to remove.
     */
    public View guideLayout;

    /**
     * For type 1 it is a child of guideLayout; for any other type it is added straight to this
     * view. onInteractionDone sets it to null, which makes a later showContent skip the animation.
     */
    public LottieAnimationView lottieView;

    public TextView guideText;

    public ClickAreaVideoAdView(Context context, SplashAdData adData, SplashAdCallback adListener) {
        super(context, adData, adListener);
    }

    /**
     * Returns the mask that the touch listener maps coordinates into.
     */
    public static View getMaskView(ClickAreaVideoAdView view) {
        return view.maskView;
    }

    /**
     * Returns the same adListener as the two accessors below. The touch listener reports a click
     * only when this is non-null.
     */
    public static AdListener getTouchAdData(ClickAreaVideoAdView view) {
        return view.adListener;
    }

    public static AdListener getSkipCheckAdData(ClickAreaVideoAdView view) {
        return view.adListener;
    }

    public static AdListener getCloseListener(ClickAreaVideoAdView view) {
        return view.adListener;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Children are added in stacking order, so later ones draw on top: background, player, mask,
     * guide, then mute toggle, countdown and ad tag.
     */
    @Override
    public void prepareRender() {

        //加载默认背景图
        View imageView = createDefaultBackground(getContext(), R.drawable.fenvezo_union_default_bg_image_vertical);
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams1);
        addView(imageView, layoutParams1);

        // The player fills this view and is centred, so it covers the default background once it
        // has content.
        AspectRatioFrameLayout playerView = getPlayerView();
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(playerView, layoutParams);

        maskView = new View(getContext());
        maskView.setId(View.generateViewId());
        Drawable drawable = ViewContextUtils.getMaskDrawable(0, 0, toAdaptedPx(8), toAdaptedPx(8));
        maskView.setBackground(drawable);
        LayoutParams maskLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, toAdaptedPx(262));
        maskLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(maskView, maskLayoutParams);

        // 点击区域类型 2：底部遮罩区域响应点击
        if (adInfo.getClickArea() == 2) {

            maskView.setOnTouchListener(new OnTouchListener() {

                // The listener object lives across events, so these arrays and downTime carry the
                // DOWN values until the matching UP.
                final float[] downPoint = new float[2];

                // Screen-absolute position, kept alongside the mask-local point.
                final float[] rawDownPoint = new float[2];

                long downTime;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            downTime = System.currentTimeMillis();
                            downPoint[0] = event.getX();
                            downPoint[1] = event.getY();

                            // getX/getY are relative to v, which is the mask itself because the
                            // listener is set on it. The helper rewrites the array in place into
                            // mask coordinates.
                            ViewUtils.getDescendantCoordinateRelativeToSelf(getMaskView(ClickAreaVideoAdView.this), v, downPoint);

                            rawDownPoint[0] = event.getRawX();
                            rawDownPoint[1] = event.getRawY();
                            break;

                        // A cancelled gesture is consumed without reporting a click.
                        case MotionEvent.ACTION_CANCEL:
                            break;

                        // A lift passes the down and up positions and times to onAdClick.
                        case MotionEvent.ACTION_UP:

                            final long upTime = System.currentTimeMillis();
                            final float[] upPoint = new float[]{event.getX(), event.getY()};
                            // Mapped the same way as on DOWN, so the down and up points share one
                            // coordinate space.
                            ViewUtils.getDescendantCoordinateRelativeToSelf(getMaskView(ClickAreaVideoAdView.this), v, upPoint);
                            final float[] rawUpPoint = new float[]{event.getRawX(), event.getRawY()};

                            if (getTouchAdData(ClickAreaVideoAdView.this) != null) {

                                // Passes both points in two coordinate spaces plus both
                                // timestamps. For example, a tap held 120 ms gives upTime -
                                // downTime = 120.
                                onAdClick(downPoint, upPoint, rawDownPoint, rawUpPoint, downTime, upTime);
                            }
                            break;

                        default:
                            // Any other action returns false; only DOWN, CANCEL and UP report the
                            // event as handled.
                            return false;
                    }
                    return true;
                }
            });
        }

        // 互动类型 1：摇一摇
        if (adInfo.getSmartInteractionType() == 1) {

            // Centred column, 280 adapted px tall and lifted 60 px above the bottom edge. The
            // animation sits above the prompt text.
            guideLayout = new LinearLayout(getContext());
            ((LinearLayout) guideLayout).setOrientation(LinearLayout.VERTICAL);
            ((LinearLayout) guideLayout).setGravity(Gravity.CENTER);
            ((LinearLayout) guideLayout).setBackgroundResource(R.drawable.fenvezo_union_interstitial_ver_center_bg);
            LayoutParams layoutParams4 = new LayoutParams(LayoutParams.MATCH_PARENT, toAdaptedPx(280));
            layoutParams4.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams4.bottomMargin =toAdaptedPx(60);
            addView(guideLayout, layoutParams4);

            lottieView = new LottieAnimationView(getContext());
            lottieView.setId(View.generateViewId());
            lottieView.loop(true);
            LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(toAdaptedPx(76),toAdaptedPx(76));
            ((LinearLayout) guideLayout).addView(lottieView, layoutParams5);

            guideText = new TextView(getContext());
            guideText.setSingleLine();
            guideText.setEllipsize(TextUtils.TruncateAt.END);
            guideText.setTextColor(0xFFFFFFFF);
            guideText.setTextSize(TypedValue.COMPLEX_UNIT_PX, toAdaptedPx(12));
            guideText.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams6.topMargin = toAdaptedPx(8);
            // A null or empty trigger prompt becomes "", so the text is then the shake label
            // alone.
            String trigPrompt = TextUtils.isEmpty(adInfo.getTrigPrompt()) ? "" : adInfo.getTrigPrompt();
            guideText.setText("摇一摇" + trigPrompt);
            ((LinearLayout) guideLayout).addView(guideText, layoutParams6);
        } else {
            // Any interaction type other than 1 gets a bare animation view across the bottom. Its
            // height follows the content, because adjustViewBounds keeps the animation's aspect
            // ratio.
            lottieView = new LottieAnimationView(getContext());
            lottieView.setId(View.generateViewId());
            lottieView.loop(true);

            LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lottieView.setAdjustViewBounds(true);
            addView(lottieView, layoutParams2);
        }

        cb_mute = new CheckBox(getContext());
        cb_mute.setChecked(false);
        cb_mute.setButtonDrawable(null);
        cb_mute.setBackgroundResource(R.drawable.fenvezo_union_selector_voice_switch);
        RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(toAdaptedPx(22), toAdaptedPx(22));
        layoutParams7.setMarginStart(toAdaptedPx(16));
        layoutParams7.topMargin = toAdaptedPx(54);
        cb_mute.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Acts only when the box and the player disagree. Checking while muted unmutes,
                // and unchecking while unmuted mutes; a change that already matches the player
                // does nothing.
                if (isVideoMute() && isChecked) {

                    setVideoMute(false);

                } else if (!isVideoMute() && !isChecked) {

                    setVideoMute(true);
                }
            }
        });
        addView(cb_mute, layoutParams7);

        countDownLayout = new LinearLayout(getContext());
        countDownLayout.setOrientation(LinearLayout.HORIZONTAL);
        countDownLayout.setBackgroundResource(R.drawable.fenvezo_union_countdown_bg_14);
        countDownLayout.setGravity(Gravity.CENTER);
        countDownLayout.setPadding(toAdaptedPx(4), 0, toAdaptedPx(4), 0);
        // 60 by 28 adapted px at the top end corner, 54 px down, the same height band as the mute
        // toggle.
        LayoutParams layoutParams11 = new LayoutParams(toAdaptedPx(60), toAdaptedPx(28));
        layoutParams11.addRule(RelativeLayout.ALIGN_PARENT_END);
        layoutParams11.topMargin = toAdaptedPx(54);
        layoutParams11.setMarginEnd(toAdaptedPx(16));
        addView(countDownLayout, layoutParams11);

        tv_vedioTime = new TextView(getContext());
        tv_vedioTime.setGravity(Gravity.CENTER);
        tv_vedioTime.setTextColor(Color.WHITE);
        tv_vedioTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, toAdaptedPx(12));
        LinearLayout.LayoutParams layoutParams12 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // The time text and the skip label both have weight 1, so they split the width left over
        // after the divider and its margins.
        layoutParams12.weight = 1;
        countDownLayout.addView(tv_vedioTime, layoutParams12);

        View divider = new View(getContext());
        divider.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams layoutParams13 = new LinearLayout.LayoutParams(toAdaptedPx(1), toAdaptedPx(12));
        layoutParams13.setMargins(toAdaptedPx(4), 0, toAdaptedPx(4), 0);
        countDownLayout.addView(divider, layoutParams13);

        TextView skip = new TextView(getContext());
        skip.setGravity(Gravity.START | Gravity.CENTER);
        skip.setTextColor(Color.WHITE);
        skip.setText("跳过");
        skip.setTextSize(TypedValue.COMPLEX_UNIT_PX, toAdaptedPx(12));
        LinearLayout.LayoutParams layoutParams14 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layoutParams14.weight = 1;
        skip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap on skip asks the listener to close the ad; with a null listener nothing
                // happens.
                if (getSkipCheckAdData(ClickAreaVideoAdView.this) != null) {

                    ((SplashAdCallback) getCloseListener(ClickAreaVideoAdView.this)).onAdClose();
                }
            }
        });
        countDownLayout.addView(skip, layoutParams14);

        // Ad tag pinned to the bottom start corner, with 10 px horizontal and 4 px vertical
        // padding values.
        LinearLayout adLogoView = createAdTagLayout(toAdaptedPx(10), toAdaptedPx(4), toAdaptedPx(10), toAdaptedPx(4));
        LayoutParams layoutParams15 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams15.addRule(RelativeLayout.ALIGN_PARENT_START);
        layoutParams15.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(adLogoView, layoutParams15);
    }

    @Override
    public void onInteractionDone() {
        // Removes the guide once the interaction has finished. When guideLayout exists, removing
        // it also takes away the animation and text inside it.
        super.onInteractionDone();
        if (guideLayout != null) {
            removeView(guideLayout);
            guideLayout = null;
        } else if (lottieView != null) {
            removeView(lottieView);
        }

        // Both references are cleared in either branch, so showContent will not start the
        // animation afterwards.
        lottieView = null;
        guideText = null;
    }

    @Override
    public void showContent() {

        //展示图片
        loadCoverImage(adInfo.getVideoInfo() != null ? adInfo.getVideoInfo().getCoverUrl() : "");
        //加载视频
        prepareVideoPlayer(getContext());

        // Null both after onInteractionDone and if prepareRender never ran.
        if (lottieView != null) {
            try {
                // Type 1 uses the shake asset; every other type uses the slide-up asset, matching
                // the view built for it in prepareRender.
                if (adInfo.getSmartInteractionType() == 1) {
                    lottieView.setImageAssetsFolder("lottie/images/huadon");
                    lottieView.setAnimation("lottie/yaoyiyao.json");
                } else {
                    lottieView.setImageAssetsFolder("lottie/slideup");
                    lottieView.setAnimation("lottie/slideup/data.json");
                }
                lottieView.playAnimation();
            } catch (Throwable e) {

                e.printStackTrace();
            }
        }
    }

    @Override
    public void notifyRenderSuccess(RenderListener renderListener) {
        // Reports success as soon as it is called; it does not wait for the cover or the video.
        if (renderListener != null) {

            renderListener.onRenderSuccess();
        }
    }

    @Override
    public void updateProgress(float progress) {
        if (countDownLayout != null && tv_vedioTime != null) {
            if (progress > 0) {
                countDownLayout.setVisibility(View.VISIBLE);
                // Scales progress by 5 and rounds up. For example, progress 0.42 gives 2.1, shown
                // as "3s", and 1.0 shows "5s".
                int time = (int) Math.ceil(5 * progress);
                tv_vedioTime.setText(time + "s");
            } else {
                // A progress of zero or below hides the countdown. INVISIBLE keeps its space, so
                // the layout does not shift when it reappears.
                countDownLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public AppDownloadListener getDownloadObserver() {

        // No download button exists in this layout, so there is no observer to give back.
        return null;
    }
}
