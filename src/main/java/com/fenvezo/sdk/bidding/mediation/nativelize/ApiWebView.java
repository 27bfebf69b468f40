/*
 * A WebView that every constructor configures the same way. It enables JavaScript, DOM storage and
 * zoom, turns off caching, and installs a client that records page completion in isLoadingComplete
 * and asks the user what to do on SSL errors. The SSL prompt is a non-cancelable dialog held by
 * the view. Continue proceeds with the load. Cancel cancels it and, once the dialog is dismissed,
 * calls the ExitListener set by the hosting activity. When the view leaves its window it hides
 * itself and schedules its own destroy, and destroy dismisses any SSL dialog still showing.
 */
package com.fenvezo.sdk.bidding.mediation.nativelize;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewConfiguration;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.fenvezo.sdk.bidding.R;

public class ApiWebView extends WebView {

    /**
     * Holds at most one dialog, because showSslErrorDialog dismisses the previous one before
     * building a new one.
     */
    private Dialog sslDialog;

    public ApiWebView(Context context) {
        super(context);
        initSettings();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Dismissing here runs the dismiss listener, which calls exitListener only if Cancel was
        // pressed on that dialog.
        if (sslDialog != null && sslDialog.isShowing()) {
            sslDialog.dismiss();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getSettings().setBuiltInZoomControls(true);
        setVisibility(GONE);//取消挂在window上则隐藏
        // Destroy is posted to the main looper after the zoom-controls timeout, so it runs on the
        // UI thread after the view has been detached and hidden.
        long duration = ViewConfiguration.getZoomControlsTimeout();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                //延迟销毁
                destroy();
            }
        }, duration);
    }

    void setOnExitListener(ExitListener listener) {
        this.exitListener = listener;
    }

    private void initSettings() {
        // settings
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setNeedInitialFocus(false);
        settings.setSavePassword(false);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        if (Build.VERSION.SDK_INT >= 3) {
            settings.setBuiltInZoomControls(true);
        }
        // LOAD_NO_CACHE sends every load, reloads included, to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Set to true on the first finished page and never reset to false, so it stays
                // true through later navigations.
                isLoadingComplete = true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
                // The default WebViewClient cancels on an SSL error; here the user decides through
                // a dialog instead.
                showSslErrorDialog(handler);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A navigation with no hit-test result or an UNKNOWN_TYPE result is not traced to
                // a touched element, so returning false lets the WebView load it itself. A
                // touch-originated navigation is loaded explicitly in this same view and reported
                // as handled.
                HitTestResult hitTestResult = view.getHitTestResult();
                if (null == hitTestResult || hitTestResult.getType() == HitTestResult.UNKNOWN_TYPE) {
                    return false;
                }
                view.loadUrl(url);
                return true;
            }
        });
    }


    public boolean isLoadingComplete = false;

    public ApiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public ApiWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings();
    }

    @TargetApi(21)
    public ApiWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initSettings();
    }

    public ApiWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        initSettings();
    }

    /**
     * A one-element array so the anonymous listeners and the lambda can write to it. Showing a
     * dialog clears it and only Cancel sets it, which tells the dismiss listener whether to call
     * exitListener.
     */
    final boolean[] sslCancelled = new boolean[]{false};
    private void showSslErrorDialog(SslErrorHandler errorHandler) {
        try {
            if (sslDialog != null && sslDialog.isShowing()) {
                sslDialog.dismiss();
            }

            Context ctx = getContext();
            // A dialog needs an Activity window, so any other context cancels the load without
            // prompting.
            if (!(ctx instanceof Activity)) {
                if (errorHandler != null) {
                    errorHandler.cancel();
                }
                return;
            }
            Activity activity = (Activity) ctx;
            // Showing a dialog on a finishing or destroyed activity fails with a bad window token,
            // so the load is cancelled instead.
            if (activity.isFinishing() || activity.isDestroyed()){
                errorHandler.cancel();
                return;
            }

            sslDialog = new AlertDialog.Builder(getContext())
                    .setTitle(R.string.fenvezo_ssl_error_dialog_title)
                    .setMessage(R.string.fenvezo_ssl_error_dialog_content)
                    .setCancelable(false)
                    .setPositiveButton(R.string.fenvezo_ssl_error_dialog_continue, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (errorHandler != null) {
                                errorHandler.proceed();
                            }
                        }
                    })
                    .setNegativeButton(R.string.fenvezo_ssl_error_dialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (errorHandler != null) {
                                errorHandler.cancel();
                            }
                            sslCancelled[0] = true;
                        }
                    }).create();
            // Together with setCancelable(false), neither the back key nor an outside tap can
            // dismiss the dialog, so only a button closes it and the handler always gets a
            // decision.
            sslDialog.setCanceledOnTouchOutside(false);
            sslDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    sslCancelled[0] = false;
                }
            });
            // AlertDialog buttons dismiss after their click listener runs. Continue therefore
            // reaches here with the flag false and no exit, while Cancel reaches here with it true
            // and triggers exit.
            sslDialog.setOnDismissListener(dialog -> {
                if (sslCancelled[0]) {
                    if (exitListener != null) {
                        exitListener.onExit();
                    }
                }
            });

            if (activity.isFinishing() || activity.isDestroyed()){
                errorHandler.cancel();
                return;
            }
            sslDialog.show();
        } catch (Throwable ignored) {
            // Any failure while building or showing the dialog still gives the handler a decision,
            // so the load does not wait forever.
            if (errorHandler != null) {
                errorHandler.cancel();
            }
        }
    }

    private ExitListener exitListener;

    /**
     * Called on the UI thread when the user cancels the SSL warning; AdWebViewActivity finishes in
     * response.
     */
    public interface ExitListener {
        void onExit();
    }
}
