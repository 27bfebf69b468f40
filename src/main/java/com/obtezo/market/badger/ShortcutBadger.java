/*
 * Sends one broadcast for each badge change and names the app's launcher activity as the icon to
 * mark. getBadgerImpl finds that activity once through the package manager and keeps it with the
 * application context. addBadge then only builds and sends the intent, so one instance can be
 * reused for every count.
 */
package com.obtezo.market.badger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Puts a number on the market's launcher icon (the count of apps that can update), through the launchers'
 * common badge broadcast. getBadgerImpl gives null when the market has no launcher activity.
 */
public final class ShortcutBadger {
    private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    private final Context context;
    private final ComponentName launcher;

    private ShortcutBadger(Context context, ComponentName launcher) {
        this.context = context;
        this.launcher = launcher;
    }

    public static ShortcutBadger getBadgerImpl(Context context) {
        if (context == null) {
            return null;
        }
        // The launch intent's component is the activity the launcher shows as the icon; without
        // one there is no icon to badge.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent == null || launchIntent.getComponent() == null) {
            return null;
        }
        return new ShortcutBadger(context.getApplicationContext(), launchIntent.getComponent());
    }

    /** Shows count on the icon; 0 or less clears the badge. */
    public void addBadge(int count) {
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        // A count of -3 is sent as 0.
        intent.putExtra("badge_count", Math.max(count, 0));
        intent.putExtra("badge_count_package_name", launcher.getPackageName());
        intent.putExtra("badge_count_class_name", launcher.getClassName());
        context.sendBroadcast(intent);
    }
}
