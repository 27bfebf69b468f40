/*
 * Shows a full-screen confirmation sheet for an app download, anchored to the bottom of the
 * screen. The static start builds a parcelable DownloadConfirmData from RawAppDetailData and
 * passes it in the intent. onCreate reads it back, finishes at once if it is missing, styles the
 * window, then calls bindViews before populateViews, because populateViews uses the fields that
 * bindViews assigns. The main button either opens the installed app or posts
 * "download_confirm_clicked" with value 1 on EventBus, and onDestroy unregisters that key.
 */
package com.fenvezo.sdk.union.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvezo.sdk.union.AdPermissionActivity;
import com.fenvezo.sdk.union.FenvezoWebViewActivity;
import com.fenvezo.sdk.union.R;
import com.fenvezo.sdk.union.ad.RawAppDetailData;
import com.fenvezo.sdk.union.base.data.DownloadConfirmData;
import com.fenvezo.sdk.union.device.PackageUtil2;
import com.fenvezo.sdk.union.device.Result2;
import com.fenvezo.sdk.union.device.StringUtils;
import com.fenvezo.sdk.union.events.EventBus;
import com.fenvezo.sdk.union.tools.image.ImageContainer;
import com.fenvezo.sdk.union.tools.image.ImageNetworkError;
import com.fenvezo.sdk.union.tools.image.NetworkingHandler;

import java.util.Map;

/**
 * 下载确认弹窗
 */
public class DownloadConfirmActivity extends Activity {


    /**
     * 启动下载确认弹窗
     */
    public static Result2<String> start(Context context, RawAppDetailData downloadConfirmData) {
        // Null input yields an error result with code -1, and no activity is started.
        if (downloadConfirmData == null) {
            return Result2.error(-1, "invalid data.");
        }

        //构建弹窗数据
        try {
            // The package name and task id are the Builder's required arguments, and the other
            // fields are copied one by one. Any Throwable from building or starting is caught
            // below and returned as an error result.
            DownloadConfirmData data = new DownloadConfirmData.Builder(downloadConfirmData.getPackageName(), downloadConfirmData.getTaskId())
                    .setAppIcon(downloadConfirmData.getIconUrl())
                    .setAppName(downloadConfirmData.getAppName())
                    .setVerName(downloadConfirmData.getVersionName())
                    .setPermissionUrl(downloadConfirmData.getPermissionUrl())
                    .setPermissionData(downloadConfirmData.getPermissionMap())
                    .setPrivacyUrl(downloadConfirmData.getPrivacyUrl())
                    .setFunctionUrl(downloadConfirmData.getFunctionUrl())
                    .setDeveloper(downloadConfirmData.getDeveloper())
                    .build();
            //启动弹窗
            Intent intent = new Intent(context, DownloadConfirmActivity.class);
            // The key must match the one onCreate reads with getParcelableExtra.
            intent.putExtra("download_confirm_data", data);
            // Starting an activity from a context that is not an Activity, such as the application
            // context, requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            // The success payload records whether the caller was an Activity, e.g. "actv=false"
            // for an application context.
            return Result2.success("actv="+(context instanceof Activity));
        } catch (Throwable e) {
            // Only the top two stack-trace lines go into the message, which keeps it short.
            return Result2.error(-1,"start failed: "+StringUtils.getStackTraceTopNLines(e,2));
        }
    }

    /**
     * These view references are assigned by bindViews and stay null until it runs.
     */
    public TextView appNameView;
    public ImageView iconView;
    public TextView appFunctionInfoView;
    public TextView complianceInfoView;
    public TextView downloadStateBtn;
    public View confirmDialogBackground;
    public RelativeLayout confirmDialogContainer;

    /**
     * Set only in onCreate from the intent; a null value means the activity finishes before any
     * view is bound.
     */
    public DownloadConfirmData confirmData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            confirmData = (DownloadConfirmData) intent.getParcelableExtra("download_confirm_data");
        }

        //如果数据为空，结束当前Activity
        if (confirmData == null) {
            // Returning here skips setContentView and bindViews, so the view fields stay null for
            // this instance.
            finish();
            return;
        }

        //去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        //设置从底部弹出
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        //宽高占满屏幕
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        //设置透明
        window.setBackgroundDrawableResource(android.R.color.transparent);
        //添加动画
        window.setWindowAnimations(R.style.FenvezoUnionBottomDialogAnimation);
        // FLAG_LAYOUT_IN_SCREEN lets the window lay out over the whole screen area, including
        // behind the status bar.
        params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        // Applies the gravity, size and layout flag set above; the edits to params have no effect
        // until this call.
        window.setAttributes(params);

        //状态栏半透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later the translucent flag is cleared so that the window draws the
            // status bar colour set below.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Integer.MIN_VALUE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // API 19 and 20 have no setStatusBarColor, so only the translucent status flag is used
            // there.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // This runs after requestWindowFeature and the window setup, because a window feature must
        // be requested before content is added.
        setContentView(R.layout.fenvezo_union_dialog_download_confirm);

        // bindViews must come before populateViews, which reads iconView, appNameView and the
        // other fields that bindViews assigns.
        bindViews();
        populateViews();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The null check covers an instance that finished early in onCreate. The label reflects
        // the install state at attach time and overrides any text from the layout.
        if (confirmData != null) {
            if (PackageUtil2.isAppInstalled(getApplicationContext(), confirmData.mPkgName)) {
                downloadStateBtn.setText("立即打开");
            } else {
                downloadStateBtn.setText("立即下载");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through dismiss instead of the default handling, so it takes the same exit
        // path as the close controls.
        dismiss();
    }

    public final void dismiss() {
        // The background view is hidden before finishing, and overridePendingTransition(0, 0)
        // after finish turns off the activity exit transition.
        confirmDialogBackground.setVisibility(View.GONE);
        finish();
        overridePendingTransition(0, 0);
    }

    public final void bindViews() {
        iconView = findViewById(R.id.app_icon_view);
        appNameView = findViewById(R.id.app_name_view);
        appFunctionInfoView = findViewById(R.id.app_function_info);
        complianceInfoView = findViewById(R.id.app_compliance_info);
        downloadStateBtn = findViewById(R.id.download_state_btn);
        confirmDialogContainer = findViewById(R.id.confirm_dialog_container);
        confirmDialogBackground = findViewById(R.id.confirm_dialog_background);

        // A tap on the background view outside the dialog card closes the sheet.
        confirmDialogBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ImageView closeView = findViewById(R.id.download_confirm_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //隔断点击背景消失事件
        confirmDialogContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //下载按钮点击事件
        downloadStateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检测当前是否已安装
                if (PackageUtil2.isAppInstalled(getApplicationContext(), confirmData.mPkgName)) {
                    // The install state is checked again at click time, so an app installed after
                    // the label was set is opened rather than downloaded.
                    PackageUtil2.openApp(getApplicationContext(), confirmData.mPkgName);
                } else {
                    // Listeners registered under this key receive the value 1; onDestroy
                    // unregisters the key.
                    EventBus.get().post("download_confirm_clicked", 1);
                }
                // Both branches call finish directly rather than dismiss, so the default exit
                // transition stays in place.
                DownloadConfirmActivity.this.finish();
            }
        });
    }

    /**
     * 填充内容
     */
    public final void populateViews() {
        //-------------------------图标-------------------------
        if (!TextUtils.isEmpty(confirmData.mIconUrl)) {
            // The listener updates iconView asynchronously. An error sets the default icon, while
            // a response with a null container or bitmap leaves the view unchanged.
            NetworkingHandler.loadImage(getApplicationContext(), confirmData.mIconUrl, new NetworkingHandler.ImageLoadListener() {
                @Override
                public void onErrorResponse(ImageNetworkError error) {
                    iconView.setImageResource(R.drawable.fenvezo_union_interstitial_default_icon);
                }

                @Override
                public void onResponse(ImageContainer container, boolean isImmediate) {
                    if (container != null && container.bitmap != null) {
                        //更新
                        iconView.setImageBitmap(container.bitmap);
                    }
                }
            });
        } else {
            // With no URL the bundled default icon is used and no network request is made.
            iconView.setImageResource(R.drawable.fenvezo_union_interstitial_default_icon);
        }
        //-------------------------标题------------------------
        appNameView.setText(!TextUtils.isEmpty(confirmData.mAppName) ? confirmData.mAppName : "");

        //-------------------------应用描述-------------------------
        if (!TextUtils.isEmpty(confirmData.mAppDesc)) {
            // The row is hidden when the description is empty, so it takes no space.
            appFunctionInfoView.setVisibility(View.VISIBLE);
            appFunctionInfoView.setText(confirmData.mAppDesc);
        } else {
            appFunctionInfoView.setVisibility(View.GONE);
        }
        //-------------------------合规信息-------------------------
        SpannableStringBuilder spannable = getComplianceInfoSpannable(this, complianceInfoView.getCurrentTextColor());
        // The current text colour is passed in so that the link spans match the plain text instead
        // of using the default link colour. A null result, meaning no compliance field is present
        // or building failed, hides the view.
        if (spannable != null) {
            complianceInfoView.setText(spannable);
            // LinkMovementMethod is needed for taps on a ClickableSpan to be delivered, and the
            // transparent highlight colour removes the tint on a pressed link.
            complianceInfoView.setMovementMethod(LinkMovementMethod.getInstance());
            complianceInfoView.setLinksClickable(true);
            complianceInfoView.setHighlightColor(0x00000000);
        } else {
            complianceInfoView.setVisibility(View.GONE);
        }
    }

    /**
     * 组装合规信息
     */
    @Nullable
    public SpannableStringBuilder getComplianceInfoSpannable(Context context, final int textColor) {
        // Joins up to five segments in a fixed order: version, permission list, privacy, usage
        // intro, developer. Segments are separated by a full-width bar, and each is added only
        // when its source is non-blank. needDelimiter tracks whether anything comes before the
        // current segment. Example: version "1.2", only a privacy URL and developer "X" give
        // "版本1.2｜隐私协议｜X", in which only 隐私协议 is clickable.
        try {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            //是否需要连接符
            boolean needDelimiter = false;
            //-------------------------------版本号-------------------------------
            final String verName = confirmData.mVerName;
            //如果版本号不存在不显示
            if (!StringUtils.isNullEmptyOrBlank(verName)) {
                needDelimiter = true;
                // A value that already starts with 版本 is appended unchanged so the label is not
                // doubled: "版本2.0" stays "版本2.0", and "2.0" becomes "版本2.0".
                if (!verName.startsWith("版本")) {
                    spannableStringBuilder.append("版本").append(verName);
                } else {
                    spannableStringBuilder.append(verName);
                }
            }
            //---------------------------------权限-------------------------------
            final String permissionUrl = confirmData.mPermissionUrl;
            final Map permissionMap = confirmData.mPermissionMap;
            //如果权限链接和权限内容同时不存在不显示
            if (!StringUtils.isNullEmptyOrBlank(permissionUrl) || !permissionMap.isEmpty()) {
                //添加连接符
                if (needDelimiter) {
                    spannableStringBuilder.append("｜");
                }
                needDelimiter = true;
                // start is taken before appending so that the span covers exactly the four label
                // characters.
                int start = spannableStringBuilder.length();
                spannableStringBuilder.append("权限列表");
                spannableStringBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // A non-blank permission URL takes precedence; the permission map is shown
                        // only when no usable URL exists.
                        if (!StringUtils.isNullEmptyOrBlank(permissionUrl)) {
                            FenvezoWebViewActivity.start(context, permissionUrl, "权限列表");
                        } else if (!permissionMap.isEmpty()) {
                            AdPermissionActivity.start(context, "权限列表", permissionMap);
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        // Only the colour is overridden, so the superclass still applies its link
                        // underline.
                        ds.setColor(textColor);
                    }

                }, start, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }

            //------------------------------隐私-------------------------------
            final String privacyUrl = confirmData.mPrivacyUrl;
            if (!StringUtils.isNullEmptyOrBlank(privacyUrl)) {
                //添加连接符
                if (needDelimiter) {
                    spannableStringBuilder.append("｜");
                }
                needDelimiter = true;
                int start = spannableStringBuilder.length();
                spannableStringBuilder.append("隐私协议");
                spannableStringBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        FenvezoWebViewActivity.start(context, privacyUrl, "隐私协议");
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(textColor);
                    }
                }, start, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            //-------------------------------功能介绍-------------------------------
            final String functionUrl = confirmData.mFunctionUrl;
            if (!StringUtils.isNullEmptyOrBlank(functionUrl)) {
                //添加连接符
                if (needDelimiter) {
                    spannableStringBuilder.append("｜");
                }
                needDelimiter = true;
                int start = spannableStringBuilder.length();
                spannableStringBuilder.append("使用介绍");
                spannableStringBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        FenvezoWebViewActivity.start(context, functionUrl, "使用介绍");
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(textColor);
                    }

                }, start, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            //------------------------------开发者-------------------------------
            final String developer = confirmData.mDeveloper;
            if (!StringUtils.isNullEmptyOrBlank(developer)) {
                //添加连接符
                if (needDelimiter) {
                    spannableStringBuilder.append("｜");
                }
                // The developer name is plain text with no span, and as the last segment it does
                // not need to set needDelimiter.
                spannableStringBuilder.append(developer);
            }
            // An empty builder returns null, which makes the caller hide the view.
            return spannableStringBuilder.length() > 0 ? spannableStringBuilder : null;
        } catch (Throwable e) {
            // Any failure is logged and treated like an empty result.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the key that the download button posts to once the activity is destroyed.
        EventBus.get().unregister("download_confirm_clicked");
    }
}
