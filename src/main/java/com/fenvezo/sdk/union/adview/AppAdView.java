/*
 * Base for ad views that show an app's details. It holds the ad detail D, builds a blurred
 * full-size background image, loads that image from a URL, and builds a one-line info text whose
 * clickable parts open the permission, privacy and function pages. createView must run before
 * loadBackground, because both load branches write into the imageView that createView creates.
 * Each open*Page method first checks the detail data. It then starts the page from the hosting
 * Activity when one is found and still alive, or from the view's Context when none is found. It
 * returns a Result2 saying which path was taken.
 */
package com.fenvezo.sdk.union.adview;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvezo.sdk.union.AdPermissionActivity;
import com.fenvezo.sdk.union.FenvezoWebViewActivity;
import com.fenvezo.sdk.union.R;
import com.fenvezo.sdk.union.ad.AdInfo;
import com.fenvezo.sdk.union.ad.RawAppDetailData;
import com.fenvezo.sdk.union.device.Result2;
import com.fenvezo.sdk.union.device.RtLog;
import com.fenvezo.sdk.union.device.StringUtils;
import com.fenvezo.sdk.union.device.ViewContextUtils;
import com.fenvezo.sdk.union.listener.AdListener;
import com.fenvezo.sdk.union.tools.blur.BlurTarget;
import com.fenvezo.sdk.union.tools.blur.BlurView;
import com.fenvezo.sdk.union.tools.image.ImageContainer;
import com.fenvezo.sdk.union.tools.image.ImageNetworkError;
import com.fenvezo.sdk.union.tools.image.NetworkingHandler;

import java.util.Map;

public abstract class AppAdView<D extends AdInfo, T extends AdListener> extends BaseAdView<T> {
    /**
     * Source of the app detail data read by every open*Page method and by buildInfoText.
     */
    public D adDetail;
    /**
     * Null until createView assigns it; loadBackground and its callbacks draw into it.
     */
    public ImageView imageView;

    public AppAdView(Context context, D adDetail, T adData) {
        super(context, adData);
        this.adDetail = adDetail;
    }

    /**
     * Fails with -1 when the detail data is missing or the function URL is empty. A non-null
     * Activity that is finishing or destroyed also fails, while a null Activity falls back to the
     * Context. The success message records which of the two launched the page.
     */
    public Result2 openFunctionPage() {
        if (adDetail == null || adDetail.getAppDetailData() == null || TextUtils.isEmpty(adDetail.getAppDetailData().getFunctionUrl())) {
            return Result2.error(-1, "invalid data.");
        } else {
            Activity actv = getActivity();
            if (actv != null && (actv.isFinishing() || actv.isDestroyed())) {
                return Result2.error(-1, "invalid nonnull actv.");
            }
            FenvezoWebViewActivity.start(actv != null ? actv : getContext(), adDetail.getAppDetailData().getFunctionUrl(), "使用介绍");
            return Result2.success("actv=" + (actv != null));
        }
    }

    /**
     * Prefers the permission URL in a web page. Only when StringUtils.isNullEmptyOrBlank rejects
     * that URL does it fall back to the permission map shown by AdPermissionActivity. For example,
     * a rejected URL with two map entries takes the map path and returns "use map, actv=..."; a
     * rejected URL with an empty map returns the "no data." error.
     */
    public Result2 openPermissionPage() {
        if (adDetail == null || adDetail.getAppDetailData() == null) {
            return Result2.error(-1, "invalid raw.");
        } else {
            Activity actv = getActivity();
            if (actv != null && (actv.isFinishing() || actv.isDestroyed())) {
                return Result2.error(-1, "invalid nonnull actv.");
            }
            String perUrl = adDetail.getAppDetailData().getPermissionUrl();
            Map<String, String> perMap = adDetail.getAppDetailData().getPermissionMap();
            if (!StringUtils.isNullEmptyOrBlank(perUrl)) {
                FenvezoWebViewActivity.start(actv != null ? actv : getContext(), perUrl, "权限列表");
                return Result2.success("use url, actv=" + (actv != null));
            } else {
                if (!perMap.isEmpty()) {
                    AdPermissionActivity.start(actv != null ? actv : getContext(), "权限列表", perMap);
                    return Result2.success("use map, actv=" + (actv != null));
                } else {
                    return Result2.error(-1, "no data.");
                }
            }
        }
    }

    /**
     * Same checks and launch rules as openFunctionPage, applied to the privacy URL.
     */
    public Result2 openPrivacyPage() {
        if (adDetail == null || adDetail.getAppDetailData() == null || TextUtils.isEmpty(adDetail.getAppDetailData().getPrivacyUrl())) {
            return Result2.error(-1, "invalid data.");
        } else {
            Activity actv = getActivity();
            if (actv != null && (actv.isFinishing() || actv.isDestroyed())) {
                return Result2.error(-1, "invalid nonnull actv.");
            }
            FenvezoWebViewActivity.start(actv != null ? actv : getContext(), adDetail.getAppDetailData().getPrivacyUrl(), "隐私协议");
            return Result2.success("actv=" + (actv != null));
        }
    }

    /**
     * Looks up the hosting Activity through ViewContextUtils. A null result makes the open*Page
     * methods launch from getContext() instead.
     */
    @Nullable
    public Activity getActivity() {
        return ViewContextUtils.getActivity(this);
    }

    /**
     * Stacks two full-size layers in a FrameLayout: the BlurTarget holding the CENTER_CROP image,
     * and above it a BlurView that blurs that target with radius 10 under a white overlay of alpha
     * 0x40, about 25%. Auto-update lets the blur follow image changes made later by
     * loadBackground. bgResId shows as the image's background until a bitmap or resource is set.
     */
    public View createView(Context context, int bgResId) {
        FrameLayout fl = new FrameLayout(context);
        BlurTarget target = new BlurTarget(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setBackgroundResource(bgResId);
        target.addView(imageView, flp);
        BlurView blurView = new BlurView(context);
        blurView.setupWith(target)
                .setBlurRadius(10)
                .setOverlayColor(0x40ffffff)
                .setBlurAutoUpdate(true);
        // Order matters: blurView is added second, so it draws over the target it blurs.
        fl.addView(target, flp);
        fl.addView(blurView, flp);
        return fl;
    }

    /**
     * A null or empty URL shows the default vertical image at once; otherwise the image arrives
     * asynchronously. A response without a bitmap leaves the current image unchanged, while a load
     * error swaps in the same default image.
     */
    public void loadBackground(String url) {
        if (!TextUtils.isEmpty(url)) {
            NetworkingHandler.loadImage(getContext(), url, new NetworkingHandler.ImageLoadListener() {
                @Override
                public void onResponse(ImageContainer images, boolean isFromMemCache) {
                    if (images != null && images.bitmap != null) {
                        // Reads the field through getImageView at callback time, so the bitmap
                        // goes into whatever ImageView the field holds when the load finishes.
                        getImageView(AppAdView.this).setImageBitmap(images.bitmap);
                    }
                }

                @Override
                public void onErrorResponse(ImageNetworkError error) {
                    getImageView(AppAdView.this).setImageResource(R.drawable.fenvezo_union_default_bg_image_vertical);
                }
            });
        } else {
            imageView.setImageResource(R.drawable.fenvezo_union_default_bg_image_vertical);
        }
    }

    /**
     * Joins up to five parts in a fixed order: version, permission link, privacy link, function
     * link, developer name. The appended flag puts the full-width bar separator only between
     * parts, never in front. Example: version "2.0", a non-empty permission map, no privacy or
     * function URL, and developer "D" give the version label plus "2.0", bar, the clickable
     * permission label, bar, "D". Returns null when nothing was appended or when any step throws,
     * such as when adDetail or its data is null.
     */
    @Nullable
    public SpannableStringBuilder buildInfoText(int textColor) {
        try {
            RawAppDetailData data = adDetail.getAppDetailData();
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            boolean appended = false;
            String vName = data.getVersionName();
            // 版本
            if (!StringUtils.isNullEmptyOrBlank(vName)) {
                appended = true;
                ssb.append("版本").append(vName);
            }

            // 权限
            {
                String perUrl = data.getPermissionUrl();
                Map<String, String> perMap = data.getPermissionMap();
                // Shown when either source exists, matching the two paths openPermissionPage can
                // take.
                if (!StringUtils.isNullEmptyOrBlank(perUrl) || !perMap.isEmpty()) {
                    if (appended) {
                        ssb.append("｜");
                    }
                    // start is read before the label is appended, so the span covers exactly the
                    // label.
                    int start = ssb.length();
                    ssb.append("权限列表");
                    // EXCLUSIVE_EXCLUSIVE stops the span from growing over the separator appended
                    // right after the label.
                    ssb.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            // The click result goes only to the log, and only while RtLog is
                            // active; nothing is returned to the user.
                            Result2 res = openPermissionPage();
                            if (RtLog.isRtLogActive()) {
                                RtLog.i("[" + adDetail.getSessionId() + "]click permission: success=" + res.isOk() + ", msg=" + res.getMsg());
                            }
                        }

                        // super applies the default link styling, including the underline. The
                        // colour is then replaced with textColor, so the link keeps its underline
                        // but matches the caller's text colour.
                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(textColor);
                        }
                    }, start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    appended = true;
                }
            }
            // 隐私协议
            {
                String pUrl = data.getPrivacyUrl();
                if (!StringUtils.isNullEmptyOrBlank(pUrl)) {
                    if (appended) {
                        ssb.append("｜");
                    }
                    int start = ssb.length();
                    ssb.append("隐私协议");
                    // Same span pattern as the permission link, opening the privacy page.
                    ssb.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            Result2 res = openPrivacyPage();
                            if (RtLog.isRtLogActive()) {
                                RtLog.i("[" + adDetail.getSessionId() + "]click privacy: success=" + res.isOk() + ", msg=" + res.getMsg());
                            }
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(textColor);
                        }
                    }, start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    appended = true;
                }
            }
            // 功能介绍
            {
                String fUrl = data.getFunctionUrl();
                if (!StringUtils.isNullEmptyOrBlank(fUrl)) {
                    if (appended) {
                        ssb.append("｜");
                    }
                    int start = ssb.length();
                    ssb.append("使用介绍");
                    // Same span pattern again, opening the function page.
                    ssb.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            Result2 res = openFunctionPage();
                            if (RtLog.isRtLogActive()) {
                                RtLog.i("[" + adDetail.getSessionId() + "]click function: success=" + res.isOk() + ", msg=" + res.getMsg());
                            }
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(textColor);
                        }
                    }, start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    appended = true;
                }
            }
            // 开发者
            {
                // Plain text with no span. Because it comes last, appended is not updated
                // afterward.
                String dev = data.getDeveloper();
                if (!StringUtils.isNullEmptyOrBlank(dev)) {
                    if (appended) {
                        ssb.append("｜");
                    }
                    ssb.append(dev);
                }
            }

            // An empty builder is returned as null, so callers get null both when no field was
            // present and on error.
            return ssb.length() > 0 ? ssb : null;
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    /**
     * Static accessor used by the image-load callbacks; it returns the field's current value,
     * which is null before createView.
     */
    public static ImageView getImageView(AppAdView appAdView) {
        return appAdView.imageView;
    }
}
