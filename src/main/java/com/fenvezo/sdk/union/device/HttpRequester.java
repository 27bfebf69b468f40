/*
 * Sends GET and POST requests over the shared client from HttpClientHolder. The async methods
 * report through a ResultListener, and postDataSync blocks and returns an error/data Pair. The
 * "Self" variants tag the request with "et_enable" and the "Other" variants tag it with an empty
 * string. URLs are built from a formal or test base address that can be replaced at runtime.
 */
package com.fenvezo.sdk.union.device;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.fenvezo.sdk.union.util.FenvezoError;
import com.fenvezo.sdk.union.util2.NetworkChecker;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;

import org.jetbrains.annotations.NotNull;

public class HttpRequester {


    /**
     * Callbacks from the async methods run on OkHttp's callback thread, not the main thread.
     * Callers must switch threads themselves before touching UI.
     */
    public interface ResultListener {
        void onSuccess(String data);
        void onFailed(FenvezoError fenvezoError);
    }

    public static void getSelfAsync(Context context, String url, int maxReadDataBytes,
                                    @NotNull ResultListener listener) {
        enqueueGet(context, true, url, maxReadDataBytes, listener);
    }

    public static void getOtherAsync(Context context, String url, int maxReadDataBytes,
                                     @NotNull ResultListener listener) {
        enqueueGet(context, false, url, maxReadDataBytes, listener);
    }

    /**
     * Unlike enqueuePost, no network check is made first, so an offline device reaches onFailed
     * through OkHttp's onFailure. A maxBytes value of zero or less reads the whole body.
     */
    public static void enqueueGet(Context context, boolean etEnable, String url, int maxBytes,
                                  @NotNull ResultListener listener) {
        Request.Builder builder = new Request.Builder()
                .url(url)
                .addHeader("Content-Type", "application/json; charset=UTF-8")
                .addHeader("User-Agent", DeviceInfo.getUA(context));
        // The tag travels with the request and can be read back through request.tag(String.class).
        String etTag = etEnable ? "et_enable" : "";
        Request request = builder
                .tag(String.class, etTag)
                .build();
        OkHttpClient client = HttpClientHolder.getOkHttpClient();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onFailed(new FenvezoError(FenvezoError.REQUEST_AD_DATA_FAIL,
                            e.getMessage()));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (listener != null) {
                    try {
                        if (response != null && response.isSuccessful()) {
                            // When the body is null, this placeholder text is passed to onSuccess.
                            String respData = "no data resp";
                            try {
                                if (response.body() != null) {
                                    if (maxBytes > 0) {
                                        long respSize = response.body().contentLength();
                                        // With maxBytes 1024 and Content-Length 300, it reads 300
                                        // bytes. With Content-Length unknown (-1), it reads up to
                                        // 1024, less when the body ends first.
                                        int maxReadDataBytes = respSize > 0 ? (int) respSize : maxBytes;
                                        int maxReadSize = Math.min(maxBytes, maxReadDataBytes);
                                        BufferedSource source = response.body().source();
                                        // request() loads up to maxReadSize bytes into the buffer
                                        // and returns false if the body ends sooner. Reading at
                                        // most the buffered size avoids an EOFException on a short
                                        // body.
                                        source.request(maxReadSize);
                                        // Bytes are decoded with the platform default charset. A
                                        // byte cap can cut a multi-byte character in half at the
                                        // end.
                                        respData = new String(source.readByteArray(Math.min(maxReadSize, source.getBuffer().size())));
                                    } else {
                                        respData = response.body().string();
                                    }
                                }
                            } catch (Throwable e) {
                                // A failure while reading the body is still reported through
                                // onSuccess, with the top two stack-trace lines as the data.
                                respData = StringUtils.getStackTraceTopNLines(e, 2);
                            }
                            listener.onSuccess(respData);
                        } else {
                            // Any status outside 200–299 reaches onFailed with the status code in
                            // the message.
                            listener.onFailed(new FenvezoError(FenvezoError.REQUEST_AD_DATA_FAIL,
                                    "code=" + response.code() + ", bodyEmpty=" + (response.body() == null)));
                        }
                    } catch (Exception e) {
                        String errorMsg = StringUtils.getStackTraceTopNLines(e, 2);
                        listener.onFailed(new FenvezoError(FenvezoError.REQUEST_AD_DATA_FAIL, errorMsg));
                    } finally {
                        // The response is closed in finally on every path, which releases the
                        // connection back to the pool.
                        if (response != null) {
                            try {
                                response.close();
                            } catch (Throwable tr) {
                            }
                        }
                    }
                }
            }

        });
    }

    public static void postSelfAsync(Context context, String url, @NotNull String requestData,
                                     @NotNull ResultListener listener) {
        enqueuePost(context, true, url, requestData, listener);
    }

    public static void postOtherAsync(Context context, String url, @NotNull String requestData,
                                      @NotNull ResultListener listener) {
        enqueuePost(context, false, url, requestData, listener);
    }

    /**
     * Http Post Async Request
     */
    public static void enqueuePost(Context context, boolean etEnable, String url, @NotNull String requestData,
                                   @NotNull ResultListener listener) {
        // When the network is down, onFailed is called synchronously on the caller's thread and no
        // request is made.
        if (!NetworkChecker.isNetworkConnected(context)) {
            listener.onFailed(new FenvezoError(FenvezoError.NETWORK_NOT_AVAILABLE_ERROR, "Network not available!"));
            return;
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestData);
        Request.Builder builder = new Request.Builder()
                .url(url)
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .addHeader("User-Agent", DeviceInfo.getUA(context));
        String etTag = etEnable ? "et_enable" : "";
        Request request = builder
                .tag(String.class, etTag)
                .post(body)
                .build();
        OkHttpClient client = HttpClientHolder.getOkHttpClient();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                listener.onFailed(new FenvezoError(FenvezoError.REQUEST_AD_DATA_FAIL, e.getMessage()));
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) {
                try {
                    // Only exactly 200 counts as success, unlike enqueueGet, which accepts
                    // 200–299. A 204, for example, is reported as a failure here.
                    if (response.code() == 200 && response.body() != null) {
                        String responseJsonStr = response.body().string();
                        // A body that reads as an empty string is treated as a failure, not as
                        // success.
                        if (!TextUtils.isEmpty(responseJsonStr)) {
                            listener.onSuccess(responseJsonStr);
                        } else {
                            listener.onFailed(new FenvezoError(FenvezoError.REQUEST_AD_DATA_FAIL,
                                    "Empty data response"));
                        }
                    } else {
                        listener.onFailed(new FenvezoError(FenvezoError.REQUEST_AD_DATA_FAIL,
                                "code=" + response.code() + ", bodyEmpty=" + (response.body() == null)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reached when reading the body throws. The message reports the status code
                    // instead of the exception text.
                    if (response != null) {
                        listener.onFailed(new FenvezoError(FenvezoError.REQUEST_AD_DATA_FAIL,
                                "code=" + response.code() + ", bodyEmpty=" + (response.body() == null)));
                    }else {
                        listener.onFailed(new FenvezoError(FenvezoError.REQUEST_AD_DATA_FAIL,
                                "response is null"));
                    }
                } finally {
                    if (response != null) {
                        try {
                            response.close();
                        } catch (Throwable tr) {
                        }
                    }
                }
            }

        });
    }

    /**
     * Blocking call, so it must run off the main thread. On success the error is a default
     * FenvezoError and the string is non-null. On failure the string is null.
     */
    public static Pair<FenvezoError, String> postDataSync(Context context, boolean etEnable, String url,
                                                              String requestData) {
        // check network available first
        if (!NetworkChecker.isNetworkConnected(context)) {
            // The network check happens before building the request, so an offline device gets
            // this error without touching the client.
            return new Pair<>(new FenvezoError(FenvezoError.NETWORK_NOT_AVAILABLE_ERROR, "Network not available!"),
                    null);
        }
        ResponseBody respBody = null;
        try {
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(mediaType, requestData);
            Request.Builder builder = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json");
            String etTag = etEnable ? "et_enable" : "";
            Request request = builder
                    .tag(String.class, etTag)
                    .addHeader("User-Agent", DeviceInfo.getUA(context))
                    .post(body)
                    .build();

            OkHttpClient client = HttpClientHolder.getOkHttpClient();
            // execute() blocks the calling thread until the response arrives or a timeout fires,
            // and the whole call is capped at 5 seconds.
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                // The body is assigned before it is read, so the finally block closes it even if
                // string() throws.
                respBody = response.body();
                if (respBody != null) {
                    String responseJsonStr = response.body().string();
                    if (!TextUtils.isEmpty(responseJsonStr)) {
                        return new Pair<>(new FenvezoError(), responseJsonStr);
                    } else {
                        return new Pair<>(new FenvezoError(FenvezoError.REQUEST_AD_DATA_FAIL,
                                "Response data is null or empty."), null);
                    }
                } else {
                    return new Pair<>(new FenvezoError(FenvezoError.REQUEST_AD_DATA_FAIL,
                            "Response body is null."), null);
                }
            } else {
                // release the connection of a failed response as well
                respBody = response.body();
                return new Pair<>(new FenvezoError(FenvezoError.REQUEST_AD_DATA_FAIL,
                        "code=" + response.code() + ", msg=" + response.message()), null);
            }
        } catch (Throwable e) {
            String errorMsg = StringUtils.getStackTraceTopNLines(e, 2);
            return new Pair<>(new FenvezoError(FenvezoError.REQUEST_AD_DATA_FAIL, errorMsg), null);
        } finally {
            if (respBody != null) {
                try {
                    respBody.close();
                } catch (Throwable e) {
                }
            }
        }
    }

    public static String getRequestUrl(boolean isTestMode, String path) {
        String baseUrl;
        if (isTestMode) {
            baseUrl = sTestBaseUrl;
        } else {
            baseUrl = sFormalBaseUrl;
        }
        return baseUrl + path;
    }

    /**
     * The ad and report servers, settings that runs and tests point at this machine.
     */
    public static volatile String sFormalBaseUrl = System.getProperty("fenvezo.union.server", "https://ads.example");
    /**
     * Both fields are volatile, so setServerUrls writes are seen by other threads. Their defaults
     * come from JVM system properties read when the class loads.
     */
    public static volatile String sTestBaseUrl = System.getProperty("fenvezo.union.test.server", "http://test-api.example");

    public static void setServerUrls(String formalBaseUrl, String testBaseUrl) {
        sFormalBaseUrl = formalBaseUrl;
        sTestBaseUrl = testBaseUrl;
    }

}
