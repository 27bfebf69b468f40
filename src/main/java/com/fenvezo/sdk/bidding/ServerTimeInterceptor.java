/*
 * OkHttp interceptor that times each call and passes the response's Date header to TimeProvider,
 * updating the server time only when a round trip is faster than the one last used.
 */
package com.fenvezo.sdk.bidding;

import android.text.TextUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ServerTimeInterceptor implements Interceptor {
    /**
     * Holds the round-trip nanoseconds of the response last used, not a time of day.
     * Long.MAX_VALUE lets the first dated response through; trips of 120, 200 and 80 ms set the
     * time on the first and third only.
     */
    private long lastServerTime = Long.MAX_VALUE;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);

    private void syncServerTime(long costTime, Headers headers) {
        if (headers == null) {
            return;
        }
        if (costTime >= lastServerTime) {
            return;
        }
        String dateValue = headers.get("Date");
        if (TextUtils.isEmpty(dateValue)) {
            return;
        }
        long serverTime = parseDate(dateValue);
        if (serverTime == 0) {
            return;
        }
        TimeProvider.getInstance().setServerTime(serverTime);
        lastServerTime = costTime;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long t1 = System.nanoTime();
        Response response = chain.proceed(request);
        long t2 = System.nanoTime();
        syncServerTime(t2 - t1, response.headers());
        return response;
    }

    /**
     * Synchronized because SimpleDateFormat is not thread-safe. A return of 0 signals an
     * unparsable date, which syncServerTime treats as no data.
     */
    private synchronized long parseDate(String dateString) {
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return dateFormat.parse(dateString).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
