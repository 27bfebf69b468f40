/*
 * Measures system CPU load by reading the aggregate cpu line of /proc/stat twice, SAMPLE_MS apart,
 * and comparing the two readings. read parses one snapshot into total and idle jiffies.
 * getCpuUsage blocks the calling thread for the sample and turns the differences into a whole
 * percentage.
 */
package com.obtezo.market.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/** The device's CPU load, from /proc/stat. */
public final class CpuUtil {

    /**
     * getCpuUsage blocks its caller for at least this long.
     */
    private static final long SAMPLE_MS = 300L;

    private CpuUtil() {
    }

    /** Percent of CPU time busy over a short sample; 0 when it can't be read (newer Androids). */
    public static int getCpuUsage() {
        long[] first = read();
        if (first == null) {
            return 0;
        }
        try {
            Thread.sleep(SAMPLE_MS);
        } catch (InterruptedException e) {
            // The interrupt flag is restored before returning 0, so callers can still see it.
            Thread.currentThread().interrupt();
            return 0;
        }
        long[] second = read();
        if (second == null) {
            return 0;
        }
        long total = second[0] - first[0];
        long idle = second[1] - first[1];
        // For example, total grows by 200 and idle by 150, giving (200 - 150) * 100 / 200 = 25
        // percent. Integer division truncates, and a zero or negative delta gives 0.
        return total <= 0 ? 0 : (int) ((total - idle) * 100 / total);
    }

    /** {total, idle} jiffies of the "cpu" line, or null. */
    private static long[] read() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"))) {
            String line = reader.readLine();
            if (line == null || !line.startsWith("cpu ")) {
                return null;
            }
            // parts[0] is the "cpu" label, and every field after it is a counter added into total.
            String[] parts = line.trim().split("\\s+");
            long total = 0;
            for (int i = 1; i < parts.length; i++) {
                total += Long.parseLong(parts[i]);
            }
            // Idle time is the fourth counter plus the fifth, iowait, when the line has one.
            long idle = Long.parseLong(parts[4]) + (parts.length > 5 ? Long.parseLong(parts[5]) : 0);
            return new long[]{total, idle};
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
