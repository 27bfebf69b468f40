/*
 * Task ids come from getTaskId, which stores one int per package/version key, plus a running
 * counter under next_id, in private preferences. removeTaskId deletes every key mapped to a
 * finished id. Both methods are synchronized, so two callers never draw the same counter value.
 * Instances are immutable and carry the id fixed at creation.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Identity of one download (an app's package at one version) and the task id the download service
 * knows it by. Ids are kept in the "download_task_ids" preferences, so a download keeps its id
 * across restarts until it is removed.
 */
public class DownloadConfig {

    private static final String PREFS = "download_task_ids";
    private static final String NEXT_ID = "next_id";

    /** Download host rules from the config: "name##url" pairs joined by "@@". */
    public static volatile String hostReplaceRules;

    private final String packageName;
    private final String versionCode;
    private final int taskId;

    private DownloadConfig(String packageName, String versionCode, int taskId) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.taskId = taskId;
    }

    static void init(Context context) {
        // Opens the preference file ahead of the first task-id lookup.
        prefs(context);
    }

    /** The download of packageName at versionCode, with its task id. */
    public static DownloadConfig create(Context context, String packageName, String versionCode) {
        return new DownloadConfig(packageName, versionCode, getTaskId(context, packageName, versionCode));
    }

    /** The task id of the download of packageName at versionCode; a new one the first time. */
    public static synchronized int getTaskId(Context context, String packageName, String versionCode) {
        SharedPreferences prefs = prefs(context);
        // For example, package "a.b" at version "12" is stored under the key "a.b_12".
        String key = packageName + "_" + versionCode;
        int id = prefs.getInt(key, 0);
        // 0 marks an unseen key, because ids start at 1 and only count up.
        if (id == 0) {
            id = prefs.getInt(NEXT_ID, 1);
            // apply() writes to disk in the background, but the in-memory values change at once,
            // so the next call already sees the new counter.
            prefs.edit().putInt(key, id).putInt(NEXT_ID, id + 1).apply();
        }
        return id;
    }

    /** Forgets the download that has this task id (it is finished or deleted). */
    public static synchronized void removeTaskId(Context context, int taskId) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            // next_id is skipped so that a task id equal to the counter's value does not wipe the
            // counter. Several keys holding the same id are all removed.
            if (!NEXT_ID.equals(key) && prefs.getInt(key, 0) == taskId) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    private static SharedPreferences prefs(Context context) {
        // The application context keeps every caller on the same preference file without holding
        // on to an Activity.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public int getTaskId() {
        return taskId;
    }
}
