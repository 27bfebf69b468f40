/*
 * Shows either the user agreement or the privacy policy in a full-screen web view, chosen by the
 * string extra stored under ENTRANCE. onCreate sets orientation and the status bar, inflates the
 * layout, picks the URL and title, configures the web view through initWebView and only then loads
 * the URL, so the zoom and link settings already apply to the first page. The screen closes from
 * its title icon or when the finish broadcast arrives. The other lifecycle overrides only wrap the
 * superclass calls in page-tracing calls.
 */
package com.obtezo.market.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;
import com.obtezo.appstore.R;
import com.obtezo.common.util.AppUtils;

import me.jessyan.autosize.AutoSizeConfig;

import com.obtezo.market.utils.StatusBarUtil;

public class PrivacyPolicy extends Activity {
    /**
     * Intent extra key that selects the document: only EntranceType.USER_AGREEMENT picks the
     * agreement, and any other value, or a missing extra, falls back to the privacy policy.
     */
    public static String ENTRANCE = "entrance";

    private TextView titleView;
    private WebView webView;
    private View titleIcon;
    private String policyUrl;
    private String entrance;

    /**
     * Turns on zoom, wide viewport and JavaScript, turns off password saving, and attaches a
     * client that keeps web links inside this view; it must run before the first loadUrl.
     */
    private void initWebView() {
        webView.setInitialScale(100);
        webView.setLongClickable(true);
        webView.setClickable(true);

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);

        final DisplayMetrics displayMetrics = getResources()
                .getDisplayMetrics();
        // MEDIUM stays for any density not listed below; only high density also lowers the initial
        // scale from the 100 set above to 75.
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        switch (displayMetrics.densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                webView.setInitialScale(75);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
        }
        webSettings.setDefaultZoom(zoomDensity);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links load in this same view, while other schemes go to the
                // default handling.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                    return false;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    /**
     * Finishes on the same broadcast action RegisterActivity listens for, so one broadcast closes
     * both screens; registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.droi.account.finish_activity".equals(intent.getAction())) {
                PrivacyPolicy.this.finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);//开启自动化统计
        StatusBarUtil.setStatusBarMode(this, true);
        // Phones are locked to portrait; pad builds stop the auto-size scaling for this activity
        // and accept any orientation.
        if (!AppUtils.isPadApp()){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            AutoSizeConfig.getInstance().stop(this);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.droi_account_sdk_privacy_policy_activity);        

        Intent intent = getIntent();
        entrance = intent.getStringExtra(ENTRANCE);

        titleView = (TextView) findViewById(R.id.droi_account_sdk_privacy_droi_account_sdk_title_view);
        // TextUtils.equals tolerates a null entrance, which takes the privacy-policy branch.
        if (TextUtils.equals(entrance, EntranceType.USER_AGREEMENT)) {
            policyUrl = AppUtils.getPolicyUrl(2);
            titleView.setText(R.string.zy_user_agreement);
        } else {
            policyUrl = AppUtils.getPolicyUrl(1);
            titleView.setText(R.string.zy_privacy_policy);
        }

        webView = (WebView) findViewById(R.id.droi_account_sdk_privacy_webview);
        initWebView();
        webView.loadUrl(policyUrl);

        titleIcon = findViewById(R.id.droi_account_sdk_privacy_title_icon);
        titleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        IntentFilter finishFilter = new IntentFilter();
        finishFilter.addAction("com.droi.account.finish_activity");
        registerReceiver(finishReceiver, finishFilter);

        PageManger.onTracePageEnd(this, "onCreate", true);//结束自动化统计
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }
    @Override
    protected void onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);//开启自动化统计
        super.onPause();
        PageManger.onTracePageEnd(this, "onPause", true);//结束自动化统计
    }

    @Override
    protected void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);//开启自动化统计
        super.onResume();
        PageManger.onTracePageEnd(this, "onResume", true);//结束自动化统计
        // Unlike the other launch traces, the resume trace passes false.
        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    @Override
    protected void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        PageManger.onTracePageBegin(this, "onStart", true);//开启自动化统计
        super.onStart();
        PageManger.onTracePageEnd(this, "onStart", true);//结束自动化统计
    }

    @Override
    protected void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);

        super.onStop();
    }
}
