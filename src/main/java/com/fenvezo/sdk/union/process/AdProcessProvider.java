/*
 * A ContentProvider whose only working entry point is call(). It looks up a RequestHandler by
 * method name in a static map and returns that handler's Bundle. Each call checks context and
 * extras, then records the OAID from the extras, and only then dispatches. Query, insert, update,
 * delete and getType are inert and return null or 0. The KEY_ and CODE_ constants name the result
 * bundle fields; call() itself sets only code and msg, for its own parameter error.
 */
package com.fenvezo.sdk.union.process;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvezo.sdk.union.device.DeviceInfo;
import com.fenvezo.sdk.union.device.RtLog;
import com.fenvezo.sdk.union.download7.DownloadActionHandler;
import com.fenvezo.sdk.union.download7.DownloadCallbackHandler;
import com.fenvezo.sdk.union.download7.OwnEventsReportHandler;
import com.fenvezo.sdk.union.download7.ProxyAdRequestHandler;
import com.fenvezo.sdk.union.download7.RequestHandler;

import java.util.HashMap;
import java.util.Map;

public class AdProcessProvider extends ContentProvider {

    public static final String KEY_CODE = "code";
    public static final String KEY_MSG = "msg";
    public static final String KEY_DATA = "data";

    public static final String METHOD_SDK_INITIALIZE = "initSDK";
    public static final String METHOD_REQUEST_AD = "requestAd";
    public static final String METHOD_DOWNLOAD_ACTION = "downloadAction";
    public static final String METHOD_REPORT_OWN_EVENTS = "reportOwnEvents";

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_SDK_NOT_INIT = 1001;
    public static final int CODE_PARAM_ERROR = 1002;
    public static final int CODE_REQUEST_FAIL = 1003;

    /**
     * Filled once in the static initializer before any call, and only read by call(). A method
     * name not listed here has no handler.
     */
    public static final Map<String, RequestHandler> handlers = new HashMap<>();

    static {
        handlers.put(METHOD_SDK_INITIALIZE, new DownloadCallbackHandler());
        handlers.put(METHOD_REQUEST_AD, new ProxyAdRequestHandler());
        handlers.put(METHOD_DOWNLOAD_ACTION, new DownloadActionHandler());
        handlers.put(METHOD_REPORT_OWN_EVENTS, new OwnEventsReportHandler());
    }

    @Override
    public boolean onCreate() {
        // Returns true with no setup, because the handlers already exist from class
        // initialisation.
        return true;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {

        Context context = getContext();

        if (context == null || extras == null) {
            Bundle result = new Bundle();
            result.putInt(KEY_CODE, CODE_PARAM_ERROR);
            result.putString(KEY_MSG, "Context or bundle is null");
            RtLog.w("[TRANSFER]Param check failed: context or bundle is null");
            return result;
        }

        // Makes unparcelling use this provider's class loader so custom Parcelable values in
        // extras can resolve. It has to come before the first read below.
        extras.setClassLoader(getClass().getClassLoader());
        // Runs on every call, so each request overwrites the stored OAID. When key_oaid is absent,
        // getString yields null and that null is passed on.
        DeviceInfo.setOAID(extras.getString("key_oaid"));

        final RequestHandler handle = handlers.get(method);

        if (handle == null) {
            RtLog.w("[TRANSFER] Unsupported method: " + method);
            // An unknown method gets null, not an error bundle like the parameter check above.
            return null;
        }

        return handle.handle(context, extras);
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] selection, @Nullable String arg, @Nullable String[] argarray, @Nullable String arg2) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String arg, @Nullable String[] argarray) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String arg, @Nullable String[] argarray) {
        return 0;
    }
}
