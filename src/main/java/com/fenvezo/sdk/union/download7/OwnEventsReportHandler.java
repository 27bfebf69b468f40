/*
 * Receives events from another process as a JSON array string, parses them into OwnEvent objects
 * and hands them to EventReporter.offerEventsFromSubProcess. Missing extras, empty text, or text
 * yielding no events give CODE_PARAM_ERROR. When the reporter does not accept them the reply is
 * CODE_SDK_NOT_INIT; otherwise it is CODE_SUCCESS.
 */
package com.fenvezo.sdk.union.download7;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvezo.sdk.union.device.RtLog;
import com.fenvezo.sdk.union.process.AdProcessProvider;
import com.fenvezo.sdk.union.track.EventReporter;
import com.fenvezo.sdk.union.track.OwnEvent;

import java.util.List;

/**
 * 子进程事件补报 Handler
 * <p>
 * 接收子进程传来的事件，交由主进程的上报器统一上报。
 */
public class OwnEventsReportHandler implements RequestHandler {

    public static final String KEY_OWN_EVENTS_JSON = "key_own_events_data";

    @NonNull
    @Override
    public Bundle handle(@NonNull Context context, @Nullable Bundle extras) {
        Bundle result = new Bundle();

        if (extras == null) {
            result.putInt("code", AdProcessProvider.CODE_PARAM_ERROR);
            result.putString("msg", "extras is null");
            return result;
        }

        // TextUtils.isEmpty treats a missing key (null) and an empty string the same way.
        String ownEventsJson = extras.getString(KEY_OWN_EVENTS_JSON);
        if (TextUtils.isEmpty(ownEventsJson)) {
            result.putInt("code", AdProcessProvider.CODE_PARAM_ERROR);
            result.putString("msg", "own_events_json is empty");
            return result;
        }

        // The list is used as returned; parsing that yields no events is treated as bad input,
        // like empty text.
        List<OwnEvent> events = OwnEvent.fromJsonArrayString(ownEventsJson);
        if (events.isEmpty()) {
            result.putInt("code", AdProcessProvider.CODE_PARAM_ERROR);
            result.putString("msg", "no valid events after deserialization");
            return result;
        }

        // On false the events are not kept here, so they are lost unless the sender sends them
        // again.
        boolean delivered = EventReporter.offerEventsFromSubProcess(events);
        if (!delivered) {
            // 主进程 EventReporter 未初始化，上报器不可用
            result.putInt("code", AdProcessProvider.CODE_SDK_NOT_INIT);
            result.putString("msg", "FenvezoEventsReporter not initialized");
            return result;
        }

        // Logged without checking RtLog.isRtLogActive, unlike the error paths in the other
        // handlers.
        RtLog.i("OwnEventsReportHandler: received " + events.size() + " events from sub process");

        result.putInt("code", AdProcessProvider.CODE_SUCCESS);
        return result;
    }
}
