/*
 * Cache key built from a list of shape groups, a phase character, two numbers and two strings; its
 * hash uses only the phase, width and tag.
 */
package com.fenvezo.sdk.bidding;

import androidx.annotation.RestrictTo;

import java.util.List;

@RestrictTo({RestrictTo.Scope.LIBRARY})
public class BidCacheKey {
    private final List<ShapeGroup> entries;
    private final char phase;
    private final double risk;
    private final double spend;
    private final String tag;
    private final String width;


    public BidCacheKey(List<ShapeGroup> list, char c, double risk, double spend, String tag, String width) {
        this.entries = list;
        this.phase = c;
        this.risk = risk;
        this.spend = spend;
        this.tag = tag;
        this.width = width;
    }

    // Standard 31-multiplier mix; e.g. 'A' (65), "1" (49), "2" (50): 65*31+49=2064,
    // 2064*31+50=64034. A null string throws. Since equals is not overridden, hash-based
    // collections still compare keys by identity.
    public static int hashKey(char c, String first, String second) {
        return (((c * 31) + first.hashCode()) * 31) + second.hashCode();
    }


    public double getEndValue() {
        return this.spend;
    }

    @Override
    public int hashCode() {
        return hashKey(this.phase, this.width, this.tag);
    }

    public List<ShapeGroup> getEntries() {
        return this.entries;
    }
}
