// Stand-in for AliCloud's feedback SDK (com.alibaba.sdk.android.feedback), which can't be had
// here. It keeps the settings the market passes and the permission interrupts it registers; its
// feedback screen is AliCloud's own, so opening it reports an error through the error callback.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class FeedbackAPI {
    public enum ErrorCode {
        NOT_INITIALIZED, SERVICE_UNAVAILABLE
    }

    public interface ErrorCallback {
        void onError(Context context, String message, ErrorCode code);
    }

    public interface ActivityCallback {
        void onCreate(Activity activity);
    }

    public interface PermissionCallback {
        void goOnRequest();
    }

    public interface PermissionInterrupt {
        void interrupt(Context context, String taskId, String[] permissions, PermissionCallback callback);
    }

    private static Application application;
    private static ErrorCallback errorCallback;
    private static ActivityCallback activityCallback;
    private static boolean translucent;
    private static int backIcon;
    private static float historyTextSize;
    private static final Map<String, PermissionInterrupt> interrupts = new HashMap<>();

    private FeedbackAPI() {
    }

    /**
     * Only the application is kept; the key and secret are ignored, whereas the AliCloud SDK uses
     * them to set up its feedback service.
     */
    public static void init(Application app, String appKey, String appSecret) {
        application = app;
    }

    public static boolean isInitialized() {
        return application != null;
    }

    public static void addErrorCallback(ErrorCallback callback) {
        errorCallback = callback;
    }

    public static void setActivityCallback(ActivityCallback callback) {
        activityCallback = callback;
    }

    public static void setTranslucent(boolean value) {
        translucent = value;
    }

    public static void setBackIcon(int resId) {
        backIcon = resId;
    }

    public static void setHistoryTextSize(float size) {
        historyTextSize = size;
    }

    public static void setPermissionInterrupt(String type, PermissionInterrupt interrupt) {
        interrupts.put(type, interrupt);
    }

    public static PermissionInterrupt getPermissionInterrupt(String type) {
        return interrupts.get(type);
    }

    /**
     * With no error callback set, opening does nothing at all in this stub.
     */
    public static void openFeedbackActivity() {
        if (errorCallback != null) {
            errorCallback.onError(application, application == null ? "feedback not initialized"
                            : "feedback service unavailable",
                    application == null ? ErrorCode.NOT_INITIALIZED : ErrorCode.SERVICE_UNAVAILABLE);
        }
    }
}
