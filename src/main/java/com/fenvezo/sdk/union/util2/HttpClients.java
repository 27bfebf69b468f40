/*
 * Lazily builds two shared OkHttp clients under the class lock. Each is created once and reused by
 * every caller.
 */
package com.fenvezo.sdk.union.util2;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpClients {
    public static OkHttpClient connectClient;
    public static OkHttpClient downloadClient;

    public HttpClients() {
    }

    public static OkHttpClient getDownloadHttpClient() {
        synchronized(HttpClients.class) {
            if (downloadClient == null) {
                synchronized(HttpClients.class) {
                    if (downloadClient == null) {
                        // Uses 10-second connect and read limits with no overall call timeout, so
                        // a long transfer survives as long as each read gets data in time.
                        downloadClient = (new okhttp3.OkHttpClient.Builder()).connectTimeout(10L, TimeUnit.SECONDS).readTimeout(10L, TimeUnit.SECONDS).build();
                    }
                }
            }

            return downloadClient;
        }
    }

    public static OkHttpClient getConnectHttpClient() {
        synchronized(HttpClients.class) {
            if (connectClient == null) {
                synchronized(HttpClients.class) {
                    if (connectClient == null) {
                        // Uses 5-second limits, and callTimeout caps a whole request at 5 seconds
                        // end to end.
                        connectClient = (new okhttp3.OkHttpClient.Builder()).connectTimeout(5L, TimeUnit.SECONDS).readTimeout(5L, TimeUnit.SECONDS).callTimeout(5L, TimeUnit.SECONDS).build();
                    }
                }
            }

            return connectClient;
        }
    }
}
