/*
 * Adds the sdkVersion and a JSON Content-Type header to every request that passes through this
 * OkHttp interceptor, then forwards it down the chain.
 */
package com.fenvezo.sdk.bidding;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the SDK's common headers to each config and report request: the SDK version and JSON
 * content type.
 */
class HeaderInterceptor implements Interceptor {
    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        // header() replaces any value already set under the same name instead of adding a second
        // one.
        Request request = chain.request().newBuilder()
                .header("sdkVersion", FenvezoBidding.SDK_VERSION)
                .header("Content-Type", "application/json; charset=utf-8")
                .build();
        return chain.proceed(request);
    }
}
