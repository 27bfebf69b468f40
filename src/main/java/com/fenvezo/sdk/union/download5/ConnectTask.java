/*
 * Probes a URL with a "Range: bytes=0-" GET, up to three tries. It reports the body length, and
 * whether the server answered 206, through onConnected, or calls onConnectFailed after the last
 * try. cancel, pause and pend clear active and abort the in-flight call; after that, connect
 * returns without further callbacks.
 */
package com.fenvezo.sdk.union.download5;

import com.fenvezo.sdk.union.download3.DownloadTask;
import com.fenvezo.sdk.union.downloader.utils.DownloadError;
import com.fenvezo.sdk.union.util2.HttpClients;

import java.net.HttpURLConnection;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ConnectTask implements DownloadTask {

    public static final int RETRY_COUNT = 3;
    public String url;
    public ConnectListener listener;
    public AtomicBoolean active = new AtomicBoolean(true);
    public volatile Call call = null;

    public ConnectTask(String url, ConnectListener listener) {
        this.url = url;
        this.listener = listener;
    }

    public final void connect() {
        // compareAndSet(true, true) changes nothing and succeeds only while active is true, so
        // these checks just test that no stop call has happened.
        if (!active.compareAndSet(true, true)) {
            return;
        }
        OkHttpClient okHttpClient = HttpClients.getConnectHttpClient();
        for (int i = 0; i < RETRY_COUNT; i++) {
            if (!active.compareAndSet(true, true)) {
                return;
            }
            Response response = null;
            try {
                call = okHttpClient.newCall(new Request.Builder().url(url).addHeader("Range", "bytes=0-").get().build());
                response = call.execute();
                if (!active.compareAndSet(true, true)) {
                    return;
                }
                int code = response.code();
                ResponseBody body = response.body();
                // A missing body or a length of zero or less, which OkHttp reports as -1 when
                // unknown, moves on to the next try.
                if (body == null || body.contentLength() <= 0) {
                    continue;
                }
                // Both flags come from the same code: 200 gives onConnected(length, false), 206
                // gives onConnected(length, true), and anything else retries.
                boolean isSupportRange = code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL;
                boolean isBreakPointAllow = code == HttpURLConnection.HTTP_PARTIAL;
                if (!active.compareAndSet(true, true)) {
                    return;
                }
                if (isSupportRange) {
                    listener.onConnected(body.contentLength(), isBreakPointAllow);
                } else {
                    continue;
                }
                // The finally block still closes the response before returning, as it does on
                // continue.
                return;
            } catch (Throwable e) {
                // 连接失败，进入下一次重试
            } finally {
                if (response != null) {
                    try {
                        response.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Only reached when all three tries failed or were skipped.
        notifyConnectFailed(new DownloadError(-30003, "Exceeded the connection limit!"));
    }

    public final void notifyConnectFailed(DownloadError e) {
        // Suppressed when a stop call came first.
        if (active.compareAndSet(true, true)) {
            listener.onConnectFailed(e);
        }
    }

    @Override
    public synchronized void cancel() {
        // Synchronized plus compareAndSet means only the first of cancel, pause and pend acts; the
        // three behave identically here.
        if (active.compareAndSet(true, false)) {
            if (call != null && !call.isCanceled()) {
                call.cancel();
            }
        }
    }

    @Override
    public synchronized void pause() {
        if (active.compareAndSet(true, false)) {
            if (call != null && !call.isCanceled()) {
                call.cancel();
            }
        }
    }

    @Override
    public synchronized void pend() {
        if (active.compareAndSet(true, false)) {
            if (call != null && !call.isCanceled()) {
                call.cancel();
            }
        }
    }

    @Override
    public void run() {
        // onConnecting is sent before connect checks active, so it fires even for a stopped task.
        listener.onConnecting();
        connect();
    }

}
