package com.fenvezo.sdk.union.source;

import android.net.Uri;

import com.fenvezo.sdk.union.upstream.HttpDataSourceFactory;

/**
 * A single video file read from its URI from start to end.
 */
public class ProgressiveMediaSource {

    public final Uri uri;
    public final HttpDataSourceFactory dataSourceFactory;

    public ProgressiveMediaSource(Uri uri, HttpDataSourceFactory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    public static class ProgressiveMediaSourceFactory {
        private final HttpDataSourceFactory dataSourceFactory;

        public ProgressiveMediaSourceFactory(HttpDataSourceFactory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ProgressiveMediaSource createMediaSource(Uri uri) {
            return new ProgressiveMediaSource(uri, dataSourceFactory);
        }
    }
}
