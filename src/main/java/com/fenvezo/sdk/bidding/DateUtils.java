/*
 * Compares two millisecond timestamps using default Calendar instances. It returns a pair: whether
 * they fall on the same calendar day, and whether they also fall in the same hour of that day.
 */
package com.fenvezo.sdk.bidding;

import android.util.Pair;

import java.util.Calendar;

public class DateUtils {

    static Pair<Boolean, Boolean> compareDayAndHour(long time1, long time2) {
        Calendar calLast = Calendar.getInstance();
        calLast.setTimeInMillis(time1);

        Calendar calCurrent = Calendar.getInstance();
        calCurrent.setTimeInMillis(time2);

        boolean isSameDay = calLast.get(Calendar.YEAR) == calCurrent.get(Calendar.YEAR) && calLast.get(Calendar.DAY_OF_YEAR) == calCurrent.get(Calendar.DAY_OF_YEAR);
        // The hour counts only when year and day match, so 10:15 on two different days gives
        // (false, false).
        boolean isSameHour = isSameDay && calLast.get(Calendar.HOUR_OF_DAY) == calCurrent.get(Calendar.HOUR_OF_DAY);
        return new Pair<>(isSameDay, isSameHour);
    }
}
