/*
 * Small string helpers: a blank check, splitting into sets, joining a set, and shortening a stack
 * trace. The two split methods differ only in what they return for empty input.
 */
package com.fenvezo.sdk.bidding;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * True only for non-null text with at least one non-whitespace character, so null, an empty
     * string and whitespace-only text all give false.
     */
    public static boolean isNotBlank(String s) {
        return s != null && !TextUtils.isEmpty(s.trim());
    }

    /**
     * The separator is a regular expression, as with String.split. Empty text or an empty
     * separator returns a new empty set. Duplicates collapse, so "a,b,a" split on "," gives {a,
     * b}.
     */
    @NonNull
    public static Set<String> splitToSet(String s, String separator){
        if(!TextUtils.isEmpty(s) && !TextUtils.isEmpty(separator)){
            String[] splits = s.split(separator);
            if(splits != null && splits.length > 0){
                return new HashSet<>(Arrays.asList(splits));
            }
        }
        return new HashSet<>();
    }

    /**
     * Splits the same way as splitToSet, but returns null instead of an empty set for empty text
     * or an empty separator.
     */
    @Nullable
    public static Set<String> splitToNullableSet(String s, String separator){
        if(!TextUtils.isEmpty(s) && !TextUtils.isEmpty(separator)){
            String[] splits = s.split(separator);
            if(splits != null && splits.length > 0){
                return new HashSet<>(Arrays.asList(splits));
            }
        }
        return null;
    }

    /**
     * Elements appear in the set's iteration order, so a HashSet gives no fixed order. A null or
     * empty set gives an empty string.
     */
    @NonNull
    public static String joinWithSeparator(Set<String> set, String separator){
        if(set == null || set.isEmpty()) return "";
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        for(String each: set){
            if(!isFirst) builder.append(separator);
            else isFirst = false;
            builder.append(each);
        }
        return builder.toString();
    }

    private static final Pattern pattern = Pattern.compile("");

    /**
     * Prints the full trace into a string, then scans matches of pattern, keeping the start
     * positions of the previous and current match. It stops at the first pair of matches more than
     * one character apart and returns the text between them. With no such pair it falls back to
     * throwable.toString(), and a null throwable gives "Null throwable".
     */
    public static String getShortStackTrace(Throwable throwable) {
        if(throwable == null) return "Null throwable";

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        String fullTrace = sw.toString();
        Matcher m = pattern.matcher(fullTrace);
        int before = 0, after = 0;
        while(m.find()) {
            before = after;
            after = m.start();
            if(after > before + 1) break;
        }

        if(after > before + 1) {
            return fullTrace.substring(before, after);
        } else return throwable.toString();
    }

}
