/*
 * Keeps per-slot show times in SharedPreferences and checks them against the slot's caps before a
 * request. updateConfig caches each slot's limits in memory, recordView appends a timestamp after
 * a show, and checkFrequency compares the stored times with the limits. These calls share prefs
 * and slotLimits, and the synchronized methods serialize them. init must run once before
 * getInstance returns anything but null.
 */
package com.fenvezo.sdk.bidding;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvezo.sdk.bidding.util.FenvezoError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Frequency caps of a slot: at most dailyShowLimit shows in the last 24 hours, hourlyShowLimit in
 * the last hour, and showIntervalSec between two shows (a limit below 0 means none). The show times
 * of each slot are kept in preferences, so caps hold across restarts.
 */
class FrequencyController {
    /**
     * Both values are in milliseconds, because they are compared with System.currentTimeMillis()
     * differences.
     */
    private static final long HOUR = 60 * 60 * 1000L;
    private static final long DAY = 24 * HOUR;
    private static FrequencyController instance;

    private final SharedPreferences prefs;
    /**
     * Values are {dailyShowLimit, hourlyShowLimit, showIntervalSec} in that order. They live only
     * in memory, so after a restart a slot has no cached limits until updateConfig runs again.
     */
    private final Map<String, int[]> slotLimits = new HashMap<>();

    private FrequencyController(Context context) {
        prefs = context.getSharedPreferences("fenvezo_bidding_freq", Context.MODE_PRIVATE);
    }

    static synchronized void init(Context context) {
        if (instance == null) {
            // Uses the application context when there is one, so the singleton does not keep the
            // context it was passed.
            instance = new FrequencyController(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    static FrequencyController getInstance() {
        return instance;
    }

    /**
     * Keeps the slot's limits from the cached config's waterfallFlow.
     */
    synchronized void updateConfig(String slotId, JSONObject flow) {
        if (slotId == null || flow == null) {
            return;
        }
        // Absent keys give -1 (no cap) for the counts and 0 (no interval) for the interval.
        slotLimits.put(slotId, new int[]{flow.optInt("dailyShowLimit", -1), flow.optInt("hourlyShowLimit", -1),
                flow.optInt("showIntervalSec", 0)});
    }

    synchronized void recordView(String slotId) {
        if (slotId == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // readTimes drops entries older than 24 hours, so writing the list back also prunes old
        // shows from storage.
        List<Long> times = readTimes(slotId, now);
        times.add(now);
        JSONArray array = new JSONArray();
        for (Long t : times) {
            array.put(t);
        }
        // apply() writes asynchronously. The in-memory prefs copy is updated at once, so a
        // following checkFrequency already sees this show.
        prefs.edit().putString(slotId, array.toString()).apply();
    }

    /**
     * SUCCESS, or the cap that blocks a new request for the slot now. A limit below 0 (interval
     * 0 or below) is taken from the slot's cached config when it has one.
     */
    synchronized FenvezoError checkFrequency(String caller, String slotId, int dailyLimit, int hourlyLimit, long intervalMs) {
        // Caller values win when they are set. Example: dailyLimit -1 with a cached {5, -1, 30}
        // becomes 5, hourly stays -1 (no cap), and intervalMs 0 becomes 30 * 1000 = 30000.
        int[] stored = slotLimits.get(slotId);
        if (stored != null) {
            if (dailyLimit < 0) {
                dailyLimit = stored[0];
            }
            if (hourlyLimit < 0) {
                hourlyLimit = stored[1];
            }
            if (intervalMs <= 0) {
                intervalMs = stored[2] * 1000L;
            }
        }
        long now = System.currentTimeMillis();
        List<Long> times = readTimes(slotId, now);
        // With no show in the last 24 hours the slot always passes, even when a limit is 0.
        if (times.isEmpty()) {
            return FenvezoError.SUCCESS;
        }
        // Times are stored in append order, so the last one is the most recent show.
        long last = times.get(times.size() - 1);
        // Checks run in the order interval, daily, hourly, and the first one that blocks is
        // returned. Example: intervalMs 30000 and a show 10000 ms ago gives 10000 < 30000, so the
        // interval error is returned.
        if (intervalMs > 0 && now - last < intervalMs) {
            return new FenvezoError(FenvezoError.DISPLAY_TIME_INTERVAL_CONTROL, "Show interval limit: " + intervalMs + "ms");
        }
        // The size is the count in a rolling 24-hour window. Example: limit 3 with three shows in
        // that window gives 3 >= 3, which blocks.
        if (dailyLimit >= 0 && times.size() >= dailyLimit) {
            return new FenvezoError(FenvezoError.DAILY_DISPLAY_TIMES_CONTROL, "Daily show limit: " + dailyLimit);
        }
        // Counts shows less than one hour old among those already kept for the day.
        int lastHour = 0;
        for (Long t : times) {
            if (now - t < HOUR) {
                lastHour++;
            }
        }
        if (hourlyLimit >= 0 && lastHour >= hourlyLimit) {
            return new FenvezoError(FenvezoError.HOURLY_DISPLAY_TIMES_CONTROL, "Hourly show limit: " + hourlyLimit);
        }
        return FenvezoError.SUCCESS;
    }

    /**
     * The slot's show times within the last 24 hours, oldest first.
     */
    private List<Long> readTimes(String slotId, long now) {
        List<Long> times = new ArrayList<>();
        try {
            // A slot never written reads as "[]" and gives an empty list.
            JSONArray array = new JSONArray(prefs.getString(slotId, "[]"));
            for (int i = 0; i < array.length(); i++) {
                // optLong gives 0 for a non-numeric entry, and time 0 is older than a day, so such
                // an entry is dropped.
                long t = array.optLong(i);
                if (now - t < DAY) {
                    times.add(t);
                }
            }
        } catch (Exception e) {
        }
        return times;
    }
}
