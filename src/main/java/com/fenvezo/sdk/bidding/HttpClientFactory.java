/*
 * Lazily builds two shared OkHttpClient instances. The default client uses 3-second timeouts and a
 * RetryInterceptor, with OkHttp's own connection retry turned off. The intercepted client adds
 * header and server-time interceptors and uses 2-second timeouts. Both getters lock on the class
 * object, so each client is built at most once and then reused.
 */
package com.fenvezo.sdk.bidding;

import com.fenvezo.sdk.bidding.util.RetryInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpClientFactory {

    private static OkHttpClient defaultClient;
    private static OkHttpClient interceptedClient;

    /**
     * The static synchronized method locks the same class object as the block in
     * getInterceptedClient.
     */
    public static synchronized OkHttpClient getDefaultClient() {
        if (defaultClient == null) {
            defaultClient = new OkHttpClient.Builder()
                    .connectTimeout(3, TimeUnit.SECONDS)
                    .readTimeout(3, TimeUnit.SECONDS)
                    .writeTimeout(3, TimeUnit.SECONDS)
                    .callTimeout(3, TimeUnit.SECONDS)
                    .addInterceptor(new RetryInterceptor())
                    .retryOnConnectionFailure(false)
                    .build();
        }
        return defaultClient;
    }

    public static OkHttpClient getInterceptedClient() {
        // The whole check-and-build runs under the class lock, so concurrent callers all get the
        // same instance.
        synchronized (HttpClientFactory.class) {
            if (interceptedClient == null) {
                synchronized (HttpClientFactory.class) {
                    if (interceptedClient == null) {
                        interceptedClient = new OkHttpClient.Builder()
                                .addInterceptor(new HeaderInterceptor())
                                .addInterceptor(new ServerTimeInterceptor())
                                .connectTimeout(2, TimeUnit.SECONDS)
                                .readTimeout(2, TimeUnit.SECONDS)
                                .callTimeout(2, TimeUnit.SECONDS)
                                .build();
                    }
                }
            }
            return interceptedClient;
        }

    }
}
