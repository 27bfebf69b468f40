/*
 * Wraps SharedPreferences files in Prefs, whose getters supply fixed defaults and whose setters
 * choose between apply and commit. Every store accessor finds the running application by
 * reflection on ActivityThread, opens the named file in private mode and wraps it in a new Prefs.
 * A Prefs object only holds the SharedPreferences reference, so creating one per call costs
 * nothing more. The put and save methods are the same writes under two names.
 */
package com.obtezo.market.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The market's preference stores, one SharedPreferences file each: the main store (settings,
 * agreement and privacy state, server config, times), the list cache, the search history, the
 * self-update state and the download records of older versions ("downloadSp").
 * A numeric value that was never written reads as -1, a string as "", a flag as false.
 */
public final class PreferenceManager {

    private PreferenceManager() {
    }

    /** The store named name (SharedPreferences keeps one instance per file). */
    private static Prefs store(String name) {
        Context context = applicationContext();
        // Before an application exists, every store accessor throws IllegalStateException rather
        // than returning null.
        if (context == null) {
            throw new IllegalStateException("no application");
        }
        return new Prefs(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    /** The running application (the same object MarketApplication.getRootContext() answers). */
    static Context applicationContext() {
        try {
            // Reached by reflection because ActivityThread is not in the public SDK. A missing
            // class or method, or a failing call, is rethrown as IllegalStateException with the
            // cause kept.
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }

    /** The main store. */
    public static Prefs getInstance() {
        return store("market_prefs");
    }

    /** Cached server answers (home and search lists). */
    public static Prefs getCacheInstance() {
        return store("market_cache");
    }

    /** The search history. */
    public static Prefs historyPrefs() {
        return store("search_history");
    }

    /** The self-update state (last pop-up time, state). */
    public static Prefs getSelfUpdatePrefs() {
        return store("self_update");
    }

    /** Download records written by older versions, read once to migrate them. */
    public static Prefs getDownloadPrefs() {
        return store("downloadSp");
    }

    /** One preference file. */
    public static final class Prefs {
        /**
         * Public, so callers can use the SharedPreferences directly, for example to make several
         * edits in one write, which the one-key methods here don't do.
         */
        public final SharedPreferences preferences;

        Prefs(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public String getString(String key) {
            // A missing key gives "", the same as a stored empty string; contains tells the two
            // apart.
            return preferences.getString(key, "");
        }

        public String getString(String key, String defValue) {
            return preferences.getString(key, defValue);
        }

        public boolean getBoolean(String key) {
            return preferences.getBoolean(key, false);
        }

        public boolean getBoolean(String key, boolean defValue) {
            return preferences.getBoolean(key, defValue);
        }

        public boolean isEnabled(String key) {
            return getBoolean(key, false);
        }

        public int getInt(String key) {
            // A missing key gives -1, the same as a stored -1. A key that was stored with another
            // type makes SharedPreferences throw ClassCastException.
            return preferences.getInt(key, -1);
        }

        public int getInt(String key, int defValue) {
            return preferences.getInt(key, defValue);
        }

        public long getLong(String key) {
            return preferences.getLong(key, -1L);
        }

        public long getLong(String key, long defValue) {
            return preferences.getLong(key, defValue);
        }

        public boolean contains(String key) {
            return preferences.contains(key);
        }

        public Map<String, ?> getAll() {
            // SharedPreferences requires that the returned map is not modified.
            return preferences.getAll();
        }

        public void putString(String key, String value) {
            // By default the write uses apply, so the new value can be read at once while the disk
            // write happens later.
            putString(key, value, false);
        }

        /** now: write to disk before returning (commit) instead of in the background (apply). */
        public void putString(String key, String value, boolean now) {
            // Each call opens its own editor, so two puts make two separate writes. With now set,
            // commit blocks the calling thread until the disk write is done.
            write(preferences.edit().putString(key, value), now);
        }

        public void putBoolean(String key, boolean value) {
            putBoolean(key, value, false);
        }

        public void putBoolean(String key, boolean value, boolean now) {
            write(preferences.edit().putBoolean(key, value), now);
        }

        public void putInt(String key, int value) {
            putInt(key, value, false);
        }

        public void putInt(String key, int value, boolean now) {
            write(preferences.edit().putInt(key, value), now);
        }

        public void putLong(String key, long value) {
            putLong(key, value, false);
        }

        public void putLong(String key, long value, boolean now) {
            write(preferences.edit().putLong(key, value), now);
        }

        /**
         * The save methods are aliases of the put methods, with the same default of apply.
         */
        public void saveString(String key, String value) {
            putString(key, value, false);
        }

        public void saveString(String key, String value, boolean now) {
            putString(key, value, now);
        }

        public void saveBoolean(String key, boolean value) {
            putBoolean(key, value, false);
        }

        public void saveBoolean(String key, boolean value, boolean now) {
            putBoolean(key, value, now);
        }

        public void saveLong(String key, long value) {
            putLong(key, value, false);
        }

        public void saveLong(String key, long value, boolean now) {
            putLong(key, value, now);
        }

        public void remove(String key) {
            // remove and clear always use apply; neither has a variant that writes before
            // returning.
            preferences.edit().remove(key).apply();
        }

        public void clear() {
            preferences.edit().clear().apply();
        }

        private static void write(SharedPreferences.Editor editor, boolean now) {
            if (now) {
                editor.commit();
            } else {
                editor.apply();
            }
        }
    }
}
