/*
 * Fetches a URL with a plain GET over HttpURLConnection and wraps the open connection in a
 * ConnectionFetchResult, without reading the response here.
 */
package com.fenvezo.sdk.bidding;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** {@link NetworkFetcher} that uses an {@link HttpURLConnection}. */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class HttpUrlConnectionFetcher implements NetworkFetcher {
  @NonNull @Override public FetchResult fetch(@NonNull String url) throws IOException {
    // A malformed string makes new URL throw MalformedURLException, which is an IOException;
    // connect throws IOException on a network failure.
    URL loc = new URL(url);
    HttpURLConnection connection = (HttpURLConnection) loc.openConnection();
    connection.setRequestMethod("GET");
    connection.connect();
    return new ConnectionFetchResult(connection);
  }
}
