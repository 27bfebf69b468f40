/*
 * Keeps a stack of up to five nested trace sections, mirrors them to TraceCompat and returns each
 * section's duration in milliseconds.
 */
package com.fenvezo.sdk.bidding;

import androidx.core.os.TraceCompat;

public class TraceSectionTracker {
    private final String[] names = new String[5];
    private final long[] startTimes = new long[5];
    private int depth = 0;
    private int overflowCount = 0;

    public void beginSection(String sectionName) {
        // Past five levels a section is only counted, not traced or timed.
        if (this.depth == 5) {
            this.overflowCount++;
            return;
        }
        this.names[this.depth] = sectionName;
        this.startTimes[this.depth] = System.nanoTime();
        TraceCompat.beginSection(sectionName);
        this.depth++;
    }

    public float endSection(String sectionName) {
        // Ends consume overflowed sections first and return 0, e.g. six begins then the first end
        // pops nothing real.
        if (this.overflowCount > 0) {
            this.overflowCount--;
            return 0.0f;
        }
        this.depth--;
        if (this.depth == -1) {
            throw new IllegalStateException("Can't end trace section. There are none.");
        } else if (!sectionName.equals(this.names[this.depth])) {
            throw new IllegalStateException("Unbalanced trace call " + sectionName + ". Expected " + this.names[this.depth] + ".");
        } else {
            TraceCompat.endSection();
            // Nanoseconds to milliseconds, e.g. 3,500,000 ns gives 3.5.
            return ((float) (System.nanoTime() - this.startTimes[this.depth])) / 1000000.0f;
        }
    }
}
