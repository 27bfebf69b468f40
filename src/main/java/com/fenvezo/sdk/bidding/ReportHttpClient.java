/*
 * Sends report data over HTTP with OkHttp. postAsync checks connectivity and posts plain text to a
 * host chosen by getHost. It answers the listener through onSuccess or onError, either from
 * OkHttp's callback thread or, on early failure, from the calling thread. postSync posts JSON on
 * the calling thread and folds the outcome into a Pair of a success flag and either the body or an
 * error text. Hosts come from system properties with a local default, except in test mode, which
 * uses a fixed host.
 */
package com.fenvezo.sdk.bidding;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvezo.sdk.bidding.util.FenvezoError;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ReportHttpClient {

    /**
     * 采用异步方式上传报表
     */
    @Nullable
    public static Call postAsync(Context context, OkHttpClient okHttpClient, boolean test, String relativeUrl,
                                 String reportData, final ResponseListener listener) {
        // With no network, the listener gets NETWORK_INVALID at once and null is returned, so
        // callers must handle a null Call.
        if (!DeviceInfoUtil.isNetworkAvailable(context)) {
            if (null != listener) {
                listener.onError(FenvezoError.NETWORK_INVALID);
            }
            return null;
        }
        Call call = null;
        try {
            // Any exception from building or enqueuing the request, such as an invalid URL, is
            // caught below and reported as NETWORK_REQUEST_FAILED. The returned Call is then null
            // if newCall was not reached.
            String url = getHost(test) + relativeUrl;
            RequestBody requestBody = RequestBody.create(reportData, MediaType.parse("text/plain; charset=utf-8"));
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "text/plain; charset=utf-8")
                    .post(requestBody)
                    .build();
            call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {

                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    StringWriter writer = new StringWriter();
                    e.printStackTrace(new PrintWriter(writer));
                    if (listener != null) {
                        // Falls back to the exception's toString() when its message is null or
                        // empty.
                        String msg = TextUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage();
                        listener.onError(new FenvezoError(FenvezoError.NETWORK_REQUEST_FAILED, msg));
                    }
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    if (listener != null) {
                        // Success needs a 2xx status and a non-empty body. An empty body string is
                        // reported as an error instead of being passed to onSuccess.
                        if (response != null && response.isSuccessful()) {
                            ResponseBody body = response.body();
                            if (body == null) {
                                listener.onError(new FenvezoError(FenvezoError.NETWORK_REQUEST_FAILED, "Response body is null"));
                                return;
                            }
                            // string() reads the whole body into memory at once.
                            String respData = body.string();
                            if (!TextUtils.isEmpty(respData)) {
                                listener.onSuccess(respData);
                            } else {
                                listener.onError(new FenvezoError(FenvezoError.NETWORK_REQUEST_FAILED, "Response data is null or empty"));
                            }
                        } else {
                            String errMsg = response == null ? "Response is null" : "Http status code: " + response.code();
                            listener.onError(new FenvezoError(FenvezoError.NETWORK_REQUEST_FAILED, errMsg));
                        }
                    }

                }
            });
        } catch (Throwable e) {
            if (listener != null) {
                String msg = TextUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage();
                listener.onError(new FenvezoError(FenvezoError.NETWORK_REQUEST_FAILED, msg));
            }
        }
        return call;
    }

    /**
     * Blocks the calling thread until the response arrives, so on Android it cannot run on the
     * main thread.
     */
    public static Pair<Boolean, String> postSync(OkHttpClient client, String url, String strReq) {
        Response resp = null;
        try {
            // Uses the RequestBody.create overload that takes the media type first, with a JSON
            // content type instead of postAsync's plain text.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strReq);
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json")
                    .post(body)
                    .build();
            resp = client.newCall(request).execute();
            if (resp != null && resp.isSuccessful()) {
                ResponseBody result = resp.body();
                if (null != result) {
                    // The body is read here, before the finally block closes the response.
                    return new Pair<>(true, result.string());
                } else {
                    return new Pair<>(false, "no response body");
                }
            } else {
                String errInfo = (resp == null) ? "no response" :
                        "response fail: " + resp.code() + "-" + resp.message();
                return new Pair<>(false, errInfo);
            }
        } catch (Throwable t) {
            // No error escapes this method: any Throwable becomes a false result carrying its
            // toString().
            if (FenvezoLog.isLoggable()) {
                FenvezoLog.error("report failed:" + t.getMessage());
            }
            return new Pair<>(false, t.toString());
        } finally {
            // Closing in finally releases the response on every path, including after the body was
            // read.
            if (null != resp) {
                resp.close();
            }
        }
    }

    /**
     * Setting: base URL of the mediation config server (system property), default this machine.
     */
    static final String HOST_PROPERTY = "fenvezo.bidding.host";
    /**
     * Setting: base URL of the event report server (system property), default this machine.
     */
    static final String REPORT_HOST_PROPERTY = "fenvezo.bidding.report.host";
    private static final String LOCAL_HOST = "http://localhost:8091";

    /**
     * Test mode ignores the properties and uses the fixed test host. Otherwise HOST_PROPERTY
     * applies, falling back to LOCAL_HOST when it is unset.
     */
    private static String getHost(boolean isTest) {
        if (isTest) {
            return "http://test-api.example";
        } else {
            return System.getProperty(HOST_PROPERTY, LOCAL_HOST);
        }
    }

    /**
     * Unlike getHost, this reads REPORT_HOST_PROPERTY and has no test branch; the argument is
     * appended directly to that host.
     */
    public static String buildUrl(String host) {
        return System.getProperty(REPORT_HOST_PROPERTY, LOCAL_HOST) + host;
    }

    public interface ResponseListener {
        void onSuccess(String response);

        void onError(FenvezoError error);
    }
}
