/*
 * An OkHttp interceptor that acts only on requests whose String tag equals "et_enable". For a
 * tagged GET it replaces the whole encoded query with a single "data" parameter holding et.e of
 * that query. For a tagged POST it replaces the body with et.e of the body text. Every response
 * then passes through decryptResponse, which for a tagged 200 response uses et.d of the body when
 * that result is non-empty. A failure in et.e aborts the call with an IOException, while a failure
 * on the response side returns the original response or the raw body.
 */
package com.fenvezo.sdk.union.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

/**
 * 对带有 "et_enable" 标记的请求加密，并解密其响应
 */
public class EtCryptoInterceptor implements Interceptor {

    /**
     * Only a 200 response with a body to a tagged request is rebuilt. body.string() reads the
     * body once, so each branch creates a new body with the same content type. An empty body
     * stays empty, and responses to untagged requests are returned untouched.
     */
    public final Response decryptResponse(boolean doEt, Response rsp) {
        try {
            ResponseBody body = rsp.body();
            if(doEt && rsp.code()==200 && body != null){
                String jsonStr = body.string();
                if (TextUtils.isEmpty(jsonStr)) {
                    return rsp.newBuilder()
                            .body(ResponseBody.create("", body.contentType()))
                            .build();
                } else {
                    String decStr;
                    try {
                        // If et.d throws, the result is treated as empty and the raw body text is
                        // passed on.
                        decStr = et.d(jsonStr);
                    } catch (Throwable t) {
                        decStr = null;
                    }
                    if(!TextUtils.isEmpty(decStr)) {
                        return rsp.newBuilder()
                                .body(ResponseBody.create(decStr, body.contentType()))
                                .build();
                    }
                    return rsp.newBuilder()
                            .body(ResponseBody.create(jsonStr, body.contentType()))
                            .build();
                }
            }
        } catch (Throwable t) {
            return rsp;
        }
        return rsp;
    }

    /**
     * A null body or a known length of zero is sent unchanged; an unknown length of -1 is still
     * read.
     */
    public final Request encryptPostBody(Request request) throws IOException {
        RequestBody body = request.body();
        if (body == null || body.contentLength() == 0) {
            return request;
        }
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        // The body is written into an in-memory buffer and read back as UTF-8 text.
        String jsonStr = buffer.readUtf8();
        String encrypted;
        try {
            encrypted = et.e(jsonStr);
        } catch (Exception e) {
            throw new IOException("post.et.e", e);
        }
        // The new body is always labelled application/json and the method is set to POST, whatever
        // the original content type was.
        RequestBody encryptedBody = RequestBody.create(
                MediaType.parse("application/json"), encrypted);
        return request.newBuilder()
                .method("POST", encryptedBody)
                .build();
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        String method = request.method();
        // The tag is looked up by type String, so a tag of another type or a different string
        // leaves doEt false and the request untouched.
        boolean doEt = "et_enable".equals(request.tag(String.class));
        if (doEt && "GET".equalsIgnoreCase(method)) {
            request = encryptGetQuery(request);
        } else if (doEt && "POST".equalsIgnoreCase(method)) {
            request = encryptPostBody(request);
        }
        return decryptResponse(doEt, chain.proceed(request));
    }

    public final Request encryptGetQuery(Request request) throws IOException {
        HttpUrl url = request.url();
        String query = url.encodedQuery();
        // With no query there is nothing to transform, and the URL is kept.
        if (query == null || query.isEmpty()) {
            return request;
        }
        String encryptedQuery;
        try {
            encryptedQuery = et.e(query);
        } catch (Throwable t) {
            throw new IOException("get.et.e", t);
        }
        // encodedQuery(null) drops every original parameter before the single data parameter is
        // added, and addQueryParameter percent-encodes the et.e output. For example, "?a=1&b=2"
        // becomes "?data=" followed by the encoded et.e result of "a=1&b=2".
        HttpUrl newUrl = url.newBuilder()
                .encodedQuery(null)
                .addQueryParameter("data", encryptedQuery)
                .build();
        return request.newBuilder().url(newUrl).build();
    }
}
