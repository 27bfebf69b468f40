package com.fenvezo.sdk.union.source;

import android.net.Uri;

/**
 * Loading events of a media source, and what they carry.
 */
public interface MediaSourceEventListener {

    /** One load of the video: which URI and when it started. */
    class LoadEventInfo {
        public final Uri uri;
        public final long elapsedRealtimeMs;
        public final long loadDurationMs;

        public LoadEventInfo(Uri uri, long elapsedRealtimeMs, long loadDurationMs) {
            this.uri = uri;
            this.elapsedRealtimeMs = elapsedRealtimeMs;
            this.loadDurationMs = loadDurationMs;
        }
    }

    /** What was loaded: here always the whole progressive video. */
    class MediaLoadData {
        public final long mediaEndTimeMs;

        public MediaLoadData(long mediaEndTimeMs) {
            this.mediaEndTimeMs = mediaEndTimeMs;
        }
    }
}
