/*
 * An OkHttp interceptor that encrypts each outgoing request body, signs the ciphertext, and sends
 * it as a text/plain POST with the signature in a sign header. It decrypts a successful response
 * before handing it back. Encryption happens once before the send loop, so every retry resends the
 * same rewritten request. The loop retries only on the listed network exception types, up to
 * maxRetries extra attempts with a fixed sleep between them, and rethrows anything else.
 */
package com.fenvezo.sdk.bidding.util;

import com.fenvezo.sdk.bidding.FenvezoLog;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;

import kotlin.text.Charsets;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.jetbrains.annotations.NotNull;

public class RetryInterceptor implements Interceptor {

    /**
     * With the value 1, a call makes at most two attempts. The first failure, at retries=0, passes
     * the check 0 < 1 and is retried after the delay; the second fails the check 1 < 1 and is
     * rethrown.
     */
    private int maxRetries = 1; // 最大重试次数

    private long retryDelayMillis = 1000; // 重试间隔时间

    private Set<Class<? extends IOException>> retryableExceptions = new HashSet<>();

    public RetryInterceptor() {
        //设置重传的失败情况
        retryableExceptions.add(SocketTimeoutException.class);
        retryableExceptions.add(ConnectException.class);
        retryableExceptions.add(UnknownHostException.class);
        // SocketTimeoutException is itself an InterruptedIOException, and isRetryable matches
        // subclasses, so this entry alone would already cover timeouts.
        retryableExceptions.add(InterruptedIOException.class);

    }

    /**
     * 解密服务端下发的响应体
     */
    private Response decryptResponse(Response response) {
        Response decryptResp = null;
        ResponseBody body = null;
        String errorInfo = null;
        MediaType mediaType = null;
        // Only a 200 response with a body is decrypted; any other status or a missing body is
        // logged and passed through unchanged.
        if (null != (body = response.body()) && 200 == response.code()) {
            mediaType = body.contentType();
            try {
                String decryptString = null;
                String respString = body.string();
                if ("{}".equals(respString)) {
                    // 空响应原样返回
                    return response;
                }
                decryptString = NativeCrypto.sm4Decrypt(respString);
                // A null decrypt result is replaced by {} so the caller still gets JSON text, and
                // the original media type is kept.
                ResponseBody newBody = ResponseBody.create(mediaType, null != decryptString ? decryptString : "{}");
                decryptResp = response.newBuilder()
                        .body(newBody)
                        .build();
            } catch (Throwable throwable) {
                // If reading or decrypting throws, the original response is returned instead.
                decryptResp = response;
                throwable.printStackTrace();
            }
        } else {
            decryptResp = response;
            if (null == body) {
                errorInfo = "null body.";
            } else {
                errorInfo = "httpCode=" + response.code() + ", httpMsg=" + response.message();
            }
            FenvezoLog.info("Request failed: reason=" + errorInfo);
        }
        return decryptResp;
    }

    @Override
    @NotNull
    public Response intercept(@NotNull Interceptor.Chain chain) throws IOException {
        Response response = null;

        int retries = 0;

        Request originalRequest = chain.request();

        String url = originalRequest.url().toString();

        RequestBody requestBody = chain.request().body();

        Buffer buffer = new Buffer();
        String encryptString = "";
        String sign = "";
        // Any exception while reading, encrypting or signing, including a missing request body, is
        // printed and leaves encryptString and sign empty, so the request still goes out with an
        // empty body.
        try {
            requestBody.writeTo(buffer);
            byte[] srcBytes = buffer.readByteArray();

            MediaType mediaType = requestBody.contentType();
            Charset charset = Charsets.UTF_8;
            if (null != mediaType) {
                // The body bytes are decoded with the charset named in the content type, falling
                // back to UTF-8 when none is given.
                charset = mediaType.charset(Charsets.UTF_8);
            }
            encryptString = NativeCrypto.sm4Encrypt(new String(srcBytes, charset));
            if (null == encryptString) {
                encryptString = "";
            }
            // The signature is computed over the ciphertext, not over the plain body.
            sign  = NativeCrypto.sm2Sign(encryptString);
            if (null == sign) {
                sign = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                buffer.clear();
                buffer.close();
            } catch (Throwable ignore) {
            }
        }

        FenvezoLog.info("request host: " + originalRequest.url().host());
        RequestBody newRequestBody = RequestBody.create(MediaType.parse("text/plain"), encryptString);
        // post() makes the request a POST whatever its original method was, and header() replaces
        // any existing sign header.
        Request newRequest = originalRequest.newBuilder()
                .header("sign", sign)
                .post(newRequestBody)
                .url(url)
                .build();


        while (true) {
            try {
                response = chain.proceed(newRequest);

                if (retries > 0) {
                    FenvezoLog.info("Send success after retry: times=" + retries);
                }

                // Only the decrypted response leaves the loop normally; retries is incremented
                // after each caught failure that is retried.
                return decryptResponse(response);
            } catch (IOException e) {
                if (retries < maxRetries && isRetryable(e)) {
                    Writer writer = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(writer);
                    e.printStackTrace(printWriter);
                    FenvezoLog.info("Send failed and retry：times=" + retries + ", exception=" + writer.toString());
                } else {
                    String reason;
                    if (retries >= maxRetries) {
                        reason = "times exceed=" + retries + "/" + maxRetries;

                    } else {
                        reason = "not retry=" + e.getClass().getName();
                    }

                    FenvezoLog.info("Send failed and return：" + reason);

                    throw e;
                }

                if (response != null) {
                    closeBody(response.body());
                    response.close();
                }
                waitRetryDelay(retryDelayMillis);
            }

            retries++;
        }
    }

    private void closeBody(ResponseBody body) {
        if (null != body) {
            try {
                body.close();
            } catch (Exception ignore) {

            }
        }
    }


    private void waitRetryDelay(long delayMills) {
        try {
            Thread.sleep(delayMills);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            // The interrupt flag is restored before wrapping, and the unchecked exception ends
            // intercept without any further retries.
            throw new RuntimeException("Interrupted during retry delay", e);
        }
    }

    private boolean isRetryable(IOException e) {
        for (Class<? extends IOException> exceptionType : retryableExceptions) {
            if (exceptionType.isInstance(e)) {
                return true;
            }
        }
        return false;
    }
}
