/*
 * Static entry point that routes ad lifecycle events to a TrackReporter held in analytics and an
 * EventTracker held in ownEvents. initialize must run first to create the single instance; until
 * then every report method returns without doing anything, and offerEventsFromSubProcess returns
 * false. Bidding results, video progress and deep-link results reach only analytics. Render,
 * request and SDK init timings reach only ownEvents. Click, close, show and app download or
 * install events reach both, analytics first.
 */
package com.fenvezo.sdk.union.track;

import android.content.Context;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.union.ad.AdInfo;
import com.fenvezo.sdk.union.base.data.DownloadAdData;
import com.fenvezo.sdk.union.config.FenvezoUnionRequest;
import com.fenvezo.sdk.union.config.SDKInitConfig;

import java.util.List;

public class EventReporter {

    public TrackReporter analytics;
    public EventTracker ownEvents;

    /**
     * Set once by initialize and then read without locking by every static method; nothing in this
     * class clears it, so the same two sinks serve every later call.
     */
    public static EventReporter instance;

    public static void reportWinBidding(@NonNull AdInfo adInfo) {
        if(instance == null) {
            return;
        }
        instance.analytics.reportWinBidding(adInfo);
    }

    public static void reportLostBidding(@NonNull AdInfo adInfo) {
        if(instance == null) {
            return;
        }
        instance.analytics.reportLostBidding(adInfo);
    }

    public static void reportVideoLoad(@NonNull AdInfo adInfo) {
        // The null check makes a null adInfo return quietly despite the @NonNull annotation, so
        // the event is lost instead of throwing.
        if(    instance == null
            || adInfo == null) {
            return;
        }
        instance.analytics.reportVideoLoad(adInfo);
    }

    public static void reportVideoError(@NonNull AdInfo adInfo) {
        if(    instance == null
            || adInfo == null) {
            return;
        }
        instance.analytics.reportVideoError(adInfo);
    }

    public static void reportVideoStartEvent(@NonNull AdInfo adInfo) {
        if(    instance == null
            || adInfo == null) {
            return;
        }
        instance.analytics.reportVideoStartEvent(adInfo);
    }

    public static void reportProgressUpdate25(@NonNull AdInfo adInfo) {
        if(    instance == null
            || adInfo == null) {
            return;
        }
        instance.analytics.reportProgressUpdate25(adInfo);
    }

    public static void reportProgressUpdate50(@NonNull AdInfo adInfo) {
        if(    instance == null
            || adInfo == null) {
            return;
        }
        instance.analytics.reportProgressUpdate50(adInfo);
    }

    public static void reportProgressUpdate75(@NonNull AdInfo adInfo) {
        if(    instance == null
            || adInfo == null) {
            return;
        }
        instance.analytics.reportProgressUpdate75(adInfo);
    }

    public static void reportVideoAdComplete(@NonNull AdInfo adInfo) {
        if(    instance == null
            || adInfo == null) {
            return;
        }
        instance.analytics.reportVideoAdComplete(adInfo);
    }

    public static void reportAppDownloadStart(@NonNull DownloadAdData downloadAdData) {
        if(    instance == null
            || downloadAdData == null) {
            return;
        }
        // analytics is called before ownEvents, so an exception from the first call means the
        // second never runs.
        instance.analytics.reportAppDownloadStart(downloadAdData);
        instance.ownEvents.reportAppDownloadStart(downloadAdData);
    }

    public static void reportAppInstallStart(@NonNull DownloadAdData downloadAdData) {
        if(    instance == null
            || downloadAdData == null) {
            return;
        }
        instance.analytics.reportAppInstallStart(downloadAdData);
        instance.ownEvents.reportAppInstallStart(downloadAdData);
    }

    public static void reportAppInstallFinish(@NonNull DownloadAdData downloadAdData) {
        if(    instance == null
            || downloadAdData == null) {
            return;
        }
        instance.analytics.reportAppInstallFinish(downloadAdData);
        instance.ownEvents.reportAppInstallFinish(downloadAdData);
    }

    public static void reportAppDownloadPause(@NonNull DownloadAdData downloadAdData) {
        if(    instance == null
            || downloadAdData == null) {
            return;
        }
        instance.analytics.reportAppDownloadPause(downloadAdData);
        instance.ownEvents.reportAppDownloadPause(downloadAdData);
    }

    public static void reportAppDownloadResume(@NonNull DownloadAdData downloadAdData) {
        if(    instance == null
            || downloadAdData == null) {
            return;
        }
        instance.analytics.reportAppDownloadResume(downloadAdData);
        instance.ownEvents.reportAppDownloadResume(downloadAdData);
    }

    public static void reportAppDownloadCancel(@NonNull DownloadAdData downloadAdData) {
        if(    instance == null
            || downloadAdData == null) {
            return;
        }
        instance.analytics.reportAppDownloadCancel(downloadAdData);
        instance.ownEvents.reportAppDownloadCancel(downloadAdData);
    }

    public static void reportAppDownloadFinish(@NonNull DownloadAdData downloadAdData) {
        if(    instance == null
            || downloadAdData == null) {
            return;
        }
        instance.analytics.reportAppDownloadFinish(downloadAdData);
        instance.ownEvents.reportAppDownloadFinish(downloadAdData);
    }

    /**
     * Builds both sinks from the same context and config; an instance made outside initialize is
     * not stored in instance, so the static methods never use it.
     */
    public EventReporter(Context context, SDKInitConfig config) {
        this.analytics = new TrackReporter(context);
        this.ownEvents = new EventTracker(context, config);
    }

    /**
     * synchronized ensures concurrent first calls create one instance only; later calls keep the
     * first context and config and ignore their own.
     */
    public static synchronized void initialize(Context context, SDKInitConfig config) {
        if(instance == null) {
            instance = new EventReporter(context, config);
        }
    }

    /**
     * Hands the events to ownEvents; false tells the caller the reporter is not initialized and
     * the events were not offered.
     */
    public static boolean offerEventsFromSubProcess(List<OwnEvent> events) {
        if(instance != null) {
            instance.ownEvents.offerEvents(events);
            return true;
        }
        return false;
    }

    public static void reportAdClickEvent(AdInfo adInfo, TouchInfo touchInfo) {
        if(instance != null) {
            // Only analytics receives the TouchInfo; ownEvents records the click from adInfo
            // alone.
            instance.analytics.reportAdClickEvent(adInfo, touchInfo);
            instance.ownEvents.reportAdClickEvent(adInfo);
        }
    }

    public static void reportAdCloseEvent(AdInfo adInfo) {
        if(instance != null) {
            instance.analytics.reportAdCloseEvent(adInfo);
            instance.ownEvents.reportAdCloseEvent(adInfo);
        }
    }

    public static void reportAdRenderEvent(AdInfo adInfo, boolean success, long costTime, long lastShowDuration) {
        if(instance != null) {
            instance.ownEvents.reportAdRenderEvent(adInfo, success, costTime, lastShowDuration);
        }
    }

    public static void reportAdRequestEvent(FenvezoUnionRequest adReq, long costTime, long lastRequestDuration) {
        if(instance != null) {
            // Only the slot id is passed on, and adReq is dereferenced without a check, so it must
            // be non-null.
            instance.ownEvents.reportAdRequestEvent(adReq.getSlotId(), costTime, lastRequestDuration);
        }
    }

    public static void reportAdShowEvent(AdInfo adInfo, ShowInfo showInfo) {
        if(instance != null) {
            // Only analytics receives the ShowInfo; ownEvents gets adInfo alone.
            instance.analytics.reportAdShowEvent(adInfo, showInfo);
            instance.ownEvents.reportAdShowEvent(adInfo);
        }
    }

    public static void reportDLinkJumpEvent(AdInfo adInfo, boolean success) {
        if(instance != null) {
            instance.analytics.reportDLinkResultEvent(adInfo, success);
        }
    }

    public static void reportSDKInitEvent(long costTime, long lastInitDuration) {
        if(instance != null) {
            instance.ownEvents.reportSDKInitEvent(costTime, lastInitDuration);
        }
    }
}
