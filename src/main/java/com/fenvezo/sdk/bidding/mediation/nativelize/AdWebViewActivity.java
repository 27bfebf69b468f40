/*
 * Hosts an ad landing page in a full-screen ApiWebView. The page has a close button, a refresh
 * button, an optional title and a progress bar that follows load progress. start builds the
 * launching intent with the url and title extras that onCreate reads, and a null or empty url ends
 * the activity at once. The back key, the close button, the web view's exit callback and the
 * empty-url path each send the closed broadcast and set closeSent before finishing. onDestroy
 * tears down the web view, and it also broadcasts when none of those paths ran, so a destroy
 * driven by the system is still reported. The light status bar style is reapplied on create, on
 * resume and when focus returns.
 */
package com.fenvezo.sdk.bidding.mediation.nativelize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenvezo.sdk.bidding.R;

/**
 * Full-screen landing page for one ad URL. Every exit sends the "com.fenvezo.adwebview.closed" local
 * broadcast. closeSent records that an exit path already sent it, so onDestroy does not send it
 * again.
 */
public class AdWebViewActivity extends Activity {

    /**
     * Set from the layout in onCreate; refresh and onDestroy check it for null before using it.
     */
    private ApiWebView webView;
    private ProgressBar progressBar;
    private boolean closeSent;

    @Override
    public void onBackPressed() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.fenvezo.adwebview.closed"));
        // The flag is set before super, because default back handling finishes the activity and
        // the onDestroy that follows must not broadcast a second time.
        closeSent = true;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fenvezo_api_landing_page_activity);
        applyStatusBarStyle();

        webView = (ApiWebView) findViewById(R.id.fenvezo_ec_landing_page_webview);
        // ApiWebView calls this after the user cancels its SSL warning dialog.
        webView.setOnExitListener(new ApiWebView.ExitListener() {
            @Override
            public void onExit() {
                // Guards against a second finish and broadcast when the activity is already
                // finishing or destroyed, for example when the dialog is dismissed during
                // teardown.
                if (!isFinishing() && !isDestroyed()) {
                    LocalBroadcastManager.getInstance(AdWebViewActivity.this).sendBroadcast(new Intent(
                            "com.fenvezo.adwebview.closed"));
                    closeSent = true;
                    finish();
                    // Zero enter and exit animations make the exit after a cancelled SSL warning
                    // immediate.
                    overridePendingTransition(0, 0);
                }
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.fenvezo_ec_landing_page_progressbar);

        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalBroadcastManager.getInstance(AdWebViewActivity.this).sendBroadcast(new Intent(
                        "com.fenvezo.adwebview.closed"));
                closeSent = true;
                finish();
            }
        });

        findViewById(R.id.refresh_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView != null) {
                    webView.reload();
                }
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            String url = intent.getStringExtra("key_url");
            // The title is applied only when a url is present and the title view exists; a missing
            // title extra leaves the layout's default text.
            if (!TextUtils.isEmpty(url)) {
                loadUrl(url);
                String title = intent.getStringExtra("key_title");
                TextView titleView = (TextView) findViewById(R.id.title_view);
                if (!TextUtils.isEmpty(title) && titleView != null) {
                    titleView.setText(title);
                }
            } else {
                // With no url there is nothing to show, so the activity reports itself closed and
                // finishes straight away.
                LocalBroadcastManager.getInstance(AdWebViewActivity.this).sendBroadcast(new Intent(
                        "com.fenvezo.adwebview.closed"));
                closeSent = true;
                finish();
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any failure during web view teardown or the broadcast is swallowed, so onDestroy never
        // throws.
        try {
            if (webView != null) {
                webView.stopLoading();
                webView.destroy();
            }
            if (!closeSent) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.fenvezo.adwebview.closed"));
            }
        } catch (Throwable t) {
            // intentionally empty block
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyStatusBarStyle();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            applyStatusBarStyle();
        }
    }

    /**
     * Opens the landing page for url with an optional title. Starting an activity from a
     * non-Activity context such as an Application requires FLAG_ACTIVITY_NEW_TASK. A failure to
     * start is swallowed, and the caller gets no signal.
     */
    public static void start(Context context, String url, String title) {
        try {
            Intent intent = new Intent(context, AdWebViewActivity.class);
            intent.putExtra("key_title", title);
            intent.putExtra("key_url", url);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Throwable e) {
            // intentionally empty block
        }
    }


    private void loadUrl(String url) {
        // Progress from 0 to 99 keeps the bar visible and 100 hides it. A later reload that
        // reports lower progress shows the bar again.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        webView.loadUrl(url);
    }

    private void applyStatusBarStyle() {
        // setStatusBarColor needs API 21. The light status bar flag needs API 23 and draws dark
        // icons on the white bar; setSystemUiVisibility replaces any other visibility flags on the
        // decor view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(android.R.color.white));
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

    }
}
