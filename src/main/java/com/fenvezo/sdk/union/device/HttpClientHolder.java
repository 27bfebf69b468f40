/*
 * Lazily builds one shared OkHttpClient using double-checked locking on the class. The client has
 * 3-second connect and read timeouts, a 5-second limit on the whole call, and an
 * EtCryptoInterceptor applied to every request. Because the client is shared, all requests reuse
 * its connection pool and dispatcher.
 */
package com.fenvezo.sdk.union.device;

import java.util.concurrent.TimeUnit;

import com.fenvezo.sdk.union.util.EtCryptoInterceptor;

import okhttp3.OkHttpClient;

public class HttpClientHolder {

    public static OkHttpClient client;

    public static OkHttpClient getOkHttpClient() {
        if (client == null) {
            synchronized (HttpClientHolder.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(3, TimeUnit.SECONDS)
                            .readTimeout(3, TimeUnit.SECONDS)
                            .callTimeout(5, TimeUnit.SECONDS)
                            .addInterceptor(new EtCryptoInterceptor())
                            .build();
                }
            }
        }
        return client;
    }
}
