// Stand-in for the vendor push SDK (com.droi.remotepush, GoPush; not served by Maven Central): a plain
// stand-in with no push server. A transmission message reaches the registered callbacks as the broadcast
// ACTION_TRANSMISSION (extra "message") sent on this device, while the push switch is on.
package com.droi.remotepush;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public final class RemotePush {
    public static final String ACTION_TRANSMISSION = "com.droi.remotepush.action.TRANSMISSION";

    private static volatile boolean pushEnabled = true;

    private RemotePush() {
    }

    public static void init(Context context) {
        pushEnabled = true;
    }

    public static void pushSwitch(Context context, Boolean enabled) {
        pushEnabled = Boolean.TRUE.equals(enabled);
    }

    public static void registTransmissionMessageCallback(Application application, MessageCallBack callBack) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (pushEnabled) {
                    callBack.postMessage(intent.getStringExtra("message"));
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_TRANSMISSION);
        if (Build.VERSION.SDK_INT >= 33) {
            application.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            application.registerReceiver(receiver, filter);
        }
    }
}
